/*
 * Tests the static path helpers. determineRelativePath and resolveTextmlPath turn collection paths
 * into relative paths and back, and tokenizePath splits a path into its collection and its
 * document name. TextmlCheckName rejects names that contain reserved characters.
 */
package com.galveto.utils.textml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextmlPathResolverTest {

	@Test
	public void relativePathsResolveBackToTheirTarget() {
		assertEquals("c/d.xml", TextmlPathResolver.determineRelativePath("/a/b/", "/a/b/c/d.xml"));
		// From /a/b/c/ the common prefix is /a/, so two levels up are needed before x/y.xml.
		assertEquals("../../x/y.xml", TextmlPathResolver.determineRelativePath("/a/b/c/", "/a/x/y.xml"));
		// The later c segment must not be matched against the base's c, which sits at a different
		// depth.
		assertEquals("../../x/c/y.xml", TextmlPathResolver.determineRelativePath("/a/b/c/", "/a/x/c/y.xml"));
		assertEquals("../", TextmlPathResolver.determineRelativePath("/a/b/", "/a/"));
		// A null base gives null rather than a path.
		assertNull(TextmlPathResolver.determineRelativePath(null, "/a/"));

		assertEquals("/a/x/y.xml", TextmlPathResolver.resolveTextmlPath("/a/b/c/", "../../x/y.xml"));
		assertEquals("/a/b/c/d/", TextmlPathResolver.resolveTextmlPath("/a/b/", "./c/d/"));
		// A null relative path also gives null.
		assertNull(TextmlPathResolver.resolveTextmlPath("/a/", null));

		assertArrayEquals(new String[] {"/a/b/", "c.xml"}, TextmlPathResolver.tokenizePath("/a/b/c.xml"));
		// A bare name gets ./ as its collection part.
		assertArrayEquals(new String[] {"./", "c.xml"}, TextmlPathResolver.tokenizePath("c.xml"));
	}

	@Test
	public void namesWithReservedCharactersAreRefused() {
		assertTrue(TextmlCheckName.isValidCollectionName("/content/en-US/"));
		assertFalse(TextmlCheckName.isValidCollectionName("/content/a:b/"));
		assertTrue(TextmlCheckName.isValidDocumentName("topic v2.xml"));
		for (String reserved : new String[] {"/", "\\", ":", "*", "?", "\"", "<", ">", "|", ";"}) {
			assertFalse(reserved, TextmlCheckName.isValidDocumentName("topic" + reserved + ".xml"));
		}
	}
}
