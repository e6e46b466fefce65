/*
 * Receives transaction callbacks and passes each one on to every registered MessageDispatcher.
 * Status events go to sendInts, results to sendPayload, and errors to sendStringInt with a message
 * text. Each broadcast copies the listeners into a snapshot, walks the copy, then clears it. All
 * public methods synchronize on the instance, so listener changes and broadcasts never interleave
 * across threads.
 */
package com.netease.wbhd.api;

import com.netease.util.StringUtils;
import com.netease.model.WeiboErrorInfo;
import com.netease.transaction2.TransactionListener;
import com.netease.wbhd.app.WarningMessages;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventDispatcher implements TransactionListener {
    List listeners;

    /** The list of current listeners,which is ready to broadcast events. */
    List snapshot;

    /**
     * The copy lets a listener add or remove listeners from inside its callback without changing
     * the list being iterated. The same snapshot list object is reused.
     */
    private synchronized void refreshSnapshot() {
        if (this.snapshot == null) {
            snapshot = new LinkedList();
        }
        snapshot.clear();
        // With no listeners, the snapshot stays empty and the broadcast loop runs zero times.
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            snapshot.add(it.next());
        }
    }

    /**
     * Called only from synchronized broadcast methods; it drops references to listeners once a
     * broadcast ends.
     */
    private void clearSnapshot() {
        if (snapshot == null) {
            return;
        }
        snapshot.clear();
    }

    @Override
    public synchronized void onStatus(int i, int j, int k, int l) {
        refreshSnapshot();

        for (Iterator it = snapshot.iterator(); it.hasNext();) {
            MessageDispatcher adapter = (MessageDispatcher) it.next();
            adapter.sendInts(i, j, k, l);
        }
        clearSnapshot();
    }

    /** Forwards only the two known result types; the second one is reported with code 518. */
    @Override
    public synchronized void onResult(int type, int i, int j,
                                      Object payload) {
        int code = i;
        switch (type) {
            case 0x200001: {
                break;
            }
            case 0x200002: {
                code = 518;
                break;
            }
            default:
                return;
        }

        refreshSnapshot();
        for (Iterator it = snapshot.iterator(); it.hasNext();) {
            MessageDispatcher adapter = (MessageDispatcher) it.next();
            adapter.sendPayload(code, j, payload);
        }
        clearSnapshot();
    }

    public synchronized void addListener(MessageDispatcher listener) {
        if (listeners == null) {
            listeners = new LinkedList();
        }

        // The contains check uses equals, so a listener added twice still gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void onEvent(int errorCode, int i, int j,
                                     Object payload) {
        String error = null;
        String msg = null;
        // A non-empty String payload or WeiboErrorInfo.error becomes the message; a null, empty or
        // other payload falls back to WarningMessages for errorCode.
        if (payload instanceof String) {
            msg = (String) payload;
        } else if (payload instanceof WeiboErrorInfo) {
            msg = ((WeiboErrorInfo) payload).error;
        }
        if (StringUtils.isEmpty(msg)) {
            error = WarningMessages.getErrorMessage(errorCode);
        } else {
            error = msg;
        }

        refreshSnapshot();
        for (Iterator it = snapshot.iterator(); it.hasNext();) {
            MessageDispatcher adapter = (MessageDispatcher) it.next();
            adapter.sendStringInt(i, j, errorCode, error);
        }
        clearSnapshot();
    }

    /**
     * Removing an absent listener, or removing before any listener was added, does nothing.
     */
    public synchronized void removeListener(MessageDispatcher listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
