/*
 * Shows the messages of one session as chat bubbles, newest stored item last on screen because
 * getItem reverses positions. Messages from the current user sit on the right with their own
 * avatar view and background; the others sit on the left. In a special session, the other side's
 * text moves into a separate view, is cut at a mail-link prefix and gets a clickable "see mail"
 * span. A selected state shows the failure prompt and a clickable footer. notifyDataSetChanged
 * also shows or hides the session layout's delete button.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.frame.util.ListDataAdapter;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.widget.ClickFilter;
import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.RichLinkMovementMethod;
import com.netease.wbhd.widget.RichTextView;

public class MessageSessionAdapter extends ListDataAdapter {
    private Context context;
    private LayoutInflater inflater;
    final MessageSessionLayout sessionLayout;

    public MessageSessionAdapter(MessageSessionLayout wdinst, Context context2) {
        sessionLayout = wdinst;
        context = context2;
        inflater = LayoutInflater.from(context2);
    }

    // items are shown in reverse order
    @Override
    public SessionState getItem(int position) {
        // Reverses positions: with 5 stored items, position 0 reads index 4 and position 1 reads
        // index 3.
        return (SessionState) super.getItem((getCount() - position) - 1);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        ItemViewHolder itemholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_session_item, null);
            itemholder = new ItemViewHolder(this);
            itemholder.root = (RelativeLayout) convertView.findViewById(R.id.message_lay);
            itemholder.title = (TextView) convertView.findViewById(R.id.time);
            itemholder.avatar = (ProfileImageView) convertView.findViewById(R.id.ImageProfile);
            itemholder.repostAvatar = (ProfileImageView) convertView.findViewById(R.id.ImageProfile_mine);
            itemholder.content = (RichTextView) convertView.findViewById(R.id.tvMessage);
            // Span clicks go through ClickFilter for the session layout, which is also set as the
            // text view's secondary view.
            itemholder.content.setSpanClickListener(ClickFilter.forView(sessionLayout));
            itemholder.content.setSecondaryView(sessionLayout);
            itemholder.time = (TextView) convertView.findViewById(R.id.tvMessage_mail);
            itemholder.source = (TextView) convertView.findViewById(R.id.send_fail_prompt);
            itemholder.footer = (TextView) convertView.findViewById(R.id.send_fail_click);
            convertView.setTag(itemholder);
        } else {
            itemholder = (ItemViewHolder) convertView.getTag();
        }
        SessionState state = getItem(index);
        if (state != null) {
            itemholder.title.setText(StringUtils.formatTime(context, Long.valueOf(state.item.createdTime)));
            // The content is made visible and the time view hidden on each bind, because a
            // recycled special-session row may have swapped them.
            itemholder.content.setVisibility(View.VISIBLE);
            itemholder.content.setText(state.item.text);
            itemholder.time.setVisibility(View.GONE);
            ProfileImageView profileView;
            // The sender counts as the current user if BlogApi matches it by id, name or screen
            // name.
            if (BlogApi.getInstance().isCurrentUser(state.item.sender.id, state.item.sender.name, state.item.sender.screenName)) {
                profileView = itemholder.repostAvatar;
                itemholder.repostAvatar.setVisibility(View.VISIBLE);
                itemholder.avatar.setVisibility(View.GONE);
                itemholder.root.setBackgroundResource(R.drawable.message_my);
                // The cast requires the row's parent to be a LinearLayout; if it has no params
                // yet, new match-parent params are created.
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) itemholder.root.getLayoutParams();
                if (lp == null) {
                    lp = new android.widget.LinearLayout.LayoutParams(-1, -1);
                    Logger.log("MessageSessionLayout", "No paramss");
                }
                // Gravity is set on both branches, so a recycled row never keeps the side of its
                // previous message.
                lp.gravity = Gravity.RIGHT;
                itemholder.root.setLayoutParams(lp);
                itemholder.title.setGravity(Gravity.RIGHT);
                itemholder.repostAvatar.setOnClickListener(sessionLayout.selfInfoClickListener);
            } else {
                if (sessionLayout.isSpecialSession) {
                    itemholder.time.setVisibility(View.VISIBLE);
                    itemholder.time.setMovementMethod(RichLinkMovementMethod.getInstance());
                    itemholder.time.setFocusable(false);
                    itemholder.time.setClickable(false);
                    itemholder.time.setLongClickable(false);
                    // Example: text "Hi" without the prefix becomes "Hi [ label ]", and the link
                    // span covers " [ label ]" from offset 2 to the end.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(state.item.text);
                    int index2 = state.item.text.indexOf("http://email.163.com");
                    if (index2 != -1) {
                        // The prefix and everything after it are cut before the link label is
                        // appended.
                        ssb.delete(index2, ssb.length());
                    }
                    index2 = ssb.length();
                    ssb.append(" [ ");
                    ssb.append(sessionLayout.getResources().getString(R.string.click_see_mail));
                    ssb.append(" ]");
                    ssb.setSpan(new RichTextLinkSpan(sessionLayout), index2,
                            ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemholder.time.setText(ssb);
                    // In a special session the text appears only in the time view, with focus and
                    // clicks turned off so that the span handles taps.
                    itemholder.content.setVisibility(View.GONE);
                }
                profileView = itemholder.avatar;
                itemholder.avatar.setVisibility(View.VISIBLE);
                itemholder.repostAvatar.setVisibility(View.GONE);
                itemholder.root.setBackgroundResource(R.drawable.message_other);
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) itemholder.root.getLayoutParams();
                if (lp == null) {
                    Logger.log("MessageSessionLayout", "No paramss");
                    lp = new android.widget.LinearLayout.LayoutParams(-1, -1);
                }
                lp.gravity = Gravity.LEFT;
                itemholder.root.setLayoutParams(lp);
                itemholder.title.setGravity(Gravity.LEFT);
                itemholder.avatar.setOnClickListener(sessionLayout.profileClickListener);
            }
            if (state.item.sender.hasSysTags()) {
                profileView.setFrameResource(R.drawable.talent);
            } else {
                profileView.setFrameResource(0);
            }
            // A fresh key per bind lets the load callback tell whether this view has since been
            // reused.
            StringBuilder avatarkey = new StringBuilder();
            profileView.setTag(avatarkey);
            ImageManager.getInstance(context).loadProfile(avatarkey,
                    state.item.sender.profileImageUrl,
                    new SessionAvatarLoadCallback(this, profileView));
            // The footer carries the state as its tag, so its click listener can act on that
            // message.
            if (state.selected) {
                itemholder.footer.setVisibility(View.VISIBLE);
                itemholder.source.setVisibility(View.VISIBLE);
                itemholder.footer.setTag(state);
                itemholder.footer.getPaint().setFlags(8);
                itemholder.footer.getPaint().setAntiAlias(true);
                itemholder.footer.setOnClickListener(new MessageClickListener(this));
            } else {
                itemholder.footer.setVisibility(View.GONE);
                itemholder.source.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The button follows the session layout's messageAdapter count rather than this adapter's
        // own count.
        if (sessionLayout.messageAdapter.getCount() == 0) {
            sessionLayout.deleteSessionButton.setVisibility(View.GONE);
            return;
        }
        sessionLayout.deleteSessionButton.setVisibility(View.VISIBLE);
    }
}
