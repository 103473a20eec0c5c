package com.galveto.utils.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMSFilenameUtils {

	public static final char SEPARATOR = '_';

	public static final char REVISION_SEPARATOR = ';';

	/**
	 *
	 * Returns the internal base name (the part before the first separator)
	 * of the file name, or the file name itself if it does not match.
	 *
	 * @param filename
	 */
	public static String getInternalBaseFileName(String filename) {
		String internalBaseFileName = filename;

		// Three non-blank characters, then at least 13 digits, then an underscore.
		// "ABC1234567890123_x.pdf" gives "ABC1234567890123".
		String regular = "(^\\S{3}\\d{13,})_.*";
		Pattern pattern = Pattern.compile(regular);
		Matcher matcher = pattern.matcher(filename);

		if (matcher.find()) {
			internalBaseFileName = matcher.group(1);
		}

		return internalBaseFileName;
	}

	/**
	 * Concatenates the collection path and the filename stripped of its ;-delimited revision.
	 *
	 * @param collection
	 * @param fileName
	 */
	public static String getFullPathWithoutRevision(String collection, String fileName) {

		// No separator is added, so collection must already end with one: "/coll/" and "doc.xml;3"
		// give "/coll/doc.xml".
		String path = new String(collection);

		// Only the last ';' is treated as the revision marker.
		int semicolonIndex = fileName.lastIndexOf(REVISION_SEPARATOR);

		if( semicolonIndex == -1 ) {
			path = path + fileName;
		} else {
			path = path + fileName.substring(0, semicolonIndex);
		}

		return path;
	}

	/**
	 * Extracts the file extension from ;-delimited resource URL.
	 *
	 * For e.g.: .xml;1 will return .xml
	 *
	 * @param fileName
	 */
	public static String  getFileExtensionWithoutRevision(String fileName) {

		String fileExtension;

		int semicolonIndex = fileName.lastIndexOf(REVISION_SEPARATOR);

		if( semicolonIndex != -1 ) {
			fileExtension = getFileExtension(fileName.substring(0, semicolonIndex));
		} else {
			fileExtension = getFileExtension(fileName);
		}
		return fileExtension;
	}


	/**
	 * Extracts the file extension from a file name
	 *
	 * For e.g.: .xml
	 *
	 * @param fileName
	 *
	 */
	public static String  getFileExtension(String fileName) {
		// The dot is kept and only the last one counts: "a.tar.gz" gives ".gz", and a name without
		// a dot gives "".
		return fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."));
	}


}
