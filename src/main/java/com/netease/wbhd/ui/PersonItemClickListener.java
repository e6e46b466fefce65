/*
 * Follows or unfollows the person whose row was tapped. The view's tag is a SearchHistoryItem
 * whose selected flag picks unfollowUser over followUser; either call gets its title and subtitle
 * after a waiting message is shown. Only the follow request's id is kept, in pendingRequest.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;

class PersonItemClickListener implements View.OnClickListener {

    final PersonListItem personListItem;

    PersonItemClickListener(PersonListItem personListItem) {
        this.personListItem = personListItem;
    }

    @Override
    public void onClick(View v) {
        SearchHistoryItem item = (SearchHistoryItem) v.getTag();
        personListItem.showWaiting(personListItem.context.getString(R.string.operating));
        if(item.selected)
            BlogApi.getInstance().unfollowUser(item.title, item.subtitle, null);
        else
            personListItem.pendingRequest = BlogApi.getInstance()
                    .followUser(item.title, item.subtitle, null);
    }
}
