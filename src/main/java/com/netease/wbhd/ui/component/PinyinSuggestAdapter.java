/*
 * Suggestion adapter for the compose screen that filters a fixed list of names by typed text. A
 * name matches by direct substring, by its full pinyin or by its pinyin initials. setItems
 * computes each name's pinyin forms once and caches them in two maps keyed by the name. filter
 * builds a sorted match list, which getItem, getCount and getView use in place of the full list
 * until an empty prefix removes the filter. A non-empty filter with no matches dismisses the
 * owner's mention popup.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.frame.util.ListDataAdapter;
import com.netease.util.StringUtils;
import com.netease.util.pinyin.PinyinHelper;
import com.netease.wbhd.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class PinyinSuggestAdapter extends ListDataAdapter {
	final SendBlogLayout owner;
    private Map pinyinFull = new Hashtable();							// <item, pinyin>
    private Map pinyinInitial = new Hashtable(); 						// <item, initial of pinyin>
    /**
     * Null means no filter is active and the full list is shown; otherwise this refers to matches.
     */
    private List filteredItems;
    /**
     * Reused by every filter call and cleared at the start of each one, so filteredItems always
     * reflects the latest result.
     */
    private List matches = new LinkedList();
    private LayoutInflater inflater;
    
    /*-------------------
     * Constructor
    -------------------*/
    public PinyinSuggestAdapter(SendBlogLayout owner, Context context, int textViewResourceId, String[] items) {
    	this.owner = owner;
    	inflater = (LayoutInflater)context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
    	setItems(items);
    }
    
    //-----------------------
    // Override Functions
    //-----------------------
    @Override
    public String getItem(int position) {    	
    	// Positions index the full list when no filter is active and the sorted matches when one
    	// is. An out-of-range filtered position returns null instead of throwing.
    	if (filteredItems == null) {
    		return (String)super.getItem(position);
    	}
    	else if (position >= 0 && position < filteredItems.size()) {
    		OrderedItem item = (OrderedItem)filteredItems.get(position);
    		return item.label;
    	}
    	else {
    		return null;
    	}
    }
    
    @Override
    public void clear() {
    	// The pinyin caches are cleared as well. When a filter is active, filteredItems refers to
    	// matches, so the filtered list becomes empty too.
    	super.clear();
    	pinyinFull.clear();
    	pinyinInitial.clear();
    	matches.clear();
    }
    
    public void filter(String prefix) {
    	matches.clear();
    	
    	if (!StringUtils.isEmpty(prefix)) { 	
    		if (prefix != null && prefix.length() > 0) {
    	    	LinkedList<String> names = getItems();
    	    	for (int j = 0; j < names.size(); ++j) {    	
    	    		String item = names.get(j);
    	    		int[] range = new int[2];
    	    		// Only non-empty ranges count. The range bounds are passed to OrderedItem,
    	    		// whose ordering drives the sort below.
    	    		if (true == matchRange(item, prefix, range) && range[1] > range[0]) {
    	    			OrderedItem oi = new OrderedItem(this, item, range[0], range[1]);
    	    			matches.add(oi);
    	    		}
    	    	}
    	    }
    		
    		Collections.sort(matches);
    		filteredItems = matches;
    	}
    	else {
    		filteredItems = null;
    	}
    	
    	notifyDataSetChanged();
    	// An empty match list closes the mention popup; turning the filter off with an empty
    	// prefix does not.
    	if (filteredItems != null && filteredItems.size() == 0) {
    	    owner.atPopup.dismiss();
    	}
    }
    
    public void setItems(String[] names) {
        // A null array adds nothing; every other name is passed to the base list and then to
        // cachePinyin.
        if (names != null) {
            super.appendArray(names);
            // cache pinyin and initials
            for (int i = 0; i < names.length; ++i) {
                cachePinyin(names[i]);
            }
        }
    }
    
    @Override
    public int getCount() {
    	return filteredItems == null ? super.getCount() : filteredItems.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View itemView;
    	TextView item;
    	
    	// Rows are recycled through convertView, and the text color is set again each time so a
    	// reused row looks the same as a new one.
    	if (convertView == null) {
    		itemView = inflater.inflate(R.layout.pop_item_writeblog, 
       				parent, 
       				false);
    	}
    	else {
    		itemView = convertView;
    	}
    	
    	item = (TextView)itemView.findViewById(R.id.pop_item_writeblog);
    	if (item != null) {
    		item.setTextColor(owner.activity.getResources().getColorStateList(
    				R.color.pop_item_color));
    		item.setText(getItem(position));
    	}
    	
    	return itemView;
    }
    
    //-----------------------
    // Membership Functions
    //-----------------------
    private boolean matchRange(String input, String part, int[] range) {
    	boolean result = false;
    	
    	if (!StringUtils.isEmpty(input) && !StringUtils.isEmpty(part) 
    			&& range != null && range.length >= 2) {
    		// select range for prefix input
    		int index = input.indexOf(part);
    		// A direct substring match takes priority; for example, input "abc" and part "bc" give
    		// the range [1,3].
    		if (index >= 0) {
    			result = true;
    			range[0] = index;
    			range[1] = range[0] + part.length();
    		}
    		else {
    			// Pinyin matching lower-cases the typed part first. On a full-pinyin match,
    			// findMatchIndex has already written the range.
    			String fullPinyin = (String)pinyinFull.get(input);
    			String initial = (String)pinyinInitial.get(input);
    			
    			String lowerPart = part.toLowerCase();
    			int indexFull = findMatchIndex(fullPinyin, lowerPart, range);
    			
    			if (indexFull >= 0) {
    				result = true;
    			}
    			// select range for pinyin initials
    			else if (initial != null && initial.contains(lowerPart)) {
    				// Here the range is an offset in the initials string; for example, initials
    				// "zs" and part "s" give [1,2].
    				index = initial.indexOf(lowerPart);
    				result = true;
    				range[0] = index;
    				range[1] = range[0] + part.length();
    			}
    		}
    	}
    	
    	return result;
    }
    
    // input holds pinyin syllables separated by '|'; a match must start at a syllable head
    private int findMatchIndex(String input, String part, int[] range) {
    	int result = -1;
    	
    	if (!StringUtils.isEmpty(input) && !StringUtils.isEmpty(part)) {	    	
	    	int length = input.length();
	    	int pos = 0;
	    	int len = part.length();
	    	
	    	int index = 0;
	    	boolean head = true;
	    	
	    	// The range counts syllables, not characters. range[0] is the number of separators
	    	// before the match start, and range[1] is one past the last syllable the match
	    	// reaches.
	    	if (range != null) {
	    		range[0] = 0;
	    		range[1] = 0;
	    	}
	    	
	    	char firstChar = part.charAt(0);
	    	char next, match;
			while (pos < length) {
				next = input.charAt(pos);
				// Each separator moves the start syllable forward and marks the next character as
				// a syllable head.
				if (next == '|') {
					if (range != null) {
						++range[0];
					}
					head = true;
					++pos;
					continue;
				}
				else if (next == firstChar && head) {
					if (range != null) {
						range[1] = range[0] + 1;
					}
					index = 0;
					int cursor = pos;
					boolean found = false;
	
					// Separators inside a match are skipped but widen range[1] by one syllable.
					// Example: in "zhang|san", part "zhangs" matches at 0 with range [0,2], and
					// "san" matches at 6 with range [1,2].
					while (index < len && cursor < length) {
						next = input.charAt(cursor++);
						if (next == '|' && range != null) {
							++range[1];
						}
						
						if (next == '|' && cursor < length) {
							continue;
						}
						
						match = part.charAt(index);
						if (next == match) {
							++index;
							found = true;
						}
						else {
							found = false;
							break;
						}
					}
					
					// A match must use up all of part. If input runs out first, index stays below
					// len and the attempt fails; for example, "zs" does not match "zhang|san".
					if (true == found && index == len) {
						// The result is the character offset of the match start in input.
						result = pos;
						break;
					}
				}
	
				head = false;
				++pos;
			}
			
			// With no match, the range is zeroed so that bounds left over from failed attempts are
			// not returned.
			if (result < 0) {
				if (range != null) {
		    		range[0] = 0;
		    		range[1] = 0;
		    	}
			}
    	}
		return result;
    }
    
    private void cachePinyin(String input) {
    	String[] pyResult;
    	if (!StringUtils.isEmpty(input)) {
	    	// Pinyin is cached only when the helper returns exactly two non-empty strings: the
	    	// full form first, then the initials. Otherwise the name can match only as a
	    	// substring.
	    	pyResult = PinyinHelper.getInstance().toPinyins(input);
	    	if (pyResult.length == 2 && !StringUtils.isEmpty(pyResult[0]) && !StringUtils.isEmpty(pyResult[1])) {
	    		pinyinFull.put(input, pyResult[0]);
	    		pinyinInitial.put(input, pyResult[1]);
	    	}
    	}
    }
}
