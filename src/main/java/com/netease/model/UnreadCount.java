/*
 * Reads a user id and five unread counters from a JSON object with camelCase keys, unlike the
 * snake_case keys of the other models. parse returns null when the text is not valid JSON.
 */
package com.netease.model;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class UnreadCount {

  private static final String KEY_USER_ID="userId";
  private static final String KEY_REPLY_COUNT="replyCount";
  private static final String KEY_FOLLOWED_COUNT="followedCount";
  private static final String KEY_DIRECT_MESSAGE_COUNT="directMessageCount";
  private static final String KEY_TIMELINE_COUNT="timelineCount";
  private static final String KEY_COMMENT_OF_ME_COUNT="commentOfMeCount";

  public String userId;
  public int replyCount;
  public int followedCount;
  public int timelineCount;
  public int directMessageCount;
  public int commentOfMeCount;

  /**
   * Leaves userId null and every count at zero.
   */
  public UnreadCount(){
  }

  public UnreadCount(JsonObject json){
    this.userId=StringUtil.asString(json.opt(KEY_USER_ID));
    // Counts go through optInt, so a missing or non-numeric key yields optInt's fallback value
    // rather than an exception.
    this.replyCount=json.optInt(KEY_REPLY_COUNT);
    this.followedCount=json.optInt(KEY_FOLLOWED_COUNT);
    this.timelineCount=json.optInt(KEY_TIMELINE_COUNT);
    this.directMessageCount=json.optInt(KEY_DIRECT_MESSAGE_COUNT);
    this.commentOfMeCount=json.optInt(KEY_COMMENT_OF_ME_COUNT);
  }

  public static UnreadCount parse(String content){
    UnreadCount unreadCount=null;
    try{
      JsonObject json=new JsonObject(content);
      unreadCount=new UnreadCount(json);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return unreadCount;
  }
}
