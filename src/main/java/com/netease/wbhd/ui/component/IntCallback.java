/*
 * Callback that receives one integer index.
 */
package com.netease.wbhd.ui.component;

public interface IntCallback
{
    public void onIndex(int index);
}
