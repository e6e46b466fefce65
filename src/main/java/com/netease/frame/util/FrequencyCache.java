/*
 * Keeps a list of string keys, each with a stamp that is either the time of its last touch
 * (MODE_TIME) or a touch count (MODE_COUNT). The list is persisted in a file named Frequency_ plus
 * the cache name under the app's cache directory. The constructor loads that file; touch and add
 * change the list in memory, setMaxSize trims it, and nothing reaches disk until save rewrites the
 * whole file. Sorting uses FrequencyEntry's order, highest stamp first.
 */
package com.netease.frame.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FrequencyCache {
    public static final int MODE_COUNT = 1;
    public static final int MODE_TIME = 2;
    private Context context;
    private String name;
    private String filePath;
    private List entries;
    /**
     * The constructor overwrites this with the caller's mode, and any value other than MODE_TIME
     * counts touches.
     */
    private int mode = MODE_TIME;
    /**
     * Used only in setMaxSize; touch and add do not trim the list.
     */
    private int maxSize = 65535;

    public FrequencyCache(Context context, String name, int mode) {
        this.entries = new LinkedList();

        this.context = context;
        this.name = name;
        this.mode = mode;
        this.filePath = (this.context.getCacheDir().getPath() + "/Frequency_" + name);
        load();
    }

    /**
     * Time mode ignores prevValue and returns the current millis. Count mode returns prevValue +
     * 1, so a new key starts at 1 and a key at 4 moves to 5.
     */
    private long nextValue(long prevValue) {
        long v = 0L;
        if (this.mode == MODE_TIME) {
            v = System.currentTimeMillis();
        } else {
            v = prevValue + 1L;
        }
        return v;
    }

    private void load() {
        File loadFile = new File(this.filePath);
        if (loadFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(loadFile);
                DataInputStream dis = new DataInputStream(fis);
                try {

                if (this.entries == null) {
                    this.entries = new LinkedList();
                }
                this.entries.clear();
                // Reads stamp and UTF key pairs, the layout save writes, until no bytes are left.
                // On a truncated file, the IOException keeps the entries read before it.
                while (dis.available() > 0) {
                    FrequencyEntry entry = new FrequencyEntry(this);
                    entry.stamp = dis.readLong();
                    entry.key = dis.readUTF();
                    this.entries.add(entry);
                }
                } finally {
                    dis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clear() {
        this.entries.clear();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Sorts highest stamp first and keeps the first maxSize entries: stamps 5, 9, 1 with
        // maxSize 2 keep 9 and 5. The list then becomes a subList view of the sorted list.
        if (this.entries.size() > this.maxSize) {
            Collections.sort(entries);
            this.entries = entries.subList(0, maxSize);
        }
    }

    /**
     * 触摸指定的KEY
     *
     * @param key
     */
    public void touch(String key) {
        long timeNow = nextValue(0);
        FrequencyEntry entry = new FrequencyEntry(this, timeNow, key);
        // indexOf matches by key through FrequencyEntry.equals, so the probe entry's stamp does
        // not matter.
        int index = this.entries.indexOf(entry);
        if (index != -1) {
            entry = (FrequencyEntry) this.entries.get(index);
            entry.stamp = nextValue(entry.stamp);
        } else {
            this.entries.add(entry);
        }
    }

    /**
     * Appends without checking for an existing entry, so a key can appear twice; a null key is
     * ignored.
     */
    public void add(String key, long stamp) {
        if (key != null) {
            FrequencyEntry entry = new FrequencyEntry(this, stamp, key);
            this.entries.add(entry);
        }
    }

    /**
     * index不小于{@link #size()}时返回null
     *
     * @param index
     * @return
     */
    public FrequencyEntry getEntry(int index) {
        return (index < this.entries.size()) ? (FrequencyEntry) this.entries.get(index) : null;
    }

    public List getSortedEntries() {
        Collections.sort(this.entries);
        return this.entries;
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * 实例化一个{@link DataOutputStream}对象, 然后根据排序后的 {@link #entries}, 将每个{@link FrequencyEntry}对象
     * 写入 {@link #filePath}中.写入的方法调用了 {@link DataOutputStream#writeLong(long)} 和 {@link DataOutputStream#writeUTF(String)}
     */
    public void save() {
        // Sorting first puts the highest stamp first in the file. Entries with a null key are
        // skipped, and the file is overwritten on each save.
        Collections.sort(this.entries);
        try {
            FileOutputStream fi = new FileOutputStream(this.filePath);
            DataOutputStream dis = new DataOutputStream(fi);
            try {
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                FrequencyEntry entry = (FrequencyEntry) this.entries.get(i);
                if (entry != null && entry.key != null) {
                    dis.writeLong(entry.stamp);
                    dis.writeUTF(entry.key);
                }
            }
            } finally {
                dis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
