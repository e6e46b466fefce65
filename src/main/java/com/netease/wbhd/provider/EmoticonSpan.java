/*
 * An ImageSpan built from a resource id and vertical alignment that also keeps the EmoticonManager
 * passed in and a name.
 */
package com.netease.wbhd.provider;

import android.content.Context;
import android.text.style.ImageSpan;

class EmoticonSpan extends ImageSpan {
	final EmoticonManager owner;
	String emoticonName;
	
	public EmoticonSpan(EmoticonManager owner, Context context, int resourceId, int verticalAlignment, String name) {
		super(context, resourceId, verticalAlignment);
		this.owner = owner;
		this.emoticonName = name;
	}
}
