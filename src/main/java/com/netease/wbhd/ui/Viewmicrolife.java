package com.netease.wbhd.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.ui.manager.PageStateful;

/**
 * The microlife page: the hot topics (ViewMicrolifeHead) above two tabs of people, the users the
 * server suggests ("guess you like") and the talent users. Both lists grow page by page through
 * the footer row. Replies come through ViewMicrolifeApiCallback, which matches them against the
 * request ids kept here (-1 while nothing is awaited).
 */
public class Viewmicrolife extends LinearLayout implements PageStateful {

    /** Suggested users come 30 a page, numbered from 1. */
    private static final int LIKE_PAGE_SIZE = 30;

    /** Whether the talent tab is the one shown; the row click reads it. */
    static boolean talentMode;

    Context context;
    RadioGroup tabGroup;
    RadioButton likeTab;
    RadioButton talentTab;
    PersonListAdapter adapter;
    /** The "load more" row at the end of the list. */
    View footer;
    private ProgressBar footProgress;
    private TextView footText;
    private ListView listView;
    private ViewMicrolifeHead head;

    int likeRequestId = -1;
    int talentRequestId = -1;
    /** A follow request started from this page, -1 when none. */
    int pendingRequestId = -1;
    /** Talent paging cursors as the last page gave them: previous and next (0 = no more). */
    int talentOffset;
    int talentPage;
    private int likePage;

    private MessageDispatcher apiCallback = new ViewMicrolifeApiCallback(this);

    public Viewmicrolife(Context context) {
        super(context);
        this.context = context;
    }

    public Viewmicrolife(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle arguments) {
        head = (ViewMicrolifeHead) findViewById(R.id.microlife_head);
        tabGroup = (RadioGroup) findViewById(R.id.microlife_tabs);
        likeTab = (RadioButton) findViewById(R.id.microlife_like);
        talentTab = (RadioButton) findViewById(R.id.microlife_talent);
        listView = (ListView) findViewById(R.id.microlife_list);

        footer = LayoutInflater.from(context).inflate(R.layout.foot_loading, null);
        footProgress = (ProgressBar) footer.findViewById(R.id.foot_progress);
        footText = (TextView) footer.findViewById(R.id.foot_text);
        listView.addFooterView(footer);

        adapter = new PersonListAdapter(this, context, PersonListItem.MODE_DETAIL);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ViewMicrolifeItemClickListener(this));

        BlogApi.getInstance().addListener(apiCallback);
        tabGroup.setOnCheckedChangeListener(new ViewMicrolifeRadioListener(this));
        if (tabGroup.getCheckedRadioButtonId() == -1) {
            likeTab.setChecked(true);
        } else {
            switchTab();
        }
        head.loadTopics();
    }

    @Override
    public void onDestroyView() {
        BlogApi.getInstance().removeListener(apiCallback);
    }

    @Override
    public Bundle onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Bundle state) {
    }

    /** Empties the list and loads the first page of the checked tab. */
    void switchTab() {
        talentMode = tabGroup.getCheckedRadioButtonId() == talentTab.getId();
        adapter.clear();
        likePage = 0;
        talentPage = 0;
        talentOffset = 0;
        likeRequestId = -1;
        talentRequestId = -1;
        loadMore();
    }

    /**
     * Asks for the next page of the checked tab, unless one is on its way. The talent list ends
     * when its next cursor came back as 0 after the first page.
     */
    void loadMore() {
        if (talentMode) {
            if (talentRequestId != -1 || (adapter.getCount() > 0 && talentPage == 0)) {
                return;
            }
            talentRequestId = BlogApi.getInstance().submitById(talentPage);
        } else {
            if (likeRequestId != -1) {
                return;
            }
            likePage++;
            likeRequestId = BlogApi.getInstance().submitPaged(likePage, LIKE_PAGE_SIZE);
        }
        footer.setVisibility(VISIBLE);
        footProgress.setVisibility(VISIBLE);
        footText.setText(context.getString(R.string.acquiring_data_in_progress));
    }

    /** A page arrived or failed: the footer offers more again, or hides at the talent list's end. */
    void onLoadDone() {
        footProgress.setVisibility(GONE);
        footText.setText(context.getString(R.string.see_more));
        if (talentMode && adapter.getCount() > 0 && talentPage == 0) {
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
        }
    }

    /** A follow or unfollow failed: told only when this page asked for it. */
    void onRequestFailed(int requestId, String message) {
        if (requestId == pendingRequestId) {
            pendingRequestId = -1;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
