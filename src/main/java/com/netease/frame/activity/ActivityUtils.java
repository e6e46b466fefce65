/*
 * Static helpers that build and launch system intents for picking from the gallery, taking photos,
 * sharing text and copying to the clipboard. They also turn a returned Uri into a file path. The
 * picker and camera helpers use startActivityForResult, so the result reaches the caller's
 * onActivityResult with the given request code.
 */
package com.netease.frame.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.netease.wbhd.R;
import com.netease.wbhd.provider.PhotoCaptureContract;

public class ActivityUtils
{
    /**
     * 获取 <code>Uri</code> 所对应文件的路径
     */
    public static String getPathFromUri(Context c, Uri uri)
    {
        String path = null;
        // A content Uri is resolved by querying its MediaStore DATA column, and a file Uri uses
        // its path directly. Any other scheme, or a query with no rows, returns null.
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme))
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = c.getContentResolver().query(uri, proj, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                // Column 0 is DATA, because it is the only column in the projection.
                path = cursor.getString(0);
            }
            if (cursor != null)
            {
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme))
        {
            path = uri.getPath();
        }
        return path;
    }
    
   /**
    * 启动系统相册选择图片
    */
    public static void pickImage(Activity activity,int code){

        // Picks from the shared-storage image collection, where the user's photos are.
        Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The picked image comes back as a content Uri in the result intent, which can be passed
        // to getPathFromUri.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, originalUri);

        activity.startActivityForResult(openAlbumIntent, code);
    
    }
    
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context c, String content)
    {
        // 得到剪贴板管理器
        ClipboardManager clip = (ClipboardManager) c
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older android.text.ClipboardManager, which is why the deprecation warning is
        // suppressed.
        clip.setText(content);
        // Shows a short confirmation after the text is copied.
        Toast.makeText(c, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
    
    public static void captureImage(Activity atc, int code){
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the result extras.
        atc.startActivityForResult(captureIntent, code);
    }
    
    public static void shareText(Context con, String content){
        String title = con.getString(R.string.blog_share);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain"); //$NON-NLS-1$
    
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser makes the system show an app picker titled with the blog_share string,
        // rather than sending to a default app.
        con.startActivity(Intent.createChooser(shareIntent, title));
    }
    public static void captureImageToFile(Activity atc, int code){
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo is written to PhotoCaptureContract.CONTENT_URI instead of coming
        // back in the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoCaptureContract.CONTENT_URI);
        atc.startActivityForResult(captureIntent, code);
    }
}
