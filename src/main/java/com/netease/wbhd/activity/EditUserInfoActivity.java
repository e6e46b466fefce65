/*
 * Edits the user's name, avatar and description inside an EditUserInfoLayout sized to 440 dp.
 * Pictures come back to onActivityResult under code 100 as a URI in the result data, or under code
 * 101 as a path held in the first row of the photo-capture provider. Either one is decoded within
 * a bounded size and sent to the cropper with code 102. The cropped bitmap that returns under 102
 * is shrunk if needed, written to the cache as a PNG, and handed with its file path to the layout
 * as the new avatar.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.activity.ActivityUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.cropimage.ActivityCropImage;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.provider.PhotoCaptureContract;
import com.netease.wbhd.ui.component.EditUserInfoLayout;

public class EditUserInfoActivity extends ActivityBase {

    EditUserInfoLayout infoLayout;

    /**
     * Pixel bound on both sides, used when decoding a chosen photo and again when shrinking the
     * cropped one.
     */
    private final int maxImageSize = 256;

    /**
     * Always the same cache file name, so each new crop overwrites the previous file; it becomes
     * null after a failed save.
     */
    private String tempImagePath;

    /**
     * The three values go into the extras through EditUserInfoLayout.createArgs, and onCreate
     * reads them back from the extras.
     */
    public static void start(Context context, String name, String imageUrl, String desc) {
        Intent i = new Intent(context, EditUserInfoActivity.class);
        i.putExtras(EditUserInfoLayout.createArgs(name, imageUrl, desc));
        context.startActivity(i);
    }


    private void cropImage(Bitmap bitmap) {
        ActivityCropImage.startCrop(this, 102, bitmap, true);
    }

    private void setProfileImage(final Bitmap bitmap) {
        Bitmap bit = bitmap;
        if (bit != null) {
            int width = bit.getWidth();
            int height = bit.getHeight();
            // Scales only when a side exceeds the bound: a 300x200 crop goes to scaleBitmap, while
            // a 256x256 one is kept as it is. If scaling returns null, the unscaled bitmap is
            // used.
            if (width > maxImageSize || height > maxImageSize) {
                Bitmap b = DisplayUtils.scaleBitmap(bit, maxImageSize, maxImageSize);
                if (b != null) {
                    bit = b;
                }
            }

            tempImagePath = getCacheDir().getPath() + "/profile_tobeupdate.png";
            // When the PNG cannot be written the path is cleared, so the layout receives the
            // bitmap together with a null path.
            if (!DisplayUtils.saveBitmap(bit, tempImagePath, Bitmap.CompressFormat.PNG)) {
                tempImagePath = null;
            }
            infoLayout.setAvatar(bit, tempImagePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here, including ones with unknown request
        // codes, which reach super only on success.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String photoPath = ActivityUtils.getPathFromUri(this, data.getData());
                Bitmap bit = DisplayUtils.decodeSampledBitmap(photoPath, maxImageSize, maxImageSize);
                if (bit != null) {
                    cropImage(bit);
                }
            } else if (requestCode == 101) {
                // Only the first provider row is read, and the cursor is closed whether or not a
                // row was found.
                Cursor cursor = getContentResolver().query(PhotoCaptureContract.CONTENT_URI, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String photoPath = cursor.getString(cursor.getColumnIndex(PhotoCaptureContract.PATH_COLUMN));
                    Bitmap bit = DisplayUtils.decodeSampledBitmap(photoPath, maxImageSize, maxImageSize);
                    if (bit != null) {
                        cropImage(bit);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (requestCode == 102) {
                Bundle b = data.getExtras();
                Bitmap bitmap = b.getParcelable("data");
                setProfileImage(bitmap);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater i = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoLayout = (EditUserInfoLayout) i.inflate(R.layout.hd_edit_user_info, null, false);
        int w = DisplayUtils.dipToPx(this, 440.0F);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.setLayoutParams(l);
        setContentView(infoLayout);

        // The name, image URL and description are read under the keys Name, Image and Desc;
        // without extras the layout is left unfilled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String name = bundle.getString("Name");
            String avatarUrl = bundle.getString("Image");
            String desc = bundle.getString("Desc");
            infoLayout.setUserInfo(this, name, avatarUrl, desc);
        }
    }


}
