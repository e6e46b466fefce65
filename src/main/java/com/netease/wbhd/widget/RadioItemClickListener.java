/*
 * Forwards clicks on a MyRadioItem: clicks not on its icon report the item's id to the group
 * listener, then every click goes to the item listener.
 */
package com.netease.wbhd.widget;

import android.view.View;

class RadioItemClickListener implements View.OnClickListener {
    final MyRadioItem radioItem;

    RadioItemClickListener(MyRadioItem radioItem) {
        this.radioItem = radioItem;
    }

    @Override
    public void onClick(View v) {
        if (!v.equals(radioItem.icon) && radioItem.groupListener != null) {
            radioItem.groupListener.onIndexChanged(radioItem.getId());
        }

        if (radioItem.itemListener != null) {
            radioItem.itemListener.onViewClick(v);
        }
    }
}
