/*
 * Stand-in for OneSignal's OSNotificationPayload (com.onesignal.OSNotificationPayload): field f is
 * its additionalData, the name the code reads.
 */
package com.onesignal;

import org.json.JSONObject;

public class NotificationPayload {
    public JSONObject f;

    public NotificationPayload(JSONObject additionalData) {
        this.f = additionalData;
    }
}
