/*
 * Wraps a socket task in a transaction of type 1007. When the engine executes it, it only calls
 * the task's completion hook, and it ignores data, results and errors.
 */
package com.netease.transaction;

import com.netease.network.socket.IMSocket;
import com.netease.message.Header;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class ActionTransaction extends CallbackTransaction {

    IMSocket task;

    protected ActionTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    /**
     * The task is set after construction, so execute relies on create being used rather than the
     * bare constructor.
     */
    public static ActionTransaction create(TransactionEngine engine, IMSocket task) {
        ActionTransaction transaction = new ActionTransaction(engine, 1007);
        transaction.task = task;
        return transaction;
    }

    @Override
    public void handleData(int result, Object data) {
    }

    @Override
    public void processResult(Object result, Header[] header) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void execute() {
        task.onComplete();
    }
}
