/*
 * Shows a user's followers in a pageable list so one can be picked, either as a plain list paged
 * by a cursor or with a search box that filters the loaded names. init must be called once after
 * inflation: it stores the ids, builds the views and adapter, registers the BlogApi listener and
 * sends the first request. loadData sends one fetchFollowers request at a time, onDataLoaded fills
 * the adapter and filters it by the search text, and updateFooter turns the list footer into a
 * progress row, a search prompt or a see-more row.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.model.UserBrief;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.widget.PullListView;

public class FollowersNameSelect extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * TYPE_SEARCH shows the search box; TYPE_FOLLOWERS hides it and passes the page cursor with
     * each request.
     */
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_FOLLOWERS = 2;

    PullListView listView;
    private int PAGE_SIZE = 20;
    /**
     * Id of the pending fetch; -1 means none is pending and loadData may send a new one.
     */
    short requestId = -1;
    FollowersNameAdapter adapter;
    boolean noMoreData = false;

    private LinearLayout searchLayout;
    // 输入框
    EditText searchEdit;
    // 删除图标
    private TextView searchDeleteButton;

    // 选择回调方法
    private ResultCallback selectListener;

    // 尾部的显示
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    private Context context;

    private String userId;
    private String sessionId;
    private String ownerName;
    int selectType;
    private String pageCursor;

    void onSearchChanged(String keyword) {
        // Only the footer depends on the keyword here, switching between the search prompt and the
        // see-more row.
        updateFooter(false);
    }

    private void updateFooter(boolean showProgressBar) {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            listView.setFooterDividersEnabled(true);
            if (showProgressBar) {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(context.getResources().getString(R.string.waiting_prompt));
            } else {
                footerProgress.setVisibility(View.GONE);
                // In search mode with typed text the footer offers to use that text, and stays
                // visible even when no more data remains.
                if (selectType == TYPE_SEARCH && searchEdit.getText().length() > 0) {
                    footerText.setText(context.getResources().getString(R.string.search_at_followers));
                } else {
                    if (noMoreData) {
                        footerView.setVisibility(View.GONE);
                        listView.setFooterDividersEnabled(false);
                    } else {
                        footerText.setText(context.getResources().getString(R.string.see_more));
                    }
                }
            }
        }
    }

    void onDataLoaded(UserBrief[] users) {
        noMoreData = false;
        // A page shorter than PAGE_SIZE marks the end: with 20 per page, 12 users set noMoreData
        // and 20 leave it false; a null array also ends paging.
        if (users == null || users.length < PAGE_SIZE) {
            noMoreData = true;
        }
        updateFooter(false);
        adapter.setItems(users);
        // New items are filtered at once by the current search text, so a keyword typed during
        // loading still applies.
        adapter.search(searchEdit.getText().toString());
    }

    private void initViews() {
        listView = (PullListView) findViewById(R.id.selectpersontimeline);
        listView.setPullEnabled(false);
        searchLayout = (LinearLayout) findViewById(R.id.search_lay);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchDeleteButton = (TextView) findViewById(R.id.search_delete);
        searchDeleteButton.setOnClickListener(new ClearTextClickListener(this));
        // Hidden until updateFooter shows it; added as a list footer so taps on it reach
        // onItemClick.
        footerView = LayoutInflater.from(context).inflate(R.layout.foot_loading, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.foot_progress);
        footerText = (TextView) footerView.findViewById(R.id.foot_text);
        listView.setOnLoadMoreListener(new LoadMoreListener(this));
    }

    final void loadData(boolean appending) {
        if (requestId == -1) {
            updateFooter(true);
            int offset = 0;
            if (appending) {
                // Appending continues after the rows already in the adapter, so with 40 rows the
                // next request starts at offset 40.
                offset = adapter.getCount();
            }

            String cursor = null;
            if (selectType == TYPE_FOLLOWERS) {
                cursor = pageCursor;
            }

            // Nothing is sent when both userId and sessionId are empty, and the footer keeps its
            // waiting text.
            if (!StringUtils.isEmpty(userId) || !StringUtils.isEmpty(sessionId)) {
                requestId = BlogApi.getInstance().fetchFollowers(userId, sessionId, offset, PAGE_SIZE, cursor);
            }
        }
    }

    public String getKeyword() {
        // Search mode returns the typed text; followers mode returns the page cursor given to
        // init.
        if (selectType == TYPE_SEARCH) {
            return searchEdit.getText().toString();
        } else {
            return pageCursor;
        }
    }

    public void setSelectListener(ResultCallback selectListener) {
        this.selectListener = selectListener;
    }

    public void init(String screenName, String userId, String sessionId, int type, String pageCursor) {
        this.userId = userId;
        this.sessionId = sessionId;
        ownerName = screenName;
        selectType = type;
        this.pageCursor = pageCursor;

        initViews();
        listView.setOnItemClickListener(this);
        adapter = new FollowersNameAdapter(this, getContext());
        listView.setAdapter(adapter);
        // Registered here rather than on attach; onDetachedFromWindow removes it.
        BlogApi.getInstance().addListener(dataListener);
        loadData(false);

        if (type == TYPE_FOLLOWERS) {
            searchLayout.setVisibility(View.GONE);
        }
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    private MessageDispatcher dataListener = new FollowersRequestCallback(this);

    public FollowersNameSelect(Context context) {
        super(context);
        this.context = context;
    }

    public FollowersNameSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        BlogApi.getInstance().removeListener(dataListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A footer tap hands the typed text to the callback when searching with a non-empty box,
        // and otherwise loads the next page unless the end was reached.
        if (footerView.equals(view)) {
            if (selectType == TYPE_SEARCH && searchEdit.getText().length() > 0) {
                if (selectListener != null) {
                    selectListener.onSucceed(searchEdit.getText().toString());
                }
            } else {
                if (!noMoreData) {
                    loadData(true);
                }
            }
        } else {
            UserBrief user = adapter.getItem(position);
            selectListener.onFail(user.name);
        }
    }
}
