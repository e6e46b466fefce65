/*
 * Checks that ActivityBase puts a view given to setContentView into its own container,
 * bas_content, rather than making it the window content. A second call must replace the first view
 * instead of adding to it. The test also checks that DialogUtil.unwrapActivity returns an activity
 * unchanged when it is given one.
 */
package com.netease.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    /**
     * Calls setContentView twice in onCreate, so the test can tell replacing from appending.
     */
    public static class ScreenActivity extends ActivityBase {
        TextView first;
        TextView second;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            first = new TextView(this);
            setContentView(first);
            second = new TextView(this);
            setContentView(second);
        }
    }

    @Test
    public void contentGoesIntoTheBaseLayoutAndReplacesTheLastOne() {
        ActivityController<ScreenActivity> controller =
                Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();

        ViewGroup content = (ViewGroup) activity.findViewById(R.id.bas_content);
        assertEquals(1, content.getChildCount());
        assertSame(activity.second, content.getChildAt(0));
        assertSame(activity, DialogUtil.unwrapActivity(activity));

        // Runs the rest of the lifecycle so the activity is destroyed before the next test.
        controller.pause().stop().destroy();
    }
}
