/*
 * Robolectric tests of the ad flow that AdManager runs through StartActivity and SplashScreen. The
 * state lives in static AdManager fields. Opening the start screen loads a primary ad and an
 * interstitial, and 5000 ms later it starts the splash screen. Each splash shows at most one ad
 * and then finishes on its own, and the tests follow these ads being used up over three splash
 * runs.
 */
package com.wrapper;

import android.content.Intent;
import android.os.Looper;

import com.apps.cartoonnew.caricature.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Static fields outlive each test's activities, so every test starts with ads enabled and
     * nothing loaded or shown.
     */
    @Before
    public void resetAds() {
        AdManager.adsDisabled = false;
        AdManager.primaryAd = null;
        AdManager.interstitialAd = null;
        AdManager.interstitialShown = false;
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A back press at 1600 ms does not close the splash, but it has finished by 1700 ms, so it
     * closes itself within that window.
     */
    private static SplashScreen splashShownAfterDelay(Intent intent) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        idle(1600);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        idle(100);
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void startScreenLoadsAdsAndSplashShowsThemInTurnThenFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(AdManager.primaryAd.isReady());
        assertTrue(AdManager.interstitialAd.isLoaded());
        // At 4900 ms no activity has been started yet; the splash starts within the next 100 ms.
        idle(4900);
        assertNull(shadowOf(start).getNextStartedActivity());
        idle(100);
        Intent splash = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());

        splashShownAfterDelay(splash);
        // The first splash shows the primary ad: that ad is no longer ready, while the
        // interstitial stays loaded.
        assertTrue(AdManager.interstitialShown);
        assertFalse(AdManager.primaryAd.isReady());
        assertTrue(AdManager.interstitialAd.isLoaded());

        // The flag is cleared before each later run so that it only reports what that run showed.
        AdManager.interstitialShown = false;
        splashShownAfterDelay(splash);
        assertTrue(AdManager.interstitialShown);
        assertFalse(AdManager.interstitialAd.isLoaded());

        AdManager.interstitialShown = false;
        splashShownAfterDelay(splash);
        // With both ads used up, the third splash shows nothing.
        assertFalse(AdManager.interstitialShown);
    }

    @Test
    public void adsDisabledSetsUpAndShowsNothing() {
        AdManager.adsDisabled = true;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After 10 s there are still no ads and no splash has been started.
        idle(10000);
        assertNull(AdManager.primaryAd);
        assertNull(AdManager.interstitialAd);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
