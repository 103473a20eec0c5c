/*
 * Maps encoding names to their byte order marks through a static table filled once at class load;
 * lookups ignore case and fall back to an empty mark.
 */
package com.galveto.utils.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Byte Order Marks
 *
 */
public class BOM {

		public static final byte[] NO_BOM = new byte[]{ };
		
		// UTF-8 BOM
		public static final byte[] UTF_8 = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		
		// UTF-16 BOM's
		public static final byte[] UTF_16BE = new byte[] { (byte) 0xFE, (byte) 0xFF };
		public static final byte[] UTF_16LE = new byte[] { (byte) 0xFF, (byte) 0xFE };
		/**
		 * Plain "UTF-16" resolves to the big-endian array itself, so its lookup yields FE FF.
		 */
		public static final byte[] UTF_16 = UTF_16BE;
		
		// UTF-32 BOM's
		public static final byte[] UTF_32BE = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF };
		public static final byte[] UTF_32LE = new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 };
		public static final byte[] UTF_32 = UTF_32BE;

		private static Map<String, byte[]> bomMap = new HashMap<String, byte[]>();
		static {
			bomMap.put("ASCII", NO_BOM);
			bomMap.put("UTF-8", UTF_8);
			bomMap.put("UTF-16", UTF_16);
			bomMap.put("UTF-16BE", UTF_16BE);
			bomMap.put("UTF-16LE", UTF_16LE);
			bomMap.put("UTF-32", UTF_32);
			bomMap.put("UTF-32BE", UTF_32BE);
			bomMap.put("UTF-32LE", UTF_32LE);
		}

		/**
		 * Given an encoding, returns the associated Byte Order Mark.
		 * @param encoding
		 * @return
		 */
		public static byte[] getBOM(String encoding) {

			// Keys are stored upper-case, so "utf-8" finds EF BB BF; a name missing from the
			// table, such as "UTF8", gets the empty array, and a null encoding throws
			// NullPointerException.
			byte[] ret = bomMap.get(encoding.toUpperCase());

			if (ret == null) {
				ret = NO_BOM;
			}

			return ret;

		}

}
