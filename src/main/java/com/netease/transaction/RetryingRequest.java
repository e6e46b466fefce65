/*
 * Keeps a login over an IMSocket that is opened on the first execute and used for every later
 * submitRequest. attempt selects the step: login first, then session, then timed waits scheduled
 * through TaskScheduler, while evaluateResult advances attempt and doubles the wait.
 * releaseResources cancels any pending task and completes the socket, and it runs on error, in
 * evaluate, for status codes -1 to -3 and on finish.
 */
package com.netease.transaction;

import com.netease.PushClient;
import com.netease.network.socket.DeviceInfoProvider;
import com.netease.network.socket.IMSocket;
import com.netease.app.im.LoginRequest;
import com.netease.app.im.SocketListener;
import com.netease.common.ScheduledTask;
import com.netease.common.task.TaskScheduler;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.ResultTransaction;
import com.netease.transaction2.TransactionEngine;

public class RetryingRequest extends ResultTransaction implements
		SocketListener {

	private static final int MAX_TIMEOUT_SECONDS = 960;
	private static final int DEFAULT_TIMEOUT_SECONDS = 120;
	private static final int STEP_LOGIN = 0;
	private static final int STEP_SESSION = 1;
	private static final int STEP_WAIT = 2;

	PushClient params;
	IMSocket connection;
	/**
	 * attempt 0 is login, 1 is session and 2 or more is a wait; timeoutSeconds starts at 120.
	 */
	int attempt, timeoutSeconds;
	ScheduledTask pendingTask;

	protected RetryingRequest(TransactionEngine client, int type, 
			PushClient params) {
		super(client, type);
		this.params = params;
		this.timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
	}

	public static CallbackTransaction create(PushClient transaction) {
		return new RetryingRequest(transaction,
				1004, transaction);
	}

	private void releaseResources() {
		if(pendingTask != null) {
			TaskScheduler.getInstance().cancel(pendingTask);
			pendingTask = null;
		}
		if (connection != null) {
			connection.onComplete();
			connection = null;
		}
	}
	
	/**
	 * Clears pendingTask first so a later releaseResources does not try to cancel it, then sends a
	 * connect request through the socket.
	 */
	final void restart() {
		pendingTask = null;
		submitRequest(DeviceInfoProvider.getInstance().createConnect());
	}
	
	@Override
	public void execute() {
		// the first time it executes, connection will be null
		if(connection == null) {
			connection = new IMSocket(params.getHost(), params.getPort(), getEngine());
			connection.setListener(this);
			connection.connect();
		}
		switch(attempt) {
		case STEP_LOGIN:
			LoginRequest login = DeviceInfoProvider.getInstance()
				.createLogin(params.getCurrentUser());
			login.setPriority((short) 0);
			submitRequest(login);
			break;
		case STEP_SESSION:
			submitRequest(DeviceInfoProvider.getInstance()
				.createSession(params.getCurrentPassword()));
			break;
		default:
			// wait for the current timeout before the next try
			pendingTask = new ForwardingCallback(this);
			TaskScheduler.getInstance().schedule(pendingTask,
					timeoutSeconds * 1000);
			break;
		}
	}

	@Override
	public void onError(Exception exp) {
		releaseResources();
	}

	@Override
	public void onEvent(int status, Object transferred) {
	}

	@Override
	protected void submitRequest(Object responses) {
		// Once releaseResources has set connection to null, requests are dropped silently.
		if(connection == null) return;
		connection.onTransactionResult(responses, this);
	}

	@Override
	public short evaluate(int success, Object transferred) {
		releaseResources();
		return 0;
	}

	@Override
	public short evaluateResult(Object responses) {
		// the wait doubles on every try until the maximum is reached
		short ans;
		// Steps 0 and 1 only advance attempt; from step 2 the current wait is sent and then
		// doubled, falling through to the increment, so 120, 240 and 480 each return 1, and the
		// call that sends 960 releases resources and returns 0.
		switch(attempt) {
		default:
			params.sendCommand(timeoutSeconds);
			if(timeoutSeconds >= MAX_TIMEOUT_SECONDS) {
				releaseResources();
				ans = 0;
				break;
			}
			timeoutSeconds <<= 1;
		case STEP_LOGIN:
		case STEP_SESSION:
			attempt++;
			ans = 1;
			break;
		}
		return ans;
	}

	@Override
	public void handleError(int statusCode, Object responses) {
		// Other status codes leave the socket and any scheduled task in place.
		switch(statusCode) {
		case -3:
		case -2:
		case -1:
			releaseResources();
		}
	}

	@Override
	public void finish() {
		// Resources are released before super.finish runs.
		releaseResources();
		super.finish();
	}

}
