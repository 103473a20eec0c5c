/*
 * Tests DTDHelper's queries over a small topic DTD that writeDtd puts on disk, a file the other
 * XML tests also use. It also tests how an external parameter entity is resolved through a
 * catalog.
 */
package com.galveto.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.xerces.util.XMLCatalogResolver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DTDHelperTest {
    /** A small topic DTD, also used by the insertion and validation tests. */
    static final String DTD = "<!ELEMENT topic (title, shortdesc?, body*)>\n"
            + "<!ATTLIST topic id ID #REQUIRED status (new|changed|deleted) \"new\" audience CDATA #IMPLIED>\n"
            + "<!ELEMENT title (#PCDATA|b)*>\n"
            + "<!ELEMENT shortdesc (#PCDATA)>\n"
            + "<!ELEMENT body (section|p)+>\n"
            + "<!ELEMENT section (title, p*)>\n"
            + "<!ATTLIST section kind (note|tip) #REQUIRED>\n"
            + "<!ELEMENT p (#PCDATA)>\n"
            + "<!ELEMENT b EMPTY>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the DTD as topic.dtd in the given folder; the DOM tests point their catalogs at the
     * returned file.
     */
    static File writeDtd(File dir) throws Exception {
        File dtd = new File(dir, "topic.dtd");
        Files.writeString(dtd.toPath(), DTD);
        return dtd;
    }

    @Test
    public void answersTheQueriesOfItsDtd() throws Exception {
        DTDHelper helper = new DTDHelper(writeDtd(folder.getRoot()));
        // Children are listed in content-model order, including the optional ones.
        assertEquals(List.of("title", "shortdesc", "body"), helper.getPossibleChildrenList("topic"));
        // For mixed content, #PCDATA is listed first.
        assertEquals(List.of("#PCDATA", "b"), helper.getPossibleChildrenList("title"));
        // Only title is required, since shortdesc is optional and body may occur zero times.
        assertEquals(List.of("title"), helper.getRequiredChildElements("topic"));
        // For the required choice (section|p)+, the first alternative, section, is reported.
        assertEquals(List.of("section"), helper.getRequiredChildElements("body"));
        assertEquals(Set.of("id", "status", "audience"), helper.getAttributeList("topic"));
        // Only the #REQUIRED attribute counts as mandatory: status has a default and audience is
        // implied.
        assertEquals(Set.of("id"), helper.getMandatoryAttributeList("topic"));
        assertEquals(List.of("new", "changed", "deleted"), helper.getPossibleAttributeValues("topic", "status"));
        // A CDATA attribute has no enumerated values, so the list is empty.
        assertEquals(List.of(), helper.getPossibleAttributeValues("topic", "audience"));
        assertEquals("new", helper.getDefaultAttributeValue("topic", "status"));
        // An implied attribute has no default value, which gives null.
        assertNull(helper.getDefaultAttributeValue("topic", "audience"));
        assertTrue(helper.isEmpty("b"));
        // An unknown element or an unknown attribute throws instead of giving an empty result.
        assertThrows(NoSuchElementException.class, () -> helper.getPossibleChildrenList("chapter"));
        assertThrows(NoSuchElementException.class, () -> helper.getDefaultAttributeValue("topic", "lang"));
    }

    @Test
    public void externalModulesAreFoundThroughTheCatalog() throws Exception {
        File dtd = new File(folder.getRoot(), "book.dtd");
        // The module can be reached only through its public id, because the system id names a path
        // that does not exist.
        Files.writeString(dtd.toPath(), "<!ENTITY % chapters PUBLIC \"-//GALVETO//ELEMENTS Chapter//EN\" \"missing/chapter.mod\">\n"
                + "%chapters;\n<!ELEMENT book (chapter+)>\n");
        Files.writeString(new File(folder.newFolder("modules"), "chapter.mod").toPath(), "<!ELEMENT chapter (#PCDATA)>\n");
        File catalog = new File(folder.getRoot(), "catalog.xml");
        Files.writeString(catalog.toPath(), "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">"
                + "<public publicId=\"-//GALVETO//ELEMENTS Chapter//EN\" uri=\"modules/chapter.mod\"/></catalog>");

        // The catalog's relative uri resolves against the catalog file's location, which reaches
        // modules/chapter.mod.
        DTDHelper withCatalog = new DTDHelper(dtd.toURI().toURL(), new XMLCatalogResolver(new String[] {catalog.toURI().toString()}));
        // chapter comes from the module and holds only text, so it requires no children.
        assertEquals(List.of(), withCatalog.getRequiredChildElements("chapter"));
        assertEquals(List.of("chapter"), withCatalog.getRequiredChildElements("book"));
        // Without the catalog the module is not loaded, so chapter is unknown.
        assertThrows(NoSuchElementException.class, () -> new DTDHelper(dtd).getPossibleChildrenList("chapter"));
    }
}
