/*
 * Shows a page of two comment timelines, "to me" and "by me", switched by a radio group. onCreate
 * finds the views, binds the check listener and selects the tab that is checked in the layout.
 * Each TimeLineLayout has its onCreate and setHeaderView called only the first time its tab is
 * selected, guarded by meLoaded and othersLoaded, and then only visibility changes. log passes
 * messages on to a timeline chosen by level and the checked tab.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.wbhd.R;
import com.netease.wbhd.ui.manager.PageLogger;
import com.netease.wbhd.ui.manager.PageStateful;

public class CommentView extends LinearLayout implements PageStateful, PageLogger {
    private RadioGroup radioGroup;
    private RadioButton meRadio;
    private RadioButton othersRadio;
    private TimeLineLayout commentToMeLayout;
    private TimeLineLayout commentByMeLayout;

    /**
     * True means the timeline has not been set up yet; selectTab sets it to false after the first
     * onCreate.
     */
    private boolean meLoaded = true;
    private boolean othersLoaded = true;
    private Context context;

    public CommentView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new CommentTypeChangeListener(this);

    /**
     * 0 shows the "to me" timeline, 1 the "by me" one; any other value leaves both as they are.
     */
    private void showTimeLine(int which) {
        if (which == 0) {
            commentByMeLayout.setVisibility(GONE);
            commentToMeLayout.setVisibility(VISIBLE);
        } else if (which == 1) {
            commentToMeLayout.setVisibility(GONE);
            commentByMeLayout.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_comment);
        meRadio = (RadioButton) findViewById(R.id.radio_comment_me);
        othersRadio = (RadioButton) findViewById(R.id.radio_comment_others);
        commentToMeLayout = (TimeLineLayout) findViewById(R.id.commenttome_timeline_layout);
        commentByMeLayout = (TimeLineLayout) findViewById(R.id.commentbyme_timeline_layout);
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void onDestroyView() {

    }

    public void selectTab(int checkedId) {
        if (checkedId == meRadio.getId()) {
            Bundle args = TimeLineLayout.followArgs();
            if (meLoaded) {
                commentToMeLayout.onCreate(args);
                commentToMeLayout.setHeaderView(CommentView.this);
                meLoaded = false;
            }
            showTimeLine(0);
        } else if (checkedId == othersRadio.getId()) {
            Bundle args = TimeLineLayout.favoriteArgs();
            if (othersLoaded) {
                commentByMeLayout.onCreate(args);
                commentByMeLayout.setHeaderView(CommentView.this);
                othersLoaded = false;
            }
            showTimeLine(1);
        }
    }

    /**
     * Level 0 always goes to the "to me" timeline, checking its radio first if the other was
     * checked. Level 2 goes to whichever timeline is checked; other levels are dropped.
     */
    @Override
    public void log(int level, String msg) {
        if (level == 0) {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == meRadio.getId()) {
                commentToMeLayout.log(level, msg);
            } else if (checkedId == othersRadio.getId()) {
                radioGroup.check(meRadio.getId());
                commentToMeLayout.log(level, msg);
            }
        }

        if (level == 2) {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == meRadio.getId()) {
                commentToMeLayout.log(level, msg);
            } else if (checkedId == othersRadio.getId()) {
                commentByMeLayout.log(level, msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViews();
        bindListeners();
        // If no radio is checked, getCheckedRadioButtonId returns -1, so no timeline is set up or
        // shown.
        selectTab(radioGroup.getCheckedRadioButtonId());
    }

    @Override
    public Bundle onSaveState() {
        return null;
    }

    @Override
    public void onRestoreState(Bundle state) {

    }
}
