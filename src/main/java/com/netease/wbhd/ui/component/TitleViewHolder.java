/*
 * Caches the badge text view and the icon check box of one titles row so that each is found once.
 */
package com.netease.wbhd.ui.component;

import android.widget.CheckBox;
import android.widget.TextView;

class TitleViewHolder
{
    TitleViewHolder(TitlesAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    final TitlesAdapter adapter;
    
    TextView count;
    CheckBox checkBox;
    
}
