/*
 * Adapter over Place items that can be narrowed to the places whose name matches a keyword. For
 * each name, setPlaces caches two pinyin strings from PinyinHelper. For each place, filter first
 * tries a plain substring match on the name, then a match on the initials string, then a substring
 * match on the spelling string. Matching places are kept as SessionSortItem entries and sorted.
 * While a filter is active, getCount and getItem read that sorted list instead of the full one,
 * and an empty keyword restores the full list.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.frame.util.ListDataAdapter;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.model.Place;
import com.netease.wbhd.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LocationSearchAdapter extends ListDataAdapter
{
    /**
     * Null when no filter is active; otherwise it is the same list object as matches, so clear()
     * also empties the visible filtered rows.
     */
    private List       filtered;

    private LayoutInflater inflater;

    private Place      currentItem;

    /**
     * Keyed by place name, so places with the same name share one entry. Holds the first string
     * from PinyinHelper, which matchInitials searches.
     */
    private Map        nameMap  = new Hashtable();

    /**
     * Keyed by place name. Holds the second string from PinyinHelper, the one searched by
     * substring.
     */
    private Map        spellMap = new Hashtable();

    /**
     * Reused by every filter call and cleared at its start, so a new filter replaces earlier
     * results rather than adding to them.
     */
    private List       matches  = new LinkedList();

    public LocationSearchAdapter(Context context, Place[] places)
    {
        this.inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setPlaces(places);
    }

    /**
     * Fills range with the match bounds and returns true at the first kind of match found. The
     * direct name match is case sensitive and gives character offsets in text. The initials match
     * gives segment indexes from matchInitials. The spelling match gives offsets in the spelling
     * string and uses the keyword's length for the end.
     */
    private boolean matchText(String text, String keyword, int[] range)
    {
        if ((StringUtils.isEmpty(text)) || (StringUtils.isEmpty(keyword))
                || (range == null) || (range.length < 2))
            return false;

        int index = text.indexOf(keyword);
        if (index >= 0)
        {
            range[0] = index;
            range[1] = (index + keyword.length());
            return true;
        }

        // Names without cached entries get null here, and both later checks treat null as no
        // match.
        String initials = (String) this.nameMap.get(text);
        String spelling = (String) this.spellMap.get(text);
        String lowerKeyword = keyword.toLowerCase();

        index = matchInitials(initials, lowerKeyword, range);
        if (index >= 0)
        {
            return true;
        }

        if (spelling != null && spelling.contains(lowerKeyword))
        {
            index = spelling.indexOf(lowerKeyword);
            range[0] = index;
            range[1] = (index + keyword.length());
            return true;
        }

        return false;
    }

    /**
     * match a word with the initial strings of a sentence whose segments are
     * separated by '|'.
     * 
     * @param sentence
     *            sentence
     * @param word
     *            word
     * @param result
     *            result. result[0] - the index of the segment where the search
     *            word begins. result[1] - the index of the segment after the
     *            match.
     * @return the character index in sentence where the match begins, or -1.
     */
    private int matchInitials(String sentence, String word, int[] result)
    {
        if (StringUtils.isEmpty(sentence) || StringUtils.isEmpty(word))
            return -1;

        boolean match;
        int sentenceLen = sentence.length();
        int wordLen = word.length();
        int i, k, j;
        char ch_s;

        if (result != null)
        {
            result[0] = 0;
            result[1] = 0;
        }

        char firstChar = word.charAt(0);

        // match is true only at the start of the sentence and right after a '|', so a match can
        // begin only at the first character of a segment.
        match = true;
        for (i = 0; i < sentenceLen; i++)
        {
            ch_s = sentence.charAt(i);
            if (ch_s == '|')
            {
                if (result != null)
                {
                    result[0] += 1;
                }
                match = true;
                continue;
            }

            if (ch_s == firstChar)
            {
                if (match)
                {
                    if (result != null)
                    {
                        result[1] = result[0] + 1;
                    }

                    match = true;
                    // Compares the word's characters with the characters that follow, skipping any
                    // '|' and counting each skipped one in result[1], so result[1] ends one past
                    // the last segment used. For example, with sentence "b|j|d|x" and word "jd":
                    // at i=2 result[0] is 1, and the loop reads j, skips one '|' and reads d,
                    // giving result [1, 3] and a return value of 2.
                    for (k = 0, j = i; k < wordLen && j < sentenceLen; k++)
                    {
                        do
                        {
                            ch_s = sentence.charAt(j++);
                            if (ch_s == '|' && result != null)
                            {
                                result[1] = result[1] + 1;
                            }
                        } while ((ch_s == '|') && (j < sentenceLen));

                        if (ch_s != word.charAt(k))
                        {
                            match = false;
                            break;
                        }
                    }

                    // find a match.
                    if (match && k == wordLen)
                    {
                        return i;
                    }
                }
            }

            // A character that does not start a full match stops later characters in the same
            // segment from starting one.
            match = false;
        }

        // On failure, result is reset to 0, 0.
        if (result != null)
        {
            result[0] = 0;
            result[1] = 0;
        }
        return -1;
    }

    private void cacheEntries(String name)
    {
        if (!StringUtils.isEmpty(name))
        {
            String[] spellings = PinyinHelper.getInstance().toPinyins(name);
            // Stores entries only when PinyinHelper returns exactly two non-empty strings;
            // otherwise the name can only be found by the direct substring match.
            if ((spellings.length == 2) && (!StringUtils.isEmpty(spellings[0]))
                    && (!StringUtils.isEmpty(spellings[1])))
            {
                this.nameMap.put(name, spellings[0]);
                this.spellMap.put(name, spellings[1]);
            }
        }
    }

    @Override
    public Place getItem(int index)
    {
        // Without a filter, positions map to the base list; with a filter, an out-of-range
        // position gives null.
        if (filtered == null)
        {
            return (Place) super.getItem(index);
        }
        else
        {
            if (index >= 0 && index < filtered.size())
                return ((SessionSortItem) filtered.get(index)).message;
            else
                return null;
        }
    }

    @Override
    public void clear()
    {
        super.clear();
        this.nameMap.clear();
        this.spellMap.clear();
        this.matches.clear();
    }

    /**
     * A null or empty keyword clears the filter and shows every place again.
     */
    public void filter(String keyword)
    {
        this.matches.clear();
        if (!StringUtils.isEmpty(keyword))
        {
            if ((keyword != null) && (keyword.length() > 0))
            {
                LinkedList items = getItems();
                for (int i = 0; i < items.size(); i++)
                {
                    Place place = (Place) items.get(i);

                    int[] range = new int[2];
                    boolean flag = matchText(place.name, keyword, range);
                    if ((flag == true) && (range[1] > range[0]))
                    {
                        SessionSortItem sortItem = new SessionSortItem(this,
                                place, range[0], range[1]);
                        this.matches.add(sortItem);
                    }
                }
            }

            // The sort uses SessionSortItem's own ordering.
            Collections.sort(this.matches);
            this.filtered = this.matches;
        }
        else
        {
            this.filtered = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing items rather than replacing them, and caches pinyin entries for each
     * new name; a null array is ignored.
     */
    public void setPlaces(Place[] places)
    {
        if (places != null)
        {
            super.appendArray(places);
            for (int i = 0; i < places.length; i++)
            {
                cacheEntries(places[i].name);
            }
        }
    }

    @Override
    public int getCount()
    {
        if (filtered == null)
        {
            return super.getCount();
        }
        else
        {
            return this.filtered.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.location_item, parent, false);

            // The holder keeps the two text views, so recycled rows skip findViewById.
            TitleHolder holder = new TitleHolder();
            holder.titleText = ((TextView) convertView
                    .findViewById(R.id.location_name));
            holder.subtitleText = ((TextView) convertView
                    .findViewById(R.id.location_address));

            convertView.setTag(holder);
        }

        currentItem = getItem(position);

        TitleHolder holder = (TitleHolder) convertView.getTag();
        holder.titleText.setText(currentItem.name);
        holder.subtitleText.setText(currentItem.address);

        return convertView;
    }
}
