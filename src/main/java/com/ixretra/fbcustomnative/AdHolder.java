package com.ixretra.fbcustomnative;

import com.facebook.ads.m;

/**
 * Holds ad objects to share across activities
 */
public class AdHolder {
    protected static m nativeAd;

}
