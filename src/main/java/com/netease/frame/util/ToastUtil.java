/*
 * Shows a short toast from a string resource or text and returns the Toast after showing it.
 */
package com.netease.frame.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static final int duration = Toast.LENGTH_SHORT;

    public static Toast showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.show();
        return toast;
    }

    public static Toast showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

}
