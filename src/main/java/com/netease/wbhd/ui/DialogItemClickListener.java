/*
 * Acts on the index picked in a blog-deletion ListPopupMenu: 0 asks BlogApi to delete the holder's
 * blog by id, 1 dismisses the menu, and any other index is ignored.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

class DialogItemClickListener implements IntCallback {
    /**
     * Supplies the blog whose id is deleted; it is read when an index arrives, not at
     * construction.
     */
    final  BlogDeleteMenuListener holder;
    final ListPopupMenu dialog;
    
    DialogItemClickListener(BlogDeleteMenuListener holder,
            ListPopupMenu dialog) {
        super();
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onIndex(int action) {
        switch (action) {
            case 0: {
                BlogApi.getInstance().deleteBlog(holder.blog.id);
                break;
            }
            
            case 1: {
                dialog.dismiss();
                break;
            }
            
            default:
                break;
        }
        
    }
}
