/*
 * Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads.InterstitialAd),
 * under the obfuscated name and member names the code calls. There is no network here: loadAd()
 * marks the ad loaded; showing it starts nothing and uses the ad up, as the real one does.
 */
package com.facebook.ads;

import android.content.Context;

public class h {
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    /** isAdLoaded */
    public boolean b() {
        return loaded;
    }

    /** show */
    public void c() {
        loaded = false;
    }
}
