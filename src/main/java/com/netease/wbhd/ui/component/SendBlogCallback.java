/*
 * Receives results from MessageDispatcher for SendBlogLayout and updates its state. Most handlers
 * compare the incoming id with the one the layout saved when it started the call (requestId,
 * topicSearchId, atSearchId, nearbySearchId) and ignore anything else; successful search handlers
 * then set the id to -1 so later results for that call are dropped. Errors go to handleError,
 * search results install new adapters on the shared drop-down list, and a successful post deletes
 * the draft, clears the editor and hides the layout through its callback.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.Place;
import com.netease.model.Status2;
import com.netease.model.TextTag;
import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.WeiboStore;

class SendBlogCallback extends MessageDispatcher {

    final SendBlogLayout layout;

    SendBlogCallback(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onEvent518(int actionType, int errorCode, String msg) {
        // Errors of this kind are reported for any request, with no id check.
        layout.handleError(errorCode, msg);
    }

    @Override
    public void onEvent513(int actionType, int errorCode, String msg) {
        if (layout.requestId == actionType) {
            layout.handleError(errorCode, msg);
        }
    }

    @Override
    public void onEvent521(int actionType, int errorCode, String msg) {
        if (layout.requestId == actionType) {
            layout.handleError(errorCode, msg);
        }
    }

    @Override
    public void onEvent515(int actionType, int errorCode, String msg) {
        if (layout.requestId == actionType) {
            layout.handleError(errorCode, msg);
        }
    }

    @Override
    public void onEvent4105(int actionType, int errorCode, String msg) {
        if (layout.topicSearchId == actionType) {
            // The id is cleared so a late result for this search is dropped too, and the topic
            // popup closes.
            layout.topicSearchId = -1;
            layout.handleError(errorCode, msg);
            if (layout.topicPopup != null) {
                layout.topicPopup.dismiss();
            }
        }
    }

    @Override
    public void onEvent774(int actionType, int errorCode, String msg) {
        // A failed mention search reports the error and closes the mention popup.
        if (layout.atSearchId == actionType) {
            layout.handleError(errorCode, msg);
            if (layout.atPopup != null) {
                layout.atPopup.dismiss();
            }
        }
    }

    @Override
    public void onEvent4865(int actionType, int errorCode, String msg) {
        // Both location error handlers send message 1 to locationListener; a nearby result sends
        // message 2.
        layout.locationListener.sendEmptyMessage(1);
    }

    @Override
    public void onEvent4101(int actionType, int errorCode, String msg) {
        layout.locationListener.sendEmptyMessage(1);
    }

    @Override
    public void onIndexChanged(int index, int lastStatus, int check) {
        layout.showSending(lastStatus, check);
    }

    @Override
    public void onEvent4101(int searchId, Place[] places) {
        // Only the result of the current nearby search is accepted. The id is then
        // cleared, so only the first result is used.
        if (layout.nearbySearchId == searchId) {
            layout.nearbySearchId = -1;
            layout.poiResults = places;
            // The adapter is rebuilt from the new places before message 2 is sent, so the handler
            // reads the new one.
            layout.poiProvider = new LocationSearchAdapter(layout.activity, layout.poiResults);
            layout.locationListener.sendEmptyMessage(2);
        }
    }

    @Override
    public void onEvent4105(int searchId, TextTag[] locations) {
        if (layout.topicSearchId == searchId) {
            layout.topicSearchId = -1;
            // A null result keeps the earlier adapter and list setup.
            if (locations != null) {
                layout.topicSearchHandler = new MentionAdapter(layout, layout.activity,
                        R.layout.pop_item_writeblog, locations);
                // The shared drop-down list switches to topic rows, with a matching click
                // listener, and drops its header.
                layout.dropDownList.setAdapter(layout.topicSearchHandler);
                layout.dropDownList.setOnItemClickListener(new TopicItemClickListener(this));
                if (layout.listHeader != null) {
                    layout.dropDownList.removeHeaderView(layout.listHeader);
                }
            }
        }
    }

    @Override
    public void onEvent774(int searchId, String[] mentions) {
        if (layout.atSearchId == searchId) {
            layout.atSearchId = -1;
            if (mentions != null) {
                // Same steps as the topic result, with a pinyin-aware adapter for mention names.
                layout.atSearchHandler = new PinyinSuggestAdapter(layout, layout.activity,
                        R.layout.pop_item_writeblog, mentions);
                layout.dropDownList.setAdapter(layout.atSearchHandler);
                layout.dropDownList.setOnItemClickListener(new MentionItemClickListener(this));
                if (layout.listHeader != null) {
                    layout.dropDownList.removeHeaderView(layout.listHeader);
                }
            }
        }
    }

    @Override
    public void onEvent513(int id, Status2 status2) {
        if (layout.requestId == id) {
            DraftManager.getInstance(layout.context).deleteDraft();
            ToastUtil.showToast(layout.activity, R.string.statuses_published);
            // When an address with both coordinates was attached, it's saved to WeiboStore before
            // every address field is cleared.
            if (layout.addressId != null && layout.latitude != null && layout.longitude != null) {
                WeiboStore.saveLocation(layout.activity, layout.addressName, layout.addressExtra,
                        layout.addressId, layout.latitude, layout.longitude);
            }
            layout.addressName = null;
            layout.latitude = null;
            layout.longitude = null;
            layout.addressId = null;
            layout.addressExtra = null;
            layout.restoreSendButton();
            // clear up the editor and image preview
            layout.editor.setText("");
            // Clearing path and suffix before loadSelectedImage makes the reload remove the
            // preview.
            layout.imagePath = null;
            layout.suffix = null;
            layout.loadSelectedImage();
            if (layout.callback != null) {
                layout.callback.onHide();
            }
        }
    }

    @Override
    public void onEvent4865(int searchId, String[] location) {
        // Any result arriving while addressSearchId is set is taken, whatever its searchId;
        // clearing the id drops later ones.
        if (layout.addressSearchId != -1) {
            layout.addressSearchId = -1;
            if (location != null && location.length >= 2) {
                // location[0] and location[1] are parsed as latitude and longitude, then the
                // nearby search runs with the saved keyword; Double.valueOf throws on a
                // non-numeric string.
                layout.currentLatitude = Double.valueOf(location[0]);
                layout.currentLongitude = Double.valueOf(location[1]);
                layout.searchNearby(layout.searchKeyword);
            }
        }
    }

    @Override
    public void onEvent521(int id, Status2 status2) {
        if (layout.requestId == id) {
            // Comment and retweet success only toast, restore the send button and hide; the
            // editor, image and draft are left as they are.
            ToastUtil.showToast(layout.activity, R.string.comment_published);
            layout.restoreSendButton();
            if (layout.callback != null) {
                layout.callback.onHide();
            }
        }
    }

    @Override
    public void onEvent515(int id, Status2 status2) {
        if (layout.requestId == id) {
            ToastUtil.showToast(layout.activity, R.string.retweet_published);
            layout.restoreSendButton();
            if (layout.callback != null) {
                layout.callback.onHide();
            }
        }
    }

    @Override
    public void onEvent518(int state, String suff) {
        // Stores the returned suffix and calls showSending again with -1 for both values.
        layout.suffix = suff;
        layout.showSending(-1, -1);
    }
}
