package com.galveto.utils.xml;

public class EscapeUtils {
	private static String[] escapeTbl = {
		"&",  "&amp;",
		"<",  "&lt;",
		">",  "&gt;",
		"\"", "&quot;",
		"'",  "&apos;"
	};
	
	public static String escapeXml(String str) {
		// "&" must be replaced first; otherwise the "&" in every entity added afterwards would be
		// escaped again.
		for (int i = 0; i < escapeTbl.length-1; i += 2) {
			str = str.replace(escapeTbl[i], escapeTbl[i+1]);
		}
		
		return str;
	}

	public static String unescapeXml(String str) {
		// Reverse order so "&amp;" is decoded last and its result is not decoded again.
		for (int i = escapeTbl.length-2; i >= 0; i -= 2) {
			str = str.replace(escapeTbl[i+1], escapeTbl[i]);
		}
		
		return str;
	}
}
