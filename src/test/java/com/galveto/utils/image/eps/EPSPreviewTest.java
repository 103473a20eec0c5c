/*
 * Builds DOS EPS files on disk and checks EPSPreview.extractPreview on them. When a WMF section is
 * present it is the preview, otherwise the TIFF section is used. A plain PostScript file or a
 * missing file gives null.
 */
package com.galveto.utils.image.eps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EPSPreviewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a DOS EPS file: its 30-byte header, the PostScript, then the WMF and TIFF sections. */
	private File eps(byte[] wmf, byte[] tiff) throws Exception {
		byte[] postScript = "%!PS-Adobe-3.0 EPSF-3.0\n".getBytes();
		// The header integers are little-endian. The buffer holds the 30-byte header, the
		// PostScript and both preview sections.
		ByteBuffer file = ByteBuffer.allocate(30 + postScript.length + wmf.length + tiff.length).order(ByteOrder.LITTLE_ENDIAN);
		file.put(new byte[] {(byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6});
		// Each section is given as an offset and a length, and the PostScript starts right after
		// the header, at 30.
		file.putInt(30).putInt(postScript.length);
		// A missing WMF section has offset zero as well as length zero. With the 24-byte
		// PostScript and a 4-byte WMF, the WMF starts at 54 and the TIFF at 58.
		file.putInt(wmf.length == 0 ? 0 : 30 + postScript.length).putInt(wmf.length);
		file.putInt(30 + postScript.length + wmf.length).putInt(tiff.length);
		// Four fixed bytes, six integers and this two-byte field make up the 30 header bytes.
		file.putShort((short) 0xFFFF).put(postScript).put(wmf).put(tiff);
		File eps = folder.newFile();
		Files.write(eps.toPath(), file.array());
		return eps;
	}

	@Test
	public void thePreviewOfAnEpsFileIsItsWmfOrElseItsTiff() throws Exception {
		byte[] tiff = {'I', 'I', 42, 0, 8, 0, 0, 0};
		byte[] wmf = {(byte) 0xD7, (byte) 0xCD, (byte) 0xC6, (byte) 0x9A};

		// There is no WMF section, so the TIFF bytes come back exactly.
		EPSPreview tiffOnly = EPSPreview.extractPreview(eps(new byte[0], tiff));
		assertEquals(EPSPreview.PREVIEW_TYPE.TIFF, tiffOnly.getType());
		assertArrayEquals(tiff, tiffOnly.getPreview());

		// When both sections are present, the WMF is chosen.
		EPSPreview both = EPSPreview.extractPreview(eps(wmf, tiff));
		assertEquals(EPSPreview.PREVIEW_TYPE.WMF, both.getType());
		assertArrayEquals(wmf, both.getPreview());
	}

	@Test
	public void plainPostScriptOrAMissingFileHasNoPreview() throws Exception {
		File plain = folder.newFile("plain.eps");
		Files.writeString(plain.toPath(), "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 10 10\nshowpage\n");
		// Text without the binary header has no preview, and a missing file also gives null rather
		// than throwing.
		assertNull(EPSPreview.extractPreview(plain));
		assertNull(EPSPreview.extractPreview(new File(folder.getRoot(), "missing.eps")));
	}
}
