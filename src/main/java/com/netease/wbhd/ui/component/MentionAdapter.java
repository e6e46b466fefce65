/*
 * List adapter of TextTags for the suggestion popup that can narrow its rows to those matching a
 * keyword. When tags are added, PinyinHelper turns each tag text into an initials key and a
 * full-spelling key, cached by tag text. filter tries a plain substring match, then word initials,
 * then the full spelling, collects SearchResult entries holding the matched range, sorts them and
 * makes getItem and getCount read this filtered list; an empty keyword brings back the full list.
 * A filter that leaves no rows closes the layout's topic popup.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.model.TextTag;
import com.netease.frame.util.ListDataAdapter;
import com.netease.util.StringUtils;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.wbhd.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MentionAdapter extends ListDataAdapter {

    final SendBlogLayout layout;
    private LayoutInflater inflater;
    /**
     * cache the search keys
     */
    private Map initials = new Hashtable();
    /**
     * Keyed by tag text like initials, so duplicate tags share one entry; both maps are filled
     * only when PinyinHelper yields exactly two non-empty parts.
     */
    private Map fullTexts = new Hashtable();
    /**
     * return list when filtering with a keyword
     */
    private List filtered = new LinkedList();

    /**
     * The displayed filtered list, or null when no filter is active; getItem and getCount choose
     * between it and the full list by this null check.
     */
    private List items2;

    public MentionAdapter(SendBlogLayout sendBlogLayout, Context context,
                          int resource, TextTag[] objects) {
        super();
        layout = sendBlogLayout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appendArray(objects);
    }

    /**
     * Find and match the keyword to tag.
     *
     * @param tag     origin tag
     * @param keyword keyword to match
     * @param range   index[0] is the beginning position, index[1] is the end
     * @return true if matched
     */
    private boolean matchText(String tag, String keyword, int[] range) {
        // Empty input, or a range array too short to write into, counts as no match.
        if (StringUtils.isEmpty(tag) || StringUtils.isEmpty(keyword) || range == null
                || range.length < 2) {
            return false;
        }
        // Substring match first: tag "android" with keyword "dro" gives range [2, 5] in the tag's
        // own characters.
        int index = tag.indexOf(keyword);
        if (index >= 0) {
            range[0] = index;
            range[1] = range[0] + keyword.length();
            return true;
        }
        String initials = (String) this.initials.get(tag);
        String fullTexts = (String) this.fullTexts.get(tag);
        // The pinyin keys are compared with the keyword in lower case.
        String lowerKeyword = keyword.toLowerCase();
        // findInitialsIndex fills range itself, counting words rather than characters.
        index = this.findInitialsIndex(initials, lowerKeyword, range);
        if (index >= 0) {
            return true;
        }
        if (fullTexts != null && fullTexts.contains(lowerKeyword)) {
            // Here range is the position inside the full spelling, not inside the tag text.
            range[0] = fullTexts.indexOf(lowerKeyword);
            range[1] = range[0] + keyword.length();
            return true;
        }
        return false;
    }

    /**
     * find the keyword in the initials of a tag
     *
     * @param text    initials of the tag, words separated by '|'
     * @param keyword keyword to match
     * @param range   receives the matched range in words, may be null
     * @return position in text where the match starts, -1 if not matched
     */
    private int findInitialsIndex(String text, String keyword, int[] range) {
        if (StringUtils.isEmpty(text) || StringUtils.isEmpty(keyword)) {
            return -1;
        }
        int length = text.length();
        int keywordLength = keyword.length();
        if (range != null) {
            // Reset so the caller sees [0, 0] unless a match fills it.
            range[0] = 0;
            range[1] = 0;
        }
        char k = keyword.charAt(0);
        boolean isHeader = true;
        // Example: text "z|g|r", keyword "zg": at i = 0 'z' starts a word and matches, the inner
        // loop steps over the '|' at 1 (range[1] becomes 2) and matches 'g' at 2, so 0 is returned
        // with range [0, 2], the first two words.
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // range[0] counts the separators passed, which is the index of the current word.
            if (c == '|') {
                // last word is over, move to the first letter of the next word
                if (range != null) {
                    range[0]++;
                }
                isHeader = true;
            } else {
                // A match may only begin on the first letter of a word.
                if (c == k && isHeader) {
                    if (range != null) {
                        // range[1] starts one word after range[0] and grows by one for each
                        // separator crossed while matching.
                        range[1] = range[0] + 1;
                    }
                    int count = 0;
                    int offset = i;
                    boolean matched = false;
                    while (count < keywordLength && offset < length) {
                        int next;
                        char current;
                        // skip separators between words
                        while (true) {
                            next = offset + 1;
                            current = text.charAt(offset);
                            if (current == '|' && range != null) {
                                range[1]++;
                            }
                            // Stops on a non-separator or at the last character, so a trailing '|'
                            // is compared with the keyword and fails.
                            if (current != '|' || next >= length) {
                                break;
                            }
                            offset = next;
                        }
                        if (current != keyword.charAt(count)) {
                            // not match, break the loop
                            matched = false;
                            break;
                        }
                        count++;
                        offset = next;
                        matched = true;
                    }
                    // count must reach the whole keyword; if the text runs out first, this
                    // starting letter is rejected and the scan goes on.
                    if (matched && count == keywordLength) {
                        // exactly matched
                        return i;
                    }
                }
                // Any other character ends the first-letter position, so later letters of a word
                // can't start a match.
                isHeader = false;
            }
        }
        // No start matched, so range goes back to [0, 0].
        if (range != null) {
            range[0] = 0;
            range[1] = 0;
        }
        return -1;
    }

    /**
     * cache search keys of a tag
     *
     * @param str tag text
     */
    private void cacheSearchKeys(String str) {
        if (!StringUtils.isEmpty(str)) {
            // toPinyins is expected to give initials and full spelling; any other shape or an
            // empty part leaves the tag uncached, so only substring matching applies to it.
            String[] split = PinyinHelper.getInstance().toPinyins(str);
            if (split.length == 2 && !StringUtils.isEmpty(split[0])
                    && !StringUtils.isEmpty(split[1])) {
                initials.put(str, split[0]);
                fullTexts.put(str, split[1]);
            }
        }
    }

    @Override
    public TextTag getItem(int position) {
        // Without a filter, positions index the full list; with one, they index the sorted
        // SearchResult list, and positions outside it return null.
        if (items2 == null) {
            return (TextTag) super.getItem(position);
        }
        if (position >= 0 && position < items2.size()) {
            return ((SearchResult) items2.get(position)).location;
        }
        return null;
    }

    @Override
    public void clear() {
        // The caches and the filter state are cleared along with the items, so no search key or
        // filtered row outlives them.
        super.clear();
        initials.clear();
        fullTexts.clear();
        filtered.clear();
        items2 = null;
    }

    /**
     * filter TextTags by a given keyword
     *
     * @param queryText keyword
     */
    public void filter(String queryText) {
        // The same list object is reused for every query and items2 points at it, so a new filter
        // replaces the earlier rows.
        filtered.clear();
        if (StringUtils.isEmpty(queryText)) {
            // empty keyword, mark it as unchanged
            items2 = null;
        } else {
            if (queryText != null && queryText.length() > 0) {
                // filter items
                LinkedList list = getItems();
                for (int i = 0; i < list.size(); i++) {
                    TextTag tag = (TextTag) list.get(i);
                    int[] range = new int[2];
                    // A match with an empty range is left out.
                    if (true == matchText(tag.tag, queryText, range)
                            && range[1] > range[0]) {
                        SearchResult result = new SearchResult(this, tag, range[0], range[1]);
                        filtered.add(result);
                    }
                }
            }
            // sort the result
            Collections.sort(filtered);
            // The rows follow SearchResult's natural order.
            items2 = filtered;
        }
        // refresh view
        this.notifyDataSetChanged();
        // Only a non-empty keyword with zero matches closes the topic popup; an empty keyword
        // leaves items2 null and the popup open.
        if (items2 != null && items2.size() == 0) {
            // close pop up
            layout.topicPopup.dismiss();
        }
    }

    /**
     * Each added tag is also indexed for pinyin search; a null array is ignored.
     */
    public void appendArray(TextTag[] locations) {
        if (locations != null) {
            super.appendArray(locations);
            for (int i = 0; i < locations.length; i++) {
                cacheSearchKeys(locations[i].tag);
            }
        }
    }

    @Override
    public int getCount() {
        return items2 == null ? super.getCount() : items2.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused: a view is inflated only when none is passed in.
            convertView = this.inflater.inflate(R.layout.pop_item_writeblog, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.pop_item_writeblog);
        if (tv != null) {
            tv.setTextColor(layout.activity.getResources().getColorStateList(R.color.pop_item_color));
            tv.setText(this.getItem(position).tag);
        }
        return convertView;
    }
}
