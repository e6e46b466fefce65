/*
 * Builds a user's profile page in ListView form and keeps its lists in step with BlogApi replies.
 * onCreate registers requestListener, reads the arguments, builds and wires the views, then asks
 * only for the profile. updateUser fills the header from that profile and either requests the
 * active tab's first page through refreshTab or copies the already loaded list into displayList,
 * which the adapter is built over. Several helpers are static and take the view as their first
 * argument (updateUser, fillTabList, filterList, indexUserName, reloadAll, setActiveTab), so the
 * package's helper classes can drive the page through them. onDestroyView must run to drop the
 * listener that onCreate added.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.util.StringUtils;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.widget.MyEmptyViews;
import com.netease.wbhd.widget.MyRadioGroup;
import com.netease.wbhd.widget.MyRadioItem;
import com.netease.wbhd.widget.ProfileImageView;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The page of one user: a profile header, a strip of four tabs (blogs, attentions, followers,
 * favorites) and one list showing the checked tab. The list has three header rows (profile, tabs,
 * filter box), so list position 3 is adapter item 0. When the tab strip scrolls away, a floating
 * copy of it (floatingTabs) is shown over the list. Each list keeps its own request id, -1 while
 * nothing is awaited; UserInfoRequestListener matches the replies against them.
 */
public class UserInfoView extends LinearLayout implements PageStateful, View.OnClickListener {

    /**
     * Bundle keys written by buildArgs and read back by onCreate; both sides must use these same
     * constants.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SCREEN_NAME = "screen_name";

    /** Active tab values, as setActiveTab stores them. */
    static final int TAB_BLOG = 0;
    /**
     * getDefaultList and getActiveCount treat any value other than 1, 2 or 3 as the blog tab.
     */
    static final int TAB_ATTENTION = 1;
    static final int TAB_FOLLOWED = 2;
    static final int TAB_FAV = 3;

    /** loadData: the profile only, or the profile and then the active tab's first page. */
    static final int LOAD_PROFILE = 1;
    /**
     * loadData only checks for LOAD_ALL; any other value, LOAD_PROFILE included, keeps the lists
     * and just requests the profile.
     */
    static final int LOAD_ALL = 2;

    /** Blogs and favorites come 15 a page, user lists 30 a page. */
    static final int BLOG_PAGE_SIZE = 15;
    static final int USER_PAGE_SIZE = 30;

    Context context;
    LayoutInflater inflater;

    /**
     * Null until a profile reaches updateUser; while it is null every get...Count method returns
     * 0.
     */
    User user;
    String userName;
    String userId;
    String screenName;
    String source;
    /**
     * mutual and isFollowing are copied from the loaded profile in updateUser.
     */
    boolean mutual;
    /**
     * Set from the arguments in onCreate, then again from the loaded profile in updateUser.
     */
    boolean isSelf;
    boolean isFollowing;
    /**
     * In this class it is set by loadData and refreshTab, and cleared by showError and by
     * updateUser when it fills the list without a new request.
     */
    boolean loading;
    int activeTab = TAB_BLOG;

    LinkedList<Status2> blogList = new LinkedList<Status2>();
    List<User> attentionList = new LinkedList<User>();
    List<User> followedList = new LinkedList<User>();
    LinkedList<Status2> favList = new LinkedList<Status2>();
    /** Backs the adapter: a copy of the active tab's list, or the filtered part of it. */
    LinkedList displayList = new LinkedList();

    /**
     * Each loadData call overwrites this with the newest profile request.
     */
    int userInfoRequestId = -1;
    /**
     * refreshTab sends a first-page request only while its id is -1; reloadAll resets these ids to
     * -1.
     */
    int blogLoadId = -1;
    int blogMoreLoadId = -1;
    int attentionLoadId = -1;
    int followedLoadId = -1;
    int favLoadId = -1;
    int favMoreLoadId = -1;
    int followRequestId = -1;
    int blockRequestId = -1;
    /** Paging cursors of the two user lists; 0 is the first page. */
    int attentionCursor;
    int followedCursor;

    /** Pinyin of the loaded user names, {full, initials}, for the filter box. */
    private Map<String, String[]> nameIndex = new Hashtable<String, String[]>();

