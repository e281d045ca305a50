/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd), under the
 * obfuscated name and member names the code calls. There is no network here: loadAd() marks the
 * ad loaded and delivers a plain ad for its placement, as the network would; a test may hand in
 * other content through setContent.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class m {

    /** Stands for NativeAd.Image: the size of an ad image. */
    public static class a_2 {
        private final int width;
        private final int height;

        public a_2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** getWidth */
        public int b() {
            return width;
        }

        /** getHeight */
        public int c() {
            return height;
        }
    }

    private boolean loaded;
    private String title;
    private String subtitle;
    private String body;
    private String callToAction;
    private String socialContext;
    private a_2 icon;
    private a_2 cover;
    private final String placementId;

    public m(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
        setContent("Ad for " + placementId, "Sponsored", "This ad was delivered for placement " + placementId + ".",
                "Learn more", "Ad", new a_2(128, 128), new a_2(1200, 628));
    }

    /** The ad's content as the network delivers it. */
    public void setContent(String title, String subtitle, String body, String callToAction,
                           String socialContext, a_2 icon, a_2 cover) {
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.callToAction = callToAction;
        this.socialContext = socialContext;
        this.icon = icon;
        this.cover = cover;
    }

    /** isAdLoaded */
    public boolean b() {
        return loaded;
    }

    /** unregisterView: the real ad stops tracking clicks on the views registered before. */
    public void s() {
    }

    /** registerViewForInteraction: the real ad makes the view open the advertiser on a click. */
    public void a(View view) {
    }

    /** registerViewForInteraction for the given views only. */
    public void a(View view, List<View> clickableViews) {
    }

    /** getAdIcon */
    public a_2 c() {
        return icon;
    }

    /** getAdCoverImage */
    public a_2 d() {
        return cover;
    }

    /** getAdTitle */
    public String e() {
        return title;
    }

    /** getAdSubtitle */
    public String f() {
        return subtitle;
    }

    /** getAdBody */
    public String g() {
        return body;
    }

    /** getAdCallToAction */
    public String h() {
        return callToAction;
    }

    /** getAdSocialContext */
    public String i() {
        return socialContext;
    }

    /** downloadAndDisplayImage: the real SDK downloads the image; nothing is downloaded here. */
    public static void a(a_2 image, ImageView imageView) {
    }
}
