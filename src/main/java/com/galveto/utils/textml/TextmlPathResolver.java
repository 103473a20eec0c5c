package com.galveto.utils.textml;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class TextmlPathResolver {
	
	private static Logger logger = Logger.getLogger(TextmlPathResolver.class);
	
	public static final int PATH     = 0;
	public static final int FILENAME = 1;
		
	private static final String PARENT_COLLECTION = "..";
	private static final String LOCAL_COLLECTION  = ".";
		
	private static final String TEXTML_SEPARATOR = "/";

	/**
	 * Determines the path of absolutePath relative to basePath (compared case-insensitively).
	 * 
	 * @param basePath the path to start from
	 * @param absolutePath the path to reach
	 * @return the relative path, or null if either argument is null
	 */
	public static String determineRelativePath(String basePath, String absolutePath) {
		// A path with no tokens, such as "" or "/", gives "". The result is built from lowercased
		// tokens, so it comes back in lower case.
		if (basePath == null || absolutePath == null) {
			return null;
		}
		
		StringBuffer relativePath = new StringBuffer();
		StringTokenizer tokenizer1 = new StringTokenizer(basePath.toLowerCase(), TEXTML_SEPARATOR);
		StringTokenizer tokenizer2 = new StringTokenizer(absolutePath.toLowerCase(), TEXTML_SEPARATOR);

		if (tokenizer1.hasMoreTokens() && tokenizer2.hasMoreTokens()) {
			int parentCount = 0;
			
			// Compare the two paths
			while (tokenizer1.hasMoreTokens() && tokenizer2.hasMoreTokens()) {
				String token1 = tokenizer1.nextToken();
				String token2 = tokenizer2.nextToken();
				
				// From the first token that differs on, every token is appended and counts as one level up
				if (parentCount > 0 || !token1.equals(token2)) {
   				relativePath.append(TEXTML_SEPARATOR);
   				relativePath.append(token2);
   				
   				parentCount ++;
				}
			}

			// Example: base "/a/b/c/" and target "/a/x/" append "/x" as one level up, and the
			// leftover "c" adds another, giving "../../x/".
			if (tokenizer1.hasMoreTokens()) {
				// Still some tokens left, this means we have to identify that
				// we're found in different branches (or a parent branch) and
				// we have to go up with that many .. as there are remaining
				// tokens
				parentCount += tokenizer1.countTokens();
			} else if (tokenizer2.hasMoreTokens()) {
				// Still some tokens left, this means new dirs are introduced
				// that we don't have yet
				while(tokenizer2.hasMoreTokens()) {
					relativePath.append(TEXTML_SEPARATOR);
					relativePath.append(tokenizer2.nextToken());
				}
			} 
			
			// Determine the relative start of the path
			if (parentCount > 0) {
				for (int index=0; index<parentCount; index++) {
					// Keeps a separator between each ".." and what follows. If nothing was
					// appended, this leaves a trailing one, so "/a/b" to "/a" gives "../".
					if (!relativePath.toString().startsWith(TEXTML_SEPARATOR)) {
						relativePath.insert(0, TEXTML_SEPARATOR);
					}
					
					relativePath.insert(0, PARENT_COLLECTION);
				}
			} else {
				relativePath.insert(0, LOCAL_COLLECTION);
			}
			
			if (absolutePath.endsWith(TEXTML_SEPARATOR) &&
				!relativePath.toString().endsWith(TEXTML_SEPARATOR)) {
				relativePath.append(TEXTML_SEPARATOR);
			}
		}
		
		String path = relativePath.toString();
		// Identical paths reduce to "./" and come back as "". "/a/" to "/a/b" gives "b".
		if (path.startsWith(LOCAL_COLLECTION + TEXTML_SEPARATOR)) {
			path = path.substring((LOCAL_COLLECTION + TEXTML_SEPARATOR).length(), path.length());
		} 
		
		logger.debug("Retrieved relative path [" + path + "]");

		return path;
	}
	
	/**
	 * Resolves a relative path against a collection.
	 * 
	 * @param collection the base collection
	 * @param relativePath the path relative to the collection
	 * @return the resolved path, or null if either argument is null
	 */
	public static String resolveTextmlPath(String collection, String relativePath) {
		if (collection == null || relativePath == null) {
			return null;
		}
		
		// collection is expected to end with "/", because tokens are appended directly after it
		// and ".." treats its last character as the trailing separator.
		StringBuffer finalPath = new StringBuffer(collection);
		StringTokenizer tokenizer = new StringTokenizer(relativePath, TEXTML_SEPARATOR);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals(PARENT_COLLECTION)) {
				// ignore the trailing slash
				int lastIndex = finalPath.length() - 1;
				
				// get previous slash
				int indexOf = finalPath.substring(0, lastIndex).lastIndexOf(TEXTML_SEPARATOR);
				// Deleting up to lastIndex keeps the trailing slash, so "/a/b/" becomes "/a/".
				// With no earlier slash the ".." has no effect.
				if (indexOf > -1) {
					// remove the last collection of the path
					finalPath.delete(indexOf, lastIndex);
				}
			} else if (token.equals(LOCAL_COLLECTION)) {
				// ignore the local collection '.' token
			} else {
				finalPath.append(token);
				finalPath.append(TEXTML_SEPARATOR);
			}
		}
		
		String path = finalPath.toString();
		
		// The result ends with "/" only if relativePath does, so "/a/b/" with "../c" gives "/a/c".
		if (!relativePath.endsWith(TEXTML_SEPARATOR) && path.endsWith(TEXTML_SEPARATOR)) {
			path = path.substring(0, path.length() - TEXTML_SEPARATOR.length());
		}
		
		return path;
	}
	
	/**
	 * Splits a path into an array with the path and the filename
	 * 
	 * @param fullpath the path to split
	 * @return an array with the path at PATH and the filename at FILENAME
	 */
	public static String[] tokenizePath(String fullpath) {
		// "dir/f.xml" splits into "dir/" and "f.xml". A path without "/" gets "./" as its path,
		// and one ending in "/" gets an empty filename.
		String[] tokens = new String[2];
		String relativePath = null;
		String filename     = null;
		
		// Search for the last slash occurrence
		if (fullpath.lastIndexOf(TEXTML_SEPARATOR) != -1) {
			relativePath = fullpath.substring(0, fullpath.lastIndexOf(TEXTML_SEPARATOR) + 1);
		} 
			
		if (relativePath == null || relativePath.length() == 0) {
			filename = fullpath;
			relativePath = (LOCAL_COLLECTION + TEXTML_SEPARATOR);
		} else {
			filename = fullpath.substring(relativePath.length(), fullpath.length());
		}
		
		tokens[PATH] = relativePath;
		tokens[FILENAME] = filename;

		return tokens;
	}
	
}
