package com.netease.wbhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.netease.frame.db.PreferenceColumns;
import com.netease.framework.request.RequestPool;
import com.netease.stub.MicroblogServer;
import com.netease.stub.PushServer;
import com.netease.wbhd.activity.LoginActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.provider.AccountsContract;
import com.netease.wbhd.provider.LocationContract;
import com.netease.wbhd.provider.WeiboContract;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start tests: the server stand-in on a free port with the wbhd.server
 * setting pointed at it, a fresh app state, activities built from the intents the app starts, a
 * bounded wait for network callbacks, and a one-line account of what a screen shows.
 */
public final class AppHost {
    /** Process-wide singletons that keep a Context (or the login) from an earlier test. */
    private static final String[] SINGLETONS = {
            "com.netease.wbhd.provider.AccountStore", "com.netease.wbhd.app.ClientInfoProvider",
            "com.netease.wbhd.image.ImageManager", "com.netease.wbhd.image.ImageDownloader",
            "com.netease.wbhd.service.NotificationBarManager", "com.netease.wbhd.provider.EmoticonManager",
            "com.netease.wbhd.ui.component.DraftManager", "com.netease.frame.activity.ActivityStack"};

    /** The push stand-in started with the server stand-in, or null when its port was taken. */
    public static PushServer push;

    private AppHost() {
    }

