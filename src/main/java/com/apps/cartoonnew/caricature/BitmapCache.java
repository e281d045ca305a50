/*
 * Sets up a two-level Bitmap cache under a given name. It has a reference-based RAM level, sized
 * by each bitmap's byte count and capped at a tenth of the device's currently available memory. It
 * also has a 50 MB disk level that goes through a JSON serializer.
 */
package com.apps.cartoonnew.caricature;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class BitmapCache {

    Context context;

    private com.vincentbrison.openlibraries.android.dualcache.DualCache<Bitmap> cache;
    /**
     * This 10 MB default is always replaced in the constructor by a share of available memory.
     */
    private int memoryCacheSize = 1024 * 1024 * 10;
    private int diskCacheSize = 1024 * 1024 * 50;

    private String cacheName = "Assets_Bitmap";


    public BitmapCache(Context context, String cacheName) {
        this.context = context;
        this.cacheName = cacheName;
        com.vincentbrison.openlibraries.android.dualcache.SizeOf<Bitmap> s = new com.vincentbrison.openlibraries.android.dualcache.SizeOf<Bitmap>() {
            @Override
            public int sizeOf(Bitmap bitmap) {
                // Counting bytes, not entries, makes the RAM limit a byte budget.
                return bitmap.getByteCount();
            }
        };

        com.vincentbrison.openlibraries.android.dualcache.JsonSerializer serializer = new com.vincentbrison.openlibraries.android.dualcache.JsonSerializer<>(byte[].class);
        // Ten percent of availMem. For example, 1,000,000,000 bytes available gives a
        // 100,000,000-byte RAM level.
        memoryCacheSize = (int) (this.getMemoryInfo().availMem * 10 / 100);
        // The 1 passed to the builder is the cache's app version.
        cache = new com.vincentbrison.openlibraries.android.dualcache.Builder<Bitmap>(this.cacheName, 1).enableLog()
                .useReferenceInRam(memoryCacheSize, s).useSerializerInDisk(diskCacheSize, true, serializer, context)
                .build();
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mem);
        return mem;
    }
}
