package com.netease.network.socket;

/**
 * A value kept in an EntryTable under its key.
 */
public class Entry {
    public String key;
    public Object value;

    public Entry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
