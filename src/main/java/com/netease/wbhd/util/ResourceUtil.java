package com.netease.wbhd.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Reads colours and drawables from the application's resources.
 */
public class ResourceUtil {

    /**
     * The colour value of a colour resource, e.g. for a paint or a ForegroundColorSpan.
     */
    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * The colour of a colour resource as a state list, so a selector colour keeps its states when
     * set as a text colour.
     */
    public static ColorStateList getTextColor(Context context, int resId) {
        return context.getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
