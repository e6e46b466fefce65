/*
 * Runs direct-message operations through MicroblogApi: each factory picks a type code, several of
 * them choosing between two codes by whether the id is null, and fills page, filter or sort
 * fields. execute maps the type to a Request and submits it unless finished; onSuccess parses the
 * reply by the same type, waits three seconds, then sends result 2097153 or, when parsing gives
 * null, error 1048583.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.model.Conversation;
import com.netease.model.DirectMessage;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class ItemRequest extends BaseTransaction {

	/**
	 * id may be null for the paged types; filter is the second argument of sendMessage, and
	 * sortKey, sortOrder and region are read only by types 1545 and 1546.
	 */
	private String id, filter, sortKey, sortOrder, region;
	private int page;
	private Request cache;

	private ItemRequest(TransactionEngine client, int type, String id) {
		super(client, type);
		this.id = id;
	}

	public static CallbackTransaction forItem(TransactionEngine client,
			String user) {
		return new ItemRequest(client,
				1542, user);
	}

	public static CallbackTransaction forItemFiltered(
			TransactionEngine client, String id, String filter) {
		ItemRequest ans = new ItemRequest(client,
				1537, id);
		ans.filter = filter;
		return ans;
	}

	public static CallbackTransaction forItemPage(
			TransactionEngine client, String user, int page) {
		// A null user gives 1538 and any other gives 1539; both run the same call and parser, but
		// equals compares type first, so a null-user request never equals one with a user.
		ItemRequest ans = new ItemRequest(client, user == null ? 
				1538 :
					1539, user);
		ans.page = page;
		return ans;
	}

	public static CallbackTransaction forItemSorted(
			TransactionEngine client, String id, int page, String sortBy,
			String order, String region) {
		ItemRequest ans = new ItemRequest(client, id == null ?
				1545 :
					1546, id);
		ans.page = page;
		ans.sortKey = sortBy;
		ans.sortOrder = order;
		ans.region = region;
		return ans;
	}

	public static CallbackTransaction forItemAll(
			TransactionEngine client, String willDelete) {
		return new ItemRequest(client,
				1547, willDelete);
	}

	public static CallbackTransaction forItemPaged(
			TransactionEngine client, String gid, int page) {
		ItemRequest ans = new ItemRequest(client,
				gid == null ? 
				1540 : 
					1541, gid);
		ans.page = page;
		return ans;
	}

	public static CallbackTransaction forItemRange(
			TransactionEngine client, String id, int last) {
		ItemRequest ans = new ItemRequest(client, id == null ?
				1543 :
					1544, id);
		// The last value is stored in page and reaches getGroupedMessages as its second argument.
		ans.page = last;
		return ans;
	}

	@Override
	public void execute() {
		switch (getType()) {
		
		case 1538:
		case 1539:
			cache = MicroblogApi.getInstance().getDirectMessages(id, page);
			break;
			
		case 1540:
		case 1541:
			cache = MicroblogApi.getInstance().getSentMessages(id, page);
			break;
			
		case 1543:
		case 1544:
			cache = MicroblogApi.getInstance().getGroupedMessages(id, page);
			break;
			
		case 1545:
		case 1546:
			cache = MicroblogApi.getInstance().getMessageSessions(
					id, page, sortKey, sortOrder, region);
			break;
			
		case 1547:
			cache = MicroblogApi.getInstance().deleteMessageSession(id);
			break;
			
		case 1537:
			cache = MicroblogApi.getInstance().sendMessage(id, filter);
			break;
			
		case 1542:
			cache = MicroblogApi.getInstance().destroyMessage(id);
			break;

		}
		if(cache != null && !isFinished()) submitRequest(cache);
	}

	@Override
	public void onSuccess(String result) {
		Object data = null;
		switch (getType()) {
		
		case 1538:
		case 1539:
			data = DirectMessage.parseArrayUser(result);
			break;
			
		case 1540:
		case 1541:
			data = DirectMessage.parseArrayPeer(result);
			break;
			
		case 1543:
		case 1544:
			data = Conversation.parseArray(result);
			break;
			
		case 1545:
		case 1546:
			data = DirectMessage.parseArrayDefault(result);
			break;
			
		case 1547:
			data = Conversation.parse(result);
			break;
			
		case 1537:
			data = DirectMessage.parse(result);
			break;
			
		case 1542:
			data = DirectMessage.parseDefault(result);
			break;
			
		}
		// Blocks the calling thread for three seconds before reporting; an interrupt is printed
		// and delivery still goes ahead.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(!isFinished()) {
			if(data != null) sendResult(2097153, data);
			else sendError(1048583, null);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof ItemRequest)) return false;
		ItemRequest other = (ItemRequest) obj;
		if(getType() != other.getType()) return false;
		// Types 1542 and 1547 compare id directly and throw NullPointerException if it is null;
		// the paged types compare id null-safely but ignore page, so different pages of the same
		// id are equal; every other type returns false.
		switch(getType()) {
		case 1542:
		case 1547:
			return id.equals(other.id);
		case 1538:
		case 1539:
		case 1540:
		case 1541:
			if(id == null) return other.id == null;
			return id.equals(other.id);
		}
		return false;
	}

}
