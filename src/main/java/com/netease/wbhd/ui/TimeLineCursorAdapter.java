/*
 * Lists cached timeline rows from WeiboStore for one page type and fetches new pages from BlogApi.
 * refresh and loadMore register the TimeLineCallback and keep the returned request id in
 * requestId. When a matching reply arrives, loadBlogs or showError unregisters the callback;
 * loadBlogs may clear the cache first, then SaveMicrolifeTask stores the page. Rows are bound to
 * TimeLineItem views whose mode and click listeners depend on type. latestTime comes from the
 * first cached row, newCount is set by the callback, and both are shared with TimeLineCallback.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.WeiboStore;

/**
 * Cursor adapter over WeiboStore's cached timeline for (type, queryKey, count). BlogApi replies
 * arrive through TimeLineCallback, and SaveMicrolifeTask writes them into the cache. Subclasses
 * handle loaded pages, failure, location and positional loads.
 */
public abstract class TimeLineCursorAdapter extends CursorAdapter {
    /**
     * The page types equal WeiboStore's type codes, so type goes straight into queryWeibo and
     * deleteWeibo. As non-final statics they cannot be switch labels, so every dispatch here is an
     * if chain.
     */
    public static int TYPE_ALL = WeiboStore.TYPE_FIRST;
    public static int TYPE_ORIGIN = WeiboStore.TYPE_2;
    public static int TYPE_PIC = WeiboStore.TYPE_3;
    public static int TYPE_VIDEO = WeiboStore.TYPE_4;
    public static int TYPE_MUSIC = WeiboStore.TYPE_5;
    public static int TYPE_FOLLOW = WeiboStore.TYPE_8; // comments to me: TYPE_TOPIC's value, a comment page
    public static int TYPE_NEWS = WeiboStore.TYPE_7;
    public static int TYPE_TOPIC = WeiboStore.TYPE_8;
    public static int TYPE_MICROLIFE = WeiboStore.TYPE_9;
    public static int TYPE_MY_BLOGS = WeiboStore.TYPE_10;
    public static int TYPE_FAVORITES = WeiboStore.TYPE_11;
    public static int TYPE_LOCATION = WeiboStore.TYPE_12;
    public static int TYPE_SEARCH = WeiboStore.TYPE_13;
    /*
     * The pages of TimeLineLayout, by what they show. Most are one of the timelines above: the
     * nearby timeline around the own position (with its map), a venue's timeline, the mentions
     * ("@me"), the comments written by me, a user's blogs, the two hot lists. The others load
     * like one of them but keep their own cache: mentions shown with the list header at the foot,
     * a user's recent blogs, and a group's timeline (loaded like TYPE_SEARCH, keyed by the group).
     */
    public static int TYPE_DEFAULT = TYPE_NEWS;
    /**
     * Each alias takes its target's value, so it shares that type's cache, request branch and
     * bindView mode.
     */
    public static int TYPE_VENUE = TYPE_LOCATION;
    public static int TYPE_NEARBY = TYPE_PIC;
    public static int TYPE_FAVORITE = TYPE_MICROLIFE;
    public static int TYPE_USER = TYPE_VIDEO;
    public static int TYPE_HOT = TYPE_MY_BLOGS;
    public static int TYPE_RECOMMEND = TYPE_FAVORITES;
    /**
     * These three values are checked alongside another type in refresh and loadMore. TYPE_MENTION
     * loads like TYPE_PIC, TYPE_USER_RECENT like TYPE_VIDEO, and TYPE_GROUP like TYPE_SEARCH.
     */
    public static int TYPE_MENTION = 14;
    public static int TYPE_USER_RECENT = 15;
    public static int TYPE_GROUP = 16;
    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_REMOTE = 2;
    /**
     * There are seven type filters, matching the seven entries of typeIndexes and the seven tabs
     * that TimeLineTabCheckListener walks.
     */
    public static final int TYPE_COUNT = 7;

    public static int INDEX_ALL = 0;
    public static int INDEX_ORIGIN = 1;
    public static int INDEX_PIC = 2;
    public static int INDEX_VIDEO = 3;
    public static int INDEX_MUSIC = 4;
    public static int INDEX_FOLLOW = 5;
    public static int INDEX_NEWS = 7;

    /**
     * The type filter a page starts with: all.
     */
    public static int DEFAULT_LOAD_INDEX = INDEX_ALL;

