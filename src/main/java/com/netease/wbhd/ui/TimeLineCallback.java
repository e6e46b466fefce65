/*
 * Routes BlogApi replies to the owning TimeLineCursorAdapter by their id. Each blog-array handler
 * passes the page to TimeLineCursorAdapter.loadBlogsFrom with a fixed flag: true keeps the cached
 * rows and false replaces them. Each (id, errno, errmsg) handler passes the error to
 * owner.showError. Both paths call BlogApi.removeListener for the owner's callback. The
 * string-array onEvent4865 is the exception: it stores a province and city and sends a location
 * page request itself. onEvent257 also sets owner.newCount from the page.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.R;

/**
 * Forwards BlogApi replies to one TimeLineCursorAdapter. Each handler ignores replies whose id differs
 * from owner.requestId, so a late answer to an earlier request cannot overwrite the current one.
 */
class TimeLineCallback extends com.netease.wbhd.api.MessageDispatcher {
    /**
     * The adapter whose requestId filters every reply, and whose fields the location handler and
     * onEvent257 write.
     */
    final TimeLineCursorAdapter owner;

    TimeLineCallback(TimeLineCursorAdapter adapter) {
        super();
        owner = adapter;
    }

    /**
     * With flag true, loadBlogs keeps the rows already cached for the owner, then saves this page
     * through SaveMicrolifeTask.
     */
    @Override
    public void onEvent258(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * With flag false, loadBlogs deletes the owner's cached rows for its type, queryKey and count
     * before saving, so this page replaces them.
     */
    @Override
    public void onEvent260(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent262(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * Every error reply ends in showError, which unregisters the callback from BlogApi and hands
     * errno and errmsg to onRequestFailed.
     */
    @Override
    public void onEvent4865(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    /**
     * Replaces the cache, as onEvent260 does.
     */
    @Override
    public void onEvent261(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    /**
     * A reply for an older request fails the id check, so nothing happens and the callback stays
     * registered.
     */
    @Override
    public void onEvent271(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent272(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent274(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent275(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent277(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent278(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent257(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    /**
     * This error overload shares its number with a blog-array handler above. Java picks between
     * them by argument types.
     */
    @Override
    public void onEvent258(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent260(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent261(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent262(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent266(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent267(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent268(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent269(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    /**
     * These are the error overloads for 1283 and 1285, matching the blog-array handlers further
     * down.
     */
    @Override
    public void onEvent1283(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent1285(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    /**
     * Keeps the cached rows, like onEvent258.
     */
    @Override
    public void onEvent265(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * Handles a location lookup. With at least two entries, the first becomes province and the
     * second city.
     */
    @Override
    public void onEvent4865(int id, String loc[]) {
        if (owner.requestId == id) {
            if (loc != null && loc.length >= 2) {
                owner.province = loc[0];
                owner.city = loc[1];

                // The subclass learns the new place before the page request goes out.
                owner.onLocationChanged(owner.province, owner.city);
                // The new id replaces requestId, so only the reply to this location page passes
                // the filter. The callback stays registered, since neither loadBlogs nor showError
                // ran.
                owner.requestId = com.netease.wbhd.api.BlogApi.getInstance().loadLocationPage(
                                      owner.province, owner.city, owner.district, null, null, 0);
            } else {
                // A null or short array is reported through showError, with the string resource's
                // text as the message.
                owner.showError(3145731, owner.context.getResources().getString(
                                    R.string.get_location_fail));
            }
        }
    }

    /**
     * Replaces the cache.
     */
    @Override
    public void onEvent264(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    /**
     * Keeps the cache.
     */
    @Override
    public void onEvent267(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * Besides the usual page load, this counts how many leading entries of the page are newer than
     * owner.latestTime.
     */
    @Override
    public void onEvent257(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId != id) {
            return;
        }
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }

        // Like the other handlers, newCount is recomputed only when the id matches.
        owner.newCount = 0;

        // A null page leaves newCount at 0.
        if (blogs != null)
            for (int i = blogs.length - 1; i >= 0; i--) {
                // The scan runs from the last entry back, skipping entries that are no newer than
                // latestTime.
                if (blogs[i].createdTime <= owner.latestTime) {
                    continue;
                }
                // The first newer entry found from the end sets the count to its index plus one.
                // For times 50, 40, 30 with latestTime 35, the scan skips 30, stops at 40 and
                // gives 2. If all entries are newer, the count is the page length.
                owner.newCount = i + 1;
                break;
            }
    }

    @Override
    public void onEvent269(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * Replaces the cache.
     */
    @Override
    public void onEvent266(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent268(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent272(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    @Override
    public void onEvent271(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent275(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * This error reply ends the request like the others.
     */
    @Override
    public void onEvent264(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent274(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    /**
     * Keeps the cache.
     */
    @Override
    public void onEvent278(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    @Override
    public void onEvent265(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    /**
     * Errors for the 2049 and 2050 requests also end the request through showError.
     */
    @Override
    public void onEvent2049(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent2050(int id, int errno, String errmsg) {
        if (owner.requestId == id) {
            owner.showError(errno, errmsg);
        }
    }

    @Override
    public void onEvent277(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent1283(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent1285(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }

    @Override
    public void onEvent2050(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, true, blogs);
        }
    }

    /**
     * Replaces the cache, as the other false-flag handlers do.
     */
    @Override
    public void onEvent2049(int id, com.netease.model.Status2 blogs[]) {
        if (owner.requestId == id) {
            TimeLineCursorAdapter.loadBlogsFrom(owner, false, blogs);
        }
    }
}
