/*
 * Applies API replies to a Viewmicrolife page with a like tab and a talent tab. A page reply is
 * used only when its id equals the pending like or talent id, which is then reset to -1. If that
 * tab is no longer checked, the data is dropped. Used pages are appended to the shared adapter,
 * and failures show the error in a short toast; both paths end with onLoadDone. A user reply for
 * pendingRequestId opens the group dialog or warns that the user is blocking. Failures of the two
 * user events go to onRequestFailed.
 */
package com.netease.wbhd.ui;

import android.widget.Toast;

import com.netease.common.log.Logger;
import com.netease.model.User;
import com.netease.model.UserCursorPage;
import com.netease.wbhd.R;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.api.MessageDispatcher;

class ViewMicrolifeApiCallback extends MessageDispatcher {
    final Viewmicrolife viewMicrolife;

    ViewMicrolifeApiCallback(Viewmicrolife viewmicrolife) {
        this.viewMicrolife = viewmicrolife;
    }

    public void onEvent772(int requestId, User[] likeusers) {
        // The tab is checked before the id, so a reply arriving after a tab switch clears
        // likeRequestId even when the ids differ.
        if (viewMicrolife.tabGroup.getCheckedRadioButtonId() != viewMicrolife.likeTab.getId()) {
            viewMicrolife.likeRequestId = -1;
        } else if (viewMicrolife.likeRequestId == requestId) {
            viewMicrolife.likeRequestId = -1;
            if (likeusers == null || likeusers.length == 0) {
                // Toast duration 0 is Toast.LENGTH_SHORT. A null or empty page appends nothing,
                // but onLoadDone still runs.
                Toast.makeText(viewMicrolife.context, R.string.no_more_suggestion, 0).show();
            } else {
                viewMicrolife.adapter.appendArray(likeusers);
            }
            viewMicrolife.onLoadDone();
        }
    }

    public void onEvent772(int requestId, int errorCode, String error) {
        if (viewMicrolife.likeRequestId == requestId) {
            viewMicrolife.likeRequestId = -1;
            Toast.makeText(viewMicrolife.context, error, 0).show();
            viewMicrolife.onLoadDone();
        }
    }

    public void onEvent773(int requestId, int errorCode, String error) {
        if (viewMicrolife.talentRequestId == requestId) {
            viewMicrolife.talentRequestId = -1;
            Toast.makeText(viewMicrolife.context, error, 0).show();
            viewMicrolife.onLoadDone();
        }
    }

    public void onEvent773(int requestId, UserCursorPage page) {
        // Unlike the like reply, the id is compared first, so a reply with another id leaves
        // talentRequestId untouched.
        if (viewMicrolife.talentRequestId != requestId) {
            return;
        }
        if (viewMicrolife.tabGroup.getCheckedRadioButtonId() != viewMicrolife.talentTab.getId()) {
            viewMicrolife.talentRequestId = -1;
            return;
        }
        viewMicrolife.talentRequestId = -1;
        viewMicrolife.adapter.appendArray(page.users);
        // The previous cursor becomes talentOffset and the next one talentPage; both are logged
        // together below.
        viewMicrolife.talentOffset = Integer.valueOf(page.previousCursor);
        viewMicrolife.talentPage = Integer.valueOf(page.nextCursor);
        Logger.debug("ViewMicrolife", "talentCursor_pre:" + viewMicrolife.talentOffset + "|talentCursor_next:" + viewMicrolife.talentPage);
        viewMicrolife.onLoadDone();
    }

    public void onEvent1025(int requestId, User user) {
        // A reply with any other id is ignored, and pendingRequestId is not reset in either case.
        if (viewMicrolife.pendingRequestId == requestId) {
            if (user.blocking) {
                // The blacklist message is formatted with the user's name.
                Toast.makeText(viewMicrolife.context, String.format(viewMicrolife.context.getResources().getString(R.string.follwed_in_blacklist), new Object[]{user.name}), 0).show();
            } else {
                GroupDialog.getInstance().show2(viewMicrolife.context, user, false);
            }
        }
    }

    /**
     * This user reply is received but has no effect.
     */
    public void onEvent1026(int requestId, User user) {
    }

    @Override
    public void onEvent1025(int requestId, int errorCode, String errorMessage) {
        viewMicrolife.onRequestFailed(requestId, errorMessage);
    }

    @Override
    public void onEvent1026(int requestId, int errorCode, String errorMessage) {
        viewMicrolife.onRequestFailed(requestId, errorMessage);
    }
}
