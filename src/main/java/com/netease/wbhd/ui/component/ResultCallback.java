/*
 * Callback for an operation's outcome: it receives a mid string on success or a message on
 * failure.
 */
package com.netease.wbhd.ui.component;

public interface ResultCallback {
	public void onSucceed(String mid);

	public void onFail(String message);
}
