/*
 * Receives the replies for the profile edit's two uploads. Each reply is matched against the id
 * the layout stored for that upload, so replies to other requests are dropped. A finished avatar
 * upload advances the layout to step 1. A finished profile upload closes the progress, shows a
 * success toast and finishes the activity. Failures of either upload go to the layout's error
 * handler.
 */
package com.netease.wbhd.ui.component;

import android.widget.Toast;

import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.api.MessageDispatcher;

class EditUserInfoCallback extends MessageDispatcher
{

    EditUserInfoCallback(EditUserInfoLayout layout)
    {
        this.layout = layout;
    }

    final EditUserInfoLayout layout;

    @Override
    public void onEvent1797(final int id, final User user)
    {
        if (id == layout.avatarUploadId)
        {
            // Only the avatar reply moves the sequence on; the screen closes only after the
            // profile reply.
            layout.processStep(1);
        }
    }

    @Override
    public void onEvent1796(final int id, final User user)
    {
        if (id == layout.profileUploadId)
        {
            layout.dismissProgress();
            Toast.makeText(layout.activity, layout.activity.getString(R.string.uploading_success),
                    Toast.LENGTH_SHORT).show();
            layout.activity.finish();
        }
    }

    @Override
    public void onEvent1797(final int id, final int errorCode, final String errorMessage)
    {
        if (id == layout.avatarUploadId)
        {
            layout.handleError(errorCode, errorMessage);
        }
    }

    @Override
    public void onEvent1796(final int id, final int errorCode, final String errorMessage)
    {
        if (id == layout.profileUploadId)
        {
            layout.handleError(errorCode, errorMessage);
        }
    }
}
