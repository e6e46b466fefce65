/*
 * Pairs the source and target users of a relationship, read from the source and target JSON
 * objects; parse returns null when the text is not valid JSON.
 */
package com.netease.model;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;

public class Friendship{

  private static final String KEY_SOURCE="source";
  private static final String KEY_TARGET="target";

  public User source;
  public User target;

  public Friendship(){
  }

  public Friendship(JsonObject json){
    JsonObject sourceJson=json.optJsonObject(KEY_SOURCE);
    // Each side stays null when its object is absent, so callers must check both.
    if(sourceJson!=null)this.source=new User(sourceJson);
    JsonObject targetJson=json.optJsonObject(KEY_TARGET);
    if(targetJson!=null)this.target=new User(targetJson);
  }

  public static Friendship parse(String content){
    Friendship f=null;
    try{
      JsonObject json=new JsonObject(content);
      f=new Friendship(json);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return f;
  }
}
