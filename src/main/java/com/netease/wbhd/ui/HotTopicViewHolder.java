/*
 * Logic-free holder for the hot topic screen's views: the title, the topic list with its footer
 * progress and more text, and the empty-state box. The view fields start null.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

class HotTopicViewHolder {
    final HotTopicLayout layout;
    
    LinearLayout container;
    TextView titleView;
    
    ListView listView;
    LinearLayout emptyContainer;
    TextView emptyText;
    View footerView;
    
    ProgressBar progressBar;
    TextView moreText;

    HotTopicViewHolder(HotTopicLayout layout) {
        this.layout = layout;
    }

}
