/*
 * Implemented by activities that accept data from sendData and refresh requests.
 */
package com.netease.frame.activity;

public interface ActivityCallback
{
    public void onDataReceived(Object data);
    public void onRefresh();

}
