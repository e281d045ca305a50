/*
 * Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal.OSNotificationOpenResult),
 * under the obfuscated names the code reads: a the notification, b the action taken on it.
 */
package com.onesignal;

public class y {
    public Notification a;
    public x b;

    public y(Notification notification, x action) {
        this.a = notification;
        this.b = action;
    }
}
