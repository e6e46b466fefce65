/*
 * Robolectric tests of editing one's own profile, built on PeopleTestBase. openEditing logs in,
 * takes the UserInfoView from sideBar(5), checks that the follow and block buttons are hidden,
 * taps edit and keeps the activity that starts. Gallery and camera pictures both go through the
 * crop screen, answered by cropSquare, and must come back as a square avatar. Saving must finish
 * the edit screen and show the new values on the user page. cropSquare has to come right after the
 * pick or capture result, because it takes the next activity started for result.
 */
package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.EditUserInfoActivity;
import com.netease.wbhd.cropimage.ActivityCropImage;
import com.netease.wbhd.provider.PhotoCaptureContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Editing one's own profile from one's page. */
public class EditProfileTest extends PeopleTestBase {
    private UserInfoView page;
    private Activity edit;

    @Before
    public void openEditing() throws Exception {
        login();
        page = sideBar(5);
        // The page loads asynchronously; a user set and loading cleared mean it is ready.
        AppHost.idleUntil("my page", () -> page.user != null && !page.loading);
        // one's own page offers editing instead of following
        assertEquals(View.GONE, page.followButton.getVisibility());
        assertEquals(View.GONE, page.blockButton.getVisibility());
        page.findViewById(R.id.edit_info).performClick();
        edit = AppHost.follow(main);
    }

    private static void writePicture(OutputStream out, int width, int height) throws Exception {
        // try-with-resources closes the caller's stream once the PNG is written, also when
        // compress throws.
        try (OutputStream o = out) {
            // A blank bitmap saved as PNG at quality 100: only the width and height matter to the
            // crop checks.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Answers the crop screen the edit screen started with its "sure" button. */
    private void cropSquare() throws Exception {
        // The edit screen started the crop screen for result; that intent is launched here as a
        // real activity.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCropImage.class.getName(), crop.getComponent().getClassName());
        Activity cropper = AppHost.launch(crop);
        AppHost.withText(cropper, cropper.getString(R.string.sure)).performClick();
        // The cropper's result code and intent are passed back to the edit screen as if the system
        // returned them.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void newNameDescriptionAndGalleryAvatarReachTheUserPage() throws Exception {
        assertTrue(edit instanceof EditUserInfoActivity);
        EditText name = edit.findViewById(R.id.user_name), desc = edit.findViewById(R.id.user_desc);
        assertEquals("Alice", name.getText().toString());
        assertEquals("Likes tea.", desc.getText().toString());

        edit.findViewById(R.id.file_pic).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(edit.getCacheDir(), "gallery.png");
        // A 400×300 landscape picture, so a square avatar afterwards shows the crop took effect.
        writePicture(new FileOutputStream(photo), 400, 300);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropSquare();
        Bitmap avatar = bitmapOf(edit);
        assertEquals(avatar.getWidth(), avatar.getHeight());

        String oldAvatar = page.user.profileImageUrl;
        name.setText("Alice W.");
        desc.setText("Likes green tea.");
        edit.findViewById(R.id.bt_save).performClick();
        // Save finishes the edit screen once it goes through, and the toast reads "Saved".
        AppHost.idleUntil("the profile saved", edit::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        AppHost.idleUntil("my page again", () -> "Alice W.".equals(page.user.name) && !page.loading);
        assertTrue(AppHost.texts(page).containsAll(java.util.Arrays.asList("Alice W.", "Likes green tea.")));
        // The avatar URL has changed, so the cropped picture was saved along with the text.
        assertNotEquals(oldAvatar, page.user.profileImageUrl);
        // the description folds to two lines and opens by a tap
        assertEquals(2, page.descText.getMaxLines());
        page.findViewById(R.id.lay_user_desc).performClick();
        // A tap lifts the two-line limit to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, page.descText.getMaxLines());
    }

    private static Bitmap bitmapOf(Activity edit) {
        // The avatar view is expected to hold a BitmapDrawable; any other drawable makes the cast
        // throw.
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) edit.findViewById(R.id.user_icon)).getDrawable();
        return ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
    }

    @Test
    public void cameraPictureIsCroppedToo() throws Exception {
        edit.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to the provider's capture URI; the test plays the camera by
        // querying that URI for the file path and writing a 200×320 portrait PNG there.
        assertEquals(PhotoCaptureContract.CONTENT_URI, output);
        // the camera writes the file behind the provider's URI
        try (android.database.Cursor file = edit.getContentResolver().query(output, null, null, null, null)) {
            file.moveToFirst();
            writePicture(new FileOutputStream(file.getString(file.getColumnIndex(PhotoCaptureContract.PATH_COLUMN))), 200, 320);
        }
        // The camera's answer carries no intent, so the edit screen has to find the picture
        // through the capture URI.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        cropSquare();
        Bitmap avatar = bitmapOf(edit);
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }

    @Test
    public void savingWithNothingChangedSendsNothing() throws Exception {
        edit.findViewById(R.id.bt_save).performClick();
        assertEquals("Nothing changed", ShadowToast.getTextOfLatestToast());
        // With no field changed, save shows "Nothing changed" and leaves the edit screen open.
        assertTrue(!edit.isFinishing());
    }
}
