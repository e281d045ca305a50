/*
 * Tests the install-referrer flow under Robolectric. A broadcast carrying a URL-encoded referrer
 * is parsed into stored UTM parameters and starts ReferrelService. That service either schedules a
 * repeating retry alarm when delivery fails or stops itself after delivery. The tests call the
 * receiver and the service directly and switch the shadow network between attempts. They then read
 * the delivered parameters back from the JSON lines in .servers/referrals.log.
 */
package com.ixretra.advertiser;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.apps.cartoonnew.caricature.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    /**
     * The one application object used by the receiver, by the started-service shadow and by the
     * alarm lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The referrer value goes in as given, so callers must URL-encode it the way the receiver
     * expects to find it.
     */
    private Intent referrer(String action, String referrer) {
        return new Intent(action).putExtra("referrer", referrer);
    }

    /**
     * Looked up on every call, so the lambdas passed to waitUntil poll the live alarm state rather
     * than a snapshot.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void installReferrerIsStoredAndSentThenServiceStops() throws Exception {
        // The nanoTime suffix makes this run's campaign unique, so the log scan below can find
        // this run's line among lines left by earlier runs.
        String campaign = "c" + System.nanoTime();
        // The referrer is encoded once, so "utm_source=a&..." arrives as "utm_source%3Da%26...".
        // The receiver must decode it before splitting it on & and =.
        new ReferralReceiver().onReceive(app, referrer("com.android.vending.INSTALL_REFERRER",
                URLEncoder.encode("utm_source=a&utm_medium=b&utm_campaign=" + campaign, "UTF-8")));
        Map<String, String> expected = new HashMap<>();
        expected.put("utm_source", "a");
        expected.put("utm_medium", "b");
        expected.put("utm_campaign", campaign);
        // Comparing the whole map also proves that no extra keys were stored.
        assertEquals(expected, ReferralReceiver.getReferralParams(app));
        // The receiver must have started the service, and the intent it used is replayed below as
        // each start command.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReferrelService.class.getName(), started.getComponent().getClassName());

        // create() runs only onCreate, so each onStartCommand below is one controlled delivery
        // attempt.
        ReferrelService service = Robolectric.buildService(ReferrelService.class).create().get();
        ConnectivityManager network = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the second attempt can be made online again.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the first attempt must not deliver.
        shadowOf(network).setActiveNetworkInfo(null);
        service.onStartCommand(started, 0, 1);
        TestSupport.waitUntil("retry alarm", () -> alarms().peekNextScheduledAlarm() != null);
        // 900000 ms is 15 minutes, the repeat interval expected of the retry alarm.
        assertEquals(900000L, alarms().peekNextScheduledAlarm().interval);
        // While a retry is pending, the service must keep running.
        assertFalse(shadowOf(service).isStoppedBySelf());

        shadowOf(network).setActiveNetworkInfo(online);
        service.onStartCommand(started, 0, 2);
        TestSupport.waitUntil("service to stop", () -> shadowOf(service).isStoppedBySelf());
        // A successful delivery must also cancel the pending retry alarm.
        assertNull(alarms().peekNextScheduledAlarm());
        JSONObject params = null;
        // Every line is scanned and the last match wins, so a repeated delivery of the same
        // campaign is still checked against its latest content.
        for (String line : Files.readAllLines(Paths.get(".servers", "referrals.log"))) {
            JSONObject p = new JSONObject(line).getJSONObject("params");
            if (campaign.equals(p.optString("utm_campaign"))) {
                params = p;
            }
        }
        assertNotNull(params);
        // The service adds package_name to the stored UTM values it sends.
        assertEquals(app.getPackageName(), params.getString("package_name"));
        assertEquals("a", params.getString("utm_source"));
        assertEquals("b", params.getString("utm_medium"));
    }

    @Test
    public void answerOtherThanSuccessSchedulesRetry() {
        // startCommand runs onStartCommand right after create, sending the empty package name that
        // the receiving end refuses.
        ReferrelService service = Robolectric.buildService(NoPackageService.class).create().startCommand(0, 1).get();
        TestSupport.waitUntil("retry alarm", () -> alarms().peekNextScheduledAlarm() != null);
        // A refused answer is treated like a network failure: a retry is scheduled and the service
        // stays alive.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void otherActionOrEmptyReferrerStoresAndStartsNothing() throws Exception {
        // This referrer is valid, so in the first call only the action keeps it from being stored.
        String utm = URLEncoder.encode("utm_source=a", "UTF-8");
        new ReferralReceiver().onReceive(app, referrer("android.intent.action.VIEW", utm));
        // An empty referrer extra and, in the next call, a missing extra must both be ignored.
        new ReferralReceiver().onReceive(app, referrer("com.android.vending.INSTALL_REFERRER", ""));
        new ReferralReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        assertTrue(ReferralReceiver.getReferralParams(app).isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Sends an empty package_name, which the referral stand-in refuses. */
    public static class NoPackageService extends ReferrelService {
        @Override
        public String getPackageName() {
            return "";
        }
    }
}
