/*
 * Shows the detail page of one blog post: the author's header, the post text and picture, a quoted
 * root post with its own picture, location, time and source, then a list with comment and retweet
 * tabs. onCreate registers statusObserver with BlogApi, reads the Bundle made by buildArgs, parses
 * the post when JSON was passed, then calls initViews, bindListeners and showBlog in that order
 * before requesting the post by id; onDestroyView removes the listener again. The same tab state
 * is drawn on two tab bars, one as a list header and one found on this view, and each update
 * writes both. Request ids from BlogApi and the two item lists live in package-private fields, so
 * the listener and task classes built with this view can read and change them.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.widget.MyImageView;
import com.netease.wbhd.widget.MyRadioGroup;
import com.netease.wbhd.widget.MyRadioItem;
import com.netease.wbhd.widget.OnSpanLongClickListener;
import com.netease.wbhd.widget.OnViewClickListener;
import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.RichTextView;

import java.util.LinkedList;
import java.util.List;

public class BlogDetailInfoView extends RelativeLayout implements PageStateful, OnSpanLongClickListener {
    int frameTabState;
    ProfileImageView avatarView;
    private TextView userNameView;
    private TextView userLocationView;
    private TextView userDescView;
    private TextView commentButton;
    private TextView retweetButton;

    TextView favButton;
    TextView deleteButton;
    TextView moreButton;

    private RichTextView blogInfoText;
    private RelativeLayout imageLayout;
    MyImageView blogImage;
    ProgressBar photoLoading;

    private LinearLayout rootReplyLayout;
    private RichTextView rootReplyText;

    RelativeLayout rootImageLayout;
    MyImageView rootImage;
    ProgressBar rootImageLoading;

    LinearLayout retweetCommentLayout;
    TextView retweetCountView;
    TextView commentCountView;

    private LinearLayout venueLayout;
    /**
     * 根据位置分享时提示文字
     */
    private TextView locationPromptView;
    private TextView venueAddressView;
    private TextView createdAtView;
    private TextView sourceView;

    BlogDetailAdapter adapter;
    TextView emptyHintView;
    private ListView blogListView;
    LayoutInflater inflater;

    MyRadioGroup tabGroup;
    MyRadioItem commentTab;
    MyRadioItem retweetTab;
    TextView commentTabText;
    private TextView retweetTabText;
    private TextView commentFreshView;
    private TextView retweetFreshView;
    private ProgressBar commentProgress;
    private ProgressBar retweetProgress;

    MyRadioGroup frameTabGroup;
    MyRadioItem frameCommentTab;
    MyRadioItem frameRetweetTab;
    TextView frameCommentTabText;
    private TextView frameRetweetTabText;
    private TextView frameCommentFresh;
    private TextView frameRetweetFresh;

    private ProgressBar frameCommentProgress;
    private ProgressBar frameRetweetProgress;

    View footView;
    View footDivider;
    TextView footText;
    ProgressBar footProgress;
    SpannableString commentHintText;
    SpannableString retweetHintText;

    private String statusJson;
    private String blogId;
    /**
     * Set in onCreate before initViews runs, because initViews uses it to show the delete button
     * instead of the favourite button.
     */
    boolean isOwnBlog;
    /**
     * Comes from the "check" argument; when true, initViews checks the retweet tab on both tab
     * bars and points currentList at retweetList.
     */
    private boolean showTabOnLoad;
    private Cursor cursor;

    Status2 blog;
    Status2 rootBlog;
    /**
     * While this stays null, showBlog requests the author's user info each time it shows a post.
     */
    User loader;
    /**
     * Id of the request for this post made at the end of onCreate.
     */
    int loadId;
    int retweetPage;
    int commentPage;
    int retweetLoadId;
    int commentLoadId;
    /**
     * Id of the request for the quoted root post, made in showBlog only when the post has a root.
     */
    int rootLoadId;
    /**
     * showBlog stores the id of the user info request here.
     */
    int commentLoadIdResult;
    /**
     * The pending add or remove favourite request, matched by BlogDetailCallback.
     */
    int favRequestId = -1;
    int retweetLoadIdResult;

    private final int pageSize = 15;
    /**
     * TAB_COMMENT and TAB_RETWEET are the values setFreshVisibility and updateFreshIndicator
     * accept; any other value changes nothing.
     */
    private final int TAB_COMMENT = 0;
    private final int TAB_RETWEET = 1;

    /**
     * Raw lists; currentList is not a copy but an alias of one of the two, so clearing or filling
     * it acts on that list.
     */
    List commentList = new LinkedList<>();
    List retweetList = new LinkedList<Status2>();
    List currentList = commentList;

    /**
     * Each listener gets this view at field initialisation, so they all exist before bindListeners
     * attaches them.
     */
    AdapterView.OnItemClickListener itemClickListener = new BlogHeaderItemClickListener(this);
    View.OnClickListener viewClickListener = new BlogDetailClickListener(this);
    OnViewClickListener tabCheckListener = new BlogDetailTabClickListener(this);
    AbsListView.OnScrollListener scrollListener = new BlogDetailScrollListener(this);
    private MessageDispatcher statusObserver = new BlogDetailCallback(this);
    Context context;

    /**
     * The key "statuesString" must be spelled exactly as onCreate reads it, or the post is not
     * parsed.
     */
    public static Bundle buildArgs(Status2 blog) {
        Bundle bundle = new Bundle();
        bundle.putString("statuesString", Status2.toJsonString(blog));
        return bundle;
    }

    public static Bundle buildArgs(Status2 blog, boolean check) {
        Bundle bundle = new Bundle();
        bundle.putString("statuesString", Status2.toJsonString(blog));
        bundle.putBoolean("check", check);
        return bundle;
    }

    /**
     * With only an id, onCreate has no post to show at first and shows it only after the requested
     * post arrives.
     */
    public static Bundle buildArgs(String id, boolean check) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putBoolean("check", check);
        return bundle;
    }

    /**
     * The context is kept for strings, colours and images; child views are looked up later in
     * initViews, so they must be in place by then.
     */
    public BlogDetailInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public BlogDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Marks a load as started for one tab: hides its refresh label and shows its spinner on both
     * tab bars.
     */
    void setFreshVisibility(int which) {
        if (which == TAB_COMMENT) {
            commentFreshView.setVisibility(GONE);
            frameCommentFresh.setVisibility(GONE);
            commentProgress.setVisibility(VISIBLE);
            frameCommentProgress.setVisibility(VISIBLE);
        } else if (which == TAB_RETWEET) {
            retweetFreshView.setVisibility(GONE);
            frameRetweetFresh.setVisibility(GONE);

            retweetProgress.setVisibility(VISIBLE);
            frameRetweetProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * Marks a load as finished: hides both spinners of the tab, and shows its refresh label only
     * if that tab is the one checked on the header tab bar, which decides for the frame bar too.
     */
    void updateFreshIndicator(int which) {
        if (which == TAB_COMMENT) {
            if (tabGroup.getCheckedId() == commentTab.getId()) {
                commentFreshView.setVisibility(VISIBLE);
                frameCommentFresh.setVisibility(VISIBLE);
            } else {
                commentFreshView.setVisibility(GONE);
                frameCommentFresh.setVisibility(GONE);
            }

            commentProgress.setVisibility(GONE);
            frameCommentProgress.setVisibility(GONE);
        } else if (which == TAB_RETWEET) {
            if (tabGroup.getCheckedId() == retweetTab.getId()) {
                retweetFreshView.setVisibility(VISIBLE);
                frameRetweetFresh.setVisibility(VISIBLE);
            } else {
                retweetFreshView.setVisibility(GONE);
                frameRetweetFresh.setVisibility(GONE);
            }
            retweetProgress.setVisibility(GONE);
            frameRetweetProgress.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until blog is set. Counts are kept as strings on blog and are raised to the
     * list size when more items were loaded than the count says, e.g. commentsCount "3" with 5
     * loaded comments becomes "5".
     */
    final void updateCounts() {
        if (blog != null) {
            if (commentList.size() > getCommentCount()) {
                blog.commentsCount = commentList.size() + "";
            }

            Spanned commentText = Html.fromHtml(context.getString(R.string.detail_comment, getCommentCount()));
            commentTabText.setText(commentText);
            frameCommentTabText.setText(commentText);

            if (retweetList.size() > getRetweetCount()) {
                blog.retweetCountText = retweetList.size() + "";
            }
            Spanned retweetText = Html.fromHtml(context.getString(R.string.detail_retweet, getRetweetCount()));
            retweetTabText.setText(retweetText);
            frameRetweetTabText.setText(retweetText);

            // Only the checked tab's footer state is set. A count of 0 shows the tappable empty
            // hint; otherwise "see more" stays only while some items are loaded and fewer than the
            // count, e.g. count 40 with 15 loaded shows it, count 15 with 15 loaded hides the
            // footer.
            if (tabGroup.getCheckedId() == commentTab.getId()) {
                if (getCommentCount() == 0) {
                    emptyHintView.setText(getCommentHint());
                    emptyHintView.setVisibility(VISIBLE);
                    footView.setVisibility(GONE);
                } else {
                    emptyHintView.setVisibility(GONE);
                    footView.setVisibility(VISIBLE);
                    // The comment tab hides the footer divider and the retweet tab shows it.
                    footDivider.setVisibility(GONE);

                    if (commentList.size() > 0 && getCommentCount() > commentList.size()) {
                        footText.setText(context.getString(R.string.see_more));
                    } else {
                        footView.setVisibility(GONE);
                    }
                }
            } else if (tabGroup.getCheckedId() == retweetTab.getId()) {
                if (getRetweetCount() == 0) {
                    emptyHintView.setText(getRetweetHint());
                    emptyHintView.setVisibility(VISIBLE);
                    footView.setVisibility(GONE);
                } else {
                    emptyHintView.setVisibility(GONE);
                    footView.setVisibility(VISIBLE);
                    footDivider.setVisibility(VISIBLE);

                    if (retweetList.size() > 0 && getRetweetCount() > retweetList.size()) {
                        footText.setText(context.getString(R.string.see_more));
                    } else {
                        footView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * An empty count string gives 0; a non-numeric one makes Integer.parseInt throw
     * NumberFormatException. blog must be non-null.
     */
    final int getCommentCount() {
        return !StringUtils.isEmpty(blog.commentsCount) ?
                Integer.parseInt(blog.commentsCount) : 0;
    }

    final int getRetweetCount() {
        return !StringUtils.isEmpty(blog.retweetCountText) ?
                Integer.parseInt(blog.retweetCountText) : 0;
    }

    /**
     * Built once and cached. Characters 6 to 9 (end index 10 is exclusive) are underlined and
     * coloured, so the to_comment string must be at least 10 characters long or setSpan throws.
     */
    final SpannableString getCommentHint() {
        if (commentHintText == null) {
            commentHintText = new SpannableString(context.getString(R.string.to_comment));
            commentHintText.setSpan(new UnderlineSpan(), 6, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            commentHintText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rich_text)),
                    6, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return commentHintText;
    }

    /**
     * Same as getCommentHint but for the to_retweet string, with the same span range and length
     * need.
     */
    final SpannableString getRetweetHint() {
        if (retweetHintText == null) {
            retweetHintText = new SpannableString(context.getString(R.string.to_retweet));
            retweetHintText.setSpan(new UnderlineSpan(), 6, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            retweetHintText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.rich_text)),
                    6, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return retweetHintText;
    }

    /**
     * Removing the listener first stops further BlogApi replies from reaching this view; clearing
     * the lists also empties whatever currentList points to.
     */
    @Override
    public void onDestroyView() {
        BlogApi.getInstance().removeListener(statusObserver);
        if (cursor != null) {
            cursor.close();
        }
        commentList.clear();
        retweetList.clear();
    }

    /**
     * The Bundle here is the one from buildArgs and must be non-null. When JSON is given, the
     * parsed post's id replaces any "id" argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        BlogApi.getInstance().addListener(statusObserver);
        statusJson = savedInstanceState.getString("statuesString");
        showTabOnLoad = savedInstanceState.getBoolean("check");
        blogId = savedInstanceState.getString("id");
        if (statusJson != null) {
            blog = Status2.parseStatus(statusJson);
            // isOwnBlog has to be set here, before initViews picks between the favourite and
            // delete buttons.
            if (BlogApi.getInstance().isCurrentUser(blog.user.id, null, null)) {
                isOwnBlog = true;
            }

            blogId = blog.id;
        }
        initViews();
        bindListeners();
        // A post passed as JSON is shown at once; the request below still fetches it, also when
        // only an id was given.
        if (blog != null) {
            showBlog(blog);
        }
        loadId = BlogApi.getInstance().requestBlog(blogId);
    }

    /**
     * Long presses on the spans of the blog text are not handled here, so the text view's own
     * handling goes on.
     */
    @Override
    public boolean onSpanLongClick(View view, String text, int type) {
        return false;
    }

    /**
     * Nothing is saved, and onRestoreState below does nothing, so state is rebuilt from the
     * arguments in onCreate.
     */
    @Override
    public Bundle onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Bundle state) {

    }

    public void showBlog(Status2 val) {
        // A null post posts a BlogDetailRefreshTask with View.post, so it runs later on the UI
        // thread rather than now.
        if (val == null) {
            post(new BlogDetailRefreshTask(this));
        } else {
            blog = val;
            if (loader == null) {
                commentLoadIdResult = BlogApi.getInstance().requestUserInfo(val.user.id, null, null, null);
            }
            if (blog.user.hasSysTags()) {
                avatarView.setFrameResource(R.drawable.talent);
            } else {
                avatarView.setFrameResource(0);
            }
            ImageManager.getInstance(context).loadAvatar(null, blog.user.profileImageUrl, new BitmapLoadListener(this));
            userNameView.setText(blog.user.name);
            // A location of just "," counts as none, and null becomes "" so the text below never
            // holds "null".
            String locationString = ",".equals(blog.user.location)
                    ? "" : blog.user.location;
            locationString = locationString == null ? "" : locationString;

            String genderString = context.getString(R.string.user_gender_secrecy);
            // "0" shows no gender, "1" male, "2" female, and any other value keeps the secrecy
            // text. E.g. gender "1" with location "X" gives male plus " X"; gender "0" gives just
            // "X" with no leading space.
            if (blog.user.gender.equals("0")) {
                genderString = "";
            } else if (blog.user.gender.equals("1")) {
                genderString = context.getString(R.string.user_gender_male);
            } else if (blog.user.gender.equals("2")) {
                genderString = context.getString(R.string.user_gender_female);
            }
            String locationText = genderString +
                    (genderString.length() > 0 ? " " + locationString : locationString);
            userLocationView.setText(locationText);
            userDescView.setText(blog.user.description);

            // Only the favourited case changes the button background.
            if (val.favorited) {
                favButton.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                        R.drawable.blog_detail_op_fav_cancel_selector));
            }

            // The text is used unless the post has a picture and its text without the URL is
            // empty, in which case the share_picture placeholder is shown.
            if (!val.hasTextUrl() || !StringUtils.isEmpty(val.textWithoutUrl)) {
                blogInfoText.setText(val.textWithoutUrl);
            } else {
                //如果分享照片没有文本
                blogInfoText.setText(R.string.share_picture);
            }
            // The picture is loaded as a 200dp square, converted to pixels for this screen.
            if (!StringUtils.isEmpty(val.textUrl)) {
                imageLayout.setVisibility(VISIBLE);
                photoLoading.setVisibility(VISIBLE);
                blogImage.setVisibility(VISIBLE);
                int size = DisplayUtils.dipToPx(context, 200);
                ImageManager.getInstance(context).loadImage(
                        null, val.textUrl, size, size, new RootImageLoadListener(this), false);
            }

            // A root post id means this post quotes another; picture-only roots get the
            // share_picture placeholder as quoted text.
            if (!StringUtils.isEmpty(val.rootInReplyToStatusId)) {
                rootReplyLayout.setVisibility(VISIBLE);
                if (StringUtils.isEmpty(val.rootReplyTextWithoutUrl)
                        && val.hasRootTextUrl()) {
                    //转发照片
                    rootReplyText.setQuotedText(val.rootInReplyToUserName,
                            context.getString(R.string.share_picture));
                } else {
                    rootReplyText.setQuotedText(val.rootInReplyToUserName,
                            val.rootReplyTextWithoutUrl);
                }

                if (!StringUtils.isEmpty(val.rootReplyUrl)) {
                    rootImageLayout.setVisibility(VISIBLE);
                    rootImage.setVisibility(VISIBLE);
                    rootImageLoading.setVisibility(VISIBLE);
                    // The root picture size is passed as 200 by 200 without the dp conversion used
                    // for the main picture.
                    ImageManager.getInstance(context).loadImage(null, val.rootReplyUrl, 200, 200,
                            new ProgressImageLoadListener(this), false);
                }
                // The root post is requested on its own, with the id kept in rootLoadId.
                rootLoadId = BlogApi.getInstance().requestBlog(val.rootInReplyToStatusId);
            }

            if (val.hasVenue() || val.hasGeo()) {
                venueLayout.setVisibility(VISIBLE);

                //设置地址
                StringBuilder venueInfo = new StringBuilder();
                // A venue prefers its name, then its address, then a generic location label. Geo
                // alone shows the label plus a view-map hint and hides the prompt text.
                if (val.hasVenue()) {
                    if (!StringUtils.isEmpty(val.venue.name)) {
                        venueInfo.append(val.venue.name);
                    } else if (!StringUtils.isEmpty(val.venue.address)) {
                        venueInfo.append(val.venue.address);
                    } else {
                        venueInfo.append(context.getString(R.string.location_share));
                    }
                    venueAddressView.setText(venueInfo.toString());
                } else if (val.hasGeo()) {
                    venueInfo.append(context.getString(R.string.location_share))
                            .append(" ").append(context.getString(R.string.viewmap));
                    venueAddressView.setText(venueInfo.toString());
                    locationPromptView.setVisibility(GONE);
                }
            }
            // Time and source both use the text_time colour.
            createdAtView.setText(StringUtils.formatTime(context, val.createdTime));
            createdAtView.setTextColor(ResourceUtil.getColor(context, R.color.text_time));

            //设置发表来源
            sourceView.setText(context.getString(R.string.source_comefrom, val.sourceText));
            sourceView.setTextColor(ResourceUtil.getColor(context, R.color.text_time));
        }
    }

    /**
     * Must run after the layout's children exist, because most views are found with findViewById
     * on this view or on the inflated header. Views from the header row are looked up on that
     * header, the frame tab bar on this view.
     */
    public void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        avatarView = (ProfileImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        userLocationView = (TextView) findViewById(R.id.user_location);
        userDescView = (TextView) findViewById(R.id.user_desc);

        commentButton = (TextView) findViewById(R.id.bt_comment);
        retweetButton = (TextView) findViewById(R.id.bt_rweet);
        favButton = (TextView) findViewById(R.id.bt_fav);
        deleteButton = (TextView) findViewById(R.id.bt_del);
        moreButton = (TextView) findViewById(R.id.bt_more);
        if (isOwnBlog) {
            favButton.setVisibility(GONE);
            deleteButton.setVisibility(VISIBLE);
        } else {
            favButton.setVisibility(VISIBLE);
            deleteButton.setVisibility(GONE);
        }

        blogListView = (ListView) findViewById(R.id.blog_listview);

        // Added with isSelectable false, so the header row does not take part in list selection.
        View header = inflater.inflate(R.layout.hd_blog_detail_richtext, null);

        blogListView.addHeaderView(header, null, false);
        blogInfoText = (RichTextView) header.findViewById(R.id.blog_info);
        blogInfoText.setSpanClickListener(this);
        blogInfoText.setSecondaryView(this);

        imageLayout = (RelativeLayout) header.findViewById(R.id.image_layout);
        blogImage = (MyImageView) header.findViewById(R.id.blog_image);
        photoLoading = (ProgressBar) header.findViewById(R.id.loadingphoto);

        rootReplyLayout = (LinearLayout) header.findViewById(R.id.rootreply);
        rootReplyText = (RichTextView) header.findViewById(R.id.rootreply_text);
        rootReplyText.setSpanClickListener(this);
        rootReplyText.setSecondaryView(this);

        rootImageLayout = (RelativeLayout) header.findViewById(R.id.root_image_layout);
        rootImage = (MyImageView) header.findViewById(R.id.root_image);
        rootImageLoading = (ProgressBar) header.findViewById(R.id.root_loadingphoto);

        retweetCommentLayout = (LinearLayout) header.findViewById(R.id.rootreply_retweet_commnet);
        retweetCountView = (TextView) header.findViewById(R.id.rootreply_retweet_count);
        commentCountView = (TextView) header.findViewById(R.id.rootreply_comment_count);

        venueLayout = (LinearLayout) header.findViewById(R.id.venue_layout);
        locationPromptView = (TextView) header.findViewById(R.id.location_prompt);
        venueAddressView = (TextView) header.findViewById(R.id.venue_address);
        //博文头部发表时间
        createdAtView = (TextView) header.findViewById(R.id.blog_created_at);
        //博文头部发表来源
        sourceView = (TextView) header.findViewById(R.id.blog_source);

        //评论/转发分页栏作为列表的第二个头部
        View radioGroup = inflater.inflate(R.layout.hd_blog_detail_radiogroup, null);
        blogListView.addHeaderView(radioGroup, null, false);

        tabGroup = (MyRadioGroup) radioGroup.findViewById(R.id.radio_container);
        tabGroup.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_bk));
        commentTab = (MyRadioItem) radioGroup.findViewById(R.id.radioComment);
        retweetTab = (MyRadioItem) radioGroup.findViewById(R.id.radioRetweet);
        retweetTab.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab));
        retweetTab.setCheckedDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_select));
        commentTab.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab));
        commentTab.setCheckedDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_select));
        // Both tab bars must be checked here; showing one on the retweet tab and the other on the
        // comment tab would leave them out of step.
        if (showTabOnLoad) {
            tabGroup.check(retweetTab.getId());
            currentList = retweetList;
        }
        commentTabText = (TextView) radioGroup.findViewById(R.id.tab_comment);
        retweetTabText = (TextView) radioGroup.findViewById(R.id.tab_retweet);
        commentFreshView = (TextView) radioGroup.findViewById(R.id.tab_comment_fresh);
        commentFreshView.setVisibility(GONE);
        retweetFreshView = (TextView) radioGroup.findViewById(R.id.tab_retweet_fresh);
        retweetFreshView.setVisibility(GONE);

        commentProgress = (ProgressBar) radioGroup.findViewById(R.id.progress_comment);
        retweetProgress = (ProgressBar) radioGroup.findViewById(R.id.progress_retweet);

        frameTabGroup = (MyRadioGroup) findViewById(R.id.frame_radio_container);
        frameTabGroup.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_bk));
        frameCommentTab = (MyRadioItem) findViewById(R.id.frame_radioComment);
        frameRetweetTab = (MyRadioItem) findViewById(R.id.frame_radioRetweet);
        frameRetweetTab.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab));
        frameRetweetTab.setCheckedDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_select));
        frameCommentTab.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab));
        frameCommentTab.setCheckedDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_select));
        if (showTabOnLoad) {
            frameTabGroup.check(frameRetweetTab.getId());
            currentList = retweetList;
        }
        frameCommentTabText = (TextView) findViewById(R.id.frame_tab_comment);
        frameRetweetTabText = (TextView) findViewById(R.id.frame_tab_retweet);

        frameCommentFresh = (TextView) findViewById(R.id.frame_tab_comment_fresh);
        frameRetweetFresh = (TextView) findViewById(R.id.frame_tab_retweet_fresh);

        frameCommentProgress = (ProgressBar) findViewById(R.id.frame_progress_comment);
        frameRetweetProgress = (ProgressBar) findViewById(R.id.frame_progress_retweet);

        footView = LayoutInflater.from(context).inflate(R.layout.myfoot_text, null);
        footDivider = footView.findViewById(R.id.divider);

        footProgress = (ProgressBar) footView.findViewById(R.id.foot_progress);
        footText = (TextView) footView.findViewById(R.id.foot_text);
        footText.setText(context.getString(R.string.see_more));
        // The foot view is added inside a wrapper layout.
        LinearLayout fooLayout = new LinearLayout(context);
        fooLayout.addView(footView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Headers and footers are all added before setAdapter, which older ListView versions
        // require.
        blogListView.addFooterView(fooLayout, null, false);

        // A single-line, centred 16sp hint in a 50dp-high row, added as a second footer; it stays
        // hidden until updateCounts shows it for an empty tab.
        emptyHintView = new TextView(context);
        emptyHintView.setSingleLine(true);
        emptyHintView.setTextSize(16);
        emptyHintView.setTextColor(context.getResources().getColor(R.color.text_info));
        emptyHintView.setVisibility(GONE);
        emptyHintView.setGravity(Gravity.CENTER);

        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setGravity(Gravity.CENTER);
        int height = DisplayUtils.dipToPx(context, 50);
        emptyLayout.addView(emptyHintView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        blogListView.addFooterView(emptyLayout, null, false);

        adapter = new BlogDetailAdapter(this, context);
        blogListView.setAdapter(adapter);

    }

    /**
     * Must run after initViews, since every field used here is assigned there. One shared click
     * listener serves all header views and buttons, and one tab listener serves all four tabs on
     * both bars.
     */
    public void bindListeners() {
        blogListView.setOnScrollListener(scrollListener);
        blogListView.setOnItemClickListener(itemClickListener);

        avatarView.setOnClickListener(viewClickListener);
        venueAddressView.setOnClickListener(viewClickListener);
        userNameView.setOnClickListener(viewClickListener);
        blogImage.setOnClickListener(viewClickListener);
        rootImage.setOnClickListener(viewClickListener);
        retweetCountView.setOnClickListener(viewClickListener);
        commentCountView.setOnClickListener(viewClickListener);

        commentButton.setOnClickListener(viewClickListener);
        retweetButton.setOnClickListener(viewClickListener);
        favButton.setOnClickListener(viewClickListener);
        deleteButton.setOnClickListener(viewClickListener);
        moreButton.setOnClickListener(viewClickListener);

        commentTab.setItemListener(tabCheckListener);
        retweetTab.setItemListener(tabCheckListener);
        frameCommentTab.setItemListener(tabCheckListener);
        frameRetweetTab.setItemListener(tabCheckListener);

        emptyHintView.setOnClickListener(new BlogActionClickListener(this));
        footView.setOnClickListener(new LoadMoreClickListener(this));
    }
}
