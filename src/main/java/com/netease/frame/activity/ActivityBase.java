/*
 * Base activity that registers each instance with the shared ActivityStack while it is alive,
 * nests every subclass layout inside a common base layout, and passes data and refresh signals on
 * to other activities. onCreate decides once per process whether the screen is small, and if so
 * locks orientation to landscape before calling super. It then installs R.layout.base and keeps
 * its content LinearLayout. Later setContentView calls put the subclass view into that container
 * instead of replacing the window. initLayout runs before the base layout is set, and
 * onContentLayoutCreated runs after the container is found.
 */
package com.netease.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.netease.frame.callback.Callback;
import com.netease.wbhd.R;

public class ActivityBase extends FatherSonActivityMgr implements
        ActivityCallback, Callback
{

    /**
     * Container taken from the base layout. It stays null until onCreate finds it, so any
     * setContentView before that goes straight to the window.
     */
    private LinearLayout contentLayout;
    /**
     * View most recently added by setContentView. It is removed before a new one is added, so the
     * container holds at most one subclass view at a time.
     */
    private View contentView;

    private boolean menuVisible;

    /**
     * The target is found by the name given through ActivityStack.bindName. Nothing happens if no
     * activity has that name or if it does not implement ActivityCallback.
     */
    public void sendData(String activityName, Object data)
    {
        Activity activity = ActivityStack.getInstance().findActivityByName(
                activityName);
        if (activity != null && activity instanceof ActivityCallback)
        {
            ((ActivityCallback) activity).onDataReceived(data);
        }
    }

    @Override
    public void onDataReceived(Object data)
    {

    }

    public void setMenuVisible(boolean menuVisible)
    {
        this.menuVisible = menuVisible;
    }

    /**
     * Static, so every instance in the process shares the screen result and the measurement is
     * done only once.
     */
    private static boolean smallScreen = false;
    private static boolean screenChecked = false;

    public boolean isSmallScreen()
    {
        return smallScreen;
    }

    protected void initLayout()
    {
    };

    @Override
    public void onRefresh()
    {
        // Forwards the refresh to whatever the inherited getCurrentActivity returns, but only if
        // it implements ActivityCallback.
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof ActivityCallback)
        {

            ((ActivityCallback) activity).onRefresh();
        }
    }

    @Override
    public void onFinished()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is only checked once; small screens are locked to landscape
        if (!screenChecked)
        {
            
            dm = getResources().getDisplayMetrics();
            int mScreenHeight = dm.heightPixels;
            int mScreenWidth2 = dm.widthPixels;
            // Uses the longest side, so rotation does not matter. For example, 480x800 gives 800
            // and is small, while 1280x800 gives 1280 and is not.
            if (Math.max(mScreenHeight, mScreenWidth2) <= 800)
            {
                smallScreen = true;                
            }
           
            
        }
        // Set after the first check so that later activities reuse the stored smallScreen value.
        screenChecked = true;
        if (smallScreen)
        {
            // Orientation is requested before super.onCreate and before any layout is built.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        // Pushed so that finishAll and name lookups can reach this activity. onDestroy removes it
        // again.
        ActivityStack.getInstance().pushActivity(this);

        // Android requires window features to be requested before any content view is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout();
        // Calls super to put the base layout on the window itself. contentLayout is still null
        // here, so the override would only fall through to the window anyway.
        super.setContentView(R.layout.base);
        contentLayout = (LinearLayout) findViewById(R.id.bas_content);
        onContentLayoutCreated(contentLayout);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (!menuVisible)
        {

        }
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Removed before super.onDestroy so the stack never keeps a destroyed activity.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout params are dropped.
        // setContentView(View) then sees null params and applies the fill-parent default.
        View view = inflater.inflate(layoutResID, null, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view)
    {
        if (contentLayout != null)
        {
            if (contentView != null)
            {
                contentLayout.removeView(contentView);
            }
            // Precondition: any params already on the view must be LinearLayout.LayoutParams, or
            // this cast fails.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (lp == null)
            {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
            }
            view.setLayoutParams(lp);
            // Index 0 places the view ahead of any children that the base layout already has in
            // the container.
            contentLayout.addView(view,0);
            contentView = view;

        } else
        {
            // Before onCreate has found the container, the view replaces the whole window content.
            super.setContentView(view);
        }

    }

}
