/*
 * List adapter behind the timeline layouts, a TimeLineCursorAdapter subclass that reports back
 * into its TimeLineLayout. The load callbacks (page loaded, request failed, load from position)
 * each reset the refresh and loading state, then apply per-type rules for the refresh bar, header,
 * notifications and fallback. When timeLine.notices is set, a banner takes row 0 and other rows
 * shift down by one.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.service.NotificationBarManager;
import com.netease.wbhd.widget.MyEmptyViews;

/**
 * 所有微博列表的适配器
 *
 */
public class TimeLineAdapter extends TimeLineCursorAdapter {

    final TimeLineLayout timeLine;
    
	/**
	 * The strings come in TimeLineLayout's order. latitude, longitude and vid are the place of
	 * the location timelines (TimeLineCursorAdapter calls them province, city and district); index is
	 * the type filter tab.
	 */
	public TimeLineAdapter(TimeLineLayout  timeLine,
			Context context, int timeLineType, String groupName,
			String userId, String userName, String screenName,
			String latitude, String longitude, String vid, View headerView,
			int index) {
		// The superclass gets null as its third argument and index ahead of the ids; userName is
		// not passed on.
		super(context, timeLineType, null, index, userId, screenName,
				groupName, latitude, longitude, vid);
        this.timeLine = timeLine;
		// Without a given header, the timeline layout itself is used as the header view.
		super.setHeaderView(headerView!=null ? headerView : timeLine);
	}
	
    /**
     * Resets the timeline after a load attempt. It finishes the refresh and stamps the current
     * time on the list, saving that time in settings only for TYPE_ALL. It then drops the footer
     * loading state and clears loading before re-checking the empty view. onPageLoaded,
     * onRequestFailed and loadFromPosition all call it.
     */
    private void getTimelineColumns() {
        timeLine.setRefreshFinished(true);
        long now = System.currentTimeMillis();
        if (timeLine.timelineType == TimeLineAdapter.TYPE_ALL) {
            AppSettings.putLong(timeLine.getContext(), null, AppSettings.homeLastRefreshKey, now);
        }
        timeLine.listView.setLastRefreshTime(now);
        timeLine.updateFooter(false);
        timeLine.loading = false;
        timeLine.updateEmptyView();
    }
	

    @Override
    protected void onPageLoaded(int newCount) {
        // A loaded page may be followed by more data, so the end-of-list flag is cleared before the
        // loading UI is reset.
        timeLine.noMoreData = false;
        // The first load is done: from now on the refreshes read the banner.
        timeLine.firstLoad = false;
        getTimelineColumns();
        
        if(timeLine.timelineType == TYPE_ALL){   
            timeLine.showRefreshResult(newCount);
        }
        
        if(timeLine .timelineType == TYPE_SEARCH || timeLine.timelineType == TYPE_GROUP) {
            timeLine.showRefreshResult(newCount);
        }
        // Picture, topic and location timelines hide the refresh bar and show sayHereText; the
        // user's own blogs hide the bar and also drop the header.
        if( timeLine.timelineType ==TYPE_PIC || timeLine.timelineType== TYPE_TOPIC ||timeLine.timelineType== TYPE_LOCATION){
            timeLine.sayHereText.setVisibility(View.VISIBLE);
            timeLine.refreshLayout.setVisibility(View.GONE);    
        }
        if(timeLine.timelineType == TimeLineAdapter.TYPE_MY_BLOGS) {
            timeLine.refreshLayout.setVisibility(View.GONE);
            timeLine.listView.removeHeaderView(timeLine.headerView);
        }
        // A pending initialGroup is animated once, offset by the header rows. With 1 header,
        // initialGroup 3 and 10 rows, row 4 is animated and initialGroup becomes -1, so later
        // loads skip it. An index past the end stays pending.
        if (timeLine.listView.getHeaderViewsCount() > 0 && timeLine.listView.getCount() > 0
                 && timeLine.initialGroup >= 0
                 && timeLine.initialGroup + timeLine.listView.getHeaderViewsCount() < timeLine.listView.getCount()) {
            timeLine.listView.startSelectionAnim(timeLine.initialGroup + timeLine.listView.getHeaderViewsCount());
            timeLine.initialGroup = -1;
        }
        
        // Notifications are cleared per type: TYPE_ALL clears the timeline ones, TYPE_PIC clears
        // replies, and TYPE_TOPIC and TYPE_MICROLIFE clear comments; other types clear nothing.
        if(timeLine.timelineType == TYPE_ALL) {
            NotificationBarManager.getInstance(timeLine.getContext()).clearTimeline();
        }
        if(timeLine.timelineType == TYPE_SEARCH) {
        }
        if(timeLine.timelineType == TYPE_PIC){
            NotificationBarManager.getInstance(timeLine.getContext()).clearReply();
        }
        if(timeLine.timelineType == TYPE_TOPIC ){
            NotificationBarManager.getInstance(timeLine.getContext()).clearComment();
        }
        if( timeLine.timelineType == TYPE_MICROLIFE ){
            NotificationBarManager.getInstance(timeLine.getContext()).clearComment();
        }
    }
    
