/*
 * An image span made from a drawable resource id that keeps the RichTextView it was made for.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.text.style.ImageSpan;

class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(RichTextView richtextview, Context context, int i) {
        super(context, i);
        view = richtextview;
    }

    final RichTextView view;
}
