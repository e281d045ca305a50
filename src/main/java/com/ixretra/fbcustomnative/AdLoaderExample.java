package com.ixretra.fbcustomnative;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.ixretra.screen.AdBaseActivity;

/**
 * Example of the caller's part: the screens of this library show ads that a caller loads and hands
 * them. com.ixretra.screen.Splash shows AdBaseActivity.interstitialAd and FBNativeFullAdActivity
 * shows AdHolder.nativeAd; start either once its ad is loaded.
 */
public class AdLoaderExample {

    public static void loadAds(Context context, String interstitialPlacementId, String nativePlacementId) {
        InterstitialAd interstitial = new InterstitialAd(context, interstitialPlacementId);
        interstitial.loadAd();
        AdBaseActivity.interstitialAd = interstitial;
        NativeAd nativeAd = new NativeAd(context, nativePlacementId);
        nativeAd.loadAd();
        AdHolder.nativeAd = nativeAd;
    }
}
