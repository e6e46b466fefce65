package com.netease.wbhd.ui;

import android.view.View;
import android.view.ViewParent;

import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;

/**
 * The follow button of a person row in the normal and detail modes. Its tag is the row's User:
 * a followed user is unfollowed, any other followed. The waiting dialog stays up until
 * FollowRequestListener gets the answer to pendingRequest.
 */
class FollowButtonListener implements View.OnClickListener {
    final PersonListItem personListItem;

    FollowButtonListener(PersonListItem personListItem) {
        this.personListItem = personListItem;
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();
        personListItem.showWaiting(personListItem.context.getString(R.string.operating));
        if (user.following)
            personListItem.pendingRequest = BlogApi.getInstance().unfollowUser(user.id, user.screenName, null);
        else {
            personListItem.pendingRequest = BlogApi.getInstance().followUser(user.id, user.screenName, null);
            // On the microlife page the follow is that page's too: it offers the group dialog.
            ViewParent parent = personListItem.getParent();
            while (parent != null && !(parent instanceof Viewmicrolife))
                parent = parent.getParent();
            if (parent != null)
                ((Viewmicrolife) parent).pendingRequestId = personListItem.pendingRequest;
        }
    }
}
