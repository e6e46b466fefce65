/*
 * Fetches top retweets for a time window chosen by the type code and passes expiry with it, then
 * parses the reply as statuses with a count and sends it. equals and hashCode both use only the
 * type, so two requests with different expiry count as equal.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.model.Status2;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class TimedCacheRequest extends BaseTransaction {
	
	private static final String ONE_HOUR_KEY = "oneHour";
	private static final String SIX_HOURS_KEY = "sixHours";
	private static final String ONE_DAY_KEY = "oneDay";
	private static final String ONE_WEEK_KEY = "oneWeek";
	
	private int expiry;
	Request cache;
	
	private TimedCacheRequest(TransactionEngine client, int type, int expiry) {
		super(client, type);
		this.expiry = expiry;
	}
	
	// maps the transaction type to its period key
	private static String errorCodeOf(int type) {
		// Any type other than 1282, 1283 and 1284 falls back to the one-hour key.
		switch(type) {
		case 1283:
			return ONE_DAY_KEY;
		case 1284:
			return ONE_WEEK_KEY;
		case 1282:
			return SIX_HOURS_KEY;
		default:
			return ONE_HOUR_KEY;
		}
	}
	
	public static CallbackTransaction create(
			TransactionEngine client, int type, int expiry) {
		return new TimedCacheRequest(client, type, expiry);
	}

	@Override
	public void execute() {
		cache = MicroblogApi.getInstance().getTopRetweets(
				errorCodeOf(getType()), expiry);
		if(!isFinished()) submitRequest(cache);
	}

	@Override
	public void onSuccess(String result) {
		// Always reports through sendResult whatever the parser returns, without checking
		// isFinished; there is no error path here.
		sendResult(2097153, Status2.parseStatusesWithCount(result));
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof TimedCacheRequest)) return false;
		TimedCacheRequest other = (TimedCacheRequest) obj;
		if(getType() != other.getType()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return getType();
	}

}
