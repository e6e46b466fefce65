/*
 * Abstract list adapter that keeps its rows in a LinkedList and leaves getView to subclasses.
 * Every mutator changes the list while holding that list's lock and then calls
 * notifyDataSetChanged. Single null items and out-of-range indexes are ignored without notifying,
 * and the prepend methods keep the given order at the front.
 */
package com.netease.frame.util;

import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

// TODO: 这个类应该做成: abstract class ListDataAdapter<T extends Object> extends BaseAdapter, 然后由子类来重写getView方法
public abstract class ListDataAdapter extends BaseAdapter {
    /**
     * Lock object for every mutator; getCount and getItem read the list without that lock.
     */
    private LinkedList items = new LinkedList();

    public void clear() {
        synchronized (this.items) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A null item or an index outside 0 to size-1 leaves the list untouched and sends no
     * notification.
     */
    public void setItem(int index, Object item) {
        if (item != null)
            if ((index >= 0) && (index < this.items.size())) {
                synchronized (this.items) {
                    this.items.set(index, item);
                    notifyDataSetChanged();
                }
            }
    }

    public void append(Object item) {
        if (item != null) {
            synchronized (this.items) {
                this.items.addLast(item);
                notifyDataSetChanged();
            }
        }
    }

    public void appendAll(List list) {
        if ((list != null) && (list.size() != 0)) {
            synchronized (this.items) {
                this.items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    public void appendArray(Object[] array) {
        if ((array != null) && (array.length != 0)) {
            synchronized (this.items) {
                for (int i = 0; i < array.length; i++) {
                    this.items.addLast(array[i]);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A start below 0 becomes 0, and count is capped at the number of elements left. E.g. array
     * a,b,c,d with start 1 and count 5 gives count 3, and adding d, c, b to the front leaves b, c,
     * d first. A negative count adds nothing but still notifies.
     */
    public void prependRange(Object[] array, int startIndex, int count) {
        if ((array != null) && (array.length != 0)) {
            if (startIndex < 0) {
                startIndex = 0;
            }

            if (count >= array.length - startIndex) {
                count = array.length - startIndex;
            }

            synchronized (this.items) {
                for (int i = startIndex + count - 1; i >= startIndex; i--) {
                    this.items.addFirst(array[i]);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made through it skip the lock and the
     * notification.
     */
    public LinkedList getItems() {
        return this.items;
    }

    public void removeAt(int index) {
        if ((index >= 0) && (index < this.items.size())) {
            synchronized (this.items) {
                this.items.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    public void prepend(Object item) {
        if (item != null) {
            synchronized (this.items) {
                this.items.addFirst(item);
                notifyDataSetChanged();
            }
        }
    }

    public void prependAll(List list) {
        if ((list != null) && (list.size() != 0)) {
            synchronized (this.items) {
                // Walking backwards while adding to the front keeps the list's order: prepending
                // a,b to x gives a, b, x.
                for (int i = list.size() - 1; i >= 0; i--) {
                    this.items.addFirst(list.get(i));
                }
                notifyDataSetChanged();
            }
        }
    }

    public void prependArray(Object[] array) {
        if ((array != null) && (array.length != 0)) {
            synchronized (this.items) {
                for (int i = array.length - 1; i >= 0; i--) {
                    this.items.addFirst(array[i]);
                }
                notifyDataSetChanged();
            }
        }
    }

    // override methods ////////////////////////////////////////////////////////
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if ((position >= 0) && (position < this.items.size())) {
            ret = this.items.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change when rows are inserted or removed.
        return position;
    }

}
