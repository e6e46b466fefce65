/*
 * Callback that receives one string and returns nothing.
 */
package com.netease.wbhd.widget;

public interface OnTextClickListener {
    void onTextClick(String s);
}
