/*
 * Tests EscapeUtils' escaping of the five XML special characters and its inverse. It also checks
 * that NullEntityResolver lets a document whose external DTD does not exist still parse.
 */
package com.galveto.utils.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class EscapeUtilsTest {

	@Test
	public void escapingRoundTripsAndUnescapesAmpersandsOnce() {
		String text = "a < b & \"c\" > 'd'";
		assertEquals("a &lt; b &amp; &quot;c&quot; &gt; &apos;d&apos;", EscapeUtils.escapeXml(text));
		assertEquals(text, EscapeUtils.unescapeXml(EscapeUtils.escapeXml(text)));
		// Unescaping makes a single pass, so &amp;lt; becomes &lt; and does not go on to become <.
		assertEquals("&lt;", EscapeUtils.unescapeXml("&amp;lt;"));
	}

	@Test
	public void theNullEntityResolverReplacesExternalEntitiesWithNothing() throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Without the resolver, the parser would try to read the DTD from the system id, which
		// points to nothing.
		builder.setEntityResolver(new NullEntityResolver());
		Document doc = builder.parse(new InputSource(new StringReader(
				"<!DOCTYPE topic SYSTEM \"missing/none.dtd\"><topic>x</topic>")));
		assertEquals("x", doc.getDocumentElement().getTextContent());
	}
}
