/*
 * Stand-in for OneSignal's entry class (com.onesignal.OneSignal), with the members the code calls.
 * There is no push service here: openNotification is where a push the user opened comes in, as
 * the service would deliver it, and it goes to the handler registered at init.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler openHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The user opened a push: it is handed to the registered handler, if any. */
    public static void openNotification(OSNotificationOpenResult result) {
        if (openHandler != null) {
            openHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            openHandler = handler;
        }
    }
}
