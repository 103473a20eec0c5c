/*
 * Keeps observers of a map entry told of changes inside its value, not just of the value being
 * replaced, by putting a private watcher on whichever value the entry holds.
 */
package com.galveto.utils.observable.collection;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Entry that also notifies its own observers whenever the observable value changes.
 */
public class ObservableObserverEntry<K, V extends Observable> extends ObservableEntry<K, V> {
    protected Watcher watcher = new Watcher();

    public ObservableObserverEntry(Map.Entry<K, V> delegate) {
        super(delegate);
        if (getValue() != null)
            getValue().addObserver(watcher);
    }

    @Override
    public V setValue(V value) {
        // The old value from super loses the watcher and the new one gains it; a null on either
        // side is skipped.
        V ret = super.setValue(value);
        if (ret != null)
            ret.deleteObserver(watcher);
        if (value != null)
            value.addObserver(watcher);
        return ret;
    }

    /**
     * Passes any update from the value on as a change of this entry, dropping the value's
     * argument.
     */
    protected class Watcher implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            setChanged();
            notifyObservers();
        }
    }
}
