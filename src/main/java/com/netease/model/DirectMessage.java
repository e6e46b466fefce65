/*
 * Models one direct message parsed from JSON, with sender and recipient users, screen names, text
 * and a creation time derived from the created_at string. Each parse entry point builds messages
 * through the protected JSON constructor with its own flag byte. That flag later decides which
 * side getPeer, getPeerId and getPeerScreenName report, and whether getPeerFor answers at all.
 * toJson writes the JSON keys back but neither flags nor createdTime, so parsing its text again
 * with parse yields FLAG_DEFAULT whatever the original flag was.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.util.DateUtil;
import com.netease.message.StringUtil;

public class DirectMessage {

  public static final String KEY_ID="id";
  public static final String KEY_CREATED_AT="created_at";
  public static final String KEY_TEXT="text";
  public static final String KEY_RECIPIENT_ID="recipient_id";
  public static final String KEY_SENDER_ID="sender_id";
  public static final String KEY_SENDER_SCREEN_NAME="sender_screen_name";
  public static final String KEY_RECIPIENT_SCREEN_NAME="recipient_screen_name";
  public static final String KEY_FOLLOWED_BY="followed_by";
  public static final String KEY_SENDER="sender";
  public static final String KEY_RECIPIENT="recipient";

  public String id;
  public String createdAt;
  public String text;
  public String recipientId;
  public String senderId;
  public String senderScreenName;
  public String recipientScreenName;
  public boolean followedBy;
  public User sender;
  public User recipient;
  /**
   * Set from createdAt by DateUtil.parseTime at construction; assigning createdAt later does not
   * update it.
   */
  public long createdTime;

  /*flags indicate which fields of the direct message should be used*/
  public static final byte FLAG_NONE=0x00;
  /**
   * The flag values are distinct single bits (1, 2, 4) tested with a bitwise AND, so they could be
   * combined, though each parse method here passes a single flag.
   */
  public static final byte FLAG_USER=0x01;
  public static final byte FLAG_DEFAULT=0x02;
  public static final byte FLAG_PEER=0x04;
  public byte flags;

  public DirectMessage(){
  }

  /**
   * Reads every key through the opt accessors and copies field into flags; the parse helpers below
   * choose that byte.
   */
  protected DirectMessage(JsonObject json,byte field){
    this.id=StringUtil.asString(json.opt(KEY_ID));
    JsonObject senderObj=json.optJsonObject(KEY_SENDER);
    this.sender=new User(senderObj);
    this.text=StringUtil.asString(json.opt(KEY_TEXT));
    this.createdAt=StringUtil.asString(json.opt(KEY_CREATED_AT));
    this.recipientId=StringUtil.asString(json.opt(KEY_RECIPIENT_ID));
    this.senderId=StringUtil.asString(json.opt(KEY_SENDER_ID));
    this.senderScreenName=StringUtil.asString(json.opt(KEY_SENDER_SCREEN_NAME));
    this.recipientScreenName=StringUtil.asString(json.opt(KEY_RECIPIENT_SCREEN_NAME));
    JsonObject recipientObj=json.optJsonObject(KEY_RECIPIENT);
    this.recipient=new User(recipientObj);
    this.followedBy=json.optBoolean(KEY_FOLLOWED_BY);
    this.createdTime=DateUtil.parseTime(createdAt);
    this.flags=field;
  }

  public static DirectMessage parse(String content){
    DirectMessage message=null;
    try{
      JsonObject json=new JsonObject(content);
      message=new DirectMessage(json,FLAG_DEFAULT);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return message;
  }

  public static DirectMessage parseUser(String content){
    DirectMessage message=null;
    try{
      JsonObject json=new JsonObject(content);
      message=new DirectMessage(json,FLAG_USER);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return message;
  }

  /**
   * Passes FLAG_NONE, unlike parseArrayDefault, which passes FLAG_DEFAULT; with no bit set,
   * getPeer returns the sender and getPeerFor returns null.
   */
  public static DirectMessage parseDefault(String content){
    DirectMessage message=null;
    try{
      JsonObject json=new JsonObject(content);
      message=new DirectMessage(json,FLAG_NONE);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return message;
  }

  /**
   * Shared by the three array parsers; a JsonException at any element yields null instead of a
   * partial array.
   */
  private static DirectMessage[] parseArray(String content,byte field){
    DirectMessage[] messages=null;
    try{
      JsonArray array=new JsonArray(content);
      int count=array.length();
      messages=new DirectMessage[count];
      for(int i=0;i!=count;i++){
        JsonObject json=array.getJsonObject(i);
        messages[i]=new DirectMessage(json,field);
      }
    }catch(JsonException e){
      e.printStackTrace();
      messages=null;
    }
    return messages;
  }

  public static DirectMessage[] parseArrayUser(String content){
    return parseArray(content,FLAG_USER);
  }

  public static DirectMessage[] parseArrayDefault(String content){
    return parseArray(content,FLAG_DEFAULT);
  }

  public static DirectMessage[] parseArrayPeer(String content){
    return parseArray(content,FLAG_PEER);
  }

  public static String toJsonArray(DirectMessage[] messages){
    JsonArray array=new JsonArray();
    // Stops at the first null slot, so only the leading non-null messages are written; for {a,
    // null, b} only a is serialized.
    for(int i=0;i<messages.length&&messages[i]!=null;++i){
      array.put(messages[i].toJson());
    }
    return array.toString();
  }

  public JsonObject toJson(){
    JsonObject json=null;
    try{
      json=new JsonObject();
      json.put(KEY_ID,id);
      if(sender!=null)json.put(KEY_SENDER,sender.toJson());
      json.put(KEY_TEXT,text);
      json.put(KEY_CREATED_AT,createdAt);
      json.put(KEY_RECIPIENT_ID,recipientId);
      json.put(KEY_SENDER_ID,senderId);
      json.put(KEY_SENDER_SCREEN_NAME,senderScreenName);
      json.put(KEY_RECIPIENT_SCREEN_NAME,recipientScreenName);
      if(recipient!=null)json.put(KEY_RECIPIENT,recipient.toJson());
      json.put(KEY_FOLLOWED_BY,Boolean.valueOf(followedBy));
    }catch(JsonException e){
      e.printStackTrace();
      json=null;
    }
    return json;
  }

  public String getPeerId(){
    // When the FLAG_DEFAULT bit is set the peer is the recipient, otherwise the sender; FLAG_USER,
    // FLAG_PEER and FLAG_NONE all fall through to the sender.
    return (flags&FLAG_DEFAULT)!=0?recipient.id:sender.id;
  }
  
  public String getPeerScreenName(){
    return (flags&FLAG_DEFAULT)!=0?recipient.name:sender.name;
  }
  
  public User getPeer(){
    return (flags&FLAG_DEFAULT)!=0?this.recipient:this.sender;
  }
  
  public User getPeerFor(String userId){
    // Answers only for messages built with FLAG_PEER, and then returns whichever side is not
    // userId: with sender.id "42" and userId "42" it returns the recipient, and any other userId
    // gives the sender.
    if(userId==null||(flags&FLAG_PEER)==0)return null;
    return sender.id.equals(userId)?recipient:sender;
  }
  
  @Override
  public boolean equals(Object other){
    // Equality rests on id alone; a message with a null id equals nothing, not even itself.
    return other==null||!(other instanceof DirectMessage)||id==null?false:id.equals(((DirectMessage)other).id);
  }
}
