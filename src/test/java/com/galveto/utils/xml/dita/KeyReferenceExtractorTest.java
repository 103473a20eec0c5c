/*
 * Tests KeyReferenceExtractor. It parses topic bytes with StAX and adds each keyref and conkeyref
 * value, formatted by the given IKeyreferenceFormatter, to the caller's set.
 */
package com.galveto.utils.xml.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class KeyReferenceExtractorTest {
	/**
	 * The doctype names a topic.dtd that the test does not provide, so extraction must work
	 * without it.
	 */
	private static final byte[] TOPIC = ("<!DOCTYPE topic PUBLIC \"-//OASIS//DTD DITA Topic//EN\" \"topic.dtd\">"
			+ "<topic id=\"t\"><title><ph keyref=\"product\"/></title><body>"
			+ "<p conkeyref=\"warnings/caution\"/><p keyref=\"a/b/c\"/><p id=\"plain\"/></body></topic>").getBytes(StandardCharsets.UTF_8);

	private static Set<String> extract(IKeyreferenceFormatter formatter) {
		Set<String> keys = new TreeSet<>();
		new KeyReferenceExtractor(keys, formatter).parseUsingStaX(TOPIC);
		return keys;
	}

	@Test
	public void keyrefsAreFormattedByTheirFirstOrLastPart() {
		// Values are split on "/": warnings/caution gives warnings and a/b/c gives a. The p with
		// only an id adds nothing.
		assertEquals(Set.of("product", "warnings", "a"), extract(new FirstPartFormatter()));
		assertEquals(Set.of("product", "caution", "c"), extract(new LastPartFormatter()));
		// Null input is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new KeyReferenceExtractor(new TreeSet<>(), new FirstPartFormatter()).parseUsingStaX(null));
	}
}
