/*
 * Composes a post, repost or comment in a SendBlogLayout sized to 540 dp. Each static starter
 * fills the launch extras with a different SendBlogLayout bundle builder. onCreate passes those
 * extras, plus any text or image taken from a share intent, to the layout's init and installs a
 * finish listener. Activity results and touch events are handed on to the layout.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.activity.ActivityUtils;
import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.ui.component.SendBlogLayout;
import com.netease.wbhd.ui.component.ViewStateListener;

public class SendBlogActivity extends ActivityBase {

    SendBlogLayout blogLayout;
    ViewStateListener blogListener = new SendBlogFinishListener(this);

	/**
	 * The six starters differ only in which builder fills the extras; the action string and the
	 * content are passed through to that builder.
	 */
	public static void startWithBlog(Context context, String action, Status2 status) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildRetweetBundle(context, action, status));
		context.startActivity(i);
	}

    public static void startWithText(Context context, String action, String content) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildAtBundle(context, action, content));
		context.startActivity(i);
	}

    public static void startWithTextAndImage(Context context, String action, String content, String imagePath) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildShareBundle(context, action, content, imagePath));
		context.startActivity(i);
	}

    public static void startRepost(Context context, String action, Status2 status) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildReplyBundle(context, action, status));
		context.startActivity(i);
	}

    public static void startRepostText(Context context, String action, String content) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildTopicBundle(context, action, content));
		context.startActivity(i);
	}

	public static void startComment(Context context, String action, Status2 status) {
		Intent i = new Intent(context, SendBlogActivity.class);
		i.putExtras(SendBlogLayout.buildCommentBundle(context, action, status));
		context.startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the layout whatever its request code, and super is not
        // called.
        blogLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        LayoutInflater i = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        blogLayout = (SendBlogLayout) i.inflate(R.layout.send_popup_layout, null, false);
        int w = DisplayUtils.dipToPx(this, 540.0F);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        blogLayout.setLayoutParams(l);
        setContentView(blogLayout);

        Intent intent = getIntent();
		Bundle b = intent.getExtras();

        // Without extras the activity finishes at once. The callback below is still set, because
        // finish() does not return early.
        if (b != null) {
            String fromText = null;
            String imagePath = null;
            String mineType = intent.getType();
            String action = intent.getAction();
			if (Intent.ACTION_SEND.equals(action)) {
				// For a share, an image stream takes precedence: text is read only when no image
				// stream of an image/ type is present.
				if (b.containsKey(Intent.EXTRA_STREAM) && mineType.startsWith("image/")) {
					Uri uri = (Uri) b.getParcelable(Intent.EXTRA_STREAM);
					// The URI is turned into a file path, and init receives the path rather than
					// the URI.
					imagePath = ActivityUtils.getPathFromUri(this, uri);
				} else if (b.containsKey(Intent.EXTRA_TEXT)) {
					fromText = b.getString(Intent.EXTRA_TEXT);
				}
			}

            blogLayout.init(this, b, fromText, imagePath);
        } else {
			finish();
		}

        blogLayout.setCallback(blogListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		blogLayout.onTouchEvent(event);

		// Returning true claims every touch event after the layout has seen it.
		return true;
	}
}
