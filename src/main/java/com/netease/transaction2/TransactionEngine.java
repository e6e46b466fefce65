/*
 * Runs transactions one at a time on a single worker thread, started on the first submit. A
 * Hashtable of pending transactions, keyed by boxed sequence number and guarded by its own
 * monitor, routes incoming progress, data and results through sendProgress, sendData and
 * sendRequest. A MessageQueue holds the transactions waiting to run. A transaction leaves the
 * table through remove, cancel or cancelAll, and requeue puts a still-pending one back on the
 * queue.
 */
package com.netease.transaction2;

import com.netease.common.log.Logger;
import com.netease.message.Header;
import com.netease.message.MessageQueue;

import java.util.Enumeration;
import java.util.Hashtable;

public class TransactionEngine implements Runnable { //意味着TransactionEngine中的事务具有先后顺序
    TransactionHandler listener; 
    MessageQueue queue = new MessageQueue();
    volatile Thread worker;
    volatile boolean stopped;
    volatile boolean busy;
    Hashtable pending = new Hashtable();
    volatile Transaction current;
    
    private void startWorker() {
        if (worker == null) {
            worker = new Thread(this);
            stopped = false;
            worker.start();
        }
    }
    
    /**
     * Clearing worker makes the run loop exit after its current transaction; the running
     * transaction is only marked finished, not interrupted.
     */
    public void stop() {
        if (worker != null) {
            stopped = true;
            worker = null;
            queue.clear();
            Transaction tx = current;
            if (busy && tx != null) {
                tx.finish();
                current = null;
            }
        }
   }
    
    public void submit(Transaction tx) {
        if (tx == null) return;
        tx.setEngine(this);
        synchronized (pending) {
            if (tx instanceof CallbackTransaction) {
                ((CallbackTransaction) tx).setHandler(listener);
            }
            Short seq = new Short(tx.getSequence());
            pending.put(seq, tx);
            queue.add(tx);
            if (worker == null) {
                startWorker();
            }
        }
    }
    
    public void setListener(TransactionHandler listener) {
        this.listener = listener;
    }
    
    /**
     * Each lookup holds the lock only for the map access and calls the transaction after releasing
     * it, so the callback runs without the pending lock; an unknown id is ignored.
     */
    public void sendProgress(Short id, int total, int pos) {
        CallbackTransaction tx = null;
        synchronized (pending) {
            if (pending.containsKey(id))
                tx = (CallbackTransaction)pending.get(id);
        }
        if (tx != null) {
            tx.reportStatus(total, pos);
        }
    }
    
    public void sendData(Short id, int what, byte[] buf) {
        CallbackTransaction tx = null;
        synchronized (pending) {
            if (pending.containsKey(id)) {
                tx = (CallbackTransaction) pending.get(id);
            }
        }
        if (tx != null) {
            tx.deliver(what, buf);
        }
    }
    
    public void sendRequest(Short id, Object obj, Header[] headers) {
        CallbackTransaction tx = null;
        synchronized (pending) {
            if (pending.containsKey(id)) {
                tx = (CallbackTransaction) pending.get(id);
            }
        }
        if (tx != null) {
            tx.complete(obj, headers);
        }
    }
    
    public void cancel(short id) {
        synchronized (pending) {
            Short s = new Short(id);
            if (pending.containsKey(s)) {
                Transaction tx = (Transaction) pending.remove(s);
                tx.finish();
                queue.remove(tx);
            }
        }
    }
    
    public Hashtable getPending() {
        return pending;
    }
    
    public void remove(Transaction tx) {
        synchronized (pending) {
            Short s = new Short(tx.getSequence());
            if (pending.containsKey(s)) {
                Transaction t = (Transaction) pending.remove(s);
                queue.remove(t);
            }
        }
    }
    
    /**
     * Adds the transaction to the queue again without changing the map, so it keeps its sequence
     * and the worker runs it again.
     */
    public void requeue(short id) {
        synchronized (pending) {
            Short s = new Short(id);
            if (pending.containsKey(s)) {
                Transaction t = (Transaction) pending.get(s);
                queue.add(t);
            }
        }
    }
    
    public void cancelAll() {
        synchronized (pending) {
            Enumeration keys = pending.keys();
            while (keys.hasMoreElements()) {
                Short key = (Short) keys.nextElement();
                Transaction tx = (Transaction) pending.remove(key);
                tx.finish();
                queue.remove(tx);
            }
            
        }
    }
    
    /**
     * Like submit, but it only records the transaction as pending: it neither queues it nor starts
     * the worker, so the transaction gets results through sendRequest or sendData and runs only
     * after a requeue.
     */
    public void register(Transaction tx) {
        if (tx == null) return;
        tx.setEngine(this);
        synchronized (pending) {
            if (tx instanceof CallbackTransaction) {
                ((CallbackTransaction) tx).setHandler(listener);
            }
            Short seq = new Short(tx.getSequence());
            pending.put(seq, tx);
        }
    }

    @Override
    public void run() {
        // The identity check lets a newer worker take over: after stop and a fresh submit, the old
        // thread's loop ends on its next check.
        while (!stopped && worker == Thread.currentThread()) {
            Object obj = queue.poll();
            if (obj != null) {
                Transaction tx = (Transaction) obj;
                current = tx;
                busy = true;
                // A thrown exception marks the transaction finished, reports it through onError
                // and removes it, so one failing transaction does not end the loop.
                try {
                    tx.runTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("[Error]TransactionEngine Thread", e.toString());
                    tx.finish();
                    tx.onError(e);
                    remove(tx);
                }
                busy = false;
                current = null;
            }
        }
        // Clears worker only if it still names this thread, so a worker that submit started in the
        // meantime is kept; submit holds the same lock.
        synchronized (pending) {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
        }
    }
}