    /**
     * Maps a filter slot to its type index. Index 6 is skipped, so slot 6 holds INDEX_NEWS, which
     * is 7.
     */
    public static int typeIndexes[] = new int[] {
        INDEX_ALL, INDEX_ORIGIN, INDEX_PIC, INDEX_VIDEO, INDEX_MUSIC, INDEX_FOLLOW,
        INDEX_NEWS
    };

    public static int typeLabelIds[] = new int[] {
        R.string.type_all, R.string.type_origin, R.string.type_pic, R.string.type_video,
        R.string.type_music, R.string.type_follow, R.string.type_news,
        R.string.type_topic
    };

    public static int REQUEST_LOAD_MORE = 30;
    public static int REQUEST_REFRESH = 31;
    /**
     * Package-visible so row listeners can build menus and start activities with it.
     */
    Context context;
    int type;
    /**
     * The creation time of the first cached row, as read by updateLatestTime. It keeps its old
     * value when the cache is empty.
     */
    long latestTime;
    /**
     * Written by TimeLineCallback.onEvent257 with the number of leading page entries that are
     * newer than latestTime.
     */
    int newCount;
    private String groupName;
    private String screenName;
    private String userId;
    private String searchKey;
    private int requestCount;
    private LayoutInflater inflater;
    /**
     * The cursor opened by the constructor and closed by clearCache. It is also passed to
     * changeCursor.
     */
    private Cursor cursor;
    private View headerView;
    /**
     * A projection shared by all instances and built on first use.
     */
    private static String timelineColumns[];
    /**
     * A TimeLineCallback over this adapter. refresh and loadMore add it to BlogApi, and it is
     * removed when a matching reply is handled.
     */
    private MessageDispatcher callback;
    /**
     * Together with type and count, this key selects this page's rows in WeiboStore.
     */
    String queryKey;
    /**
     * The id of the newest request this adapter sent. TimeLineCallback ignores replies with any
     * other id.
     */
    int requestId;
    /**
     * Passed to WeiboStore as a string, and to BlogApi as the page size for the home and search
     * requests.
     */
    int count;
    String province;
    String city;
    String district;

    public TimeLineCursorAdapter(Context context, int type, String key, int count, String userId, String screenName, String groupName, String province, String city, String district) {
        super(context, null);
        callback = new TimeLineCallback(this);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.userId = userId;
        this.screenName = screenName;
        this.groupName = groupName;

        // queryKey is the first of userId, screenName and groupName that StringUtils.isEmpty
        // rejects as empty. The home timeline is not keyed by a group the page came back from.
        if (!StringUtils.isEmpty(userId)) {
            queryKey = userId;
        } else if (!StringUtils.isEmpty(screenName)) {
            queryKey = screenName;
        } else if (!StringUtils.isEmpty(groupName) && this.type != TYPE_ALL) {
            queryKey = groupName;
        }

        // Other types without any id use the current time in milliseconds as key. Their query then
        // matches only rows saved under that same key.
        if (queryKey == null && this.type != TYPE_ALL)
            queryKey = String.valueOf(System.currentTimeMillis());

        // For search, the search text replaces any key chosen above; a group's timeline is
        // searched by its group.
        if (this.type == TYPE_GROUP) {
            // For a group page the search key is always the group name, whatever key was passed.
            // For example, with userId set and groupName "g", queryKey is userId above and becomes
            // "g" below.
            key = groupName;
        }
        if (this.type == TYPE_SEARCH || this.type == TYPE_GROUP) {
            queryKey = key;
            searchKey = key;
        }

        this.count = count;
        this.province = province;
        this.city = city;
        this.district = district;
        if (cursor != null)
            cursor.close();
        cursor = WeiboStore.queryWeibo(context, this.type, queryKey, String.valueOf(this.count), getTimelineColumns());
        changeCursor(cursor);

        // latestTime, read from the first cached row, is what onEvent257 (the home page) counts new blogs
        // against.
        updateLatestTime();
    }

    /**
     * A static entry point that lets TimeLineCallback reach the private loadBlogs.
     */
    static void loadBlogsFrom(TimeLineCursorAdapter me, boolean refresh, com.netease.model.Status2[] status2) {
        me.loadBlogs(refresh, status2);
    }

