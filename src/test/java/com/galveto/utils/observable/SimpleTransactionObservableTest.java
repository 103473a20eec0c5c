/*
 * Exercises SimpleTransactionObservable. Outside a transaction, each change reaches observers at
 * once. Inside one, the arguments are held back and delivered together as one list at
 * endTransaction. While notification is disabled, changes are dropped and are not replayed when it
 * is enabled again.
 */
package com.galveto.utils.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SimpleTransactionObservableTest {

    /** Observable whose changes carry an argument. */
    static class Document extends SimpleTransactionObservable {
        void change(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    @Test
    public void notificationsWaitForTheTransactionOrTheirReenabling() {
        Document document = new Document();
        List<Object> received = new ArrayList<>();
        // List arguments are copied on receipt, so the recorded value does not depend on what the
        // observable later does with its list.
        document.addObserver((observable, arg) -> received.add(arg instanceof List ? new ArrayList<>((List<?>) arg) : arg));

        document.change("title");
        assertEquals(List.of("title"), received);

        // Ending when no transaction is open returns false, and starting a second one while one is
        // open also returns false.
        assertFalse(document.endTransaction());
        document.startTransaction();
        assertFalse(document.startTransaction());
        document.change("body");
        document.change("shortdesc");
        assertEquals(1, received.size());
        document.endTransaction();
        // The second notification carries both queued arguments, in the order of the calls.
        assertEquals(List.of("body", "shortdesc"), received.get(1));

        document.setNotificationEnabled(false);
        document.change("ignored");
        assertEquals(2, received.size());
        document.setNotificationEnabled(true);
        // Re-enabling does not deliver the change made while notification was disabled.
        assertEquals(2, received.size());
    }
}
