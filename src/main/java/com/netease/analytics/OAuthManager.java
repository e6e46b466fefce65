/*
 * Builds and queues network transactions behind one shared manager. Each submit method gets a
 * CallbackTransaction from a factory bound to the shared requestQueue, attaches the caller's
 * listener through enqueueWithCallback, and returns the transaction's sequence number, which
 * removeRequest can later use to cancel it. Plain Request objects skip the queue and go to the
 * tokenCache pool, while the login statistics request from sendLoginLog goes to callbackHandler.
 * login, startLogin, reset and stop manage a single held login transaction and the ready and
 * stopped flags, and setSession, saveUserInfo and updateSession write account data into the
 * AnalyticsContext. fetchAccessToken trades two stored tags for a token pair over a direct HTTP
 * call and installs the pair in ChannelManager.
 */
package com.netease.analytics;

import com.netease.framework.request.Request;
import com.netease.framework.request.RequestPool;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.transaction2.TransactionListener;
import com.netease.message.KeyDecoder;
import com.netease.message.StringUtil;
import com.netease.message.oauth.ChannelManager;
import com.netease.model.User;
import com.netease.transaction.BaseTransaction;
import com.netease.transaction.BlogTransaction;
import com.netease.transaction.CacheListOp;
import com.netease.transaction.CacheOperation;
import com.netease.transaction.CacheSingleOp;
import com.netease.transaction.CautionTransaction;
import com.netease.transaction.CheckUpdateTransaction;
import com.netease.transaction.ContentRequest;
import com.netease.transaction.DataTransaction;
import com.netease.transaction.ItemRequest;
import com.netease.transaction.ListTransaction;
import com.netease.transaction.LocationTransaction;
import com.netease.transaction.MobCallbackOp;
import com.netease.transaction.OAuthTransaction;
import com.netease.transaction.SessionTransaction;
import com.netease.transaction.SimpleTransaction;
import com.netease.transaction.SwitchTransaction;
import com.netease.transaction.TimedCacheRequest;
import com.netease.net.HttpConnection;
import com.netease.net.http.ConnectionFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reached through getInstance. The private constructor hands both the queue and the tokenCache
 * pool to a RequestDispatcher and installs it as the queue's listener.
 */
public class OAuthManager {
   /**
    * Created lazily by getInstance and set back to null by clearState, so the next getInstance
    * after clearState builds a fresh manager with a new queue and new pools.
    */
   static OAuthManager instance;
   /**
    * Same value as the literal 30 that the submit methods put in place of a missing count.
    */
   public static final int DEFAULT_LIMIT = 30;
   /**
    * Set by setSession and null until then. saveUserInfo, sendLoginLog and updateSession check it
    * for null, but fetchAccessToken reads it without a check.
    */
   AnalyticsContext session;
   /**
    * Every factory call receives this engine. containsRequest, cancelRequestsById,
    * hasRequestOfType and reset all scan its pending vector.
    */
   TransactionEngine requestQueue = new TransactionEngine();
   /**
    * Holds raw Request objects sent by enqueue(Request), apart from the transaction queue.
    * clearState empties it.
    */
   RequestPool tokenCache = new RequestPool();


   private OAuthManager() {
         super();
         // The dispatcher gets the same queue and pool this manager uses. Making it the queue's
         // listener lets it see the queue's events together with the pool.
         RequestDispatcher dispatcher = new RequestDispatcher(this.requestQueue, this.tokenCache);
         this.requestQueue.setListener(dispatcher);
         // A new manager starts not stopped and ready. login clears ready, and only reset or a new
         // manager sets it again.
         this.stopped = false;
         this.ready = true;
   }

   public static OAuthManager getInstance() {
         // The first call builds the manager. After clearState nulls the field, the next call
         // builds another one instead of returning the old one.
         if(instance == null) {
               instance = new OAuthManager();
         }

         return instance;
   }

