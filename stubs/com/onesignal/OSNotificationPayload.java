/*
 * Stand-in for OneSignal's OSNotificationPayload (com.onesignal.OSNotificationPayload): its
 * additionalData.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;

    public OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
