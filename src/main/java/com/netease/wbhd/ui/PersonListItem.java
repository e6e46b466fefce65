/*
 * Binds one User into a list row in one of three modes: normal, detail, or search result. setData
 * or setSearchData stores the user and the mode-specific values, then initViews looks up the child
 * views and bindData fills them; the row's children must already exist because findViewById is
 * used. The follow button carries a tag: the User itself in normal and detail mode, or a
 * SearchHistoryItem in search mode. updateFollowButton and refreshFollowButton locate the button
 * again through findViewWithTag. followListener is registered with BlogApi only while the row is
 * attached to a window, and pendingRequest pairs a reply with the request this row is waiting for.
 */
package com.netease.wbhd.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.model.User;
import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.widget.ProfileImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定User的列表信息的显示，此视图用于详细的显示好友信息的情况，同时也用于搜索用户以后的展示。
 */
public class PersonListItem extends LinearLayout {
    /**
     * Context passed to the constructor, used for resources, toasts and image loading.
     */
    Context context;

    PersonListItemHolder views;

    /* 正常情况下的显示 */
    public static int MODE_NORMAL = 0;
    /* 详细的信息*/
    public static int MODE_DETAIL = 1;
    /* 搜索好友的展示模式*/
    public static int MODE_SEARCH = 2;

    /**
     * In search mode this becomes the type of the SearchHistoryItem tag on the follow button.
     */
    private int groupId;
    private String keyword;
    private ProgressDialog progressDialog;
    /**
     * -1 when nothing is pending. updateFollowButton and showFollowError ignore any reply whose id
     * differs.
     */
    int pendingRequest = -1;
    int mode;
    /**
     * Together with highlightEnd, a character range in person.name. It is highlighted in search
     * mode only when end > start, and it must lie within the name's length or setSpan throws.
     */
    private int highlightStart;
    private int highlightEnd;
    private User person;
    private MessageDispatcher followListener = new FollowRequestListener(this);

    public PersonListItem(Context context) {
        super(context);
        this.context = context;
    }

