package com.netease.wbhd.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen measures and bitmap helpers: dp to pixels, decoding files at a reduced size, scaling,
 * rotating and saving.
 */
public class DisplayUtils {

    /** JPEG and WEBP quality used by saveBitmap */
    private static final int QUALITY = 90;

    /** Pixels for a length in dp on this screen, rounded */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Decodes an image file so that neither side is much over maxSide (by a power-of-two sample
     * size); 0 decodes it at full size. Null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        if (maxSide <= 0 || path == null) {
            return decodeSampledBitmap(path, maxSide, maxSide);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return decodeSampledBitmap(path, maxSide, maxSide);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int width = Math.max(1, (int) ((long) maxSide * bounds.outWidth / longSide));
        int height = Math.max(1, (int) ((long) maxSide * bounds.outHeight / longSide));
        return decodeSampledBitmap(path, width, height);
    }

    /**
     * Decodes an image file sampled down by a power of two while both sides stay at least as large
     * as width and height (0 for no limit).
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The look of profile pictures; they are shown as decoded */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /** Scales the bitmap to fit within width x height, keeping its proportions; never enlarges */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1.0F) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The bitmap turned by the given degrees (clockwise; negative turns the other way) */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to path in the given format; false when it could not be written */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
