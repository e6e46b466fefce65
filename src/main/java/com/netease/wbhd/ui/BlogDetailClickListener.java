/*
 * Routes each click on the blog detail screen by view id: popup menus for the more and delete
 * buttons, favorite toggling, repost and comment composing, and navigation to the author, the
 * venue timeline, the root blog or a full-size image. State is read from the shared
 * BlogDetailInfoView (blog, rootBlog, isOwnBlog, the loader's follow flags), and the only field
 * written back is favRequestId. Menu choices go to UserInfoMenuListener or
 * UserInfoBlockMenuListener, which receive this listener and, through it, the same view.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.ShowImageActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.ListPopupMenu;

class BlogDetailClickListener implements View.OnClickListener {
    final BlogDetailInfoView infoView;

    BlogDetailClickListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_more: {
                ListPopupMenu dialog = new ListPopupMenu(
                        infoView.context);
                // Item ids stay fixed whichever items are skipped. On another user's blog, a
                // followed author gives 0, 1, 2, 4 and an unfollowed one gives 0, 1, 3, 4, with 5
                // added when loader.followedBy is set. On the user's own blog only 0 and 1 appear.
                dialog.addItem(0, infoView.context.getString(R.string.blog_share));
                dialog.addItem(1, infoView.context.getString(R.string.copy_content));

                // 如果是自己的微博，就不显示以下的菜单
                if (!infoView.isOwnBlog) {
                    // 根据关注状态来显示关注/取消关注的菜单点
                    if (infoView.loader.following) {
                        dialog.addItem(2, infoView.context.getString(R.string.cancel_follow));
                    } else {
                        dialog.addItem(3, infoView.context.getString(R.string.add_follow_to));
                    }
                    dialog.addItem(4, infoView.context.getString(R.string.at_it));
                    if (infoView.loader.followedBy) {
                        dialog.addItem(5, infoView.context.getString(R.string.mymessage));
                    }
                }

                dialog.setListener(new UserInfoMenuListener(this));
                int[] location = new int[2];
                // The menu is anchored at the button's horizontal centre and bottom edge in screen
                // coordinates, with the button height as the last argument: a button at (600, 40)
                // sized 80×50 gives (640, 90) and 50.
                infoView.moreButton.getLocationOnScreen(location);
                dialog.show(infoView.moreButton, location[0]
                                + infoView.moreButton.getMeasuredWidth() / 2, location[1]
                                + infoView.moreButton.getMeasuredHeight(),
                        infoView.moreButton.getMeasuredHeight());

                break;
            }

            case R.id.bt_del: {
                ListPopupMenu dialog = new ListPopupMenu(
                        infoView.context);
                // This is a two-item confirmation, with 0 to delete and 1 to cancel; the block
                // listener gets the dialog itself as well as this listener.
                dialog.addItem(0, infoView.context.getString(R.string.to_del_blog));
                dialog.addItem(1, infoView.context.getString(R.string.cancel));
                dialog.setListener(new UserInfoBlockMenuListener(this, dialog));
                int[] location = new int[2];
                infoView.deleteButton.getLocationOnScreen(location);
                dialog.show(infoView.deleteButton, location[0]
                                + infoView.deleteButton.getMeasuredWidth() / 2, location[1]
                                + infoView.deleteButton.getMeasuredHeight(),
                        infoView.deleteButton.getMeasuredHeight());

                break;
            }

            case R.id.bt_fav: {
                // The request direction follows blog.favorited as it stands now. The flag is not
                // flipped here, and each tap overwrites favRequestId, so only the latest request
                // id is kept.
                if (infoView.blog.favorited) {
                    infoView.favRequestId = BlogApi.getInstance().removeFavorite(infoView.blog.id);
                } else {
                    infoView.favRequestId = BlogApi.getInstance().addFavorite(infoView.blog.id);
                }

                break;
            }

            case R.id.bt_rweet: {
                String content = null;
                // When the blog is itself a repost, the compose box gets the current text in the
                // form " ||@name:text", e.g. " ||@bob:hi"; otherwise null is passed.
                if (!StringUtils.isEmpty(infoView.blog.rootInReplyToStatusId)) {
                    content = " ||@" + infoView.blog.user.name + ":"
                            + infoView.blog.text;
                }
                SendBlogActivity.startRepost(infoView.context, content,
                        infoView.blog);
                break;
            }

            case R.id.bt_comment: {
                SendBlogActivity.startComment(infoView.context, null,
                        infoView.blog);
                break;
            }

            // The author's name and avatar both open the same profile view.
            case R.id.user_name:
            case R.id.user_image: {
                MainActivity.getInstance().openView(infoView, R.layout.hd_user_info_detail,
                        UserInfoView.buildArgs(infoView.blog.user.name, infoView.blog.user.id, infoView.blog.user.screenName));
                break;
            }

            case R.id.venue_address: {
                MainActivity.getInstance().openView(infoView, R.layout.time_line_layout,
                        TimeLineLayout.venueArgs(infoView.blog.venue));
                break;
            }

            case R.id.rootreply_comment_count: {
                MainActivity.getInstance().openView(infoView, R.layout.hd_blog_detail,
                        BlogDetailInfoView.buildArgs(infoView.rootBlog));
                break;
            }

            // Both counters open the root blog; this one passes true to buildArgs.
            case R.id.rootreply_retweet_count: {
                MainActivity.getInstance().openView(infoView, R.layout.hd_blog_detail,
                        BlogDetailInfoView.buildArgs(infoView.rootBlog, true));
                break;
            }

            case R.id.root_image: {
                // The root image viewer opens only when the blog carries a rootReplyUrl; otherwise
                // the tap is ignored.
                if (infoView.blog.rootReplyUrl != null) {
                    ShowImageActivity.start(infoView.context, infoView.blog.rootReplyUrl);
                }
                break;
            }

            case R.id.blog_image: {
                if (infoView.blog != null) {
                    ShowImageActivity.start(infoView.context, infoView.blog.textUrl);
                }
                break;
            }

            default:
                break;
        }

    }
}
