/*
 * Placeholder screen for a list with nothing to show, built in code from a type byte.
 * setTypeAndBuild stores the type and fills this vertical layout with an image, a message and, for
 * some types, an action button whose click handler is chosen per type. A listener given through
 * setClickListener must be set before building, because the search cases copy its current value
 * onto the button. Unknown types add no children and make the build return null.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;

/**
 * 空白页面
 */
public class MyEmptyViews extends LinearLayout {
	/**
	 * Type codes accepted by setTypeAndBuild; each selects a message string and whether a button
	 * is added. Values 0 to 18 are handled, and any other value is treated as unknown.
	 */
	public static final byte TYPE_TIMELINE_HOME = 0;
	public static final byte TYPE_NEARBY = 1;
	public static final byte TYPE_AT_ME = 2;
	public static final byte TYPE_COMMENT_ME = 3;
	public static final byte TYPE_MESSAGE = 4;
	public static final byte TYPE_SEARCH_BLOG = 5;
	public static final byte TYPE_SEARCH_USER = 6;
	public static final byte TYPE_GUESS_LIKE = 7;
	public static final byte TYPE_TIMELINE_GROUP = 8;
	public static final byte TYPE_MATERIAL_BLOG = 9;
	public static final byte TYPE_MATERIAL_ATTENTION = 10;
	public static final byte TYPE_MATERIAL_BEATTENTION = 11;
	public static final byte TYPE_MY_BLOG = 12;
	public static final byte TYPE_MY_ATTENTION = 13;
	public static final byte TYPE_MY_BEATTENTION = 14;
	public static final byte TYPE_MY_COLLECTION = 15;
	public static final byte TYPE_NETWORK_ERROR = 16;
	public static final byte TYPE_COMMENT_BY_ME = 17;
	public static final byte TYPE_TIMELINE_LABEL = 18;

	/**
	 * 99 matches no case, so a view that has never been given a type builds nothing.
	 */
	private byte type = 99;

	Context context;
	private OnClickListener clickListener = null;
	/**
	 * Assigned only by setListener; no method in this class calls it.
	 */
	OnRetryListener listener = null;

	public MyEmptyViews(Context context) {
		super(context);
		this.context = context;
	}

