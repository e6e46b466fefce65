/*
 * Receives API replies for the blog detail screen and applies them to the shared
 * BlogDetailInfoView. Nearly every handler compares the reply's request id with an id field the
 * view stored when it sent that request, and ignores replies that don't match. A 516 success shows
 * the blog, clears both lists and requests the first 15-item page of whichever tab is checked,
 * storing the new request id. The 519 and 522 replies then fill the comment and retweet lists, and
 * 520 and 523 append further pages. Error overloads mostly show the message as a toast and stop
 * the matching progress indicator.
 */
package com.netease.wbhd.ui;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.util.ResourceUtil;

class BlogDetailCallback extends MessageDispatcher {
    final BlogDetailInfoView view;

    BlogDetailCallback(BlogDetailInfoView view) {
        this.view = view;
    }

    @Override
    public void onEvent516(int requestId, int code, String message) {
        // These two calls run before the id check, so both tab refresh indicators are reset for
        // any 516 error, matching or not.
        view.updateFreshIndicator(0);
        view.updateFreshIndicator(1);
        if (view.loadId == requestId) {
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
            // On code 404 the detail view is closed 600 ms later by BlogDetailRetryRunnable, after
            // the toast has appeared.
            if (code == 404) {
                view.postDelayed(new BlogDetailRetryRunnable(this), 600);
            }
        }
    }

