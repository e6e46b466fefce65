package com.netease.frame.activity;

import android.app.ActivityGroup;
import android.widget.LinearLayout;

/**
 * Parent of ActivityBase. As an ActivityGroup it can host child activities, whose current one
 * getCurrentActivity() returns and whose getParent() is this activity.
 */
public class FatherSonActivityMgr extends ActivityGroup
{

    /**
     * Called by ActivityBase once the base layout is in place, with its content container.
     */
    protected void onContentLayoutCreated(LinearLayout content)
    {
    }

}
