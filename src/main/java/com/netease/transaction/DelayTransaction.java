/*
 * Retries a socket connect in the background as a type-1006 transaction, for up to three attempts,
 * pausing between them while the transaction is unfinished. After the third failure it sends event
 * -1004. It handles no responses.
 */
package com.netease.transaction;

import com.netease.network.socket.IMSocket;
import com.netease.message.Header;
import com.netease.common.util.ThreadUtil;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class DelayTransaction extends CallbackTransaction {

    IMSocket task;

    private int attempts = 0;
    private int waitSteps = 0;

    private static final long WAIT_MILLIS = 5000;

    private static final int MAX_WAIT_STEPS = 120;

    private static final long MAX_ATTEMPTS = 3;

    protected DelayTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static DelayTransaction create(TransactionEngine engine, IMSocket task) {
        DelayTransaction transaction = new DelayTransaction(engine, 1006);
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
        // Each failed connect is followed by up to 120 sleeps of 5000 ms, 10 minutes in all, cut
        // short once the transaction finishes. The third failure also waits out this pause before
        // the loop exits.
        while (!isFinished() && attempts < MAX_ATTEMPTS) {
            if (task.connect()) {
                break;
            } else {
                attempts++;
            }
            while (!isFinished() && waitSteps < MAX_WAIT_STEPS) {
                ThreadUtil.getInstance().sleep(WAIT_MILLIS);
                waitSteps++;
            }
            waitSteps = 0;
        }
        // Attempts stay below three only when a connect succeeded or the transaction finished
        // first, and in that case no event is sent.
        if (attempts == MAX_ATTEMPTS)
            dispatchEvent(-1004, 0, 0, null);
    }
}
