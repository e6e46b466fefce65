/*
 * Shows one timeline list, picked by a type number in a Bundle built by the static *Args
 * factories. onCreate hands that Bundle to initView, which reads the arguments, inflates the tabs,
 * header and footer, builds a TimeLineAdapter and registers listeners with the BlogApi singleton.
 * Later, group picks, type-menu picks and pulls replace or refresh the adapter through
 * selectGroup, reloadAdapter and loadMore. The footer and the empty views recount the rows each
 * time, minus one row whenever notices is non-null. Listener classes share state through the
 * package-private fields, and onDestroyView removes the listeners, frees the sound player and
 * cancels the timer.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.log.Logger;
import com.netease.model.Notice;
import com.netease.model.Place;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.ui.component.DraftManager;
import com.netease.wbhd.ui.component.ListPopupMenu;
import com.netease.wbhd.ui.manager.PageLogger;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.util.LifecycleListener;
import com.netease.wbhd.util.ResourceUtil;
import com.netease.wbhd.widget.MyEmptyViews;
import com.netease.wbhd.widget.OnLoadListener;
import com.netease.wbhd.widget.OnRefreshListener;
import com.netease.wbhd.widget.PullListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses the raw-type warnings from the untyped List and ArrayList built in buildGroups.
 */
@SuppressWarnings("rawtypes")
public class TimeLineLayout extends LinearLayout implements LifecycleListener, PageStateful, PageLogger
{
    /**
     * Set by both constructors and used for every inflation, resource lookup and dialog in this
     * layout.
     */
    Context context;

    /**
     * A single popup slot shared by the refresh toast and the group list. showToast and
     * showGroupPopup close the previous popup first, so at most one of them is tracked at a time.
     */
    PopupWindow popupWindow;

    /**
     * Bundle keys written by the static factories and read back by readArgs; only KEY_TIMELINE is
     * mandatory.
     */
    private static final String KEY_TIMELINE = "timeline";

    private static final String KEY_NAME = "name";

    private static final String KEY_SCREEN_NAME = "screen_name";

    private static final String KEY_USER_ID = "user_id";

    private static final String KEY_LATITUDE = "latitude";

    private static final String KEY_LONGITUDE = "longitude";

    private static final String KEY_VID = "vid";

    private static final String KEY_VENUE = "venue";

    private static final String KEY_INI_SELECT = "iniSelect";

    private static final int MSG_LOAD_DONE_CODE = 1000;

    private static final int MSG_LOAD_ERROR_CODE = 1001;

    private static final int MSG_REFRESH_CODE = 1002;

    /**
     * Group index meaning "all groups". It is the starting groupId and the first entry of
     * buildGroups, while real groups use indexes 0 to getGroupCount() - 1.
     */
    private static final int GROUP_ALL_ID = 999;


    /**
     * Offers the types from index visibleTypeCount up to 6 (with the default 5, that is indexes 5
     * and 6) as menu items whose ids are their typeItems indexes. The menu is anchored at the
     * horizontal centre and bottom edge of typeMore, and TimeLinePageSelectListener handles the
     * choice.
     */
    protected void showTypeMenu()
    {
        ListPopupMenu menu = new ListPopupMenu(context);
        for (int i = visibleTypeCount; i < 7; i++)
        {
            menu.addItem(i, typeItems[i].text);
        }
        menu.setListener(new TimeLinePageSelectListener(this, menu));
        int[] location = new int[2];
        typeMore.getLocationOnScreen(location);
        menu.show(typeMore, location[0] + typeMore.getWidth() / 2, location[1] + typeMore.getHeight(),
                typeMore.getHeight());
    }


    /**
     * Paints the text of each group popup row black. It does nothing until showGroupPopup has
     * created groupPopList.
     */
    final void resetGroupColors()
    {
        if (groupPopList != null)
        {
            int count = groupPopList.getCount();
            for (int i = 0; i < count; i++)
            {
                View groupView = groupPopList.getChildAt(i);
                // only the rows currently on screen exist as child views
                if (groupView != null)
                {
                    ((TextView) groupView.findViewById(R.id.group_item_text)).setTextColor(getResources().getColor(
                            R.color.black));
                }
            }
        }
    }


    /**
     * Index into notices of the banner that bindBanner shows; nextBanner keeps it below
     * notices.length.
     */
    int bannerIndex;

    private final String logTag = "TimeLineView";

    /**
     * While this is true, readBannerAtTimer does nothing. initView sets it to true for the all and
     * group timelines.
     */
    boolean firstLoad = true;

    /**
     * Taken from KEY_INI_SELECT; it is -1 when the Bundle has no such entry.
     */
    int initialGroup = -1;

    /**
     * Group index currently shown. selectGroup and selectGroupOnly compare against it to skip
     * rebuilding the adapter when the same group is picked again.
     */
    int groupId = GROUP_ALL_ID;

    /**
     * loadMore sets this flag and returns early while it is still set, so only one load request
     * runs at a time.
     */
    boolean loading = false;

    /**
     * When set, an idle footer is hidden instead of offering "see more".
     */
    boolean noMoreData = false;

    /**
     * Number of tabs shown in typeGroup; the remaining ones out of seven are reachable only
     * through showTypeMenu.
     */
    int visibleTypeCount = 5;

    /**
     * Seven label and type pairs, one per RadioButton in typeGroup and in the same order.
     * initTypes fills them, and swapTypes reorders them.
     */
    TimeLineHolder[] typeItems = new TimeLineHolder[7];

    private OnRefreshListener refreshCallback = new TimeLineRefreshListener2(this);

    private OnLoadListener scrollCallback = new TimeLineLoadMoreListener(this);

