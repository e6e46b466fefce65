package com.netease.wbhd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.model.Trend;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot topics above the microlife lists: one TopicTextView per trend, laid out in rows as wide
 * as this view. Collapsed, rows 0 and 1 show and row 1 ends with a "more" CheckBox; expanded,
 * every row shows and the last row ends with a "less" CheckBox. The two CheckBoxes switch the
 * rows themselves (MicrolifeHeadSecondCheckListener, MicrolifeHeadLastCheckListener) and leave
 * the new state in pending; MicrolifeHeadRefresher then lays the rows out again in that state.
 * A tap on a topic searches its blogs (TopicClickListener).
 */
public class ViewMicrolifeHead extends LinearLayout {

    /**
     * A topic label; its tag is the Trend it shows.
     */
    static class TopicTextView extends TextView {
        final ViewMicrolifeHead owner;

        TopicTextView(ViewMicrolifeHead owner) {
            super(owner.context);
            this.owner = owner;
        }
    }

    Context context;
    MessageDispatcher dataListener = new MicrolifeHeadCallback(this);
    /** The trends request awaited, -1 when none. */
    int trendsRequestId = -1;
    /** The expanded state asked for by the CheckBoxes, and the one the rows are laid out in. */
    boolean pending;
    boolean lastRowChecked;
    boolean firstTime = true;

    private List<TopicTextView> topics = new ArrayList<TopicTextView>();
    private int laidOutWidth;

    public ViewMicrolifeHead(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public ViewMicrolifeHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Requests the hot topics; the head stays hidden until they arrive. A request already
     * awaited is not sent again.
     */
    void loadTopics() {
        if (trendsRequestId == -1) {
            BlogApi.getInstance().addListener(dataListener);
            trendsRequestId = BlogApi.getInstance().submitInfo();
        }
    }

    /** Replaces the topics with one label per trend and lays them out. */
    static void applyTopics(ViewMicrolifeHead head, Trend[] trends) {
        head.topics.clear();
        if (trends != null) {
            int padding = DisplayUtils.dipToPx(head.context, 8);
            for (int i = 0; i < trends.length; i++) {
                if (trends[i] == null) {
                    continue;
                }
                TopicTextView topic = new TopicTextView(head);
                topic.setText(trends[i].name);
                topic.setTag(trends[i]);
                topic.setSingleLine(true);
                topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                topic.setTextColor(head.context.getResources().getColor(R.color.microlife_hot_topic));
                topic.setPadding(padding, padding, padding, padding);
                topic.setOnClickListener(new TopicClickListener(topic, head));
                head.topics.add(topic);
            }
        }
        head.post(new MicrolifeHeadRefresher(head));
    }

    /**
     * Puts the labels into rows that fit the width, with the "more" CheckBox closing row 1 and
     * the "less" CheckBox closing the last row when there are more than two rows. Rows from
     * index 2 on show only when lastRowChecked is set. Does nothing before the view has a width.
     */
    void layoutTopics() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        laidOutWidth = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).removeAllViews();
        }
        removeAllViews();

        CheckBox moreBox = newCheckBox(R.string.microlife_more_topics);
        moreBox.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int reserve = moreBox.getMeasuredWidth();

        List<LinearLayout> rows = new ArrayList<LinearLayout>();
        LinearLayout row = null;
        int used = 0;
        for (int i = 0; i < topics.size(); i++) {
            TopicTextView topic = topics.get(i);
            topic.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = topic.getMeasuredWidth();
            // Row 1 keeps room for the "more" box at its end.
            int room = rows.size() == 2 ? width - reserve : width;
            if (row == null || (used + w > room && row.getChildCount() > 0)) {
                row = newRow();
                rows.add(row);
                used = 0;
            }
            row.addView(topic, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            used += w;
        }
        for (int i = 0; i < rows.size(); i++) {
            addView(rows.get(i), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            if (i > 1) {
                rows.get(i).setVisibility(lastRowChecked ? VISIBLE : GONE);
            }
        }
        if (rows.size() > 2) {
            moreBox.setChecked(lastRowChecked);
            moreBox.setVisibility(lastRowChecked ? GONE : VISIBLE);
            moreBox.setOnCheckedChangeListener(new MicrolifeHeadSecondCheckListener(this));
            rows.get(1).addView(moreBox);

            CheckBox lessBox = newCheckBox(R.string.microlife_less_topics);
            lessBox.setChecked(lastRowChecked);
            lessBox.setVisibility(lastRowChecked ? VISIBLE : GONE);
            lessBox.setOnCheckedChangeListener(new MicrolifeHeadLastCheckListener(this));
            rows.get(rows.size() - 1).addView(lessBox);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    /** After a CheckBox has switched the rows, they are laid out again in the new state. */
    private CheckBox newCheckBox(int textId) {
        CheckBox box = new CheckBox(context);
        box.setText(textId);
        box.setTextColor(context.getResources().getColor(R.color.text_microlife));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(new MicrolifeHeadRefresher(ViewMicrolifeHead.this));
            }
        });
        return box;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width re-wraps the topics.
        if (w != laidOutWidth && !topics.isEmpty()) {
            post(new MicrolifeHeadRefresher(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        BlogApi.getInstance().removeListener(dataListener);
        trendsRequestId = -1;
        super.onDetachedFromWindow();
    }
}
