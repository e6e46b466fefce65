/*
 * Routes asynchronous request results to overridable callbacks chosen by a numeric event code.
 * Senders call sendStringInt, sendPayload or sendInts, which wrap the event code (arg1), the
 * request id (arg2) and the data (obj) in an android.os.Message. Each message is tagged with one
 * of three kind constants and queued on a single handler that was built with this dispatcher.
 * dispatchMessage routes the (result, message) form to the four-argument onEvent callbacks.
 * dispatchPayload, reached through sendPayloadFrom, casts the payload to the type that code
 * expects and calls the two-argument form. Both switches list the same set of codes.
 */
package com.netease.wbhd.api;

import android.os.Handler;

import com.netease.model.Conversation;
import com.netease.model.DirectMessage;
import com.netease.model.Friendship;
import com.netease.model.ImageData;
import com.netease.model.NamedRef;
import com.netease.model.Notice;
import com.netease.model.Place;
import com.netease.model.SearchPage;
import com.netease.model.SearchResult;
import com.netease.model.Status2;
import com.netease.model.TextTag;
import com.netease.model.Trend;
import com.netease.model.UnreadCount;
import com.netease.model.User;
import com.netease.model.UserBrief;
import com.netease.model.UserCursorPage;
import com.netease.model.UserSearchResult;

/**
 * Every callback is an empty method, so a subclass overrides only the codes it cares about and
 * ignores the rest. One instance owns one handler, and every message it sends comes back to that
 * same instance.
 */
public class MessageDispatcher {
	
	/**
	 * Kind tag for sendStringInt messages, whose obj is an Object[] holding the error string first
	 * and the boxed result second.
	 */
	private static final int TYPE_START = 1;
	/**
	 * Kind tag for sendPayload messages, whose obj is the raw payload that dispatchPayload later
	 * casts.
	 */
	private static final int TYPE_STOP = 2;
	/**
	 * Kind tag for sendInts messages, whose obj is an int[] of exactly two values in send order.
	 */
	private static final int TYPE_ERROR = 3;
	
