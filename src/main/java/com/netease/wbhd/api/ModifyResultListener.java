/*
 * Reports the result of the group update that GroupDialog starts. The overload with response text
 * shows the error toast, and the overload with groups shows the success toast.
 */
package com.netease.wbhd.api;

import android.widget.Toast;

import com.netease.model.NamedRef;
import com.netease.wbhd.R;

class ModifyResultListener extends MessageDispatcher {
    final GroupDialog dialog;

    ModifyResultListener(GroupDialog g) {
        this.dialog = g;
    }

    @Override
    public void onEvent928(int responsecode, int iParameter, String responseText) {
        Toast.makeText(dialog.context, dialog.context.getString(R.string.modify_group_error), Toast.LENGTH_SHORT).show();
        // Both paths unregister from BlogApi and reset the dialog, so a single result ends the
        // request.
        BlogApi.getInstance().removeListener(this.dialog.listener);
        this.dialog.reset();
    }

    @Override
    public void onEvent928(int responsecode, NamedRef[] groups) {
        Toast.makeText(dialog.context, dialog.context.getString(R.string.modify_group_success), Toast.LENGTH_SHORT).show();
        BlogApi.getInstance().removeListener(this.dialog.listener);
        this.dialog.reset();
    }
}
