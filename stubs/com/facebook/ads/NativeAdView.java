/*
 * Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads.NativeAdView): only
 * its Type enum is used.
 */
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }
}
