package com.apps.cartoonnew.caricature;

import android.app.ActivityManager;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Where Robolectric, the host here, answers otherwise than a device (registered in
 * robolectric.properties, so the tests and the start command run with them).
 */
public class HostShadows {

    /** Lists a folder of the bundled assets as a device does: a sub-folder once, by its name. */
    @Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
    public static class NestedAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    /** Reports the JVM's free memory as the device's available memory (Robolectric reports 0). */
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            Runtime runtime = Runtime.getRuntime();
            outInfo.availMem = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        }
    }
}