	/**
	 * Created in the field initializer and given this dispatcher, so messages it receives can be
	 * routed back here. sendToTarget only enqueues a message, so each callback runs later on the
	 * thread of this handler's Looper, not on the thread that called a send method.
	 */
	Handler handler = new MessageHandler(this);

	
	/**
	 * Package-private and final, so subclasses cannot change the routing and only same-package
	 * code can call it. There is no default branch, so a code that is not listed, such as 259 or
	 * 270, matches no case and is dropped without any callback or error. Adding an event code
	 * takes a case here, a case in dispatchPayload and both callback overloads, or one of the two
	 * paths will silently ignore it.
	 */
	final void dispatchMessage(int what, int id, int result, String err) {
        switch (what) {
        case 1: this.onEvent1(id, result, err); break;
        case 4: this.onEvent4(id, result, err); break;
        case 5: this.onEvent5(id, result, err); break;
        case 257: this.onEvent257(id, result, err); break;
        case 258: this.onEvent258(id, result, err); break;
        case 260: this.onEvent260(id, result, err); break;
        case 261: this.onEvent261(id, result, err); break;
        case 262: this.onEvent262(id, result, err); break;
        case 264: this.onEvent264(id, result, err); break;
        case 265: this.onEvent265(id, result, err); break;
        case 266: this.onEvent266(id, result, err); break;
        case 267: this.onEvent267(id, result, err); break;
        case 268: this.onEvent268(id, result, err); break;
        case 269: this.onEvent269(id, result, err); break;
        case 271: this.onEvent271(id, result, err); break;
        case 272: this.onEvent272(id, result, err); break;
        case 273: this.onEvent273(id, result, err); break;
        case 274: this.onEvent274(id, result, err); break;
        case 275: this.onEvent275(id, result, err); break;
        case 276: this.onEvent276(id, result, err); break;
        case 277: this.onEvent277(id, result, err); break;
        case 278: this.onEvent278(id, result, err); break;
        // Unlike the payload switch, every branch here has the same signature, so a wrong code
        // reaches the wrong callback without any cast failure to reveal the mistake.
        case 513: this.onEvent513(id, result, err); break;
        case 514: this.onEvent514(id, result, err); break;
        case 515: this.onEvent515(id, result, err); break;
        case 516: this.onEvent516(id, result, err); break;
        case 517: this.onEvent517(id, result, err); break;
        case 518: this.onEvent518(id, result, err); break;
        case 519: this.onEvent519(id, result, err); break;
        case 520: this.onEvent520(id, result, err); break;
        case 521: this.onEvent521(id, result, err); break;
        case 522: this.onEvent522(id, result, err); break;
        case 523: this.onEvent523(id, result, err); break;
        case 769: this.onEvent769(id, result, err); break;
        case 770: this.onEvent770(id, result, err); break;
        case 771: this.onEvent771(id, result, err); break;
        case 772: this.onEvent772(id, result, err); break;
        case 773: this.onEvent773(id, result, err); break;
        case 774: this.onEvent774(id, result, err); break;
        case 775: this.onEvent775(id, result, err); break;
        case 776: this.onEvent776(id, result, err); break;
        case 777: this.onEvent777(id, result, err); break;
        // 928 sits alone between the 777 run and the 1025 run. The listed codes otherwise fall in
        // short runs that start just above multiples of 256 (257, 513, 769, 1025 and so on), with
        // single codes such as 4356 and 6145 in between.
        case 928: this.onEvent928(id, result, err); break;
        case 1025: this.onEvent1025(id, result, err); break;
        case 1026: this.onEvent1026(id, result, err); break;
        case 1027: this.onEvent1027(id, result, err); break;
        case 1281: this.onEvent1281(id, result, err); break;
        case 1282: this.onEvent1282(id, result, err); break;
        case 1283: this.onEvent1283(id, result, err); break;
        case 1284: this.onEvent1284(id, result, err); break;
        case 1285: this.onEvent1285(id, result, err); break;
        case 1537: this.onEvent1537(id, result, err); break;
        case 1538: this.onEvent1538(id, result, err); break;
        case 1539: this.onEvent1539(id, result, err); break;
        case 1540: this.onEvent1540(id, result, err); break;
        case 1541: this.onEvent1541(id, result, err); break;
        case 1542: this.onEvent1542(id, result, err); break;
        case 1543: this.onEvent1543(id, result, err); break;
        case 1544: this.onEvent1544(id, result, err); break;
        case 1545: this.onEvent1545(id, result, err); break;
        case 1546: this.onEvent1546(id, result, err); break;
        case 1547: this.onEvent1547(id, result, err); break;
        case 1793: this.onEvent1793(id, result, err); break;
        case 1794: this.onEvent1794(id, result, err); break;
        case 1795: this.onEvent1795(id, result, err); break;
        case 1796: this.onEvent1796(id, result, err); break;
        case 1797: this.onEvent1797(id, result, err); break;
        case 1798: this.onEvent1798(id, result, err); break;
        case 2049: this.onEvent2049(id, result, err); break;
        case 2050: this.onEvent2050(id, result, err); break;
        case 2051: this.onEvent2051(id, result, err); break;
        case 2052: this.onEvent2052(id, result, err); break;
        case 2305: this.onEvent2305(id, result, err); break;
        case 2306: this.onEvent2306(id, result, err); break;
        case 2307: this.onEvent2307(id, result, err); break;
        case 2308: this.onEvent2308(id, result, err); break;
        case 2309: this.onEvent2309(id, result, err); break;
        case 4097: this.onEvent4097(id, result, err); break;
        case 4098: this.onEvent4098(id, result, err); break;
        case 4099: this.onEvent4099(id, result, err); break;
        case 4100: this.onEvent4100(id, result, err); break;
        case 4101: this.onEvent4101(id, result, err); break;
        case 4102: this.onEvent4102(id, result, err); break;
        case 4103: this.onEvent4103(id, result, err); break;
        case 4104: this.onEvent4104(id, result, err); break;
        case 4105: this.onEvent4105(id, result, err); break;
        case 4356: this.onEvent4356(id, result, err); break;
        case 4865: this.onEvent4865(id, result, err); break;
        case 4866: this.onEvent4866(id, result, err); break;
        case 4867: this.onEvent4867(id, result, err); break;
        case 5121: this.onEvent5121(id, result, err); break;
        case 5377: this.onEvent5377(id, result, err); break;
        case 5633: this.onEvent5633(id, result, err); break;
        case 5889: this.onEvent5889(id, result, err); break;
        case 5890: this.onEvent5890(id, result, err); break;
        // 6145 is the highest code handled. Anything above it falls through both switches
        // unnoticed.
        case 6145: this.onEvent6145(id, result, err); break;
        }
    }

