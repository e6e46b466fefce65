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

/**
 * Routes API results to one UserInfoView. Most handlers first compare requestId with the id the
 * view stored for that kind of request, so results the view no longer waits for are dropped.
 * Successful list loads set the stored id back to -1.
 */
class UserInfoRequestListener extends MessageDispatcher {

    final UserInfoView userInfoView;

    UserInfoRequestListener(UserInfoView userInfoView){
        this.userInfoView = userInfoView;
    }

    @Override
    public void onStatusDeleted(int requestId, Status2 status) {
        // Only the first equal status is removed; the method returns right after it.
        for (int i = 0; i < userInfoView.blogs.size(); i++){
            Status2 s = userInfoView.blogs.get(i);
            if (s != null && s.equals(status)){
                User user = userInfoView.user;
                // statusesCount is kept as a decimal string, e.g. "120" becomes "119"; a
                // non-numeric value makes parseInt throw before anything is removed. The decrement
                // comes before the title, which is formatted from getStatusCount().
                user.statusesCount = "" + (Integer.parseInt(user.statusesCount) - 1);
                Spanned blogTitle = Html.fromHtml( userInfoView.context.getString(
                        R.string.detail_blog, StringUtils.formatCount(String.valueOf(userInfoView.getStatusCount()))));
                SpannableString title = new SpannableString(blogTitle);
                // Sets the first two characters of the title to 18 dip (true selects
                // density-independent units); a title shorter than two characters makes setSpan
                // throw.
                title.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userInfoView.titleView.setText(title);
                userInfoView.subtitleView.setText(title);
                // The same index is removed from both lists, which relies on displayList holding
                // the blogs in the same order.
                userInfoView.displayList.remove(i);
                userInfoView.blogs.remove(i);
                userInfoView.adapter.refresh(true);
                // Deleting the last status hides the "more" footer.
                if (userInfoView.getStatusCount() == 0) {
                    userInfoView.moreContainer.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    @Override
    public void onUserListLoaded(int requestId, UserCursorPage page) {
        if (userInfoView.userListRequestId == requestId){
            userInfoView.loading = false;
            userInfoView.userListRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 1);
            // A null page or user array still clears the request state above but leaves the list
            // and footer untouched.
            if (page != null && page.users != null){
                // Cursor 0 means the first page, so earlier entries are dropped; any other cursor
                // appends.
                if (userInfoView.userCursor == 0){
                    userInfoView.userList.clear();
                }
                for (int i = 0; i < page.users.length; i++){
                    UserInfoView.indexUserName(userInfoView, page.users[i].name);
                    userInfoView.userList.add(page.users[i]);
                }
                // nextCursor must be a decimal integer string, or Integer.valueOf throws after the
                // users were already appended.
                userInfoView.userCursor = Integer.valueOf(page.nextCursor);
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.loadingView.setVisibility(View.GONE);
                // A page of fewer than 30 users is taken as the last one; a full page of 30 keeps
                // "see more" even if nothing follows.
                if (page.users.length < 30){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
                }
                userInfoView.displayList.clear();
                userInfoView.searchBox.setVisibility(View.VISIBLE);
                // With a search term entered, the text watcher is re-run on the new list instead
                // of showing it whole, and paging stays hidden while filtered.
                if (!StringUtils.isEmpty(userInfoView.searchBox.getText().toString())){
                    userInfoView.searchTextWatcher.afterTextChanged(userInfoView.searchBox.getText());
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.displayList.addAll(userInfoView.userList);
                    userInfoView.adapter.refresh(true);
                }
            }
        }
    }

    @Override
    public void onStatusesLoaded(int requestId, Status2[] statuses) {
        if (userInfoView.blogsRequestId == requestId){
            userInfoView.loading = false;
            userInfoView.blogsRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 0);
            // A fresh load replaces blogs instead of appending; statuses must not be null.
            userInfoView.blogs.clear();
            userInfoView.displayList.clear();

            for (int i = 0; i < statuses.length; i++){
                userInfoView.blogs.add(statuses[i]);
                userInfoView.displayList.add(statuses[i]);
            }
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.adapter.refresh(true);
            // The footer is hidden outright only when nothing came back and the count is also
            // zero; otherwise fewer than 15 statuses ends paging.
            if (statuses.length == 0 && userInfoView.getStatusCount() == 0) {
                userInfoView.moreContainer.setVisibility(View.GONE);
            }else{
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.loadingView.setVisibility(View.GONE);
                if (statuses.length < 15){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
                }
            }
        }
    }

    @Override
    public void onProfileImageChanged(int requestId, User user) {
        // Applies only to the profile shown; the cached user gets the new URL before the avatar
        // reloads.
        if (user.id.equals(userInfoView.userId)) {
            userInfoView.user.profileImageUrl = user.profileImageUrl;
            ImageManager.getInstance(userInfoView.context).tryLoadProfile(null,
                    user.profileImageUrl, new AvatarImageCallback(this));
        }
    }

    @Override
    public void onFollowersLoaded(int requestId, UserCursorPage page) {
        if (userInfoView.followerRequestId == requestId){
            userInfoView.loading = false;
            userInfoView.followerRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 2);
            // Same paging rules as the user list: cursor 0 restarts, fewer than 30 users ends
            // paging.
            if (page != null && page.users != null){
                if (userInfoView.followerCursor == 0){
                    userInfoView.followerList.clear();
                }
                for (int i = 0; i < page.users.length; i++){
                    UserInfoView.indexUserName(userInfoView, page.users[i].name);
                    userInfoView.followerList.add(page.users[i]);
                }

                userInfoView.followerCursor = Integer.valueOf(page.nextCursor);
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.loadingView.setVisibility(View.GONE);
                if (page.users.length < 30){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
                }
                userInfoView.displayList.clear();
                userInfoView.searchBox.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(userInfoView.searchBox.getText().toString())){
                    userInfoView.searchTextWatcher.afterTextChanged(userInfoView.searchBox.getText());
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.displayList.addAll(userInfoView.followerList);
                    userInfoView.adapter.refresh(true);
                }
            }
            // Runs whenever the request id matches, even when page is null.
            NotificationBarManager.getInstance(userInfoView.getContext()).clearFollow();
        }
    }

