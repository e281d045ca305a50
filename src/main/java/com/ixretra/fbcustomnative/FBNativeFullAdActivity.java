/*
 * Shows the shared native ad from AdHolder full screen. onCreate closes at once unless the ad is
 * loaded; otherwise it inflates the layout, adds an AdChoices badge, and calls inflateAd to fill
 * title, body, icon, call-to-action and media view. In portrait the media view is sized from the
 * cover image; in landscape a ViewFlipper is cycled by a timer that onDestroy cancels. inflateAd
 * must run before registerViewForInteraction, because it assigns the banner, media and button
 * fields used there.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.apps.cartoonnew.caricature.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

/**
 * A full screen activity that shows a FB native ad with an image/icon and flipper layout
 */
public class FBNativeFullAdActivity extends Activity {

    /**
     * Milliseconds between flips. Because the field is static, a change affects every timer
     * created afterwards.
     */
    public static long tickInterval = 3500;
    Animation flipInAnim;
    Animation flipOutAnim;
    Animation flipInReverseAnim;
    Animation flipOutReverseAnim;
    /**
     * Set from the screen orientation in onCreate before inflateAd reads it.
     */
    private boolean portrait;
    private RelativeLayout parentLayout;
    private AdChoicesView adView;
    private RelativeLayout bannerParent;
    private Button ctaButton;
    private MediaView mediaView;

    /**
     * Writes at error level under the "GWFBFull" tag, and only when ViewStyles.DEBUG is true.
     */
    private void log(String o) {
        if (ViewStyles.DEBUG)
            Log.e("GWFBFull", o);
    }

    private void flipToNext(ViewFlipper flipper) {
        // The animations are set again on each call, so every flip made here uses the forward
        // pair.
        flipper.setInAnimation(flipInAnim);
        flipper.setOutAnimation(flipOutAnim);
        flipper.showNext();
    }

    // Cancelled when the activity is destroyed.
    private CountDownTimer flipTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flipTimer != null) {
            flipTimer.cancel();
        }
    }

    /**
     * Loads the flip animations, then ticks every tickInterval ms for 1,200,000 ms, which is 20
     * minutes or about 342 flips at 3500 ms. onFinish does nothing, so flipping stops after that.
     */
    void startFlipper(Context ctxt, final ViewFlipper flipper) {
        flipInAnim = AnimationUtils.loadAnimation(ctxt, R.anim.flipin);
        flipOutAnim = AnimationUtils.loadAnimation(ctxt, R.anim.flipout);
        flipInReverseAnim = AnimationUtils.loadAnimation(ctxt, R.anim.flipin_reverse);
        flipOutReverseAnim = AnimationUtils.loadAnimation(ctxt, R.anim.flipout_reverse);
        flipTimer = new CountDownTimer(1200000, tickInterval) {

            public void onTick(long millisUntilFinished) {
                flipToNext(flipper);
            }

            public void onFinish() {
            }
        }.start();
    }

    public void inflateAd(NativeAd nativeAd, View adView, final Context context) {

        Button ctaButtons = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        // The call-to-action button marks the custom layout. Without it, nothing in the ad is
        // filled in.
        if (ctaButtons == null) {
            log("custom native view not found");
            return;
        }
        log("inflateAd");

        bannerParent = (RelativeLayout) adView
                .findViewById(R.id.fb_parent_banner);
        ImageView nativeAdIcon = (ImageView) adView
                .findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView
                .findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView
                .findViewById(R.id.native_ad_short);
        TextView nativeAdBodyLong = (TextView) adView
                .findViewById(R.id.native_ad_body);
        mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        mediaView.setAutoplay(true);
        ctaButton = (Button) adView
                .findViewById(R.id.native_ad_call_to_action);
        ctaButton.setText(nativeAd.getAdCallToAction());
        ctaButton.setVisibility(View.VISIBLE);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdSocialContext());
        TextView sponsLabel = (TextView) adView.findViewById(R.id.native_ad_subtitle);

        if (sponsLabel != null)
            sponsLabel.setText(nativeAd.getAdSubtitle());
        nativeAdBodyLong.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        if (nativeAdIcon != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
                    nativeAdIcon);
        }
        // Size the media view to the cover image's aspect ratio in portrait.
        if (portrait) {
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            NativeAd.Image coverImage = nativeAd.getAdCoverImage();
            int bannerWidth = coverImage.getWidth();
            int bannerHeight = coverImage.getHeight();
            // Before its first layout pass the view reports zero width, so the screen width is
            // used instead.
            int mediaWidth = adView.getWidth() > 0 ? adView.getWidth() : metrics.widthPixels;
            log("bannerWidth " + bannerWidth + " bannerHeight " + bannerHeight);
            log("adView w " + adView.getWidth() + " h " + adView.getHeight());
            log("mediaWidth " + mediaWidth);
            // Keeps the cover's aspect ratio and caps the height at a third of the screen. A
            // 1200x628 cover at width 1080 gives 628 × 0.9 = 565, and on a 1920-pixel-high screen
            // the 640 cap leaves 565.
            int mediaHeight = (int) (bannerHeight * (((double) mediaWidth) / bannerWidth));
            mediaHeight = Math.min(mediaHeight, metrics.heightPixels / 3);
            log("mediaHeight " + mediaHeight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    mediaWidth, mediaHeight);
            mediaView.setLayoutParams(params);

        } else {
            // Looks the flipper up in the activity's own content view, not through adView.
            startFlipper(this, (ViewFlipper) findViewById(R.id.flipper));
        }

        mediaView.setNativeAd(nativeAd);
        log("setNativeAd");
        Button close = (Button) adView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                log("close");
                // Closing only finishes the activity; onDestroy then cancels the flip timer.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a loaded ad, the activity closes before any layout is set.
        if (AdHolder.nativeAd == null || !AdHolder.nativeAd.isAdLoaded()) {
            finish();
            return;
        }
        setContentView(R.layout.fb_natvead_full);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        } else {
            portrait = false;
        }

        parentLayout = (RelativeLayout) findViewById(R.id.fb_parent);
        // Detaches the ad from any view it was registered on earlier, so it can be registered on
        // this layout below.
        AdHolder.nativeAd.unregisterView();

        adView = new AdChoicesView(this, AdHolder.nativeAd, true);
        // The 0x88 alpha over black gives a half-transparent backdrop with a rounded bottom-right
        // corner.
        ViewStyles.applyRoundedBackground(adView, Color.parseColor("#88000000"));
        parentLayout.addView(adView);
        inflateAd(AdHolder.nativeAd, parentLayout, this);
        // Only the banner container, media view and button are registered for interaction with the
        // ad.
        AdHolder.nativeAd.registerViewForInteraction(parentLayout,
                Arrays.asList(new View[]{bannerParent, mediaView, ctaButton}));
    }
}
