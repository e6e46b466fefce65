/*
 * View that shows a still or animated image from a resource, a file path or a bitmap, scaled or
 * translated through one Matrix. Each setter first calls reset to stop any frame thread and
 * release the GifDecoder, then probes the source with a new decoder. Animated sources keep the
 * decoder, set decoded and start a background thread that sleeps each frame's delay and posts
 * invalidations, while onDraw draws the current frame and asks the decoder for the next. Still
 * sources become one bitmap. Measured size comes from the bitmap or decoder times currentScale, or
 * from fixed sizes for placeholders and files over 8 MiB.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.netease.common.log.Logger;
import com.netease.wbhd.Styleables;
import com.netease.wbhd.image.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片View, 支持缩放和动画
 * 
 */
public class MyImageView extends View implements Runnable {

	/**
	 * setScale clamps requested factors to between MIN_SCALE and MAX_SCALE.
	 */
	public final static float MIN_SCALE = 0.3f;

	public final static float DEFAULT_SCALE = 0.4f;

	public final static float MAX_SCALE = 3.0f;

	public final static float SCALE_LIMIT = 2.8f;

	private InputStream inputStream;

	private boolean decoded;

	private Context context;

	/**
	 * volatile because the frame thread reads it in its loop while the UI thread clears it through
	 * stopLoading.
	 */
	private volatile boolean loading = false;

	private GifDecoder decoder;

	private int speed = 1;

	private Bitmap bitmap;

	private String path;

	private int resourceId;

	private Bitmap sourceBitmap;

	/**
	 * 8 MiB, i.e. 8,388,608 bytes; larger files are not decoded at all.
	 */
	private final long MAX_FILE_SIZE = 8 * 1024 * 1024;

	private boolean tooLarge = false;

	private final int LARGE_WIDTH = 200;

	private final int LARGE_HEIGHT = 150;

	private final int PLACEHOLDER_WIDTH = 40;

	private final int PLACEHOLDER_HEIGHT = 40;

	private Paint paint;

	private Handler handler;

	private float scale;

	private int maxWidth;

	private int maxHeight;

	private float currentScale;

	private Matrix matrix;

	/**
	 * Identifies the one frame thread allowed to keep running; run exits on any thread that no
	 * longer matches, so replacing or clearing this field stops older threads.
	 */
	private volatile Thread loadThread;

	private int imageWidth;

	private int imageHeight;

	public MyImageView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MyImageView(Context context, AttributeSet attr) {
		super(context, attr);
		paint = new Paint();
		handler = new Handler();
		scale = 1f;
		maxWidth = 2000;
		maxHeight = 2000;
		imageWidth = 0;
		imageHeight = 0;
		this.context = context;
		matrix = new Matrix();
		currentScale = scale;
		// The switch uses the attribute index within Styleables.MyImageView: 0 sets an image
		// resource, 1 the speed, 2 a boolean that stops loading when false.
		TypedArray a = context.obtainStyledAttributes(attr,
				Styleables.MyImageView);
		final int indexCount = a.getIndexCount();
		for (int i = 0; i < indexCount; ++i) {
			int attrId = a.getIndex(i);
			switch (attrId) {
			case 0:
				setImageResource(a.getResourceId(attrId, 0));
				break;
			case 1:
				setSpeed(a.getInteger(attrId, 1));
				break;
			case 2:
				if (!a.getBoolean(attrId, false))
					stopLoading();
				break;
			}
		}
		a.recycle();

		// A view without an animated source ends construction with loading off, no decoder and
		// currentScale 1.
		if (!decoded) {
			stopLoading();
			reset();
		}
	}

	/**
	 * if the image file is too big
	 */
	private boolean isTooLarge(String path) {
		// File.length returns 0 for a missing file, so a missing path counts as not too large; the
		// result is also stored in tooLarge for measuring and drawing.
		File file = new File(path);
		long size = file.length();
		file.exists();
		if (size > MAX_FILE_SIZE) {
			tooLarge = true;
		} else {
			tooLarge = false;
		}
		return tooLarge;
	}

	/**
	 * The measure spec is ignored and size comes only from content. Example: a 100 px bitmap at
	 * currentScale 1.5 measures 150 px, no bitmap gives the 40 px placeholder, and an oversized
	 * file gives 200 by 150.
	 */
	private int measureWidth(int measureSpec) {
		if (tooLarge) {
			return LARGE_WIDTH;
		}
		if (!decoded) {
			if (bitmap == null) {
				return PLACEHOLDER_WIDTH;
			}
			return (int) (bitmap.getWidth() * currentScale);
		} else {
			if (decoder == null) {
				return 0;
			}
			return (int) (decoder.getWidth() * currentScale);
		}
	}

	private int measureHeight(int measureSpec) {
		if (tooLarge) {
			return LARGE_HEIGHT;
		}
		if (!decoded) {
			if (bitmap == null) {
				return PLACEHOLDER_HEIGHT;
			}
			return (int) (bitmap.getHeight() * currentScale);
		} else {
			if (decoder == null) {
				return 0;
			}
			return (int) (decoder.getHeight() * currentScale);
		}
	}

