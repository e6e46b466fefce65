package com.netease.wbhd.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit the view, with a square frame over it. Dragging inside the frame
 * moves it; dragging near its lower-right corner resizes it. The frame never leaves the image.
 */
public class CropImageView extends View {

    /** Smallest frame side, in bitmap pixels. */
    private static final int MIN_SIDE = 16;

    /** Touch slop around the resize corner, in view pixels. */
    private static final float CORNER_TOUCH = 48f;

    private Bitmap bitmap;

    /** Crop square in bitmap coordinates. */
    private final RectF cropRect = new RectF();

    /** Where the bitmap is drawn in the view, and the bitmap-to-view scale. */
    private final RectF imageRect = new RectF();
    private float scale = 1f;

    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();

    private boolean resizing;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    /**
     * The frame starts as the largest centred square.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int side = Math.min(w, h);
            cropRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        }
        invalidate();
    }

    /**
     * The part of the bitmap inside the frame, or null without a bitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        cropRect.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int side = Math.min(r.width(), r.height());
        if (side <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, side, side);
    }

    private void updateImageRect() {
        int vw = getWidth();
        int vh = getHeight();
        if (bitmap == null || vw == 0 || vh == 0) {
            return;
        }
        scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        imageRect.set((vw - dw) / 2f, (vh - dh) / 2f, (vw + dw) / 2f, (vh + dh) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(bitmap, null, imageRect, null);

        RectF frame = new RectF(imageRect.left + cropRect.left * scale,
                imageRect.top + cropRect.top * scale,
                imageRect.left + cropRect.right * scale,
                imageRect.top + cropRect.bottom * scale);
        // Darken the image outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0f) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float right = imageRect.left + cropRect.right * scale;
                float bottom = imageRect.top + cropRect.bottom * scale;
                float left = imageRect.left + cropRect.left * scale;
                float top = imageRect.top + cropRect.top * scale;
                resizing = Math.abs(x - right) < CORNER_TOUCH && Math.abs(y - bottom) < CORNER_TOUCH;
                moving = !resizing && x >= left && x <= right && y >= top && y <= bottom;
                lastX = x;
                lastY = y;
                return resizing || moving;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (resizing) {
                    resizeBy(Math.max(dx, dy));
                } else if (moving) {
                    moveBy(dx, dy);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resizing = false;
                moving = false;
                return true;
            default:
                return true;
        }
    }

    private void moveBy(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        dx = Math.max(-cropRect.left, Math.min(dx, w - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, h - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeBy(float d) {
        float side = cropRect.width() + d;
        float max = Math.min(bitmap.getWidth() - cropRect.left, bitmap.getHeight() - cropRect.top);
        side = Math.max(Math.min(side, max), Math.min(MIN_SIDE, max));
        cropRect.right = cropRect.left + side;
        cropRect.bottom = cropRect.top + side;
    }
}
