package com.galveto.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Every method here catches its own exceptions, logs them and returns null, so callers must check
 * for null instead of catching.
 */
public class CryptoHelper {

	private static Logger logger = Logger.getLogger(CryptoHelper.class);

	/**
	 * The MIME encoder breaks the output into lines of 76 characters.
	 */
	private static Base64.Encoder b64Encoder = Base64.getMimeEncoder();
	/**
	 * The MIME decoder skips characters outside the base64 alphabet, so line-wrapped output from
	 * the encoder decodes as is.
	 */
	private static Base64.Decoder b64Decoder = Base64.getMimeDecoder();
	
    private final static String magic = "#!;";
	private final static String key = "PLACEHOLDER";
    
	/**
	 * Crypt text using base64.
	 * 
	 * @param sKey
	 *            crypt key to use
	 * @param text
	 *            text to crypt
	 * @return String following base64 encoding
	 */
	public static String cryptBase64Text(SecretKey sKey, String text) {

		// Stays null, so a null text or any failure makes this method return null.
		String ret = null;

		try {
			// Java's "utf-16" encoder writes big-endian with a leading byte order mark.
			// decryptBase64Text must decode with the same charset.
			byte[] source = text.getBytes("utf-16");

			return cryptBase64(sKey, source);

		} catch (Exception e) {
			logger.error("Error encoding text", e);
		}

		return ret;

	}

	/**
	 * Decrypt base64 encoded data.
	 * 
	 * @param sKey
	 *            secret key to use
	 * @param base64Data
	 *            base64 encoded data
	 * @return Decrypted string, null if error occured
	 */
	public static String decryptBase64Text(SecretKey sKey, String base64Data) {

		String ret = null;

		try {
			byte[] result = decryptBase64(sKey, base64Data);

			if (result == null) {
				return ret;
			}

			// Must match the charset used in cryptBase64Text, or the round trip yields different
			// text.
			return new String(result, "utf-16");

		} catch (Exception e) {

			logger.error("Error decoding text [" + e.getMessage() + "]");
		}

		return ret;
	}

	/**
	 * Crypt data and encode the result using base64
	 * 
	 * @param sKey
	 *            secret key to use
	 * @param data
	 *            byte array to crypt
	 * @return base64 representation of data, null in case of error.
	 */
	public static String cryptBase64(SecretKey sKey, byte[] data) {
		try {
			byte[] result = crypt(sKey, data);

			if (result == null) {
				return null;
			}

			return b64Encoder.encodeToString(result);

		} catch (Exception e) {

			logger.error("Error encoding data", e);

		}

		return null;

	}

	/**
	 * Decrypt base64 data
	 * 
	 * @param sKey
	 *            secret key to use
	 * @param dataBase64
	 *            String containing base64 representation of data to decrypt
	 * @return byte[] containing decrypted data, null if there was an error
	 */
	public static byte[] decryptBase64(SecretKey sKey, String dataBase64) {

		try {

			// A null argument throws here. It is caught and logged, and null is returned.
			byte[] source = b64Decoder.decode(dataBase64);

			if (source == null) {

				return null;
			}

			return decrypt(sKey, source);

		} catch (Exception e) {

			logger.error("Error decoding data", e);

		}

		return null;
	}

	/**
	 * Crypt data. Do not use this method directly except if the data need to be
	 * saved on FS. use cryptBase64 Otherwise.
	 * 
	 * @param sKey
	 *            secret key to use
	 * @param data
	 *            byte array to crypt
	 * @return crypted data, null in case of error.
	 */
	public static byte[] crypt(SecretKey sKey, byte[] data) {

		try {
			// The transformation is the key's algorithm name alone, so the provider's default mode
			// and padding apply. Encryption and decryption must use keys of the same algorithm.
			Cipher cipher = Cipher.getInstance(sKey.getAlgorithm());

			cipher.init(Cipher.ENCRYPT_MODE, sKey);

			return cipher.doFinal(data);

		} catch (Exception e) {

			logger.error("Error crypting data", e);

		}

		return null;
	}

	/**
	 * Decrypt data. Do not use this method directly except if the data need to
	 * be read from FS and not in base64 (when cryptBase64 is used).
	 * 
	 * @param sKey
	 *            secret key to use
	 * @param cryptedData
	 *            Data to decrypt
	 * @return byte[] containing decrypted data, null if there was an error
	 */
	public static byte[] decrypt(SecretKey sKey, byte[] cryptedData) {

		try {
			Cipher cipher = Cipher.getInstance(sKey.getAlgorithm());

			cipher.init(Cipher.DECRYPT_MODE, sKey);

			return cipher.doFinal(cryptedData);

		} catch (Exception e) {

			logger.error("Error decrypting data", e);

		}

		return null;

	}

	public static String localDecrypt(String cryptedString) {
		SecretKey passKey = null;
		try {
			// The key material is the UTF-16 bytes of key: a 2-byte mark plus two bytes per
			// character. If that length does not suit TripleDES, init fails and null is returned.
			passKey = new SecretKeySpec(key.getBytes("utf-16"), "TripleDES");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decryptBase64Text(passKey, cryptedString);
	}

	/**
	 * Only a prefix for printed output. localDecrypt expects the bare value without it, as main
	 * shows.
	 */
	public static String getMagic() {
		return magic;
	}
	
	
	/**
	 * Encrypts the single argument with the built-in key and decrypts it again to show the round
	 * trip. All output goes to stderr.
	 */
	public static void main(String[] args) throws Exception {
		System.err.println("Acme Widgets Ltd.");

		if (args.length == 1) {
			System.err.println("******************************************");
			System.err.println("Encrypting [" + args[0] + "]");

			SecretKey passKey = new SecretKeySpec(key.getBytes("utf-16"), "TripleDES");

			String crypted = cryptBase64Text(passKey, args[0]);

			System.err.println("Crypted using TripleDES [" + magic + crypted
					+ "]");

			System.err.println("Decrypted using TripleDES ["
					+ localDecrypt(crypted) + "]");

			System.err.println("******************************************");

		} else {

			System.err.println("******************************************");

			System.err
					.println("Please provide a string to encrypt as the first parameter.");

			System.err.println("******************************************");

		}

	}
	
}
