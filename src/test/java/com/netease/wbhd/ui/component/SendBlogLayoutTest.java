package com.netease.wbhd.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.model.Status2;
import com.netease.model.TextTag;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.WeiboStore;
import com.netease.wbhd.ui.BlogDetailInfoView;
import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.widget.PullListView;
import com.netease.wbhd.widget.RichTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Writing posts, comments, replies and reposts from the main screen (SendBlogActivity + SendBlogLayout). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SendBlogLayoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MicroblogServer server;
    private MainActivity main;
    private PageFlyLayout pages;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(app, null, AppSettings.guideKey, false);
        main = (MainActivity) AppHost.login("alice", "alice123");
        pages = main.getPageFlyLayout();
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1
                && AppHost.texts(pages).toString().contains("Good morning"));
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    /** Write button, counter, empty text refused, send, the post tops the home timeline. */
    @Test
    public void postsAStatusFromTheWriteButton() throws Exception {
        Activity compose = write();
        assertEquals(app.getString(R.string.write_blog), text(compose, R.id.txt_title));
        compose.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.please_edit_somethie), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        TextView editor = compose.findViewById(R.id.edit_content);
        editor.setText("Scratch that");
        assertTrue(text(compose, R.id.text_len).contains(String.valueOf(163 - 12)));
        compose.findViewById(R.id.text_len).performClick();
        assertEquals("", editor.getText().toString());

        editor.setText("Tea at five, anyone?");
        send(compose);
        assertEquals(app.getString(R.string.statuses_published), ShadowToast.getTextOfLatestToast());
        assertEquals("Tea at five, anyone?", home(0).text);
    }

    /** Gallery and camera pictures, preview rotate and delete; a compressed JPEG is uploaded. */
    @Test
    public void postsAPictureFromTheGalleryAndTheCamera() throws Exception {
        Activity compose = write();
        ImageView preview = compose.findViewById(R.id.image_preview);
        compose.findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = png(new File(app.getCacheDir(), "gallery.png"), 80, 40);
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.idleUntil("the preview", () -> preview.getVisibility() == View.VISIBLE);
        assertTrue(text(compose, R.id.text_len).contains(String.valueOf(163 - 23)));

        preview.performClick();
        PopupWindow options = popup();
        options.getContentView().findViewById(R.id.turn_left).performClick();
        AppHost.idleUntil("the rotated preview", () -> shown(preview).getHeight() == 80);
        options.getContentView().findViewById(R.id.delete_picture).performClick();
        AppHost.idleUntil("the preview gone", () -> preview.getVisibility() == View.GONE);

        compose.findViewById(R.id.select_capture).performClick();
        Intent capture = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes through the provider's descriptor (closed by the JDK stream: see WeiboProviderTest)
        try (OutputStream camera = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", camera);
        }
        shadowOf(compose).receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.idleUntil("the camera preview", () -> preview.getVisibility() == View.VISIBLE);
        assertEquals(60, shown(preview).getWidth());

        ((TextView) compose.findViewById(R.id.edit_content)).setText("From the camera");
        send(compose);
        Status2 posted = home(0);
        assertEquals("From the camera", posted.textWithoutUrl.trim());
        assertTrue(posted.textUrl, posted.textUrl.startsWith("http://shortlink.example/"));
        try (InputStream in = new URL(System.getProperty("wbhd.server") + "/image?url=" + posted.textUrl).openStream()) {
            byte[] head = in.readNBytes(2);
            assertEquals("a JPEG", 0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
        }
    }

    /** Comment on a status, reply to its comment, repost a repost with its "||@name:" quote. */
    @Test
    public void commentsRepliesAndReposts() throws Exception {
        BlogDetailInfoView detail = open("Good morning, microblog!");
        detail.findViewById(R.id.bt_comment).performClick();
        Activity compose = AppHost.follow(main);
        assertEquals(app.getString(R.string.send_commnet), text(compose, R.id.txt_title));
        ((TextView) compose.findViewById(R.id.edit_content)).setText("Same to you");
        send(compose);
        assertEquals(app.getString(R.string.comment_published), ShadowToast.getTextOfLatestToast());

        main.closeView(detail);
        detail = open("Good morning, microblog!");
        BlogDetailInfoView shown = detail;
        AppHost.idleUntil("the new comment", () -> AppHost.texts(shown).toString().contains("Same to you"));
        ListView comments = detail.findViewById(R.id.blog_listview);
        int row = position(comments, "Morning!");
        comments.getAdapter().getView(row, null, comments).findViewById(R.id.blog_comment).performClick();
        compose = AppHost.follow(main);
        assertEquals(app.getString(R.string.send_reply), text(compose, R.id.txt_title));
        TextView editor = compose.findViewById(R.id.edit_content);
        assertEquals("回复@Bob: ", editor.getText().toString());
        editor.append("see you");
        send(compose);
        main.closeView(detail);
        BlogDetailInfoView again = open("Good morning, microblog!");
        AppHost.idleUntil("the reply", () -> AppHost.texts(again).toString().contains("回复@Bob: see you"));

        main.closeView(again);
        detail = open("Nice one.");
        detail.findViewById(R.id.bt_rweet).performClick();
        compose = AppHost.follow(main);
        assertEquals(app.getString(R.string.send_retweet), text(compose, R.id.txt_title));
        editor = compose.findViewById(R.id.edit_content);
        assertEquals(" ||@Bob:Nice one.", editor.getText().toString());
        editor.getEditableText().insert(editor.getSelectionStart(), "Agreed");
        send(compose);
        assertEquals(app.getString(R.string.retweet_published), ShadowToast.getTextOfLatestToast());
        assertEquals("Agreed ||@Bob:Nice one.", home(0).text);
    }

    /** The emoticon grid inserts the key, lists the last used first, the timeline shows it as an image. */
    @Test
    public void insertsEmoticonsRecentFirst() throws Exception {
        Activity compose = write();
        TextView editor = compose.findViewById(R.id.edit_content);
        type(editor, "Rain again ");
        GridView grid = emoticons(compose);
        String third = tap(grid, 2);
        assertEquals("Rain again " + third, editor.getText().toString());
        compose.findViewById(R.id.select_emotion).performClick(); // closes the grid
        assertEquals(third, tap(emoticons(compose), 0));
        compose.findViewById(R.id.select_emotion).performClick();
        send(compose);
        assertEquals("Rain again " + third + third, home(0).text);

        PullListView list = AppHost.find(pages.getChildAt(0), PullListView.class);
        RichTextView shown = null;
        for (RichTextView v : views(list.getAdapter().getView(row(list, 0), null, list), RichTextView.class))
            if (v.getText().toString().startsWith("Rain again")) shown = v;
        assertNotNull(shown);
        Spanned spanned = (Spanned) shown.getText();
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("Rain again ".length(), spanned.getSpanStart(spans[0]));
    }

    /** "@" lists the follow names (text, pinyin, initials), "#" the trend tags; a choice is inserted. */
    @Test
    public void picksMentionsAndTopics() throws Exception {
        server.addFollowed("alice", "zhangwei", "张伟");
        server.postAs("bob", "Rainy day #tea time# indoors");
        Activity compose = write();
        TextView editor = compose.findViewById(R.id.edit_content);
        SendBlogLayout layout = AppHost.find(editor.getRootView(), SendBlogLayout.class);
        compose.findViewById(R.id.select_at).performClick();
        ListView names = (ListView) popup().getContentView();
        AppHost.idleUntil("the follow names", () -> layout.atSearchId == -1);
        assertEquals(2, names.getAdapter().getCount());
        type(editor, "zw");
        assertEquals("张伟", names.getAdapter().getItem(0).toString());
        assertEquals(1, names.getAdapter().getCount());
        type(editor, "\b\b" + "zhang");
        assertEquals(1, names.getAdapter().getCount());
        type(editor, "\b\b\b\b\b" + "b");
        assertEquals("Bob", names.getAdapter().getItem(0).toString());
        names.performItemClick(null, 0, 0);
        assertEquals("@Bob ", editor.getText().toString());
        // deleting back to "@" asked for the names again: its answer goes to the list that is open then
        AppHost.idleUntil("the last follow names", () -> layout.atSearchId == -1);

        compose.findViewById(R.id.select_topic).performClick();
        ListView tags = (ListView) popup().getContentView();
        AppHost.idleUntil("the trend tags", () -> layout.topicSearchId == -1);
        assertEquals("tea time", ((TextTag) tags.getAdapter().getItem(0)).tag); // the latest topic first
        tags.performItemClick(null, 0, 0);
        assertEquals("@Bob #tea time# ", editor.getText().toString());
    }

    /** The address button locates the device, lists nearby places; the chosen one goes with the post. */
    @Test
    public void postsFromANearbyPlace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2335);
        here.setLongitude(120.1291);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity compose = write();
        compose.findViewById(R.id.select_address).performClick();
        View popup = popup().getContentView();
        ListView nearby = popup.findViewById(R.id.now_list);
        AppHost.idleUntil("the nearby places", () -> nearby.getAdapter() != null && nearby.getAdapter().getCount() == 3);
        assertEquals(View.GONE, popup.findViewById(R.id.history_layout).getVisibility());
        nearby.performItemClick(null, 0, 0);
        assertEquals("Tea Museum", text(compose, R.id.address));
        ((TextView) compose.findViewById(R.id.edit_content)).setText("Fresh leaves");
        send(compose);
        Status2 posted = home(0);
        assertEquals("Fresh leaves", posted.text);
        assertEquals("Tea Museum", posted.venue.name);

        compose = write();
        compose.findViewById(R.id.select_address).performClick();
        ListView history = popup().getContentView().findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Tea Museum", ((Cursor) history.getAdapter().getItem(0)).getString(0));
    }

    /** Cancelling a new post keeps it as the draft (text and picture); it comes back; sending drops it. */
    @Test
    public void keepsTheUnsentPostAsADraft() throws Exception {
        Activity compose = write();
        ((TextView) compose.findViewById(R.id.edit_content)).setText("Half a thought");
        compose.findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "draft.png"), 40, 40))));
        ImageView preview = compose.findViewById(R.id.image_preview);
        AppHost.idleUntil("the preview", () -> preview.getVisibility() == View.VISIBLE);
        compose.findViewById(R.id.btn_cancle).performClick();
        assertTrue(compose.isFinishing());
        assertEquals(app.getString(R.string.save_draft), ShadowToast.getTextOfLatestToast());
        assertEquals("Half a thought", ((TextView) pages.getChildAt(0).findViewById(R.id.say_something)).getText().toString());

        compose = write();
        assertEquals("Half a thought", text(compose, R.id.edit_content));
        ImageView restored = compose.findViewById(R.id.image_preview);
        AppHost.idleUntil("the draft picture", () -> restored.getVisibility() == View.VISIBLE);
        send(compose);
        assertEquals("Half a thought", home(0).textWithoutUrl.trim());
        assertEquals("", text(write(), R.id.edit_content));
    }

    /** Rules the jobs rest on: text over 163 is refused with its excess; a lost connection offers a retry. */
    @Test
    public void refusesOverlongTextAndOffersARetryWhenOffline() throws Exception {
        Activity compose = write();
        TextView editor = compose.findViewById(R.id.edit_content);
        editor.setText("x".repeat(170));
        assertTrue(text(compose, R.id.text_len).contains("7"));
        compose.findViewById(R.id.btn_send).performClick();
        AlertDialog tooLong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.outtip, 7), shadowOf(tooLong).getMessage().toString());
        tooLong.dismiss();
        assertFalse(compose.isFinishing());

        editor.setText("Anyone there?");
        server.stop();
        compose.findViewById(R.id.btn_send).performClick();
        AppHost.idleUntil("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != tooLong);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.STR_WARNING_NETWORK_DONT_CONNECT), shadowOf(offline).getMessage().toString());
        assertEquals(app.getString(R.string.retry), offline.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.send), text(compose, R.id.btn_send));
        assertFalse(compose.isFinishing());
    }

    // ---- the user's steps ----

    private Activity write() throws Exception {
        main.findViewById(R.id.btn_down_write).performClick();
        return AppHost.follow(main);
    }

    private static void send(Activity compose) throws InterruptedException {
        compose.findViewById(R.id.btn_send).performClick();
        AppHost.idleUntil("the composer closed", compose::isFinishing);
    }

    /** Types at the cursor; "\b" deletes the character before it. */
    private static void type(TextView editor, String keys) {
        for (char c : keys.toCharArray()) {
            int at = editor.getSelectionStart();
            if (c == '\b') editor.getEditableText().delete(at - 1, at);
            else editor.getEditableText().insert(at, String.valueOf(c));
        }
    }

    /** Pulls the home timeline to refresh and returns its status at this row. */
    private Status2 home(int index) throws InterruptedException {
        PullListView list = AppHost.find(pages.getChildAt(0), PullListView.class);
        int before = rows(list);
        list.triggerRefresh();
        AppHost.idleUntil("the home timeline refreshed", () -> rows(list) > before);
        return WeiboStore.readTimeline((Cursor) list.getAdapter().getItem(row(list, index)));
    }

    /** The list position of the timeline's status at this row (after the header views). */
    private static int row(ListView list, int index) {
        for (int i = 0, n = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Cursor && n++ == index) return i;
        throw new AssertionError("no row " + index);
    }

    private static int rows(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) instanceof Cursor) n++;
        return n;
    }

    /** Taps the home timeline's status with this text and returns the detail page it opens. */
    private BlogDetailInfoView open(String text) throws InterruptedException {
        PullListView list = AppHost.find(pages.getChildAt(0), PullListView.class);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cursor && text.equals(WeiboStore.readTimeline((Cursor) item).text)) row = i;
        }
        assertTrue(text, row >= 0);
        int count = pages.getChildCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppHost.idleUntil("the detail page", () -> pages.getChildCount() == count + 1);
        BlogDetailInfoView detail = (BlogDetailInfoView) pages.getChildAt(count);
        AppHost.idleUntil("the status loaded", () -> AppHost.texts(detail).toString().contains(text));
        return detail;
    }

    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof Status2 && text.equals(((Status2) adapter.getItem(i)).text)) return i;
        throw new AssertionError("no row " + text);
    }

    /** The popup window the screen showed last. */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private GridView emoticons(Activity compose) throws InterruptedException {
        compose.findViewById(R.id.select_emotion).performClick();
        GridView grid = (GridView) popup().getContentView();
        AppHost.idleUntil("the emoticons", () -> grid.getAdapter() != null);
        return grid;
    }

    /** Taps the grid cell and returns its emoticon key. */
    private static String tap(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        ((AdapterView<?>) grid).performItemClick(cell, position, position);
        return (String) cell.getTag();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File png(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }
}
