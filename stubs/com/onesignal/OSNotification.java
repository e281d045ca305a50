/*
 * Stand-in for OneSignal's OSNotification (com.onesignal.OSNotification): its payload.
 */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
