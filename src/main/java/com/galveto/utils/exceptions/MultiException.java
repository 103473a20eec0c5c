package com.galveto.utils.exceptions;

import java.util.LinkedList;
import java.util.List;

/**
 * Exceptions that contain sub-exceptions.
 * Should be used to throw many exceptions at once from the same method.
 *
 */
public class MultiException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A LinkedList accepts nulls and duplicates. Sub-exceptions are kept apart from getCause and
	 * are not printed in the stack trace.
	 */
	protected List<Throwable> subExceptions = new LinkedList<Throwable>();

	/**
	 * Default constructor.
	 */
	public MultiException() {
		super();
	}

	/**
	 * Constructor.
	 * @param message
	 * @param cause
	 */
	public MultiException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor.
	 * @param message
	 */
	public MultiException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * @param cause
	 */
	public MultiException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Add a subException
	 * @param subException
	 */
	public void addSubException(Throwable subException) {
		subExceptions.add(subException);
	}
	
	/**
	 * Get all sub exception.
	 * @return the subExceptions
	 */
	public List<Throwable> getSubExceptions() {
		// Returns the live list, so changes made by callers change this exception.
		return subExceptions;
	}
	
}
