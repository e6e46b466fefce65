/*
 * Holds one user whose name matched a search, with the matched start and end positions. Instances
 * sort ascending by start, and a null other sorts before this one.
 */
package com.netease.wbhd.ui;

import com.netease.model.User;

class SearchMatch implements Comparable {
	final SearchResultAdapter owner;

	public SearchMatch(SearchResultAdapter owner, User item, int start, int end) {
		this.owner = owner;
		this.item = item;
		this.start = start;
		this.end = end;
	}

	User item;
	int start;
	int end;

	public int compareStart(SearchMatch other) {
		if (other == null) return 1;

		return start - other.start;
	}

	@Override
	public int compareTo(Object another) {
		SearchMatch other = (SearchMatch)another;
		return compareStart(other);
	}
}