    /**
     * Created in initViews over displayList, so the rows follow displayList whenever
     * adapter.refresh runs.
     */
    UserInfoAdapter adapter;
    private ListView listView;

    ProfileImageView avatarView;
    private TextView nameView;
    private TextView locationView;
    TextView titleView;
    TextView subtitleView;
    private TextView attentionTitle;
    private TextView frameAttentionTitle;
    private TextView followedTitle;
    private TextView frameFollowedTitle;
    private TextView favTitle;
    private TextView frameFavTitle;
    TextView followButton;
    TextView mutualButton;
    TextView descText;
    TextView talentText;
    View followProgress;
    View blockButton;
    View moreButton;
    private View groupButton;
    private View atButton;
    private View mailButton;
    private View editButton;
    private View descLayout;
    private View talentLayout;
    CheckBox descCheckBox;
    CheckBox talentCheckBox;
    LinearLayout tipView;
    LinearLayout emptyView;
    EditText searchEdit;

    MyRadioGroup tabGroup;
    MyRadioGroup floatingTabs;
    MyRadioItem tabBlog;
    MyRadioItem tabAttention;
    MyRadioItem tabFollowed;
    MyRadioItem tabFav;
    /** The floating strip's items, one per tab. */
    MyRadioItem blogFreshView;
    MyRadioItem attentionFreshView;
    MyRadioItem followedFreshView;
    MyRadioItem favFreshView;

    /** The "more" footer: its spinner and its text. */
    View moreContainer;
    View progressLayout;
    TextView progressText;

    /**
     * Attached to searchEdit in bindListeners.
     */
    UserInfoSearchWatcher searchWatcher = new UserInfoSearchWatcher(this);
    private MessageDispatcher requestListener = new UserInfoRequestListener(this);
    private UserInfoTabClickListener tabListener = new UserInfoTabClickListener(this);
    private View.OnClickListener actionListener = new UserInfoActionClickListener(this);

