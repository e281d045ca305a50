/*
 * Stand-in for Facebook Audience Network's NativeAdViewAttributes
 * (com.facebook.ads.NativeAdViewAttributes), under the obfuscated name the code calls.
 */
package com.facebook.ads;

public class o {
}
