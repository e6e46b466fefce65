/*
 * Handles touches on text that holds ClickableSpans. On a down it selects the span under the
 * finger, and on an up it calls that span's onClick. A touch that hits no span clears the
 * selection and returns false, and other actions also return false. getInstance gives one shared
 * instance, which it creates on first call.
 */
package com.netease.wbhd.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class RichLinkMovementMethod extends LinkMovementMethod {

    public static RichLinkMovementMethod getInstance() {
        if (instance == null)
            instance = new RichLinkMovementMethod();
        return instance;
    }

    /**
     * The touch point is moved into layout coordinates by removing total padding and adding the
     * scroll. It then becomes a line and a character offset. Only the first span covering that
     * offset is used. Returning false lets TextView handle misses and other actions.
     */
    public boolean onTouchEvent(TextView textview, Spannable spannable, MotionEvent motionevent) {
        int i = motionevent.getAction();
        if (i == 1 || i == 0) {
            int j = (int) motionevent.getX();
            int k = (int) motionevent.getY();
            j -= textview.getTotalPaddingLeft();
            k -= textview.getTotalPaddingTop();
            j += textview.getScrollX();
            k += textview.getScrollY();
            Layout layout = textview.getLayout();
            int l = layout.getLineForVertical(k);
            int i1 = layout.getOffsetForHorizontal(l, j);
            ClickableSpan aclickablespan[] = spannable.getSpans(i1, i1, ClickableSpan.class);
            if (aclickablespan.length != 0) {
                if (i == 1)
                    aclickablespan[0].onClick(textview);
                else
                if (i == 0)
                    Selection.setSelection(spannable, spannable.getSpanStart(aclickablespan[0]), spannable.getSpanEnd(aclickablespan[0]));
                return true;
            } else {
                Selection.removeSelection(spannable);
                return false;
            }
        } else {
            return false;
        }
    }

    private static RichLinkMovementMethod instance = null;

}
