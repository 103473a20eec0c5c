/*
 * Checks CMSFilenameUtils on names where a ';' suffix carries a revision. It also checks how
 * BOM.getBOM picks a byte order mark from an encoding name.
 */
package com.galveto.utils.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CMSFilenameUtilsTest {

	@Test
	public void namesLoseTheirRevisionAndKeepTheirLastExtension() {
		// A name with an underscore is cut there, keeping the part before it. A name without one
		// comes back whole.
		assertEquals("abc1234567890123", CMSFilenameUtils.getInternalBaseFileName("abc1234567890123_intro.xml"));
		assertEquals("intro.xml", CMSFilenameUtils.getInternalBaseFileName("intro.xml"));
		// The ';3' revision is dropped and the folder is put in front. A name without a revision
		// just gets the folder.
		assertEquals("/content/topic.xml", CMSFilenameUtils.getFullPathWithoutRevision("/content/", "topic.xml;3"));
		assertEquals("/content/topic.xml", CMSFilenameUtils.getFullPathWithoutRevision("/content/", "topic.xml"));
		// Only the last extension is kept, with its dot, whether or not a revision follows.
		assertEquals(".xml", CMSFilenameUtils.getFileExtensionWithoutRevision("topic.v2.xml;3"));
		assertEquals(".xml", CMSFilenameUtils.getFileExtensionWithoutRevision("topic.v2.xml"));
		assertEquals("", CMSFilenameUtils.getFileExtension("README"));
	}

	@Test
	public void byteOrderMarksFollowTheEncoding() {
		assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, BOM.getBOM("utf-8"));
		// Encoding names match in any case. UTF-16 with no byte order named takes the big-endian
		// mark, and ISO-8859-1 gives NO_BOM.
		assertArrayEquals(BOM.UTF_16BE, BOM.getBOM("UTF-16"));
		assertArrayEquals(BOM.UTF_32LE, BOM.getBOM("UTF-32LE"));
		assertArrayEquals(BOM.NO_BOM, BOM.getBOM("ISO-8859-1"));
	}
}
