package com.ixretra.screen;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.m;
import com.facebook.ads.n;
import com.facebook.ads.o;

public class AdBaseActivity extends FragmentActivity {

    public static final int accentColor = Color.parseColor("#01b9ff");
    public static int backgroundColor = Color.parseColor("#F2F2F2");
    public static int unsetColor = -1;

    public static h interstitialAd;

    public g bannerAd;
    protected static m nativeAdView;
    protected static boolean isResumed = false;
    boolean destroyed;
    protected static boolean adShown;

    public o adSettings = new o();

    public n.a_2 adHeight = n.a_2.HEIGHT_300;

    RelativeLayout adContainer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (bannerAd != null) bannerAd.a();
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
            nativeAdView.s();
            nativeAdView.a(adContainer);
        }

        super.onResume();
    }
}
