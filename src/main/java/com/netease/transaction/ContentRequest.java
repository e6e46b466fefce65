/*
 * Runs one of several content lookups through MicroblogApi, chosen by the integer type code that
 * each static factory sets together with the query, paging values or a pair of keys. execute turns
 * the type into a Request, keeps it in cacheRequest and submits it, and onSuccess later parses the
 * response string with the parser that matches the same type. A parse that yields null is reported
 * as error 1048583 and any other value as result 2097153, but nothing is sent once the transaction
 * is finished. equals lets some types treat matching requests as duplicates.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.model.Place;
import com.netease.model.SearchPage;
import com.netease.model.SearchResult;
import com.netease.model.TextTag;
import com.netease.model.Trend;
import com.netease.model.User;
import com.netease.model.UserSearchResult;
import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class ContentRequest extends BaseTransaction {
	
	private static final String TRENDS_KEY = "trends";
	private static final String NAME_KEY = "name";
	private static final String TAGS_KEY = "tags";
	private static final String TEXT_KEY = "text";
	
	/**
	 * firstKey and secondKey are passed as a pair to the calls for types 4101, 4103, 4866 and
	 * 4867, while query stays null for the key-only and argument-free factories.
	 */
	String query, firstKey, secondKey;
	boolean forceRefresh;
	int offset, limit;
	private Request cacheRequest;
	
	private ContentRequest(TransactionEngine client, int type,
			String query, int offset, int limit) {
		super(client, type);
		this.query = query;
		this.offset = offset;
		this.limit = limit;
	}

	private ContentRequest(TransactionEngine client, int type,
			String query, int offset, int limit, boolean forceRefresh) {
		this(client, type, query, offset, limit);
		this.forceRefresh = forceRefresh;
	}
	
	public static CallbackTransaction forKeyedQuery(TransactionEngine client,
			int limit, String firstKey, String secondKey, String token) {
		// The token is stored in query, so type 4101 passes it as the last argument of
		// getNearbyVenues after the limit and both keys, with offset fixed at 0.
		ContentRequest transaction = new ContentRequest(client,
				4101, token, 0, limit);
		transaction.firstKey = firstKey;
		transaction.secondKey = secondKey;
		return transaction;
	}
	
	public static CallbackTransaction forQuery(TransactionEngine client,
			String query, int offset, int limit) {
		return new ContentRequest(client,
				4097, query, offset, limit);
	}
	
	public static CallbackTransaction forQueryRefresh(TransactionEngine client,
			String query, int offset, int limit, boolean forceRefresh) {
		return new ContentRequest(client,
				4104, query, offset, limit, forceRefresh);
	}
	
	public static CallbackTransaction forKeys(TransactionEngine client,
			String firstKey, String secondKey) {
		ContentRequest transaction = new ContentRequest(client,
				4103, null, 0, 0);
		transaction.firstKey = firstKey;
		transaction.secondKey = secondKey;
		return transaction;
	}
	
	public static CallbackTransaction forTrends(
			TransactionEngine client) {
		return new ContentRequest(client,
				4099, null, 0, 0);
	}
	
	public static CallbackTransaction forTrendsQuery(TransactionEngine client,
			String query, int offset, int limit) {
		return new ContentRequest(client,
				4098, query, offset, limit);
	}
	
	public static CallbackTransaction forTrendsKeys(TransactionEngine client,
			String firstKey, String secondKey) {
		ContentRequest transaction = new ContentRequest(client,
				4866, null, 0, 0);
		transaction.firstKey = firstKey;
		transaction.secondKey = secondKey;
		return transaction;
	}
	
	/**
	 * Collects the name field of each object in the trends array, in order; result is assigned
	 * only after the loop, so a missing array or any exception inside it returns null rather than
	 * a partly filled array.
	 */
	private String[] parseTrends(String data) {
		String[] result = null;
		try {
			JsonObject json = new JsonObject(data);
			if(json == null) return null;
			JsonArray jsonArray = json.getJsonArray(TRENDS_KEY);
			if(jsonArray == null) return null;
			String[] names = new String[jsonArray.length()];
			for(int i = 0, n = names.length; i < n; i++) {
				names[i] = jsonArray.getJsonObject(i).getString(NAME_KEY);
			}
			result = names;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static CallbackTransaction forTags(
			TransactionEngine client) {
		return new ContentRequest(client,
				4100, null, 0, 0);
	}
	
	public static CallbackTransaction forTagsKeys(TransactionEngine client,
			String firstKey, String secondKey) {
		ContentRequest transaction = new ContentRequest(client,
				4867, null, 0, 0);
		transaction.firstKey = firstKey;
		transaction.secondKey = secondKey;
		return transaction;
	}
	
	/**
	 * Copies each element of the status array as a string; a JsonException discards everything
	 * read so far and returns null.
	 */
	private String[] parseStatus(String data) {
		String[] result = null;
		try {
			JsonObject json = new JsonObject(data);
			JsonArray arr = json.getJsonArray("status");
			int length = arr.length();
			result = new String[length];
			for (int i = 0; i < length; i++) {
				String v = arr.getString(i);
				result[i] = v;
			}
		} catch (JsonException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public static CallbackTransaction forStatus(TransactionEngine client) {
		return new ContentRequest(client,
				4102, null, 0, 0);
	}
	
	public static CallbackTransaction forText(TransactionEngine client) {
		return new ContentRequest(client,
				4105, null, 0, 0);
	}
	
	@Override
	public void execute() {
		// A type not listed here leaves cacheRequest null, so the check below submits nothing.
		switch(getType()) {
		
		case 4105:
			cacheRequest = MicroblogApi.getInstance().getRecommendTags();
			break;
			
		case 4099:
			cacheRequest = MicroblogApi.getInstance().getRecommendedTrendsList();
			break;
			
		case 4100:
			cacheRequest = MicroblogApi.getInstance().getHotUsers();
			break;
			
		case 4866:
			cacheRequest = MicroblogApi.getInstance().reportLocation(firstKey, secondKey);
			break;
			
		case 4867:
			cacheRequest = MicroblogApi.getInstance().searchNeighbors(firstKey, secondKey);
			break;
			
		case 4102:
			cacheRequest = MicroblogApi.getInstance().getRecommendedTrends();
			break;
			
		case 4103:
			cacheRequest = MicroblogApi.getInstance().buildReverseGeocodeUrl(firstKey, secondKey);
			break;
			
		case 4104:
			cacheRequest = MicroblogApi.getInstance().searchStatuses(query, offset, limit, forceRefresh);
			break;
			
		case 4101:
			cacheRequest = MicroblogApi.getInstance().getNearbyVenues(limit, firstKey, secondKey, query);
			break;
			
		case 4097:
			cacheRequest = MicroblogApi.getInstance().search(query, offset, limit);
			break;
			
		case 4098:
			cacheRequest = MicroblogApi.getInstance().searchUsers(query, offset, limit);
			break;
		}
		
		// A transaction finished before execute reaches this point sends no request, even though
		// cacheRequest has already been built.
		if(cacheRequest != null && !isFinished()) {
			submitRequest(cacheRequest);
		}
	}

	@Override
	public void onSuccess(String result) {
		Object data = null;
		
		// Each case uses the parser for the type chosen in execute, so adding a type means adding
		// a case in both switches.
		switch(getType()) {
		
		case 4105:
			data = TextTag.parseArray(result);
			break;
			
		case 4099:
			data = parseTrends(result);
			break;
			
		case 4100:
			data = User.parseSearchUsers(result);
			break;
			
		case 4866:
			data = parseStatus(result);
			break;
			
		case 4867:
			data = User.parseFullUsers(result);
			break;
			
		case 4102:
			data = Trend.parseTrends(result);
			break;
			
		case 4103:
			data = Place.parseGeocode(result);
			break;
			
		case 4104:
			data = SearchResult.parse(result);
			break;
			
		case 4101:
			data = Place.parseList(result);
			break;
			
		case 4097:
			data = SearchPage.parseSearchPage(result);
			break;
			
		case 4098:
			data = UserSearchResult.parseUserSearchResult(result);
			break;
			
		}
		if(!isFinished()) {
			if(data != null) sendResult(2097153, data);
			else sendError(1048583, null);
		}
	}

	/**
	 * Types 4097, 4098 and 4104 match on offset, limit and a null-safe query comparison; 4099,
	 * 4100 and 4101 match on type alone, so two 4101 requests with different keys or tokens are
	 * equal; any other type returns false, so those requests never count as duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof ContentRequest)) return false;
		ContentRequest other = (ContentRequest) obj;
		if(getType() != other.getType()) return false;
		switch(getType()) {
		case 4097:
		case 4098:
		case 4104:
			if(offset != other.offset || limit != other.limit) return false;
			if(query == null) return other.query == null;
			return query.equals(other.query);
		case 4099:
		case 4100:
		case 4101:
			return true;
		}
		return false;
	}

}
