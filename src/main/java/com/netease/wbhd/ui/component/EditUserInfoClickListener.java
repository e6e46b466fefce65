/*
 * Routes clicks on the edit-profile screen by view id. Two buttons start image capture or picking,
 * with request codes 101 and 100. Save starts the upload sequence only when something changed, and
 * cancel finishes the activity.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.widget.Toast;

import com.netease.frame.activity.ActivityUtils;
import com.netease.wbhd.R;

class EditUserInfoClickListener implements View.OnClickListener
{
    EditUserInfoClickListener(EditUserInfoLayout layout)
    {
        this.layout = layout;
    }

    final EditUserInfoLayout layout;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.take_photo:
                ActivityUtils.captureImageToFile(layout.activity, 101);
                break;
            case R.id.file_pic:
                ActivityUtils.pickImage(layout.activity, 100);
                break;
            case R.id.bt_save:
                // A null original description is turned into "" so the equals call below cannot
                // throw and an empty field counts as unchanged.
                if(layout.originalDesc == null)
                {
                    layout.originalDesc = "";
                }
                // Nothing is uploaded when no new avatar url is set and both text fields match
                // their originals; originalName must be non-null here.
                if (layout.avatarUrl == null && layout.originalName.equals(layout.userNameEdit.getText()
                        .toString())
                        && layout.originalDesc.equals(layout.userDescEdit.getText().toString())
                        )
                {
                    Toast.makeText(layout.activity, layout.activity.getString(R.string.content_not_change),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                layout.showProgress(null, layout.activity.getString(R.string.is_uploading));
                layout.processStep(0);
                break;
            case R.id.bt_cancel:
                layout.activity.finish();
                break;
            default:
                break;
        }
    }
}
