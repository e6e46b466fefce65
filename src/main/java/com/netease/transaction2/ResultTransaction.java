/*
 * Lets subclasses decide, per result, whether the transaction ends: RESULT_DONE from evaluate or
 * evaluateResult removes it from the engine, and any other value keeps it pending. handleData and
 * processResult are final and empty, so these two methods are the only hooks left to subclasses.
 */
package com.netease.transaction2;

import com.netease.message.Header;

public abstract class ResultTransaction extends CallbackTransaction {
    
    public static final short RESULT_PENDING = 1;
    public static final short RESULT_DONE = 0;
    
    protected ResultTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }
    
    @Override
    public final void handleData(int what, Object data) {
        return ;
    }
    
    public abstract short evaluateResult(Object data);
    public abstract short evaluate(int what, Object data);

    @Override
    public final void processResult(Object data, Header[] headers) {
    }
    
    @Override
    protected void deliver(int what, Object data) {
        short result = evaluate(what, data);
        if (result == RESULT_DONE) {
            engine.remove(this);
        } 
    }
    
    @Override
    protected void complete(Object obj, Header[] headers) {
        short result = evaluateResult(obj);
        if (result == RESULT_DONE) {
            engine.remove(this);
        } else {
            // Unlike deliver, a non-DONE result here also puts the transaction back on the queue,
            // so the worker executes it again.
            engine.requeue(getSequence());
        }
    }
}
