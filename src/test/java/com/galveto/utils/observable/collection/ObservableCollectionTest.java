/*
 * Tests the observable collection wrappers. An ObservableListIterator forwards to the wrapped list
 * iterator and notifies once per remove, add or set. An ObservableObserverEntry notifies when its
 * value is replaced and when the current value itself notifies. A transaction on the iterator
 * folds several changes into a single list notification.
 */
package com.galveto.utils.observable.collection;

import static org.junit.Assert.assertEquals;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class ObservableCollectionTest {

    /** Observer keeping every notification's argument (a copy of the list of a transaction's notifications). */
    static class Notifications implements Observer {
        final List<Object> received = new ArrayList<>();

        @Override
        public void update(Observable observable, Object arg) {
            received.add(arg instanceof List ? new ArrayList<>((List<?>) arg) : arg);
        }
    }

    /** Observable value of a map entry. */
    static class Value extends Observable {
        void change() {
            setChanged();
            notifyObservers();
        }
    }

    @Test
    public void listIteratorNotifiesRemoveAddAndSet() {
        List<String> list = new ArrayList<>(List.of("a", "b", "c"));
        ObservableListIterator<String> iterator = new ObservableListIterator<>(list.listIterator());
        Notifications observer = new Notifications();
        iterator.addObserver(observer);

        iterator.next();
        // remove drops "a". next then returns "b", set replaces it with "B", and add inserts "x"
        // after it, giving [B, x, c].
        iterator.remove();
        iterator.next();
        iterator.set("B");
        iterator.add("x");
        assertEquals(List.of("B", "x", "c"), list);
        // The calls to next are not counted: only the three modifications notify.
        assertEquals(3, observer.received.size());
    }

    @Test
    public void entryNotifiesWhenItsValueIsReplacedOrChanges() {
        Value first = new Value();
        Value second = new Value();
        ObservableObserverEntry<String, Value> entry = new ObservableObserverEntry<>(new AbstractMap.SimpleEntry<>("key", first));
        Notifications observer = new Notifications();
        entry.addObserver(observer);

        first.change();
        // setValue returns the previous value, and from then on the entry is expected to follow
        // the new value instead of the old one.
        assertEquals(first, entry.setValue(second));
        // One notification comes from first's change while it was the value, and one from the
        // replacement.
        assertEquals(2, observer.received.size());
        first.change();
        // The old value's changes no longer reach the entry's observers.
        assertEquals(2, observer.received.size());
        second.change();
        assertEquals(3, observer.received.size());
        assertEquals(second, entry.getValue());
    }

    @Test
    public void changesInsideATransactionArriveAsOneNotification() {
        List<String> list = new ArrayList<>(List.of("a", "b"));
        ObservableListIterator<String> iterator = new ObservableListIterator<>(list.listIterator());
        Notifications observer = new Notifications();
        iterator.addObserver(observer);

        iterator.startTransaction();
        iterator.next();
        iterator.remove();
        iterator.add("c");
        // Nothing is delivered while the transaction is open.
        assertEquals(0, observer.received.size());
        iterator.endTransaction();
        assertEquals(1, observer.received.size());
        // The single notification is a list holding both the remove and the add.
        assertEquals(2, ((List<?>) observer.received.get(0)).size());
    }
}