	/**
	 * Each cast is checked only when the message is handled. A payload whose runtime type differs
	 * from the cast for its code throws ClassCastException on the handler's thread before any
	 * callback runs. A null payload passes every reference cast, so each payload callback can
	 * receive null. For example, sendPayload(769, 7, user) ends in onEvent769(7, user), but
	 * sending a User[] for 769 throws at this cast.
	 */
	private void dispatchPayload(int what, int id, Object payload) {
        switch (what) {
        // Code 1 has an id-only callback, so whatever payload was sent with it is discarded.
        case 1: this.onEvent1(id); break;
        case 4: this.onEvent4(id, (String)payload); break;
        case 5: this.onEvent5(id, (ImageData)payload); break;
        // Codes 257 through 278 all expect a Status2[]. Because Java arrays are covariant, an
        // array whose element type is a Status2 subclass also passes, but a plain Object[] holding
        // Status2 elements does not.
        case 257: this.onEvent257(id, (Status2[]) payload); break;
        case 258: this.onEvent258(id, (Status2[]) payload); break;
        case 260: this.onEvent260(id, (Status2[]) payload); break;
        case 261: this.onEvent261(id, (Status2[]) payload); break;
        case 262: this.onEvent262(id, (Status2[]) payload); break;
        case 264: this.onEvent264(id, (Status2[]) payload); break;
        case 265: this.onEvent265(id, (Status2[]) payload); break;
        case 266: this.onEvent266(id, (Status2[]) payload); break;
        case 267: this.onEvent267(id, (Status2[]) payload); break;
        case 268: this.onEvent268(id, (Status2[]) payload); break;
        case 269: this.onEvent269(id, (Status2[]) payload); break;
        case 271: this.onEvent271(id, (Status2[]) payload); break;
        case 272: this.onEvent272(id, (Status2[]) payload); break;
        case 273: this.onEvent273(id, (Status2[]) payload); break;
        case 274: this.onEvent274(id, (Status2[]) payload); break;
        case 275: this.onEvent275(id, (Status2[]) payload); break;
        case 276: this.onEvent276(id, (Status2[]) payload); break;
        case 277: this.onEvent277(id, (Status2[]) payload); break;
        case 278: this.onEvent278(id, (Status2[]) payload); break;
        // From 513 onward the payload type varies within the block: a single Status2, a Status2
        // array, the users who retweeted for 517, or a String for 518. Check the case before sending.
        case 513: this.onEvent513(id, (Status2) payload); break;
        case 514: this.onEvent514(id, (Status2) payload); break;
        case 515: this.onEvent515(id, (Status2) payload); break;
        case 516: this.onEvent516(id, (Status2) payload); break;
        case 517: this.onEvent517(id, (User[]) payload); break;
        case 518: this.onEvent518(id, (String) payload); break;
        case 519: this.onEvent519(id, (Status2[]) payload); break;
        case 520: this.onEvent520(id, (Status2[]) payload); break;
        case 521: this.onEvent521(id, (Status2) payload); break;
        case 522: this.onEvent522(id, (Status2[]) payload); break;
        case 523: this.onEvent523(id, (Status2[]) payload); break;
        // This run mixes shapes: a single User for 769, a UserCursorPage for 770, 771 and 773, a
        // User[] for 772, a String[] for 774, UserBrief[] for 775 and 776, and NamedRef[] for 777.
        // Each sender has to match its own code exactly.
        case 769: this.onEvent769(id, (User) payload); break;
        case 770: this.onEvent770(id, (UserCursorPage) payload); break;
        case 771: this.onEvent771(id, (UserCursorPage) payload); break;
        case 772: this.onEvent772(id, (User[]) payload); break;
        case 773: this.onEvent773(id, (UserCursorPage) payload); break;
        case 774: this.onEvent774(id, (String[]) payload); break;
        case 775: this.onEvent775(id, (UserBrief[]) payload); break;
        case 776: this.onEvent776(id, (UserBrief[]) payload); break;
        case 777: this.onEvent777(id, (NamedRef[]) payload); break;
        // 928 shares the NamedRef[] payload type with 777 even though its code lies outside that
        // run.
        case 928: this.onEvent928(id, (NamedRef[]) payload); break;
        case 1025: this.onEvent1025(id, (User) payload); break;
        case 1026: this.onEvent1026(id, (User) payload); break;
        case 1027: this.onEvent1027(id, (Friendship) payload); break;
        case 1281: this.onEvent1281(id, (Status2[]) payload); break;
        case 1282: this.onEvent1282(id, (Status2[]) payload); break;
        case 1283: this.onEvent1283(id, (Status2[]) payload); break;
        case 1284: this.onEvent1284(id, (Status2[]) payload); break;
        case 1285: this.onEvent1285(id, (Status2[]) payload); break;
        // Within the 1537–1547 run, 1537 and 1542 take a single DirectMessage and 1547 takes a
        // single Conversation. The others take arrays, so a lone message sent for an array code
        // fails the cast.
        case 1537: this.onEvent1537(id, (DirectMessage) payload); break;
        case 1538: this.onEvent1538(id, (DirectMessage[]) payload); break;
        case 1539: this.onEvent1539(id, (DirectMessage[]) payload); break;
        case 1540: this.onEvent1540(id, (DirectMessage[]) payload); break;
        case 1541: this.onEvent1541(id, (DirectMessage[]) payload); break;
        case 1542: this.onEvent1542(id, (DirectMessage) payload); break;
        case 1543: this.onEvent1543(id, (Conversation[]) payload); break;
        case 1544: this.onEvent1544(id, (Conversation[]) payload); break;
        case 1545: this.onEvent1545(id, (DirectMessage[]) payload); break;
        case 1546: this.onEvent1546(id, (DirectMessage[]) payload); break;
        case 1547: this.onEvent1547(id, (Conversation) payload); break;
        case 1793: this.onEvent1793(id, (User) payload); break;
        case 1794: this.onEvent1794(id, (UnreadCount) payload); break;
        // The id of the activated account.
        case 1795: this.onEvent1795(id, (String) payload); break;
        case 1796: this.onEvent1796(id, (User) payload); break;
        case 1797: this.onEvent1797(id, (User) payload); break;
        case 1798: this.onEvent1798(id, (User) payload); break;
        case 2049: this.onEvent2049(id, (Status2[]) payload); break;
        case 2050: this.onEvent2050(id, (Status2[]) payload); break;
        case 2051: this.onEvent2051(id, (Status2) payload); break;
        case 2052: this.onEvent2052(id, (Status2) payload); break;
        case 2305: this.onEvent2305(id, (User) payload); break;
        case 2306: this.onEvent2306(id, (User) payload); break;
        case 2307: this.onEvent2307(id, (User) payload); break;
        case 2308: this.onEvent2308(id, (User[]) payload); break;
        // The only primitive-array payload: a long[] passes, but a Long[] or a List of ids throws
        // ClassCastException.
        case 2309: this.onEvent2309(id, (long[]) payload); break;
        // Codes 4097 through 4105 each use a different type. 4101 wants a Place[] while 4103 wants
        // a single Place, so the two are not interchangeable.
        case 4097: this.onEvent4097(id, (SearchPage) payload); break;
        case 4098: this.onEvent4098(id, (UserSearchResult) payload); break;
        case 4099: this.onEvent4099(id, (String[]) payload); break;
        case 4100: this.onEvent4100(id, (User[]) payload); break;
        case 4101: this.onEvent4101(id, (Place[]) payload); break;
        case 4102: this.onEvent4102(id, (Trend[]) payload); break;
        case 4103: this.onEvent4103(id, (Place) payload); break;
        case 4104: this.onEvent4104(id, (SearchResult) payload); break;
        case 4105: this.onEvent4105(id, (TextTag[]) payload); break;
        case 4356: this.onEvent4356(id, (String) payload); break;
        case 4865: this.onEvent4865(id, (String[]) payload); break;
        // Like code 1, 4866 calls an id-only callback and drops the payload.
        case 4866: this.onEvent4866(id); break;
        case 4867: this.onEvent4867(id, (User[]) payload); break;
        case 5121: this.onEvent5121(id, (String) payload); break;
        case 5377: this.onEvent5377(id, (Notice[]) payload); break;
        case 5633: this.onEvent5633(id, (String) payload); break;
        case 5889: this.onEvent5889(id, (String) payload); break;
        case 5890: this.onEvent5890(id, (String) payload); break;
        // No default branch here either, so an unknown code with any payload is ignored without a
        // cast.
        case 6145: this.onEvent6145(id, (String) payload); break;
        }
    }
    
