/*
 * Adds a handler path and completion hooks to a transaction. Outgoing objects pass through
 * submitRequest to the engine's handler. When a result or data arrives, the engine calls complete
 * or deliver, and each runs its subclass hook and then removes the transaction from the engine.
 * runTransaction runs execute without removing anything, so the transaction stays pending until a
 * result comes back.
 */
package com.netease.transaction2;

import com.netease.message.Header;

public abstract class CallbackTransaction extends Transaction {
    TransactionHandler handler;
    
    protected CallbackTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public abstract void handleData(int what, Object data);
    
    public void setHandler(TransactionHandler handler) {
        this.handler = handler;
    }
    
    protected void notifyHandler(Object obj) {
        submitRequest(obj);
    }
    
    /**
     * Hands a request (or any result) to the handler, which sends it. sendRequest and notifyHandler
     * come here too, so an override sees every path.
     */
    protected void submitRequest(Object obj) {
        if (handler != null) {
            handler .onTransactionResult(obj, this);
        }
    }
    
    protected void sendRequest(Object obj) {
        submitRequest(obj);
    }
    
    /**
     * processResult runs before removal, so the subclass sees the result while the transaction is
     * still in the engine's pending table.
     */
    protected void complete(Object obj, Header[] headers) {
        processResult(obj, headers);
        engine.remove(this);
    }
    
    public void onProgress(int total, int pos) {}
    public abstract void processResult(Object obj, Header[] headers);
    
    protected void reportProgress(int total, int pos) {
        onProgress(total, pos);
    }
    
    protected void deliver(int what, Object data) {
        handleData(what, data);
        engine.remove(this);
    }
    
    @Override
    public void finish() {
        super.finish();
        if (handler != null) {
            handler.onTransactionDone(this);
        }
    }
    
    @Override
    public void runTransaction() {
        execute();
    }
    
    /**
     * 将本事务重新加入队列
     */
    protected void requeue() {
        engine.requeue(getSequence());
    }
}
