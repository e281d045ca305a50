package com.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.apps.cartoonnew.caricature.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Sets up the ad SDKs and loads two interstitials: the Facebook one (primaryAd) and the Google
 * one (interstitialAd) as its fallback. showAd brings up SplashScreen, which shows whichever is
 * loaded and finishes.
 */
public class AdManager {
    // Placeholder ids, like R.string.appid.
    static final String FB_PLACEMENT_ID = "000000000000000_000000000000000";
    static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static boolean adsDisabled;
    public static PrimaryAd primaryAd;
    public static InterstitialAd interstitialAd;
    public static boolean interstitialShown;

    private final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        MobileAds.initialize(activity.getApplicationContext(), activity.getString(R.string.appid));
    }

    public void loadAds() {
        com.facebook.ads.InterstitialAd fbAd = new com.facebook.ads.InterstitialAd(activity, FB_PLACEMENT_ID);
        fbAd.loadAd();
        primaryAd = new PrimaryAd(fbAd);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clears the shown flag, so it tells whether the splash about to come showed an ad.
     */
    public void prepare() {
        interstitialShown = false;
    }

    /**
     * After delaySeconds (time for the ads to load) starts SplashScreen. A non-null next is
     * started first, so that screen is the one left when the splash finishes.
     */
    public void showAd(int delaySeconds, final Intent next) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (next != null) {
                    activity.startActivity(next);
                }
                activity.startActivity(new Intent(activity, SplashScreen.class));
            }
        }, delaySeconds * 1000L);
    }

    /** The Facebook interstitial, shown first when it is loaded. */
    public static class PrimaryAd {
        private final com.facebook.ads.InterstitialAd ad;

        PrimaryAd(com.facebook.ads.InterstitialAd ad) {
            this.ad = ad;
        }

        public boolean isReady() {
            return ad.isAdLoaded();
        }

        public void show() {
            ad.show();
        }
    }
}