    private AbsListView.OnScrollListener scrollListener = new TimeLineScrollListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new TimeLineItemClickListener(this);

    /**
     * blogListener, bannerListener and locationListener are kept as fields so that onDestroyView
     * can remove the same instances from BlogApi.
     */
    private MessageDispatcher blogListener = new TimeLineBannerCallback(this);

    MessageDispatcher bannerListener = new TimeLineTopicCallback(this);

    MessageDispatcher locationListener = new TimeLineFollowCallback(this);

    private AdapterView.OnItemClickListener groupItemClickListener = new TopicItemClickListener(this);

    private View.OnClickListener clickListener = new MapSwitchClickListener(this);

    /**
     * Delay before MapButtonHideTask runs, that is 6000 ms or 6 seconds after the map button was
     * last shown.
     */
    private final long bannerIntervalMs = 6000;// banner时间

    /**
     * onDestroyView cancels and clears it. A cancelled java.util.Timer rejects new tasks, so
     * scheduleBannerRotation makes a new one when this is null.
     */
    private Timer timer = new Timer();

    /**
     * At most one task is pending, because each new schedule cancels the previous task.
     */
    private TimerTask timerTask = null;

    /**
     * Time of the last banner fetch; while it is null, the next readBannerAtTimer call always
     * fetches.
     */
    private Date lastBannerTime;

    private final int msgLoadDone = 100;

    /**
     * The only message code that log sends to handler, for categories 0 and 2.
     */
    private final int msgLoadError = 101;

    private final int msgRefresh = 102;

    View headerView;

    ImageView mapImage;

    TextView sayHereText;

    LinearLayout refreshLayout;

    private LinearLayout headLayout;

    private TextView headText;

    View footView;

    private ProgressBar footProgress;

    private TextView footText;

    /**
     * One of the TimeLineAdapter TYPE_* values from the Bundle. It decides which header, footer,
     * banner, map and empty view apply.
     */
    int timelineType;

    private String userId;

    String userName;

    private String screenName;

    String groupName;

    int visibleCount;

    ListView groupPopList;

    String latitude;

    String longitude;

    private String vid;

    private ImageButton mapButton;

    /**
     * Parsed from the KEY_VENUE JSON. Its id replaces vid, and its latitude and longitude text
     * take precedence in loadMapImage.
     */
    Place venue;

    /**
     * Receives the msgLoadError messages sent by log.
     */
    Handler handler = new TimeLineHandler(this);

    private LinearLayout sayLayout;

    TextView sayButton;

    private String draftText;

    private LinearLayout groupTypeLayout;

    private TextView groupMore;

    RadioGroup typeGroup;

    private TextView typeMore;

    /**
     * Created lazily by playRefreshSound and reused across refreshes until releasePlayer frees it.
     */
    private MediaPlayer player;

    private View rootView;

    /**
     * Passed to every TimeLineAdapter this layout builds. onCreate resets it to null and
     * setHeaderView sets it.
     */
    View headerOverlay;

    PullListView listView;

    TimeLineAdapter adapter;

    LinearLayout emptyContainer;

    /**
     * When non-null, every item count in this class is lowered by one before it is compared with
     * zero. A list holding only that extra row therefore counts as empty.
     */
    Notice[] notices;

    /**
     * Both constructors only keep the context; views are built later, when onCreate receives
     * arguments.
     */
    public TimeLineLayout(Context context)
    {
        super(context);
        this.context = context;
    }

    public TimeLineLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Plays only when the home-refresh setting is on. The player is built once with looping off,
     * so each call plays the sound once from the existing instance.
     */
    private void playRefreshSound()
    {
        if (AppSettings.isHomeRefreshNew(context))
        {
            if (player == null)
            {
                player = MediaPlayer.create(context, R.raw.home_refhresh);
                player.setLooping(false);
            }
            player.start();
        }
    }

