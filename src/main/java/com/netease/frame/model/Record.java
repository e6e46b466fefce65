/*
 * Holds a path, title, name and list position, and is tied at construction to the CacheManager it
 * came from.
 */
package com.netease.frame.model;

public class Record
{
    public String path;
    public String title;
    public String name;
    
    public int position;
    final CacheManager source;
    public Record(CacheManager newSource)
    {
    	this.source = newSource;
    }
    
}
