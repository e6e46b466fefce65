/*
 * Shows a keyword search over users or microblogs, with a result list, a count footer, a "send
 * with this topic" row and an empty-state area. A caller builds a Bundle with createArguments and
 * passes it to onCreate. That runs initialize, which finds the child views, makes both adapters,
 * applies the keyword, type and topic mode from the Bundle, and may start the first request.
 * Requests go out through BlogApi singleton calls whose returned ids are kept per search type, and
 * a new request starts only while the id for the current type is -1. showUserResults,
 * showBlogResults, showError and updateUserFollow take results in and fill the adapters, while
 * pageNumber and isPrevPage track paging. searchListener is registered with BlogApi in
 * restoreState and removed in onDestroyView, so every initialize should be paired with
 * onDestroyView.
 */
package com.netease.wbhd.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.widget.EmotEdit;
import com.netease.wbhd.widget.MyEmptyViews;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own TextWatcher to toggle the clear button, its own click listener for the buttons
 * and the topic row, and its own item listener for both result rows and the "load more" footer
 * row; PageStateful supplies the onCreate and onDestroyView lifecycle hooks.
 */
public class SearchLayout extends LinearLayout implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, PageStateful {
    /**
     * Bundle keys written by createArguments and read back by restoreState; both sides must use
     * the same keys.
     */
    private static String KEYWORD_KEY = "search_keyword";
    private static String TYPE_KEY = "search_type";
    private static String WHICH_TYPE_KEY = "which_type";
    /**
     * Search types; restoreState reads the type with getInt, so a Bundle without the key yields 0,
     * which is SEARCH_USER.
     */
    public static int SEARCH_USER = 0;
    public static int SEARCH_BLOG = 1;
    /**
     * Topic modes; an absent key also reads as 0, which is HIDE_TOPIC_MODE, and the mode decides
     * which header rows and whether the count footer are shown.
     */
    public static int HIDE_TOPIC_MODE = 0;
    public static int SHOW_TOPIC_MODE = 1;
    /**
     * At most one dialog is kept; showProgressDialog dismisses the previous one before showing a
     * new one.
     */
    private ProgressDialog waitingDialog;

