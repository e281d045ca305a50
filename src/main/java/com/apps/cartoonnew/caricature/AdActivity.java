/*
 * Base activity whose creation builds an AdManager for itself. Unless ads are switched off
 * globally, it then initializes, loads and prepares ads and shows one, in that order.
 */
package com.apps.cartoonnew.caricature;

import android.os.Bundle;

import com.wrapper.AdManager;

public class AdActivity extends android.support.v4.app.FragmentActivity {
    AdManager adWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adWrapper = new AdManager(this);
        if (!AdManager.adsDisabled) {
            adWrapper.init();
            adWrapper.loadAds();
            adWrapper.prepare();
            adWrapper.showAd(5, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
