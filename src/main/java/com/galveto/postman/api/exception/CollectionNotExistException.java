/*
 * Checked exception that Mailbox.send throws when the server reports the outbox collection as not
 * found, with the collection path in its message.
 */
package com.galveto.postman.api.exception;

public class CollectionNotExistException extends Exception {

	private static final long serialVersionUID = 5302844589586995092L;

	public CollectionNotExistException() {
	}

	public CollectionNotExistException(String message) {
		super(message);
	}

	public CollectionNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public CollectionNotExistException(Throwable cause) {
		super(cause);
	}

}
