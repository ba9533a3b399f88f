/*
 * Lazily created process-wide singleton holding the app's cache directory; get is synchronized so
 * concurrent first calls build only one instance.
 */
package com.lannoria.ptr.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录
 */
public class ACache {
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The context is used only on the first call, and later calls return the same instance
     * whatever context they pass.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(context.getCacheDir());
        }
        return instance;
    }
}
