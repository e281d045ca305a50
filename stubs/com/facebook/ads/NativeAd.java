/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd), with the
 * members the code calls. There is no network here: loadAd() marks the
 * ad loaded and delivers a plain ad for its placement, as the network would; a test may hand in
 * other content through setContent.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    /** The size of an ad image. */
    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private boolean loaded;
    private String title;
    private String subtitle;
    private String body;
    private String callToAction;
    private String socialContext;
    private Image icon;
    private Image cover;
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
        setContent("Ad for " + placementId, "Sponsored", "This ad was delivered for placement " + placementId + ".",
                "Learn more", "Ad", new Image(128, 128), new Image(1200, 628));
    }

    /** The ad's content as the network delivers it. */
    public void setContent(String title, String subtitle, String body, String callToAction,
                           String socialContext, Image icon, Image cover) {
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.callToAction = callToAction;
        this.socialContext = socialContext;
        this.icon = icon;
        this.cover = cover;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** The real ad stops tracking clicks on the views registered before. */
    public void unregisterView() {
    }

    /** The real ad makes the view open the advertiser on a click. */
    public void registerViewForInteraction(View view) {
    }

    /** Only the given views take the click. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSubtitle() {
        return subtitle;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    /** The real SDK downloads the image; nothing is downloaded here. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
