/*
 * Callback that receives one string value.
 */
package com.netease.wbhd.ui.component;

public interface StringCallback
{
    public void onValue(String value);
}
