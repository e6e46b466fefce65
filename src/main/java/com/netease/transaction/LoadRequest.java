/*
 * Sends a ping built by DeviceInfoProvider as transaction type 1005 and ignores errors, results
 * and data, since all three callbacks are empty.
 */
package com.netease.transaction;

import com.netease.network.socket.DeviceInfoProvider;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.message.Header;

public class LoadRequest extends CallbackTransaction {

	protected LoadRequest(TransactionEngine client, int type) {
		super(client, type);
	}

	public static LoadRequest create(TransactionEngine transaction) {
		return new LoadRequest(transaction, 1005);
	}

	@Override
	public void execute() {
		submitRequest(DeviceInfoProvider.getInstance().createPing());
	}

	@Override
	public void onError(Exception exp) {
	}

	@Override
	public void processResult(Object module, Header[] attached) {
	}

	@Override
	public void handleData(int statusCode, Object responses) {
	}

}
