/*
 * Uploads the stored UTM referral values to a fixed endpoint and keeps retrying until the server
 * answers with "success". Each start runs one send on a background AsyncTask. Its result,
 * delivered on the main thread, either cancels the retry alarm and stops the service, or arms a
 * repeating alarm whose PendingIntent starts this same service again. Both places build the alarm
 * from the same intent and request code 100, which lets a later success cancel it.
 */
package com.ixretra.advertiser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReferrelService extends Service {
	final String downloadUrl = "http://referrals.example/adnetwork/downloads.php";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {

		Log.d("advertiserSDK", "service destroyed");
		super.onDestroy();
	}

	/**
	 * Requires an active network that reports both available and connected. With none, the send
	 * counts as a failure and a retry is scheduled.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected();

	}

	private void cancelAlarm() {
		Log.d("advertiserSDK", "alarm canceled");
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ReferrelService.this, ReferrelService.class);
		// The same target and request code as scheduleAlarm yield a matching PendingIntent, so
		// cancel removes the alarm set there.
		PendingIntent pendingIntent = PendingIntent.getService(this, 100,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarm.cancel(pendingIntent);

	}

	private void scheduleAlarm() {
		Log.d("advertiserSDK", "alarm set");
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(ReferrelService.this, ReferrelService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 100,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Retry every 15 minutes
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("advertiserSDK", "onStartCommand called!!");
		SendToServerTask sendTask = new SendToServerTask();
		sendTask.execute();
		// START_STICKY asks the system to recreate the service if it is killed. Every
		// onStartCommand, including alarm-triggered restarts, launches a fresh send.
		return START_STICKY;
	}

	private class SendToServerTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.i("advertiserSDK", "SendToServer doInBackground");

			return sendReferrerToServer();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("advertiserSDK", "SendToServer " + result);
			// On success any pending retry is cancelled and the service stops. On failure the
			// service keeps running with a retry alarm set.
			if (result) {
				cancelAlarm();
				stopSelf();
			} else {
				scheduleAlarm();
			}
			super.onPostExecute(result);
		}

	}

	String buildUrl(ArrayList<NameValuePair> list) {
		// For pairs package_name=com.example.app and utm_source=ads, this yields the endpoint plus
		// "?package_name=com.example.app&utm_source=ads". Each name and value is encoded by
		// Uri.encode, and "&" appears only between pairs.
		String url = downloadUrl + "?";
		for (int i = 0; i < list.size(); i++) {
			NameValuePair pair = list.get(i);
			url += Uri.encode(pair.getName()) + "=" + Uri.encode(pair.getValue());

			if (i < list.size() - 1)
				url += "&";

			Log.i("leadad", "Parameters " + list.get(i));

		}
		return url;
	}

	public boolean sendReferrerToServer() {
		if (!isNetworkAvailable()) {
			return false;
		}
		final Map<String, String> referrer = ReferralReceiver
				.getReferralParams(this);

		// package_name always comes first, followed by whichever UTM keys were stored, in
		// utmParams order.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("package_name",
				getPackageName()));

		for (String key : ReferralReceiver.utmParams) {
			String value = referrer.get(key);
			if (value != null) {

				Log.d("advertiserSDK", "Parameters " + key
						+ " " + value);
				nameValuePairs.add(new BasicNameValuePair(key, value));
			}
		}

		HttpClient client = new DefaultHttpClient();
		String url = buildUrl(nameValuePairs);

		Log.d("advertiserSDK", "Request url " + url);

		try {

			// The parameters travel in the query string, and no entity is set on the POST.
			HttpPost post = new HttpPost(url);

			try {
				HttpResponse resp = client.execute(post);

				String respStr = EntityUtils.toString(resp.getEntity());

				Log.i("advertiserSDK", "reponse : " + respStr);

				// Any body containing lower-case "success" passes, and equalsIgnoreCase also
				// accepts the bare word in any case. Anything else, such as an error page, counts
				// as a failure.
				if (!respStr.equalsIgnoreCase("success")
						&& !respStr.contains("success")) {
					return false;

				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

}
