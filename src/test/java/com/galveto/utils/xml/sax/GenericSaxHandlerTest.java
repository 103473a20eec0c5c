/*
 * Checks that a GenericSaxHandler, fed by a SAX parse of a small map, gathers values only at the
 * paths it was given and returns them by path.
 */
package com.galveto.utils.xml.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class GenericSaxHandlerTest {

	@Test
	public void collectsTheValuesAtSimplePaths() throws Exception {
		GenericSaxHandler handler = new GenericSaxHandler(List.of("/map/@ID", "/map/topicref/@href", "/map/title"));
		XMLReader reader = XMLReaderFactory.createXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader("<map id=\"m1\"><title>Guide</title>"
				+ "<topicref href=\"a.xml\"/><topicref href=\"b.xml\"><topicref href=\"c.xml\"/></topicref></map>")));

		// The lookup path differs in case from both the configured path and the document's
		// attribute, yet it is still expected to match.
		assertEquals("m1", handler.selectSingleNode("/MAP/@id"));
		assertEquals("Guide", handler.selectSingleNode("/map/title"));
		// c.xml sits at /map/topicref/topicref/@href, so only the two direct children are
		// expected.
		assertEquals(List.of("a.xml", "b.xml"), List.copyOf(handler.selectNodeCollection("/map/topicref/@href")));
		assertNull(handler.selectSingleNode("/map/shortdesc"));
	}
}
