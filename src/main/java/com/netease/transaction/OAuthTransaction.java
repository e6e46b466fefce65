/*
 * Obtains OAuth access tokens for an account and installs them in ChannelManager with a signing
 * key. The tokens come either from values saved in the session or from a MicroblogApi access-token
 * request. execute takes the saved-token path when useSavedTokens is set and both values exist;
 * otherwise it sends the request. onSuccess parses the reply, stores it under accountKey and runs
 * the same install step, followed, when autoLogin is set, by delivery of the stored user for that
 * account.
 */
package com.netease.transaction;

import com.netease.analytics.AnalyticsContext;
import com.netease.analytics.MicroblogApi;
import com.netease.analytics.OAuthManager;
import com.netease.model.User;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.message.StringUtil;
import com.netease.message.oauth.ChannelManager;
import java.util.Vector;

public class OAuthTransaction extends BaseTransaction {

  String accountKey;
  String sessionKey;
  Vector results;
  boolean autoLogin;
  boolean useSavedTokens;

  public OAuthTransaction(TransactionEngine engine,String token,String verifier,boolean savedsession,boolean autologin){
    super(engine,1);
    this.accountKey=token;
    this.sessionKey=verifier;
    this.autoLogin=autologin;
    this.useSavedTokens=savedsession;
  }

  private void errorCodeOf(int code){
  }

  private void saveTokens(String token,String secret){
    ChannelManager cm=ChannelManager.getInstance();
    cm.setToken(token,secret);
    // The signing key is the encoded consumer secret and token secret joined by '&', so a new
    // token secret also changes the key.
    String authorization=StringUtil.encode(cm.consumerSecret)+"&"+
    StringUtil.encode(cm.tokenSecret); 
    cm.setSigningKey(authorization);
    OAuthManager.getInstance().stop();
    finish2();
  }

  private void loadStoredTokens(){
    // Does nothing unless autoLogin is on and the transaction is still open. With no stored user
    // JSON it ends the flow through submitEnd; otherwise it replays the parsed user through a
    // CacheOperation to the same listener.
    if(!autoLogin||isFinished())return;
    AnalyticsContext context=OAuthManager.getInstance().getSession();
    String userJson=context.lookupSetting(accountKey);
    if(StringUtil.isEmpty(userJson)){
      OAuthManager.getInstance().submitEnd(getListener());
    }else{
      User user=User.parseUser(userJson);
      CacheOperation operation=CacheOperation.createUserInfo(getEngine());
      operation.setListener(getListener());
      operation.dispatchResult(user);
      operation.sendResult(2097153,user);
    }
  }

  private void finish2(){
  }

  @Override
  public void execute(){
    MicroblogApi.getInstance().clearCache();
    Request request;
    MicroblogApi.getInstance().signRequest();
    if(useSavedTokens){
      AnalyticsContext context=OAuthManager.getInstance().getSession();
      String token=context.lookupValue(accountKey);
      String secret=context.lookupHeader(accountKey);
      // Both token and secret must be non-empty; if either is missing, execution falls through to
      // a fresh access-token request.
      if(!StringUtil.isEmpty(token)&&!StringUtil.isEmpty(secret)){
        saveTokens(token,secret);
        this.loadStoredTokens();
        getEngine().remove(this);
        return;
      }
    }
    request=MicroblogApi.getInstance().getAccessToken(accountKey,sessionKey);
    // If OAuthManager has been stopped, the built request is dropped and the transaction removed.
    if(OAuthManager.getInstance().isStopped()){
      finish2();
      getEngine().remove(this);
      return;
    }
    if(!isFinished()){
      sendRequest(request);
    }else{
      getEngine().remove(this);
    }
  }

  public void addResult(CallbackTransaction transaction){
    if(results==null){
      results=new Vector();
    }
    results.addElement(transaction);
  }

  @Override
  public void onSuccess(String response){
    try{
      String token=null;
      String secret=null;
      Vector parameters=StringUtil.split(response,"&");
      for(int i=0;i!=parameters.size();++i){
        String param=(String)parameters.elementAt(i);
        // The secret is matched without '=' and the token with it, so 'oauth_token_secret=...'
        // never fills token; 'oauth_token=ab&oauth_token_secret=cd' yields token ab and secret cd.
        if(param.startsWith("oauth_token_secret")){
          secret=param.substring("oauth_token_secret".length()+1);
        }else if(param.startsWith("oauth_token=")){
          token=param.substring("oauth_token".length()+1);
        }
      }
      OAuthManager.getInstance().getSession().setValueScoped(accountKey,token,secret);
      saveTokens(token,secret);
      this.loadStoredTokens();
    }catch(Exception e){
      e.printStackTrace();
      // Any exception while parsing or saving is reported through sendError instead of
      // propagating.
      sendError(1048583,null);
    }
  }

  public void setAutoLogin(boolean autoLogin){
    this.autoLogin=autoLogin;
  }

  public boolean isAutoLogin(){
    return this.autoLogin;
  }

}
