/*
 * Stack of open element names rendered bottom first as a slash path; pushing "a" then "b" gives
 * "/a/b".
 */
package com.galveto.utils.xml.sax;

import java.util.Stack;

import org.apache.log4j.Logger;

public class SimplePath {
	private static Logger logger = Logger.getLogger(SimplePath.class);
	private Stack<String> path = new Stack<String>();

	public void push(String element) {                
		this.path.push(element);
	}

	/**
	 * Throws EmptyStackException when called more often than push.
	 */
	public void pop() {
		this.path.pop();                
	}

	public String getPath() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < this.path.size(); i++) {
			buffer.append("/").append(this.path.get(i));
		}

		return buffer.toString();
	}
}
