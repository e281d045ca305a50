/*
 * Base activity for screens showing ads from the Facebook ads SDK. On destroy it destroys the
 * screen's banner. A static flag records whether one of these screens is in the foreground. On
 * resume, the shared native ad is re-registered against this screen's container. The interstitial,
 * the native ad and adShown are static, so all subclasses share them.
 */
package com.ixretra.screen;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

public class AdBaseActivity extends FragmentActivity {

    public static final int accentColor = Color.parseColor("#01b9ff");
    public static int backgroundColor = Color.parseColor("#F2F2F2");
    public static int unsetColor = -1;

    public static InterstitialAd interstitialAd;

    public AdView bannerAd;
    protected static NativeAd nativeAdView;
    /**
     * Static, so it holds the result of the latest onPause or onResume across every subclass
     * instance.
     */
    protected static boolean isResumed = false;
    boolean destroyed;
    protected static boolean adShown;

    public NativeAdViewAttributes adSettings = new NativeAdViewAttributes();

    public NativeAdView.Type adHeight = NativeAdView.Type.HEIGHT_300;

    RelativeLayout adContainer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (bannerAd != null) bannerAd.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        isResumed = true;

        if (nativeAdView != null && adContainer != null) {
            // Unregistering first detaches the native ad from its previous view, leaving it tied
            // only to the container of the screen now in front.
            nativeAdView.unregisterView();
            nativeAdView.registerViewForInteraction(adContainer);
        }

        super.onResume();
    }
}
