package com.orm.database.dao;

import android.support.v4.c.c;

import com.b.a.j;

public class CacheMemoryPool {
    public static CacheMemoryPool inst = new CacheMemoryPool();
    j gson = new j();
    /**
     * Capacity is 1048576 as passed; getData returns what a.(url) gives, or "" only if that call
     * throws.
     */
    private c<String, String> cacheData = new c<String, String>(1048576);

    private CacheMemoryPool() {
    }

    public static CacheMemoryPool getInstance() {
        return inst;
    }

    public String getData(String url) {
        String data = "";
        try {
             data = cacheData.a(url);
            return data;
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public j getGson() {
        return this.gson;
    }

    public void putData(String url, String data) {
        cacheData.a(url, data);
    }
}
