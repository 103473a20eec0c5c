/*
 * Records element text and attribute values found at a list of absolute paths given by the caller
 * while a SAX parse runs, then answers lookups by path. Paths are lowercased both when stored and
 * when looked up, so matching ignores case. Attribute paths take the form "/root/child/@attr".
 * SimplePath tracks the chain of open elements, contents buffers the character data, and values
 * maps each matched path to every value seen, in document order.
 */
package com.galveto.utils.xml.sax;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.MultiValueMap;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenericSaxHandler extends DefaultHandler {

	private static Logger logger = Logger.getLogger(GenericSaxHandler.class);

	/**
	 * Holds a MultiValueMap, whose put appends to the collection for a path instead of replacing
	 * it, so repeated elements keep every value.
	 */
	private Map values = null;

	private List<String> requiredElements = null; 
	private CharArrayWriter contents = new CharArrayWriter();
	private SimplePath currentPath = new SimplePath(); 

	@SuppressWarnings("unchecked")
	public GenericSaxHandler(List requiredElements) {
		this.values = new  MultiValueMap();
		this.requiredElements = new ArrayList<String>();
		
		for (Iterator iterator = requiredElements.iterator(); iterator.hasNext();) {
			String element = (String) iterator.next();
			this.requiredElements.add(element.toLowerCase());			
		}
	}

	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
		// The local name extends the path, e.g. <a><b> gives "/a/b".
		currentPath.push(localName);
		
		for (int i = 0; i < attr.getLength(); i++) {
			// For an attribute id on /a/b this builds "/a/b/@id".
			String path = currentPath.getPath() + "/@" + attr.getLocalName(i);
			int index = requiredElements.indexOf(path.toLowerCase());
			if (index != -1) {
				values.put(requiredElements.get(index), attr.getValue(i));
			}			
		}		
		// Text is buffered from the most recent start tag, so for <a>x<b>y</b>z</a> the value
		// recorded for /a is "yz", not "xyz".
		contents.reset();
	}
	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
		// Checked before pop, while the path still ends with this element.
		int index = requiredElements.indexOf(currentPath.getPath().toLowerCase());				
		if (index != -1) {		
			values.put(requiredElements.get(index), contents.toString());			
		}
		currentPath.pop();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		contents.write(ch, start, length);
	}

	@SuppressWarnings("unchecked")
	public Collection<String> selectNodeCollection(String key) {				
		// Returns null for a path that never matched, otherwise all its recorded values.
		return (Collection<String>)values.get(key.toLowerCase());
	}

	@SuppressWarnings("rawtypes")
	public String selectSingleNode(String key) {
		String value = null;
		Collection collection = (Collection<String>)values.get(key.toLowerCase());
		if (collection == null) {
			return value;
		} 
		Iterator it = collection.iterator();
		if (it.hasNext()) {						
			value = (String) it.next();
		}
		return value;
	}
}