    /**
     * Unregisters the callback first. refresh or loadMore adds it back for the next request.
     */
    private void loadBlogs(boolean refresh, com.netease.model.Status2 blogs[]) {
        BlogApi.getInstance().removeListener(callback);
        // A false flag deletes this page's cached rows, so the saved page replaces them. A true
        // flag saves on top of the existing rows.
        if (!refresh) {
            WeiboStore.deleteWeibo(context, type, queryKey, String.valueOf(count));
        }

        // The blogs are wrapped as the single element of a Status2[][], which is the task's
        // varargs parameter.
        SaveMicrolifeTask task = new SaveMicrolifeTask(this, refresh);
        task.execute(new com.netease.model.Status2[][] {
                         blogs
                     });
    }

    /**
     * Ends a failed request: unregisters the callback, then hands the error to the subclass.
     */
    final void showError(int errno, String errmsg) {
        BlogApi.getInstance().removeListener(callback);
        onRequestFailed(errno, errmsg);
    }

    private String[] getTimelineColumns() {
        if (timelineColumns == null) {
            timelineColumns = (new String[] {
                                   "_id", "weiboid", "timeline"
                               });
        }
        return timelineColumns;
    }

    /**
     * Left empty so content-change notices do not requery the cursor. notifyContentChanged runs
     * the base behaviour when asked.
     */
    @Override
    protected void onContentChanged() {
    }

