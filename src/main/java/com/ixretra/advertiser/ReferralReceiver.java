/*
 * Captures Play Store install-referrer broadcasts and splits the decoded referrer string into
 * key/value pairs. It saves the UTM pairs in the "information" preferences and then starts
 * ReferrelService to upload them. The receiver and the service share state only through that
 * preferences file and the utmParams key list.
 */
package com.ixretra.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferralReceiver extends BroadcastReceiver {

	/**
	 * Only these keys are saved and read back. Any other key in the referrer is parsed but
	 * dropped. Both storage and upload walk this array in this order.
	 */
	public final static String[] utmParams = { "utm_source", "utm_medium",
			"utm_term", "utm_content", "utm_campaign" };

	/**
	 * Returns just the keys that have a stored value, so an empty map means nothing has been saved
	 * yet.
	 */
	public static Map<String, String> getReferralParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences prefs = context.getSharedPreferences("information",
				Context.MODE_PRIVATE);
		for (String key : utmParams) {
			String val = prefs.getString(key, null);
			if (val != null) {
				params.put(key, val);
			}
		}
		return params;
	}

	/**
	 * A key missing from params leaves any earlier stored value in place rather than clearing it.
	 * commit writes synchronously, so the values are on disk before onReceive starts the service.
	 */
	public static void saveReferralParams(Context context, Map<String, String> params) {
		SharedPreferences prefs = context.getSharedPreferences("information",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : utmParams) {
			String val = params.get(key);
			if (val != null) {
				editor.putString(key, val);
			}
		}
		editor.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("advertiserSDK", "ReferralReceiver onReceive()");
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Touching the bundle unparcels it; a malformed one throws here
				extras.containsKey(null);
			}
		} catch (Exception e) {
			// If the extras can't be read, the broadcast is dropped without parsing or starting
			// the service.
			return;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
				String referrer = intent.getStringExtra("referrer");
				if (referrer == null || referrer.length() == 0) {
					Log.d("advertiserSDK", "Referrer contains nothing");
					return;
				}
				Log.d("advertiserSDK", "Referrer " + referrer);
				try {
					// Decoding happens before splitting, so encoded separators count as
					// separators: "utm_source%3Dads%26utm_medium%3Dcpc" becomes utm_source=ads and
					// utm_medium=cpc.
					referrer = URLDecoder.decode(referrer, "UTF-8");
					String[] tokens = referrer.split("&");
					for (String tokenKeyVal : tokens) {
						// Only the text between the first and second "=" is kept, so "a=b=c"
						// stores "b".
						String[] pair = tokenKeyVal.split("=");
						// A bare key is stored with an empty value.
						params.put(pair[0], pair.length > 1 ? pair[1] : "");
					}
					saveReferralParams(context, params);
					context.startService(new Intent(context,
							ReferrelService.class));
				} catch (UnsupportedEncodingException e) {
				}

			} else {
				Log.d("advertiserSDK", "Not com.android.vending.INSTALL_REFERRER");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
