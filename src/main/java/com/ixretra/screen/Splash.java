/*
 * Shows the splash layout for 1.7 seconds, then shows the shared interstitial if it has loaded,
 * sets adShown and closes itself. Back presses during the wait are ignored.
 */
package com.ixretra.screen;

import android.os.Bundle;
import android.os.Handler;

import com.apps.cartoonnew.caricature.R;

public class Splash extends AdBaseActivity {
    long delayMillis = 1700;
    // The delayed task is dropped when this activity is destroyed, for example on rotation.
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The empty body makes back do nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd!=null&&interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                    adShown=true;
                }

                finish();
            }
        },delayMillis);
    }
}