   /**
    * The given request is only a probe to compare against, and it is never submitted here. Only
    * pending BaseTransaction entries are compared, using their equals method; pending transactions
    * of other kinds are skipped. Returns at the first match, or false for an empty pending list.
    */
   private boolean containsRequest(CallbackTransaction request) {
         Enumeration pending = this.requestQueue.getPending().elements();

         while(pending.hasMoreElements()) {
               Transaction transaction = (Transaction)pending.nextElement();
               if(transaction instanceof BaseTransaction && transaction.equals(request)) {
                     return true;
               }
         }

         return false;
   }

   /**
    * Called only from reset, as its last step, so the session-end report follows the cancellations
    * and the cache clear.
    */
   private void releaseResources() {
         AnalyticsReporter.getInstance().reportSessionEnd();
   }

   /**
    * The four integers go unchanged to LocationTransaction.createGsm. submitAltQuery takes the
    * same arguments but uses createCdma.
    */
   public short submitQuery(int first, int second, int third, int fourth, TransactionListener listener) {
         CallbackTransaction request = LocationTransaction.createGsm(this.requestQueue, first, second, third, fourth);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitPaged(int value, int count, TransactionListener listener) {
         // A count of zero or below falls back to 30. For example, submitPaged(5, 0, l) builds
         // CacheOperation.createRange(5, 30, queue), while a count of 12 is passed on as 12.
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheOperation.createRange(value, count, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitById(int value, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createCount(value, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * The returned short is the handle that removeRequest(short) takes to cancel this transaction.
    * It is read after submit, so it reflects the transaction's state once queued.
    */
   public short enqueue(Transaction transaction) {
         this.requestQueue.submit(transaction);
         return transaction.getSequence();
   }

   /**
    * A plain HTTP request goes straight to the tokenCache pool, not through the queue; its own
    * listener hears the outcome.
    */
   public void enqueue(Request request) {
         this.tokenCache.send(request);
   }

   /**
    * The listener is attached before submission, so it is already in place when the queue handles
    * the transaction. submitGetByName repeats these same two steps inline instead of calling here.
    */
   protected short enqueueWithCallback(CallbackTransaction transaction, TransactionListener listener) {
         transaction.setListener(listener);
         return this.enqueue(transaction);
   }

   public short submitDefault(TransactionListener listener) {
         CallbackTransaction request = DataTransaction.create(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitWithList(TransactionListener listener, String name, Vector list) {
         CallbackTransaction request = ListTransaction.create(this.requestQueue, name, list);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Same fallback of zero or negative counts to 30. name and value are passed through to
    * ContentRequest.forQuery unchanged.
    */
   public short submitNamed(String name, int value, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = ContentRequest.forQuery(this.requestQueue, name, value, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitNamedPage(String name, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newSimple(this.requestQueue, count, name);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * type is the only argument besides name and count. After the fallback, a count of -3 becomes
    * 30 before it reaches BlogTransaction.newWithContent.
    */
   public short submitNamedWithType(String name, int count, String type, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = BlogTransaction.newWithContent(this.requestQueue, name, count, type);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Unlike its neighbours, count gets no fallback here, so a zero or negative value reaches
    * newKeyedPage as given, together with the extra int value.
    */
   public short submitFullA(String name, int count, String first, String second, int value, TransactionListener listener) {
         CallbackTransaction request = CacheListOp.newKeyedPage(this.requestQueue, name, count, first, second, value);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDetailed(String name, int count, String first, String second, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newKeyed(this.requestQueue, name, count, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Only a negative count is replaced by 30 here. A count of exactly zero passes through to
    * forItemSorted unchanged.
    */
   public short submitTriple(String name, int count, String first, String second, String third, TransactionListener listener) {
         if(count < 0) {
               count = 30;
         }

         CallbackTransaction request = ItemRequest.forItemSorted(this.requestQueue, name, count, first, second, third);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCaution(String name, TransactionListener listener) {
         CallbackTransaction request = CautionTransaction.create(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Note the argument order: count comes before the two strings in the factory call, and the flag
    * given to newPairFlagPage is always false.
    */
   public short submitPair(String first, String second, int count, int value, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newPairFlagPage(this.requestQueue, count, first, second, false, value);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * This is the one paired request here whose flag the caller chooses. After the count fallback,
    * it goes with value and extra to CacheOperation.createFlagged, which takes the queue last.
    */
   public short submitPairFlagged(String first, String second, int value, int count, boolean flag, String extra, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheOperation.createFlagged(first, second, value, count, flag, extra, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Same as submitPair but without the int value. The factory newPairFlag also gets a fixed false
    * flag.
    */
   public short submitPairPaged(String first, String second, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newPairFlag(this.requestQueue, count, first, second, false);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitPairDefault(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CautionTransaction.create(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * No count fallback here. submitCountTriple uses the same factory with the count fixed to 30.
    */
   public short submitTripleCount(String first, String second, String third, int count, TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forKeyedQuery(this.requestQueue, count, first, second, third);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitTripleDefault(String first, String second, String third, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairExtraA(this.requestQueue, first, second, third);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * The factory takes the strings in a different order from this method: first, second and third,
    * then the count, then fourth and fifth, and finally a fixed false flag.
    */
   public short submitFiveCount(String first, String second, String third, String fourth, String fifth, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newTripleFlag(this.requestQueue, first, second, third, count, fourth, fifth, false);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitFiveDefault(String first, String second, String third, String fourth, String fifth, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createFive(first, second, third, fourth, fifth, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Eight strings go straight to CautionTransaction.create, the same factory used with one
    * argument in submitCaution and with two in submitPairDefault.
    */
   public short submitCautionFull(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, TransactionListener listener) {
         CallbackTransaction request = CautionTransaction.create(this.requestQueue, first, second, third, fourth, fifth, sixth, seventh, eighth);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Returns nothing, so the caller never sees the sequence number and cannot pass it to
    * removeRequest. The transaction can still be cancelled through cancelRequestsById, or through
    * reset.
    */
   public void submitQuad(String first, String second, String third, String fourth, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createQuad(this.requestQueue, first, second, third, fourth);
         this.enqueueWithCallback(request, listener);
   }

   /**
    * Takes the upload path with a null byte array. The chain is submitFlag to submitBytes to
    * submitBytesExtended, which ends with the three trailing strings set to null.
    */
   public short submitFlag(String first, String second, String third, String fourth, boolean flag, TransactionListener listener) {
         return this.submitBytes(first, second, (byte[])null, third, fourth, flag, listener);
   }

   /**
    * Like submitFlag, but the three extra strings are passed on, so only the byte array is null.
    */
   public short submitFlagExtended(String first, String second, String third, String fourth, boolean flag, String fifth, String sixth, String seventh, TransactionListener listener) {
         return this.submitBytesExtended(first, second, (byte[])null, third, fourth, flag, fifth, sixth, seventh, listener);
   }

   /**
    * Cleared by login and set back to true only by reset and by the constructor. isReady exposes
    * it.
    */
   boolean ready;
   /**
    * Set by stop, and cleared by reset and by the constructor. isStopped exposes it.
    */
   boolean stopped;
   /**
    * The single login transaction that login creates or that startLogin builds when none is held.
    * stop drops it, so the next startLogin makes a new one.
    */
   OAuthTransaction loginRequest;
   /**
    * Stored by login so that startLogin can rebuild a login transaction later. setUserInfo
    * overwrites it with the user's email, and saveUserInfo, sendLoginLog, updateSession and
    * isLoggedIn read it.
    */
   String account;
   String password;

   /**
    * The order matters here. Credentials are stored first; then reset cancels every pending
    * BaseTransaction and clears the caches; only after that is the new login transaction built and
    * submitted, so the reset cannot cancel it. ready stays false until the next reset.
    */
   public short login(String account, String password, boolean flag, TransactionListener listener) {
         this.account = account;
         this.password = password;
         this.reset();
         OAuthTransaction request = new OAuthTransaction(this.requestQueue, account, password, flag, true);
         this.loginRequest = request;
         this.ready = false;
         return this.enqueueWithCallback(this.loginRequest, listener);
   }

   /**
    * Both booleans go unchanged to BlogTransaction.newWithFlags. submitAltByName calls this with a
    * null second string and both flags false.
    */
   public short submitBoolPair(String first, String second, boolean flag, boolean otherFlag, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newWithFlags(this.requestQueue, first, second, flag, otherFlag);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Fills the three optional trailing strings with null and delegates, so all byte uploads meet
    * in submitBytesExtended.
    */
   public short submitBytes(String first, String second, byte[] data, String third, String fourth, boolean flag, TransactionListener listener) {
         return this.submitBytesExtended(first, second, data, third, fourth, flag, (String)null, (String)null, (String)null, listener);
   }

   /**
    * data may be null, as submitFlag and submitFlagExtended pass it. Everything is forwarded
    * unchanged to BlogTransaction.newUpload.
    */
   public short submitBytesExtended(String first, String second, byte[] data, String third, String fourth, boolean flag, String fifth, String sixth, String seventh, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newUpload(this.requestQueue, first, second, data, third, fourth, flag, fifth, sixth, seventh);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitBytesOnly(String name, byte[] data, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createBlob(name, data, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * A null session only clears the field. A non-null session is also given to AnalyticsReporter,
    * and its channel and app key are passed through KeyDecoder.decode into the static
    * MicroblogApi.accessToken and accessSecret fields.
    */
   public void setSession(AnalyticsContext session) {
         this.session = session;
         if(session != null) {
               AnalyticsReporter.getInstance().setConfig(session);
               String channel = this.session.getChannel();
               String appKey = this.session.getAppKey();
               MicroblogApi.accessToken = KeyDecoder.decode(channel);
               MicroblogApi.accessSecret = KeyDecoder.decode(appKey);
         }
   }

   User userInfo;

   /**
    * When a session is set, user must be non-null, because its id is read. The id is stored under
    * the current account key, which is still null if neither login nor setUserInfo has run.
    */
   public void saveUserInfo(User user) {
         this.userInfo = user;
         if(this.session != null) {
               this.session.setValue(this.account, this.userInfo.id);
         }

   }

   /**
    * A second request pool, kept apart from tokenCache. sendLoginLog adds to it through
    * setCallbackHandler, and clearState empties it.
    */
   RequestPool callbackHandler = new RequestPool();

   public void setCallbackHandler(Request request) {
         if(this.callbackHandler != null) {
               this.callbackHandler.add(request);
         }

   }

   /**
    * Registers the caller's transaction with the queue, attaches it to the login transaction
    * through addResult, and submits that login transaction. If none is held (no login yet, or
    * after stop), one is built from the stored account and password. Repeated calls reuse the same
    * held login transaction and submit it again each time.
    */
   public void startLogin(CallbackTransaction transaction) {
         this.requestQueue.register(transaction);
         if(this.loginRequest == null) {
               OAuthTransaction request = new OAuthTransaction(this.requestQueue, this.account, this.password, true, false);
               this.loginRequest = request;
         }

         this.loginRequest.addResult(transaction);
         this.enqueue(this.loginRequest);
   }

   /**
    * Cancels by the sequence number that a submit method returned. Sequences the queue does not
    * hold are handled by TransactionEngine.cancel.
    */
   public void removeRequest(short sequence) {
         this.requestQueue.cancel(sequence);
   }

   /**
    * Builds a probe transaction of the kind chosen by type, filling only the id and leaving the
    * other arguments null or false. It then asks containsRequest whether an equal transaction is
    * pending. Each case reuses the factory of a submit method; for example, 2051 builds the same
    * newFollow probe as submitGetByName with that id.
    */
   public boolean hasRequest(int type, String id) {
         CallbackTransaction request = null;
         switch(type) {
         case 515:
               request = BlogTransaction.newWithFlags(this.requestQueue, id, (String)null, false, false);
               break;
         case 516:
               request = BlogTransaction.newShow(this.requestQueue, id);
               break;
         case 1025:
               request = CacheOperation.createPairExtraA(this.requestQueue, id, (String)null, (String)null);
               break;
         case 1026:
               request = CacheOperation.createPairExtraB(this.requestQueue, id, (String)null, (String)null);
               break;
         case 1542:
               request = ItemRequest.forItem(this.requestQueue, id);
               break;
         case 2051:
               request = BlogTransaction.newFollow(this.requestQueue, id);
               break;
         case 2052:
               request = BlogTransaction.newUnfollow(this.requestQueue, id);
               break;
         case 2305:
               request = CacheOperation.createPairA(this.requestQueue, id, (String)null);
               break;
         case 2306:
               request = CacheOperation.createPairB(this.requestQueue, id, (String)null);
               break;
         // Any code other than the nine listed leaves the probe null, so the method returns false
         // without scanning the queue.
         default:
               break;
         }

         return request != null?this.containsRequest(request):false;
   }

   public AnalyticsContext getSession() {
         return this.session;
   }

   public User getUserInfo() {
         return this.userInfo;
   }

   public short submitAltQuery(int first, int second, int third, int fourth, TransactionListener listener) {
         CallbackTransaction request = LocationTransaction.createCdma(this.requestQueue, first, second, third, fourth);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Shares TimedCacheRequest.create with submitCountId, submitDefaultId and submitEightId. Only
    * the fixed code passed in differs, and each applies the same fallback to 30.
    */
   public short submitByIdAlt(int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = TimedCacheRequest.create(this.requestQueue, 1281, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAlt(TransactionListener listener) {
         CallbackTransaction request = CacheListOp.newFetch(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Same arguments as submitNamed, but the factory is forQueryRefresh with a trailing false.
    */
   public short submitAltNamedPage(String name, int value, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = ContentRequest.forQueryRefresh(this.requestQueue, name, value, count, false);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltNamed(String name, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = BlogTransaction.newWithCount(this.requestQueue, name, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltDetailed(String name, int count, String first, String second, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newFetchKeyed(this.requestQueue, name, count, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Equivalent to the probe that hasRequest builds for type 515, so a request submitted here with
    * the same name can be found by hasRequest(515, name).
    */
   public short submitAltByName(String name, TransactionListener listener) {
         return this.submitBoolPair(name, (String)null, false, false, listener);
   }

   public short submitAltPairPaged(String first, String second, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newPair(this.requestQueue, count, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = ItemRequest.forItemFiltered(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltTriple(String first, String second, String third, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairExtraB(this.requestQueue, first, second, third);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltQuad(String first, String second, String third, String fourth, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createQuadArgs(this.requestQueue, first, second, third, fourth);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * The argument order is the same as in submitFiveCount, but newTriple takes no trailing flag.
    */
   public short submitAltFiveCount(String first, String second, String third, String fourth, String fifth, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newTriple(this.requestQueue, first, second, third, count, fourth, fifth);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitAltBoolPair(String first, String second, boolean flag, boolean otherFlag, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newUpdate(this.requestQueue, first, second, flag, otherFlag);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * user must be non-null. Its email (the account name) becomes the account that saveUserInfo, sendLoginLog,
    * updateSession and isLoggedIn use.
    */
   public void setUserInfo(User user) {
         this.userInfo = user;
         this.account = this.userInfo.email;
   }

   /**
    * Unlike hasRequestOfType, this does not stop at the first match. Each pending BaseTransaction
    * whose type equals the given code is cancelled by its own sequence number, and pending entries
    * of other kinds are left alone.
    */
   public void cancelRequestsById(short type) {
         Enumeration pending = this.requestQueue.getPending().elements();

         while(pending.hasMoreElements()) {
               Transaction transaction = (Transaction)pending.nextElement();
               if(transaction instanceof BaseTransaction && ((BaseTransaction)transaction).getType() == type) {
                     this.requestQueue.cancel(((BaseTransaction)transaction).getSequence());
               }
         }
   }

   /**
    * Uses the same pattern as submitByIdAlt with the next fixed code. For example, a count of 0
    * becomes TimedCacheRequest.create(queue, 1282, 30).
    */
   public short submitCountId(int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = TimedCacheRequest.create(this.requestQueue, 1282, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCount(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createBlockingIds(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountNamed(String name, int value, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = ContentRequest.forTrendsQuery(this.requestQueue, name, value, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountNamedPage(String name, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = ItemRequest.forItemPage(this.requestQueue, name, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountByName(String name, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newDelete(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountPair(String first, String second, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheListOp.newFetchPair(this.requestQueue, count, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountPairDefault(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPath(first, second, this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Same factory as submitTripleCount, with the count fixed at 30 instead of taken from the
    * caller.
    */
   public short submitCountTriple(String first, String second, String third, TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forKeyedQuery(this.requestQueue, 30, first, second, third);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitCountQuad(String first, String second, String third, String fourth, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createQuadC(this.requestQueue, first, second, third, fourth);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Builds a login statistics request for the stored account. The client info comes from the
    * session when one is set and is null otherwise. The request goes to callbackHandler, not to
    * the transaction queue, so it returns no sequence and removeRequest cannot cancel it.
    */
   public void sendLoginLog() {
         String info = this.session != null ? this.session.getClientInfo() : null;
         this.setCallbackHandler(MicroblogApi.getInstance().buildStatUrl("login", this.account, info));
   }

   /**
    * Returns true as soon as one pending BaseTransaction has that type. An empty pending list, or
    * one with no BaseTransaction entries, gives false.
    */
   public boolean hasRequestOfType(short type) {
         Enumeration pending = this.requestQueue.getPending().elements();

         while(pending.hasMoreElements()) {
               Transaction transaction = (Transaction)pending.nextElement();
               if(transaction instanceof BaseTransaction && ((BaseTransaction)transaction).getType() == type) {
                     return true;
               }
         }

         return false;
   }

   public short submitDefaultId(int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = TimedCacheRequest.create(this.requestQueue, 1283, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDelete(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createGroups(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDeleteNamed(String name, int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = ItemRequest.forItemPaged(this.requestQueue, name, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDeleteByName(String name, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newShow(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDeletePairCount(String first, String second, int value, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairIntA(this.requestQueue, first, second, value);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitDeletePair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairA(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Asks AnalyticsReporter to report the current session. reset, through releaseResources,
    * reports the session end instead.
    */
   public void flush() {
         AnalyticsReporter.getInstance().reportSession();
   }

   public short submitEightId(int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = TimedCacheRequest.create(this.requestQueue, 1284, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitEnd(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createUserInfo(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * As in submitTriple, only a negative count is replaced by 30, so zero reaches forItemRange
    * unchanged.
    */
   public short submitEndNamed(String name, int count, TransactionListener listener) {
         if(count < 0) {
               count = 30;
         }

         CallbackTransaction request = ItemRequest.forItemRange(this.requestQueue, name, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitEndByName(String name, TransactionListener listener) {
         CallbackTransaction request = ItemRequest.forItem(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitEndPairCount(String first, String second, int value, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairIntB(this.requestQueue, first, second, value);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitEndPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairB(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Unlike the other code-based requests, this one goes through CacheSingleOp.create with code
    * 1285, after the usual fallback to 30.
    */
   public short submitVersionId(int count, TransactionListener listener) {
         if(count <= 0) {
               count = 30;
         }

         CallbackTransaction request = CacheSingleOp.create(this.requestQueue, 1285, count);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitFetch(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createFriendNames(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitFetchByName(String name, TransactionListener listener) {
         CallbackTransaction request = ItemRequest.forItemAll(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitFetchPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createPairC(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Sets stopped and drops the held login transaction. Nothing already queued is cancelled, which
    * is the difference from reset. fetchAccessToken calls this on the singleton after a successful
    * token exchange.
    */
   public void stop() {
         this.stopped = true;
         this.loginRequest = null;
   }

   public short submitGet(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createBlocking(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Performs the same listener-then-submit steps as enqueueWithCallback inline and returns the
    * same sequence number. hasRequest(2051, name) looks for a matching request.
    */
   public short submitGetByName(String name, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newFollow(this.requestQueue, name);
         request.setListener(listener);
         this.requestQueue.submit(request);
         return request.getSequence();
   }

   public short submitGetPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forTrendsKeys(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Decided only by MicroblogApi.isCorpEmail on the stored account. The ready and stopped flags
    * and any stored tokens play no part.
    */
   public boolean isLoggedIn() {
         return MicroblogApi.getInstance().isCorpEmail(this.account);
   }

   public short submitHead(TransactionListener listener) {
         CallbackTransaction request = CacheOperation.createUnreadCount(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitHeadByName(String name, TransactionListener listener) {
         CallbackTransaction request = BlogTransaction.newUnfollow(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitHeadPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forTagsKeys(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   public boolean isStopped() {
         return this.stopped;
   }

   public short submitInfo(TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forStatus(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitInfoByName(String name, TransactionListener listener) {
         CallbackTransaction request = SwitchTransaction.create(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitInfoPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forKeys(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   public boolean isReady() {
         return this.ready;
   }

   public short submitJoin(TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forText(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitJoinByName(String name, TransactionListener listener) {
         CallbackTransaction request = MobCallbackOp.create(this.requestQueue, name);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitJoinPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = CheckUpdateTransaction.create(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Restores ready and clears stopped, then cancels each pending BaseTransaction by its sequence,
    * leaving other kinds queued. It then clears the MicroblogApi cache and reports the session
    * end. login calls this before it submits its own transaction.
    */
   public void reset() {
         this.ready = true;
         this.stopped = false;
         Enumeration pending = this.requestQueue.getPending().elements();

         while(pending.hasMoreElements()) {
               Transaction transaction;
               if((transaction = (Transaction)pending.nextElement()) instanceof BaseTransaction) {
                     this.requestQueue.cancel(((BaseTransaction)transaction).getSequence());
               }
         }

         MicroblogApi.getInstance().clearCache();
         this.releaseResources();
   }

   public short submitKey(TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forTrends(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitKeyPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = SessionTransaction.create(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Detaches the singleton first, so getInstance builds a new manager, then stops this queue and
    * empties both request pools. Any further submits on this object would go to a stopped queue.
    */
   public void clearState() {
         instance = null;
         this.requestQueue.stop();
         this.tokenCache.clear();
         this.callbackHandler.clear();
   }

   public short submitLength(TransactionListener listener) {
         CallbackTransaction request = ContentRequest.forTags(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   public short submitLengthPair(String first, String second, TransactionListener listener) {
         CallbackTransaction request = SwitchTransaction.create(this.requestQueue, first, second);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Writes the account with a null token and null secret into the session. fetchAccessToken makes
    * the same kind of call after an I/O failure. Skipped when either the session or the account is
    * missing.
    */
   public void updateSession() {
         if(this.session != null && this.account != null) {
               this.session.setValueScoped(this.account, (String)null, (String)null);
         }
   }

   public short submitLocation(TransactionListener listener) {
         CallbackTransaction request = LocationTransaction.create(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }

   /**
    * Returns false without any network call unless all four ChannelManager values are non-empty
    * and the session's getTags returns exactly two non-empty strings. The session must be set,
    * because it is read without a null check once the ChannelManager test passes. Returns true
    * only when a status 200 reply was parsed and the connection closed normally.
    */
   public boolean fetchAccessToken() {
         ChannelManager channelManager = ChannelManager.getInstance();
         if(!StringUtil.isEmpty(channelManager.consumerKey) && !StringUtil.isEmpty(channelManager.consumerSecret) && !StringUtil.isEmpty(channelManager.token) && !StringUtil.isEmpty(channelManager.tokenSecret)) {
               String[] credentials;
               if((credentials = this.session.getTags()) != null && credentials.length == 2 && !StringUtil.isEmpty(credentials[0]) && !StringUtil.isEmpty(credentials[1])) {
                     // The MicroblogApi cache is cleared and signRequest runs before the
                     // access-token request is built from the two tags, which are used as its two
                     // arguments.
                     MicroblogApi.getInstance().clearCache();
                     MicroblogApi.getInstance().signRequest();
                     ChannelManager tokenStore = ChannelManager.getInstance();
                     Request request = MicroblogApi.getInstance().getAccessToken(credentials[0], credentials[1]);
                     // After open, the request's URL and parameters go to ConnectionFactory. This
                     // exchange therefore bypasses the queue and both pools, and no listener is
                     // told of the result.
                     request.open();
                     HttpConnection connection = ConnectionFactory.create(request.getUrl(), request.getParams());
                     // succeeded records that the try block finished normally, whatever the
                     // status. authorized records that a 200 reply was processed. The method
                     // returns authorized only when succeeded is true.
                     boolean succeeded = false;
                     boolean authorized = false;

                     try {
                           connection.send();
                           // Tokens are parsed and stored only on status 200. Any other status
                           // still closes the connection, but the method returns false with
                           // nothing stored.
                           if(connection.getStatusCode() == 200) {
                                 // the body is a list of key=value pairs joined by '&'
                                 Vector pairs = StringUtil.split(connection.getBody(), "&");
                                 String token = null;
                                 String tokenSecret = null;

                                 // For a body of oauth_token=abc&oauth_token_secret=xyz, the split
                                 // gives two pairs. The name plus its '=' is cut off each, so
                                 // token becomes abc and tokenSecret becomes xyz. A missing key
                                 // leaves its value null, which is then stored as null, and a
                                 // repeated key keeps the last value seen.
                                 for(int index = 0; index < pairs.size(); ++index) {
                                       String pair;
                                       if((pair = (String)pairs.elementAt(index)).startsWith("oauth_token_secret")) {
                                             tokenSecret = pair.substring("oauth_token_secret".length() + 1);
                                       } else if(pair.startsWith("oauth_token=")) {
                                             token = pair.substring("oauth_token".length() + 1);
                                       }
                                 }

                                 // The pair is saved in the session under the first tag and
                                 // installed in ChannelManager. The signing key is then rebuilt
                                 // from the encoded consumer secret and the new token secret:
                                 // secrets cs and ts give encode(cs) + "&" + encode(ts). Finally,
                                 // the singleton's held login transaction is dropped.
                                 this.session.setValueScoped(credentials[0], token, tokenSecret);
                                 tokenStore.setToken(token, tokenSecret);
                                 tokenStore.setSigningKey(StringUtil.encode(tokenStore.consumerSecret) + "&" + StringUtil.encode(tokenStore.tokenSecret));
                                 getInstance().stop();
                                 authorized = true;
                           }

                           // Reached for any status once send returns, so a non-200 reply still
                           // counts as succeeded. The method then returns false and leaves the
                           // session's stored tokens untouched.
                           connection.close();
                           succeeded = true;
                     } catch (IOException e) {
                           e.printStackTrace();
                     } finally {
                           if(!succeeded && connection != null) {
                                 try {
                                       connection.close();
                                 } catch (IOException e) {
                                       e.printStackTrace();
                                 }
                           }

                     }

                     if(succeeded) {
                           return authorized;
                     }

                     // Only the exception path reaches this line. It resets the token pair stored
                     // under the first tag to nulls before falling through to return false.
                     this.session.setValueScoped(credentials[0], (String)null, (String)null);
               }

               return false;
         } else {
               return false;
         }
   }

   /**
    * SimpleTransaction.create takes only the queue, so the listener is the only input the caller
    * supplies.
    */
   public short submitNext(TransactionListener listener) {
         CallbackTransaction request = SimpleTransaction.create(this.requestQueue);
         return this.enqueueWithCallback(request, listener);
   }
}
