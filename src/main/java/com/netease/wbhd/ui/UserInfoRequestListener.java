/*
 * Applies the results and errors of profile requests to a UserInfoView: the viewed user record,
 * the blog, attention, followed and fav lists, the displayList the adapter draws, the active tab,
 * the see-more container and the follow and block buttons. Handlers for list loads act only when
 * requestId equals the id the view stored for that request, and set that id to -1 on success or
 * error so a later reply with that id is ignored. Their success paths clear loading, select a tab
 * (0 blog, 1 attention, 2 followed, 3 fav), rebuild displayList from the tab's list and refresh
 * the adapter. A page shorter than its size, 15 statuses or 30 users, hides the see-more container
 * as the last page.
 */
package com.netease.wbhd.ui;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.netease.util.StringUtils;
import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.model.UserCursorPage;
import com.netease.wbhd.R;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.service.NotificationBarManager;
import com.netease.wbhd.util.ResourceUtil;

class UserInfoRequestListener extends MessageDispatcher {

    /**
     * The view whose fields every handler reads and writes; the handlers expect its lists and
     * widgets to exist already.
     */
    final UserInfoView userInfoView;

    UserInfoRequestListener(UserInfoView userInfoView){
        this.userInfoView = userInfoView;
    }

    /**
     * Removes the first blogList entry equal to status and rewrites the count title. If status is
     * not found, nothing changes. No requestId check is made here.
     */
    @Override
    public void onEvent514(int requestId, Status2 status) {
        for (int i = 0; i < userInfoView.blogList.size(); i++){
            Status2 s = userInfoView.blogList.get(i);
            if (s != null && s.equals(status)){
                User user = userInfoView.user;
                // statusesCount is kept as a decimal string, e.g. "120" becomes "119"; a
                // non-numeric value makes parseInt throw before anything is removed. The decrement
                // comes before the title, which is formatted from getBlogCount().
                user.statusesCount = "" + (Integer.parseInt(user.statusesCount) - 1);
                Spanned blogTitle = Html.fromHtml( userInfoView.context.getString(
                        R.string.detail_blog, StringUtils.formatCount(String.valueOf(userInfoView.getBlogCount()))));
                SpannableString title = new SpannableString(blogTitle);
                // Enlarges the first two characters of the title to 18 dp; the title needs at
                // least two characters, or setSpan throws.
                title.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userInfoView.titleView.setText(title);
                userInfoView.subtitleView.setText(title);
                // Index i is also used on displayList, so this relies on displayList matching
                // blogList in order, as the blog-tab handlers fill it.
                userInfoView.displayList.remove(i);
                userInfoView.blogList.remove(i);
                userInfoView.adapter.refresh(true);
                // Once the last blog is gone, the see-more container is hidden.
                if (userInfoView.getBlogCount() == 0) {
                    userInfoView.moreContainer.setVisibility(View.GONE);
                }
                // Stops after the first match, so one event removes at most one entry.
                return;
            }
        }
    }

