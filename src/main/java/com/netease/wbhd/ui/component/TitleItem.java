/*
 * One entry of the titles list, describing a page by tag, icon and title resources, page layout
 * and arguments, badge count, checked state and whether it stays open. Each item builds its own
 * PageViewAdapter from the component's context.
 */
package com.netease.wbhd.ui.component;

import android.os.Bundle;

import com.netease.wbhd.ui.manager.PageViewAdapter;

class TitleItem
{
    
    public TitleItem(TitlesComponent component, String tag, int icon, int title, int layout, Bundle args,
            boolean keepOpen)
    {
        this.component = component;
        this.tag = tag;
        this.icon = icon;
        this.title = title;
        this.layout = layout;
        this.args = args;
        this.keepOpen = keepOpen;
        manager = new PageViewAdapter(component.getContext());
    }
    
    final TitlesComponent component;
    String tag;
    int icon;
    int title;
    int layout;
    Bundle args;
    int count;
    boolean checked;
    boolean keepOpen;
    PageViewAdapter manager;
}
