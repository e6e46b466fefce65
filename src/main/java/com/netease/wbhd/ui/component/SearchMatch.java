/*
 * Pairs a UserBrief with the highlight range of a search hit, and orders hits by where the match
 * starts. Subtracting the starts gives ascending order: starts 0 and 3 compare as -3, so 0 sorts
 * first. A null argument compares as 1, placing this match after null.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.UserBrief;

class SearchMatch implements Comparable {

    UserBrief item;
    int matchStart, matchEnd;
    final FollowersNameAdapter outer;

    public SearchMatch(FollowersNameAdapter outer, UserBrief item, int matchStart, int matchEnd) {
        this.outer = outer;
        this.item = item;
        this.matchStart = matchStart;
        this.matchEnd = matchEnd;
    }

    public int compareMatchStart(SearchMatch another) {
        if (another == null) {
            return 1;
        } else {
            return this.matchStart - another.matchStart;
        }
    }

    @Override
    public int compareTo(Object another) {
        SearchMatch s = (SearchMatch) another;
        return this.compareMatchStart(s);

    }
}
