/*
 * Counts uses of one memory-cache key so ImageManager can sort entries and evict the least used;
 * entries with equal keys are equal.
 */
package com.netease.wbhd.image;

class CacheEntry implements Comparable {
  int hits;
  String key;
  final ImageManager manager;

  public CacheEntry(ImageManager manager, String key) {
    super();
    this.manager = manager;
    this.hits = 1;
    this.key = key;
  }

  public int compareHits(CacheEntry other) {
    int ret = 0;
    if (other != null)
      ret = other.hits - this.hits;
    return ret;
  }

  @Override
  public int compareTo(Object o) {
    return compareHits((CacheEntry) o);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if ((o instanceof CacheEntry)) {
      CacheEntry entry = (CacheEntry) o;
      if ((this.key != null) && (this.key.equals(entry.key)))
        return true;
    }
    return false;
  }
}