	/**
	 * Clamps, then scales the bitmap size: factor 5 on a 100 by 80 bitmap becomes 3.0 and an image
	 * size of 300 by 240. A new Matrix replaces the old one, dropping any translation. Without a
	 * bitmap nothing changes and the current scale is returned.
	 */
	public float setScale(float factor) {
		if (bitmap == null) {
			return currentScale;
		}
		final int height = bitmap.getHeight();
		final int width = bitmap.getWidth();

		factor = (factor < MIN_SCALE) ? MIN_SCALE : factor;
		factor = (factor > MAX_SCALE) ? MAX_SCALE : factor;
		currentScale = factor;
		matrix = new Matrix();
		matrix.postScale(factor, factor);
		imageWidth = (int) (width * factor);
		imageHeight = (int) (height * factor);
		requestLayout();
		return currentScale;
	}

	public void stopLoading() {
		this.loading = false;
	}

	/**
	 * Replaces the matrix with a pure translation, which drops the drawn scale while currentScale,
	 * and so the measured size, stay as they were.
	 */
	public void setTranslation(float xTrans, float yTrans) {
		matrix = new Matrix();
		matrix.postTranslate(xTrans, yTrans);
	}

	public void setImageResource(int resId) {
		reset();
		path = null;
		tooLarge = false;
		resourceId = resId;
		sourceBitmap = null;
		// loadResource swaps in a new decoder and sets decoded from whether the stream is
		// animated; only a still resource is decoded with BitmapFactory.
		if (!loadResource(resId)) {
			decoded = false;
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
		} else {
			decoded = true;
			if (decoder != null) {
				decoder.startFromFrame(resId);
				bitmap = decoder.getFirstBitmap();
				startLoading();
			}
		}
	}

	public void setMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	public void setImageBitmap(Bitmap bmp) {
		reset();
		path = null;
		resourceId = 0;
		tooLarge = false;
		sourceBitmap = bmp;
		decoded = false;
		bitmap = bmp;
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
	}

	public void setImagePath(String path) {
		reset();
		// Posts a LayoutRequester built with this view to run 50 ms later on this view's handler.
		handler.postDelayed(new LayoutRequester(this), 50);
		resourceId = 0;
		this.path = path;
		sourceBitmap = null;
		decoded = false;
		bitmap = null;
		// Over 8 MiB nothing is decoded, leaving bitmap null, so onDraw draws the too-large text
		// and measuring returns 200 by 150.
		if (!isTooLarge(path)) {
			if (!loadFile(path)) {
				bitmap = DisplayUtils.decodeFile(path, 0);
				if (bitmap != null) {
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();

				}
			} else if (decoder != null) {
				imageWidth = decoder.getWidth();
				imageHeight = decoder.getHeight();
				decoder.startFromFile(path);
				bitmap = decoder.getFirstBitmap();
				startLoading();
			}
		}
	}

	/**
	 * Each call starts a new thread and makes it the current one; an earlier thread stops at its
	 * next loop check because it is no longer loadThread.
	 */
	public void startLoading() {
		if (decoded) {
			loading = true;
			loadThread = new Thread(this);
			loadThread.start();
		}
	}

	public boolean loadResource(int resid) {
		decoder = new GifDecoder(context);
		decoder.startStreamAt(resid, getResources().openRawResource(resid));
		decoded = decoder.isAnimated();
		return decoded;
	}

	/**
	 * A missing file is only logged; the decoder is still asked whether the stream is animated.
	 */
	public boolean loadFile(String path) {
		decoder = new GifDecoder(context);
		try {
			decoder.startStreamNamed(path, new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		decoded = decoder.isAnimated();
		return decoded;
	}

	public void setSpeed(int spd) {
		speed = spd;
	}

	public boolean isDecoded() {
		return decoded;
	}

	/**
	 * If a frame thread is alive, the calling thread sleeps 100 ms first; then loadThread and
	 * loading are cleared, either of which ends the run loop, the decoder is released, and
	 * currentScale returns to 1.
	 */
	public void reset() {
		Logger.debug("MyImageView", "clear");
		if (loadThread != null && loadThread.isAlive()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		loadThread = null;
		stopLoading();
		if (decoder != null) {
			decoder.release();
		}
		decoder = null;
		currentScale = 1.0f;
	}

	/**
	 * Priority is a non-empty path, then a non-zero resource id boxed as Integer, then the source
	 * bitmap, which may be null.
	 */
	public Object getSource() {
		if (path == null || path.equals("")) {
			if (resourceId != 0) {
				return resourceId;
			} else {
				return sourceBitmap;
			}
		} else {
			return path;
		}
	}

	public int getBitmapWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getBitmapHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		reset();
	}

	/**
	 * For animations each draw shows the current frame and then advances the decoder, so each
	 * invalidation posted by run moves the animation one frame.
	 */
	protected void onDraw(Canvas canvas) {
		if (decoded) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, paint);
			}
			if (decoder != null) {
				bitmap = decoder.nextFrame();
			}
		} else {
			if (tooLarge) {
				canvas.drawText("too large", this.getWidth() / 2, this
						.getHeight() / 2, paint);
			} else {
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, matrix, paint);
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Sleeps the frame delay divided by speed, e.g. 100 ms at speed 2 gives 50 ms. Exceptions,
	 * including a decoder cleared by reset, are swallowed. The loop ends when loading becomes
	 * false or this thread is no longer the current frame thread.
	 */
	public void run() {
		while (loading && Thread.currentThread() == loadThread) {
			try {
				Thread.sleep(decoder.getCurrentDelay() / Math.max(1, speed));
				this.postInvalidate();
			} catch (Exception e) {
			}
		}
	}

}
