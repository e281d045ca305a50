/*
 * Tests the splash screen's ad handling through static fields on AdBaseActivity that outlive any
 * one activity. A loaded interstitial is shown after a delay, then the splash finishes. Resume,
 * pause and destroy register the native ad, release it and release the banner, in that order. The
 * @Before reset clears these statics so that no test sees another test's ads.
 */
package com.ixretra.screen;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.ixretra.fbcustomnative.AdLoaderExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void resetAds() {
        AdBaseActivity.interstitialAd = null;
        AdBaseActivity.nativeAdView = null;
        AdBaseActivity.adShown = false;
    }

    @Test
    public void showsLoadedInterstitialAfterDelayThenFinishes() {
        // loadAds runs between building the controller and setup, so the ads are in place before
        // onCreate runs.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        AdLoaderExample.loadAds(RuntimeEnvironment.getApplication(), "interstitial", "native");
        Splash splash = controller.setup().get();
        // At 1600 ms the interstitial must still be waiting, and back presses are ignored until it
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertTrue(AdBaseActivity.interstitialAd.isAdLoaded());
        // Within 1700 ms in total the interstitial is shown and used up (no longer loaded),
        // adShown is set and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertTrue(AdBaseActivity.adShown);
        assertFalse(AdBaseActivity.interstitialAd.isAdLoaded());
    }

    @Test
    public void resumeRegistersNativeAdAndDestroyReleasesBanner() {
        final List<String> calls = new ArrayList<>();
        // Each override records its call, so the final list shows both the order of calls and
        // which view was registered.
        AdBaseActivity.nativeAdView = new NativeAd(null, "native") {
            @Override
            public void unregisterView() {
                calls.add("unregister");
            }

            @Override
            public void registerViewForInteraction(android.view.View view) {
                calls.add("register " + view.getId());
            }
        };
        // Only create and start run here, so the container and banner can be swapped in before
        // resume uses them.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create().start();
        Splash splash = controller.get();
        splash.adContainer = new RelativeLayout(splash);
        // The id 7 shows up in the recorded "register" entry, proving that the container is the
        // view registered.
        splash.adContainer.setId(7);
        splash.bannerAd = new AdView() {
            @Override
            public void destroy() {
                calls.add("destroy banner");
            }
        };
        controller.resume();
        // isResumed is static and follows the foreground state through resume and pause.
        assertTrue(AdBaseActivity.isResumed);
        controller.pause();
        assertFalse(AdBaseActivity.isResumed);
        controller.stop().destroy();
        // On resume, unregister must come before register, and the banner must be destroyed on
        // destroy; pause and stop add no calls.
        assertEquals("[unregister, register 7, destroy banner]", calls.toString());
    }
}
