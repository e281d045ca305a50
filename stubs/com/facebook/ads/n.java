/*
 * Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads.NativeAdView), under
 * the obfuscated names the code calls: only its Type enum is used.
 */
package com.facebook.ads;

public class n {

    /** NativeAdView.Type */
    public enum a_2 {
        HEIGHT_300
    }
}
