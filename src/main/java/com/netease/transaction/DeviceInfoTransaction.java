/*
 * Asks DeviceInfoProvider for a user's device info and turns the callback's header status into an
 * event. execute passes the provider's callback to notifyHandler, processResult casts the object
 * it receives back to DeviceInfoCallback, and setListener dispatches 1002 for status 200 or -1002
 * for any other status.
 */
package com.netease.transaction;

import com.netease.network.socket.DeviceInfoCallback;
import com.netease.network.socket.DeviceInfoProvider;
import com.netease.common.log.Logger;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.message.Header;

public class DeviceInfoTransaction extends CallbackTransaction{

  private int userId;

  protected DeviceInfoTransaction(TransactionEngine engine,int type){
    super(engine,type);
  }
  
  public static DeviceInfoTransaction newLogin(TransactionEngine engine,int userId){
    DeviceInfoTransaction transaction=new DeviceInfoTransaction(engine,1002);
    transaction.userId=userId;
    return transaction;
  }

  @Override
  public void execute(){
    DeviceInfoProvider p=DeviceInfoProvider.getInstance();
    DeviceInfoCallback call;
    call=p.request(userId);
    this.notifyHandler((Object)call);
    
  }
  
  @Override
  public void onError(Exception e){
  };
  
  @Override
  public void processResult(Object o,Header[] h){
    setListener((DeviceInfoCallback)o);
  };

  @Override
  public void handleData(int transType,Object handlerData){
  }

  public void setListener(DeviceInfoCallback callback){
    // Status 200 is the only success; any other status is logged and goes through dispatchEvent
    // with the negated code.
    if(callback.getHeader().status!=200){
      Logger.info("DeviceInfoTransaction","response fail");
      dispatchEvent(-1002,-1,-1,null);
    }else{
      dispatch(1002,-1,-1,null);
    }
    
  }
}
