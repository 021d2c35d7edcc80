/*
 * Keeps one process-wide cache of strings keyed by URL, plus a shared Gson instance for callers
 * that turn what they store into or out of JSON. Android's LruCache counts each entry as size one
 * unless sizeOf is overridden, so the capacity here is a number of entries.
 */
package com.orm.database.dao;

import android.util.LruCache;

import com.google.gson.Gson;

public class CacheMemoryPool {
    public static CacheMemoryPool inst = new CacheMemoryPool();
    Gson gson = new Gson();
    /**
     * Capacity is 1048576 as passed; getData returns what get(url) gives, or "" only if that call
     * throws.
     */
    private LruCache<String, String> cacheData = new LruCache<String, String>(1048576);

    private CacheMemoryPool() {
    }

    public static CacheMemoryPool getInstance() {
        return inst;
    }

    /**
     * A missing key gives null from LruCache, not the empty string. A null key makes get throw,
     * which the catch turns into "".
     */
    public String getData(String url) {
        String data = "";
        try {
             data = cacheData.get(url);
            return data;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public Gson getGson() {
        return this.gson;
    }

    public void putData(String url, String data) {
        cacheData.put(url, data);
    }
}