    @Override
    public void onEvent519(int requestId, int code, String message) {
        // retweetPage holds the id of the comment-list load (see onEvent516), so this ends tab
        // 0.
        if (requestId == view.retweetPage) {
            view.updateFreshIndicator(0);
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent520(int requestId, int code, String message) {
        // commentPage holds the id of the paged "more comments" load. A failure only hides the
        // footer spinner and leaves the footer itself shown.
        if (view.commentPage == requestId) {
            view.footProgress.setVisibility(View.GONE);
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent522(int requestId, int code, String message) {
        // retweetLoadId is the first-page retweet load started in onEvent516, and indicator 1
        // belongs to the retweet tab.
        if (requestId == view.retweetLoadId) {
            view.updateFreshIndicator(1);
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent523(int requestId, int code, String message) {
        // commentLoadId holds the id of the paged "more retweets" load (see onEvent523).
        if (requestId == view.commentLoadId) {
            view.footProgress.setVisibility(View.GONE);
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent514(int requestId, int code, String message) {
        // Unlike the other error overloads, this one shows the toast without checking the request
        // id.
        Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent2051(int requestId, int code, String message) {
        // favRequestId holds the favourite request id (see onEvent2051).
        if (view.favRequestId == requestId) {
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent2052(int requestId, int code, String message) {
        if (view.favRequestId == requestId) {
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a deleted status. If it is the blog on screen, the whole view is closed. Otherwise
     * the first equal entry in commentList is removed, commentsCount drops by one (for example
     * "12" becomes "11"), and both comment tab labels and the counts are refreshed. The break
     * stops after that first match.
     */
    @Override
    public void onEvent514(int requestId, Status2 t) {
        if (!t.equals(view.blog)) {
            for (int i = 0; i < view.commentList.size(); ++i) {
                Status2 status = (Status2) view.commentList.get(i);
                if (status != null && status.equals(t)) {
                    view.blog.commentsCount = "" + (Integer.parseInt(view.blog.commentsCount) - 1);
                    Spanned label = Html.fromHtml(view.context.getString(R.string.detail_comment, view.getCommentCount()));
                    view.commentTabText.setText(label);
                    view.frameCommentTabText.setText(label);
                    view.commentList.remove(i);
                    view.adapter.notifyDataSetChanged();
                    view.updateCounts();
                    break;
                }
            }
        } else {
            MainActivity.getInstance().closeView(view);
        }
    }

    @Override
    public void onEvent769(int requestId, User t) {
        // commentLoadIdResult tags the user request. The reply is stored as view.loader only while
        // a blog is shown.
        if (view.commentLoadIdResult == requestId) {
            if (view.blog == null) return;

            view.loader = t;
        }
    }

    @Override
    public void onEvent1025(int requestId, User t) {
        if (view.retweetLoadIdResult == requestId) {
            // view.loader must already have been set by onEvent769, because only its following
            // flag is copied here. Afterwards the group dialog opens unless the user is blocking,
            // in which case a toast names them.
            view.loader.following = t.following;
            if (t.blocking != true) {
                GroupDialog.getInstance().show2(view.context, t, false);
            } else {
                Toast.makeText(view.context, String.format(view.context.getResources().
                        getString(R.string.follwed_in_blacklist), t.name), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEvent519(int requestId, Status2[] t) {
        if (requestId == view.retweetPage) {
            // Replaces rather than appends: the first comment page clears the list before adding.
            view.commentList.clear();
            for (int i = 0; i < t.length; ++i) {
                Status2 comment = t[i];
                view.commentList.add(comment);
            }

            view.adapter.notifyDataSetChanged();
            view.updateFreshIndicator(0);
            view.updateCounts();
        }
    }

    @Override
    public void onEvent1026(int requestId, User t) {
        if (view.retweetLoadIdResult == requestId) {
            // A 1026 reply only syncs the following flag and shows no dialog.
            view.loader.following = t.following;
        }
    }

    // 收藏返回结果
    @Override
    public void onEvent2051(int requestId, Status2 result) {
        if (view.favRequestId == requestId) {
            Toast.makeText(view.context, view.context.getString(R.string.fav_success),
                    Toast.LENGTH_SHORT).show();
            // The local blog copy takes favorited and favoritedAt from the reply, and the button
            // switches to the cancel-favourite drawable.
            view.blog.favorited = result.favorited;
            view.blog.favoritedAt = result.favoritedAt;
            view.favButton.setBackgroundDrawable(ResourceUtil.getDrawable(
                    view.context, R.drawable.blog_detail_op_fav_cancel_selector));
        }
    }

    @Override
    public void onEvent520(int requestId, Status2[] t) {
        // Appends one page. Fewer than 15 items, the page size used in onEvent516, means the
        // last page, so the footer is hidden.
        if (view.commentPage == requestId) {
            for (int i = 0; i < t.length; ++i) {
                Status2 comment = t[i];
                view.commentList.add(comment);
            }

            view.adapter.notifyDataSetChanged();
            view.footProgress.setVisibility(View.GONE);

            if (t.length < 15) {
            	view.footView.setVisibility(View.GONE);
            } else {
            	view.footText.setText(view.context.getString(R.string.see_more));
            }
        }
    }

    // 取消收藏返回结果
    @Override
    public void onEvent2052(int requestId, Status2 result) {
        if (view.favRequestId == requestId) {
            Toast.makeText(view.context, view.context.getString(R.string.cancel_fav_success),
                    Toast.LENGTH_SHORT).show();
            // Mirrors onEvent2051, but restores the plain favourite drawable.
            view.blog.favorited = result.favorited;
            view.blog.favoritedAt = result.favoritedAt;
            view.favButton.setBackgroundDrawable(ResourceUtil.getDrawable(
                    view.context, R.drawable.blog_detail_op_fav_selector));
        }
    }

    @Override
    public void onEvent522(int requestId, Status2[] t) {
        if (requestId == view.retweetLoadId) {
            // The first retweet page replaces retweetList and ends the tab-1 refresh indicator.
            view.retweetList.clear();
            for (int i = 0; i < t.length; ++i) {
                Status2 comment = t[i];
                view.retweetList.add(comment);
            }

            view.adapter.notifyDataSetChanged();
            view.updateFreshIndicator(1);
            view.updateCounts();
        }
    }

    @Override
    public void onEvent523(int requestId, Status2[] t) {
        if (requestId == view.commentLoadId) {
            // Appends a retweet page. It uses the same 15-item last-page rule as onEvent520.
            for (int i = 0; i < t.length; ++i) {
                Status2 comment = t[i];
                view.retweetList.add(comment);
            }

            view.adapter.notifyDataSetChanged();
            view.footProgress.setVisibility(View.GONE);

            if (t.length < 15) {
            	view.footView.setVisibility(View.GONE);
            } else {
            	view.footText.setText(view.context.getString(R.string.see_more));
            }
        }
    }
    @Override
	public void onEvent769(int requestId, int code, String message) {
		// commentLoadIdResult is the same user request id that onEvent769 checks.
		if (view.commentLoadIdResult == requestId) {
			Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onEvent1025(int requestId, int code, String message) {
        // The 1025 and 1026 errors both match against retweetLoadIdResult.
        if (view.retweetLoadIdResult == requestId) {
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onEvent1026(int requestId, int code, String message) {
        if (view.retweetLoadIdResult == requestId) {
            Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent516(int requestId, Status2 result) {
        if (view.loadId == requestId) {
            view.showBlog(result);

            // Both lists are cleared so entries from an earlier load never mix with the new blog.
            view.retweetList.clear();
            view.commentList.clear();

            view.updateFreshIndicator(0);
            view.updateFreshIndicator(1);
            view.updateCounts();

            // Only the checked tab with a nonzero count is loaded. For example, with the comment
            // tab checked and getCommentCount() at 3, getComments is called for 15 items and its
            // id goes into retweetPage, which onEvent519 then matches. The footer stays hidden
            // until a page arrives.
            if (view.tabGroup.getCheckedId() == view.commentTab.getId() && view.getCommentCount() > 0) {
                view.setFreshVisibility(0);
        		view.footView.setVisibility(View.GONE);
                view.retweetPage = BlogApi.getInstance().getComments(view.blog.id, 15, null, null);
            } else if (view.tabGroup.getCheckedId() == view.retweetTab.getId() && view.getRetweetCount() > 0) {
                view.setFreshVisibility(1);
        		view.footView.setVisibility(View.GONE);
                view.retweetLoadId = BlogApi.getInstance().getRetweets(view.blog.id, 15, null, null);
            }
        } else if (view.rootLoadId == requestId) {
            // A reply matching rootLoadId is stored as rootBlog and only fills the root retweet
            // and comment count views.
            view.rootBlog = result;

            // refresh view
            view.retweetCommentLayout.setVisibility(View.VISIBLE);

            String repostCountStr = result.retweetCountText;
            // An empty count falls back to "0". The same string is also set as the view's tag.
            if (StringUtils.isEmpty(repostCountStr)) {
                repostCountStr = "0";
            }

            view.retweetCountView.setText(view.context.getString(R.string.root_retweet_count, repostCountStr));
            view.retweetCountView.setTag(repostCountStr);

            String commentStr = result.commentsCount;
            // Same "0" fallback and tag as for the retweet count.
            if (StringUtils.isEmpty(commentStr)) {
                commentStr = "0";
            }

            view.commentCountView.setText(view.context.getString(R.string.root_comment_count, commentStr));
            view.commentCountView.setTag(commentStr);
        }
    }
}
