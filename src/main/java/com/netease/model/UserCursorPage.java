/*
 * Holds one page of users, plus next and previous cursors kept as strings, read from a JSON
 * object; parse returns null when the content is not valid JSON.
 */
package com.netease.model;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class UserCursorPage {

  private static final String KEY_NEXT_CURSOR="next_cursor";
  private static final String KEY_PREVIOUS_CURSOR="previous_cursor";
  private static final String KEY_USERS="users";

  public String nextCursor;
  public User[] users;
  public String previousCursor;

  public UserCursorPage(){
  }

  protected UserCursorPage(JsonObject json){
    this.nextCursor=StringUtil.asString(json.opt(KEY_NEXT_CURSOR));
    // The users array may be absent; the optJsonArray result goes straight to User.fromJsonArray,
    // which decides what an absent list becomes.
    this.users=User.fromJsonArray(json.optJsonArray(KEY_USERS));
    this.previousCursor=StringUtil.asString(json.opt(KEY_PREVIOUS_CURSOR));
  }

  public static UserCursorPage parse(String content){
    UserCursorPage uc=null;
    try{
      JsonObject json=new JsonObject(content);
      uc=new UserCursorPage(json);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return uc;
  }
}
