package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.util.ToastUtil;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.widget.MyImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The listener classes of this package read and write the package-private fields below directly.
 */
public class ShowImageActivity extends ActivityBase implements View.OnKeyListener, View.OnTouchListener {
    MyImageView imageView;
    LinearLayout loadingLayout;
    ProgressBar progressBar;
    TextView progressText;
    Bitmap bitmap;
    String filePath;
    private ImageView loadingBg;
    private FrameLayout backgroundLayout;
    private TextView saveButton;
    private ZoomControls zoomControls;
    private AbsoluteLayout touchLayout;
    /**
     * Fixed cache file for the most recently shown image, paired with the hash stored under
     * latestImageKey.
     */
    private final String latestImagePath = Environment.getExternalStorageDirectory() + "/netease/weibo_download/image_latest.jpg";
    private final String latestImageKey = "viewimage_latest";
    Handler handler = new Handler();
    boolean isGif = false;

    private float initialScale = 1.0F;
    float scale = initialScale;
    private float scaleStep = 0.2f;
    float fineScaleStep = 0.02f;
    /**
     * Scale a pinch multiplies. It is updated after a zoom button press, a fit, or the end of a
     * pinch, so that each new pinch starts from the size the user last saw.
     */
    float baseScale = initialScale;
    private float screenHeight, screenWidth;
    private float focusX, focusY, downX, downY, pointerDistance, startDistance;
    private int minX, maxX, minY, maxY, centerX, centerY, offsetX, offsetY, posX, posY;
    private long downTime;
    /**
     * onTouch compares touchMode against the literals 0 and 1, which equal MODE_DRAG and
     * MODE_ZOOM. MODE_IDLE matches neither, so moves are ignored until the next single-finger
     * down.
     */
    private final byte MODE_DRAG = 0, MODE_ZOOM = 1, MODE_IDLE = 9;
    private byte touchMode;

    private String imageUrl;// 图片地址
    private float getDistance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * When false, onTouch drops every event but still consumes it.
     */
    boolean touchEnabled = true;
    private View.OnClickListener zoomInListener = new ShowImageZoomInListener(this);
    private View.OnClickListener zoomOutListener = new ShowImageZoomOutListener(this);
    private View.OnClickListener saveListener = new ShowImageClickListener(this);
    /** 最大放大手势 */
    Runnable maxScaleTask = new ShowImageZoomInTask(this);
    /** 最大缩放手势 */
    Runnable minScaleTask = new ShowImageZoomOutTask(this);
    /**
     * zoom(true) subtracts a step and zoom(false) adds one. The caller must apply the result with
     * setScale. Starting from 1.0, ten calls of zoom(false) give 3.0, which is past 2.8 and posts
     * maxScaleTask.
     */
    final void zoom(boolean zoomIn) {
        if (zoomIn) {
            scale -= scaleStep;
        } else {
            scale += scaleStep;
        }

        // These are the same limits the pinch path checks on ACTION_POINTER_UP, so buttons and
        // gestures share one allowed range.
        if (scale < 0.4F)
            handler.post(minScaleTask);
        if (scale > 2.8F)
            handler.post(maxScaleTask);
        // Keeps the next pinch relative to the scale set here.
        baseScale = scale;
    }

    private void initViews() {
        setContentView(R.layout.show_image);
        // Stretches the activity window over the whole screen so the image and its touch layer can
        // use the full display.
        getWindow().getAttributes().width = LayoutParams.FILL_PARENT;
        getWindow().getAttributes().height = LayoutParams.FILL_PARENT;
        getWindow().getAttributes().gravity = Gravity.FILL;

        backgroundLayout = (FrameLayout) findViewById(R.id.show_image_bg);
        backgroundLayout.setOnKeyListener(this);
        backgroundLayout.setOnClickListener(new ShowImageCloseListener(this));

        // Every position, bound and timing field starts at zero, so no state is left over from an
        // earlier gesture.
        screenHeight = 0;
        screenWidth = 0;
        downX = 0f;
        downY = 0f;
        downTime = 0L;
        minX = 0;
        maxX = 0;
        minY = 0;
        maxY = 0;
        centerX = 0;
        centerY = 0;
        offsetX = 0;
        offsetY = 0;
        posX = 0;
        posY = 0;

        touchLayout = (AbsoluteLayout) findViewById(R.id.touchlayout);
        touchLayout.setOnTouchListener(this);

        imageView = (MyImageView) findViewById(R.id.image);
        // The image stays hidden until a loader has fitted and centred it, so it never flashes at
        // the wrong size or place.
        imageView.setVisibility(View.INVISIBLE);

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(saveListener);
        zoomControls = (ZoomControls) findViewById(R.id.zoomcontrol);

        loadingLayout = (LinearLayout) findViewById(R.id.loadinglayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress);
        loadingLayout.setVisibility(View.VISIBLE);
        zoomControls.setOnZoomInClickListener(zoomInListener);
        zoomControls.setOnZoomOutClickListener(zoomOutListener);

        scale = initialScale;
        baseScale = initialScale;
        // Screen size is read in pixels and refreshed in onConfigurationChanged. Bounds, centring
        // and fitting all depend on it.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        loadingBg = (ImageView) findViewById(R.id.loading_bg);
    }

