package com.apps.cartoonnew.caricature;

import android.app.Activity;

/**
 * Per-screen settings holder; it keeps the activity that created it.
 */
public class AppConfig {

    Activity activity;

    public AppConfig(Activity activity) {
        this.activity = activity;
    }
}
