/*
 * Declares callbacks that receive either a result string or a NamedRef array.
 */
package com.netease.wbhd.api;

import com.netease.model.NamedRef;

public interface ResultCallback {
    public void onText(String result);

    public void onAttachments(NamedRef[] list);

}
