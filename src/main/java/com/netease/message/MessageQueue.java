package com.netease.message;

import java.util.Vector;

/**
 * First-in first-out queue shared by a producer and one worker. poll waits a short while for an
 * item, so a worker loop can also notice that it was asked to stop.
 */
public class MessageQueue {

    /** How long poll waits for an item, in milliseconds */
    private static final long POLL_TIMEOUT = 1000;

    private final Vector items = new Vector();

    public synchronized void add(Object item) {
        items.addElement(item);
        notifyAll();
    }

    public synchronized boolean remove(Object item) {
        return items.removeElement(item);
    }

    /** The oldest item, waiting up to POLL_TIMEOUT for one; null when none came */
    public synchronized Object poll() {
        if (items.isEmpty()) {
            try {
                wait(POLL_TIMEOUT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (items.isEmpty()) {
            return null;
        }
        Object item = items.elementAt(0);
        items.removeElementAt(0);
        return item;
    }

    public synchronized void clear() {
        items.removeAllElements();
        notifyAll();
    }

    public synchronized int size() {
        return items.size();
    }
}
