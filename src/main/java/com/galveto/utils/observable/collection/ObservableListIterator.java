/*
 * Wraps a ListIterator so that each edit made through it, add or set, is reported to observers,
 * while moving and index queries go straight to the wrapped iterator with no notification.
 */
package com.galveto.utils.observable.collection;

import java.util.ListIterator;

public class ObservableListIterator<T> extends ObservableIterator<T>
        implements ListIterator<T> {
    public ObservableListIterator(ListIterator<T> delegate) {
        super(delegate);
    }

    /**
     * The notification comes only after the wrapped add returns, so an add that throws reports
     * nothing.
     */
    public void add(T element) {
        getDelegateAsListIterator().add(element);
        setChanged();
        notifyObservers();
    }

    public boolean hasPrevious() {
        return getDelegateAsListIterator().hasPrevious();
    }

    public int nextIndex() {
        return getDelegateAsListIterator().nextIndex();
    }

    public T previous() {
        return getDelegateAsListIterator().previous();
    }

    public int previousIndex() {
        return getDelegateAsListIterator().previousIndex();
    }

    public void set(T element) {
        getDelegateAsListIterator().set(element);
        setChanged();
        notifyObservers();
    }

    private ListIterator<T> getDelegateAsListIterator() {
        return (ListIterator<T>) delegate;
    }
}
