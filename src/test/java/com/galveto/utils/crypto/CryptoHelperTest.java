/*
 * Checks CryptoHelper's TripleDES round trips in base64 form, for text and for bytes. It also
 * checks the command-line entry point, which prints both the encrypted form of its argument and
 * the decrypted value to standard error.
 */
package com.galveto.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoHelperTest {

	@Test
	public void textAndBytesComeBackOnlyWithTheirKey() throws Exception {
		// 24 ASCII bytes, the key length TripleDES uses. The second key has different bytes, so
		// decrypting with it has to fail.
		SecretKey key = new SecretKeySpec("0123456789abcdefghijklmn".getBytes("ascii"), "TripleDES");
		SecretKey other = new SecretKeySpec("nmlkjihgfedcba9876543210".getBytes("ascii"), "TripleDES");
		// The accented characters and a length over several base64 lines check that the encoding
		// and line wrapping survive the round trip.
		String text = "Password for the docbase: éèà, long enough to need more than one line of base64 output.";

		String crypted = CryptoHelper.cryptBase64Text(key, text);
		assertEquals(text, CryptoHelper.decryptBase64Text(key, crypted));
		// The wrong key gives null, not an exception or garbled text.
		assertNull(CryptoHelper.decryptBase64Text(other, crypted));

		// Zero and 255 are included so that the lowest and highest byte values are both checked.
		byte[] data = {0, 1, 2, (byte) 255};
		assertArrayEquals(data, CryptoHelper.decryptBase64(key, CryptoHelper.cryptBase64(key, data)));
	}

	@Test
	public void theProgramEncryptsItsArgumentAndDecryptsItBack() throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// main prints to System.err, so that stream is captured in UTF-8. The finally block puts
		// the original stream back even if main throws.
		System.setErr(new PrintStream(output, true, "UTF-8"));
		try {
			CryptoHelper.main(new String[] {"docbase password"});
		} finally {
			System.setErr(err);
		}
		String printed = output.toString("UTF-8");
		// The encrypted form printed starts with the value of getMagic().
		assertTrue(printed, printed.contains("Crypted using TripleDES [" + CryptoHelper.getMagic()));
		assertTrue(printed, printed.contains("Decrypted using TripleDES [docbase password]"));
	}
}
