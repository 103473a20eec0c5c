/*
 * Tests DOMHelper's parsing, validation, editing and serialization. A catalog maps the topic DTD's
 * public id to a DTD written into a temporary folder, so the doctype's system id, which points
 * nowhere, is not needed. Helpers built without the catalog show what changes when the DTD cannot
 * be resolved.
 */
package com.galveto.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.apache.xerces.util.XMLCatalogResolver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class DOMHelperTest {
	/**
	 * The doctype is left open, so each test can either add an internal subset or simply close it.
	 */
	private static final String DOCTYPE = "<!DOCTYPE topic PUBLIC \"-//GALVETO//DTD Topic//EN\" \"missing/topic.dtd\"";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DOMHelper helperWithCatalog() throws Exception {
		File dtd = DTDHelperTest.writeDtd(folder.getRoot());
		File catalog = folder.newFile("catalog.xml");
		Files.writeString(catalog.toPath(), "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">"
				+ "<public publicId=\"-//GALVETO//DTD Topic//EN\" uri=\"" + dtd.toURI() + "\"/></catalog>");
		// The resolver gets the catalog's URI, so a lookup by public id reaches the DTD written by
		// DTDHelperTest.writeDtd.
		return new DOMHelper(new XMLCatalogResolver(new String[] {catalog.toURI().toString()}));
	}

	private static InputSource source(String xml) {
		return new InputSource(new StringReader(xml));
	}

	@Test
	public void parsesValidatingThroughTheCatalogEditsSerializesAndClones() throws Exception {
		DOMHelper helper = helperWithCatalog();
		Document doc = helper.parseXml(source(DOCTYPE + " [<!ENTITY product \"Galveto\">]>"
				+ "<topic id=\"t\"><title>&product;</title><body><p>one</p></body></topic>"), true, true);
		assertEquals("Galveto", doc.getElementsByTagName("title").item(0).getTextContent());
		assertEquals("new", doc.getDocumentElement().getAttribute("status"));

		// The call returns true when the XPath matches a node, and false when nothing matches, as
		// for the absent shortdesc.
		assertTrue(DOMHelper.setSingleXPathNodeValue(doc, "/topic/body/p", "two"));
		assertFalse(DOMHelper.setSingleXPathNodeValue(doc, "/topic/shortdesc", "none"));
		String xml = DOMHelper.asString(doc);
		// The serialized text keeps the doctype's public id, which the validating reparse below
		// relies on.
		assertTrue(xml, xml.contains("-//GALVETO//DTD Topic//EN") && xml.contains("<p>two</p>"));
		assertTrue(helper.validate(doc).isEmpty());

		Document inner = new DOMHelper().parseXml(source("<p>a<!--note--><![CDATA[<b>]]></p>"), false);
		// asStringInner serializes only the children, keeping the comment and the CDATA section as
		// they were written.
		assertEquals("a<!--note--><![CDATA[<b>]]>", DOMHelper.asStringInner(inner.getDocumentElement()));

		Document copy = helper.cloneDocument(doc);
		assertNotSame(doc, copy);
		assertEquals(DOMHelper.asString(doc.getDocumentElement()), DOMHelper.asString(copy.getDocumentElement()));
		// The bytes from asByteArray reparse with validation on, which needs the doctype to have
		// been written out.
		Document reparsed = helper.parseXml(new InputSource(new ByteArrayInputStream(DOMHelper.asByteArray(doc))), true);
		assertEquals("two", reparsed.getElementsByTagName("p").item(0).getTextContent());
	}

	@Test
	public void invalidDocumentsAreRefusedOrReported() throws Exception {
		DOMHelper helper = helperWithCatalog();
		String invalid = DOCTYPE + "><topic id=\"t\"><body/></topic>";
		// This topic lacks its required title and has an empty body. With the catalog, a
		// validating parse throws, while a parse without validation still returns a document.
		assertThrows(SAXParseException.class, () -> helper.parseXml(source(invalid), true));
		Document doc = helper.parseXml(source(invalid), false);
		// validate reports both faults, the missing title and the empty body.
		assertEquals(2, helper.validate(doc).size());
		// A helper without the catalog reports a single problem for the same document.
		assertEquals(1, new DOMHelper().validate(doc).size());
	}

	@Test
	public void createsElementPathsAfterTheTitleAndExpandsForPublishing() throws Exception {
		Document doc = new DOMHelper().parseXml(source("<topic xmlns:ditaarch=\"http://dita.oasis-open.org/architecture/2005/\""
				+ " ditaarch:DITAArchVersion=\"1.2\" class=\"- topic/topic \"><title class=\"- topic/title \">T</title>"
				+ "<body class=\"- topic/body \"><pre class=\"+ topic/pre \" xml:space=\"preserve\">x</pre></body></topic>"), false);
		// createElementPath creates the missing shortdesc and places it after title and before
		// body.
		Node shortdesc = DOMHelper.createElementPath(doc, "/topic/shortdesc");
		assertEquals("shortdesc", shortdesc.getNodeName());
		// A second call returns the existing node instead of adding another one.
		assertSame(shortdesc, DOMHelper.createElementPath(doc, "/topic/shortdesc"));
		assertEquals(1, doc.getElementsByTagName("shortdesc").getLength());
		assertEquals("title", doc.getElementsByTagName("shortdesc").item(0).getPreviousSibling().getNodeName());
		assertEquals("body", doc.getElementsByTagName("shortdesc").item(0).getNextSibling().getNodeName());

		String expanded = DOMHelper.asFullyExpandedString(doc);
		// The expanded form keeps the class attribute but drops xml:space and the DITAArchVersion
		// attribute.
		assertTrue(expanded, expanded.contains("<pre class=\"+ topic/pre \">x</pre>"));
		assertFalse(expanded.contains("DITAArchVersion"));
	}
}
