/*
 * Hosts the main screen: a TitlesComponent of tabs and menus beside a PageFlyLayout of pages.
 * onCreate schedules a delayed refresh task, publishes this activity through a static instance,
 * loads the layout and sizes the pages; onConfigurationChanged sizes them again when the
 * configuration changes. onNewIntent turns an action string into a tab name to select, and the
 * open and close helpers pass views straight to the titles component. Back asks for confirmation
 * before exiting.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.ui.component.TitlesComponent;
import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.ui.manager.PageMoveListener;

import java.util.Timer;

public class MainActivity extends ActivityBase {

    public static final String ACTION_TIMELINE		= "timeline";
    public static final String ACTION_MESSAGE		= "message";
    public static final String ACTION_REPLY     	= "reply";
    public static final String ACTION_FOLLOW		= "follow";
    public static final String ACTION_COMMENT		= "comment";
    public static final String ACTION_MICRO_LIFE	= "microLife";

    /**
     * Set in onCreate and never cleared here, so it holds the most recently created activity.
     */
    private static MainActivity instance = null;

    private TitlesComponent titlesComponent;
    private PageFlyLayout pageFlyLayout;
    LinearLayout scrollToCloseLayout;

    private PageMoveListener pageListener = new MainPageChangeListener(this);
    MessageDispatcher updateCallback = new MainUpdateCallback(this);

    /**
     * Throws instead of returning null when no MainActivity has been created yet.
     */
    public static MainActivity getInstance() {
        if (instance == null){
            throw new NullPointerException("MainActivity not Created!");
        }
        return instance;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * On a screen at least as wide as it is tall that isSmallScreen() does not flag, a page gets
     * half the width left after the titles padding; otherwise it gets one and a half times that
     * width. The result is then capped so the titles keep their width. With a 1280x800 screen,
     * padding 80 and titles 100: (1280-80)/2 = 600, which is under the cap of 1180. On an 800-wide
     * portrait screen: (800-80)*3/2 = 1080, which is capped to 700.
     */
    private void updatePageLayout() {
        Resources rc = getResources();
        int titlesPadding = rc.getDimensionPixelSize(R.dimen.titles_padding_size);
        int titlesSize = rc.getDimensionPixelSize(R.dimen.titles_size);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pageWidth;
        if (dm.widthPixels >= dm.heightPixels && !isSmallScreen()) {
            pageWidth = (dm.widthPixels - titlesPadding) / 2;
        } else {
            pageWidth = (dm.widthPixels - titlesPadding) * 3 / 2;
        }

        if (pageWidth > dm.widthPixels - titlesSize) {
            pageWidth = dm.widthPixels - titlesSize;
        }
        pageFlyLayout.setPageWidth(pageWidth);
    }

    private void scheduleDelayedTask() {
        // Runs MainRefreshTask once, two seconds later, on the Timer's own thread rather than the
        // UI thread.
        new Timer().schedule(new MainRefreshTask(this), 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scheduleDelayedTask();

        instance = this;

        setContentView(R.layout.main_layout);

        titlesComponent = (TitlesComponent) findViewById(R.id.titles);
        pageFlyLayout = (PageFlyLayout) findViewById(R.id.contents);
        pageFlyLayout.setBounds(
            getResources().getDimensionPixelSize(R.dimen.titles_padding_size),
            getResources().getDimensionPixelSize(R.dimen.titles_size));
        pageFlyLayout.setPageListener(pageListener);
        updatePageLayout();

        scrollToCloseLayout = (LinearLayout) findViewById(R.id.scroll_to_close);
        scrollToCloseLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // The label extra is passed along with the chosen tab, and it is null when absent.
        String bid = intent.getStringExtra("label");

        // A missing action or an action outside the six constants selects nothing.
        if (action != null && titlesComponent != null) {
            String component = null;
            if (action.equals(ACTION_COMMENT)) {
                component = "comment";
            } else if (action.equals(ACTION_FOLLOW)) {
                component = "myinfo";
            } else if (action.equals(ACTION_MESSAGE)) {
                component = "message";
            } else if (action.equals(ACTION_REPLY)) {
                component = "atme";
            } else if (action.equals(ACTION_TIMELINE)) {
                component = "home";
            } else if (action.equals(ACTION_MICRO_LIFE)) {
                component = "microLife";
            }

            if (component != null) {
                titlesComponent.selectTab(component, bid);
            }
        }
    }

    public void closeView(View view) {
        titlesComponent.showMenu(view);
    }

    public void openView(View view, int position, Bundle params) {
        titlesComponent.showItemMenu(view, position, params);
    }

    public void openView(View v, View parent, Bundle params) {
        titlesComponent.showPopup(v, parent, params);
    }


    public PageFlyLayout getPageFlyLayout() {
        return pageFlyLayout;
    }

    @Override
    public void onBackPressed() {
        // The app exits only through the positive button's listener; the default back behaviour is
        // never invoked.
        DialogUtil.createAlertBuilder(this)
             .setMessage(getString(R.string.confirm_exit))
             .setPositiveButton(R.string.sure, new MainExitDialogListener(this))
             .setNegativeButton(R.string.cancel, new MainCancelDialogListener(this))
             .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePageLayout();
    }

}
