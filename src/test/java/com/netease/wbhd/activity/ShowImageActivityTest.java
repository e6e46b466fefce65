/*
 * Drives the picture viewer end to end on a landscape tablet screen. setUp starts the local
 * server, clears the guide flag so login lands on MainActivity (the cast needs it), mounts
 * external storage and logs in as bob. It then waits until the home page is in place and the
 * timeline has more than three rows. openPicture finds a row by the start of its text, taps the
 * row's picture and returns the viewer once the image shows. The tests then check zoom limits,
 * saving and closing, or GIF handling and byte-exact saving.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.netease.model.Status2;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A status picture in the picture viewer, from a row of the home timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShowImageActivityTest {
    private MicroblogServer server;
    private MainActivity main;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        // Mounted storage lets the save button write under the external storage directory, where
        // both tests look for the saved file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = (MainActivity) AppHost.login("bob", "bob123");
        PageFlyLayout pages = main.getPageFlyLayout();
        // The page container has exactly one child once the home page is up, and the rows list is
        // only looked up after that.
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1);
        rows = main.findViewById(R.id.ListView);
        // More than three rows are awaited so that the rows openPicture searches for have loaded
        // into the adapter.
        AppHost.idleUntil("the home timeline", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
    }

    @After
    public void tearDown() {
        // Each test gets its own server from setUp, so it is stopped here rather than shared.
        AppHost.stopServer(server);
    }

    @Test
    public void pictureOpensZoomsWithinItsLimitsSavesAndCloses() throws Exception {
        ShowImageActivity viewer = openPicture("Reading in the park.");
        assertFalse(viewer.isGif);
        assertEquals(64, viewer.imageView.getBitmapWidth());
        View zoomIn = zoomButton(viewer, "zoomIn"), zoomOut = zoomButton(viewer, "zoomOut");
        // Twelve taps go past the top limit. The viewer must settle back to at most 2.8, and
        // staying above 2.6 shows it really reached the top limit.
        for (int i = 0; i < 12; i++) zoomIn.performClick();
        AppHost.idleUntil("back under the largest zoom", () -> viewer.scale <= 2.8f);
        assertTrue(viewer.scale > 2.6f);
        // Twenty taps go past the bottom limit. The scale must come back to at least 0.4 and stay
        // under 0.45.
        for (int i = 0; i < 20; i++) zoomOut.performClick();
        AppHost.idleUntil("back over the smallest zoom", () -> viewer.scale >= 0.4f);
        assertTrue(viewer.scale < 0.45f);

        viewer.findViewById(R.id.save).performClick();
        // The saved name is the Java hashCode of the picture's URL plus the extension. A still
        // picture is saved with .jpg under the download folder.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "netease/weibo_download/" + "http://shortlink.example/park".hashCode() + ".jpg");
        assertTrue(saved.length() > 0);
        // The toast is the saved-message string followed directly by the full path, with no
        // separator.
        assertEquals(viewer.getString(R.string.image_saved_toast_text) + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // Tapping the background, not a close button, ends the viewer.
        viewer.findViewById(R.id.show_image_bg).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void gifPictureIsMarkedPlaysAndIsSavedAsItCame() throws Exception {
        ShowImageActivity viewer = openPicture("Waves at the pier");
        assertTrue(viewer.isGif);
        // isDecoded shows the image view decoded the GIF itself rather than showing a single still
        // bitmap.
        assertTrue(viewer.imageView.isDecoded());
        viewer.findViewById(R.id.save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(),
                "netease/weibo_download/" + "http://shortlink.example/wave".hashCode() + ".gif");
        // Byte equality with the viewer's cached file shows the GIF is copied unchanged rather
        // than re-encoded. The length check keeps two empty files from passing.
        assertArrayEquals(Files.readAllBytes(new File(viewer.filePath).toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(Files.readAllBytes(saved.toPath()).length > 6);
    }

    /** Taps the picture of the row whose text starts so; the viewer it opens, picture loaded. */
    private ShowImageActivity openPicture(String text) throws Exception {
        // Rows are scanned in adapter order, and the first whose text starts with the prefix wins.
        // Null items are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            // Each adapter item is taken as a Cursor and read into a Status2 so its text can be
            // matched.
            Status2 blog = row == null ? null : com.netease.wbhd.provider.WeiboStore.readTimeline((android.database.Cursor) row);
            if (blog == null || !blog.text.startsWith(text)) continue;
            // A fresh row view is built from the adapter, so the row need not be on screen to be
            // tapped.
            View item = rows.getAdapter().getView(i, null, rows);
            View badge = item.findViewById(R.id.preimage_isgif);
            AppHost.idleUntil("the row's picture", () -> item.findViewById(R.id.preimage_statues).getVisibility() == View.VISIBLE);
            // Only the GIF test's row, picked out by its "Waves" prefix, also waits for the GIF
            // badge to become visible.
            if (text.startsWith("Waves")) AppHost.idleUntil("the GIF mark", () -> badge.getVisibility() == View.VISIBLE);
            item.findViewById(R.id.preimage_statues).performClick();
            // AppHost.follow returns the activity that the tap started from main.
            ShowImageActivity viewer = (ShowImageActivity) AppHost.follow(main);
            AppHost.idleUntil("the picture", () -> viewer.imageView.getVisibility() == View.VISIBLE);
            return viewer;
        }
        // Reaching here means no loaded row matched the prefix.
        throw new AssertionError("no row \"" + text + "\"");
    }

    /**
     * ZoomControls creates its buttons with framework ids, so the zoomIn or zoomOut id is looked
     * up by name in the android package.
     */
    private static View zoomButton(ShowImageActivity viewer, String name) {
        ZoomControls controls = viewer.findViewById(R.id.zoomcontrol);
        return controls.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }
}
