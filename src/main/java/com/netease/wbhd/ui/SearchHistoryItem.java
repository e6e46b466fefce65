package com.netease.wbhd.ui;

public class SearchHistoryItem {
	public String title;
	public String subtitle;
	public int type;
	public boolean selected;
	
	@Override
	public boolean equals(Object o) {
		// Items count as equal when either the title or the subtitle matches; both are not
		// required.
		if(o == null || !(o instanceof SearchHistoryItem)) {
			return false;
		}else {
			SearchHistoryItem other = (SearchHistoryItem)o;
			return (other.title != null && other.title.equals(this.title)) || 
					(other.subtitle != null && other.subtitle.equals(this.subtitle));
		}
	}
	
	@Override
	public int hashCode() {
		// Equality matches on either field alone, so only a constant hash stays consistent with it.
		return 0;
	}
	
}
