package com.netease.frame.model;

import android.content.Context;

import java.io.File;

/**
 * Process-wide owner of the app's cache directories. init() makes sure they exist; release()
 * drops this instance, so the next getInstance() starts afresh.
 */
public class CacheManager
{
    private static CacheManager instance;

    private final Context context;

    private CacheManager(Context context)
    {
        this.context = context;
    }

    public static synchronized CacheManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * Creates the internal cache directory and, when external storage is available, the external
     * one.
     */
    public void init()
    {
        File[] dirs = { context.getCacheDir(), context.getExternalCacheDir() };
        for (int i = 0; i < dirs.length; i++)
        {
            if (dirs[i] != null && !dirs[i].exists())
            {
                dirs[i].mkdirs();
            }
        }
    }

    public void release()
    {
        synchronized (CacheManager.class)
        {
            if (instance == this)
            {
                instance = null;
            }
        }
    }

}
