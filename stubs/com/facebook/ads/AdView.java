/*
 * Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView).
 */
package com.facebook.ads;

public class AdView {

    public void destroy() {
    }
}
