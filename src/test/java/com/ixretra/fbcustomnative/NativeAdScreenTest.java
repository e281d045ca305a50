/*
 * Checks the full-screen native ad activity, which takes its ad from the static AdHolder.nativeAd.
 * It fills the title, subtitle, texts and call-to-action from the ad and sizes the media view from
 * the cover image's aspect ratio within a screen limit. It flips its texts on a timer in landscape
 * and finishes on close or when no loaded ad exists. loadAd fills the holder before each activity
 * is built, and the @Before reset keeps one test's ad from reaching the next.
 */
package com.ixretra.fbcustomnative;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.apps.cartoonnew.caricature.R;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdScreenTest {

    @Before
    public void resetAd() {
        // The field is static, so without this reset an ad loaded by an earlier test would make
        // finishesAtOnceWithoutLoadedAd pass or fail by test order.
        AdHolder.nativeAd = null;
    }

    /**
     * loadAds must leave a NativeAd in AdHolder.nativeAd, and setContent then swaps in known texts
     * and images. Only the cover's width and height affect the media size.
     */
    private static void loadAd(int coverWidth, int coverHeight) {
        Context context = RuntimeEnvironment.getApplication();
        AdLoaderExample.loadAds(context, "interstitial", "native");
        AdHolder.nativeAd.setContent("Title", "Sponsored by X", "Long body", "Install now", "Short text",
                new NativeAd.Image(50, 50), new NativeAd.Image(coverWidth, coverHeight));
    }

    private static String text(FBNativeFullAdActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fillsScreenFromLoadedAdAndClosesOnClose() {
        // A 1000 by 250 cover has a 4:1 ratio, so at full screen width the media height is width /
        // 4; a 1080-pixel-wide screen gives 270.
        loadAd(1000, 250);
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        assertEquals("Title", text(activity, R.id.native_ad_title));
        assertEquals("Sponsored by X", text(activity, R.id.native_ad_subtitle));
        assertEquals("Short text", text(activity, R.id.native_ad_short));
        assertEquals("Long body", text(activity, R.id.native_ad_body));
        Button cta = (Button) activity.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install now", cta.getText().toString());
        assertEquals(View.VISIBLE, cta.getVisibility());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View media = activity.findViewById(R.id.native_ad_media);
        // The media view always spans the full screen width, and only its height follows the
        // cover.
        assertEquals(metrics.widthPixels, media.getLayoutParams().width);
        assertEquals(metrics.widthPixels / 4, media.getLayoutParams().height);
        assertFalse(activity.isFinishing());
        // The close button finishes the activity rather than only hiding the ad.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tallCoverIsCappedAtAThirdOfTheScreen() {
        // A 500 by 1000 cover is twice as tall as wide, so at 1080 pixels wide it would need 2160.
        // On a 1920-pixel-high screen that exceeds 1920 / 3 = 640, so the height is capped.
        loadAd(500, 1000);
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 3,
                activity.findViewById(R.id.native_ad_media).getLayoutParams().height);
    }

    @Test
    public void exampleAdShowsInLandscapeAndFlipsTheTextsOnScreen() {
        // The landscape qualifier applies to the activity built after it in this test.
        RuntimeEnvironment.setQualifiers("+land");
        // setContent is not called, so the example ad's own texts are shown and only a non-empty
        // title is required.
        AdLoaderExample.loadAds(RuntimeEnvironment.getApplication(), "interstitial", "native");
        FBNativeFullAdActivity activity = Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertNotEquals("", text(activity, R.id.native_ad_title));
        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
        int shown = flipper.getDisplayedChild();
        // Advancing the main looper by exactly one tickInterval must move the flipper on by one
        // child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FBNativeFullAdActivity.tickInterval));
        assertNotEquals(shown, flipper.getDisplayedChild());
        TextView text = (TextView) flipper.getCurrentView();
        Rect seen = new Rect();
        // The text shown after the flip must be on screen, at least one line tall and unclipped,
        // with its visible height equal to its full height.
        assertTrue(text.getGlobalVisibleRect(seen));
        assertTrue(text.getHeight() >= text.getLineHeight());
        assertEquals(text.getHeight(), seen.height());
    }

    @Test
    public void finishesAtOnceWithoutLoadedAd() {
        // After the reset there is no ad at all, so the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get().isFinishing());
        // A NativeAd that was created but never loaded must also be refused.
        AdHolder.nativeAd = new NativeAd(RuntimeEnvironment.getApplication(), "native");
        assertTrue(Robolectric.buildActivity(FBNativeFullAdActivity.class).setup().get().isFinishing());
    }
}