    /**
     * The focus is the centre of the image at its current size and position: offset (100,50) with
     * a 400x300 image gives (300,200).
     */
    private void updateFocusPoint() {
        focusX = (float) (offsetX + imageView.getImageWidth() * 0.5D);
        focusY = (float) (offsetY + imageView.getImageHeight() * 0.5D);
    }

    /**
     * Keeps at least 50 px of the image on screen horizontally and at the top, and 100 px at the
     * bottom. With an 800 px screen and a 400 px wide view, x is held in -350..750.
     */
    private void updateBounds() {
        minX = 50 - imageView.getWidth();
        maxX = (int) (screenWidth - 50.0F);
        minY = 50 - imageView.getHeight();
        maxY = (int) screenHeight - 100;
    }

    private void updateCenter() {
        centerX = (int) (screenWidth / 2.0F);
        centerY = (int) (screenHeight / 2.0F);
    }

    /**
     * Scales the image down only, never up. A 1600 px wide image on an 800 px screen gets scale
     * 0.5. The height check then applies its ratio on top of the current scale, so the image ends
     * up fitting both dimensions.
     */
    final void fitToScreen() {
        if (screenWidth < imageView.getImageWidth()) {
            setScale(screenWidth / imageView.getImageWidth());
            baseScale = scale;
        }
        if (screenHeight < imageView.getImageHeight()) {
            setScale(scale * screenHeight / imageView.getImageHeight());
            baseScale = scale;
        }
    }

    /**
     * Puts the image centre on the screen centre and commits the result as the new offset, so the
     * next drag starts from there.
     */
    final void recenterImage() {
        updateCenter();
        focusX = centerX;
        focusY = centerY;
        centerImageAt(focusX, focusY);
        setOffset(posX, posY);
    }

    /**
     * Zeroes the offset so that moveImage treats the given top-left as absolute instead of
     * relative to the last gesture.
     */
    private void centerImageAt(float x, float y) {
        offsetX = 0;
        offsetY = 0;
        moveImage(x - imageView.getImageWidth() / 2,
                y - imageView.getImageHeight() / 2);
    }

    private void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
    /**
     * Stores the scale the view actually reports back, not necessarily f. The focus is taken
     * before resizing and reused after it, so the image grows or shrinks around its old centre.
     * For example, focus (300,200) and a new size of 800x600 give a top-left of (-100,-100) before
     * clamping.
     */
    synchronized void setScale(float f) {
        updateFocusPoint();
        scale = imageView.setScale(f);
        centerImageAt(focusX, focusY);
        setOffset(posX, posY);
    }

