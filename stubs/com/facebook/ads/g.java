/*
 * Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView), under the
 * obfuscated name and member name the code calls.
 */
package com.facebook.ads;

public class g {

    /** destroy */
    public void a() {
    }
}
