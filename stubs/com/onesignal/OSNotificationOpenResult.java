/*
 * Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal.OSNotificationOpenResult): the
 * notification and the action taken on it.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;

    public OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
