/*
 * Sets up the app process. After the wrapper base class attaches its context, multidex support is
 * installed so classes in secondary dex files can load. On creation the app builds a BitmapCache
 * and starts the OneSignal push SDK with a handler for opened notifications. That handler only
 * logs the "customkey" value from a notification's extra data and the id of a pressed action
 * button.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class CaricatureApplication extends com.wrapper.WrapperApplication {
    private BitmapCache bitmapCache;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before any code touches classes that may live
        // outside the primary dex.
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        bitmapCache = new BitmapCache(getApplicationContext(), "Name");
//         OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenListener())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private class NotificationOpenListener implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType type =  result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            if (data != null) {
                // optString with a null fallback returns null when the key is absent, so
                // notifications without it log nothing.
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }

            // ActionTaken marks a press on a notification button, as opposed to opening the
            // notification itself.
            if (type == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }
        }
    }

}
