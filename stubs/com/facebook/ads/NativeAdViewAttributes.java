/*
 * Stand-in for Facebook Audience Network's NativeAdViewAttributes
 * (com.facebook.ads.NativeAdViewAttributes).
 */
package com.facebook.ads;

public class NativeAdViewAttributes {
}