    /**
     * Only the context is kept; every view field stays null until onCreate runs initViews.
     */
    public UserInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Arguments of the page: any of the three may be null, the profile is requested with the
     * ones given.
     */
    public static Bundle buildArgs(String name, String userId, String screenName) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_SCREEN_NAME, screenName);
        return args;
    }

    @Override
    public void onCreate(Bundle args) {
        // Registered before the profile request goes out, so the reply has a receiver.
        BlogApi.getInstance().addListener(requestListener);
        if (args != null) {
            userName = args.getString(KEY_NAME);
            userId = args.getString(KEY_USER_ID);
            screenName = args.getString(KEY_SCREEN_NAME);
        }
        // Decided from the arguments before initViews, whose last step updateOwnerButtons already
        // needs the right value.
        isSelf = BlogApi.getInstance().isCurrentUser(userId, userName, screenName);
        // Must come before bindListeners, which sets listeners on the views found here.
        initViews();
        bindListeners();
        // Profile only: the lists are still empty, so updateUser then requests the active tab's
        // first page if the profile's count is above zero.
        loadData(LOAD_PROFILE, null);
    }

    @Override
    public void onDestroyView() {
        // Undoes the addListener of onCreate.
        BlogApi.getInstance().removeListener(requestListener);
    }

    @Override
    public Bundle onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Bundle state) {
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // The list and the floating strip come from this view's own layout; the three header rows
        // and the footer are inflated separately below.
        listView = (ListView) findViewById(R.id.user_info_list);

        // Header rows are added as not selectable (false), so they take no item clicks.
        View head = inflater.inflate(R.layout.hd_user_info_head, null);
        avatarView = (ProfileImageView) head.findViewById(R.id.user_icon);
        nameView = (TextView) head.findViewById(R.id.user_name);
        locationView = (TextView) head.findViewById(R.id.user_location);
        followButton = (TextView) head.findViewById(R.id.op_button);
        followProgress = head.findViewById(R.id.op_progress);
        mutualButton = (TextView) head.findViewById(R.id.follow_state);
        blockButton = head.findViewById(R.id.op_block);
        // moreButton is the same view as blockButton, not a second button.
        moreButton = blockButton;
        groupButton = head.findViewById(R.id.op_group);
        atButton = head.findViewById(R.id.op_at);
        mailButton = head.findViewById(R.id.op_mail);
        editButton = head.findViewById(R.id.edit_info);
        descLayout = head.findViewById(R.id.lay_user_desc);
        descText = (TextView) head.findViewById(R.id.user_desc);
        descCheckBox = (CheckBox) head.findViewById(R.id.user_desc_check);
        talentLayout = head.findViewById(R.id.lay_talent_desc);
        talentText = (TextView) head.findViewById(R.id.talent_desc);
        talentCheckBox = (CheckBox) head.findViewById(R.id.talent_desc_check);
        // All headers and the footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(head, null, false);

        View tabs = inflater.inflate(R.layout.hd_user_info_radiogroup, null);
        tabGroup = (MyRadioGroup) tabs.findViewById(R.id.radio_container);
        tabBlog = (MyRadioItem) tabs.findViewById(R.id.radio_blog);
        tabAttention = (MyRadioItem) tabs.findViewById(R.id.radio_attetion);
        tabFollowed = (MyRadioItem) tabs.findViewById(R.id.radio_followed);
        tabFav = (MyRadioItem) tabs.findViewById(R.id.radio_fav);
        titleView = (TextView) tabs.findViewById(R.id.tab_blog);
        attentionTitle = (TextView) tabs.findViewById(R.id.tab_attetion);
        followedTitle = (TextView) tabs.findViewById(R.id.tab_followed);
        favTitle = (TextView) tabs.findViewById(R.id.tab_fav);
        listView.addHeaderView(tabs, null, false);

        View search = inflater.inflate(R.layout.hd_user_info_search, null);
        searchEdit = (EditText) search.findViewById(R.id.search_edit);
        emptyView = (LinearLayout) search.findViewById(R.id.empty_layout);
        // The filter box starts hidden.
        searchEdit.setVisibility(GONE);
        listView.addHeaderView(search, null, false);

        floatingTabs = (MyRadioGroup) findViewById(R.id.frame_radio_container);
        blogFreshView = (MyRadioItem) findViewById(R.id.frame_radio_blog);
        attentionFreshView = (MyRadioItem) findViewById(R.id.frame_radio_attetion);
        followedFreshView = (MyRadioItem) findViewById(R.id.frame_radio_followed);
        favFreshView = (MyRadioItem) findViewById(R.id.frame_radio_fav);
        subtitleView = (TextView) findViewById(R.id.frame_tab_blog);
        frameAttentionTitle = (TextView) findViewById(R.id.frame_tab_attetion);
        frameFollowedTitle = (TextView) findViewById(R.id.frame_tab_followed);
        frameFavTitle = (TextView) findViewById(R.id.frame_tab_fav);
        // Hidden until scrolling brings it up.
        floatingTabs.setVisibility(GONE);
        // Both strips get the same drawables, so the floating copy looks like the tab row it
        // stands for.
        MyRadioItem[] items = { tabBlog, tabAttention, tabFollowed, tabFav,
                blogFreshView, attentionFreshView, followedFreshView, favFreshView };
        for (int i = 0; i < items.length; i++) {
            items[i].setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab));
            items[i].setCheckedDrawable(ResourceUtil.getDrawable(context, R.drawable.small_tab_select));
        }

        tipView = (LinearLayout) findViewById(R.id.tip_layout);
        tipView.setVisibility(GONE);

        moreContainer = inflater.inflate(R.layout.myfoot_text, null);
        progressLayout = moreContainer.findViewById(R.id.foot_progress);
        progressText = (TextView) moreContainer.findViewById(R.id.foot_text);
        progressText.setText(context.getString(R.string.see_more));
        // Wrapped so the footer can be GONE while its row stays in the list.
        LinearLayout footLayout = new LinearLayout(context);
        footLayout.addView(moreContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footLayout, null, false);
        // The footer stays hidden until refreshTab or fillTabList shows it.
        moreContainer.setVisibility(GONE);

        adapter = new UserInfoAdapter(this, context, displayList);
        listView.setAdapter(adapter);

        // Runs last, once isSelf has been set by onCreate and all buttons are found.
        updateOwnerButtons();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new UserInfoItemClickListener(this));
        listView.setOnScrollListener(new UserInfoScrollListener(this));
        moreContainer.setOnClickListener(new UserInfoRefreshClickListener(this));
        searchEdit.addTextChangedListener(searchWatcher);

        // All eight items share tabListener, so the header strip and the floating strip switch
        // tabs the same way.
        MyRadioItem[] items = { tabBlog, tabAttention, tabFollowed, tabFav,
                blogFreshView, attentionFreshView, followedFreshView, favFreshView };
        for (int i = 0; i < items.length; i++) {
            items[i].setItemListener(tabListener);
        }

        // These nine views share one click listener.
        View[] buttons = { blockButton, groupButton, atButton, mailButton, followButton, editButton,
                talentLayout, descLayout, avatarView };
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(actionListener);
        }
        descCheckBox.setOnCheckedChangeListener(new UserInfoDescExpandListener(this));
        talentCheckBox.setOnCheckedChangeListener(new UserInfoTalentExpandListener(this));
    }

    /** The signed-in user's own page offers editing instead of the follow and contact buttons. */
    private void updateOwnerButtons() {
        // One visibility for every contact button; updateUser may show or hide mutualButton again
        // afterwards.
        int others = isSelf ? GONE : VISIBLE;
        followButton.setVisibility(others);
        mutualButton.setVisibility(others);
        blockButton.setVisibility(others);
        groupButton.setVisibility(others);
        atButton.setVisibility(others);
        mailButton.setVisibility(others);
        editButton.setVisibility(isSelf ? VISIBLE : GONE);
        // Always hidden here; setBusy shows it while a follow request runs.
        followProgress.setVisibility(GONE);
    }

    /**
     * Requests the profile again; with LOAD_ALL the lists are dropped too, so the active tab's
     * first page is fetched once the profile arrives (see updateUser). The error tip is hidden.
     */
    void loadData(int what, Object arg) {
        tipView.setVisibility(GONE);
        // Clearing the lists first makes updateUser find an empty list: with a count of, say, 20
        // it then calls refreshTab for the first page, with 0 it shows the empty hint.
        if (what == LOAD_ALL) {
            blogList.clear();
            attentionList.clear();
            followedList.clear();
            favList.clear();
            displayList.clear();
            adapter.refresh(false);
        }
        loading = true;
        userInfoRequestId = BlogApi.getInstance().requestUserInfo(userId, userName, null, screenName);
    }

    /**
     * Fetches the first page of a tab again: tab -1 is the active tab, arg is unused. A request
     * already running for that list is not started twice.
     */
    void refreshTab(int tab, Object arg) {
        // -1 stands for whichever tab is active now.
        if (tab == -1) {
            tab = activeTab;
        }
        tipView.setVisibility(GONE);
        loading = true;
        // The footer shows its spinner and the "acquiring" text even when the guard below skips a
        // request already running.
        moreContainer.setVisibility(VISIBLE);
        progressLayout.setVisibility(VISIBLE);
        progressText.setText(context.getString(R.string.acquiring_data_in_progress));
        BlogApi api = BlogApi.getInstance();
        if (tab == TAB_BLOG) {
            // A running first-page request is never duplicated; the id goes back to -1 only
            // outside this method, e.g. in reloadAll.
            if (blogLoadId == -1)
                blogLoadId = api.getUserBlogs(userId, screenName, userId, null, null, BLOG_PAGE_SIZE);
        } else if (tab == TAB_ATTENTION) {
            if (attentionLoadId == -1) {
                // A refresh of a user list always restarts paging at the first page.
                attentionCursor = 0;
                attentionLoadId = api.getAttentions(userId, screenName, attentionCursor);
            }
        } else if (tab == TAB_FOLLOWED) {
            if (followedLoadId == -1) {
                followedCursor = 0;
                followedLoadId = api.getFollowers(userId, screenName, followedCursor);
            }
        } else if (tab == TAB_FAV) {
            if (favLoadId == -1)
                favLoadId = api.getFavorites(userId, null, BLOG_PAGE_SIZE);
        }
    }

    /**
     * Shows an error in the tip area with a retry button when there is nothing in the list to
     * show; otherwise the toast the caller gave is enough.
     */
    void showError(int code, String message) {
        loading = false;
        // With rows already shown the list stays as it is; only an empty list is replaced by the
        // error tip.
        if (displayList.isEmpty()) {
            emptyView.setVisibility(GONE);
            // Old tip views are removed first, so repeated errors do not stack up.
            tipView.removeAllViews();
            MyEmptyViews error = new MyEmptyViews(context);
            error.setListener(new UserInfoRetryListener(this));
            View errorView = error.setTypeAndBuild(MyEmptyViews.TYPE_NETWORK_ERROR);
            // If no error view is built, the tip area is still made visible, but empty.
            if (errorView != null) {
                tipView.addView(errorView);
            }
            tipView.setVisibility(VISIBLE);
        }
    }

    /** Shows the spinner of the follow button while a follow or unfollow request runs. */
    void setBusy(boolean busy) {
        followProgress.setVisibility(busy ? VISIBLE : GONE);
    }

    /** A new page reached the list: the empty hint follows what is shown now. */
    void onDataRefreshed() {
        // The hint is decided against the active tab's full list, not the filtered displayList.
        updateEmptyView(getDefaultList(), getActiveCount());
    }

    /** The full list of the active tab (not filtered). */
    List getDefaultList() {
        // The default branch covers TAB_BLOG and every other value.
        switch (activeTab) {
        case TAB_ATTENTION:
            return attentionList;
        case TAB_FOLLOWED:
            return followedList;
        case TAB_FAV:
            return favList;
        default:
            return blogList;
        }
    }

    private int getActiveCount() {
        switch (activeTab) {
        case TAB_ATTENTION:
            return getAttentionCount();
        case TAB_FOLLOWED:
            return getFollowedCount();
        case TAB_FAV:
            return getFavCount();
        default:
            return getBlogCount();
        }
    }

    int getBlogCount() {
        // Counts come from the profile's string fields, read through parseCount.
        return user == null ? 0 : parseCount(user.statusesCount);
    }

    int getAttentionCount() {
        return user == null ? 0 : parseCount(user.friendsCount);
    }

    int getFollowedCount() {
        return user == null ? 0 : parseCount(user.followersCount);
    }

    int getFavCount() {
        return user == null ? 0 : parseCount(user.favouritesCount);
    }

    /**
     * Examples: " 42 " gives 42, "4x" gives 0, and a value beyond int range such as "99999999999"
     * throws NumberFormatException and gives 0.
     */
    private static int parseCount(String count) {
        if (StringUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only stores the tab; the caller has to refresh the list and the footer itself.
     */
    static void setActiveTab(UserInfoView view, int tab) {
        view.activeTab = tab;
    }

    /**
     * The users of the active user list whose name contains the filter, directly, by the full
     * pinyin or by the initials (e.g. "zs" finds 张三).
     */
    static List filterList(UserInfoView view, String filter) {
        List result = new LinkedList();
        List source = view.getDefaultList();
        // filter must not be null; both sides are lower-cased, so direct matches ignore case.
        String lower = filter.toLowerCase();
        for (int i = 0; i < source.size(); i++) {
            Object item = source.get(i);
            // Blog and favorite lists hold Status2 rows, so on those tabs the result is always
            // empty.
            if (!(item instanceof User)) {
                continue;
            }
            String name = ((User) item).name;
            if (name == null) {
                continue;
            }
            if (name.toLowerCase().contains(lower)) {
                result.add(item);
                continue;
            }
            // A name never passed to indexUserName has no entry and can only match directly.
            String[] pinyin = view.nameIndex.get(name);
            // Any "|" in the full pinyin is removed before matching, so the filter is tested
            // against the syllables run together.
            if (pinyin != null && (pinyin[0].replace("|", "").contains(lower) || pinyin[1].contains(lower))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Shows the tab's state before its list is shown: the empty hint when the count is zero, the
     * "see more" footer when some but not all entries are loaded.
     */
    static void fillTabList(UserInfoView view, List list, int count) {
        // Any error tip from showError is hidden first.
        view.tipView.setVisibility(GONE);
        view.updateEmptyView(list, count);
        view.progressLayout.setVisibility(GONE);
        // E.g. 15 of 40 loaded shows "see more"; 40 of 40, or an empty list, hides the footer.
        if (list.size() > 0 && list.size() < count) {
            view.moreContainer.setVisibility(VISIBLE);
            view.progressText.setText(view.context.getString(R.string.see_more));
        } else {
            view.moreContainer.setVisibility(GONE);
        }
    }

    private void updateEmptyView(List list, int count) {
        emptyView.removeAllViews();
        // Both conditions are needed: an empty list with a count of 12 is still loading and gets
        // no hint, and neither does a count of 0 beside loaded rows.
        if (count == 0 && list.isEmpty()) {
            byte type;
            // The list is picked by identity; favorites get the same hint for the own page and for
            // others.
            if (list == attentionList) {
                type = isSelf ? MyEmptyViews.TYPE_MY_ATTENTION : MyEmptyViews.TYPE_MATERIAL_ATTENTION;
            } else if (list == followedList) {
                type = isSelf ? MyEmptyViews.TYPE_MY_BEATTENTION : MyEmptyViews.TYPE_MATERIAL_BEATTENTION;
            } else if (list == favList) {
                type = MyEmptyViews.TYPE_MY_COLLECTION;
            } else {
                type = isSelf ? MyEmptyViews.TYPE_MY_BLOG : MyEmptyViews.TYPE_MATERIAL_BLOG;
            }
            // If no hint view is built, the empty area is still made visible, but empty.
            View hint = new MyEmptyViews(context).setTypeAndBuild(type);
            if (hint != null) {
                emptyView.addView(hint);
            }
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /** Keeps the pinyin of a loaded user's name for filterList. */
    static void indexUserName(UserInfoView view, String name) {
        // Each name is converted once; later duplicates are skipped.
        if (!StringUtils.isEmpty(name) && !view.nameIndex.containsKey(name)) {
            view.nameIndex.put(name, PinyinHelper.getInstance().toPinyins(name));
        }
    }

    /** Shows another user (or the same one afresh) in this page. */
    static void reloadAll(UserInfoView view, String screenName, String userId, String source) {
        // userName is not reset here; updateUser replaces it once the new profile arrives.
        view.screenName = screenName;
        view.userId = userId;
        view.source = source;
        // Without this reset, refreshTab would skip the first pages of the new user while ids from
        // the previous user were still set.
        view.blogLoadId = -1;
        view.blogMoreLoadId = -1;
        view.attentionLoadId = -1;
        view.followedLoadId = -1;
        view.favLoadId = -1;
        view.favMoreLoadId = -1;
        view.loadData(LOAD_ALL, null);
    }

    /**
     * Fills the header from a loaded profile. The first time, or after the lists were dropped,
     * the active tab's first page is requested.
     */
    static void updateUser(UserInfoView view, User user) {
        // A null profile changes nothing, loading included.
        if (user == null) {
            return;
        }
        Context context = view.context;
        view.user = user;
        // The profile's own ids replace those from the arguments, so later list requests use them.
        view.userId = user.id;
        view.screenName = user.screenName;
        view.userName = user.name;
        // Recomputed from the profile, since the arguments may have named the user only partly.
        view.isSelf = BlogApi.getInstance().isCurrentUser(user.id, user.name, user.screenName);
        view.isFollowing = user.following;
        view.mutual = user.followedBy;
        view.updateOwnerButtons();

        // Frame resource 0 removes the frame a previous profile may have set.
        if (user.hasSysTags()) {
            view.avatarView.setFrameResource(R.drawable.talent);
        } else {
            view.avatarView.setFrameResource(0);
        }
        // The avatar arrives later through UserInfoImageCallback; the text fields below are set at
        // once.
        ImageManager.getInstance(context).loadAvatar(null, user.profileImageUrl, new UserInfoImageCallback(view));
        view.nameView.setText(user.name);
        // A location that is null or just "," is shown as empty.
        String location = ",".equals(user.location) || user.location == null ? "" : user.location;
        String gender = "";
        // Gender "1" and "2" pick the male and female strings; any other value shows no gender and
        // no leading space.
        if ("1".equals(user.gender)) {
            gender = context.getString(R.string.user_gender_male);
        } else if ("2".equals(user.gender)) {
            gender = context.getString(R.string.user_gender_female);
        }
        view.locationView.setText(gender.length() > 0 ? gender + " " + location : location);

        view.followButton.setText(context.getString(user.following ? R.string.cancel_follow : R.string.add_follow));
        // Three states: following each other shows an image with no text, followed-by only shows
        // the text, otherwise the button is hidden; the own page always hides it.
        if (user.followedBy && user.following) {
            view.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.follow_eachother));
            view.mutualButton.setText("");
            view.mutualButton.setVisibility(view.isSelf ? GONE : VISIBLE);
        } else if (user.followedBy) {
            view.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.userinfo_op_status_bg));
            view.mutualButton.setText(context.getString(R.string.follwed_by_ta));
            view.mutualButton.setVisibility(view.isSelf ? GONE : VISIBLE);
        } else {
            view.mutualButton.setVisibility(GONE);
        }
        // The block button's image shows whether this user is blocked.
        view.blockButton.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                user.blocking ? R.drawable.had_block : R.drawable.userinfo_op_block));

        if (!StringUtils.isEmpty(user.description)) {
            view.descLayout.setVisibility(VISIBLE);
            view.descText.setText(user.description);
            // Description and tags start collapsed to two lines with an ellipsis at the end.
            view.descText.setMaxLines(2);
            view.descText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view.descLayout.setVisibility(GONE);
        }
        if (user.hasSysTags()) {
            view.talentLayout.setVisibility(VISIBLE);
            view.talentText.setText(TextUtils.join(" ", user.getSysTags()));
            view.talentText.setMaxLines(2);
            view.talentText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view.talentLayout.setVisibility(GONE);
        }

        view.updateTabTitles();

        // Fetch or fill: e.g. statusesCount "12" with an empty blogList calls refreshTab(-1,
        // null); a loaded list, or a count of 0, is shown as it is.
        List list = view.getDefaultList();
        if (list.isEmpty() && view.getActiveCount() > 0) {
            view.refreshTab(-1, null);
        } else {
            view.loading = false;
            fillTabList(view, list, view.getActiveCount());
            // displayList gets the full list again, so any earlier filter result is replaced.
            view.displayList.clear();
            view.displayList.addAll(list);
            view.adapter.refresh(false);
        }
    }

    /** Tab labels with their counts, the first two characters in a larger size. */
    private void updateTabTitles() {
        setTabTitle(titleView, subtitleView, R.string.detail_blog, getBlogCount());
        setTabTitle(attentionTitle, frameAttentionTitle, R.string.user_attention_count, getAttentionCount());
        setTabTitle(followedTitle, frameFollowedTitle, R.string.user_followed_count, getFollowedCount());
        setTabTitle(favTitle, frameFavTitle, R.string.user_fav_count, getFavCount());
    }

    private void setTabTitle(TextView tab, TextView floating, int resId, int count) {
        SpannableString title = new SpannableString(Html.fromHtml(
                context.getString(resId, StringUtils.formatCount(String.valueOf(count)))));
        // The first two characters, or fewer if the title is shorter, are drawn at 18 dip (true
        // means the size is in dip).
        title.setSpan(new AbsoluteSizeSpan(18, true), 0, Math.min(2, title.length()),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(title);
        // The same text goes to the header tab and its floating copy, so both strips always show
        // the same count.
        floating.setText(title);
    }

    /**
     * The delete button of one of the user's own blogs in the list: asks before deleting. The
     * reply arrives in UserInfoRequestListener, which drops the row.
     */
    @Override
    public void onClick(View v) {
        // Walks up from the clicked button to the TimeLineItem row that holds the blog.
        View parent = v;
        while (parent != null && !(parent instanceof TimeLineItem)) {
            // At the top of the tree getParent may return a ViewParent that is not a View, which
            // ends the walk with null.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        if (parent == null || ((TimeLineItem) parent).blog == null) {
            return;
        }
        final Status2 blog = ((TimeLineItem) parent).blog;
        final ListPopupMenu menu = new ListPopupMenu(context);
        menu.addItem(0, context.getString(R.string.to_del_blog));
        menu.addItem(1, context.getString(R.string.cancel));
        // Item 0 deletes, item 1 cancels; the menu is dismissed in both cases.
        menu.setListener(new IntCallback() {
            @Override
            public void onIndex(int index) {
                if (index == 0) {
                    BlogApi.getInstance().deleteBlog(blog.id);
                }
                menu.dismiss();
            }
        });
        // The menu is anchored at the button's horizontal centre and bottom edge: a 40x30 button
        // at (100, 200) gives (120, 230), with 30 passed as the height.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        menu.show(v, location[0] + v.getMeasuredWidth() / 2, location[1] + v.getMeasuredHeight(),
                v.getMeasuredHeight());
    }
}
