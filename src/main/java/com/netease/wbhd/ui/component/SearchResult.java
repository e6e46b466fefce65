/*
 * Pairs a TextTag with the start and end offsets of a match, and orders results by ascending
 * start.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.TextTag;

class SearchResult implements Comparable
{
    final MentionAdapter owner;
    
    TextTag    location;

    int        start;

    int        end;

    public SearchResult(MentionAdapter owner, TextTag location, int start, int end)
    {
    	this.owner = owner;
        this.location = location;
        this.start = start;
        this.end = end;
    }

    public int compareByStart(SearchResult entry)
    {
        // A null entry makes this result compare as greater, so it sorts after the null.
        if (entry == null)
            return 1;
        return start - entry.start;
    }

    @Override
    public int compareTo(Object another)
    {
        // Comparing with anything other than a SearchResult throws ClassCastException.
        return this.compareByStart((SearchResult) another);
    }
}
