/*
 * Shows a topic search as a list of statuses under a "#keyword#" title, fetching the BlogApi
 * search one page at a time. setup finds the child views, reads the keyword from a Bundle built by
 * createArguments, registers a MessageDispatcher listener with BlogApi and sends the first request
 * through showTopicHint. The fields requestId, page, noMore and loadForward hold the paging state
 * that showTopicHint, showResults and onItemClick share. Replies arrive through showResults or
 * showError, and onDestroyView removes the listener again.
 */
package com.netease.wbhd.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.model.Status2;
import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题微博视图
 */
public class HotTopicLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PageStateful {
    Context context;
    // 视图持有类
    HotTopicViewHolder views;

    /**
     * Bundle key that both createArguments and initData use, so the two must stay in step.
     */
    private static String searchKeywordKey = "search_keyword";
    private String keyword;
    private ProgressDialog progressDialog;
    private HotTopicAdapter adapter;
    /**
     * Once true, showTopicHint sends no more requests, and the footer is hidden when loading ends.
     */
    boolean noMore = false;
    /**
     * Chooses the direction in which showResults undoes the page counter after an empty page.
     */
    boolean loadForward = false;
    /**
     * -1 means no search is in flight. showTopicHint stores the id returned by searchBlogs here,
     * and any value other than -1 blocks further requests.
     */
    short requestId = -1;

    /**
     * 1-based page number passed to searchBlogs.
     */
    int page = 1;
    /**
     * Message code sent to handler after new rows have been appended.
     */
    private final int messageWhat = 100;
    private MessageDispatcher updateListener = new HotTopicRequestCallback(this);
    private Handler handler = new HotTopicInputHandler(this);
    /**
     * When false, showError does nothing at all, so the dialog and footer spinner stay as they
     * were.
     */
    boolean toastEnabled = true;

