/*
 * Keeps the ordered list of page entries and tells registered observers, such as the fly layout,
 * when entries are added or removed. Adding a page after a view first drops every entry behind
 * that view, so the list works as a stack of drill-down pages. Neighbours are found by comparing
 * view identity. ensureInflated builds views on demand from a layout id or from a class with a
 * Context constructor. onLowMemory can release views not on screen after saving their state, and
 * the next ensureInflated rebuilds and restores them.
 */
package com.netease.wbhd.ui.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.common.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class PageViewAdapter {

	private final String TAG = "ViewAdapter";


	/**
	 * Raw list of PageEntry, in order from left to right.
	 */
	private ArrayList entries = new ArrayList();

	private Context context;

	private LayoutInflater inflater;

	public PageViewAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds a missing view and calls onCreate on a new PageStateful view, then restores and
	 * clears any pending saved state, so onCreate comes before onRestoreState. A reflection
	 * failure only prints a trace and leaves the view null, and the getters then return null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void ensureInflated(PageEntry entry) {
		if (null == entry.view) {
			if (entry.viewId != 0) {
				entry.view = inflater.inflate(entry.viewId, null, false);
			} else if (entry.className != null) {
				Class clazz = null;
				try {
					clazz = Class.forName(entry.className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
                Constructor c = null;
                try {
                    if (clazz != null) {
                        c = clazz.getConstructor(new Class[] {Context.class});
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                try {
                    if (c != null) {
                        entry.view = (View) c.newInstance(context);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
					e.printStackTrace();
                } catch (IllegalAccessException e) {
					e.printStackTrace();
                } catch (InvocationTargetException e) {
					e.printStackTrace();
                }
            }
			if (entry.view != null && entry.view instanceof PageStateful) {
				((PageStateful) entry.view).onCreate(entry.arguments);
			}
		}
		if (entry.savedState != null) {
			if (entry.view instanceof PageStateful) {
				((PageStateful) entry.view)
						.onRestoreState(entry.savedState);
				entry.savedState = null;
			}
		}

		entry.restored = true;
		// With more than 20 entries, every entry not in use is released; this entry is spared
		// because it is now marked in use.
		final int maxCachedViews = 20;
		if (entries.size() > maxCachedViews) {
			onLowMemory();
		}
	}

	void log(String msg) {
	}

	private void notifyViewAdded(View previous) {
		log("callOnViewAdd:");
		// Notifications hold the same lock as register and unregister.
		synchronized (observers) {
			for (PageChangeObserver o : observers) {
				o.onPageAdded(previous);
			}
		}
	}

	private void notifyViewDeleted(View oldView) {
		log("callOnViewDelete:");

		synchronized (observers) {
			for (PageChangeObserver o : observers) {
				o.onViewDeleted(oldView);
			}
		}
	}

	private void notifyViewDetached(View detachedView) {
		log("callOnViewDelete:");

		synchronized (observers) {
			for (PageChangeObserver o : observers) {
				o.onViewDetached(detachedView);
			}
		}
	}

	public int getCount() {
		return entries.size();
	}

	/**
	 * Null for the first entry and for views not in the list.
	 */
	public View getPreviousView(View child) {
		final int i = indexOfView(child) - 1;
		if (i < 0) return null;
		PageEntry entry = (PageEntry) entries.get(i);
		if (null != entry) {
			ensureInflated(entry);
			return entry.view;
		}
		return null;
	}

	/**
	 * Passing null or an unknown prev clears the whole list first, since removeAfter then starts
	 * at index 0.
	 */
	public void addViewWithId(View prev, int viewId, Bundle arguments) {
		log("addView--viewId:" + viewId);
		removeAfter(prev);
		entries.add(new PageEntry(this, viewId, arguments));

		notifyViewAdded(prev);
	}

	/**
	 * The view already exists, so onCreate is called here rather than in ensureInflated.
	 */
	public void addViewInstance(View prev, View current, Bundle arguments) {
		log("addView--view" );
		removeAfter(prev);
		PageEntry pe = new PageEntry(this, current, arguments);
		entries.add(pe);
		if (current != null) {
			if (current instanceof PageStateful) {
				((PageStateful) current).onCreate(arguments);
			}
		}

		notifyViewAdded(prev);
	}

	private final ArrayList<PageChangeObserver> observers = new ArrayList<PageChangeObserver>();

	/**
	 * Throws on null, and on a second registration of the same observer.
	 */
	public void registerObserver(PageChangeObserver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null."); 
		}
		synchronized(observers) {
			if (observers.contains(observer)) {
				throw new IllegalStateException("Observer " + observer + " is already registered."); 
			}
			observers.add(observer);
		}
	}

	/**
	 * Releases views of entries not in use. State is saved first, so ensureInflated can rebuild
	 * the view from its layout id or class name and restore it.
	 */
	public void onLowMemory() {
		Logger.log(TAG, "onLowMemory");
		for (int i = 0; i < entries.size(); i++) {
			PageEntry entry = (PageEntry) entries.get(i);
			if (!entry.restored) {
				// Instance-added views have no id and were built by their callers, mostly inflated
				// from a layout, which a rebuild from their class would lose: they are kept.
				if (entry.viewId == 0 && entry.className == null) {
					continue;
				}
				if (entry.view != null) {
					if (entry.view instanceof PageStateful) {
						entry.savedState = ((PageStateful) entry.view)
								.onSaveState(); 
						((PageStateful) entry.view).onDestroyView(); 
					}
				}

				// Views not implementing PageStateful are dropped without any state and come back
				// fresh.
				entry.view = null;
			}
		}
		System.gc();
	}

	public void unregisterObserver(PageChangeObserver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null."); 
		}
		synchronized(observers) {
			int index = observers.indexOf(observer);
			if (index == -1) {
				throw new IllegalStateException("Observer " + observer + " was not registered."); 
			}
			observers.remove(index);
		}
	}

	/**
	 * False for the first entry and for unknown views.
	 */
	public boolean hasPrevious(View child) {
		return indexOfView(child) - 1 >= 0;
	}

	/**
	 * An unknown or null view gives index 0, so onPageAdded(null) fetches the first entry.
	 */
	public View getNextView(View child) {
		final int i = indexOfView(child) + 1;
		if (i >= entries.size()) return null;
		PageEntry entry = (PageEntry) entries.get(i);
		if (null != entry) {

			ensureInflated(entry);
			return entry.view;
		}

		return null;
	}

	/**
	 * An unknown view counts as sitting before the first entry, so this is true whenever entries
	 * exist.
	 */
	public boolean hasNext(View child) {
		return indexOfView(child) + 1 < entries.size();
	}

	/**
	 * Called when the layout recycles a view; marks its entry as releasable by onLowMemory.
	 */
	public void invalidateEntry(View entryView) {
		int id = indexOfView(entryView);
		if (id != -1) {
			PageEntry entry = (PageEntry) entries.get(id);
			entry.restored = false;
		}
	}

	void removeAfter(View child) {
		log("removeView:" );
		final int at = indexOfView(child);
		removeFrom(at + 1);
	}

	public void removeView(View child) {
		final int id = indexOfView(child);
		if (id != -1) {
			removeFrom(id);
		}
	}

	/**
	 * Linear search by reference; returns -1 for null or absent views.
	 */
	public int indexOfView(View child) {
        if (child != null) {
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                PageEntry entry = (PageEntry) entries.get(i);
                if (entry.view == child) {
                    return i;
                }
            }
        }

		return -1;
	}

	/**
	 * Removes entries from the end down to index. Observers hear onViewDeleted while the entry is
	 * still listed, so neighbour queries still see it, and onViewDetached after removal; the view
	 * then gets onDestroyView. An index at or past the size removes nothing.
	 */
	public void removeFrom(int index) {
		for (int i = entries.size() - 1; i >= index; i--) {
			PageEntry detachEntry = (PageEntry) entries.get(i);
			notifyViewDeleted(detachEntry.view);
			entries.remove(i);
			notifyViewDetached(detachEntry.view);

			if (detachEntry.view != null) {
				if (detachEntry.view instanceof PageStateful) {
					((PageStateful) detachEntry.view).onDestroyView();
				}
			}
		}
	}
}
