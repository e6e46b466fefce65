/*
 * Carries a result to a pending transaction: when the worker runs it, it passes requestId, payload
 * and headers to the engine's sendRequest, which completes the pending transaction with that
 * sequence number.
 */
package com.netease.transaction2;

import com.netease.message.Header;

public class SendTransaction extends Transaction {
    
    Short requestId;
    Object payload;
    Header[] headers;
    
    public SendTransaction(TransactionEngine engine, Short requestId, Object payload, Header[] headers) {
        super(engine, -1);
        this.requestId = requestId;
        this.payload = payload;
        this.headers = headers;
    }
    
    @Override
    public void execute () {
        getEngine().sendRequest(requestId, payload, headers);
    }
    
    @Override
    public void onError(Exception e) {
        //ignore
    }
}
