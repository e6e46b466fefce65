/*
 * Holds the title and subtitle text views of one row; unlike the other holders, it keeps no
 * reference to an owner.
 */
package com.netease.wbhd.ui.component;

import android.widget.TextView;

class TitleHolder {
    TextView titleText;
    TextView subtitleText;
}
