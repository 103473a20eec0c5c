/*
 * Tests DOMInsertionHelper with and without a DTDHelper. With the DTD, new elements go where the
 * content model places them, and required attributes and children can be filled in. Without one,
 * elements are appended at the end, and asking for required children throws IllegalStateException.
 */
package com.galveto.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class DOMInsertionHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Document parse(String xml) throws Exception {
        return new DOMHelper().parseXml(new InputSource(new StringReader(xml)), false);
    }

    @Test
    public void insertsByPathInDtdOrderAndAddsWhatTheDtdRequires() throws Exception {
        DOMInsertionHelper helper = new DOMInsertionHelper(new DTDHelper(DTDHelperTest.writeDtd(folder.getRoot())));
        Document doc = parse("<topic id=\"t\"><title>T</title><body><p>one</p></body></topic>");

        // shortdesc goes between title and body, in the order the topic content model gives them.
        Element shortdesc = helper.insertElementWithPath(doc.getDocumentElement(), "shortdesc");
        assertEquals("shortdesc", shortdesc.getTagName());
        // Path segments are followed from the given element, so section is created inside the
        // existing body.
        Element section = helper.insertElementWithPath(doc.getDocumentElement(), "body/section");
        assertEquals("body", section.getParentNode().getNodeName());
        helper.addRequiredAttributesToElement(section);
        helper.addRequiredChildrenToElement(section);
        // section lands before the existing p, and its required kind attribute gets note, the
        // first value in its list. Its required title child is added as well.
        assertEquals("<topic id=\"t\"><title>T</title><shortdesc/><body><section kind=\"note\"><title/></section><p>one</p></body></topic>",
                DOMHelper.asString(doc.getDocumentElement()));

        Element body = doc.createElement("body");
        // An empty body gets a section as its required child, and that section's own requirements
        // are filled in too.
        helper.addRequiredChildrenToElement(body);
        assertEquals("<body><section kind=\"note\"><title/></section></body>", DOMHelper.asString(body));
        Element topic = doc.createElement("topic");
        helper.addRequiredAttributesToElement(topic);
        // id has no listed values and no default, so the fixed placeholder value is used.
        assertEquals("ixia_default_value", topic.getAttribute("id"));
    }

    @Test
    public void withoutADtdChildrenAreAppendedAndRequirementsRefused() throws Exception {
        DOMInsertionHelper helper = new DOMInsertionHelper();
        Document doc = parse("<topic><body/></topic>");
        // Without a DTD, title is appended after body, although the topic DTD would put it first.
        helper.insertElementWithPath(doc, "title");
        // An XPath from the document root reaches the existing body, which becomes the parent.
        Element p = helper.insertElementWithXPath(doc, "/topic/body/p");
        assertEquals("body", p.getParentNode().getNodeName());
        assertEquals("<topic><body><p/></body><title/></topic>", DOMHelper.asString(doc.getDocumentElement()));
        // Required children cannot be worked out without a DTD.
        assertThrows(IllegalStateException.class, () -> helper.addRequiredChildrenToElement(p));
    }
}
