/*
 * Pairs a name with a value and keeps a reference to the DraftManager that created it.
 */
package com.netease.wbhd.ui.component;

public class NameValuePair {
  public String name;
  public String value;

  final DraftManager outer;

  public NameValuePair(DraftManager outer, String name, String value) {
    this.outer = outer;
    this.name = name;
    this.value = value;
  }
}
