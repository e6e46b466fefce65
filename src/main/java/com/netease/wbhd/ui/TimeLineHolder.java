/*
 * Holds a position and a text value together with their time line layout.
 */
package com.netease.wbhd.ui;

class TimeLineHolder {
    int position;
    String text;
    final TimeLineLayout timeLineLayout;

    TimeLineHolder(TimeLineLayout timeLineLayout2) {
        this.timeLineLayout = timeLineLayout2;
    }
}
