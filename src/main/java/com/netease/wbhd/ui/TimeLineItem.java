/*
 * Renders one Status2 blog as a timeline row inside this LinearLayout. setData stores the mode,
 * type and divider flag, then calls initViews and bindData. initViews looks up the child views
 * into a TimeLineViewHolder and stores it as the view tag. bindData reads that tag back, then
 * fills in text, counts, location and visibilities and starts async image loads through
 * ImageManager. The mode chooses between the InReCo and plain view ids and decides which action
 * icons appear; the type chooses between topic and root reply fields. The listener setters and
 * getDeleteView read the holder field, which bindData sets, so they work only after a setData call
 * with a non-null blog.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.RichTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeLineItem extends LinearLayout {

	/**
	 * Display modes passed to setData and compared by value; MODE_NORMAL and MODE_PLAIN have no
	 * branch of their own, so they fall into the default path everywhere.
	 */
	public static byte MODE_NORMAL = 0;
	public static byte MODE_PLAIN = 1;
	public static byte MODE_RECO = 3;
	public static byte MODE_DETAIL = 4;
	public static byte MODE_SEARCH = 5;
	public static byte MODE_FAVORITE = 6;
	public static byte MODE_OWN = 7;
	/**
	 * The mode in effect from construction until setData replaces it.
	 */
	private byte defaultMode = 0;

	Context context;
	/**
	 * Assigned only in bindData, from the view tag, so it stays null until the first setData with
	 * a non-null blog.
	 */
	private TimeLineViewHolder holder;

	Status2 blog;
	/**
	 * Handed to both rich text views as their secondary view.
	 */
	View contentView;

	/**
	 * Read only when mode is MODE_SEARCH; setSearchData stores it before binding.
	 */
	private String keyword;
	/**
	 * One of the TimeLineCursorAdapter TYPE constants; it picks topic or root reply fields and the
	 * my-blogs and favorites counters.
	 */
	private int type;
	private byte mode;
	private boolean showDivider;
	/**
	 * Recomputed on every bind; true when the current user is the blog's author.
	 */
	private boolean canDelete = false;

	/**
	 * Listeners are built once per row and kept across rebinds; each is given this row rather than
	 * a particular blog.
	 */
	private View.OnClickListener profileClickListener = new TimeLineUserClickListener(
			this);
	private View.OnClickListener commentClickListener = new TimeLineItemDetailClickListener(
			this);
	private View.OnClickListener retweetClickListener = new TimeLineItemRetweetClickListener(
			this);
	private View.OnClickListener itemClickListener = new RootBlogContentClickListener(
			this);
	private View.OnClickListener retweetCountClickListener = new RootBlogRetweetClickListener(
			this);
	private View.OnClickListener commentCountClickListener = new RootBlogClickListener(
			this);
	private View.OnClickListener locationClickListener = new VenueClickListener(
			this);

	public TimeLineItem(Context context) {
		super(context);
		this.context = context;
		mode = defaultMode;
	}

	public TimeLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mode = defaultMode;

	}

	/**
	 * Requires that initViews has just stored a holder in the tag and that blog is set. Every view
	 * touched here is reset on each bind, so a recycled row keeps nothing from its previous blog.
	 */
	private void bindData() {
		holder = null;
		holder = (TimeLineViewHolder) getTag();
		holder.repostImageLayout.setBackgroundDrawable(ResourceUtil.getDrawable(
				context, R.drawable.reply_back));
		holder.repostIcon.setBackgroundDrawable(ResourceUtil.getDrawable(
				context, R.drawable.isgif));
		holder.picture2.setBackgroundDrawable(ResourceUtil.getDrawable(
				context, R.drawable.isgif));
		holder.picture3.setImageDrawable(ResourceUtil.getDrawable(context,
				R.drawable.location_address));
		holder.picture4.setImageDrawable(ResourceUtil.getDrawable(context,
				R.drawable.icon_comment));
		holder.picture5.setImageDrawable(ResourceUtil.getDrawable(context,
				R.drawable.icon_retweet));
		holder.nameText.setBackgroundDrawable(ResourceUtil.getDrawable(context
				, R.drawable.retweet_top));
		holder.timeText.setBackgroundDrawable(ResourceUtil.getDrawable(context
				, R.drawable.retweet_bottom));

		// My-blogs rows swap the avatar for the top and bottom counter views; every other type
		// shows the avatar and hides the counters.
		if (type == TimeLineCursorAdapter.TYPE_MY_BLOGS) {
			holder.profileImage.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);
		} else {
			holder.profileImage.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
		
			if (blog.user.hasSysTags()) {
				holder.profileImage.setFrameResource(R.drawable.talent);
			} else {
				// A frame resource of 0 clears the talent frame a recycled row may still carry.
				holder.profileImage.setFrameResource(0);
			}
			if (holder.profileImage.getVisibility() == View.VISIBLE) {
				final TimeLineViewHolder holder=this.holder;
				// A new StringBuilder is both set as the avatar's tag and passed to the loader, so
				// each bind uses its own token object for this view.
				StringBuilder b = new StringBuilder();
				holder.profileImage.setTag(b);
				// In MODE_OWN the avatar comes from the logged-in user, not from the blog's
				// author.
				ImageManager.getInstance(context).loadProfile(b,mode==MODE_OWN? BlogApi.getInstance().getCurrentUser().profileImageUrl:blog.user.profileImageUrl, new TagImageLoadListener(this,holder));
			}
		}
		holder.sourceText.setText(blog.user.name);

		// createdTime is a string parsed with Long.valueOf, so a non-numeric value throws
		// NumberFormatException.
		String time = StringUtils.formatTime(context, Long.valueOf(blog.createdTime));
		holder.contentLabel.setText(time);

		// Highlights each literal, case-insensitive match. For example, the keyword "ab" in
		// "xAbyab" gets spans over 1..3 and 4..6.
		if (mode == MODE_SEARCH && !StringUtils.isEmpty(keyword)) {
			String str = blog.textWithoutUrl;
			SpannableStringBuilder ssb = new SpannableStringBuilder(str);
			// the keyword is matched literally, ignoring case
			Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(ssb);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				// Zero-length matches are skipped, because a span needs start < end.
				if (start < end) {
					ssb
							.setSpan(new BackgroundColorSpan(context
									.getResources().getColor(
											R.color.search_hight)), start, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			holder.contentText.setText(ssb);
		} else if (blog.hasTextUrl()
				&& StringUtils.isEmpty(blog.textWithoutUrl)) {
			holder.contentText.setText(R.string.share_picture);
		} else {
			holder.contentText.setText(blog.textWithoutUrl);
		}
		// The gif marker starts hidden on each bind; the image listener below gets both the
		// picture and the marker.
		holder.repostIcon.setVisibility(View.GONE);

		if (StringUtils.isEmpty(blog.textUrl)) {
			holder.repostAvatar.setVisibility(View.GONE);
		} else {
			holder.repostAvatar.setVisibility(View.VISIBLE);
			holder.repostIcon.setVisibility(View.GONE);
			holder.repostAvatar.setImageResource(R.drawable.preview_back_small);
			holder.repostAvatar
					.setOnClickListener(new TimeLineItemImageClickListener(
							this, blog.textUrl));
			ImageView repost = holder.repostAvatar;
			ImageView repostIcon = holder.repostIcon;
			StringBuilder b = new StringBuilder();
			repost.setTag(b);
			// A 120 dip square in pixels, for example 240 px at density 2.0, used as both width
			// and height of the request.
			int size = DisplayUtils.dipToPx(context, 120.0F);
			ImageManager.getInstance(context).loadImage(b,
					blog.textUrl, size, size, new ImageLoadWithVisibilityListener(this,repost,repostIcon), false);
		}

		// Topic rows quote the inReplyTo fields; every other type quotes the root fields.
		if (type == TimeLineCursorAdapter.TYPE_TOPIC) {
			if (!StringUtils.isEmpty(blog.inReplyToStatusText)) {
				holder.repostImageLayout.setVisibility(View.VISIBLE);
				holder.repostText.setVisibility(View.VISIBLE);
				// The quoted post has a picture URL but no text, so the share_picture string
				// stands in for it.
				if (StringUtils.isEmpty(blog.replyStatusTextWithoutUrl)
						&& blog.hasReplyTextUrl()) {
					holder.repostText.setQuotedText(
							blog.inReplyToUserName, context
									.getString(R.string.share_picture));
				} else {
					holder.repostText.setQuotedText(
							blog.inReplyToUserName,
							blog.replyStatusTextWithoutUrl);
				}
			} else {
				holder.repostImageLayout.setVisibility(View.GONE);
				holder.repostText.setVisibility(View.GONE);
			}

		} else {

			if (!StringUtils.isEmpty(blog.rootInReplyToStatusText)) {
				holder.repostImageLayout.setVisibility(View.VISIBLE);
				holder.repostText.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(blog.rootReplyTextWithoutUrl)
						&& blog.hasRootTextUrl()) {
					holder.repostText.setQuotedText(
							blog.rootInReplyToUserName, context
									.getString(R.string.share_picture));
				} else {
					holder.repostText.setQuotedText(
							blog.rootInReplyToUserName,
							blog.rootReplyTextWithoutUrl);
				}
			} else {
				holder.repostImageLayout.setVisibility(View.GONE);
				holder.repostText.setVisibility(View.GONE);
			}
		}

		// picture1 shows the quoted post's picture. Its URL is replyStatusUrl for topic rows and
		// rootReplyUrl otherwise, and it is hidden when the matching URL is empty.
		holder.picture2.setVisibility(View.GONE);
		if (type == TimeLineCursorAdapter.TYPE_TOPIC
				&& StringUtils.isEmpty(blog.replyStatusUrl)) {
			holder.picture1.setVisibility(View.GONE);
		} else if (type != TimeLineCursorAdapter.TYPE_TOPIC
				&& StringUtils.isEmpty(blog.rootReplyUrl)) {
			holder.picture1.setVisibility(View.GONE);
		} else {
			String str = blog.rootReplyUrl;
			if (type == TimeLineCursorAdapter.TYPE_TOPIC) {
				str = blog.replyStatusUrl;
			}
			holder.picture1.setVisibility(View.VISIBLE);
			holder.picture1.setImageResource(R.drawable.preview_back_small);
			holder.picture1
					.setOnClickListener(new TimeLineItemImageClickListener(this,
							str));
			ImageView pcture2 = holder.picture2;
			ImageView pcture1 = holder.picture1;
			StringBuilder b = new StringBuilder();
			pcture1.setTag(b);
			int size = DisplayUtils.dipToPx(context, 120.0F);
			ImageManager.getInstance(context).loadImage(b,
					str, size, size, new TimeLineImageVisibilityListener(this,pcture1,pcture2), false);
		}

		// A reused row still shows the previous blog's root counts, so they start hidden with
		// every count view back on.
		holder.actionLayout.setVisibility(View.GONE);
		holder.commentCountView.setVisibility(View.VISIBLE);
		holder.retweetCountView.setVisibility(View.VISIBLE);
		holder.praiseCountView.setVisibility(View.VISIBLE);
		// The count block shows when there is reply text or a root picture URL. This test reads
		// inReplyToStatusText for every type, not only for topics.
		if (!StringUtils.isEmpty(blog.inReplyToStatusText)
				|| !StringUtils.isEmpty(blog.rootReplyUrl)) {
			holder.actionLayout.setVisibility(View.VISIBLE);
			
			// retweetCountView (textview1) is hidden when either root count is empty, so it shows
			// only when both counts exist. For example, an empty rootRetweetCount hides it and
			// commentCountView.
			if (!StringUtils.isEmpty(blog.rootRetweetCount)) {
				holder.commentCountView
						.setText(context
								.getResources()
								.getString(R.string.root_retweet_count,
										blog.rootRetweetCount));
			} else {
				holder.commentCountView.setVisibility(View.GONE);
				holder.retweetCountView.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(blog.rootCommentsCount)) {
				holder.praiseCountView
						.setText(context
								.getResources()
								.getString(R.string.root_comment_count,
										blog.rootCommentsCount));
			} else {
				holder.praiseCountView.setVisibility(View.GONE);
				holder.retweetCountView.setVisibility(View.GONE);
			}
		}

		// commentCount shows the "from" source text.
		holder.commentCount.setText(context.getResources().getString(
				R.string.source_comefrom, blog.sourceText));
		// An empty or "0" count hides its layout, so "0" is never shown. Note that retweetLayout
		// shows commentsCount here.
		if (StringUtils.isEmpty(blog.commentsCount)
				|| blog.commentsCount.equals("0")) {

			holder.retweetLayout.setVisibility(View.GONE);
		} else {
			holder.retweetLayout.setVisibility(View.VISIBLE);
			holder.retweetCount.setText(blog.commentsCount);
		}

		// Same rule for praiseLayout, which shows retweetCountText.
		if (StringUtils.isEmpty(blog.retweetCountText)
				|| blog.retweetCountText.equals("0")) {

			holder.praiseLayout.setVisibility(View.GONE);
		} else {
			holder.praiseLayout.setVisibility(View.VISIBLE);
			holder.praiseCount.setText(blog.retweetCountText);
		}

		// deleteLayout holds the location line.
		if (!blog.hasVenue() && !blog.hasGeo()) {
			holder.deleteLayout.setVisibility(View.GONE);

		} else {
			holder.deleteLayout.setVisibility(View.VISIBLE);

			// The venue name is preferred, then the venue address, then the generic location_share
			// text. A blog with only geo data always gets location_share.
			if (blog.hasVenue()) {
				if (!StringUtils.isEmpty(blog.venue.name)) {
					String str = blog.venue.name;
					holder.deleteText.setText(context.getString(
							R.string.location_timeline, str));
				} else if (!StringUtils.isEmpty(blog.venue.address)) {
					String str = blog.venue.address;
					holder.deleteText.setText(context.getString(
							R.string.location_timeline, str));
				} else {
					holder.deleteText
							.setText(context.getString(R.string.location_share));
				}
			} else if (blog.hasGeo()) {
				holder.deleteText
						.setText(context.getString(R.string.location_share));
			}
		}

		// Both my-blogs and favorites write customTopCounts into nameText, but only my-blogs makes
		// nameText visible in this method.
		if (type == TimeLineCursorAdapter.TYPE_MY_BLOGS) {
			holder.nameText.setText(String.valueOf(blog.customTopCounts));
		}
		
		if (type == TimeLineCursorAdapter.TYPE_FAVORITES) {
			holder.nameText.setText(String.valueOf(blog.customTopCounts));
		}

		canDelete = false;
		// The author match takes id, name and screenName together.
		if (BlogApi.getInstance().isCurrentUser(blog.user.id, blog.user.name, blog.user.screenName)) {
			canDelete = true;
		}

		// iconMore starts hidden; only MODE_RECO with canDelete shows it again.
		holder.iconMore.setVisibility(View.GONE);

		// Recommended rows drop the blog's own picture and the quoted block, and show the
		// repostLayout action bar.
		if (mode == MODE_RECO) {

			holder.repostAvatar.setVisibility(View.GONE);
			holder.repostIcon.setVisibility(View.GONE);

			holder.repostImageLayout.setVisibility(View.GONE);
			holder.repostLayout.setVisibility(View.VISIBLE);
			holder.iconComment.setVisibility(View.VISIBLE);
			if (canDelete) {
				holder.iconMore.setVisibility(View.VISIBLE);
			}
			
			
		}

		// iconRetweet is reset to hidden, then shown again by the favorite and own branches. No
		// branch here sets footerLayout or iconPraise back to GONE.
		holder.iconRetweet.setVisibility(View.GONE);

		if (mode == MODE_FAVORITE) {
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.iconPraise.setVisibility(View.VISIBLE);
			holder.iconRetweet.setVisibility(View.VISIBLE);
		}
		
		if (mode == MODE_OWN) {
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.iconPraise.setVisibility(View.GONE);
			holder.iconRetweet.setVisibility(View.VISIBLE);
		}
		
		if(showDivider){
			holder.imageLayout.setVisibility(View.VISIBLE);
		} else {
			holder.imageLayout.setVisibility(View.GONE);
		}
		// Runs last, so in detail mode it overrides any earlier choice to show the quoted block or
		// the picture container.
		if(mode == MODE_DETAIL) {
			holder.repostImageLayout.setVisibility(View.GONE);
			holder.repostContainer.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Looks up the row's child views into a new holder, attaches the fixed listeners and stores
	 * the holder as the tag. It must run after inflation, and setData calls it on every bind, so
	 * the InReCo ids follow the current mode. Returns this row.
	 */
	public View initViews() {
		TimeLineViewHolder holder = new TimeLineViewHolder(this);

		holder.profileImage = (ProfileImageView) findViewById(R.id.ImageProfile);
		
		holder.profileImage.setOnClickListener(profileClickListener);

		holder.nameText = (TextView) findViewById(R.id.countbktop);
		holder.timeText = (TextView) findViewById(R.id.countbkbottom);
		holder.sourceText = (TextView) findViewById(R.id.user_name);
		holder.sourceText.setOnClickListener(profileClickListener);
		// Recommended layouts use separate ids for the time, location and source views.
		if (mode == MODE_RECO) {
			holder.contentLabel = (TextView) findViewById(R.id.timeInReCo);
		} else {
			holder.contentLabel = (TextView) findViewById(R.id.time);
		}
		holder.contentText = (RichTextView) findViewById(R.id.blogStatus);
		holder.repostContainer = (RelativeLayout) findViewById(R.id.layout_preimage_isgif);
		holder.repostAvatar = (ImageView) findViewById(R.id.preimage_statues);
		holder.repostIcon = (ImageView) findViewById(R.id.preimage_isgif);
		
		holder.repostIcon.setBackgroundDrawable(ResourceUtil.getDrawable(context
				, R.drawable.isgif));

		holder.repostImageLayout = (LinearLayout) findViewById(R.id.layout_root);
		holder.repostImageLayout.setBackgroundDrawable(ResourceUtil.getDrawable(context
				, R.drawable.reply_back));
		// A tap on the quoted block goes to itemClickListener.
		holder.repostImageLayout.setOnClickListener(itemClickListener);

		holder.repostText = (RichTextView) findViewById(R.id.blogReply);

		holder.picture1 = (ImageView) findViewById(R.id.preimage_root);
		holder.picture2 = (ImageView) findViewById(R.id.preimage_root_isgif);
		holder.picture2.setBackgroundDrawable(ResourceUtil.getDrawable(context
				, R.drawable.isgif));
		holder.pictureLayout = (LinearLayout) findViewById(R.id.lineSomeInfo);

		if (mode == MODE_RECO) {
			holder.deleteLayout = (LinearLayout) findViewById(R.id.LocationAddressInReCo);
			holder.deleteText = (TextView) findViewById(R.id.addressInReCo);
			holder.picture3 = (ImageView) findViewById(R.id.location_addressInReCo);
		} else {
			holder.deleteLayout = (LinearLayout) findViewById(R.id.LocationAddress);
			holder.deleteText = (TextView) findViewById(R.id.address);
			holder.picture3 = (ImageView) findViewById(R.id.location_address);
		}
		holder.deleteLayout.setOnClickListener(locationClickListener);
		holder.picture3.setImageDrawable(ResourceUtil.getDrawable(context,
				R.drawable.location_address));
		holder.retweetLayout = (LinearLayout) findViewById(R.id.layout_comment);
		holder.retweetCount = (TextView) findViewById(R.id.comment);
		holder.picture4 = (ImageView) findViewById(R.id.icon_comment);
		holder.retweetLayout.setOnClickListener(commentClickListener);
		
		holder.picture4.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.icon_comment));

		holder.praiseLayout = (LinearLayout) findViewById(R.id.layout_retweet);
		holder.praiseCount = (TextView) findViewById(R.id.retweet);
		holder.picture5 = (ImageView) findViewById(R.id.icon_retweet);
		holder.praiseLayout.setOnClickListener(retweetClickListener);
		holder.picture5.setImageDrawable(ResourceUtil.getDrawable(context,
				R.drawable.icon_retweet));
		
		if (mode == MODE_RECO) {
			holder.sourceLayout = (LinearLayout) findViewById(R.id.layout_SourceInReCo);
			holder.commentCount = (TextView) findViewById(R.id.txt_sourceInReCo);
		} else {
			holder.sourceLayout = (LinearLayout) findViewById(R.id.layout_Source);
			holder.commentCount = (TextView) findViewById(R.id.txt_source);
		}
		holder.contentText.setLinksEnabled(true);
		holder.repostText.setLinksEnabled(true);

		holder.actionLayout = (LinearLayout) findViewById(R.id.layout_root_reco_count);

		holder.commentCountView = (TextView) findViewById(R.id.root_retweet_count);
		// Default listeners here can be replaced through setRootRetweetClickListener and
		// setRootCommentClickListener.
		holder.commentCountView.setOnClickListener(retweetCountClickListener);

		holder.retweetCountView = (TextView) findViewById(R.id.textview1);

		holder.praiseCountView = (TextView) findViewById(R.id.root_comment_count);
		holder.praiseCountView.setOnClickListener(commentCountClickListener);

		holder.footerLayout = (LinearLayout) findViewById(R.id.item_operation1);
		holder.iconPraise = (ImageView) findViewById(R.id.blog_comment1);
		holder.iconRetweet = (ImageView) findViewById(R.id.blog_delete1);
		
		holder.repostLayout = (LinearLayout) findViewById(R.id.item_operation);
		holder.iconComment = (ImageView) findViewById(R.id.blog_comment);
		holder.iconMore = (ImageView) findViewById(R.id.blog_delete);
		
		holder.imageLayout = (LinearLayout)findViewById(R.id.my_divider);

		// The tag is the only way the holder reaches bindData.
		setTag(holder);

		return this;
	}

	/**
	 * Needs a prior setData, because it dereferences the holder field. Recommended rows attach the
	 * listener to iconMore; the others attach it to iconRetweet.
	 */
	public void setDeleteClickListener(View.OnClickListener onClickListener) {
		if (holder.iconMore != null) {
			if (mode == MODE_RECO) {
				holder.iconMore.setOnClickListener(onClickListener);
			} else {
				holder.iconRetweet.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * Needs a prior setData, because holder must be set to reach the rich text views.
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
		holder.contentText.setSecondaryView(this.contentView);
		holder.repostText.setSecondaryView(this.contentView);
	}

	/**
	 * Binds without a divider.
	 */
	public void setData(Status2 blog,byte mode, int type) {
		setData(blog,mode,type,false);
	}
	public void setData(Status2 blog,byte mode, int type,boolean showDivider) {

		// A null blog leaves the row unchanged, showing whatever it last displayed.
		if (blog != null) {
			
			this.mode = mode;
			this.type = type;
			this.showDivider=showDivider;

			// initViews runs first so that bindData reads a fresh holder built for the new mode.
			initViews();

			this.blog = blog;
			bindData();
		}
	}
	
	public void setData(Status2 blog,byte mode, boolean showDivider) {
		// Uses TYPE_ALL, so root reply fields are quoted.
		setData(blog,mode,TimeLineCursorAdapter.TYPE_ALL,showDivider);
	}
	
	public void setSearchData(Status2 blog, String keyword) {
		// Stored before setData so that bindData sees it when mode is MODE_SEARCH.
		this.keyword = keyword;
		setData(blog,MODE_SEARCH, TimeLineCursorAdapter.TYPE_ALL);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Recommended rows attach the listener to iconComment; the others attach it to iconPraise. The
	 * null check is on iconComment in both cases.
	 */
	public void setCommentClickListener(OnClickListener onClickListener) {

		if (holder.iconComment != null) {
			if (mode == MODE_RECO) {
				holder.iconComment.setOnClickListener(onClickListener);
			} else {
				holder.iconPraise.setOnClickListener(onClickListener);
			}
		}

	}

	/**
	 * Returns iconMore in every mode, even though setDeleteClickListener uses iconRetweet outside
	 * MODE_RECO.
	 */
	public View getDeleteView() {
		return holder.iconMore;
	}

	public void setRootRetweetClickListener(OnClickListener onClickListener) {
		if (holder.commentCountView != null) {
			holder.commentCountView.setOnClickListener(onClickListener);
		}
	}

	public void setRootCommentClickListener(OnClickListener onClickListener) {
		if (holder.praiseCountView != null) {
			holder.praiseCountView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Logs each ACTION_UP, then returns whatever normal dispatch returns, so touch handling is
	 * unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Logger.debug("eveint", "eveint");

		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only calls super; view lookup happens later, in initViews.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
