/*
 * Backs a follower-name picker: it holds UserBrief items, caches a pinyin spelling and initials
 * for each name, and filters the list by a typed query. search runs matchQuery on every name,
 * which tries a plain substring, then a syllable-aligned spelling match (indexOfMatch), then the
 * initials. Each hit becomes a SearchMatch carrying a highlight range. The hits are sorted by
 * where the match starts, and getItem, getCount and getView then read the filtered list instead of
 * the full one. A null filteredItems means the list is unfiltered.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.frame.util.ListDataAdapter;
import com.netease.model.UserBrief;
import com.netease.wbhd.R;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.widget.ProfileImageView;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FollowersNameAdapter extends ListDataAdapter {
    /**
     * Name to '|'-separated spelling, filled by cachePinyin and keyed by the name string, so users
     * who share a name share one entry.
     */
    private Map pinyinMap;
    /**
     * Name to initials string, filled alongside pinyinMap.
     */
    private Map initialsMap;
    private LayoutInflater inflater;
    /**
     * One list reused by every search; it is cleared at the start of each search.
     */
    private List matches;
    /**
     * Null shows all items; when non-null it is the same list object as matches.
     */
    private List filteredItems;
    final FollowersNameSelect select;
    Context context;

    public FollowersNameAdapter(FollowersNameSelect select, Context context) {
        pinyinMap = new Hashtable();
        initialsMap = new Hashtable();
        matches = new LinkedList();
        this.select = select;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Returns true on a match and writes the highlight range as [start, end) into hightBegin.
     * Empty strings, a null array or an array shorter than 2 give false.
     */
    private boolean matchQuery(String str, String query, int[] hightBegin) {
        boolean result = false;
        if (!StringUtils.isEmpty(str) && !StringUtils.isEmpty(query) && hightBegin != null && hightBegin.length >= 2) {
            // The direct match is case-sensitive and uses character offsets in the name itself.
            int pos = str.indexOf(query);
            if (pos >= 0) {
                result = true;
                hightBegin[0] = pos;
                hightBegin[1] = pos + query.length();
            } else {
                String spell = (String) pinyinMap.get(str);
                String initials = (String) initialsMap.get(str);
                // Only the spelling and initials are compared against the lowercased query; the
                // direct match above used the query as typed.
                String lowerQuery = query.toLowerCase();
                if (indexOfMatch(spell, lowerQuery, hightBegin) >= 0) {
                    result = true;
                } else if (initials != null && initials.contains(lowerQuery)) {
                    result = true;
                    // Example: with initials "zs" and query "zs", the range is [0, 2). The end is
                    // the start plus the query length.
                    hightBegin[0] = initials.indexOf(lowerQuery);
                    hightBegin[1] = hightBegin[0] + query.length();
                }
            }
        }
        return result;
    }

    // matches the query against a '|'-separated spelling, starting only at syllable boundaries
    private int indexOfMatch(String s, String query, int[] hightBegin) {
        // Scans the spelling for a run that starts at the first letter of a syllable, skips any
        // '|' it meets inside the run, and returns that start offset or -1. The range it writes
        // counts syllables, not letters. For "zhang|san", query "san" matches at offset 6 with
        // range [1, 2), and query "zhangs" matches at 0 with range [0, 2). Query "zs" fails,
        // because 'h' follows 'z'.
        boolean isFirst = true;
        int pattern_length = 0;
        int result = -1;
        if (!StringUtils.isEmpty(s) && !StringUtils.isEmpty(query)) {
            int len = s.length();
            pattern_length = query.length();
            if (hightBegin != null) {
                // The range is zeroed first, because hightBegin[0] is then built up by counting
                // separators from the left.
                hightBegin[0] = 0;
                hightBegin[1] = 0;
            }
            char patternChar0 = query.charAt(0);
            for (int start = 0; start < len; start++) {
                char ch = s.charAt(start);
                if (ch == '|') {
                    if (hightBegin != null) {
                        // Counts the separators passed so far, which gives the index of the
                        // syllable where a match would begin.
                        hightBegin[0]++;
                    }
                    isFirst = true;
                } else {
                    // A match may begin only at the first letter of a syllable, so "ang" never
                    // matches inside "zhang".
                    if (ch == patternChar0 && isFirst) {
                        if (hightBegin != null) {
                            // The end starts one syllable past the start; each separator crossed
                            // while matching adds one more.
                            hightBegin[1] = hightBegin[0] + 1;
                        }
                        boolean match = false;
                        int i = 0;
                        int si = start;
                        while (i < pattern_length && si < len) {
                            char next = s.charAt(si++);
                            if (next == '|' && hightBegin != null) {
                                hightBegin[1]++;
                            }
                            // Runs of separators inside the candidate are skipped, so a query can
                            // run across syllables without typing the '|'.
                            while (next == '|' && si < len) {
                                next = s.charAt(si++);
                                if (next == '|' && hightBegin != null) {
                                    hightBegin[1]++;
                                }
                            }
                            if (next == query.charAt(i)) {
                                i++;
                                match = true;
                            } else {
                                match = false;
                                break;
                            }

                        }
                        // Every query character must be consumed; reaching the end of the spelling
                        // first leaves i short and counts as no match.
                        if (match && i == pattern_length) {
                            result = start;
                            return result;
                        }
                    }
                    isFirst = false;
                }
            }
            // With no match the range goes back to zero, so the caller sees an empty range.
            if (hightBegin != null) {
                hightBegin[0] = 0;
                hightBegin[1] = 0;
            }
        }
        return result;
    }

    private void cachePinyin(String str) {
        if (!StringUtils.isEmpty(str)) {
            String[] spell_init = PinyinHelper.getInstance().toPinyins(str);
            // The result is cached only when toPinyins returns exactly two non-empty parts: the
            // spelling first, then the initials.
            if (spell_init.length != 2 || StringUtils.isEmpty(spell_init[0]) || StringUtils.isEmpty(spell_init[1])) {
                // do nothing
            }else{
                pinyinMap.put(str, spell_init[0]);
                initialsMap.put(str, spell_init[1]);
            }
        }
    }

    @Override
    public UserBrief getItem(int position) {
        // When the list is filtered, positions index the sorted matches; out-of-range positions
        // give null.
        if (filteredItems == null) {
            return (UserBrief) super.getItem(position);
        }
        UserBrief userBrief = null;
        if (position >= 0 && position < filteredItems.size()) {
            SearchMatch match = (SearchMatch) filteredItems.get(position);
            userBrief = match.item;
        }
        return userBrief;
    }

    @Override
    public void clear() {
        // Clears the spelling caches and the matches as well. Because filteredItems aliases
        // matches, a filtered list then reports a count of zero until the next search.
        super.clear();
        pinyinMap.clear();
        initialsMap.clear();
        matches.clear();
    }

    public void search(String query) {
        matches.clear();
        // When selectType is 2 the search does nothing beyond clearing matches, and no change
        // notification is sent.
        if (select.selectType != 2) {
            if (!StringUtils.isEmpty(query)) {
                if (query != null && query.length() > 0) {
                    LinkedList items = getItems();
                    int cnt = items.size();
                    for (int i = 0; i < cnt; i++) {
                        UserBrief item = (UserBrief) items.get(i);
                        int hightBegin[] = new int[2];//0:startpos; 1:endpos
                        if (true == matchQuery(item.name, query, hightBegin)) {
                            // A match with an empty range is dropped, so only hits that can be
                            // highlighted appear.
                            if (hightBegin[1] > hightBegin[0]) {
                                SearchMatch roster = new SearchMatch(this, item,
                                        hightBegin[0], hightBegin[1]);
                                matches.add(roster);
                            }
                        }
                    }

                }
                // Sorts by match start ascending, so names that match earlier come first;
                // Collections.sort is stable, so ties keep their list order.
                Collections.sort(matches);
                // An empty query falls to the else branch and restores the full list.
                filteredItems = matches;
            } else {
                filteredItems = null;
            }
            notifyDataSetChanged();
        }
    }

    public void setItems(UserBrief[] items) {
        if (items != null) {
            // Appends to the existing items, then caches spellings for the new names so a later
            // search can use them.
            super.appendArray(items);
            for (int i = 0; i < items.length; i++) {
                cachePinyin(items[i].name);
            }
        }
    }

    @Override
    public void appendArray(Object[] items) {
        // Routes every append through setItems so that names get cached; the array must be a
        // UserBrief[] or the cast fails.
        setItems((UserBrief[]) items);
    }

    @Override
    public int getCount() {
        return filteredItems == null ? super.getCount() : filteredItems.size();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        SelectItemHolder holder;
        int highlightBegin = 0;
        int highlightEnd = 0;
        if (convertView == null) {
            // Rows are inflated without a parent; the header and divider are then hidden (8 is
            // View.GONE) for every row.
            convertView = inflater.inflate(R.layout.select_item_message, null);
            holder = new SelectItemHolder(this);
            holder.headText = (TextView) convertView.findViewById(R.id.head_message);
            holder.headText.setVisibility(8);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_message);
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.imageprofile_message);
            holder.divider = convertView.findViewById(R.id.my_divider);
            holder.divider.setVisibility(8);
            convertView.setTag(holder);
        } else {
            holder = (SelectItemHolder) convertView.getTag();
        }
        UserBrief user = getItem(index);
        // The highlight range applies only in filtered mode, while the position is inside the
        // match list.
        if (index >= 0 && filteredItems != null && index < filteredItems.size()) {
            SearchMatch roster = (SearchMatch) filteredItems.get(index);
            // The range is applied only when the match refers to the same name that getItem
            // returned for this position.
            if (true == roster.item.name.equals(user.name)) {
                highlightBegin = roster.matchStart;
                highlightEnd = roster.matchEnd;
            }
        }
        // Flagged users get the talent frame; 0 clears any frame left from a recycled row.
        if (user.isFlagged()) {
            holder.avatar.setFrameResource(R.drawable.talent);
        } else {
            holder.avatar.setFrameResource(0);
        }
        if (user.name != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(user.name);
            // The highlight offsets are applied to the name's own characters.
            if (highlightEnd > highlightBegin) {
                ssb.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.search_hight)), highlightBegin, highlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.contentText.setText(ssb);
        }
        if (user.profileImageUrl != null) {
            StringBuilder sb = new StringBuilder();
            // Each bind gets a fresh StringBuilder tag, which ImageLoadCallback checks before
            // setting a bitmap.
            holder.avatar.setTag(sb);
            ImageManager.getInstance(context).loadProfile(sb, user.profileImageUrl, new ImageLoadCallback(this, holder));
        }
        return convertView;
    }
}