    /**
     * Does nothing for a null or empty URL, so onCreate can count on finding img_url in the
     * extras.
     */
    public static void start(Context context, String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("img_url", imageUrl);
            Intent jumpIntent = new Intent(context, ShowImageActivity.class);
            jumpIntent.putExtras(bundle);
            context.startActivity(jumpIntent);
        }
    }

    /**
     * Writes one debug line per event: the masked action name, for pointer down/up the bits above
     * the low byte, then each pointer's id and integer coordinates.
     */
    private void logTouchEvent(MotionEvent event) {
        String[] arrayOfString = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE","POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int mActionValue = event.getAction();
        int mActionValue2 = mActionValue & 0xFF;
        sb.append("event ACTION_").append(arrayOfString[mActionValue2]);
        if ((mActionValue2 == 5) || (mActionValue2 == 6)) {
            sb.append("(pid ").append(mActionValue >> 8);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        Log.d("showImage", sb.toString());
    }

    /**
     * Returns the previous distance unchanged unless exactly two pointers are down, so a stray
     * event with a third finger keeps the last measured value.
     */
    private float getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return pointerDistance;
        }
        float f1 = event.getX(0) - event.getX(1);
        float f2 = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(f1 * f1 + f2 * f2);
    }

    /**
     * The delta is added to the gesture-start offset rather than to the current position, so
     * repeated MOVE events do not add up. The min checks run before the max checks for x and the
     * other way round for y, so if a range ever inverted, maxX and minY would win.
     */
    private void moveImage(float f1, float f2) {
        updateBounds();
        posX = (int) (offsetX + f1);
        posY = (int) (offsetY + f2);
        if (posX < minX)
            posX = minX;
        if (posY > maxY)
            posY = maxY;
        if (posX > maxX)
            posX = maxX;
        if (posY < minY)
            posY = minY;
        imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(imageView
                .getWidth(), imageView.getHeight(), posX, posY));
    }

    /**
     * The stored value is the hash of the URL whose bitmap is in latestImagePath, so the cache
     * file can be matched back to its URL.
     */
    private synchronized void saveLatestImageHash(int value) {
        getSharedPreferences(getPackageName() + "_preferences",
                Context.MODE_PRIVATE).edit().putInt(latestImageKey, value)
                .commit();
    }

    /**
     * Returns null unless the stored hash equals the current URL's hash. A missing key reads as 0.
     */
    private synchronized Bitmap loadLatestImage() {
        Bitmap bitmap = null;
        SharedPreferences sp = getSharedPreferences(getPackageName()
                + "_preferences", Context.MODE_PRIVATE);
        int hashValue = sp.getInt(latestImageKey, 0);
        if (hashValue == imageUrl.hashCode())
            bitmap = DisplayUtils.decodeFile(latestImagePath, 0);
        return bitmap;
    }

    /**
     * Returns the file URI as a string when the JPEG write succeeds and null otherwise. The hash
     * is recorded only after a successful write.
     */
    private String saveLatestImage() {
        String imagePath = null;
        if (DisplayUtils.saveBitmap(bitmap, latestImagePath,
                Bitmap.CompressFormat.JPEG)) {
            saveLatestImageHash(imageUrl.hashCode());

            imagePath = Uri.fromFile(new File(latestImagePath))
                    .toString();
        }
        return imagePath;
    }

    /**
     * Local files are decoded right here. Any other URL shows a cached 120 dp thumbnail as a
     * placeholder and hands the full load to ShowImageLoadListener, which finishes the setup
     * asynchronously.
     */
    public void loadImage() {
        if (MainActivity.getInstance().getWindow().getDecorView() == null) {
            return;
        }
        if (imageUrl != null && imageUrl.startsWith("file://")) {
            bitmap = DisplayUtils.decodeFile(imageUrl.substring("file://".length()), 0);
            if (bitmap == null)
                ToastUtil.showToast(this, R.string.image_loaded_error_text);
            else {
                imageView.setImageBitmap(bitmap);
                saveLatestImage();
                // Shown as a downloaded image is in ShowImageLoadListener.onImageLoaded.
                loadingLayout.setVisibility(View.GONE);
                fitToScreen();
                recenterImage();
                imageView.setVisibility(View.VISIBLE);
            }
            // Zoom buttons are disabled for local files whether or not decoding succeeded.
            zoomControls.setEnabled(false);
        } else {
            int thumbnailWidth = DisplayUtils.dipToPx(this, 120.0F);
            int thumbnailHeight = thumbnailWidth;

            Bitmap thumbnail = ImageManager.getInstance(ShowImageActivity.this).getCachedBitmap(imageUrl, thumbnailWidth, thumbnailHeight);
            if (thumbnail != null) {
                loadingBg.setImageBitmap(thumbnail);
            }
            // 1600x1600 are the size arguments passed to the image manager for the full view.
            ImageManager.getInstance(this).loadImage(null, imageUrl, 1600, 1600, new ShowImageLoadListener(this), false);
        }
    }
    /**
     * Names the copy after the URL's hashCode, so saving the same URL twice writes to the same
     * file. GIFs are copied byte for byte from the downloaded file so the animation survives;
     * other images are re-encoded as JPEG from the bitmap. If the bitmap is null, nothing is
     * written and no toast appears.
     */
    final void saveImage() {
        if (!StringUtils.isSdcardAvailable()) {
            ToastUtil.showToast(this, R.string.no_sdcard);
            return;
        }
        if (isGif) {
            boolean isSuccess = true;
            String path = Environment.getExternalStorageDirectory() + "/netease/weibo_download/" + imageUrl.hashCode() + ".gif";
            // Creates the download directory before the FileOutputStream opens the target inside
            // it.
            new File(path).getParentFile().mkdirs();
            InputStream fis = null;
            OutputStream os = null;
            try {
                fis = new FileInputStream(filePath);
                os = new FileOutputStream(path);
                while (true) {
                    byte b[] = new byte[1024];
                    int c = fis.read(b);
                    if (c == -1)
                        break;
                    os.write(b, 0, c);
                    os.flush();
                }
                fis.close();
                os.close();
            } catch (FileNotFoundException e) {
                isSuccess = false;
                e.printStackTrace();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the streams get closed even when read or
                // write throws partway.
                closeQuietly(fis);
                closeQuietly(os);
            }

            if (isSuccess) {
                ToastUtil.showToast(this, getResources().getString(R.string.image_saved_toast_text) + path);
            } else {
                ToastUtil.showToast(this, R.string.save_image_fail);
            }
        } else {
            if (bitmap != null) {
                String path = Environment.getExternalStorageDirectory() + "/netease/weibo_download/" + imageUrl.hashCode() + ".jpg";
                if (DisplayUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.image_saved_toast_text) + path);
                } else {
                    ToastUtil.showToast(this, R.string.save_image_fail);
                }
            }

        }

    }

    /**
     * Swallows close errors after printing them, so cleanup in a finally block cannot replace an
     * earlier exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen width and height swap on rotation, so they are read again before the image is
     * re-centred against the new centre.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        recenterImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        imageUrl = bundle.getString("img_url");
        initViews();
        loadImage();
    }

    /**
     * Consumes every key. Back finishes the activity on key release, so the matching down event
     * does not reach another window.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.finish();
            }
        }
        return true;
    }
    /** 处理图片点击等手势事件 */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns true so the touch layer keeps getting the later events of each gesture.
        // The low byte of the action holds the event type, and the pointer index is masked away.
        if (touchEnabled) {
            int eventType = event.getAction() & 0xFF;
            switch (eventType) {
            case MotionEvent.ACTION_DOWN:
                // A single-finger down records the start point and time for both drag and tap
                // detection.
                if (event.getPointerCount() == 1) {
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    touchMode = MODE_DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDistance = getPointerDistance(event);
                // A pinch starts only if the two fingers are more than 10 px apart, so
                // startDistance is never near zero when it is divided by.
                if (pointerDistance > 10.0F) {
                    startDistance = pointerDistance;
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 0) {
                    if (event.getPointerCount() == 1) {
                        float f1 = event.getX() - downX;
                        float f2 = event.getY() - downY;
                        // Movement under 5 px on both axes counts as a tap in progress rather than
                        // a drag, so a tap does not nudge the image.
                        if ((Math.abs(f1) < 5.0F) && (Math.abs(f2) < 5.0F)) {
                            break;
                        }
                        moveImage(f1, f2);
                        break;
                    }
                } else if (touchMode == 1) {
                    pointerDistance = getPointerDistance(event);
                    if (pointerDistance > 10.0F) {
                        float f3 = pointerDistance / startDistance;
                        // The fourth root of the distance ratio damps the pinch: spreading the
                        // fingers from 100 px to 400 px gives a ratio of 4 and scales baseScale by
                        // about 1.41.
                        scale = (float) Math.sqrt(Math.sqrt(f3)) * baseScale;
                        setScale(scale);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == 1) {
                    if (scale < 0.4F)
                        handler.post(minScaleTask);
                    if (scale > 2.8F)
                        handler.post(maxScaleTask);
                }
                // After any finger lifts, the gesture goes idle, so the finger left down does not
                // drag the image until a new down starts a drag.
                touchMode = MODE_IDLE;
                baseScale = scale;
                break;
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1) {
                    float dx = downX - event.getX();
                    float dy = downY - event.getY();
                    // This value is negative, so only its absolute value is compared below.
                    float dt = downTime - System.currentTimeMillis();
                    // Up within 3 px and 200 ms of the down counts as a tap and closes the viewer.
                    if ((Math.abs(dx) < 3.0F) && (Math.abs(dy) < 3.0F) && (Math.abs(dt) < 200.0F)) {
                        finish();
                    }
                    // Commits the dragged position as the base offset for the next drag.
                    setOffset(posX, posY);
                }
                break;
            default:
                break;

            }
        }
        return true;
    }


}
