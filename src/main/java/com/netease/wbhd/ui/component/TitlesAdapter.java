/*
 * Adapter for the titles list. The constructor appends seven fixed page entries in display order.
 * getView renders each entry as a check box carrying its icon and title, plus an unread badge.
 * Rows are recycled through a TitleViewHolder kept as the view tag. The badge is recomputed from
 * the item's count and tag each time a row is bound.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.model.User;
import com.netease.frame.util.ListDataAdapter;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.SearchLayout;
import com.netease.wbhd.ui.TimeLineLayout;
import com.netease.wbhd.ui.UserInfoView;

class TitlesAdapter extends ListDataAdapter
{
    public TitlesAdapter(final TitlesComponent component, final Context context)
    {
        this.component = component;
        // The order of the appends sets the positions, with home at 0 and search at 6. The tag
        // strings are what getView matches to give home its special badge.
        append(new TitleItem(component, "home", R.drawable.titles_home_selector, R.string.first_page,
                R.layout.time_line_layout, TimeLineLayout.allArgs(), false));
        append(new TitleItem(component, "atme", R.drawable.titles_atme_selector, R.string.ATME,
                R.layout.time_line_layout, TimeLineLayout.nearbyArgs(), false));
        append(new TitleItem(component, "comment", R.drawable.titles_comment_selector, R.string.comment,
                R.layout.comment_layout, null, false));
        append(new TitleItem(component, "message", R.drawable.titles_message_selector, R.string.mymessage,
                R.layout.message_group, null, false));
        append(new TitleItem(component, "microLife", R.drawable.titles_microlife_selector, R.string.microlife,
                R.layout.view_microlife, null, false));

        // The profile entry's arguments are read from the current user, so a user must be present
        // when the adapter is built; a null user throws here.
        User user = BlogApi.getInstance().getCurrentUser();
        append(new TitleItem(component, "myinfo", R.drawable.titles_myinfo_selector, R.string.myinfo,
                R.layout.hd_user_info_detail, UserInfoView.buildArgs(user.name, user.id, user.screenName), false));
        // 搜索
        append(new TitleItem(component, "search", R.drawable.titles_search_selector, R.string.search,
                R.layout.search, SearchLayout.createArguments(null, SearchLayout.SHOW_TOPIC_MODE,
                SearchLayout.SEARCH_BLOG), true));

    }

    final TitlesComponent component;

    @Override
    public View getView(final int position, final View convertView1, final ViewGroup parent)
    {
        // The parameter is copied to a local so that a new row can be assigned when none is
        // recycled.
        View convertView = convertView1;
        TitleViewHolder holder;
        if (convertView == null)
        {
            // A new row's holder is stored as its tag, so recycled rows skip the findViewById
            // lookups below.
            convertView = component.inflater.inflate(R.layout.titles_item, null);
            holder = new TitleViewHolder(this);
            holder.count = (TextView) convertView.findViewById(R.id.new_count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.prompt);
            convertView.setTag(holder);
        }
        else
            holder = (TitleViewHolder) convertView.getTag();
        TitleItem item = (TitleItem) getItem(position);
        // A count above zero shows the badge. Home shows a plain new marker with no number. Other
        // entries show the count, capped so that 150 shows as "99+" and 42 as "42".
        if (item.count > 0)
        {
            holder.count.setVisibility(View.VISIBLE);
            if (item.tag.equals("home"))
            {
                holder.count.setBackgroundResource(R.drawable.notify_new);
                holder.count.setText("");
            }
            else
            {
                holder.count.setBackgroundResource(R.drawable.notify_counts_back);
                String str = item.count > 99 ? "99+" : String.valueOf(item.count);
                holder.count.setText(str);
            }
        }
        else
        {
            // A count of zero or less hides the badge, which a recycled row could otherwise still
            // show from an earlier item.
            holder.count.setVisibility(View.GONE);
        }
        // The icon, title and checked state are set on every bind so a recycled row never keeps
        // another item's values.
        holder.checkBox.setButtonDrawable(item.icon);
        holder.checkBox.setText(item.title);
        holder.checkBox.setChecked(item.checked);
        return convertView;

    }

}