    /**
     * A null or empty keyword leaves the key out, so initData reads null and sets no title or
     * adapter.
     */
    public static Bundle createArguments(String keyword) {
        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(keyword)) {
            args.putString(searchKeywordKey, keyword);
        }
        return args;
    }

    public HotTopicLayout(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    public HotTopicLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Makes the footer visible first. Only the not-loading case with noMore set hides it again, so
     * loading=true always shows the spinner and waiting text. The call does nothing while
     * footerView is unset.
     */
    void setLoadingState(boolean loading) {
        if (views.footerView != null) {
            views.footerView.setVisibility(View.VISIBLE);
            views.listView.setFooterDividersEnabled(true);
            if (loading) {
                views.progressBar.setVisibility(View.VISIBLE);
                views.moreText.setText(context.getString(R.string.waiting_prompt));
            } else {
                views.progressBar.setVisibility(View.GONE);
                if (noMore) {
                    views.footerView.setVisibility(View.GONE);
                    views.listView.setFooterDividersEnabled(false);
                } else {
                    views.moreText.setText(context.getString(R.string.see_more));
                }
            }
        }
    }

    /**
     * Null or empty data undoes the page step made before the request. For example, on page 3
     * after a footer tap (loadForward false) the page drops back to 2, so the next tap asks for 3
     * again. On page 1 the list is cleared instead. Non-empty data is appended to the existing
     * rows, never replacing them.
     */
    void showResults(Status2[] data) {
        if (data == null || data.length <= 0) {
            Toast.makeText(context, context.getString(R.string.data_not_found),
                    Toast.LENGTH_SHORT).show();
            if (page > 1) {
                if (loadForward) {
                    page++;
                } else {
                    page--;
                }
            } else {
                adapter.clear();
            }
        } else {
            adapter.appendArray(data);
            handler.sendEmptyMessage(messageWhat);
        }
    }

    /**
     * Sends nothing while a request is pending, after noMore, or for an empty keyword. Otherwise
     * it shows the spinner and the "send with this topic" hint, then searches the current page.
     */
    private void showTopicHint(String keyword) {
        if (requestId != -1 || noMore || StringUtils.isEmpty(keyword)) {
            return;
        }
        setLoadingState(true);
        views.emptyContainer.setVisibility(VISIBLE);
        // fromHtml turns the formatted resource into styled text, so the match offsets below index
        // the visible characters.
        Spanned textResult = Html.fromHtml(context.getString(R.string.use_topic_to_send, keyword));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(textResult);
        // The keyword is quoted, so characters such as '#' or '.' match literally, and case is
        // ignored. Each match gets the clickable-text colour.
        Matcher matcher = Pattern.compile(Pattern.quote(this.keyword),
                Pattern.CASE_INSENSITIVE).matcher(spanBuilder);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Skips zero-length matches, which cannot carry a span.
            if (start < end) {
                spanBuilder.setSpan(
                        new ForegroundColorSpan(
                                ResourceUtil.getColor(context, R.color.rich_text_click)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        views.emptyText.setText(spanBuilder);
        requestId = BlogApi.getInstance().searchBlogs(keyword, page, 0);
    }

    private void bindListeners() {
        views.listView.setOnItemClickListener(this);
        views.titleView.setOnClickListener(this);
    }

    private void initData(Bundle args) {
        // The adapter is built before the keyword is read from args. setKeyword below supplies it
        // afterwards.
        adapter = new HotTopicAdapter(this, context, keyword);
        if (args != null) {
            keyword = args.getString(searchKeywordKey);
            if (!StringUtils.isEmpty(keyword)) {
                // Wraps the keyword for the title. For example, "news" becomes "#news#", while
                // anything already starting with '#' (such as "#news#" or "#news") is kept
                // unchanged.
                StringBuffer keywordb = new StringBuffer();
                if (keyword != null && keyword.startsWith("#")) {
                    keywordb.append(keyword);
                } else {
                    keywordb.append("#");
                    keywordb.append(keyword == null ? "" : keyword);
                    keywordb.append("#");
                }
                views.titleView.setText(keywordb);
                adapter.setKeyword(keyword);
                views.listView.setAdapter(adapter);
            }
            showTopicHint(keyword);
        }
        bindListeners();
        // Paired with removeListener in onDestroyView.
        BlogApi.getInstance().addListener(updateListener);
    }

    void showError(String message) {
        if (toastEnabled) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            hideWaiting();
            setLoadingState(false);
        }
    }

    /**
     * Must run before any method that touches views. The footer starts out GONE and is registered
     * as the list footer, so onItemClick can recognise taps on it by comparing views.
     */
    private View initViews() {
        views = new HotTopicViewHolder(this);
        views.container = (LinearLayout) findViewById(R.id.top_head);
        views.titleView = (TextView) findViewById(R.id.topic_text);
        views.titleView.setTextColor(ResourceUtil.getTextColor(context, R.color.title_left));

        views.container.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.title_back));

        views.listView = (ListView) findViewById(R.id.topic_list);
        views.listView.setDivider(ResourceUtil.getDrawable(context, R.drawable.list_divider));

        views.emptyContainer = (LinearLayout) findViewById(R.id.lay_topic_to_send);
        views.emptyContainer.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.button_back));

        views.emptyText = (TextView) findViewById(R.id.topic_to_send);
        views.emptyText.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.scale_btn_selector));
        views.emptyText.setTextColor(ResourceUtil.getTextColor(context, R.color.button_text));
        views.emptyContainer.setOnClickListener(this);

        // 加载更多
        views.footerView = LayoutInflater.from(context).inflate(R.layout.foot_loading, null);
        views.footerView.setBackgroundDrawable(ResourceUtil.getDrawable(context,
                R.drawable.fresh_back));
        views.footerView.setVisibility(View.GONE);
        // Added here, before initData calls setAdapter, because older Android versions reject
        // addFooterView after an adapter is set.
        views.listView.addFooterView(views.footerView);
        views.progressBar = (ProgressBar) views.footerView.findViewById(R.id.foot_progress);
        views.moreText = (TextView) views.footerView.findViewById(R.id.foot_text);
        views.moreText.setTextColor(ResourceUtil.getTextColor(context, R.color.button_text));
        return this;
    }

    @Override
    public void onDestroyView() {
        BlogApi.getInstance().removeListener(updateListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs only when a Bundle arrives, because the keyword comes from it.
        if (savedInstanceState != null) {
            setup(savedInstanceState);
        }
    }

    @Override
    public Bundle onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Dismisses any dialog still showing, so only one is referenced at a time. The new one is
     * indeterminate and can be cancelled.
     */
    protected void showWaitingDialog(String title, String message) {
        if (progressDialog != null) {
            hideWaiting();
        }
        Logger.debug("ActivityBase", "waiting:" + this.toString());
        progressDialog = ProgressDialog.show(getContext(), title, message,
                true, true);
    }

    protected void showWaitingMessage(String message) {
        showWaitingDialog(null, message);
    }

    protected void hideWaiting() {
        if (progressDialog != null) {
            Logger.debug("ActivityBase", "stop waiting:" + this.toString());
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * initViews must come first, because initData writes the title and adapter into views.
     */
    public void setup(Bundle bundle) {
        initViews();
        initData(bundle);
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        // Only the hint container is handled here. It opens the compose screen prefilled with the
        // keyword, wrapped in '#' the same way as the title.
        switch (view.getId()) {
            case R.id.lay_topic_to_send:
                StringBuffer buffer = new StringBuffer();
                if (keyword != null && keyword.startsWith("#")) {
                    buffer.append(keyword);
                } else {
                    buffer.append("#");
                    buffer.append(keyword == null ? "" : keyword);
                    buffer.append("#");
                }
                SendBlogActivity.startRepostText(
                        context, null, buffer.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap on the footer loads the next page through showTopicHint. Any other row opens the
        // status detail.
        if (views.footerView.equals(view)) {
            // The page advances only when showTopicHint's own guard will let the request go out. A
            // tap while a request is pending therefore does not skip a page.
            if (requestId == -1 && !noMore && !StringUtils.isEmpty(keyword)) {
                page++;
            }
            loadForward = false;
            showTopicHint(keyword);
        } else {
            // The footer sits after every item, so any other position indexes the list adapter
            // directly.
            Status2 item = (Status2) (parent.getAdapter()).getItem(position);
            MainActivity.getInstance().openView(this, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(item));
        }
    }
}
