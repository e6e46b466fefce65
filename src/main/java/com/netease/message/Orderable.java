package com.netease.message;

/**
 * Something that can be put in order.
 */
public interface Orderable extends Comparable {

    int compareTo(Object other);
}
