/*
 * Click handler for emoticon grid cells. It reads the key stored as the cell's tag, gives it to
 * the grid for dispatch, and then records it as recently used in EmoticonManager.
 */
package com.netease.wbhd.widget;

import android.view.View;
import android.widget.AdapterView;

import com.netease.wbhd.provider.EmoticonManager;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    final EmoticonGrid grid;

    GridItemClickListener(EmoticonGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The tag is the entry key that EmoticonAdapter.getView set when binding the cell.
        String tag = (String) view.getTag();
        grid.dispatchEmoticon(tag);
        EmoticonManager emoticonManager = EmoticonManager.getInstance(grid.getContext());
        emoticonManager.addRecent(tag);
    }

}
