/*
 * Wraps a raw Hashtable as a String-keyed store of Entry objects. get casts the stored value back
 * to Entry and gives null for a missing key, and the public table field lets callers bypass these
 * typed methods.
 */
package com.netease.network.socket;

import java.util.Enumeration;
import java.util.Hashtable;

public class EntryTable {
    public Hashtable table = new Hashtable();

    public Enumeration keys() {
        return this.table.keys();
    }

    public void remove(String key) {
        this.table.remove(key);
    }

    public void put(String key, Entry entry) {
        this.table.put(key, entry);
    }

    public int size() {
        return this.table.size();
    }

    public Entry get(String key) {
        return ((Entry) this.table.get(key));
    }

    public void clear() {
        this.table.clear();
    }
}