    private void updateLatestTime() {
        Cursor cursor = getCursor();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                com.netease.model.Status2 status = WeiboStore.readTimeline(cursor);

                if (status != null)
                    latestTime = status.createdTime;
            }
        }
    }

    /**
     * Closes the constructor's cursor and deletes this page's cached rows. The home timeline's
     * (TYPE_ALL) cache is kept.
     */
    public void clearCache() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (type != TYPE_ALL) {
            WeiboStore.deleteWeibo(context, type, queryKey, String.valueOf(count));
        }
    }

    protected abstract void onPageLoaded(int newCount);

    protected abstract void onRequestFailed(int i, String s);

    public void setHeaderView(View view) {
        headerView = view;
    }

    protected abstract void onLocationChanged(String s, String s1);

    public int getType() {
        return type;
    }

    /**
     * loadMore calls this with 0 for TYPE_ORIGIN, TYPE_MY_BLOGS and TYPE_FAVORITES instead of
     * sending a request itself. Those branches leave requestId unchanged.
     */
    protected abstract void loadFromPosition(int i);

    /**
     * Chooses the row mode by type. TYPE_MICROLIFE gets MODE_OWN with a delete menu. TYPE_TOPIC
     * gets MODE_FAVORITE with reply and delete menus, which also covers TYPE_FOLLOW since the two
     * share a value. All other types get MODE_NORMAL.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        com.netease.model.Status2 blog = WeiboStore.readTimeline(cursor);

        // Unreadable rows and views that are not a TimeLineItem are left as they are.
        if (blog == null || !(view instanceof TimeLineItem)) return;
        if (type == TYPE_MICROLIFE) {
            ((TimeLineItem) view).setData(blog, TimeLineItem.MODE_OWN, type);
            ((TimeLineItem) view).setContentView(headerView);
            ((TimeLineItem) view).setDeleteClickListener(new BlogDeleteClickListener(this, blog));
        } else if (type == TYPE_TOPIC) {
            ((TimeLineItem) view).setData(blog, TimeLineItem.MODE_FAVORITE, type);
            ((TimeLineItem) view).setContentView(headerView);
            ((TimeLineItem) view).setCommentClickListener(new ReplyClickListener(this, blog));
            ((TimeLineItem) view).setDeleteClickListener(new BlogDeleteMenuListener(this, blog));
        } else {
            ((TimeLineItem) view).setData(blog, TimeLineItem.MODE_NORMAL, type);
            ((TimeLineItem) view).setContentView(headerView);
        }
    }

    /**
     * CursorAdapter.getItem returns the cursor moved to the position, or null when there is no
     * cursor. The blog is decoded from that row.
     */
    public com.netease.model.Status2 getBlog(int position) {
        Object o = getItem(position);
        if (o == null || !(o instanceof Cursor)) return null;
        return WeiboStore.readTimeline((Cursor) o);
    }

    public String getQueryKey() {
        return queryKey;
    }

    /**
     * Reloads the first page: every branch passes no paging cursor and offset 0. latestTime is
     * updated first, so onEvent257 compares against the first cached row as of this request.
     */
    public void refresh() {
        updateLatestTime();
        BlogApi.getInstance().addListener(callback);
        if (type == TYPE_ALL) {
            requestId = BlogApi.getInstance().loadAllPage(null, null, 0, count);
        } else if (type == TYPE_ORIGIN) {
            requestId = BlogApi.getInstance().loadOriginPage();
        } else if (type == TYPE_PIC || type == TYPE_MENTION) {
            requestId = BlogApi.getInstance().loadPicPage(null, null, 0);
        } else if (type == TYPE_VIDEO || type == TYPE_USER_RECENT) {
            requestId = BlogApi.getInstance().getUserBlogs(userId, groupName, screenName, null, null, 0);
        } else if (type == TYPE_MUSIC) {
            requestId = BlogApi.getInstance().loadMusicPage(null, 0);
        } else if (type == TYPE_FOLLOW) {
            requestId = BlogApi.getInstance().loadFollowPage(userId, null, 0);
        } else if (type == TYPE_NEWS) {
            requestId = BlogApi.getInstance().loadLocationPage(province, city, district, null, null, 0);
        } else if (type == TYPE_MICROLIFE) {
            requestId = BlogApi.getInstance().loadMicroPage(null, null, 0);
        } else if (type == TYPE_TOPIC) {
            requestId = BlogApi.getInstance().getFavorites(null, null, 0);
        } else if (type == TYPE_MY_BLOGS) {
            requestId = BlogApi.getInstance().loadMyBlogsPage(0);
        } else if (type == TYPE_LOCATION) {
            requestId = BlogApi.getInstance().loadLocationPage(province, city, district, null, null, 0);
        } else if (type == TYPE_FAVORITES) {
            requestId = BlogApi.getInstance().loadFavoritesPage(0);
        } else if (type == TYPE_SEARCH || type == TYPE_GROUP) {
            requestId = BlogApi.getInstance().loadSearchPage(searchKey, 0, null, null, count);
        }
    }

    /**
     * Requests the page after the last cached row, using that row's cursorId. An empty cache or an
     * unreadable row sends null in its place.
     */
    public void loadMore() {
        String cursor;
        Cursor c = getCursor();

        if (c != null && c.moveToLast()) {
            com.netease.model.Status2 status = WeiboStore.readTimeline(c);
            cursor = status != null ? status.cursorId : null;
        } else {
            cursor = null;
        }

        BlogApi.getInstance().addListener(callback);
        if (type == TYPE_ALL) {
            requestId = BlogApi.getInstance().loadAllPage(cursor, null, 0, count);
        } else if (type == TYPE_ORIGIN) {
            loadFromPosition(0);
        } else if (type == TYPE_PIC || type == TYPE_MENTION) {
            requestId = BlogApi.getInstance().loadPicPage(cursor, null, 0);
        } else if (type == TYPE_VIDEO || type == TYPE_USER_RECENT) {
            requestId = BlogApi.getInstance().getUserBlogs(userId, groupName, screenName, cursor, null, 0);
        } else if (type == TYPE_MUSIC) {
            requestId = BlogApi.getInstance().loadMusicPage(cursor, 0);
        } else if (type == TYPE_FOLLOW) {
            requestId = BlogApi.getInstance().loadFollowPage(userId, cursor, 0);
        } else if (type == TYPE_NEWS) {
            requestId = BlogApi.getInstance().loadLocationPage(province, city, district, cursor, null, 0);
        } else if (type == TYPE_MICROLIFE) {
            requestId = BlogApi.getInstance().loadMicroPage(cursor, null, 0);
        } else if (type == TYPE_TOPIC) {
            // For favorites the paging cursor goes in the second argument.
            requestId = BlogApi.getInstance().getFavorites(null, cursor, 0);
        } else if (type == TYPE_MY_BLOGS) {
            loadFromPosition(0);
        } else if (type == TYPE_FAVORITES) {
            loadFromPosition(0);
        } else if (type == TYPE_LOCATION) {
            requestId = BlogApi.getInstance().loadLocationPage(province, city, district, cursor, null, 0);
        } else if (type == TYPE_SEARCH || type == TYPE_GROUP) {
            requestId = BlogApi.getInstance().loadSearchPage(searchKey, 0, cursor, null, count);
        }
    }

    /**
     * Runs CursorAdapter's own onContentChanged, which the override above suppresses.
     */
    public void notifyContentChanged() {
        super.onContentChanged();
    }

    /**
     * Inflates time_line_item with no parent. bindView fills the row only if its root is a
     * TimeLineItem.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.time_line_item, null);
    }

}
