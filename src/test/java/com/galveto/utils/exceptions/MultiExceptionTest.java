/*
 * Checks that MultiException keeps the exceptions added to it, of any type, in the order they were
 * added.
 */
package com.galveto.utils.exceptions;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class MultiExceptionTest {

	@Test
	public void collectsItsSubExceptionsInOrder() {
		MultiException errors = new MultiException("2 topics failed");
		IOException first = new IOException("a.xml");
		IllegalStateException second = new IllegalStateException("b.xml");
		errors.addSubException(first);
		errors.addSubException(second);
		// Comparing the lists checks the order as well as the members.
		assertEquals(List.of(first, second), errors.getSubExceptions());
	}
}
