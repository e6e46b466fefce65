/*
 * Factory helpers for progress and alert dialogs. Each helper first passes the context through
 * unwrapActivity, so a dialog shown from an ActivityBase attaches to its top-most parent activity.
 * The showProgress variants differ only in which ProgressDialog.show arguments they expose.
 */
package com.netease.frame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.frame.activity.ActivityBase;

public class DialogUtil {

    public static ProgressDialog showProgress(Context context, CharSequence title,
            CharSequence message) {
        // The four-argument show makes a dialog with indeterminate false that cannot be cancelled.
        return ProgressDialog.show(unwrapActivity(context), title, message, false);
    }

    public static ProgressDialog showProgressOrCancel(Context context, CharSequence title,
            CharSequence message, boolean indeterminate) {
        // Cancelable is passed as false and no cancel listener is set; only indeterminate comes
        // from the caller.
        return ProgressDialog.show(unwrapActivity(context), title, message, indeterminate, false,
                null);
    }

    public static ProgressDialog showProgressOptions(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(unwrapActivity(context), title, message, indeterminate,
                cancelable, null);
    }

    public static ProgressDialog showProgressWithListener(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(unwrapActivity(context), title, message, indeterminate,
                cancelable, cancelListener);
    }

    /**
     * A context that is not an ActivityBase comes back unchanged. For an ActivityBase, the loop
     * follows getParent until it reaches an activity with no parent, so a child nested two levels
     * down returns the top activity.
     */
    public static Context unwrapActivity(Context context) {
        if (context instanceof ActivityBase) {
            Activity activity = (Activity) context;
            context = activity;
            while (context != null && activity.getParent() != null) {
                activity = activity.getParent();
                context = activity;
            }
        }
        return context;
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        Context activity = unwrapActivity(context);
        return new AlertDialog.Builder(activity);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        Context activity = unwrapActivity(context);
        return new ProgressDialog(activity);
    }

}
