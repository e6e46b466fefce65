/*
 * Lets the user change avatar, name and description, and saves the changes through BlogApi in two
 * steps. setUserInfo must run after inflation to pass in the activity and the original values and
 * to fill the fields, while setAvatar records a newly chosen image. processStep drives the save:
 * the avatar step uploads a chosen image or moves straight on, and the profile step sends only
 * what differs from the originals, or closes the activity when nothing changed. A BlogApi listener
 * is held only while the view is attached, and errors either raise a retry dialog or show a toast,
 * always closing the progress dialog.
 */
package com.netease.wbhd.ui.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.util.StringUtils;
import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.widget.ProfileImageView;

/**
 * 用于用户编辑资料的界面
 */
public class EditUserInfoLayout extends LinearLayout {
    public static final int ACTION_SAVE_PHOTO = 100;
    public static final int ACTION_PICK_FILE = 101;
    public static final int ACTION_CANCEL = 102;

    /**
     * Bundle keys written by createArgs; a key is absent when its value was null or empty.
     */
    private static final String NAME = "Name";
    private static final String IMAGE = "Image";
    private static final String DESC = "Desc";

    // The whole operation should be split into two steps
    private final int STEP_AVATAR = 0;
    /**
     * Step values for processStep; the avatar step runs first and falls through to the profile
     * step when no new image was chosen.
     */
    private final int STEP_PROFILE = 1;

    // view binded
    ProfileImageView userIconView;
    private TextView takePhotoButton;
    private TextView filePicButton;
    EditText userNameEdit;
    EditText userDescEdit;
    TextView saveButton;
    private TextView cancelButton;

    Activity activity;
    private ProgressDialog progressDialog;
    int avatarUploadId;
    int profileUploadId;

    // The original name, for compare
    String originalName;
    // The original description, for compare
    String originalDesc;

    // Path of the newly chosen avatar; uploaded before the profile when set
    String avatarUrl;

    View.OnClickListener clickListener = new EditUserInfoClickListener(this);

    public EditUserInfoLayout(Context context) {
        super(context);
    }

    public EditUserInfoLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Puts only non-empty values, so createArgs("Ann", null, "") yields a bundle holding just the
     * Name key.
     */
    public static Bundle createArgs(String name, String avatar, String desc) {
        Bundle b = new Bundle();
        if (!StringUtils.isEmpty(name)) {
            b.putString(NAME, name);
        }
        if (!StringUtils.isEmpty(avatar)) {
            b.putString(IMAGE, avatar);
        }
        if (!StringUtils.isEmpty(desc)) {
            b.putString(DESC, desc);
        }
        return b;
    }

    private void bindViews() {
        userIconView = (ProfileImageView) findViewById(R.id.user_icon);
        takePhotoButton = (TextView) findViewById(R.id.take_photo);
        filePicButton = (TextView) findViewById(R.id.file_pic);
        userNameEdit = (EditText) findViewById(R.id.user_name);
        userDescEdit = (EditText) findViewById(R.id.user_desc);
        saveButton = (TextView) findViewById(R.id.bt_save);
        cancelButton = (TextView) findViewById(R.id.bt_cancel);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up before the listeners are set, since bindClickListeners reads the
        // fields filled here.
        bindViews();
        bindClickListeners();
        super.onFinishInflate();
    }

    private void bindClickListeners() {
        takePhotoButton.setOnClickListener(clickListener);
        filePicButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Expects a dialog to be showing; the field is cleared so showProgress knows none is open.
     */
    final void dismissProgress() {
        progressDialog.dismiss();
        progressDialog = null;
    }

    void showProgress(String message, String body) {
        if (progressDialog != null) {
            dismissProgress();
        }
        // Indeterminate and cancelable, shown over the activity passed to setUserInfo, so
        // setUserInfo must come first.
        progressDialog = ProgressDialog.show(activity, message, body, true, true, null);
    }

    private MessageDispatcher dataListener = new EditUserInfoCallback(this);

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and removed on detach, so responses reach this view only while it
        // is on screen.
        BlogApi.getInstance().addListener(dataListener);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BlogApi.getInstance().removeListener(dataListener);
        super.onDetachedFromWindow();
    }

    public void setUserInfo(Activity activity, String name, String image, String desc) {
        this.activity = activity;

        // Kept to compare with the edited text when saving; name must not be null, as its length
        // puts the cursor at the end of the field.
        this.originalName = name;
        this.originalDesc = desc;

        ImageManager.getInstance(activity).loadAvatar(null, image, new AvatarLoadListener(this));

        userNameEdit.setText(name);
        userNameEdit.setSelection(name.length());
        userDescEdit.setText(desc);
    }

    public void setAvatar(Bitmap bitmap, String imageUrl) {
        userIconView.setImageBitmap(bitmap);
        // A non-null path makes the avatar step upload this image before the profile is saved.
        avatarUrl = imageUrl;
    }

    /* error handling */
    void handleError(int errorCode, String message) {
        // Error code 3145730 gets an alert with retry and cancel buttons; any other code shows the
        // given message as a toast.
        if (errorCode == 3145730) {
            DialogUtil.createAlertBuilder(activity)
                    .setTitle(activity.getResources().getString(R.string.prompt))
                    .setMessage(activity.getResources().getString(R.string.STR_WARNING_NETWORK_DONT_CONNECT))
                    .setPositiveButton(R.string.retry, new SaveDialogListener(this))
                    .setNegativeButton(R.string.cancel, new NoOpDialogListener(this))
                    .show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so the progress dialog closes even while the alert is up.
        dismissProgress();
    }

    final void processStep(int step) {
        switch (step) {
            case STEP_AVATAR:
                if (this.avatarUrl != null) {
                    // The step ends once the upload is sent; this method does not go on to the
                    // profile step in that case.
                    avatarUploadId = BlogApi.getInstance().uploadAvatar(avatarUrl);
                } else {
                    processStep(STEP_PROFILE);
                }
                break;
            case STEP_PROFILE:
                // A null original description counts as empty, so an empty field is not seen as a
                // change.
                if (originalDesc == null) {
                    originalDesc = "";
                }

                if (!originalName.equals(userNameEdit.getText().toString())
                        || !originalDesc.equals(userDescEdit.getText().toString())) {
                    // The name is sent only when it changed, the description always; original
                    // "Ann" with the description edited to "hi" gives updateProfile(null, null,
                    // "hi", null, null).
                    if (originalName.equals(userNameEdit.getText().toString())) {
                        profileUploadId = BlogApi.getInstance().updateProfile(null, null,
                                userDescEdit.getText().toString(), null, null);
                    } else {
                        profileUploadId = BlogApi.getInstance().updateProfile(userNameEdit.getText().toString(), null,
                                userDescEdit.getText().toString(), null, null);
                    }
                } else {
                    // Nothing differs from the originals, so no request is made: the dialog
                    // closes, success is shown and the activity finishes.
                    dismissProgress();
                    Toast.makeText(activity, activity.getString(R.string.uploading_success), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
        }
    }
}
