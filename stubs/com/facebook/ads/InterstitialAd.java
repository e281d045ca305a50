/*
 * Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads.InterstitialAd),
 * with the members the code calls. There is no network here: loadAd()
 * marks the ad loaded; showing it starts nothing and uses the ad up, as the real one does.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
