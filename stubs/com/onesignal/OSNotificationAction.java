/*
 * Stand-in for OneSignal's OSNotificationAction (com.onesignal.OSNotificationAction): the action
 * type and the id of the button pressed.
 */
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }
}
