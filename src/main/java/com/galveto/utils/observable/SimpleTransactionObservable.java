package com.galveto.utils.observable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Observable;

/**
 * Same as java.util.Observable but support for transaction.
 * Observers will not be notified any change occurred when in transaction and
 * only one cumulative notification will be issued at the end of transaction
 */
public class SimpleTransactionObservable extends Observable {
    private boolean inTransaction = false;
    private boolean notificationEnabled = true;
    private LinkedList<Object> pendingNotifications = new LinkedList<Object>();

    /**
     * Transactions do not nest: a second start returns false, and the first endTransaction ends
     * the transaction.
     */
    public boolean startTransaction() {
        if (inTransaction) {
            return false;
        } else {
            inTransaction = true;
            return true;
        }
    }

    public boolean endTransaction() {
        if (!inTransaction) {
            return false;
        } else {
            inTransaction = false;
            // The cumulative notification goes out only once the flag is cleared.
            pendingNotifyObservers();
            return true;
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    //TODO We may have to synchronize here
    /**
     * If {@link #notificationEnabled} set, any notification is queued for later dispatch
     */
    @Override
    public void notifyObservers() {
        // While notification is disabled nothing is queued, so this call's notification is lost.
        if (isNotificationEnabled()) {
            // Always add the arg as null to avoid call to arg differently in pendingNotifyObservers()
            pendingNotifications.addLast(null);
        }
        pendingNotifyObservers();
    }

    //TODO We may have to synchronize here
    /**
     * Same as {@link #notifyObservers()} but store the arg as well if notification enable
     */
    @Override
    public void notifyObservers(Object arg) {
        if (isNotificationEnabled()) {
            pendingNotifications.addLast(arg);
        }
        pendingNotifyObservers();
    }

    /**
     * @param notificationEnabled whether the notification is enabled or not
     * If a notification is enabled, any notification is queued for later dispatch
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        boolean enabled = this.notificationEnabled;
        this.notificationEnabled = notificationEnabled;
        // Only a switch from disabled to enabled flushes the queue.
        if (!enabled && notificationEnabled) {
            pendingNotifyObservers();
        }
    }

    /**
     * @return whether the notification is enabled or not
     */
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    //TODO We may have to synchronize here
    private void pendingNotifyObservers() {
        // Without setChanged the queue is dropped. Inside a transaction this also discards earlier
        // queued args.
        if (!hasChanged()) {
            pendingNotifications.clear();
        } else if (!inTransaction && notificationEnabled) {
            // Several queued args go out as one read-only copied list. A single one goes out as
            // itself, including null.
            if (pendingNotifications.size() > 1) {
                super.notifyObservers(Collections.unmodifiableList(new LinkedList<Object>(pendingNotifications)));
            } else if (pendingNotifications.size() == 1) {
                super.notifyObservers(pendingNotifications.getFirst());
            }
            // super.notifyObservers has already cleared the changed flag.
            pendingNotifications.clear();
        }
    }
}
