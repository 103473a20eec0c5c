/*
 * Collects keys from keyref and conkeyref attributes anywhere in an XML byte array into a set
 * supplied by the caller. The base class's parseUsingStaX opens the event reader and calls
 * pullEvent once. pullEvent walks the attributes of every start element and passes each matching
 * value through the formatter before adding it. The set is filled in place, so the caller sees the
 * results after parsing, with duplicates merged by the set itself.
 */
package com.galveto.utils.xml.dita;

import com.galveto.utils.xml.stax.AbstractStaxParser;

import java.util.Iterator;
import java.util.Set;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

public class KeyReferenceExtractor extends AbstractStaxParser {
	private static Logger logger = Logger.getLogger(KeyReferenceExtractor.class);
	private static final String KEYREF = "keyref";
	private static final String CONKEYREF = "conkeyref";
	/**
	 * Owned by the caller and added to directly, so keys gathered across several parses accumulate
	 * in one set.
	 */
	private Set<String> topicsKeyRefs = null;
	private IKeyreferenceFormatter keyreferenceFormatter = null; 	

	public KeyReferenceExtractor(Set<String> references, IKeyreferenceFormatter keyreferenceFormatter) {
		topicsKeyRefs = references;
		this.keyreferenceFormatter  = keyreferenceFormatter;
	}	

	@Override
	protected void pullEvent(XMLEventReader eventReader) {
		try {
			while (eventReader.hasNext()) {
				// read next event
				XMLEvent event = eventReader.nextEvent();			  
				
				// if the event is start element
				if (event.isStartElement()) {
					// initialize StartElement object
					StartElement startElement = event.asStartElement();
					Iterator<Attribute> attributes = startElement.getAttributes();
					while(attributes.hasNext()) {
						Attribute attribute = attributes.next();
						
						// QName.toString gives "{uri}keyref" for an attribute in a namespace, so
						// only attributes with no namespace match these cases.
						switch (attribute.getName().toString()) {
							case KeyReferenceExtractor.KEYREF : 
							case KeyReferenceExtractor.CONKEYREF :
								getKeys(attribute.getValue());
							break;
							default :
						}						
					}				
				}
			}
		} catch (XMLStreamException e) {
			logger.error("Unable to read XML from provided bytearray.", e);
		}
	}    	

	private void getKeys(String value) {
		topicsKeyRefs.add(keyreferenceFormatter.formatKeyReference(value));		
	}

	
}
