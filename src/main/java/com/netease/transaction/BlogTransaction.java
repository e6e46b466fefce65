/*
 * Runs one microblog operation per transaction. Each static factory picks an integer type and
 * stores the arguments it needs; execute maps that type to a MicroblogApi request and sends it;
 * onSuccess parses the response into a Status2 or User result for the listener. The upload type
 * 513 is a two-stage flow sharing uploadState and imageUrl: the first run uploads the image,
 * onSuccess swaps in the returned image URL, complete requeues the transaction, and the second run
 * posts the text with that URL appended. Every other type is removed from the engine after one
 * response.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.log.Logger;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.message.Header;
import com.netease.message.StringUtil;

public class BlogTransaction extends BaseTransaction {

  private static final String KEY_UPLOAD_IMAGE_URL="upload_image_url";

  private static final byte DEFAULT_TYPE=1;
  private String tag;
  private String location;
  private String latitude;
  private String longitude;
  private byte[] imageBytes;
  private String content;
  private String imageUrl;
  private String target;
  private boolean withSync;
  /**
   * Holds a result count for type 517 and the page id for types 2049 and 2050.
   */
  private int count;
  private boolean notify;
  private boolean sync;
  private Request request;
  /**
   * Upload stage for type 513: 0 before the image request, 1 once the image URL is known and the
   * status must follow, -1 after the status response.
   */
  private byte uploadState=0;

  protected BlogTransaction(TransactionEngine engine,int type){
    super(engine,type);
  }

  public static CallbackTransaction newShow(TransactionEngine engine,String id){
    BlogTransaction transaction=new BlogTransaction(engine,516);
    transaction.target=id;
    return transaction;
  }

  public static CallbackTransaction newWithCount(TransactionEngine engine,String id,int count){
    BlogTransaction transaction=new BlogTransaction(engine,517);
    transaction.target=id;
    transaction.count=count;
    return transaction;
  }

  public static CallbackTransaction newWithContent(TransactionEngine engine,
      String id,int pageId,String content){
    // A null content selects type 2049 and any other value selects 2050; both call getFavorites,
    // and for these two types equals compares content as well.
    int type=content==null?2049:2050;
    BlogTransaction transaction=new BlogTransaction(engine,type);
    transaction.target=id;
    transaction.count=pageId;
    transaction.content=content;
    return transaction;
  }

  public static CallbackTransaction newWithFlags(TransactionEngine engine,
      String target,String content,boolean notifyp,boolean sync){
    BlogTransaction transaction=new BlogTransaction(engine,515);
    transaction.target=target;
    transaction.content=content;
    transaction.notify=notifyp;
    transaction.sync=sync;
    return transaction;
  }

  public static CallbackTransaction newUpload(TransactionEngine engine,String content,
      String uploadUrl,byte[] imageBytes,String owner,String tag,boolean openComment,
      String location,String latitude,String longitude){
    BlogTransaction transaction=new BlogTransaction(engine,513);
    // imageUrl starts as the endpoint to upload to and is replaced by the uploaded image's URL
    // after the first stage.
    transaction.imageUrl=uploadUrl;
    transaction.content=content;
    transaction.target=owner;
    transaction.withSync=openComment;
    transaction.tag=tag;
    transaction.imageBytes=imageBytes;
    transaction.location=location;
    transaction.latitude=latitude;
    transaction.longitude=longitude;
    return transaction;
  }

  public static CallbackTransaction newDelete(TransactionEngine engine,String id){
    BlogTransaction transaction=new BlogTransaction(engine,514);
    transaction.target=id;
    return transaction;
  }
  
  public static CallbackTransaction newUpdate(TransactionEngine engine,String id,String msg,boolean notifyp,boolean syncp){
    BlogTransaction transaction=new BlogTransaction(engine,521);
    transaction.target=id;
    transaction.content=msg;
    transaction.notify=notifyp;
    transaction.sync=syncp;
    return transaction;
  }

  public static CallbackTransaction newFollow(TransactionEngine engine,String id){
    BlogTransaction transaction=new BlogTransaction(engine,2051);
    transaction.target=id;
    return transaction;
  }

  public static CallbackTransaction newUnfollow(TransactionEngine engine,String id){
    BlogTransaction transaction=new BlogTransaction(engine,2052);
    transaction.target=id;
    return transaction;
  }

  @Override
  public void execute(){
    switch(getType()){
    case 2051:
      request=MicroblogApi.getInstance().createFavorite(target);
      break;
    case 2052:
      request=MicroblogApi.getInstance().destroyFavorite(target);
      break;
    case 516:
      request=MicroblogApi.getInstance().getStatus(target);
      break;
    case 517:
      request=MicroblogApi.getInstance().getRetweetedBy(target,count);
      break;
    case 2049:
    case 2050:
      request=MicroblogApi.getInstance().getFavorites(target,count,content);
      break;
    case 514:
      request=MicroblogApi.getInstance().destroyStatus(target);
      break;
    case 515:
      request=MicroblogApi.getInstance().retweetStatus(target,content,notify,sync);
      break;
    case 521:
      request=MicroblogApi.getInstance().replyStatus(target,content,notify,sync);
      break;
    case 513:
      // the image is uploaded first, the status text with the image url afterwards
      if(uploadState==0&&imageUrl!=null){
        Logger.info("BlogTransaction","begin upload image");
        request=MicroblogApi.getInstance().uploadPicture(imageUrl,imageBytes);
      }else{
        Logger.info("BlogTransaction","begin upload content,image is:"+imageUrl);
        String newContent=content;
        // The image link is appended after a space; the length check in onSuccess keeps content,
        // space and URL within 163 characters.
        if(imageUrl!=null)newContent+=" "+imageUrl;
        request=MicroblogApi.getInstance().updateStatus(newContent,target,tag,location,latitude,longitude,withSync);
      }
      break;
    }
    // Sends only when a request was built and the transaction has not finished.
    if(request!=null&&!isFinished())sendRequest(request);
  }

  @Override
  protected void complete(Object response,Header[] headers){
    processResult(response,headers);
    // After a successful image stage uploadState is 1, so the transaction is requeued under its
    // sequence for the status stage; any other outcome removes it.
    if(getType()==513&&uploadState==1){
      getEngine().requeue(getSequence());
    }else{
      getEngine().remove(this);
    }
  }

  @Override
  public void onSuccess(String response){
    Object result=null;
    switch(getType()){
    case 2051:
    case 2052:
      result=Status2.parseStatus2(response);
      break;
    case 516:
      result=Status2.parseStatus(response);
      break;
    case 517:
      result=User.parseUserWrapped(response);
      break;
    case 2049:
    case 2050:
      result=Status2.parseStatuses7(response);
      break;
    case 514:
      result=Status2.parseStatus(response);
      break;
    case 515:
      result=Status2.parseRetweetedStatus(response,notify);
      break;
    case 521:
      result=Status2.parseStatus(response,notify);
      break;
    case 513:
      // Image stage: a returned upload_image_url is reported at once with its own result code,
      // then checked against the length limit. For example, a 40-character URL with 130 characters
      // of content gives 40+130+1=171, which is over 163 and sends an error.
      if(uploadState==0&&imageUrl!=null){
        try{
          JsonObject json=new JsonObject(response);
          String url=StringUtil.asString(json.opt(KEY_UPLOAD_IMAGE_URL));
          imageUrl=url;
          if(url!=null){
            sendResult(2097154,imageUrl);
            int length=imageUrl.length()+content.length()+1;
            if(length>163){
              sendError(1049089,null);
              return;
            }
            // Returning here skips the final result; complete then sees uploadState 1 and
            // requeues.
            uploadState=1;
            return;
          }
        }catch(JsonException e){
          e.printStackTrace();
        }
        // Reached when the response is not JSON or carries no image URL; in the latter case
        // imageUrl is now null.
        sendError(1052672,null);
        return;
      }
      // Status stage, or an upload with no image: marks the upload done so complete removes the
      // transaction.
      uploadState=-1;
      result=Status2.parseStatus(response);
      break;
    }
    // A null parse result is reported as an error rather than a result, unless the transaction has
    // already finished.
    if(!isFinished()){
      if(result!=null){
        sendResult(2097153,result);
      }else{
        sendError(1048583,null);
      }      
    }
  }

  @Override
  public boolean equals(Object obj){
    if(obj==null||!(obj instanceof BlogTransaction)||getType()!=((BlogTransaction)obj).getType()){
      return false;
    }
    BlogTransaction transaction=(BlogTransaction)obj;
    boolean result=false;
    // Transactions of the same type are equal when their targets match; for 2049 and 2050 content
    // must also match, with two nulls counting as equal. Type 513 has no case, so it is never
    // equal to another transaction.
    switch(getType()){
    case 2051:
    case 2052:
    case 516:
    case 517:
    case 514:
    case 515:
    case 521:
      result=this.target.equals(transaction.target);
      break;
    case 2049:
    case 2050:
      result=this.target.equals(transaction.target);
      if(result){
        result=this.content==null?transaction.content==null:this.content.equals(transaction.content);
      }
      break;
    }
    return result;
  }
}
