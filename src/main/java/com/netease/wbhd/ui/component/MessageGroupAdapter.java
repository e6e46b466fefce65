/*
 * Renders one row per Conversation, using its latest message. The name shown is the other
 * participant, found from the current user's id. Beside it go the total message count, an unread
 * badge, a formatted time and the message text. The text is cut off at a fixed mail-link prefix
 * when that prefix appears in it. The avatar loads asynchronously through AvatarImageListener.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.frame.util.ListDataAdapter;
import com.netease.model.Conversation;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.widget.ProfileImageView;

public class MessageGroupAdapter extends ListDataAdapter {

    private Context context;
    private LayoutInflater inflater;
    final MessageGroupLayout layout;

    public MessageGroupAdapter(MessageGroupLayout layout2, Context context2) {
        layout = layout2;
        context = context2;
        inflater = LayoutInflater.from(context2);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Field names differ from the view ids: contentView holds the count, sourceView the
            // unread badge and countView the message text.
            convertView = inflater.inflate(R.layout.message_group_item, null);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView.findViewById(R.id.counts);
            holder.sourceView = (TextView) convertView.findViewById(R.id.news);
            holder.avatarView = (ProfileImageView) convertView.findViewById(R.id.ImageProfile);
            holder.countView = (TextView) convertView.findViewById(R.id.tvMessage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation conversation = (Conversation) getItem(index);
        // A row whose conversation or latest message is null keeps the content of the row this
        // view showed before.
        if (conversation != null && conversation.latestMessage != null) {
            // the other participant of the conversation
            User user = conversation.latestMessage.getPeerFor(BlogApi.getInstance().getCurrentUser().id);
            holder.nameView.setText(user == null ? null : user.name);
            // totalCount is formatted into the counts_message string resource.
            holder.contentView.setText(context.getString(R.string.counts_message, conversation.totalCount));
            // The badge is hidden when the unread count is empty or exactly "0"; any other string
            // is shown as is.
            if (StringUtils.isEmpty(conversation.unreadCount) || conversation.unreadCount.equals("0")) {
                holder.sourceView.setVisibility(View.GONE);
            } else {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(conversation.unreadCount);
            }
            String date = conversation.latestMessage.createdAt;
            // The createdAt string is parsed to a time value, then formatted relative to the
            // context for display.
            long time = StringUtils.parseTime(date);
            holder.timeView.setText(StringUtils.formatTime(context, Long.valueOf(time)));
            String content0 = conversation.latestMessage.text;
            String str = conversation.latestMessage.text;
            // Everything from the first occurrence of the prefix onward is dropped; for example
            // "Hi " followed by the prefix and a path shows as "Hi ".
            int indexOf = conversation.latestMessage.text.indexOf("http://email.163.com");
            if (indexOf != -1) {
                str = content0.substring(0, indexOf);
            }
            holder.countView.setText(str);
            if (user != null && user.hasSysTags()) {
                holder.avatarView.setFrameResource(R.drawable.talent);
            } else {
                holder.avatarView.setFrameResource(0);
            }
            // A null key is passed, so this listener does not check for row reuse the way
            // ImageLoadCallback does.
            ImageManager.getInstance(context).loadProfile(null, user == null ? null : user.profileImageUrl,
                    new AvatarImageListener(this, holder));
        }
        return convertView;
    }
}