    @Override
    protected void onRequestFailed(final int requestType,final  String errorMessage) {

        ToastUtil.showToast(timeLine.context , errorMessage);
        getTimelineColumns();
        // A failed search or group timeline falls back to the all-groups tab. Group 999 is
        // selected, the type becomes TYPE_ALL, visibleCount is zeroed and BlogApi refreshes.
        if(timeLine .timelineType == TYPE_SEARCH || timeLine.timelineType == TYPE_GROUP){
            timeLine.selectGroup(new  TimeLineTabItem(timeLine, 999, "全部分组"));
            timeLine.timelineType = TYPE_ALL;
            timeLine.visibleCount = 0;
            timeLine.groupId = 999;
            BlogApi.getInstance().refresh();
        }
        if(timeLine.timelineType == TYPE_MICROLIFE
                || timeLine.timelineType == TYPE_TOPIC
                || timeLine.timelineType == TYPE_PIC){
            switch (requestType) {
                // For these three request types only, a visible empty view is rebuilt as a
                // MyEmptyViews of type 16, whose listener gets this adapter.
                case 3145729:
                case 3145730:
                case 3145731: {
                    timeLine.updateEmptyView();
                    if (timeLine.emptyContainer.getVisibility()  == View.VISIBLE){
                        timeLine.emptyContainer.removeAllViews();
                        MyEmptyViews emptyViews = new MyEmptyViews(timeLine.context);
                        timeLine.emptyContainer.addView(emptyViews.setTypeAndBuild((byte) 16));
                        timeLine.emptyContainer.setVisibility(View.VISIBLE);
                        emptyViews.setListener(new TimeLineRefreshListener(this));
                    }
                }
                
                break;
            }
            
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        super.setHeaderView(headerView);
    }

    // 更新地图
    @Override
    protected void onLocationChanged(String latitude, String longitude ) {
        timeLine.latitude = latitude;
        timeLine.longitude = longitude;
        // The coordinates are stored before loadMapIfNeeded is called.
        timeLine.loadMapIfNeeded();
    }
    
    @Override
    protected void loadFromPosition(int pos) {
        // Position 0 marks the end of data, while every position still resets the loading state.
        if (pos == 0) {
            timeLine.noMoreData = true;
        }
        getTimelineColumns();
    }

    @Override
    public int getCount() {
        // With notices set, row 0 is the banner. For example, 20 timeline items give a count of
        // 21, position 0 has view type 0 and item null, and position 5 maps to superclass item 4.
        if (timeLine.notices != null) {
            return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (timeLine.notices != null) {
            if (position == 0) {
                return null;
            }
            return super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (timeLine.notices != null && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (timeLine.notices != null) {
            if (position == 0) {
                return timeLine.bindBanner(convertView);
            }
            position--;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, matching the 0 and 1 that getItemViewType returns, so banner
        // views and timeline views are recycled separately.
        return 2;
    }

}
