package com.ixretra.fbcustomnative;

import com.facebook.ads.NativeAd;

/**
 * Holds ad objects to share across activities
 */
public class AdHolder {
    protected static NativeAd nativeAd;

}
