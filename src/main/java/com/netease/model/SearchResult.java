/*
 * Wraps a search response: the total as a string and the matched statuses parsed by
 * Status2.parseStatuses; parse returns null on malformed JSON.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class SearchResult {

  public String total;
  public Status2[] results;

  public SearchResult(JsonObject json){
    this.total=StringUtil.asString(json.opt("total"));
    JsonArray array=json.optJsonArray("results");
    if(array==null){
      // An absent results array becomes an empty array, so that case needs no null check by
      // callers.
      this.results=new Status2[0];
    }else{
      this.results=Status2.parseStatuses(array);
    }
  }

  public static SearchResult parse(String content){
    SearchResult result=null;
    try{
      JsonObject json=new JsonObject(content);
      result=new SearchResult(json);
    }catch(JsonException e){
      e.printStackTrace();
    }
    return result;
  }
}
