/*
 * Adapter that turns EmoticonGrid's emoticon list into fixed-size image cells. Each cell shows the
 * resource that EmoticonManager maps the entry's key to. The key is also stored as the cell's view
 * tag so GridItemClickListener can read it on click, and every cell shares the grid's touch
 * listener.
 */
package com.netease.wbhd.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.frame.util.FrequencyEntry;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.provider.EmoticonManager;

class EmoticonAdapter extends BaseAdapter {

    final EmoticonGrid grid;

    EmoticonAdapter(EmoticonGrid grid) {
        this.grid = grid;
    }

    @Override
    public FrequencyEntry getItem(int i) {
        // A null list yields null items, which matches the zero count returned by getCount.
        return grid.items != null ? (FrequencyEntry) grid.items.get(i) : null;
    }

    @Override
    public int getCount() {
        return grid.items != null ? grid.items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        // A new cell is built only when there is no recycled view; recycled cells keep their size
        // and scale type and are only rebound below.
        if (null == view) {
            ImageView imageView = new ImageView(grid.getContext());
            v = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Cells are 34 by 35 dip, converted to pixels for the current screen density.
            int width  = DisplayUtils.dipToPx(grid.getContext(), 34.0F);
            int height = DisplayUtils.dipToPx(grid.getContext(), 35.0F);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
        ImageView imageView = null;
        if (v instanceof ImageView) {
            imageView = (ImageView) v;
        }
        final FrequencyEntry item = getItem(i);
        if (null != item) {
            final EmoticonManager em = EmoticonManager.getInstance(grid.getContext());
            int resourceId = em.getResourceId(item.key);
            if (null != imageView) {
                imageView.setImageResource(resourceId);
                // The tag is reset on every bind, so a recycled cell never keeps the key of an
                // earlier position.
                imageView.setTag(item.key);
                imageView.setOnTouchListener(grid.touchListener);
            }
        }
        return imageView;
    }

}
