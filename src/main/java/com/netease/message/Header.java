/*
 * Holds a name-value pair and orders instances by name alone; comparing with null or a non-Header
 * returns 0, so such values rank as equal.
 */
package com.netease.message;

public class Header implements Orderable {
    String name;
    String value;
    
    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
    
    @Override
    public int compareTo(Object s) {
        if (s != null && s instanceof Header) {
            return this.name.compareTo(((Header) s).name);
        }
        return 0;
    }
    
    public String getName() {
        return name;
    }
    
    public String getValue() {
        return value;
    }
}
