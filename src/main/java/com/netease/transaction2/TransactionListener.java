/*
 * Receives results, progress and events; onStatus gets the transaction's own type and sequence.
 */
package com.netease.transaction2;

public interface TransactionListener {//监听事务的成功与否
    public void onResult(int type, int sequence, int resultCode, Object data);
    public void onStatus(int type, int sequence, int total, int pos);
    public void onEvent(int type, int sequence, int resultCode, Object data);
}