	public MyEmptyViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Adds children to this layout on every call without removing earlier ones, so building twice
	 * stacks two sets of views. Returns this for a known type and null otherwise.
	 */
	private LinearLayout buildView() {
		LinearLayout result = this;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		// Top padding is 180 raw pixels, while the text width below is converted from dip, so the
		// two scale differently across screen densities.
		this.setPadding(0, 180, 0, 0);

		// image
		TextView image = new TextView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		image.setBackgroundResource(R.drawable.empty_img);
		// text
		TextView text = new TextView(context);
		// A fixed 250 dip width with single-line off makes long messages wrap into centred lines
		// instead of widening the layout.
		text.setLayoutParams(new LinearLayout.LayoutParams(
				DisplayUtils.dipToPx(context, 250.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(false);
		text.setEllipsize(null);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.empty_text));
		text.setTextSize(16);
		text.setPadding(0, 15, 0, 15);

		// button
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.account_btn_selector));
		button.setTextColor(context.getResources().getColor(R.color.empty_text));
		button.setTextSize(16);
		button.setPadding(10, 0, 10, 0);
		// text content
		switch (type) {
		case TYPE_TIMELINE_HOME:
			text.setText(context.getResources().getString(
					R.string.empty_timeline_home));
			button.setText("达人推荐");
			// Click handlers are constructed with this view as their only argument.
			button.setOnClickListener(new TalentMicroLifeClickListener(this));
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_NEARBY:
			text.setText(context.getResources().getString(R.string.empty_nearby));
			button.setText("写新微博");
			button.setOnClickListener( new SendBlogAltClickListener(this) );
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_AT_ME:
			text.setText(context.getResources().getString(R.string.empty_at_me));
			addView(image);
			addView(text);
			break;
		case TYPE_COMMENT_ME:
			text.setText(context.getResources().getString(
					R.string.empty_comment_me));
			button.setText("写新微博");
			button.setOnClickListener(new SendBlogClickListener(this));
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_MESSAGE:
			text.setText(context.getResources()
					.getString(R.string.empty_message));
			addView(image);
			addView(text);
			break;
		case TYPE_SEARCH_BLOG:
			text.setText(context.getResources().getString(
					R.string.empty_search_blog));
			button.setText("返回重新搜索");
			// Uses whatever clickListener holds at build time; a later setClickListener call does
			// not reach this button, and a null value leaves it without a handler.
			button.setOnClickListener(clickListener);
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_SEARCH_USER:
			text.setText(context.getResources().getString(
					R.string.empty_search_user));
			button.setText("返回重新搜索");
			button.setOnClickListener(clickListener);
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_GUESS_LIKE:
			text.setText(context.getResources().getString(
					R.string.empty_guess_like));
			button.setText("写新微博");
			button.setOnClickListener(new SendBlogThirdClickListener(this));
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_TIMELINE_GROUP:
			text.setText(context.getResources().getString(
					R.string.empty_timeline_group));
			addView(image);
			addView(text);
			break;
		case TYPE_MATERIAL_BLOG:
			text.setText(context.getResources().getString(
					R.string.empty_others_material_blog));
			addView(image);
			addView(text);
			break;
		case TYPE_MATERIAL_ATTENTION:
			text.setText(context.getResources().getString(
					R.string.empty_others_material_attetion));
			addView(image);
			addView(text);
			break;
		case TYPE_MATERIAL_BEATTENTION:
			text.setText(context.getResources().getString(
					R.string.empty_others_material_beattetion));
			addView(image);
			addView(text);
			break;
		case TYPE_MY_BLOG:
			text.setText(context.getResources().getString(
					R.string.empty_my_blog));
			button.setText("写新微博");
			button.setOnClickListener( new SendBlogSecondClickListener(this) );
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_MY_ATTENTION:
			text.setText(context.getResources().getString(
					R.string.empty_my_attetion));
			button.setText("达人推荐");
			button.setOnClickListener(new MicroLifeTalentClickListener(this));
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_MY_BEATTENTION:
			text.setText(context.getResources().getString(
					R.string.empty_my_beattetion));
			addView(image);
			addView(text);
			break;
		case TYPE_MY_COLLECTION:
			text.setText(context.getResources().getString(
					R.string.empty_my_collection));
			addView(image);
			addView(text);
			break;
		case TYPE_NETWORK_ERROR:
			// This case takes both its message and its button label from string resources, unlike
			// the fixed labels in the other cases.
			text.setText(context.getResources().getString(R.string.STR_WARNING_NETWORK_ERRINFO));
			button.setText(context.getResources().getString(R.string.retry));
			button.setOnClickListener(new RetryClickListener(this));
			addView(image);
			addView(text);
			addView(button);
			break;
		case TYPE_COMMENT_BY_ME:
			text.setText(context.getResources().getString(
					R.string.empty_comment_by_me));	
			addView(image);
			addView(text);
			break;
		case TYPE_TIMELINE_LABEL:
			text.setText(context.getResources().getString(
					R.string.empty_timeline_label));
			button.setText("达人推荐");
			button.setOnClickListener( new MicroLifeClickListener(this) );
			addView(image);
			addView(text);
			addView(button);
			break;
		default:
			// 未知类型不生成页面
			result = null;
			break;
		}

		return result;
	}

	public byte getType() {
		return type;
	}

	/**
	 * Call setClickListener first when the search types are used; the returned layout is this view
	 * or null.
	 */
	public LinearLayout setTypeAndBuild(byte type) {
		this.type = type;
		return buildView();
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setListener(OnRetryListener listener) {
		this.listener = listener;
	}

}