 	// Callbacks taking a result code and a message; empty unless overridden.
 	public void onEvent1(int id, int result, String err){}
 	/**
 	 * These overloads are declared out of numeric order, so look them up by code rather than by
 	 * position. Java picks an overload by parameter list, so the (int, int, String) failure form
 	 * never clashes with the payload form of the same code. This holds even for codes like 4, 518
 	 * and 1795, whose payload form also takes a String.
 	 */
 	public void onEvent1025(int id, int result, String err){}
 	public void onEvent1026(int id, int result, String err){}
 	public void onEvent1027(int id, int result, String err){}
 	public void onEvent928(int id, int result, String err){}
 	public void onEvent257(int id, int result, String err){}
 	public void onEvent258(int id, int result, String err){}
 	public void onEvent260(int id, int result, String err){}
 	public void onEvent261(int id, int result, String err){}
 	public void onEvent269(int id, int result, String err){}
 	public void onEvent262(int id, int result, String err){}
 	public void onEvent1793(int id, int result, String err){}
 	public void onEvent1794(int id, int result, String err){}
 	public void onEvent1795(int id, int result, String err){}
 	public void onEvent1281(int id, int result, String err){}
 	public void onEvent1282(int id, int result, String err){}
 	public void onEvent1283(int id, int result, String err){}
 	public void onEvent1284(int id, int result, String err){}
 	public void onEvent1285(int id, int result, String err){}
 	public void onEvent1538(int id, int result, String err){}
 	public void onEvent1539(int id, int result, String err){}
 	public void onEvent1540(int id, int result, String err){}
 	public void onEvent1541(int id, int result, String err){}
 	public void onEvent1542(int id, int result, String err){}
 	public void onEvent1543(int id, int result, String err){}
 	public void onEvent1544(int id, int result, String err){}
 	public void onEvent1545(int id, int result, String err){}
 	public void onEvent1546(int id, int result, String err){}
 	public void onEvent1547(int id, int result, String err){}
 	public void onEvent264(int id, int result, String err){}
 	public void onEvent265(int id, int result, String err){}
 	public void onEvent266(int id, int result, String err){}
 	public void onEvent267(int id, int result, String err){}
 	public void onEvent268(int id, int result, String err){}
 	public void onEvent1796(int id, int result, String err){}
 	public void onEvent1797(int id, int result, String err){}
 	public void onEvent1798(int id, int result, String err){}
 	public void onEvent2305(int id, int result, String err){}
 	public void onEvent2306(int id, int result, String err){}
 	public void onEvent2307(int id, int result, String err){}
 	public void onEvent2308(int id, int result, String err){}
 	public void onEvent2309(int id, int result, String err){}
 	public void onEvent4097(int id, int result, String err){}
 	public void onEvent4098(int id, int result, String err){}
 	public void onEvent4099(int id, int result, String err){}
 	public void onEvent4100(int id, int result, String err){}
 	public void onEvent4101(int id, int result, String err){}
 	public void onEvent4102(int id, int result, String err){}
 	public void onEvent4103(int id, int result, String err){}
 	public void onEvent4104(int id, int result, String err){}
 	public void onEvent4105(int id, int result, String err){}
 	public void onEvent4865(int id, int result, String err){}
 	/**
 	 * Code 4866 has this result-and-message form even though its payload form carries only the id.
 	 */
 	public void onEvent4866(int id, int result, String err) {}
 	public void onEvent5377(int id, int result, String err) {}
 	public void onEvent4867(int id, int result, String err){}
 	public void onEvent513(int id, int result, String err){}
 	public void onEvent514(int id, int result, String err){}
 	public void onEvent515(int id, int result, String err){}
 	public void onEvent516(int id, int result, String err){}
 	public void onEvent517(int id, int result, String err){}
 	public void onEvent518(int id, int result, String err){}
 	public void onEvent519(int id, int result, String err){}
 	public void onEvent520(int id, int result, String err){}
 	public void onEvent521(int id, int result, String err){}
 	public void onEvent522(int id, int result, String err){}
 	public void onEvent523(int id, int result, String err){}
 	public void onEvent769(int id, int result, String err){}
 	public void onEvent770(int id, int result, String err){}
 	public void onEvent771(int id, int result, String err){}
 	public void onEvent772(int id, int result, String err){}
 	public void onEvent773(int id, int result, String err){}
 	public void onEvent774(int id, int result, String err){}
 	public void onEvent775(int id, int result, String err){}
 	public void onEvent776(int id, int result, String err){}
 	public void onEvent777(int id, int result, String err){}
 	public void onEvent2049(int id, int result, String err){}
 	public void onEvent2050(int id, int result, String err){}
 	public void onEvent2051(int id, int result, String err){}
 	public void onEvent2052(int id, int result, String err){}
 	public void onEvent1537(int id, int result, String err){}
 	public void onEvent4356(int id, int result, String err){}
 	public void onEvent5890(int id, int result, String err){}
 	public void onEvent5121(int id, int result, String err){}
 	public void onEvent5633(int id, int result, String err){}
 	public void onEvent5889(int id, int result, String err){}
 	public void onEvent6145(int id, int result, String err){}
 	public void onEvent5(int id, int result, String err){}
 	/**
 	 * Calling onEvent4(id, "text") binds to the payload form below, while onEvent4(id, code,
 	 * "text") binds to this form. Callers must supply the int to reach this one.
 	 */
 	public void onEvent4(int id, int result, String err){}
 	public void onEvent273(int id, int result, String err){}
 	public void onEvent271(int id, int result, String err){}
 	public void onEvent276(int id, int result, String err){}
 	public void onEvent272(int id, int result, String err){}
 	public void onEvent274(int id, int result, String err){}
 	public void onEvent275(int id, int result, String err){}
 	public void onEvent277(int id, int result, String err){}
 	public void onEvent278(int id, int result, String err){}
 	
