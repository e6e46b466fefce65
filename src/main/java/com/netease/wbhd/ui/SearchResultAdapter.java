/*
 * Adapter for a user list that can be narrowed to names matching a keyword. As users are appended,
 * each name's full and short pinyin are cached. filter tests each name first by plain substring,
 * then by a syllable-start match in the full pinyin, then by substring in the short pinyin, and
 * keeps the matched range. Matches are sorted by start position, and while a filter is active,
 * getCount, getItem and getView read the sorted matches instead of the full list. An empty keyword
 * drops the filter.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.frame.util.ListDataAdapter;
import com.netease.model.User;
import com.netease.util.StringUtils;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.wbhd.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends ListDataAdapter {
    final SearchLayout searchLayout;
    /**
     * Name-to-pinyin maps filled by cachePinyin. A name whose conversion fails is absent from
     * both.
     */
    private Map fullPinyins = new Hashtable();
    private Map shortPinyins = new Hashtable();
    /**
     * Holds the current matches. filteredList points at this list while filtering, or is null to
     * show every user.
     */
    private List matchedItems = new LinkedList();
    private List filteredList;
    /**
     * The keyword handed to rows in getView. filter uses its own argument, not this field.
     */
    private String keyword;

    private LayoutInflater inflater;
    Context context;
    private int listType;

    public SearchResultAdapter(SearchLayout searchLayout, Context context, int listType, String keyword) {
        this.searchLayout = searchLayout;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listType = listType;
        this.keyword = keyword;
    }

    @Override
    public User getItem(int position) {
        // Without a filter, positions map straight to the full list. With one, an out-of-range
        // position gives null instead of throwing.
        if (filteredList == null) {
            return (User)super.getItem(position);
        }

        if (position < 0 || position >= filteredList.size()) {
            return null;
        }

        SearchMatch match = (SearchMatch)filteredList.get(position);
        return match.item;
    }

    @Override
    public void clear() {
        super.clear();

        // The caches and matches are emptied as well. filteredList still points at the emptied
        // match list, so a filtered adapter shows no rows until filter runs again.
        fullPinyins.clear();
        shortPinyins.clear();

        matchedItems.clear();
    }

    /**
     * Returns whether keyword occurs in text and writes the match's start and end into range.
     * Empty text or keyword, or a range shorter than 2, gives false.
     */
    private boolean matchText(String text, String keyword, int[] range) {
        boolean bReturn = false;

        if (StringUtils.isEmpty(text) || StringUtils.isEmpty(keyword)
                || range == null || range.length < 2) {
            return bReturn;
        }

        // A direct match wins and is case sensitive. For example, text "wangxiao" with keyword
        // "xiao" gives range 4 to 8.
        int index = text.indexOf(keyword);
        if (index >= 0) {
            range[0] = index;
            range[1] = index + keyword.length();
            return true;
        }

        String fullPinyin = (String)fullPinyins.get(text);
        String shortPinyin = (String)shortPinyins.get(text);

        // The pinyin lookups use the keyword lowercased.
        String lowerKeyword = keyword.toLowerCase();

        // On a full-pinyin match, indexOfPinyin has already filled range with syllable positions.
        index = indexOfPinyin(fullPinyin, lowerKeyword, range);
        if (index >= 0) {
            return true;
        }

        // A name whose pinyin could not be cached has no short form to search.
        if (shortPinyin == null || !shortPinyin.contains(lowerKeyword)) {
            return false;
        }

        // For example, short form "zs" with keyword "s" gives range 1 to 2.
        range[0] = shortPinyin.indexOf(lowerKeyword);
        range[1] = range[0] + keyword.length();
        bReturn = true;

        return bReturn;
    }

    /**
     * Finds the keyword in a '|'-separated pinyin string, starting only at the beginning of a syllable.
     *
     * @param pinyin  syllables separated by '|'
     * @param keyword text to look for
     * @param range   receives the syllable range of the match, may be null
     * @return index of the match in the pinyin string, or -1 if not found.
     */
    private int indexOfPinyin(String pinyin, String keyword, int[] range) {
        int result = -1;

        if (StringUtils.isEmpty(pinyin) || StringUtils.isEmpty(keyword)) {
            return result;
        }

        int pt = pinyin.length();
        int pn = keyword.length();

        // range counts syllables, not chars. range[0] is bumped at each '|', so it tracks the
        // current syllable's index.
        if (range != null) {
            range[0] = 0;
            range[1] = 0;
        }

        // bChanged is true only at the start and just after a '|', so a match can begin only at a
        // syllable start.
        char rule = keyword.charAt(0);
        boolean bChanged = true;
        for (int it = 0; it < pt; ++it) {
            char ic = pinyin.charAt(it);
            if (ic == '|') {
                if (range != null) {
                    ++range[0];
                }

                bChanged = true;
                continue;
            }

            if (ic == rule && bChanged) {
                if (range != null) {
                    // range[1] starts one syllable past the start syllable and grows by one for
                    // each separator crossed during the match.
                    range[1] = range[0] + 1;
                }

                boolean matched = false;
                int ip = it;
                int is = 0;
                // Walks the keyword through the pinyin, skipping separators, so a keyword may run
                // across syllables. With "zhang|san", keyword "zhangs" matches at 0 with range 0
                // to 2, and "san" matches at 6 with range 1 to 2.
                while (is < pn && ip < pt) {
                    int next;
                    char ch;
                    // skip separators, counting each one into the end of the range
                    while (true) {
                        next = ip + 1;
                        ch = pinyin.charAt(ip);
                        if (ch == '|' && range != null) {
                            ++range[1];
                        }
                        if (ch != '|' || next >= pt) {
                            break;
                        }
                        ip = next;
                    }

                    if (ch != keyword.charAt(is)) {
                        matched = false;
                        break;
                    }

                    ++is;
                    ip = next;
                    matched = true;
                }

                // If the pinyin runs out before the keyword ends, is stays below pn and the
                // attempt fails.
                if (matched && is == pn) {
                    return it;
                }
            }

            // Reached only after a non-separator char, so the next char is mid-syllable and cannot
            // start a match.
            bChanged = false;
        }

        // After a miss, range is reset to 0 and 0, which filter rejects because end is not past
        // start.
        if (range != null) {
            range[0] = 0;
            range[1] = 0;
        }

        return result;
    }

    private void cachePinyin(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        // toPinyins must return exactly two non-empty strings. Anything else leaves the name
        // uncached, so only direct substring matches can find it.
        String[] pinyins = PinyinHelper.getInstance().toPinyins(text);
        if (pinyins.length != 2
                || StringUtils.isEmpty(pinyins[0])
                || StringUtils.isEmpty(pinyins[1])) {
            return;
        }

        fullPinyins.put(text, pinyins[0]);
        shortPinyins.put(text, pinyins[1]);
    }

    private boolean isKeywordEmpty() {
        return StringUtils.isEmpty(keyword);
    }

    public void filter(String keyword) {
        // Matches from the previous keyword are dropped first. An empty keyword removes the filter
        // so the full list shows.
        matchedItems.clear();
        if (StringUtils.isEmpty(keyword)) {
            filteredList = null;
        } else {
            if (keyword != null && keyword.length() > 0) {
                List items = getItems();
                for (int i = 0; i < items.size(); ++i) {
                    User item = (User)items.get(i);
                    // Each user gets a fresh range because matchText writes into it.
                    int[] range = new int[2];
                    if (true == matchText(item.name, keyword, range)) {
                        // Matches with an empty range are skipped.
                        if (range[1] > range[0]) {
                            matchedItems.add(new SearchMatch(this, item, range[0], range[1]));
                        }
                    }
                }
            }

            // Sorted through SearchMatch.compareTo, so a name matching at 0 lists before one
            // matching at 3. The sort is stable, so ties keep their list order.
            Collections.sort(matchedItems);
            filteredList = matchedItems;
        }

        // Observers are notified whether the filter was set or cleared.
        notifyDataSetChanged();
    }

    public void addItems(User[] items) {
        if (items == null) return;
        // A null array is ignored. Pinyin is cached after the append, once for each added name.
        super.appendArray(items);

        for (int i = 0; i < items.length; ++i) {
            cachePinyin(items[i].name);
        }
    }

    /**
     * Routes generic appends through addItems so pinyin gets cached. source must be a User[] for
     * the cast to succeed.
     */
    @Override
    public void appendArray(Object[] source) {
        User[] items = (User[])source;
        addItems(items);
    }

    void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        if (filteredList == null) {
            return super.getCount();
        }

        return filteredList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new person_list_item row is inflated on every call, and the passed convertView is
        // discarded.
        convertView = layoutInflater.inflate(R.layout.person_list_item, null);

        // A null user, such as a filtered position out of range, yields a null row.
        User user = getItem(position);
        if (user == null) {
            return null;
        }

        int start = 0;
        int end = 0;
        // The highlight range comes from the match only while filtering. Otherwise start and end
        // stay 0.
        if (position >= 0
                && filteredList != null
                && position < filteredList.size()) {
            SearchMatch match = (SearchMatch)filteredList.get(position);
            // The identity check confirms that the match and the returned user are the same entry.
            if (match.item == user) {
                start = match.start;
                end = match.end;
            }
        }

        if (convertView instanceof PersonListItem) {
            PersonListItem item = (PersonListItem)convertView;
            item.setSearchData(user, listType, position, start, end, keyword);
        }

        return convertView;
    }


}
