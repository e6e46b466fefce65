/*
 * Builds a titled popup frame that hosts a FollowersNameSelect, and shows it so that its bottom
 * edge sits at a given y coordinate. The constructor inflates the frame, hides both title buttons,
 * inserts the selector as the frame's second child and initialises it with the account
 * credentials. show toggles: the first call opens the popup and a second call dismisses it. After
 * the popup opens, updatePosition resizes it to fill the visible area above y.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.wbhd.R;
import com.netease.wbhd.image.DisplayUtils;

public class FollowersPopup {
    LayoutInflater inflater;
    LinearLayout root;
    PopupWindow popup;
    TextView titleView, leftButton;
    private TextView rightButton;
    ResultCallback callback;
    private View anchorView;
    FollowersNameSelect followersSelect;
    Context context;
    String accountId, userId, token;
    FollowersNameSelect nameSelector;
    /**
     * Handed to the selector, so picks made in the list arrive through FollowerSelectCallback.
     */
    ResultCallback selectListener = new FollowerSelectCallback(this);

    public FollowersPopup(Context context2, String accountId2, String userId2, final String token2, ResultCallback callback2) {
        context = context2;
        callback = callback2;
        accountId = accountId2;
        userId = userId2;
        token = token2;
        inflater = LayoutInflater.from(context);
        root = (LinearLayout) inflater.inflate(R.layout.pop_havetitle_frame, null);
        leftButton = (TextView) root.findViewById(R.id.title_btn_left);
        // The back button starts hidden but already has its text and listener, so it only needs to
        // be made visible.
        leftButton.setVisibility(View.GONE);
        leftButton.setText(R.string.back);
        leftButton.setOnClickListener(new ComposeToggleClickListener(this));
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(R.string.send_message_to);
        rightButton = (TextView) root.findViewById(R.id.title_btn_right);
        rightButton.setVisibility(View.GONE);
        followersSelect = (FollowersNameSelect) inflater.inflate(R.layout.followers_names_select_lay, null);
        followersSelect.setSelectListener(selectListener);
        // Index 1 places the selector directly after the title bar in the frame.
        root.addView(followersSelect, 1);
        followersSelect.init(accountId2, userId2, token2, 1, null);
    }

    // fits the popup into the visible area above the given y
    public void updatePosition(int x, int y) {
        // Does nothing until show has set anchorView and created the popup.
        if (anchorView != null && popup != null) {
            Rect frame = new Rect();
            anchorView.getWindowVisibleDisplayFrame(frame);
            // The height is the space from the visible frame's top to y, minus a 20 px margin. For
            // example, frame.top 50 and y 600 give a height of 530, with the top edge placed at
            // 70.
            int height = (y - frame.top) - 20;
            popup.update(x, y - height, popup.getWidth(), height);
        }
    }

    public void show(View view, int x, int y) {
        // Calling show while the popup is open closes it instead of opening a second one.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        } else {
            anchorView = view;
            // The first size is 252 by 350 dip, converted to pixels; updatePosition replaces it
            // right after showing.
            int poptup_w = DisplayUtils.dipToPx(context, 252.0f);
            int poptup_h = DisplayUtils.dipToPx(context, 350.0f);
            popup = new PopupWindow(root, poptup_w, poptup_h);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setAnimationStyle(16973828);
            // y minus the height puts the popup's bottom edge at y.
            popup.showAtLocation(view, 0, x, y - poptup_h);
            updatePosition(x, y);
            // The dismiss listener is attached only after the popup is shown.
            popup.setOnDismissListener(new FollowersPopupDismissListener(this));
        }
    }

}