    /**
     * Stops playback only if it is running, then releases the player and clears the field so that
     * the next playRefreshSound builds a new one.
     */
    private void releasePlayer()
    {
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * The field is cleared only when the popup was showing; a popup that is not showing stays
     * referenced.
     */
    final void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Reads the cache file "draft" as two UTF strings, skips the first and keeps the second in
     * draftText when it is not empty. Returns true whenever both strings are read, even when the
     * second is empty and draftText keeps its old value. Returns false when the file is missing or
     * reading fails.
     */
    private boolean readDraft()
    {
        File cache = new File(context.getCacheDir().getPath() + "/draft");
        if (cache.exists())
        {
            FileInputStream in = null;
            try
            {
                in = new FileInputStream(cache);
                DataInputStream dis = new DataInputStream(in);
                dis.readUTF();
                String atext = dis.readUTF();
                if (!StringUtils.isEmpty(atext))
                    draftText = atext;
                return true;
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return false;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                // Closing the FileInputStream is enough here, because the DataInputStream only
                // wraps it and holds no other resource.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null venue falls back to defaultArgs. Otherwise the venue is stored as JSON text, which
     * readArgs parses back into a Place.
     */
    public static Bundle venueArgs(Place venue)
    {
        Bundle args;
        if (venue == null)
        {
            args = TimeLineLayout.defaultArgs();
        }
        else
        {
            args = new Bundle();
            args.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_VENUE);
            args.putString(KEY_VENUE, venue.toJson().toString());
        }
        return args;
    }

    /**
     * User timeline arguments; iniSelect ends up in initialGroup, and the other values are read
     * back by readArgs.
     */
    public static Bundle userArgs(String userId, String name, String screenName, int iniSelect)
    {
        Bundle args = new Bundle();
        args.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_USER);
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_NAME, name);
        args.putString(KEY_SCREEN_NAME, screenName);
        args.putInt(KEY_INI_SELECT, iniSelect);
        return args;
    }

    /**
     * Exchanges two tab entries. For example, swapTypes(4, 6) moves the seventh type into the last
     * visible tab. The RadioButton labels change only after refreshTypeTexts runs.
     */
    void swapTypes(int i, int j)
    {
        new TimeLineHolder(this);
        TimeLineHolder h0 = typeItems[i];
        TimeLineHolder h1 = typeItems[j];
        typeItems[i] = h1;
        typeItems[j] = h0;
    }

    /**
     * Updates the group label in every case, but builds a new adapter at DEFAULT_LOAD_INDEX only
     * when pair.index differs from groupId. For a real group, groupName receives the value of
     * getGroupId, which the adapter uses to load that group.
     */
    void selectGroup(TimeLineTabItem pair)
    {
        boolean changed = false;
        // The comparison must happen before groupId is overwritten on the next line.
        if (groupId != pair.index)
            changed = true;
        groupId = pair.index;
        if (pair.index != GROUP_ALL_ID)
        {
            // 选择某个分组
            groupName = GroupDialog.getInstance().getGroupId(pair.index);
            groupMore.setText(GroupDialog.getInstance().getGroupName(pair.index));
            // Picking the same group again still refreshes the label and the stored groupName, but
            // it skips the reload.
            if (!changed)
                return;
            adapter = new TimeLineAdapter(this, context, TimeLineAdapter.TYPE_GROUP, groupName, userId, userName,
                    screenName, latitude, longitude, vid, headerOverlay, TimeLineAdapter.DEFAULT_LOAD_INDEX);
            timelineType = TimeLineAdapter.TYPE_GROUP;
            // If the new group holds no rows apart from the extra one, log(0, null) below posts
            // msgLoadError to handler.
            int count = adapter.getCount();
            if (notices != null)
            {
                count--;
            }
            if (count == 0)
                log(0, null);
        }
        else
        {
            // 点击"全部"项
            groupMore.setText(context.getString(R.string.group_all));
            if (!changed)
                return;
            adapter = new TimeLineAdapter(this, context, TimeLineAdapter.TYPE_ALL, groupName, userId, userName,
                    screenName, latitude, longitude, vid, headerOverlay, TimeLineAdapter.DEFAULT_LOAD_INDEX);
            timelineType = TimeLineAdapter.TYPE_ALL;
        }

        // Checks the first tab again; if another tab was checked, this fires
        // TimeLineTabCheckListener.
        if (typeGroup.getChildCount() > 0)
        {
            RadioButton child = (RadioButton) typeGroup.getChildAt(0);
            child.setChecked(true);
        }

        listView.setAdapter(adapter);

        hideEmptyView();
        // The empty layout is recomputed only for "all". For a real group it stays hidden until
        // updateEmptyView runs from elsewhere.
        if (pair.index == GROUP_ALL_ID)
        {
            updateEmptyView();
        }
    }

    /**
     * Inflates the toast layout with the given text, replaces any open popup and shows it across
     * this layout's width at the list's top-left corner.
     */
    private void showToast(String text)
    {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_notify, null);

        TextView msgText = (TextView) toastView.findViewById(R.id.message);
        msgText.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.refresh_toast_back));
        msgText.setText(text);

        dismissPopup();
        popupWindow = new PopupWindow(toastView, getWidth(), LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        int[] location = new int[2];
        // showAtLocation with LEFT | TOP gravity takes window coordinates, so the list's window
        // position puts the toast directly over it.
        listView.getLocationInWindow(location);
        popupWindow.showAtLocation(listView, Gravity.LEFT | Gravity.TOP, location[0], location[1]);

        // 1.5秒后隐藏
        Handler h = new Handler();
        // PopupDismissTask is posted 1500 ms later on this thread's looper.
        h.postDelayed(new PopupDismissTask(this), 1500);
    }

    /**
     * Only acts for the default timeline when mapButton exists. Showing fades from 0.1 to 1.0
     * alpha over 500 ms and restarts the hide countdown; hiding runs the reverse fade and removes
     * the button from the layout.
     */
    void animateMapButton(boolean visible)
    {
        if (timelineType == TimeLineAdapter.TYPE_DEFAULT && mapButton != null)
        {
            if (visible)
            {
                AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
                aa.setDuration(500);
                mapButton.setAnimation(aa);
                mapButton.setVisibility(View.VISIBLE);
                scheduleBannerRotation();
            }
            else
            {
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
                aa.setDuration(500);
                mapButton.setAnimation(aa);
                mapButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same arguments as userArgs, but with TYPE_USER_RECENT as the timeline type.
     */
    public static Bundle userRecentArgs(String userId, String name, String screenName, int iniSelect)
    {
        Bundle args = new Bundle();
        args.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_USER_RECENT);
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_NAME, name);
        args.putString(KEY_SCREEN_NAME, screenName);
        args.putInt(KEY_INI_SELECT, iniSelect);
        return args;
    }

    /**
     * Rebuilds the adapter for the current timeline and group, starting from load index type;
     * onPageSelected passes the chosen menu index here. An empty result is reported through log(0,
     * null).
     */
    void reloadAdapter(int type)
    {
        adapter = new TimeLineAdapter(this, context, timelineType, groupName, userId, userName, screenName, latitude,
                longitude, vid, headerOverlay, type);
        listView.setAdapter(adapter);
        int count = adapter.getCount();
        if (notices != null)
        {
            count--;
        }
        if (count == 0)
            log(0, null);
        hideEmptyView();
    }

    /**
     * A quieter form of selectGroup: it does not touch the group label, the checked tab or the
     * empty view. An empty group is only written to Logger, so no message reaches handler.
     */
    void selectGroupOnly(TimeLineTabItem pair)
    {
        boolean changed = false;
        if (groupId != pair.index)
            changed = true;
        groupId = pair.index;
        int type;
        if (pair.index != GROUP_ALL_ID)
        {
            groupName = GroupDialog.getInstance().getGroupId(pair.index);

            if (!changed)
                return;
            type = TimeLineAdapter.TYPE_GROUP;
            timelineType = type;
            adapter = new TimeLineAdapter(this, context, type, groupName, userId, userName, screenName, latitude,
                    longitude, vid, headerOverlay, TimeLineAdapter.DEFAULT_LOAD_INDEX);
            int count = adapter.getCount();
            if (notices != null)
            {
                count--;
            }
            if (count == 0)
                Logger.error("", "分组为空，刷新");
        }
        else
        {

            if (!changed)
                return;

            type = TimeLineAdapter.TYPE_ALL;
            timelineType = type;
            adapter = new TimeLineAdapter(this, context, type, groupName, userId, userName, screenName, latitude,
                    longitude, vid, headerOverlay, TimeLineAdapter.DEFAULT_LOAD_INDEX);
        }

        listView.setAdapter(adapter);
        hideEmptyView();
    }

    /**
     * With prev true, it refreshes to the newest items, advances the banner and may refetch it;
     * otherwise it asks the adapter for older items. The footer shows its spinner until
     * updateFooter(false) is called.
     */
    void loadMore(boolean prev)
    {
        if (!loading)
        {
            loading = true;
            updateFooter(true);
            if (prev)
            {
                adapter.refresh();
                nextBanner();
                readBannerAtTimer();
            }
            else
            {
                adapter.loadMore();
            }
        }
    }

    /**
     * Reuses the given banner view or inflates a new one, then fills it from notices[bannerIndex].
     * Callers must make sure notices is non-null and non-empty.
     */
    View bindBanner(View view)
    {
        View banner;
        if (view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            banner = inflater.inflate(R.layout.banner_head, null);
        }
        else
        {
            banner = view;
        }

        LinearLayout bannerLayout = (LinearLayout) banner.findViewById(R.id.banner_layout);
        bannerLayout.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.banner_back));

        // 内容
        TextView contentView = (TextView) banner.findViewById(R.id.content);
        contentView.setText(notices[bannerIndex].content);

        // 关闭
        ImageView closeView = (ImageView) banner.findViewById(R.id.close);
        closeView.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.banner_close));
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        // The close icon's click goes to TimeLineEmptyClickListener.
        closeView.setOnClickListener(new TimeLineEmptyClickListener(this));
        return banner;
    }

    /**
     * For example, newCounts 3 gives the formatted "new blog" message with 3 and plays the sound;
     * 0 or a negative count gives the no-new-blog message without sound.
     */
    void showRefreshResult(int newCounts)
    {
        if (newCounts > 0)
        {
            showToast(context.getString(R.string.refresh_new_blog_counts, newCounts));
            // 播放提示音
            playRefreshSound();
        }
        else
            showToast(context.getString(R.string.refresh_new_no_blog));
    }

    /**
     * The order matters: readArgs must run first because timelineType drives every later branch,
     * and the holders must exist before initTypes fills them. ListView on older platforms accepts
     * header and footer views only before setAdapter, so those are added first.
     */
    private void initView(Bundle bundle)
    {
        readArgs(bundle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.time_line, null);

        listView = (PullListView) rootView.findViewById(R.id.ListView);
        listView.setSelector(R.drawable.list_selector);
        // Only the all timeline restores its last refresh time from settings; the current time is
        // the fallback.
        if (timelineType == TimeLineAdapter.TYPE_ALL)
        {
            long value = System.currentTimeMillis();
            value = AppSettings.queryLastRefresh(getContext(), null, AppSettings.homeLastRefreshKey, value);
            listView.setLastRefreshTime(value);
        }

        Drawable divider = ResourceUtil.getDrawable(context, R.drawable.list_divider);
        listView.setDivider(divider);
        listView.setBackgroundColor(ResourceUtil.getColor(context, R.color.theme_bg));

        emptyContainer = (LinearLayout) rootView.findViewById(R.id.layout_list_empty);

        sayLayout = (LinearLayout) rootView.findViewById(R.id.say_something_layout);
        sayButton = (TextView) rootView.findViewById(R.id.say_something);
        sayButton.setOnClickListener(new TimeLineWriteClickListener(this));
        DraftManager.addListener(new TimeLineTextListener(this));

        sayLayout.setVisibility(View.GONE);

        // Creates the seven holders before initTypes writes their labels and type indexes.
        for (int i = 0; i < 7; i++)
        {
            typeItems[i] = new TimeLineHolder(this);
        }

        // 分组布局
        groupTypeLayout = (LinearLayout) rootView.findViewById(R.id.group_type_layout);
        groupMore = (TextView) rootView.findViewById(R.id.group_more);
        groupMore.setOnClickListener(new TimeLineClickListener(this));

        typeGroup = (RadioGroup) rootView.findViewById(R.id.type_group);
        // The layout's own children are removed so that exactly seven buttons are added. Child
        // indexes 0 to 6 then line up with typeItems.
        typeGroup.removeAllViews();
        for (int i = 0; i < 7; i++)
        {
            RadioButton rb = new RadioButton(context);
            // Width 0 with weight 1 splits the row evenly among the visible buttons. The -1 left
            // margin overlaps neighbouring borders by one pixel.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                    LayoutParams.FILL_PARENT, 1.0f);
            rb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.type_selector));
            rb.setGravity(Gravity.CENTER);
            rb.setTextColor(context.getResources().getColor(R.color.text_microlife));
            rb.setTextSize(18);
            params.setMargins(-1, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.empty);
            rb.setPadding(0, 0, 0, 0);
            typeGroup.addView(rb, i, params);
        }
        typeMore = (TextView) rootView.findViewById(R.id.type_more);
        typeMore.setOnClickListener(new TimeLineLayoutClickListener(this));
        initTypes();
        refreshTypeTexts();
        if (typeGroup.getChildCount() > 0)
        {
            RadioButton child = (RadioButton) typeGroup.getChildAt(0);
            child.setChecked(true);
        }
        // The listener is attached after the first tab is checked, so that initial check triggers
        // no reload.
        typeGroup.setOnCheckedChangeListener(new TimeLineTabCheckListener(this));

        // The group and type bar is shown only on the all timeline.
        if (timelineType != TimeLineAdapter.TYPE_ALL)
        {
            groupTypeLayout.setVisibility(View.GONE);
        }
        // 头部刷新
        {
            headerView = LayoutInflater.from(context).inflate(R.layout.head_loading, null);
            refreshLayout = (LinearLayout) headerView.findViewById(R.id.lay_refresh);
            refreshLayout.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.fresh_back));
            headText = (TextView) headerView.findViewById(R.id.headText);
            headText.setText(R.string.querying);
            refreshLayout.setVisibility(View.GONE);
        }
        mapImage = (ImageView) headerView.findViewById(R.id.imageMap);
        if (mapImage != null)
        {
            mapImage.setOnClickListener(new TimeLineMapClickListener(this));
        }
        sayHereText = (TextView) headerView.findViewById(R.id.say_here);
        sayHereText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_seperator));

        if (timelineType == TimeLineAdapter.TYPE_VENUE)
        {
            sayHereText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

        }

        // Banner fetching applies to the all and group timelines. Here readBannerAtTimer returns
        // at once because firstLoad was just set to true.
        if (timelineType == TimeLineAdapter.TYPE_ALL || timelineType == TimeLineAdapter.TYPE_GROUP)
        {
            firstLoad = true;
            readBannerAtTimer();
            BlogApi.getInstance().addListener(bannerListener);
        }
        // headerView is added as a footer for mentions, as a header for the default and venue
        // timelines, and not at all for search or other types.
        if (timelineType != TimeLineAdapter.TYPE_SEARCH)
        {
            if (timelineType == TimeLineAdapter.TYPE_MENTION)
            {
                listView.addFooterView(headerView);
                listView.setFooterDividersEnabled(true);
            }
            else if (timelineType == TimeLineAdapter.TYPE_DEFAULT || timelineType == TimeLineAdapter.TYPE_VENUE)
            {
                listView.addHeaderView(headerView);
            }
        }
        footView = LayoutInflater.from(context).inflate(R.layout.foot_loading, null);
        footView.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.fresh_back));
        listView.addFooterView(footView);

        footProgress = (ProgressBar) footView.findViewById(R.id.foot_progress);
        footText = (TextView) footView.findViewById(R.id.foot_text);

        adapter = new TimeLineAdapter(this, context, timelineType, groupName, userId, userName, screenName, latitude,
                longitude, vid, headerOverlay, TimeLineAdapter.DEFAULT_LOAD_INDEX);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // scrollCallback answers pull-to-refresh and refreshCallback answers load-more requests
        // from the list.
        listView.setOnRefreshListener(scrollCallback);
        listView.setOnLoadMoreListener(refreshCallback);

        // An all timeline that already has cached rows just shows the idle footer. Every other
        // case starts a pull refresh and scrolls to the top.
        if (timelineType == TimeLineAdapter.TYPE_ALL && adapter.getCount() != 0)
        {
            updateFooter(false);
        }
        else
        {
            listView.triggerRefresh();
            listView.setSelection(0);
        }

        registerBlogListener();
        if (timelineType == TimeLineAdapter.TYPE_SEARCH)
        {
        }

        loadMapImage();
        // The listeners are registered before refresh is requested, so responses dispatched
        // through BlogApi find them.
        BlogApi.getInstance().refresh();
        adapter.notifyContentChanged();
        // The fully built tree is attached last, as this layout's only child.
        addView(rootView);
    }

    /**
     * Hides the footer when an adapter exists and has no rows apart from the extra one. Otherwise
     * it shows either the spinner with the loading text, or, when idle, "see more", or nothing if
     * noMoreData is set. With no adapter, count is 0 or -1 but the footer stays visible.
     */
    void updateFooter(boolean working)
    {
        if (footView != null)
        {
            int count = 0;
            if (adapter != null)
                count = adapter.getCount();
            if (notices != null)
                count--;
            if (adapter != null && count == 0)
            {
                footView.setVisibility(View.GONE);
                listView.setFooterDividersEnabled(false);
            }
            else
            {
                footView.setVisibility(View.VISIBLE);
                listView.setFooterDividersEnabled(true);
                if (working)
                {

                    footProgress.setVisibility(View.VISIBLE);
                    footText.setText(context.getString(R.string.acquiring_data_in_progress));

                }
                else
                {
                    footProgress.setVisibility(View.GONE);
                    if (noMoreData)
                    {
                        footView.setVisibility(View.GONE);
                        listView.setFooterDividersEnabled(false);
                    }
                    else
                        footText.setText(context.getString(R.string.see_more));
                }
            }

        }
    }

    /**
     * Each factory from here down to mentionArgs stores only the type; readArgs then leaves the
     * user, location and venue fields null.
     */
    public static Bundle allArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_ALL);
        return bundle;
    }

    /**
     * The first entry is always the "all groups" item with GROUP_ALL_ID, followed by one entry per
     * group index. With simple set, names longer than 5 characters become their first 4 characters
     * plus "..", so a 7-character name turns into 6 characters.
     */
    List buildGroups(boolean simple)
    {
        List list = new ArrayList();
        list.add(new TimeLineTabItem(this, GROUP_ALL_ID, "全部分组"));
        for (int i = 0; i < GroupDialog.getInstance().getGroupCount(); i++)
        {
            String name = GroupDialog.getInstance().getGroupName(i);
            if (simple && name.length() > 5)
                name = name.substring(0, 4) + "..";
            list.add(new TimeLineTabItem(this, i, name));
        }
        return list;
    }

    /**
     * A Bundle without KEY_TIMELINE yields 0, which is rejected with
     * UnsupportedOperationException. All other entries may be missing and leave null fields or -1.
     */
    private void readArgs(Bundle args)
    {
        timelineType = args.getInt(KEY_TIMELINE);
        if (timelineType == 0)
            throw new UnsupportedOperationException("not support operation!!");

        userId = args.getString(KEY_USER_ID);
        userName = args.getString(KEY_NAME);
        screenName = args.getString(KEY_SCREEN_NAME);
        initialGroup = args.getInt(KEY_INI_SELECT, -1);
        latitude = args.getString(KEY_LATITUDE);
        longitude = args.getString(KEY_LONGITUDE);
        vid = args.getString(KEY_VID);
        String locationString = args.getString(KEY_VENUE);
        // Malformed venue JSON is only printed; venue stays null and vid keeps the value read
        // above.
        if (locationString != null)
        {
            JsonObject json = null;
            try
            {
                json = new JsonObject(locationString);
            }
            catch (JsonException e)
            {
                e.printStackTrace();
            }
            if (json != null)
            {
                venue = new Place(json);
                vid = venue.id;
            }
        }

    }

    public static Bundle hotArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_HOT);
        return bundle;
    }

    public static Bundle nearbyArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_NEARBY);
        return bundle;
    }

    public static Bundle recommendArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_RECOMMEND);
        return bundle;
    }

    public static Bundle defaultArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_DEFAULT);
        return bundle;
    }

    public static Bundle followArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_FOLLOW);
        return bundle;
    }

    public static Bundle favoriteArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_FAVORITE);
        return bundle;
    }

    public static Bundle searchArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_SEARCH);
        return bundle;
    }

    public static Bundle mentionArgs()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TIMELINE, TimeLineAdapter.TYPE_MENTION);
        return bundle;
    }

    /**
     * Each holder takes the label id and type index that TimeLineCursorAdapter lists at position
     * i. Buttons from visibleTypeCount up to 6 are then hidden.
     */
    private void initTypes()
    {
        for (int i = 0; i < 7; i++)
        {
            typeItems[i].text = context.getString(TimeLineCursorAdapter.typeLabelIds[TimeLineCursorAdapter.typeIndexes[i]]);
            typeItems[i].position = TimeLineCursorAdapter.typeIndexes[i];
        }
        for (int i = visibleTypeCount; i < 7; i++)
        {
            typeGroup.getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * Copies the holder labels onto all seven buttons, hidden ones included; it is needed after
     * any swapTypes.
     */
    final void refreshTypeTexts()
    {
        for (int i = 0; i < 7; i++)
        {
            RadioButton rb = (RadioButton) typeGroup.getChildAt(i);
            rb.setText(typeItems[i].text);
        }
    }

    /**
     * Advances the banner cyclically. With 3 notices, index 2 becomes 3 and wraps to 0; the
     * adapter is then notified so the banner row redraws.
     */
    final void nextBanner()
    {
        if (notices != null && notices.length > 0)
        {
            bannerIndex++;
            if (bannerIndex >= notices.length)
                bannerIndex = 0;
            adapter.notifyContentChanged();
        }
    }

    private void logRegisterSuccess()
    {
        Logger.error("", "注册成功后跳转的第一次登陆界面");
    }

    /**
     * 超过一天或跨越时段(11点、17点、21点)时重新读取banner
     */
    private void readBannerAtTimer()
    {
        if (!firstLoad)
        {
            Date current = new Date();
            // Besides the null and 24-hour checks, the four chained clauses (&& binds tighter than
            // ||) are all true only when the two hours fall in different bands: 0–11, 12–17, 18–21
            // and 22–23. For example, last 10 and now 12 refetches, but last 12 and now 15 does
            // not. getHours uses the device's default time zone.
            if (lastBannerTime == null
                    || Math.abs(lastBannerTime.getTime() - current.getTime()) >= 24 * 60 * 60 * 1000
                    || (lastBannerTime.getHours() > 11 || current.getHours() > 11)
                    && (lastBannerTime.getHours() <= 11 || lastBannerTime.getHours() > 17
                            || current.getHours() <= 11 || current.getHours() > 17)
                    && (lastBannerTime.getHours() <= 17 || lastBannerTime.getHours() > 21
                            || current.getHours() <= 17 || current.getHours() > 21)
                    && (lastBannerTime.getHours() <= 21 || current.getHours() <= 21))

            {
                Logger.debug("readBannerAtTimer", "read Banner");
                BlogApi.getInstance().getNotificationCount();
                // The time is recorded when the request is made, whatever the request returns.
                lastBannerTime = current;
            }
        }

    }

    /**
     * Applies to the default and venue timelines only. Venue coordinates override the layout's
     * own, and both must be non-empty. The image is requested at full screen width and 260 dp
     * high, and the same StringBuilder goes to both the loader and TimeLineImageLoadListener.
     */
    private void loadMapImage()
    {
        if ((timelineType == TimeLineAdapter.TYPE_DEFAULT || timelineType == TimeLineAdapter.TYPE_VENUE)
                && mapImage != null)
        {
            String latitude = this.latitude;
            String longitude = this.longitude;
            if (venue != null)
            {
                latitude = venue.latText;
                longitude = venue.lonText;
            }
            if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude))
            {
                StringBuilder mapUrl = new StringBuilder();
                int screenWidth = DisplayUtils.getScreenWidth(context);
                int mapHeight = DisplayUtils.dipToPx(context, 260.0f);
                Logger.debug("TimeLineActivity", "width:" + screenWidth + "|height:" + mapHeight);
                ImageManager.getInstance(context).loadMapImage(mapUrl, 0, screenWidth, mapHeight, latitude, longitude,
                        new TimeLineImageLoadListener(this, mapUrl));
            }
        }
    }

    private void registerBlogListener()
    {
        BlogApi.getInstance().addListener(blogListener);
    }

    /**
     * Only the default timeline with both coordinates present registers locationListener, sends
     * the location to BlogApi and loads the map image.
     */
    final void loadMapIfNeeded()
    {
        if (timelineType == TimeLineAdapter.TYPE_DEFAULT && !StringUtils.isEmpty(latitude)
                && !StringUtils.isEmpty(longitude))
        {
            BlogApi.getInstance().addListener(locationListener);
            BlogApi.getInstance().updateLocation(latitude, longitude);
            loadMapImage();
        }
    }

    /**
     * Chooses an empty layout by timeline type, using the row count minus the extra row. Types not
     * handled here simply hide the container. Each branch clears the container before adding a
     * freshly built view, so there is never more than one.
     */
    final void updateEmptyView()
    {
        int count = 0;
        if (adapter != null)
            count = adapter.getCount();
        if (notices != null)
            count--;
        // With no adapter the count may be 0 or -1, but the adapter != null test sends that case
        // to the branch that hides the container.
        if (timelineType == TimeLineAdapter.TYPE_GROUP)
        {// 分组信息流
            if (adapter != null && count == 0)
            {
                // Two empty layouts: one when a tab other than the first is checked and the user
                // follows somebody (friendsCount is not "0"), the other otherwise.
                // getCurrentUser() and its friendsCount must be non-null here.
                if (typeGroup.getCheckedRadioButtonId() != ((RadioButton) typeGroup.getChildAt(0)).getId()
                        && !BlogApi.getInstance().getCurrentUser().friendsCount.equals("0"))
                {
                    emptyContainer.removeAllViews();
                    emptyContainer.setVisibility(VISIBLE);
                    MyEmptyViews myEmpty = new MyEmptyViews(context);
                    emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 18));
                }
                else
                {
                    emptyContainer.removeAllViews();
                    emptyContainer.setVisibility(VISIBLE);
                    MyEmptyViews myEmpty = new MyEmptyViews(context);
                    emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 8));
                }
            }
            else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
        else if (timelineType == TimeLineAdapter.TYPE_ALL)
        {// 首页信息流

            if (adapter != null && count == 0)
            {
                // Same test as the group branch; only the fallback layout code differs.
                if (typeGroup.getCheckedRadioButtonId() != ((RadioButton) typeGroup.getChildAt(0)).getId()
                        && !BlogApi.getInstance().getCurrentUser().friendsCount.equals("0"))
                {
                    emptyContainer.removeAllViews();
                    emptyContainer.setVisibility(VISIBLE);
                    MyEmptyViews myEmpty = new MyEmptyViews(context);
                    emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 18));
                }
                else
                {
                    emptyContainer.removeAllViews();
                    emptyContainer.setVisibility(VISIBLE);
                    MyEmptyViews myEmpty = new MyEmptyViews(context);
                    emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 0));
                }
            }
            else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
        else if (timelineType == TimeLineAdapter.TYPE_FOLLOW)
        {// 好友
            if (adapter != null && count == 0)
            {
                // Friend and nearby timelines also hide the footer, so only the empty layout is
                // visible.
                footView.setVisibility(View.GONE);
                listView.setFooterDividersEnabled(false);
                emptyContainer.removeAllViews();
                emptyContainer.setVisibility(VISIBLE);
                MyEmptyViews myEmpty = new MyEmptyViews(context);
                emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 3));
            }
            else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
        else if (timelineType == TimeLineAdapter.TYPE_FAVORITE)
        {// 收藏
            if (adapter != null && count == 0)
            {
                emptyContainer.removeAllViews();
                emptyContainer.setVisibility(VISIBLE);
                MyEmptyViews myEmpty = new MyEmptyViews(context);
                emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 17));
            }
            else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
        else if (timelineType == TimeLineAdapter.TYPE_NEARBY)
        {// 附近的信息流

            if (adapter != null && count == 0)
            {
                footView.setVisibility(View.GONE);
                listView.setFooterDividersEnabled(false);
                emptyContainer.removeAllViews();
                emptyContainer.setVisibility(VISIBLE);
                MyEmptyViews myEmpty = new MyEmptyViews(context);
                emptyContainer.addView(myEmpty.setTypeAndBuild((byte) 2));
            }
            else
            {
                emptyContainer.setVisibility(GONE);
            }
        }
        else
            emptyContainer.setVisibility(GONE);
    }

    final void hideEmptyView()
    {
        emptyContainer.setVisibility(GONE);
    }

    /**
     * Runs only on the default timeline. It cancels any pending MapButtonHideTask and schedules a
     * new one to run once after bannerIntervalMs, rebuilding the timer if onDestroyView has
     * discarded it.
     */
    private void scheduleBannerRotation()
    {
        if (timelineType == TimeLineAdapter.TYPE_DEFAULT)
        {
            if (timerTask != null)
                timerTask.cancel();
            timerTask = null;
            timerTask = new MapButtonHideTask(this);
            if (timer == null)
                timer = new Timer();
            timer.schedule(timerTask, bannerIntervalMs);
        }
    }

    /**
     * Clears the adapter cache, removes the three BlogApi listeners, frees the sound player and
     * cancels both the pending task and the timer. The next scheduleBannerRotation then starts a
     * new timer.
     */
    @Override
    public void onDestroyView()
    {
        if (adapter != null)
        {
            adapter.clearCache();
        }

        BlogApi.getInstance().removeListener(blogListener);
        BlogApi.getInstance().removeListener(bannerListener);
        BlogApi.getInstance().removeListener(locationListener);
        releasePlayer();
        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    /**
     * Closes any open popup; returning null means no view state is saved.
     */
    @Override
    public Bundle onSaveState()
    {
        dismissPopup();
        return null;
    }

    /**
     * Only categories 0 and 2 do anything, and both post msgLoadError to handler; where is not
     * read.
     */
    @Override
    public void log(int category, String where)
    {

        if (category == 0 || category == 2)
            handler.sendEmptyMessage(msgLoadError);
    }

    /**
     * The type menu puts the chosen type into the last visible tab and then checks that tab, which
     * reloads through TimeLineTabCheckListener. A tab that is already checked fires no change, so
     * the reload for it happens here.
     */
    @Override
    public void onPageSelected(int index)
    {
        // With the default visibleTypeCount of 5, this is the fifth tab. getChildAt returns null
        // for an index outside the children, and that case is skipped.
        RadioButton last = (RadioButton) typeGroup.getChildAt(visibleTypeCount - 1);
        if (last != null && last.isChecked())
        {
            reloadAdapter(index);
        }
    }

    /**
     * Ends the pull-to-refresh state of the list once a request has answered.
     */
    void setRefreshFinished(boolean finished)
    {
        if (finished)
        {
            listView.refreshComplete(0);
        }
    }

    /**
     * Clears any earlier content and overlay so that a repeated call rebuilds from scratch. A null
     * argument leaves the layout empty.
     */
    @Override
    public void onCreate(Bundle arg)
    {
        removeAllViews();
        headerOverlay = null;
        if (arg != null)
            initView(arg);
    }

    /**
     * Builds a 130 dp wide list of shortened group names and opens it below groupMore, 10 dp to
     * the right and 5 dp down. Row clicks go to TopicItemClickListener and dismissal to
     * TimeLinePopupDismissListener. The local adapter shadows the timeline adapter field, which
     * stays unchanged.
     */
    public void showGroupPopup(View parent)
    {
        groupPopList = new ListView(context);
        groupPopList.setBackgroundDrawable(ResourceUtil.getDrawable(context, R.drawable.group_pop_back));
        GroupItemArrayAdapter adapter = new GroupItemArrayAdapter(this, context, R.layout.group_pop_item, buildGroups(true));
        groupPopList.setAdapter(adapter);
        groupPopList.setOnItemClickListener(groupItemClickListener);
        groupPopList.setFooterDividersEnabled(false);
        groupPopList.setDivider(ResourceUtil.getDrawable(context,R.drawable.group_pop_divider));
        groupPopList.setSelector(ResourceUtil.getDrawable(context, R.drawable.group_item_selector));
        groupPopList.setOnItemSelectedListener(new GroupItemSelectedListener(this));
        int width = DisplayUtils.dipToPx(context, 130f);
        if (popupWindow!=null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(groupPopList, width, LayoutParams.WRAP_CONTENT);
        // A background drawable plus focus lets the popup close on outside touches and the back
        // key on many Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        int xpad = DisplayUtils.dipToPx(context, 10.0f);
        int ypad = DisplayUtils.dipToPx(context, 5);
        popupWindow.showAsDropDown(groupMore,xpad,ypad);
        popupWindow.setOnDismissListener(new TimeLinePopupDismissListener(this));
    }

    /**
     * Ignores the Bundle and only restores the draft text onto sayButton when the draft file could
     * be read.
     */
    @Override
    public void onRestoreState(Bundle bundle)
    {
        if (readDraft())
        {
            sayButton.setText(draftText);
        }
    }

    /**
     * Needs the adapter that initView creates. The view is also stored so that adapters built
     * later get it too.
     */
    public void setHeaderView(View view)
    {
        headerOverlay = view;
        adapter.setHeaderView(view);
    }

    /**
     * After the children are drawn, paints a divider one pixel wide at the right edge of each
     * visible tab. For example, typeGroup at left 0 and a button ending at 96 gives horizontal
     * bounds 95 to 96.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (typeGroup != null)
        {
            Drawable divider = context.getResources().getDrawable(R.drawable.group_divider);
            for (int position = 0; position < visibleTypeCount; position++)
            {
                RadioButton rb = (RadioButton) typeGroup.getChildAt(position);
                int right = typeGroup.getLeft() + rb.getRight();
                divider.setBounds(right - 1, rb.getTop(), right, rb.getBottom());
                divider.draw(canvas);
            }
        }
    }

    /**
     * Every touch first fades the map button in on the default timeline and restarts its hide
     * countdown, then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        animateMapButton(true);
        return super.dispatchTouchEvent(event);
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int width, int height)
    {
        super.onMeasure(width, height);
    }
}