    @Override
    public void onEvent770(int requestId, UserCursorPage page) {
        // Attention list load: a cursor of 0 means a first page, which replaces attentionList,
        // while any other cursor appends the page. A null page or null users only clears loading
        // and switches the tab.
        if (userInfoView.attentionLoadId == requestId){
            userInfoView.loading = false;
            userInfoView.attentionLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 1);
            if (page != null && page.users != null){
                if (userInfoView.attentionCursor == 0){
                    userInfoView.attentionList.clear();
                }
                for (int i = 0; i < page.users.length; i++){
                    // Each name is passed to indexUserName as its user is added.
                    UserInfoView.indexUserName(userInfoView, page.users[i].name);
                    userInfoView.attentionList.add(page.users[i]);
                }
                // nextCursor is parsed with Integer.valueOf, so a non-numeric cursor throws
                // NumberFormatException after the users have already been added.
                userInfoView.attentionCursor = Integer.valueOf(page.nextCursor);
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.progressLayout.setVisibility(View.GONE);
                // A full page of 30 users keeps see more; 29 or fewer hides the container as the
                // last page.
                if (page.users.length < 30){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
                }
                userInfoView.displayList.clear();
                userInfoView.searchEdit.setVisibility(View.VISIBLE);
                // With search text present, the watcher is re-run so displayList gets only the
                // filtered entries instead of the whole list, and paging stays hidden while
                // filtering.
                if (!StringUtils.isEmpty(userInfoView.searchEdit.getText().toString())){
                    userInfoView.searchWatcher.afterTextChanged(userInfoView.searchEdit.getText());
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.displayList.addAll(userInfoView.attentionList);
                    userInfoView.adapter.refresh(true);
                }
            }
        }
    }

    @Override
    public void onEvent264(int requestId, Status2[] statuses) {
        // First blog page: replaces blogList and displayList with the returned statuses and hides
        // the search field.
        if (userInfoView.blogLoadId == requestId){
            userInfoView.loading = false;
            userInfoView.blogLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 0);
            userInfoView.blogList.clear();
            userInfoView.displayList.clear();

            for (int i = 0; i < statuses.length; i++){
                userInfoView.blogList.add(statuses[i]);
                userInfoView.displayList.add(statuses[i]);
            }
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.adapter.refresh(true);
            // The container is hidden outright only if the page is empty and the blog count is
            // zero. Otherwise 15 statuses shows see more and fewer hides it; for example, 7
            // statuses with a count of 120 still hides it.
            if (statuses.length == 0 && userInfoView.getBlogCount() == 0) {
                userInfoView.moreContainer.setVisibility(View.GONE);
            }else{
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.progressLayout.setVisibility(View.GONE);
                if (statuses.length < 15){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
                }
            }
        }
    }

    @Override
    public void onEvent1797(int requestId, User user) {
        // Only replies for the viewed user id are used. The new avatar URL is stored before the
        // image is loaded for AvatarImageCallback.
        if (user.id.equals(userInfoView.userId)) {
            userInfoView.user.profileImageUrl = user.profileImageUrl;
            ImageManager.getInstance(userInfoView.context).loadProfile(null,
                    user.profileImageUrl, new AvatarImageCallback(this));
        }
    }

    @Override
    public void onEvent771(int requestId, UserCursorPage page) {
        // Same flow as the attention load, but using followedList, followedCursor and tab 2.
        if (userInfoView.followedLoadId == requestId){
            userInfoView.loading = false;
            userInfoView.followedLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 2);
            if (page != null && page.users != null){
                if (userInfoView.followedCursor == 0){
                    userInfoView.followedList.clear();
                }
                for (int i = 0; i < page.users.length; i++){
                    UserInfoView.indexUserName(userInfoView, page.users[i].name);
                    userInfoView.followedList.add(page.users[i]);
                }

                userInfoView.followedCursor = Integer.valueOf(page.nextCursor);
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.progressLayout.setVisibility(View.GONE);
                if (page.users.length < 30){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
                }
                userInfoView.displayList.clear();
                userInfoView.searchEdit.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(userInfoView.searchEdit.getText().toString())){
                    userInfoView.searchWatcher.afterTextChanged(userInfoView.searchEdit.getText());
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.displayList.addAll(userInfoView.followedList);
                    userInfoView.adapter.refresh(true);
                }
            }
            // The follow notification is cleared whenever the matching reply arrives, even when
            // the page is null.
            NotificationBarManager.getInstance(userInfoView.getContext()).clearFollow();
        }
    }

    @Override
    public void onEvent265(int requestId, Status2[] statuses) {
        // Next blog page: appended to blogList, then displayList is rebuilt from the whole list
        // instead of being appended to.
        if (requestId == userInfoView.blogMoreLoadId){
            userInfoView.loading = false;
            userInfoView.blogMoreLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 0);
            for (int i = 0; i < statuses.length; i++){
                userInfoView.blogList.add(statuses[i]);
            }
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.blogList);
            userInfoView.adapter.refresh(true);
            userInfoView.progressLayout.setVisibility(View.GONE);
            if (statuses.length < 15){
                userInfoView.moreContainer.setVisibility(View.GONE);
            } else {
                userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
            }
        }
    }

    @Override
    public void onEvent1796(int requestId, User user) {

        // For the viewed user, every cached list and displayList is emptied and the adapter
        // refreshed. reloadAll then re-requests everything with the same screenName, userId and
        // source.
        if (user.id.equals(userInfoView.userId)) {
            userInfoView.moreContainer.setVisibility(View.GONE);
            userInfoView.blogList.clear();
            userInfoView.attentionList.clear();
            userInfoView.followedList.clear();
            userInfoView.favList.clear();
            userInfoView.displayList.clear();
            userInfoView.adapter.refresh(true);
            UserInfoView.reloadAll(userInfoView, userInfoView.screenName,
                    userInfoView.userId, userInfoView.source);
        }
    }

    @Override
    public void onEvent2049(int requestId, Status2[] statuses) {
        // First fav page, handled like the first blog page but with favList, getFavCount and tab
        // 3.
        if (userInfoView.favLoadId == requestId){
            userInfoView.loading = false;
            userInfoView.favLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 3);
            userInfoView.favList.clear();

            for (int i = 0; i < statuses.length; i++){
                userInfoView.favList.add(statuses[i]);
            }
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.favList);
            userInfoView.adapter.refresh(true);
            if (statuses.length == 0 && userInfoView.getFavCount() == 0) {
                userInfoView.moreContainer.setVisibility(View.GONE);
            }else{
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.progressLayout.setVisibility(View.GONE);
                if (statuses.length < 15){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
                }
            }
        }
    }

    @Override
    public void onEvent769(int requestId, User user) {
        // Unlike the list loads, userInfoRequestId is not reset here; the user record is applied
        // through updateUser.
        if (userInfoView.userInfoRequestId == requestId){
            userInfoView.loading = false;
            UserInfoView.updateUser(userInfoView, user);
        }
    }

    @Override
    public void onEvent2050(int requestId, Status2[] statuses) {
        // Next fav page: appended to favList, and displayList is rebuilt from all of it. 15
        // statuses shows see more; fewer hides the container.
        if (userInfoView.favMoreLoadId == requestId){
            userInfoView.loading = false;
            userInfoView.favMoreLoadId = -1;
            UserInfoView.setActiveTab(userInfoView, 3);
            for (int i = 0; i < statuses.length; i++){
                userInfoView.favList.add(statuses[i]);

            }
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.favList);
            userInfoView.adapter.refresh(true);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            if (statuses.length < 15){
                userInfoView.moreContainer.setVisibility(View.GONE);
            } else {
                userInfoView.progressText.setText(userInfoView.context.getString(R.string.see_more));
            }
        }
    }

    @Override
    public void onEvent1025(int requestId, User user) {
        // Follow result. If the returned user is blocking, the button returns to add follow and a
        // toast names the user; otherwise the group dialog opens and the button offers cancel
        // follow. Either way, isFollowing takes the server's following flag.
        if (userInfoView.followRequestId == requestId){
            userInfoView.followProgress.setVisibility(View.GONE);
            if (!user.blocking) {
                GroupDialog.getInstance().show2(userInfoView.context, user, false);
                userInfoView.followButton.setText(userInfoView.context.getString(R.string.cancel_follow));
            }else {
                userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
                Toast.makeText(userInfoView.context,
                		String.format(userInfoView.context.getResources().getString(R.string.follwed_in_blacklist), user.name)
                		, Toast.LENGTH_SHORT).show();
            }
            // In a mutual relationship, the mutual button shows the follow_eachother image in
            // place of text.
            if (userInfoView.mutual) {
                userInfoView.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(
                        userInfoView.context, R.drawable.follow_eachother));
                userInfoView.mutualButton.setText("");
            }
            userInfoView.isFollowing = user.following;
        }
    }

    @Override
    public void onEvent1026(int requestId, User user) {
        // Unfollow result: the button returns to add follow, and a mutual button falls back to the
        // followed-by text on its usual background.
        if (userInfoView.followRequestId == requestId){
            userInfoView.followProgress.setVisibility(View.GONE);
            userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
            if (userInfoView.mutual) {
                userInfoView.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.userinfo_op_status_bg));
                userInfoView.mutualButton.setText(userInfoView.context.getString(R.string.follwed_by_ta));
            }
            userInfoView.isFollowing = user.following;
        }
    }

    @Override
    public void onEvent2305(int requestId, User user) {
        // Block result: copies the three relationship flags from the reply, clears mutual and
        // isFollowing, and shows the block button as blocked.
        if (userInfoView.blockRequestId == requestId){
            userInfoView.user.blocking = user.blocking;
            userInfoView.user.followedBy = user.followedBy;
            userInfoView.user.following = user.following;
            userInfoView.mutual = false;
            userInfoView.isFollowing = false;
            userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
            userInfoView.blockButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.had_block));
        }
    }

    @Override
    public void onEvent2306(int requestId, User user) {
        // Unblock result: copies the flags but leaves mutual, isFollowing and the follow button as
        // they are.
        if (userInfoView.blockRequestId == requestId){
            userInfoView.user.blocking = user.blocking;
            userInfoView.user.followedBy = user.followedBy;
            userInfoView.user.following = user.following;
            userInfoView.blockButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.userinfo_op_block));
        }
    }

    @Override
    public void onEvent769(int requestId, int errorCode, String error) {
        // The error text is toasted in both cases. A 404 posts an ItemActionRunnable after 600 ms;
        // other codes go to showError.
        if (userInfoView.userInfoRequestId == requestId){
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            if (errorCode == 404) {
                userInfoView.postDelayed(new ItemActionRunnable(this), 600);
            }else{
                userInfoView.showError(errorCode, error);
            }
        }
    }

    @Override
    public void onEvent1025(int requestId, int errorCode, String error) {
        // Follow failure has no requestId check, so any error of this kind hides the progress and
        // restores the add follow text.
        userInfoView.followProgress.setVisibility(View.GONE);
        userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
        Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent1026(int requestId, int errorCode, String error) {
        userInfoView.followProgress.setVisibility(View.GONE);
        // Unfollow failure restores cancel follow, the button's state before the attempt.
        userInfoView.followButton.setText(userInfoView.context.getString(R.string.cancel_follow));
        Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent2305(int requestId, int errorCode, String error) {
        if (userInfoView.blockRequestId == requestId) {
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent2306(int requestId, int errorCode, String error) {
        if (userInfoView.blockRequestId == requestId) {
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent264(int requestId, int errorCode, String error) {
        // List-load errors reset the request id, toast the message and call showError; loading is
        // left as it was.
        if (userInfoView.blogLoadId == requestId){
            userInfoView.blogLoadId = -1;
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onEvent265(int requestId, int errorCode, String error) {
        if (userInfoView.blogMoreLoadId == requestId){
            userInfoView.blogMoreLoadId = -1;
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onEvent2049(int requestId, int errorCode, String error) {
        if (userInfoView.favLoadId == requestId){
            userInfoView.favLoadId = -1;
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onEvent2050(int requestId, int errorCode, String error) {
        if (userInfoView.favMoreLoadId == requestId){
            userInfoView.favMoreLoadId = -1;
            userInfoView.searchEdit.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onEvent770(int requestId, int errorCode, String error) {
        if (userInfoView.attentionLoadId == requestId){
            // Attention and followed errors keep the search field visible, unlike the status-list
            // errors, which hide it.
            userInfoView.attentionLoadId = -1;
            userInfoView.searchEdit.setVisibility(View.VISIBLE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onEvent771(int requestId, int errorCode, String error) {
        if (userInfoView.followedLoadId == requestId){
            userInfoView.followedLoadId = -1;
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.progressLayout.setVisibility(View.GONE);
            userInfoView.searchEdit.setVisibility(View.VISIBLE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }
    
    
}
