/*
 * Process-wide singleton that tracks live activities on a stack, with an optional name for each
 * one. ActivityBase pushes an activity in onCreate and removes it in onDestroy. bindName only
 * names activities already pushed, and findActivityByName scans those names one by one. finishAll
 * pops and finishes every tracked activity, then clears all names.
 */
package com.netease.frame.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

public class ActivityStack
{
    private Stack activities = new Stack();
    /**
     * Maps each activity to its name. If two activities share a name, findActivityByName returns
     * whichever one HashMap iteration reaches first.
     */
    private Map activityNames = new HashMap();

    private static ActivityStack instance;

    private ActivityStack()
    {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ActivityStack getInstance()
    {
        if (instance == null)
        {
            instance = new ActivityStack();
        }
        return instance;
    }

    public Activity findActivityByName(String activityName)
    {
        Iterator it = activityNames.entrySet().iterator();
        while (it.hasNext())
        {
            Entry en = (Entry) it.next();
            // Uses equals on the stored name, so a null activityName never matches anything.
            if (((String) en.getValue()).equals(activityName))
            {
                return (Activity)en.getKey();
            }
        }
        return null;
    }

    public void removeActivity(Activity activity)
    {
        if (activity != null)
        {
            activities.remove(activity);
            activityNames.remove(activity);
        }
    }

    public boolean bindName(Activity a, String name)
    {
        boolean ret = false;
        // Returns false and binds nothing if the activity was never pushed or has already been
        // removed.
        if (activities.contains(a))
        {
            activityNames.put(a, name);
            ret = true;
        }
        return ret;
    }

    public void finishAll()
    {
        while (activities.size() > 0)
        {
            // Popping finishes the most recently pushed activity first and works back to the
            // oldest.
            Activity activity = (Activity) activities.pop();
            if (activity != null)
            {
                activity.finish();
            }
        }
        activityNames.clear();
    }

    public void pushActivity(Activity activity)
    {
        if (activity != null)
        {
            activities.push(activity);
        }
    }

}
