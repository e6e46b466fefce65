/*
 * Holds one direct-message conversation parsed from JSON: its id, total and unread counts kept as
 * strings, and an optional latest message. The static parse methods wrap the private JSON
 * constructor and return null on a JsonException. toJson writes the same keys back out, so a
 * parsed conversation can be serialized again.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class Conversation {

  public static final String KEY_ID="id";
  public static final String KEY_TOTAL_COUNT="total_count";
  public static final String KEY_LATEST_MESSAGE="latest_message";
  public static final String KEY_UNREAD_COUNT="unread_count";

  public DirectMessage latestMessage;
  public String unreadCount;
  public String totalCount;
  public String id;

  /**
   * Leaves every field null; the JSON constructor is private, so parsed instances come from parse
   * or parseArray.
   */
  protected Conversation(){
  }

  private Conversation(JsonObject json){
    this.id=StringUtil.asString(json.opt(KEY_ID));
    this.totalCount=StringUtil.asString(json.opt(KEY_TOTAL_COUNT));
    this.unreadCount=StringUtil.asString(json.opt(KEY_UNREAD_COUNT));
    JsonObject msg=json.optJsonObject(KEY_LATEST_MESSAGE);
    if(msg!=null){
      // The latest message is built with FLAG_PEER, the only flag under which
      // DirectMessage.getPeerFor returns a user rather than null.
      this.latestMessage=new DirectMessage(msg,DirectMessage.FLAG_PEER);
    }
  }

  public static Conversation parse(String content){
    Conversation conversation=null;
    try{
      JsonObject json=new JsonObject(content);
      conversation=new Conversation(json);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return conversation;
  }

  public static Conversation[] parseArray(String content){
    Conversation[] c=null;
    try{
      JsonArray array=new JsonArray(content);
      int length=array.length();
      c=new Conversation[length];
      for(int i=0;i!=length;++i){
        JsonObject json=array.getJsonObject(i);
        c[i]=new Conversation(json);
      }
    }catch(JsonException e){
      e.printStackTrace();
      // A failure at any element discards the partly filled array, so callers get null rather than
      // a mix of parsed and empty slots.
      c=null;
    }
    return c;
  }

  public JsonObject toJson(){
    JsonObject json=null;
    try{
      json=new JsonObject();
      json.put(KEY_ID,this.id);
      json.put(KEY_TOTAL_COUNT,this.totalCount);
      json.put(KEY_UNREAD_COUNT,this.unreadCount);
      if(latestMessage!=null){
        json.put(KEY_LATEST_MESSAGE,latestMessage.toJson());
      }
    }catch(JsonException e){
      e.printStackTrace();
      json=null;
    }
    return json;
  }
}
