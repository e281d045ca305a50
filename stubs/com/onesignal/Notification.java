/*
 * Stand-in for OneSignal's OSNotification (com.onesignal.OSNotification): field d is its payload,
 * the name the code reads.
 */
package com.onesignal;

public class Notification {
    public NotificationPayload d;

    public Notification(NotificationPayload payload) {
        this.d = payload;
    }
}
