package com.galveto.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StringHelper {
	
	/**
	 * Each call uppercases position idx of str, adds the result, then recurses on every later
	 * position. Every increasing sequence of positions is visited once, so the list ends up with
	 * 2^n entries.
	 */
	private static void permuteUpperCase(List<String> list, String str, int idx) {
		// Return if we are at end of the string
		if (idx >= str.length())
			return;
		// Create an array of characters of the string
		char[] s = str.toCharArray();
		// Change character to upper case
		s[idx] = Character.toUpperCase(s[idx]);
		// Create string out of array
		String nstr = new String(s);
		// Add string to list
		list.add(nstr);
		// Permute the rest of the string starting at idx
		for (int i = idx; i < str.length(); i++)
			permuteUpperCase(list, nstr, i + 1);
	}

	/**
	 * Create a list of string permutations an invert character case as required.
	 * 
	 * @param str
	 *            string to be evaluated
	 * @return list of permuted string
	 */
	public static List<String> permuteUpperCase(String str) {
		List<String> list = new LinkedList<String>();
		// To have all characters lower case to do permutations
		str = str.toLowerCase();

		// add the lower case string
		list.add(str);
		// For "abc" this yields 8 strings, from "abc" to "ABC". A character without case, such as
		// a digit, produces duplicates: "a1" gives a1, A1, A1, a1.
		for (int i = 0; i < str.length(); i++)
			permuteUpperCase(list, str, i);

		return list;
	}
	
	/**
	 * Convert values to lower case.
	 * @param strings the values to be converted
	 * @return Array sane as input in lowercase
	 */
	public static String[] toLowerCase(String[] strings) {
		List<String>	result = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			result.add(strings[i].toLowerCase());
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Convert a value to uppercase
	 * @param strings the values to be converted
	 * @return the values in uppercase
	 */
	public static String[] toUpperCase(String[] strings) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			result.add(strings[i].toUpperCase());
		}

		return result.toArray(new String[result.size()]);
	}
	
	/**
	 * Replace all the line breaks in the text
	 * @param text contains the line breaks to be replaced
	 * @param replacement the replacement for the line break
	 * @return The text without any line breaks
	 */
	public  static String replaceLineBreaks(String text, String replacement) {
		@SuppressWarnings("nls")
		String replacementRegEx = "\\r\\n|\\r|\\n";
		return text.replaceAll(replacementRegEx, replacement);
	}
	
}
