package com.baidu.baidumaps.mystique.data;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;

import okhttp3.OkHttpClient;

/**
 * Holds a context, an in-memory map, a per-key map of read-write locks, the absolute path of the
 * app-private "baidumap_mystique" directory (created by getDir if absent) and an OkHttpClient with
 * default settings, all set up in the constructor.
 */
public class TemplateCache {

    private final Context context;
    private final HashMap<String, Object> cache = new HashMap();
    private final HashMap<String, ReadWriteLock> readWriteLocks = new HashMap<String, ReadWriteLock>();
    private final String cacheDir;
    private OkHttpClient httpClient;

    public TemplateCache(Context context){
        this.context = context;
        this.cacheDir = context.getDir("baidumap_mystique", Context.MODE_PRIVATE).getAbsolutePath();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        httpClient = clientBuilder.build();
    }

}
