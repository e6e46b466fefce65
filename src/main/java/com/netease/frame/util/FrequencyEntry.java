/*
 * A key with its stamp, ordered from highest stamp to lowest and equal to another entry when both
 * have the same non-null key. FrequencyCache relies on this equality to find keys in touch and on
 * this order when it sorts.
 */
package com.netease.frame.util;

public class FrequencyEntry implements Comparable {
    final FrequencyCache owner;
    public long stamp;
    public String key;

    public FrequencyEntry(FrequencyCache owner) {
        this(owner, 0L, null);
    }

    public FrequencyEntry(FrequencyCache owner, long stamp, String key) {
        this.owner = owner;
        this.stamp = stamp;
        this.key = key;
    }

    /**
     * Returns 1 when other's stamp is larger, -1 when it is smaller, and 0 when they are equal or
     * other is null. E.g. this 3 against other 7 gives 1, which places this after other.
     */
    public int compareStamp(FrequencyEntry other) {
        int r = 0;
        if (other != null) {
            long gap = other.stamp - stamp;
            if (gap != 0L) {
                if (gap > 0L) {
                    r = 1;
                } else {
                    r = -1;
                }
            }
        }
        return r;
    }

    @Override
    public int compareTo(Object other) {
        return compareStamp((FrequencyEntry) other);
    }

    @Override
    public boolean equals(Object other) {
        boolean r = false;
        if (other != null) {
            if (this == other) {
                r = true;
            } else {
                if ((other instanceof FrequencyEntry) && null != key && key.equals(((FrequencyEntry) other).key)) {
                    r = true;
                }
            }
        }
        return r;
    }
}
