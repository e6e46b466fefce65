/*
 * Base for queued units of work. Each instance takes a sequence number from a shared counter at
 * construction, and the engine uses that number as its key. It reports to an optional
 * TransactionListener through dispatch, dispatchEvent and reportStatus. The engine's worker calls
 * runTransaction, which by default executes the transaction and then removes it.
 */
package com.netease.transaction2;

public abstract class Transaction {
    private boolean finished;
    protected int type;
    static short idCounter = 0;
    private short sequence;
    TransactionListener listener;
    TransactionEngine engine;
    
    protected Transaction(TransactionEngine engine, int type) {
        this.type = type;
        this.sequence = nextSequence();
        this.engine = engine;
        
    }

    /**
     * Synchronized so that concurrent constructors never get the same number. The counter wraps
     * from 999 to 0, so values run 0..998: the 1000th construction gets 0 again.
     */
    private static synchronized short nextSequence() {
        if (idCounter >= 999) {
            idCounter = 0;
        }
        
        return idCounter++;
    }

    public abstract void execute();
    public abstract void onError(Exception e);
    
    protected void dispatch(int what, int arg1, int arg2, Object data) {
        if (listener != null) {
            listener.onResult(what, arg1, arg2, data);
        }
    }
    
    public void setEngine(TransactionEngine engine) {
        this.engine = engine;
    }

    public void setListener(TransactionListener listener) {
        this.listener = listener;
    }
    
    public TransactionEngine getEngine() {
        return engine;
    }
    
    public void dispatchEvent(int what, int arg1, int arg2, Object data) {
        if (listener != null) {
            listener.onEvent(what, arg1, arg2, data);
        }
    }
    
    public TransactionListener getListener() {
        return listener;
    }
    
    public void reportStatus(int total, int pos) {
        if (listener != null) {
            listener.onStatus(type, getSequence(), total, pos);
        }
    }
    
    public short getSequence() {
        return this.sequence;
    }
    
    public int getType() {
        return type;
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    public void finish() {
        finished = true;
    }
    
    public void runTransaction() {
        execute();
        engine.remove(this);
    }
}
