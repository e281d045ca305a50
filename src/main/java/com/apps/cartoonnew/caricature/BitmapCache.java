package com.apps.cartoonnew.caricature;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class BitmapCache {

    Context context;

    private com.d.a.a.a.c<Bitmap, byte[]> cache;
    private int memoryCacheSize = 1024 * 1024 * 10;
    /**
     * 50 MB, that is 52,428,800 bytes.
     */
    private int diskCacheSize = 1024 * 1024 * 50;

    private String cacheName = "Assets_Bitmap";


    public BitmapCache(Context context, String cacheName) {
        this.context = context;
        this.cacheName = cacheName;
        com.d.a.a.a.l<Bitmap> s = new com.d.a.a.a.l<Bitmap>() {
        };

        com.d.a.a.a.g serializer = new com.d.a.a.a.g<>(byte[].class);
        // Replaces the 10 MB default with 10% of currently available memory; for example,
        // 2,000,000,000 bytes gives 200,000,000. The long result is cast to int, so it fits only
        // while available memory stays under about 21.4 GB.
        memoryCacheSize = (int) (this.getMemoryInfo().availMem * 10 / 100);
        cache = new com.d.a.a.a.a_2<Bitmap, byte[]>(this.cacheName, 1).a()
                .a(memoryCacheSize, s).a(diskCacheSize, true, serializer, context)
                .b();
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mem);
        return mem;
    }
}
