/*
 * Handles taps on the Viewmicrolife list. A tap on the footer view loads more. A tap on a user row
 * opens that user's detail layout from this page, with arguments built from the row's name, id and
 * screen name. A tap on a null item does nothing.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AdapterView;

import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class ViewMicrolifeItemClickListener implements AdapterView.OnItemClickListener {
    final Viewmicrolife viewMicrolife;

    ViewMicrolifeItemClickListener(Viewmicrolife viewmicrolife) {
        this.viewMicrolife = viewmicrolife;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The footer check comes first, so a footer tap never reaches getItem.
        if (viewMicrolife.footer.equals(view)) {
            viewMicrolife.loadMore();
            return;
        }
        User user;
        String userName;
        String userId;
        String userScreenName;
        if (Viewmicrolife.talentMode) {
            if (viewMicrolife.adapter != null) {
                user = (User) viewMicrolife.adapter.getItem(position);
                if (user != null) {
                    userName = user.name;
                    userId = user.id;
                    userScreenName = user.screenName;
                    // openView receives this page as the opener, the detail layout id and the
                    // arguments from buildArgs.
                    MainActivity.getInstance().openView(viewMicrolife, R.layout.hd_user_info_detail, UserInfoView.buildArgs(userName, userId, userScreenName));
                }
            }
        } else if (viewMicrolife.adapter != null) {
            user = (User) viewMicrolife.adapter.getItem(position);
            if (user != null) {
                userName = user.name;
                userId = user.id;
                userScreenName = user.screenName;
                MainActivity.getInstance().openView(viewMicrolife, R.layout.hd_user_info_detail, UserInfoView.buildArgs(userName, userId, userScreenName));
            }
        }
    }
}
