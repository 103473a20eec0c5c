package com.galveto.utils.xml.stax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * Subclasses only read events; this class creates the reader and always closes it.
 */
public abstract class AbstractStaxParser {
	private static Logger logger = Logger.getLogger(AbstractStaxParser.class);

	/**
	 * Parses the xml bytes provided with DTD support disabled and hands
	 * the resulting event reader to pullEvent(eventReader).
	 * 
	 * @param xmlbytes - bytes to be parsed.
	 * 
	 * @throws IllegalArgumentException if xmlbytes is null
	 */	
	public void parseUsingStaX(byte[] xmlbytes) {
		if (xmlbytes == null) {
			throw new IllegalArgumentException("Byte array cannot be null.");
		}
		XMLEventReader eventReader = null;				
		InputStream is = null;						
		try {			
			is = new ByteArrayInputStream(xmlbytes);
		    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		    // Without DTD support, declarations inside the input are not processed.
		    inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		    
		    eventReader = inputFactory.createXMLEventReader(is);
			pullEvent(eventReader);
		} catch (XMLStreamException e) {
			// Parse errors are logged, not thrown, so callers cannot tell a failed parse from an
			// empty result.
			logger.error("Unable to read XML from provided bytearray.", e);
		} finally {
			// The reader is closed before its stream, and close failures are ignored.
			if (eventReader != null) {
				try {
					eventReader.close();
				} catch (XMLStreamException e) {
					// ignored nothing we can do..
				}
			}				
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {					
					// ignored nothing we can do..
				}
			}
		}				
	}
		
	/**
	 * Called once with the event reader over the provided XML input;
	 * implementations pull and handle the events they need.
	 * 
	 * @param eventReader - reader over the XML being parsed
	 */
	protected abstract void pullEvent(XMLEventReader eventReader);
}
