/*
 * Shows a first-run guide built in code and marks it as seen. launchIfFirstRun reads a stored flag
 * that defaults to true and starts the guide when the flag is set. enterMain is reached through
 * the start button's listener or the back key; it opens MainActivity, clears the flag, optionally
 * posts a status about the new version, and closes the guide. setupViews assembles a ViewFlipper
 * of PAGE_COUNT pages over a background and attaches gesture and touch listeners that are given
 * this activity.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.netease.frame.activity.ActivityBase;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;

public class GuideActivity extends ActivityBase {
    static final String TAG = "GuideActivity";

    /**
     * The switch in setupViews maps each page index to a drawable, so raising this count without
     * adding a new case yields a page with no image.
     */
    static final int PAGE_COUNT = 1;

    ViewFlipper viewFlipper;
    private FrameLayout rootLayout;
    GestureDetector gestureDetector;

    private CheckBox shareCheckBox;
    private TextView startButton;

    /**
     * Returns whether the guide was started, so the caller can tell if it has to carry on itself.
     * With no stored value, the default of true makes the guide show.
     */
    public static boolean launchIfFirstRun(Context context) {
        boolean guide = AppSettings.getGuideFlag(context, null, AppSettings.guideKey,
                true);
        if (guide) {
            Intent i = new Intent(context, GuideActivity.class);
            context.startActivity(i);
        }
        return guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuVisible(false);

        setupViews();
    }


    final void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Clearing the flag here is what keeps launchIfFirstRun from showing the guide on later
        // launches.
        AppSettings.setGuideFlag(this, null, AppSettings.guideKey, false);

        // The box starts checked in setupViews, so unless the user unticks it, a status built from
        // the newversion_blog string is posted through BlogApi.
        if (shareCheckBox.isChecked()) {
            BlogApi.getInstance().postStatus(getResources().getString(R.string.newversion_blog), null, null, "", true, null, null, null);
        }

        finish();
    }

    void setupViews() {
        gestureDetector = new GestureDetector(new GuideGestureListener(this));

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundResource(R.drawable.guide_bg);

        rootLayout.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        viewFlipper = new ViewFlipper(this);
        viewFlipper.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < PAGE_COUNT; i++) {
            // A resource of 0 means no image view is added to that page.
            int res = 0;
            switch (i) {
                case 0:
                    res = R.drawable.guide0;
                    break;
            }

            FrameLayout pageLayout = new FrameLayout(this);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout imageLayout = new LinearLayout(this);
            imageLayout.setGravity(Gravity.CENTER);

            ImageView mainIcon = new ImageView(this);
            if (res != 0) {
                mainIcon.setImageResource(res);
                imageLayout.addView(mainIcon);
            }

            pageLayout.addView(imageLayout);

            // Only the first page carries the share box and start button, and enterMain relies on
            // this because it reads shareCheckBox.
            if (i == 0) {
                // These sizes go straight into setPadding and LayoutParams, so they are raw
                // pixels, not dp.
                final int layoutPadding = 19;
                final int layoutHeight = 128;
                final int checkBoxWidth = 250;

                LinearLayout lastLayout = new LinearLayout(this);
                lastLayout.setOrientation(LinearLayout.VERTICAL);
                lastLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

//  CheckBox Layout
                shareCheckBox =new CheckBox(this);
                shareCheckBox.setChecked(true);
                shareCheckBox.setButtonDrawable(R.drawable.guide_radio_selector);
                shareCheckBox.setLayoutParams(new ViewGroup.LayoutParams(checkBoxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout checkBoxBorder =new LinearLayout(this);
                checkBoxBorder.setPadding(0, 0, 0, layoutPadding);
                checkBoxBorder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                checkBoxBorder.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                checkBoxBorder.addView(shareCheckBox);

                startButton = new TextView(this);
                startButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                startButton.setBackgroundResource(R.drawable.guide_start_selector);
                // The placeholder background carries no word, so the button shows one.
                startButton.setText(R.string.guide_start);
                startButton.setGravity(Gravity.CENTER);
                startButton.setOnClickListener(new GuideStartClickListener(this));

                // An empty spacer, zero wide and 128 px tall, placed last in the vertical layout
                // so the box and button sit that far above the bottom edge.
                LinearLayout bottomLayout = new LinearLayout(this);
                bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    0, layoutHeight));

                lastLayout.addView(checkBoxBorder);
                lastLayout.addView(startButton);
                lastLayout.addView(bottomLayout);

                pageLayout.addView(lastLayout);
            }
            viewFlipper.addView(pageLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }

        rootLayout.addView(viewFlipper, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout.setOnTouchListener(new GuideTouchListener(this));

        setContentView(rootLayout);
    }

    /**
     * Back does not simply close the guide; it takes the same path as the start button, including
     * the optional post.
     */
    @Override
    public void onBackPressed() {
        enterMain();
    }
}
