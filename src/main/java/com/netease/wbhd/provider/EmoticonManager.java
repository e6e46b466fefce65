package com.netease.wbhd.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.netease.frame.util.FrequencyCache;
import com.netease.frame.util.FrequencyEntry;
import com.netease.wbhd.R;

import java.util.List;

/**
 * Emoticon table (key text -> drawable) with a recency list of the emoticons used, kept in a
 * FrequencyCache so the most recently used come first in the picker.
 */
public class EmoticonManager {
	private static final String CACHE_NAME = "emoticon";

	/** Emoticon key texts, as typed into and shown in a status */
	private static final String[] KEYS = { "[smile]", "[laugh]", "[sad]", "[heart]" };
	private static final int[] RESOURCE_IDS = { R.drawable.emoticon_smile,
			R.drawable.emoticon_laugh, R.drawable.emoticon_sad, R.drawable.emoticon_heart };

	private static EmoticonManager instance;

	private final Context context;
	private final FrequencyCache recent;

	private EmoticonManager(Context context) {
		this.context = context;
		this.recent = new FrequencyCache(context, CACHE_NAME, FrequencyCache.MODE_TIME);
		// Every known emoticon is listed; ones never used keep stamp 0 and sort last.
		List entries = recent.getSortedEntries();
		for(int i = 0; i < KEYS.length; i++) {
			if(!entries.contains(new FrequencyEntry(recent, 0L, KEYS[i])))
				recent.add(KEYS[i], 0L);
		}
	}

	public synchronized static EmoticonManager getInstance(Context context) {
		if(instance == null)
			instance = new EmoticonManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	/**
	 * The emoticons as FrequencyEntry items (key = emoticon text), most recently used first.
	 */
	public List getEmoticonList() {
		return recent.getSortedEntries();
	}

	/**
	 * The drawable of an emoticon key, or 0 for an unknown key.
	 */
	public int getResourceId(String key) {
		for(int i = 0; i < KEYS.length; i++) {
			if(KEYS[i].equals(key))
				return RESOURCE_IDS[i];
		}
		return 0;
	}

	/** Marks the emoticon as just used */
	public void addRecent(String key) {
		recent.touch(key);
	}

	/** Writes the recency list to the cache directory */
	public void flush() {
		recent.save();
	}

	/**
	 * Puts an EmoticonSpan over every emoticon key found in the text.
	 */
	public void replaceEmoticons(Spannable text) {
		if(text == null)
			return;
		String s = text.toString();
		for(int i = 0; i < KEYS.length; i++) {
			int start = s.indexOf(KEYS[i]);
			while(start >= 0) {
				int end = start + KEYS[i].length();
				text.setSpan(new EmoticonSpan(this, context, RESOURCE_IDS[i], ImageSpan.ALIGN_BOTTOM, KEYS[i]),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = s.indexOf(KEYS[i], end);
			}
		}
	}
}