    public PersonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Acts only on the reply that matches pendingRequest: it clears the request, closes the
     * dialog, and restyles the button. findViewWithTag compares tags with equals, so the button is
     * found only when User.equals matches the tag set in bindData. Following gives a gray "cancel
     * follow" button; otherwise the button is green "add follow".
     */
    void updateFollowButton(int requestId, User u) {
        if (requestId == pendingRequest) {
            pendingRequest = -1;
            hideWaiting();
            TextView button = (TextView) findViewWithTag(u);
            if (button != null) {
                button.setTextColor(ResourceUtil.getTextColor(context, R.color.button_add_text));
                // Re-tags the button with the reply's User, so later lookups compare against the
                // updated object.
                button.setTag(u);
                button.setVisibility(View.VISIBLE);
                if (u.following) {
                    button.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                            R.drawable.button_gray_selector));
                    button.setText(R.string.cancel_follow);
                } else {
                    button.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                            R.drawable.button_green_selector));
                    button.setText(R.string.add_follow);
                }
            }
        }
    }

    /**
     * Same request check as updateFollowButton, so errors from other rows' requests produce no
     * toast here.
     */
    void showFollowError(int requestId, String message) {
        if (requestId == pendingRequest) {
            pendingRequest = -1;
            hideWaiting();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used for search-mode rows. A probe SearchHistoryItem is built from the user's id, screenName
     * and following flag, and lookup depends on how SearchHistoryItem.equals compares it with the
     * button's tag. Unlike updateFollowButton, there is no pendingRequest check, so every call
     * refreshes the button.
     */
    void refreshFollowButton(User user) {
        hideWaiting();
        SearchHistoryItem h = new SearchHistoryItem();
        h.title = user.id;
        h.subtitle = user.screenName;
        h.selected = user.following;
        TextView button = (TextView) findViewWithTag(h);
        if (button != null) {
            button.setTextColor(ResourceUtil.getTextColor(context, R.color.button_add_text));
            // Keeps person in step, so a later bindData shows the same follow state.
            person.following = h.selected;
            // Carries the old tag's group type into the new tag, so replacing the tag does not
            // lose it.
            h.type = ((SearchHistoryItem) button.getTag()).type;
            button.setTag(h);
            if (h.selected) {
                button.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                        R.drawable.button_gray_selector));
                button.setText(R.string.cancel_follow);
            } else {
                button.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                        R.drawable.button_green_selector));
                button.setText(R.string.add_follow);
            }
        }
    }

    /**
     * descView is the follow button (R.id.item_button). timeView holds the reason, description or
     * counts line. The base colours are set here, and search mode sets them again in bindData.
     */
    private View initViews() {
        views = new PersonListItemHolder(this);
        views.avatar = (ProfileImageView) findViewById(R.id.user_icon);
        views.nameView = (TextView) findViewById(R.id.user_name);
        views.descView = (TextView) findViewById(R.id.item_button);
        views.timeView = (TextView) findViewById(R.id.user_label_desc);
        views.followersView = (TextView) findViewById(R.id.user_statues_text);
        views.actionView = (TextView) findViewById(R.id.follow_stat);

        views.nameView.setTextColor(ResourceUtil.getTextColor(context, R.color.text_user));
        views.timeView.setTextColor(ResourceUtil.getTextColor(context, R.color.detail_text_statues));
        views.followersView.setTextColor(ResourceUtil.getTextColor(context, R.color.text_follow));
        views.descView.setTextColor(ResourceUtil.getTextColor(context, R.color.button_add_text));
        return this;
    }

    /**
     * 为组件中的信息进行对应的数据绑定
     */
    private void bindData() {
        // With a null person the views keep whatever an earlier binding left in them.
        if (person != null) {
            // Detail mode: shows the reason (blank when empty), hides the follower line, and shows
            // the mutual-follow badge only when both followedBy and following are true.
            if (mode == MODE_DETAIL) {
                views.nameView.setText(person.name);

                if (!StringUtils.isEmpty(person.reason)) {
                    views.timeView.setText(person.reason);
                } else {
                    views.timeView.setText("");
                }
                views.followersView.setVisibility(View.GONE);
                // Clears any earlier drawable, so a row that once showed the badge does not keep
                // it.
                views.actionView
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (person.followedBy && person.following) {
                    views.actionView.setVisibility(View.VISIBLE);
                    views.actionView.setText(R.string.each_other_follow);
                    views.actionView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    ResourceUtil.getDrawable(
                                            context, R.drawable.icon_follow_each), null, null,
                                    null);
                    views.actionView.setTextColor(ResourceUtil.getTextColor(
                            context, R.color.follow_each_other));
                } else {
                    views.actionView.setVisibility(View.GONE);
                }

                // The signed-in user's own row gets no follow button.
                if (BlogApi.getInstance().isCurrentUser(person.id,
                        person.name, person.screenName)) {
                    views.descView.setVisibility(View.GONE);
                } else {
                    views.descView.setVisibility(View.VISIBLE);
                    if (person.following) {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                                R.drawable.button_gray_selector));
                        views.descView.setText(R.string.cancel_follow);
                    } else {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                                R.drawable.button_green_selector));
                        views.descView.setText(R.string.add_follow);
                    }
                    // The tag is the User itself; updateFollowButton finds this button by
                    // comparing it.
                    views.descView.setTag(person);
                    views.descView.setOnClickListener(new FollowButtonListener(this));
                }
                // Users with system tags get the talent frame around the avatar; 0 removes any
                // frame.
                if (person.hasSysTags()) {
                    views.avatar.setFrameResource(R.drawable.talent);
                } else {
                    views.avatar.setFrameResource(0);
                }
                PersonListItemHolder holder = views;
                // A new StringBuilder on each bind becomes the avatar tag and the loadProfile tag.
                // StringBuilder does not override equals, so each bind's tag differs from earlier
                // ones.
                StringBuilder tag = new StringBuilder();
                holder.avatar.setTag(tag);
                ImageManager.getInstance(context)
                        .loadProfile(tag, person.profileImageUrl, new PersonAvatarCallback(this, holder));
            } else if (mode == MODE_NORMAL) {
                views.nameView.setText(person.name);
                if (!StringUtils.isEmpty(person.description)) {
                    views.timeView.setVisibility(View.VISIBLE);
                    views.timeView.setText(person.description);
                } else {
                    views.timeView.setVisibility(View.GONE);
                }

                if (BlogApi.getInstance().isCurrentUser(person.id,
                        person.name, person.screenName)) {
                    views.descView.setVisibility(View.GONE);
                } else {
                    views.descView.setVisibility(View.VISIBLE);
                    if (person.following) {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                                R.drawable.button_gray_selector));
                        views.descView.setText(R.string.cancel_follow);
                    } else {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                                R.drawable.button_green_selector));
                        views.descView.setText(R.string.add_follow);
                    }
                    views.descView.setTag(person);
                    views.descView.setOnClickListener(new FollowButtonListener(this));
                }
                if (person.hasSysTags()) {
                    views.avatar.setFrameResource(R.drawable.talent);
                } else {
                    views.avatar.setFrameResource(0);
                }
                PersonListItemHolder holder = views;
                StringBuilder tag = new StringBuilder();
                holder.avatar.setTag(tag);
                ImageManager.getInstance(context)
                        .loadProfile(tag, person.profileImageUrl, new PersonAvatarCallback(this, holder));
            } else if (mode == MODE_SEARCH) {
                // Search mode: reads the range, group and keyword stored by setSearchData, and
                // resets the text colours.
                int start = highlightStart;
                int end = highlightEnd;
                int addButtonTagType = groupId;
                String keyword = this.keyword;
                views.nameView.setTextColor(ResourceUtil.getTextColor(context, R.color.text_user));
                views.timeView.setTextColor(ResourceUtil.getTextColor(context, R.color.detail_text_statues));
                views.followersView.setTextColor(ResourceUtil.getTextColor(context, R.color.text_follow));
                views.descView.setTextColor(ResourceUtil.getTextColor(context, R.color.button_add_text));
                String name = person.name;
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                // Every case-insensitive, literal match of the keyword in the name gets a
                // background span. For example, keyword "an" on "Banana" highlights 1–3 and 3–5.
                if (!StringUtils.isEmpty(keyword)) {
                    Matcher matcher = Pattern.compile(
                            Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(builder);
                    while (matcher.find()) {
                        int s = matcher.start();
                        int e = matcher.end();
                        if (s < e) {
                            builder.setSpan(new BackgroundColorSpan(context.getResources()
                                    .getColor(R.color.search_hight)), s, e,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // The explicit range adds one more span on top of any keyword matches.
                if (end > start) {
                    builder.setSpan(new BackgroundColorSpan(context.getResources()
                            .getColor(R.color.search_hight)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                views.nameView.setText(builder);
                // The second line shows the follower and status counts, formatted through the
                // resource string.
                String profile = context.getString(R.string.person_list_item_ifno,
                        person.followersCount, person.statusesCount);
                views.timeView.setText(profile);

                // The source line is shown only when the user has a latest status with a non-empty
                // source.
                if (person.status != null && !StringUtils.isEmpty(person.status.source)) {
                    views.followersView.setVisibility(View.VISIBLE);
                    views.followersView.setText(person.status.source);
                } else {
                    views.followersView.setVisibility(View.GONE);
                }
                views.actionView
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (person.followedBy && person.following) {
                    views.actionView.setVisibility(View.VISIBLE);
                    views.actionView.setText(R.string.each_other_follow);
                    views.actionView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    ResourceUtil.getDrawable(
                                            context, R.drawable.icon_follow_each), null, null,
                                    null);
                    views.actionView.setTextColor(ResourceUtil.getTextColor(
                            context, R.color.follow_each_other));
                } else {
                    views.actionView.setVisibility(View.GONE);
                }

                if (BlogApi.getInstance().isCurrentUser(person.id,
                        person.name, person.screenName)) {
                    views.descView.setVisibility(View.GONE);
                } else {
                    // The SearchHistoryItem tag carries id, screenName, group type and follow
                    // flag; refreshFollowButton later rebuilds a matching one. Clicks here go to
                    // PersonItemClickListener, not FollowButtonListener as in the other modes.
                    SearchHistoryItem searchItem = new SearchHistoryItem();
                    searchItem.title = person.id;
                    searchItem.subtitle = person.screenName;
                    searchItem.type = addButtonTagType;
                    views.descView.setVisibility(View.VISIBLE);
                    if (person.following) {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                                R.drawable.button_gray_selector));
                        views.descView.setText(R.string.cancel_follow);
                        searchItem.selected = true;
                    } else {
                        views.descView.setBackgroundDrawable(ResourceUtil.getDrawable(
                                context, R.drawable.button_green_selector));
                        views.descView.setText(R.string.add_follow);
                        searchItem.selected = false;
                    }
                    views.descView.setTag(searchItem);
                    views.descView.setOnClickListener(new PersonItemClickListener(this));
                }
                if (person.hasSysTags()) {
                    views.avatar.setFrameResource(R.drawable.talent);
                } else {
                    views.avatar.setFrameResource(0);
                }
                PersonListItemHolder holder = views;
                StringBuilder tag = new StringBuilder();
                holder.avatar.setTag(tag);
                ImageManager.getInstance(context)
                        .loadProfile(tag, person.profileImageUrl, new PersonAvatarCallback(this, holder));
            }
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field tells showWaitingDialog that none
     * is open.
     */
    protected void hideWaiting() {
        if (progressDialog != null) {
            Logger.debug("ActivityBase", "stop waiting:" + this.toString());
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Leaves groupId, keyword and the highlight range unchanged; only search mode reads them.
     */
    public void setData(User user, int viewMode) {
        person = user;
        mode = viewMode;
        initViews();
        bindData();

    }

    /**
     * Stores every search-mode input before binding, because bindData reads them from fields.
     */
    public void setSearchData(User user, int viewMode, int addButtonTagType,
                              int start, int end, String keyword) {
        person = user;
        mode = viewMode;
        groupId = addButtonTagType;
        highlightStart = start;
        highlightEnd = end;
        this.keyword = keyword;
        initViews();
        bindData();
    }

    protected void showWaiting(String message) {
        showWaitingDialog(null, message);
    }

    /**
     * Closes any open dialog first, then shows an indeterminate dialog that can be cancelled.
     */
    protected void showWaitingDialog(String title, String message) {
        if (progressDialog != null) {
            hideWaiting();
        }
        Logger.debug("ActivityBase", "waiting:" + this.toString());
        progressDialog = ProgressDialog.show(getContext(), title, message,
                true, true);
    }

    @Override
    protected void onAttachedToWindow() {
        // Follow replies reach this row only while it is attached to a window.
        BlogApi.getInstance().addListener(followListener);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the registration in onAttachedToWindow, so a detached row receives no
        // callbacks.
        BlogApi.getInstance().removeListener(followListener);
        super.onDetachedFromWindow();
    }

}
