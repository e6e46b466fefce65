/*
 * Receives what callback transactions submit and is told when one finishes; the engine gives its
 * listener to every CallbackTransaction it accepts.
 */
package com.netease.transaction2;

public abstract class TransactionHandler {
    
    protected TransactionEngine engine;
    
    public TransactionHandler(TransactionEngine engine) {
        this.engine = engine;
    }
    
    public abstract void onComplete();
    public abstract void onTransactionResult(Object result,  Transaction tx);
    public abstract void onTransactionDone(Transaction tx);
}