    /**
     * Only stores values it recognises, so createArguments("cat", 1, 5) stores the keyword and
     * which_type=1 but no type, and restoreState then falls back to type 0 (SEARCH_USER).
     */
    public static Bundle createArguments(String keyword, int whichType, int searchType) {
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(keyword)) {
            args.putString(KEYWORD_KEY, keyword);
        }
        if (SHOW_TOPIC_MODE == whichType || HIDE_TOPIC_MODE == whichType) {
            args.putInt(WHICH_TYPE_KEY, whichType);
        }
        if (SEARCH_USER == searchType || SEARCH_BLOG == searchType) {
            args.putInt(TYPE_KEY, searchType);
        }
        return args;
    }

    /**
     * Null until initViews runs, so every method that touches views assumes initialize has already
     * been called.
     */
    SearchViewHolder views;
    private SearchResultAdapter userAdapter;
    private BlogSearchResultAdapter blogAdapter;
    /**
     * Ids returned by BlogApi for the last user and blog request; -1 means none is pending, and
     * both loadSearchResults and the footer tap in onItemClick test for it.
     */
    short blogRequestId = -1;
    short userRequestId = -1;
    /**
     * Direction of the last page move, used to undo pageNumber when a page comes back empty; only
     * ever set to false here.
     */
    boolean isPrevPage = false;
    private String keyword;
    private int topicMode = SHOW_TOPIC_MODE;
    int searchType = SEARCH_USER;
    /**
     * When true, loadSearchResults starts no request and showLoading(false) hides the footer row;
     * searchUsers and searchBlogs reset it.
     */
    boolean noMoreData = false;
    boolean showErrors = true;
    /**
     * Page index sent to BlogApi, starting at 1; a new search resets it and each footer tap raises
     * it by one.
     */
    int pageNumber = 1;
    /**
     * Set by restoreState so the first request from a Bundle clears the footer count text; it is
     * cleared as soon as it has been used once.
     */
    private boolean needResetCount;
    String userCount;
    /**
     * Static, so the blog count text is shared by every SearchLayout instance, unlike userCount.
     */
    static String blogCount;

    /**
     * Only keeps the context; child views are looked up later in initViews, so the layout's
     * children must exist before initialize is called.
     */
    public SearchLayout(Context context) {
        super(context);
        this.context = context;
    }



    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Looks up the children by id inside this layout and applies drawables and colours through
     * ResourceUtil. It adds the hidden "load more" footer before restoreState sets any adapter,
     * because older ListView versions accept addFooterView only before setAdapter.
     */
    private View initViews() {
        views = new SearchViewHolder(this);
        views.historyLayout = (LinearLayout) findViewById(R.id.top_head);
        views.secondRow = (LinearLayout) findViewById(R.id.empty_search);
        views.resultList = (ListView) findViewById(R.id.searchpersontimeline);
        views.resultList.setDivider(ResourceUtil.getDrawable(context, R.drawable.list_divider));

        views.typeGroup = (RadioGroup) findViewById(R.id.radio_group_search);
        views.typeRadioOne = (RadioButton) findViewById(R.id.button_searchuser);
        views.typeRadioOne.setBackgroundDrawable(ResourceUtil
                .getDrawable(context, R.drawable.search_user_btn_selector));
        views.typeRadioTwo = (RadioButton) findViewById(R.id.button_searchmicroblog);
        views.typeRadioTwo.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.search_blog_btn_selector));
        views.typeRadioOne.setTextColor(ResourceUtil.getColor(context, R.color.microlife_hot_topic));
        views.typeRadioTwo.setTextColor(ResourceUtil.getColor(context, R.color.microlife_hot_topic));

        views.inputEdit = (EmotEdit) findViewById(R.id.edit_SearchKeyword);
        views.firstRow = (LinearLayout) findViewById(R.id.inputsearch1);
        views.thirdRow = (LinearLayout) findViewById(R.id.hot_topic);
        views.thirdRow.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.button_back));
        views.firstRowText = (TextView) findViewById(R.id.topic_text);
        views.firstRowText.setTextColor(ResourceUtil.getColor(context, R.color.button_text));
        views.fourthRow = (LinearLayout) findViewById(R.id.lay_topic_to_send);
        views.fourthRow.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.button_back));
        views.emptyLayout = (RelativeLayout) findViewById(R.id.lay_topic_to_send2);
        views.emptyLayout.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.search_topic_to_send_selector));
        views.emptyLayout.setClickable(true);
        views.emptyText = (TextView) findViewById(R.id.topic_to_send);
        views.emptyText.setTextColor(ResourceUtil.getColor(context, R.color.button_text));
        views.hintText = (TextView) findViewById(R.id.topic_go);
        views.hintText.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.search_topic_go));
        views.emptyLayout.setOnClickListener(this);

        views.footerLayout = (LinearLayout) findViewById(R.id.lay_show_counts);
        views.footerText = (TextView) findViewById(R.id.show_counts);
        views.footerText.setTextColor(ResourceUtil.getColor(context, R.color.text_search_count));
        views.footerLayout.setOnClickListener(this);
        views.countText = (TextView) findViewById(R.id.search_btn);
        views.titleText = (TextView) findViewById(R.id.search_del);
        views.countText.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.search_icon));
        views.titleText.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.search_delete_selector));

        // Inflated without a parent and used as the list footer; onItemClick recognises a tap on
        // it by comparing the clicked view with this object.
        views.divider = LayoutInflater.from(context).inflate(R.layout.foot_loading, null);
        views.divider.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.fresh_back));
        views.divider.setVisibility(View.GONE);
        views.resultList.addFooterView(views.divider);
        views.progressBar = (ProgressBar) views.divider.findViewById(R.id.foot_progress);
        views.loadingText = (TextView) views.divider.findViewById(R.id.foot_text);
        views.loadingText.setTextColor(ResourceUtil.getColor(context, R.color.button_text));
        return this;
    }
    /**
     * Does nothing for an empty input. Otherwise it resets paging and noMoreData, switches the
     * list to the cleared user adapter, shows a count of "0" in the footer, and then requests page
     * 1.
     */
    final void searchUsers() {
        keyword = views.inputEdit.getText().toString();
        if (!StringUtils.isEmpty(keyword)) {
            noMoreData = false;
            userAdapter.clear();
            userAdapter.setKeyword(keyword);
            views.resultList.setAdapter(userAdapter);
            System.gc();
            searchType = SEARCH_USER;
            pageNumber = 1;
            isPrevPage = false;
            userCount = "0";
            Spanned spanned = Html.fromHtml(context.getString(R.string.user_show_counts, userCount));
            Spannable span = new SpannableStringBuilder(spanned);

            // "[0-9]*" also matches the empty string at every position, so the start<end test
            // keeps only real digit runs; in "Found 12 users" only the range 6..8 gets a colour
            // span. Flag 2 is Pattern.CASE_INSENSITIVE, which has no effect on digits.
            Pattern pattern = Pattern.compile("[0-9]*", 2);
            Matcher hashtag = pattern.matcher(span);

            while (hashtag.find()) {
                int start = hashtag.start();
                int end = hashtag.end();
                if (start < end) {
                    span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context,
                            R.color.rich_text_click)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            views.footerText.setText(span);
            loadSearchResults(keyword);
        }
    }
    /**
     * Same steps as searchUsers, but for the blog adapter and blogCount, with the type switched to
     * SEARCH_BLOG before the request.
     */
    final void searchBlogs() {
        keyword = views.inputEdit.getText().toString();
        if (!StringUtils.isEmpty(keyword)) {
            noMoreData = false;
            blogAdapter.clear();
            blogAdapter.setKeyword(keyword);
            views.resultList.setAdapter(blogAdapter);
            System.gc();
            searchType = SEARCH_BLOG;
            pageNumber = 1;
            isPrevPage = false;
            blogCount = "0";
            Spanned spanned = Html.fromHtml(context.getString(R.string.microblog_show_counts, blogCount));
            Spannable span = new SpannableStringBuilder(spanned);

            Pattern pattern = Pattern.compile("[0-9]*", 2);
            Matcher hashtag = pattern.matcher(span);

            while (hashtag.find()) {
                int start = hashtag.start();
                int end = hashtag.end();
                if (start < end) {
                    span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context,
                            R.color.rich_text_click)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            views.footerText.setText(span);
            loadSearchResults(keyword);
        }
    }
    /**
     * Runs only while a user search is active, and closes any progress dialog first. It finds the
     * follow button through findViewWithTag, which compares tags with equals, so a hit depends on
     * how SearchHistoryItem defines equality against the tag stored on the row.
     */
    final void updateUserFollow(User response) {
        if (SEARCH_USER == searchType && views.resultList != null) {
            dismissProgress();
            SearchHistoryItem tag = new SearchHistoryItem();
            tag.title = response.id;
            tag.subtitle = response.screenName;
            tag.selected = response.following;
            TextView v = (TextView) views.resultList.findViewWithTag(tag);
            if (v != null) {
                v.setTextColor(ResourceUtil.getColor(context, R.color.button_add_text));
                // The old tag's type field holds the adapter position of the row, so the User item
                // there gets the new following flag; the new tag then inherits that position
                // before it replaces the old one.
                userAdapter.getItem(((SearchHistoryItem) v.getTag()).type).following = tag.selected;
                tag.type = ((SearchHistoryItem) v.getTag()).type;
                v.setTag(tag);
                if (tag.selected) {
                    v.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.button_gray_selector));
                    v.setText(R.string.cancel_follow);
                } else {
                    v.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.button_green_selector));
                    v.setText(R.string.add_follow);
                }
            }
        }
    }
    /**
     * Always makes the footer row visible first. With show=true it shows the spinner and waiting
     * text; with false it hides the spinner, and then either hides the whole row when noMoreData
     * is set or offers "see more".
     */
    final void showLoading(boolean show) {
        if (views.divider != null) {
            views.divider.setVisibility(View.VISIBLE);
            views.resultList.setFooterDividersEnabled(true);
            if (show) {
                views.progressBar.setVisibility(View.VISIBLE);
                views.loadingText.setText(context.getString(R.string.waiting_prompt));
            } else {
                views.progressBar.setVisibility(View.GONE);
                if (noMoreData) {
                    views.divider.setVisibility(View.GONE);
                    views.resultList.setFooterDividersEnabled(false);
                } else {
                    views.loadingText.setText(context.getString(R.string.see_more));
                }
            }
        }
    }
    /**
     * Results for a type the user has since left are dropped. A non-empty page is appended and
     * MSG_DATA_LOADED is posted to uiHandler.
     */
    final void showUserResults(User[] result) {
        if (SEARCH_USER != searchType) {
            return;
        } else {
            if (result.length > 0) {
                userAdapter.addItems(result);
                // The rows show the users whose name matches the keyword, directly or by its
                // pinyin, with the matched part marked.
                userAdapter.filter(keyword);
                uiHandler.sendEmptyMessage(MSG_DATA_LOADED);
            } else {
                Toast.makeText(context, context.getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
                // An empty page after page 1 undoes the step that asked for it: a footer tap from
                // page 2 to 3 that returns nothing goes back to 2, so the next tap asks for page 3
                // again. An empty first page clears both adapters.
                if (pageNumber > 1) {
                    if (isPrevPage) {
                        pageNumber++;
                    } else {
                        pageNumber--;
                    }
                } else {
                    userAdapter.clear();
                    blogAdapter.clear();
                }
            }
        }
    }
    /**
     * Mirrors showUserResults for blogs, but a null array is treated like an empty page.
     */
    final void showBlogResults(Status2[] result) {
        if (SEARCH_BLOG != searchType) {
            return;
        } else {
            if (result != null && result.length > 0) {
                blogAdapter.appendArray(result);
                uiHandler.sendEmptyMessage(MSG_DATA_LOADED);
            } else {
                Toast.makeText(context, context.getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
                if (pageNumber > 1) {
                    if (isPrevPage) {
                        pageNumber++;
                    } else {
                        pageNumber--;
                    }
                } else {
                    userAdapter.clear();
                    blogAdapter.clear();
                }
            }
        }
    }
    /**
     * When showErrors is false the message is dropped, and the dialog and footer are left as they
     * are.
     */
    void showError(String message) {
        if (showErrors) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            dismissProgress();
            showLoading(false);
        }
    }
    /**
     * With rows in the adapter for the given type, it only hides the empty-state container.
     * Otherwise it hides the list, footer and topic row and rebuilds the container, removing old
     * children first so empty views never stack. Blog and user searches get different builder
     * types and click listeners.
     */
    void updateEmptyView(boolean searchBlog) {
        if (searchBlog) {
            if (blogAdapter != null && blogAdapter.getCount() != 0) {
                views.secondRow.setVisibility(View.GONE);
            } else {
                views.footerLayout.setVisibility(View.GONE);
                views.fourthRow.setVisibility(View.GONE);
                views.resultList.setVisibility(View.GONE);
                views.secondRow.removeAllViews();
                views.secondRow.setVisibility(View.VISIBLE);
                MyEmptyViews empty = new MyEmptyViews(context);
                empty.setClickListener(new SearchClearListener(this));
                empty.setTypeAndBuild((byte) 5);
                views.secondRow.addView(empty);
            }
        } else {
            if (userAdapter != null && userAdapter.getCount() != 0) {
                views.secondRow.setVisibility(View.GONE);
            } else {
                views.footerLayout.setVisibility(View.GONE);
                views.fourthRow.setVisibility(View.GONE);
                views.resultList.setVisibility(View.GONE);
                views.secondRow.removeAllViews();
                views.secondRow.setVisibility(View.VISIBLE);
                MyEmptyViews empty = new MyEmptyViews(context);
                empty.setClickListener(new SearchCloseListener(this));
                empty.setTypeAndBuild((byte) 6);
                views.secondRow.addView(empty);
            }
        }
    }

    /**
     * The result area is made visible and the empty state hidden even when the check below then
     * starts no request. For example, with searchType SEARCH_BLOG, userRequestId 7 and
     * blogRequestId -1, both clauses hold, because a pending user id does not block a blog search.
     */
    private final void loadSearchResults(String keyword2) {
        views.footerLayout.setVisibility(View.VISIBLE);
        views.fourthRow.setVisibility(View.VISIBLE);
        views.resultList.setVisibility(View.VISIBLE);
        views.secondRow.setVisibility(View.GONE);
        // only start a request when none is pending for the current search type
        if ((SEARCH_USER != searchType || userRequestId == -1) && (SEARCH_BLOG != searchType || blogRequestId == -1)
                && !noMoreData && !StringUtils.isEmpty(keyword2)) {
            showLoading(true);
            if (SEARCH_USER == searchType) {
                if (needResetCount) {
                    views.footerText.setText("");
                    needResetCount = false;
                }
                // Storing the id blocks any further user request from here until the field is back
                // at -1. The user branch hides the "send with topic" row, while the blog branch
                // shows it.
                userRequestId = BlogApi.getInstance().searchUsers(keyword2, pageNumber, 0);
                views.fourthRow.setVisibility(View.GONE);
                if (topicMode == SHOW_TOPIC_MODE) {
                    views.footerLayout.setVisibility(View.VISIBLE);
                } else if (topicMode == HIDE_TOPIC_MODE) {
                    views.footerLayout.setVisibility(View.GONE);
                }
            } else if (SEARCH_BLOG == searchType) {
                views.fourthRow.setVisibility(View.VISIBLE);

                Spanned spanned = Html.fromHtml(context.getString(R.string.use_topic_to_send, keyword2));
                Spannable span = new SpannableStringBuilder(spanned);

                // highlight the keyword inside the "send with topic" prompt
                Pattern pattern = Pattern.compile(Pattern.quote(keyword), 2);
                Matcher hashtag = pattern.matcher(span);

                while (hashtag.find()) {
                    int start = hashtag.start();
                    int end = hashtag.end();
                    if (start < end) {
                        span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context,
                                R.color.rich_text_click)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                views.emptyText.setText(span);

                if (needResetCount) {
                    views.footerText.setText("");
                    needResetCount = false;
                }
                blogRequestId = BlogApi.getInstance().searchBlogs(keyword2, pageNumber, 0);

                if (topicMode == SHOW_TOPIC_MODE) {
                    views.footerLayout.setVisibility(View.VISIBLE);
                } else if (topicMode == HIDE_TOPIC_MODE) {
                    views.footerLayout.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * Both adapters are built before the Bundle is read, so they first get the current keyword
     * field, which is null on a first call, and receive the Bundle keyword later through
     * setKeyword. Every call also adds searchListener to BlogApi once, and that registration is
     * what onDestroyView removes.
     */
    private final void restoreState(Bundle args) {
        blogAdapter = new BlogSearchResultAdapter(this, context, keyword);
        userAdapter = new SearchResultAdapter(this, context, PersonListItem.MODE_SEARCH, keyword);
        if (args != null) {
            keyword = args.getString(SearchLayout.KEYWORD_KEY);
            searchType = args.getInt(SearchLayout.TYPE_KEY);
            topicMode = args.getInt(SearchLayout.WHICH_TYPE_KEY);
            if (topicMode == SHOW_TOPIC_MODE) {
                views.thirdRow.setVisibility(View.GONE);
                views.historyLayout.setVisibility(View.VISIBLE);
                views.firstRow.setVisibility(View.VISIBLE);
            } else if (topicMode == HIDE_TOPIC_MODE) {
                views.thirdRow.setVisibility(View.VISIBLE);
                views.historyLayout.setVisibility(View.GONE);
                views.firstRow.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(keyword)) {
                views.inputEdit.setText(keyword);
                views.titleText.setVisibility(View.VISIBLE);
                // Turns the keyword into a topic label: "cat" becomes "#cat#", while "#cat" is
                // kept as it is.
                StringBuffer temp = new StringBuffer();
                if (keyword != null && keyword.startsWith("#")) {
                    temp.append(keyword);
                } else {
                    temp.append("#");
                    temp.append(keyword == null ? "" : keyword);
                    temp.append("#");
                }
                views.firstRowText.setText(temp);
                if (searchType == SEARCH_BLOG) {
                    blogAdapter.setKeyword(keyword);
                    views.resultList.setAdapter(blogAdapter);
                } else if (searchType == SEARCH_USER) {
                    userAdapter.setKeyword(keyword);
                    views.resultList.setAdapter(userAdapter);
                }
                // Only a non-empty keyword from the Bundle triggers a request here; without one
                // the list stays without an adapter until a search is run.
                needResetCount = true;
                loadSearchResults(keyword);
            }
        }
        bindListeners();
        BlogApi.getInstance().addListener(searchListener);
    }
    /**
     * Wires the buttons, the key listener and this TextWatcher. The closing afterTextChanged call
     * syncs the clear button with text that restoreState set before the watcher was attached.
     */
    private void bindListeners() {
        views.resultList.setOnItemClickListener(this);
        views.typeRadioOne.setOnClickListener(this);
        views.typeRadioTwo.setOnClickListener(this);
        views.countText.setOnClickListener(this);
        views.titleText.setOnClickListener(this);
        views.inputEdit.setOnKeyListener(new SearchKeyListener(this));
        views.inputEdit.addTextChangedListener(this);
        afterTextChanged(views.inputEdit.getText());
    }
    /**
     * After this, BlogApi no longer delivers results to this view through searchListener.
     */
    @Override
    public void onDestroyView() {
        BlogApi.getInstance().removeListener(searchListener);
    }
    Context context;
    /**
     * A null Bundle skips initialize completely, so views and the adapters stay null.
     */
    @Override
    public void onCreate(Bundle args) {
        if (args != null) {
            initialize(args);
        }
    }
    protected void showProgressMessage(String message) {
        showProgressDialog(null, message);

    }
    /**
     * Shows an indeterminate dialog that the user can cancel, after closing any dialog already
     * showing.
     */
    protected void showProgressDialog(String title, String message) {
        if (waitingDialog != null) {
            dismissProgress();
        }
        Logger.info("ActivityBase", "waiting:" + toString());
        waitingDialog = ProgressDialog.show(getContext(), title, message, true, true);
    }
    /**
     * Receives MSG_DATA_LOADED after each non-empty page has been added to an adapter.
     */
    private final Handler uiHandler = new SearchHandler(this);
    private final MessageDispatcher searchListener = new SearchApiCallback(this);
    /**
     * onClick calls this directly with the group and the tapped button id, the same way a
     * RadioGroup would.
     */
    private final RadioGroup.OnCheckedChangeListener searchTypeListener = new SearchRadioListener(this);

    /**
     * The clear button is visible exactly while the input holds text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            views.titleText.setVisibility(View.VISIBLE);
        } else {
            views.titleText.setVisibility(View.GONE);
        }
    }


    /**
     * Nothing is saved, so the only way state comes back is the Bundle passed to onCreate.
     */
    @Override
    public Bundle onSaveState() {
        return null;
    }
    @Override
    public void onRestoreState(Bundle state) {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    /**
     * Does nothing when no dialog is showing, and clears the field so the next show starts fresh.
     */
    protected void dismissProgress() {
        if (waitingDialog != null) {
            Logger.info("ActivityBase", "stop waiting:" + toString());
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }



    /**
     * Order matters: restoreState uses the views that initViews looks up and sets adapters on the
     * list after the footer has been added.
     */
    public void initialize(Bundle args) {
        initViews();
        restoreState(args);
        bindListeners();
    }

    /**
     * The two radio buttons forward to the type listener, the topic row opens the compose screen
     * with the keyword as a hashtag, and the delete button clears the input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_searchmicroblog:
                searchTypeListener.onCheckedChanged(views.typeGroup, R.id.button_searchmicroblog);
                break;
            case R.id.button_searchuser:
                searchTypeListener.onCheckedChanged(views.typeGroup, R.id.button_searchuser);
                break;
            case R.id.lay_topic_to_send2:
                StringBuffer temp = new StringBuffer();
                if (keyword != null && keyword.startsWith("#")) {
                    temp.append(keyword);
                } else {
                    temp.append("#");
                    temp.append(keyword == null ? "" : keyword);
                    temp.append("#");
                }
                SendBlogActivity.startRepostText(context, null, temp.toString());
                break;
            case R.id.search_del:
                views.inputEdit.setText("");
                views.titleText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer row loads the next page
        if (views.divider.equals(view)) {
            // The page only advances when no request for the current type is pending, so taps
            // during a load do not skip pages; loadSearchResults makes the same check before
            // sending anything.
            if ((SEARCH_USER != searchType || userRequestId == -1) && (SEARCH_BLOG != searchType || blogRequestId == -1)) {
                pageNumber++;
            }
            isPrevPage = false;
            needResetCount = false;
            loadSearchResults(keyword);
        } else {
            // The list item is cast to User or Status2 according to the current search type, so
            // the adapter on the list must match searchType.
            if (SearchLayout.SEARCH_USER == searchType) {
                User info = (User) parent.getAdapter().getItem(position);
                String name = info.name;
                String id2 = info.id;
                String sn = info.screenName;

                MainActivity.getInstance().openView(SearchLayout.this,
                R.layout.hd_user_info_detail,
                UserInfoView.buildArgs(name, id2, sn));
            } else if (SearchLayout.SEARCH_BLOG == searchType) {
                Status2 status = (Status2) parent.getAdapter().getItem(position);
                MainActivity.getInstance().openView(SearchLayout.this, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(status));
            }
        }
    }
    /**
     * Message code that result handling posts to uiHandler once a page of results has been added.
     */
    private static final int MSG_DATA_LOADED = 100;

}