    /** Starts the stand-in on a free port and points the app at it; resets what a test left. */
    public static MicroblogServer startServer() throws Exception {
        MicroblogServer server = MicroblogServer.start(0);
        // The push link (PushClient) goes to the next port of the same host.
        try {
            push = PushServer.start(server.getPort() + 1);
        } catch (java.io.IOException taken) {
            push = null;
        }
        launched.clear();
        System.setProperty(RequestPool.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The first activity of the process decides whether the screen is small (ActivityBase,
        // e.g. the page width of the main screen): here each test's screen decides.
        for (String flag : new String[] {"screenChecked", "smallScreen"}) {
            Field f = Class.forName("com.netease.frame.activity.ActivityBase").getDeclaredField(flag);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        // The database helpers are process-wide too: saved accounts and settings (the guide flag) go.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(AccountsContract.CONTENT_URI, null, null);
        resolver.delete(PreferenceColumns.CONTENT_URI, null, null);
        // and so are the cached timelines and the places posted from
        resolver.delete(WeiboContract.CONTENT_URI, null, null);
        resolver.delete(LocationContract.CONTENT_URI, null, null);
        BlogApi.getInstance().reset();
        // The host plays sounds (the refresh sound of the home page): any media is a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return server;
    }

    public static void stopServer(MicroblogServer server) {
        BlogApi.getInstance().reset();
        System.clearProperty(RequestPool.SERVER_PROPERTY);
        if (server != null) server.stop();
        if (push != null) push.stop();
        push = null;
    }

    /**
     * Runs the main looper (its clock advancing with real time) until the condition holds, at most 10 s.
     * Each step runs the tasks due now, at most 100 (an animation that posts itself again, like the
     * page fly-in, would otherwise run forever at one instant), then moves the clock on by 20 ms.
     */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until nothing is due: the pages' fly animation (FlyScroller) re-posts
     * itself at once on each step, so a plain idle() of the looper (as Robolectric's setup() does)
     * would not end while it runs on the frozen clock.
     */
    public static void settle() {
        try {
            idleUntil("running animations to end", shadowOf(Looper.getMainLooper())::isIdle);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The launcher intent of the app, as the manifest declares it. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    /** Creates, starts and resumes the activity the intent names, and lays it out. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        settle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> launched =
            new ArrayList<>();

    /**
     * Destroys the launched activities that have finished, as the system would (their onDestroy
     * unregisters their listeners: a finished login screen must not hear a later login).
     */
    public static void closeFinished() {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<? extends Activity>> i =
                launched.iterator(); i.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = i.next();
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Waits until the activity has started another one and launches that. */
    public static Activity follow(Activity from) throws Exception {
        idleUntil("a screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Logs in through the login screen as a person would (account, password, the login button)
     * and returns the screen it opens: the guide on the first run, else the main screen.
     */
    public static Activity login(String account, String password) throws Exception {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.UserName)).setText(account);
        ((EditText) login.findViewById(R.id.PassWord)).setText(password);
        login.findViewById(R.id.login_layout).performClick();
        return follow(login);
    }

    /** Activity, visible page and the texts shown, e.g. for printing. */
    public static String describe(Activity activity) {
        View root = activity.getWindow().getDecorView();
        StringBuilder page = new StringBuilder();
        PageFlyLayout pages = find(root, PageFlyLayout.class);
        if (pages != null) {
            for (int i = 0; i < pages.getChildCount(); i++)
                page.append(i > 0 ? " | " : "").append(pages.getChildAt(i).getClass().getSimpleName());
        }
        ViewFlipper flipper = find(root, ViewFlipper.class);
        if (flipper != null) page.append("page ").append(flipper.getDisplayedChild() + 1).append('/').append(flipper.getChildCount());
        return activity.getClass().getSimpleName() + " [" + (page.length() > 0 ? page : "-") + "] "
                + texts(root).subList(0, Math.min(24, texts(root).size()));
    }

    /** The non-empty texts of the shown text views (an empty field shows its hint in brackets). */
    public static List<String> texts(View root) {
        Set<String> out = new LinkedHashSet<>();
        collect(root, out);
        return new ArrayList<>(out);
    }

    private static void collect(View v, Set<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "[" + t.getHint() + "]";
            if (!text.isEmpty()) out.add(text.length() > 60 ? text.substring(0, 57) + "..." : text);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown text view of the activity with exactly this text. */
    public static TextView withText(Activity activity, String text) {
        TextView found = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), found);
        return found;
    }

    private static TextView withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Another person's client: logs in to the stand-in over HTTP as that account and posts a status. */
    public static void postAs(String account, String password, String text) throws java.io.IOException {
        callAs(account, password, "/statuses/update.json", "status", text);
    }

    /** Another person's client: logs in to the stand-in over HTTP and POSTs to an API path (key, value, ...). */
    public static void callAs(String account, String password, String path, String... params) throws java.io.IOException {
        String base = System.getProperty(RequestPool.SERVER_PROPERTY);
        java.util.function.Function<String, String> enc = s -> java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
        java.net.URLConnection login = new java.net.URL(base + "/oauth/access_token?x_auth_username=" + enc.apply(account)
                + "&x_auth_password=" + enc.apply(password)).openConnection();
        String reply = new String(login.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        StringBuilder form = new StringBuilder("oauth_token=" + reply.substring("oauth_token=".length(), reply.indexOf('&')));
        for (int i = 0; i + 1 < params.length; i += 2) form.append('&').append(params[i]).append('=').append(enc.apply(params[i + 1]));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(base + path).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (post.getResponseCode() != 200) fail(account + " " + path + ": HTTP " + post.getResponseCode());
        post.getInputStream().close();
    }

    /** The PopupWindow shown last (a menu, the group list, a toast row), which must be showing. */
    public static android.widget.PopupWindow latestPopup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup window", popup);
        if (!popup.isShowing()) fail("the last popup window is closed");
        return popup;
    }

    /** Clicks the row with this text in the list of the popup window shown last (a ListPopupMenu, the group list). */
    public static void clickPopupItem(String text) {
        android.widget.ListView list = find(latestPopup().getContentView(), android.widget.ListView.class);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row instanceof TextView ? (TextView) row : find(row, TextView.class);
            seen.add(String.valueOf(label.getText()));
            if (text.equals(String.valueOf(label.getText()))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no \"" + text + "\" in the popup " + seen);
    }

    /** The first view of that type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
