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
			return ((SearchHistoryItem)o).title.equals(this.title) || 
					((SearchHistoryItem)o).subtitle.equals(this.subtitle);
		}
	}
	
}
