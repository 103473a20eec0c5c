/*
 * Wraps a map entry so reads pass straight to the wrapped entry, while each setValue writes
 * through to it first, then marks this observable changed and notifies observers, returning the
 * replaced value.
 */
package com.galveto.utils.observable.collection;

import java.util.Map;

import com.galveto.utils.observable.SimpleTransactionObservable;

/**
 * Map entry that notifies its observers whenever its value is replaced.
 */
public class ObservableEntry<K, V> extends SimpleTransactionObservable
        implements Map.Entry<K, V> {
    protected Map.Entry<K, V> delegate;

    public ObservableEntry(Map.Entry<K, V> delegate) {
        this.delegate = delegate;
    }

    public K getKey() {
        return delegate.getKey();
    }

    public V getValue() {
        return delegate.getValue();
    }

    public V setValue(V value) {
        V ret = delegate.setValue(value);
        setChanged();
        notifyObservers();
        return ret;
    }
}
