/*
 * Parses an IxiaDocument with SAX as soon as it is constructed, and feeds every event to a
 * GenericSaxHandler built for the requested paths. Callers then query that handler through
 * getGenericSaxHandler. The indexed content string is used first. The raw content is copied into
 * memory and parsed as bytes only when that string is null or empty.
 */
package com.galveto.utils.xml.sax;

import com.ixia.textmlserver.IxiaDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class GenericIxiaDocumentParser {
	private GenericSaxHandler genericSaxHandler = null;

	public GenericIxiaDocumentParser(IxiaDocument ixiaDocument, List<String> fullXpathToExtract) throws IOException, SAXException {
		genericSaxHandler = new GenericSaxHandler(fullXpathToExtract);
		
		XMLReader xr = XMLReaderFactory.createXMLReader();
		// External general and parameter entities and the external DTD are switched off before
		// parsing, so the reader does not load resources outside the document.
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		xr.setContentHandler(genericSaxHandler);
		
		String document = ixiaDocument.GetIndexedContent();
		if(document != null && document.length() != 0) {
			xr.parse(new InputSource(new StringReader(document)));
		} else {
			// The whole raw content is buffered in memory before the parse starts.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ByteArrayInputStream is = null;   
			ixiaDocument.GetContent().SaveTo(os);
			
			is = new ByteArrayInputStream(os.toByteArray());
			xr.parse(new InputSource(is));
			is.close();			
		}
	}

	public GenericSaxHandler getGenericSaxHandler() {
		return genericSaxHandler;
	}
}