 	// Callbacks taking the delivered payload; empty unless overridden.
 	public void onEvent1(int id){}
 	public void onEvent4(int id, String value){}
 	public void onEvent5(int id, ImageData image){}
 	public void onEvent257(int id, Status2[] statuses){}
 	public void onEvent258(int id, Status2[] statuses){}
 	public void onEvent260(int id, Status2[] statuses){}
 	public void onEvent261(int id, Status2[] statuses){}
 	public void onEvent262(int id, Status2[] statuses){}
 	public void onEvent264(int id, Status2[] statuses){}
 	public void onEvent265(int id, Status2[] statuses){}
 	public void onEvent266(int id, Status2[] statuses){}
 	public void onEvent267(int id, Status2[] statuses){}
 	public void onEvent268(int id, Status2[] statuses){}
 	public void onEvent269(int id, Status2[] statuses){}
 	public void onEvent271(int id, Status2[] statuses){}
 	public void onEvent272(int id, Status2[] statuses){}
 	public void onEvent273(int id, Status2[] statuses){}
 	public void onEvent274(int id, Status2[] statuses){}
 	public void onEvent275(int id, Status2[] statuses){}
 	public void onEvent276(int id, Status2[] statuses){}
 	public void onEvent277(int id, Status2[] statuses){}
 	public void onEvent278(int id, Status2[] statuses){}
 	public void onEvent513(int id, Status2 status){}
 	public void onEvent514(int id, Status2 status){}
 	public void onEvent515(int id, Status2 status){}
 	public void onEvent516(int id, Status2 status){}
 	public void onEvent517(int id, User[] users){}
 	public void onEvent518(int id, String value){}
 	public void onEvent519(int id, Status2[] statuses){}
 	public void onEvent520(int id, Status2[] statuses){}
 	public void onEvent521(int id, Status2 status){}
 	public void onEvent522(int id, Status2[] statuses){}
 	public void onEvent523(int id, Status2[] statuses){}
 	public void onEvent769(int id, User user){}
 	public void onEvent770(int id, UserCursorPage page){}
 	public void onEvent771(int id, UserCursorPage page){}
 	public void onEvent772(int id, User[] users){}
 	public void onEvent773(int id, UserCursorPage page){}
 	public void onEvent774(int id, String[] values){}
 	public void onEvent775(int id, UserBrief[] users){}
 	public void onEvent776(int id, UserBrief[] users){}
 	public void onEvent777(int id, NamedRef[] refs){}
 	public void onEvent928(int id, NamedRef[] refs){}
 	public void onEvent1025(int id, User user){}
 	public void onEvent1026(int id, User user){}
 	public void onEvent1027(int id, Friendship friendship){}
 	public void onEvent1281(int id, Status2[] statuses){}
 	public void onEvent1282(int id, Status2[] statuses){}
 	public void onEvent1283(int id, Status2[] statuses){}
 	public void onEvent1284(int id, Status2[] statuses){}
 	public void onEvent1285(int id, Status2[] statuses){}
 	public void onEvent1537(int id, DirectMessage message){}
 	public void onEvent1538(int id, DirectMessage[] messages){}
 	public void onEvent1539(int id, DirectMessage[] messages){}
 	public void onEvent1540(int id, DirectMessage[] messages){}
 	public void onEvent1541(int id, DirectMessage[] messages){}
 	public void onEvent1542(int id, DirectMessage message){}
 	public void onEvent1543(int id, Conversation[] conversations){}
 	public void onEvent1544(int id, Conversation[] conversations){}
 	public void onEvent1545(int id, DirectMessage[] messages){}
 	public void onEvent1546(int id, DirectMessage[] messages){}
 	public void onEvent1547(int id, Conversation conversation){}
 	public void onEvent1793(int id, User user){}
 	public void onEvent1794(int id, UnreadCount unreadCount){}
 	public void onEvent1795(int id, String value){}
 	public void onEvent1796(int id, User user){}
 	public void onEvent1797(int id, User user){}
 	public void onEvent1798(int id, User user){}
 	public void onEvent2049(int id, Status2[] statuses){}
 	public void onEvent2050(int id, Status2[] statuses){}
 	public void onEvent2051(int id, Status2 status){}
 	public void onEvent2052(int id, Status2 status){}
 	public void onEvent2305(int id, User user){}
 	public void onEvent2306(int id, User user){}
 	public void onEvent2307(int id, User user){}
 	public void onEvent2308(int id, User[] users){}
 	/**
 	 * Receives the long[] passed by case 2309 unchanged. The array is the sender's own object, so
 	 * changes made here are visible to any code still holding it.
 	 */
 	public void onEvent2309(int id, long[] ids){}
 	public void onEvent4097(int id, SearchPage page){}
 	public void onEvent4098(int id, UserSearchResult result){}
 	public void onEvent4099(int id, String[] values){}
 	public void onEvent4100(int id, User[] users){}
 	public void onEvent4101(int id, Place[] places){}
 	public void onEvent4102(int id, Trend[] trends){}
 	public void onEvent4103(int id, Place place){}
 	public void onEvent4104(int id, SearchResult result){}
 	public void onEvent4105(int id, TextTag[] tags){}
 	public void onEvent4356(int id, String value){}
 	public void onEvent4865(int id, String[] values){}
 	/**
 	 * Only the request id arrives here; dispatchPayload discards any payload sent with code 4866.
 	 */
 	public void onEvent4866(int id){}
 	public void onEvent4867(int id, User[] users){}
 	public void onEvent5121(int id, String value){}
 	public void onEvent5377(int id, Notice[] notices){}
 	public void onEvent5633(int id, String value){}
 	public void onEvent5889(int id, String value){}
 	public void onEvent5890(int id, String value){}
 	public void onEvent6145(int id, String value){}
 	
