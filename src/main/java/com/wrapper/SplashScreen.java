/*
 * Shows the splash layout, then after 1.7 seconds shows the first ready ad from AdManager, trying
 * primaryAd before interstitialAd. It marks interstitialShown when an ad is shown and then closes
 * the screen.
 */
package com.wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.apps.cartoonnew.caricature.R;

public class SplashScreen extends Activity {
	long delayMillis = 1700l;
	// The delayed task is dropped when this activity is destroyed, for example on rotation.
	private Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback, so the delayed task cannot show an ad or
		// finish after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Back presses are ignored, so the splash stays until the delayed task runs.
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

				if (AdManager.primaryAd != null&&AdManager.primaryAd.isReady()) {
					AdManager.primaryAd.show();
					AdManager.interstitialShown = true;

				}else if(AdManager.interstitialAd != null && AdManager.interstitialAd.isLoaded()) {
					AdManager.interstitialAd.show();
					AdManager.interstitialShown = true;
				}
				// Finishes whether or not an ad was shown.
				finish();
			}
		}, delayMillis);
	}
}
