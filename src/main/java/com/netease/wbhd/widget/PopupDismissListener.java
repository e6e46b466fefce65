/*
 * Dismiss callback that clears EmoticonGrid's static shared popup reference once the popup closes,
 * so no closed window stays referenced there.
 */
package com.netease.wbhd.widget;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public void onDismiss() {
        if (EmoticonGrid.sharedPopup != null) {
            EmoticonGrid.sharedPopup = null;
        }
    }

}
