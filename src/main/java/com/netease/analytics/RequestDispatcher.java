/*
 * Runs the HTTP requests that transactions produce and routes each response back to the
 * transaction engine. onTransactionResult passes a Request to sendRequest, which asks for gzip and
 * links the request id to the transaction sequence in two tables, both guarded by the
 * requestIdToHandle monitor. onResult decompresses the body, maps server codes and delivers it
 * through engine.sendData. onData instead submits a SendTransaction with the body and headers.
 * onTransactionDone cancels a request that is still open.
 */
package com.netease.analytics;

import com.netease.common.Response;
import com.netease.common.util.DateUtil;
import com.netease.framework.request.RequestPool;
import com.netease.framework.request.Request;
import com.netease.http.RequestListener;
import com.netease.message.Header;
import com.netease.transaction2.SendTransaction;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.transaction2.TransactionHandler;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Dispatches the requests of transactions to the http client
 */
public class RequestDispatcher extends TransactionHandler
		implements
			RequestListener {

	/** mapping between http request id and transaction */
	Hashtable requestIdToHandle = new Hashtable();

	/** mapping between transaction and http request */
	Hashtable handleToRequest = new Hashtable();

	/**
	 * Closed in onComplete.
	 */
	RequestPool client;

	public RequestDispatcher(TransactionEngine engine, RequestPool client) {
		super(engine);
		this.client = client;
	}

	@Override
	public void onComplete() {
		if (client != null) {
			client.close();
		}
	}

	@Override
	public void onProgress(int reqId, int offset, int size) {
		synchronized (requestIdToHandle) {
			// Progress is forwarded only for requests that still have a mapping.
			Short handle = (Short) requestIdToHandle.get(new Integer(reqId));
			if (handle != null)
				engine.sendProgress(handle, offset, size);
		}
	}

	@Override
	public void onStatus(int reqId, int status, boolean completed) {

	}

	/**
	 * A body that cannot be decompressed is dropped and reported with ERROR_GENERIC.
	 */
	@Override
	public void onResult(int reqId, int code, byte[] data, Response resp) {
		// do gzip
		if (data != null && resp != null) {
			try {
				String gzip = resp.getHeader("Content-Encoding");
				if (gzip != null && gzip.equals("gzip")) {
					data = DateUtil.gunzip(data);
				}
				} catch (Exception e) {
					e.printStackTrace();
					data = null;
				code = ResultCodes.ERROR_GENERIC;
			}
		}
		
		// Server codes 6001 to 6004 become STATUS_6001 to STATUS_6004, for example 6003 becomes
		// 0x300003; every other code is passed on unchanged.
		switch (code) {
			case 6001 :
				code = ResultCodes.STATUS_6001;
				break;
			case 6002 :
				code = ResultCodes.STATUS_6002;
				break;
			case 6003 :
				code = ResultCodes.STATUS_6003;
				break;
			case 6004 :
				code = ResultCodes.STATUS_6004;
				break;
		}
		Short handle = null;
		synchronized (requestIdToHandle) {
			// Removing the mapping inside the lock delivers each request at most once and ignores
			// results that arrive after onTransactionDone.
			handle = (Short) requestIdToHandle.remove(new Integer(reqId));
			if (handle != null) {
				handleToRequest.remove(handle);
				this.engine.sendData(handle, code, data);
			}
		}
	}

	@Override
	public void onStream(int reqId, InputStream in, long len, Response resp) {

	}

	@Override
	public void onData(int reqId, byte[] data, Response resp) {
		String gzip = null;
		Header[] hds;
		try {
			gzip = resp.getHeader("Content-Encoding");
			if (gzip != null && gzip.equals("gzip")) {
				data = DateUtil.gunzip(data);
			}
			hds = resp.getHeaders();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is reported through onResult, which also drops the mappings for this
			// request.
			this.onResult(reqId, ResultCodes.ERROR_GENERIC, null, resp);
			return;
		}
		synchronized (requestIdToHandle) {
			Integer id = new Integer(reqId);
			if (!requestIdToHandle.containsKey(id)) {
				return;
			}

			Short handle = (Short) requestIdToHandle.remove(id);
			handleToRequest.remove(handle);
			SendTransaction send = new SendTransaction(this.engine, handle,
					data, hds);
			engine.submit(send);
		}
	}

	public void sendRequest(Request req, Transaction t) {
		req.setHeader("Accept-Encoding",
				"gzip");
		// Both tables are filled before client.send under the same monitor the callbacks take, so
		// a fast response waits until its mapping exists.
		synchronized (requestIdToHandle) {
			// The transaction's sequence number is the handle that the engine uses to find the
			// transaction again.
			Short handle = new Short(t.getSequence());
			Integer reqId = new Integer(req.getId());
			requestIdToHandle.put(reqId, handle);
			handleToRequest.put(handle, req);
			req.setListener(this);
			client.send(req);
		}
	}

	@Override
	public void onTransactionDone(Transaction t) {
		synchronized (requestIdToHandle) {
			
			Short handle = new Short(t.getSequence());
			if (handleToRequest.containsKey(handle)) {
				Request req = (Request) handleToRequest.remove(handle);
				req.cancel();
				requestIdToHandle.remove(new Integer(req.getId()));
			}
		}
	}

	@Override
	public void onTransactionResult(Object res, Transaction t) {
		// Any result other than a Request fails the transaction with IllegalArgumentException.
		if (res instanceof Request) {
			sendRequest((Request) res, t);
		} else {
			t.onError(new IllegalArgumentException());
		}
	}

}