    @Override
    public void onMoreStatusesLoaded(int requestId, Status2[] statuses) {
        if (requestId == userInfoView.moreBlogsRequestId){
            userInfoView.loading = false;
            userInfoView.moreBlogsRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 0);
            // Appends to blogs, then rebuilds displayList from all of them so every loaded page
            // stays visible.
            for (int i = 0; i < statuses.length; i++){
                userInfoView.blogs.add(statuses[i]);
            }
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.blogs);
            userInfoView.adapter.refresh(true);
            userInfoView.loadingView.setVisibility(View.GONE);
            // No zero-count check here; fewer than 15 new statuses simply ends paging.
            if (statuses.length < 15){
                userInfoView.moreContainer.setVisibility(View.GONE);
            } else {
                userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
            }
        }
    }

    @Override
    public void onUserChanged(int requestId, User user) {

        // A change to the shown user drops every cached list and reloads the whole profile from
        // screenName, userId and source.
        if (user.id.equals(userInfoView.userId)) {
            userInfoView.moreContainer.setVisibility(View.GONE);
            userInfoView.blogs.clear();
            userInfoView.userList.clear();
            userInfoView.followerList.clear();
            userInfoView.favList.clear();
            userInfoView.displayList.clear();
            userInfoView.adapter.refresh(true);
            UserInfoView.reloadAll(userInfoView, userInfoView.screenName,
                    userInfoView.userId, userInfoView.source);
        }
    }

    @Override
    public void onFavoritesLoaded(int requestId, Status2[] statuses) {
        if (userInfoView.favRequestId == requestId){
            userInfoView.loading = false;
            userInfoView.favRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 3);
            // A fresh favorites load replaces favList; statuses must not be null.
            userInfoView.favList.clear();

            for (int i = 0; i < statuses.length; i++){
                userInfoView.favList.add(statuses[i]);
            }
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.favList);
            userInfoView.adapter.refresh(true);
            // Same footer rule as statuses: hidden when nothing arrived and the favorite count is
            // zero, else fewer than 15 ends paging.
            if (statuses.length == 0 && userInfoView.getFavoriteCount() == 0) {
                userInfoView.moreContainer.setVisibility(View.GONE);
            }else{
                userInfoView.moreContainer.setVisibility(View.VISIBLE);
                userInfoView.loadingView.setVisibility(View.GONE);
                if (statuses.length < 15){
                    userInfoView.moreContainer.setVisibility(View.GONE);
                } else {
                    userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
                }
            }
        }
    }

    @Override
    public void onUserInfoLoaded(int requestId, User user) {
        if (userInfoView.userInfoRequestId == requestId){
            userInfoView.loading = false;
            // Unlike the list loads, userInfoRequestId is left as it is here.
            UserInfoView.updateUser(userInfoView, user);
        }
    }

    @Override
    public void onMoreFavoritesLoaded(int requestId, Status2[] statuses) {
        if (userInfoView.moreFavRequestId == requestId){
            userInfoView.loading = false;
            userInfoView.moreFavRequestId = -1;
            UserInfoView.setLoadedType(userInfoView, 3);
            for (int i = 0; i < statuses.length; i++){
                userInfoView.favList.add(statuses[i]);

            }
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.displayList.clear();
            userInfoView.displayList.addAll(userInfoView.favList);
            userInfoView.adapter.refresh(true);
            // The footer is shown before the page-size check, so a page of 15 or more keeps "see
            // more".
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            if (statuses.length < 15){
                userInfoView.moreContainer.setVisibility(View.GONE);
            } else {
                userInfoView.moreText.setText(userInfoView.context.getString(R.string.see_more));
            }
        }
    }

    @Override
    public void onFollowed(int requestId, User user) {
        if (userInfoView.followRequestId == requestId){
            userInfoView.followProgress.setVisibility(View.GONE);
            // A blocking user leaves the button offering to follow and shows a toast naming the
            // user; otherwise the group dialog opens and the button offers to cancel.
            if (!user.blocking) {
                GroupDialog.getInstance().show2(userInfoView.context, user, false);
                userInfoView.followButton.setText(userInfoView.context.getString(R.string.cancel_follow));
            }else {
                userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
                Toast.makeText(userInfoView.context,
                		String.format(userInfoView.context.getResources().getString(R.string.follwed_in_blacklist), user.name)
                		, Toast.LENGTH_SHORT).show();
            }
            // Mutual profiles switch the second button to the follow-each-other image with no
            // text.
            if (userInfoView.mutual) {
                userInfoView.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(
                        userInfoView.context, R.drawable.follow_eachother));
                userInfoView.mutualButton.setText("");
            }
            // The local flag is taken from the user the server returned.
            userInfoView.following = user.following;
        }
    }

    @Override
    public void onUnfollowed(int requestId, User user) {
        if (userInfoView.followRequestId == requestId){
            userInfoView.followProgress.setVisibility(View.GONE);
            userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
            // After unfollowing a mutual contact, that contact still follows back, so the button
            // reverts to the "followed by" label.
            if (userInfoView.mutual) {
                userInfoView.mutualButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.userinfo_op_status_bg));
                userInfoView.mutualButton.setText(userInfoView.context.getString(R.string.follwed_by_ta));
            }
            userInfoView.following = user.following;
        }
    }

    @Override
    public void onBlocked(int requestId, User user) {
        if (userInfoView.blockRequestId == requestId){
            // Server flags are copied into the cached user, while the view's own mutual and
            // following flags are cleared outright.
            userInfoView.user.blocking = user.blocking;
            userInfoView.user.followedBy = user.followedBy;
            userInfoView.user.following = user.following;
            userInfoView.mutual = false;
            userInfoView.following = false;
            userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
            userInfoView.blockButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.had_block));
        }
    }

    @Override
    public void onUnblocked(int requestId, User user) {
        if (userInfoView.blockRequestId == requestId){
            userInfoView.user.blocking = user.blocking;
            userInfoView.user.followedBy = user.followedBy;
            userInfoView.user.following = user.following;
            // Unblocking restores no follow state; it copies the flags and resets the block icon.
            userInfoView.blockButton.setBackgroundDrawable(ResourceUtil.getDrawable(userInfoView.context, R.drawable.userinfo_op_block));
        }
    }

    @Override
    public void onUserInfoError(int requestId, int errorCode, String error) {
        if (userInfoView.userInfoRequestId == requestId){
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            // 404 posts ItemActionRunnable to run 600 ms after the toast; other codes show the
            // error view.
            if (errorCode == 404) {
                userInfoView.postDelayed(new ItemActionRunnable(this), 600);
            }else{
                userInfoView.showError(errorCode, error);
            }
        }
    }

    @Override
    public void onFollowError(int requestId, int errorCode, String error) {
        // Not filtered by requestId: any follow error resets the button to "add follow".
        userInfoView.followProgress.setVisibility(View.GONE);
        userInfoView.followButton.setText(userInfoView.context.getString(R.string.add_follow));
        Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnfollowError(int requestId, int errorCode, String error) {
        userInfoView.followProgress.setVisibility(View.GONE);
        // A failed unfollow puts back "cancel follow", since the user is still followed.
        userInfoView.followButton.setText(userInfoView.context.getString(R.string.cancel_follow));
        Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBlockError(int requestId, int errorCode, String error) {
        if (userInfoView.blockRequestId == requestId) {
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnblockError(int requestId, int errorCode, String error) {
        if (userInfoView.blockRequestId == requestId) {
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusesError(int requestId, int errorCode, String error) {
        // Error handlers reset the matching request id but, unlike the loaders, leave loading
        // unchanged.
        if (userInfoView.blogsRequestId == requestId){
            userInfoView.blogsRequestId = -1;
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onMoreStatusesError(int requestId, int errorCode, String error) {
        if (userInfoView.moreBlogsRequestId == requestId){
            userInfoView.moreBlogsRequestId = -1;
            // Leaves moreContainer as it was; the other list errors make it visible again.
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.loadingView.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onFavoritesError(int requestId, int errorCode, String error) {
        if (userInfoView.favRequestId == requestId){
            userInfoView.favRequestId = -1;
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onMoreFavoritesError(int requestId, int errorCode, String error) {
        if (userInfoView.moreFavRequestId == requestId){
            userInfoView.moreFavRequestId = -1;
            userInfoView.searchBox.setVisibility(View.GONE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onUserListError(int requestId, int errorCode, String error) {
        if (userInfoView.userListRequestId == requestId){
            userInfoView.userListRequestId = -1;
            // User and follower lists keep the search box after an error; status and favorite
            // lists hide it.
            userInfoView.searchBox.setVisibility(View.VISIBLE);
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }

    @Override
    public void onFollowersError(int requestId, int errorCode, String error) {
        if (userInfoView.followerRequestId == requestId){
            userInfoView.followerRequestId = -1;
            userInfoView.moreContainer.setVisibility(View.VISIBLE);
            userInfoView.loadingView.setVisibility(View.GONE);
            userInfoView.searchBox.setVisibility(View.VISIBLE);
            Toast.makeText(userInfoView.context, error, Toast.LENGTH_SHORT).show();
            userInfoView.showError(errorCode, error);
        }
    }
    
    
}
