/*
 * Stand-in for OneSignal's OSNotificationAction (com.onesignal.OSNotificationAction), under the
 * obfuscated names the code reads: a the action type, b the id of the button pressed.
 */
package com.onesignal;

public class x {
    public a_2 a;
    public String b;

    /** OSNotificationAction.ActionType */
    public enum a_2 {
        Opened, ActionTaken
    }

    public x(a_2 type, String actionId) {
        this.a = type;
        this.b = actionId;
    }
}
