/*
 * Wraps an iterator so hasNext and next pass through unchanged, while remove deletes through the
 * wrapped iterator and only then marks this observable changed and notifies observers; a failing
 * remove throws before any notification.
 */
package com.galveto.utils.observable.collection;

import java.util.Iterator;

import com.galveto.utils.observable.SimpleTransactionObservable;

/**
 * Iterator that notifies its observers whenever it removes an element.
 */
public class ObservableIterator<T> extends SimpleTransactionObservable
        implements Iterator<T> {
    protected Iterator<T> delegate;

    public ObservableIterator(Iterator<T> delegate) {
        this.delegate = delegate;
    }

    public boolean hasNext() {
        return delegate.hasNext();
    }

    public T next() {
        return delegate.next();
    }

    public void remove() {
        delegate.remove();
        setChanged();
        notifyObservers();
    }
}