	/**
	 * Packs the error string and the boxed result into one Object[] in that order, because a
	 * Message carries only two int arguments and those already hold the event code and the request
	 * id. For example, sendStringInt(769, 3, 2, "x") queues a message with what TYPE_START, arg1
	 * 769, arg2 3 and obj {"x", 2}. obtainMessage draws from the Message pool, and the call
	 * returns before any callback runs.
	 */
	public void sendStringInt(int what, int id, int result, String err) {
        handler.obtainMessage(TYPE_START, what, id,
                new Object[] { err, Integer.valueOf(result) }).sendToTarget();
    }
	
	/**
	 * The payload object is queued as it is, and its runtime type must match the cast that
	 * dispatchPayload applies for this event code. A mismatch is not caught here. It only surfaces
	 * as a ClassCastException later, when the handler processes the message.
	 */
	public void sendPayload(int what, int id, Object payload) {
        handler.obtainMessage(TYPE_STOP, what, id, payload).sendToTarget();
    }
	
	/**
	 * The two ints travel as a new two-element array in the order given: result first, status
	 * second. Whoever reads the array relies on that order.
	 */
	public void sendInts(int what, int id, int result, int status) {
	    handler.obtainMessage(TYPE_ERROR, what, id,
	            new int[] { result, status }).sendToTarget();
	}
	
	public void sendInt(int what, int id, int result) {
    }

	/**
	 * Lets the handler deliver a payload message through the private dispatchPayload.
	 */
	static void sendPayloadFrom(MessageDispatcher dispatcher, int what, int id, Object payload) {
		// Forwards straight to dispatchPayload without checking the code or the payload type. It
		// is static and package-visible so same-package code can reach that private method.
		// Calling it directly, instead of going through sendPayload, runs the callback at once on
		// the calling thread rather than queueing it on the handler.
		dispatcher.dispatchPayload(what, id, payload);
	}

	/**
	 * Progress of request id, from a sendInts message: the two values in the order sent (for an
	 * upload, bytes sent and the whole size). Empty unless overridden.
	 */
	public void onIndexChanged(int id, int total, int pos) {
	}
}
