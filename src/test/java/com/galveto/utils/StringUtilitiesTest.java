/*
 * Checks the string helpers on small inputs. StringValidator is tested on dates, digits, letters,
 * e-mail lists and URLs, and StringHelper on its case and line-break changes.
 * ExternalReferenceTypes is checked on DOM elements and on raw href strings. Most checks pair an
 * accepted input with a rejected one.
 */
package com.galveto.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.validator.routines.UrlValidator;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StringUtilitiesTest {

	@Test
	public void validatorAcceptsWellFormedValuesOnly() {
		assertTrue(StringValidator.isDate("2026-02-28", "yyyy-MM-dd"));
		// February 30 is rejected, so the date is not rolled over into March.
		assertFalse(StringValidator.isDate("2026-02-30", "yyyy-MM-dd"));
		assertTrue(StringValidator.isAllNumber("0123"));
		assertFalse(StringValidator.isAllNumber("12a"));
		// Accented letters count as characters, but a single digit makes the whole string fail.
		assertTrue(StringValidator.isAllChar("abcÉ"));
		assertFalse(StringValidator.isAllChar("ab1"));
		// A space is accepted next to letters and digits, but a hyphen is not.
		assertTrue(StringValidator.isAlphaNumeric("Topic 12"));
		assertFalse(StringValidator.isAlphaNumeric("a-b"));
		// Address lists are split on either a comma or a semicolon, and one bad entry fails the
		// whole list.
		assertTrue(StringValidator.isValidEmail("a@example.com,b@example.org"));
		assertTrue(StringValidator.isValidEmail("a@example.com;b@example.org"));
		assertFalse(StringValidator.isValidEmail("a@example.com;not an address"));
		assertTrue(StringValidator.isURL("https://www.example.com/docs?id=1"));
		// A host name with no scheme is not accepted as a URL.
		assertFalse(StringValidator.isURL("www.example.com"));
		// With a list of schemes and ALLOW_LOCAL_URLS, localhost is accepted, but only under a
		// listed scheme, so the ftp URL fails.
		assertTrue(StringValidator.isURL("http://localhost/cms", new String[] {"http"}, UrlValidator.ALLOW_LOCAL_URLS));
		assertFalse(StringValidator.isURL("ftp://localhost/cms", new String[] {"http"}, UrlValidator.ALLOW_LOCAL_URLS));
		// A null input gives false from all three checks instead of throwing.
		assertFalse(StringValidator.isDate(null, "yyyy") || StringValidator.isURL(null) || StringValidator.isValidEmail(null));
	}

	@Test
	public void helperPermutesCasesAndReplacesLineBreaks() {
		// The case of each letter is varied on its own, so two letters give four strings. The list
		// comparison also fixes the order in which they come back.
		assertEquals(List.of("ab", "Ab", "AB", "aB"), StringHelper.permuteUpperCase("aB"));
		assertArrayEquals(new String[] {"a", "b"}, StringHelper.toLowerCase(new String[] {"A", "b"}));
		assertArrayEquals(new String[] {"A", "B"}, StringHelper.toUpperCase(new String[] {"A", "b"}));
		// \r\n counts as a single break and becomes one space, and so do a lone \r and a lone \n.
		assertEquals("a b c d", StringHelper.replaceLineBreaks("a\r\nb\rc\nd", " "));
	}

	@Test
	public void externalReferencesAreKnownByScopeOrScheme() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element xref = doc.createElement("xref");
		xref.setAttribute("href", "topics/intro.xml");
		assertFalse(ExternalReferenceTypes.isExternalReferenceType(xref));
		// With the same relative href, adding scope EXTERNAL (in upper case here) makes the
		// element external.
		xref.setAttribute("scope", "EXTERNAL");
		assertTrue(ExternalReferenceTypes.isExternalReferenceType(xref));
		Element conref = doc.createElement("p");
		// A conref whose scheme is written HTTPS in upper case is still external.
		conref.setAttribute("conref", "HTTPS://example.com/a.xml#t/p");
		assertTrue(ExternalReferenceTypes.isExternalReferenceType(conref));
		// An element with no href, conref or scope is not external.
		assertFalse(ExternalReferenceTypes.isExternalReferenceType(doc.createElement("topicref")));
		// Raw strings are judged by their scheme: mailto is external and a relative path is not.
		assertTrue(ExternalReferenceTypes.isExternalReferenceType("mailto:docs@example.com"));
		assertFalse(ExternalReferenceTypes.isExternalReferenceType("../maps/guide.ditamap"));
	}
}
