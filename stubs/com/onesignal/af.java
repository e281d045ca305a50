/*
 * Stand-in for OneSignal's entry class (com.onesignal.OneSignal), under the obfuscated names the
 * code calls: af.a(context) starts the init builder, af.f is NotificationOpenedHandler. There is no
 * push service here: openNotification is where a push the user opened comes in, as the service
 * would deliver it, and it goes to the handler registered at init.
 */
package com.onesignal;

import android.content.Context;

public class af {
    private static f openHandler;

    /** NotificationOpenedHandler */
    public interface f {
        void a(y result);
    }

    /** startInit */
    public static Builder a(Context context) {
        return new Builder();
    }

    /** The user opened a push: it is handed to the registered handler, if any. */
    public static void openNotification(y result) {
        if (openHandler != null) {
            openHandler.a(result);
        }
    }

    public static class Builder {
        private f handler;

        /** setNotificationOpenedHandler */
        public Builder a(f handler) {
            this.handler = handler;
            return this;
        }

        /** unsubscribeWhenNotificationsAreDisabled */
        public Builder a(boolean unsubscribe) {
            return this;
        }

        /** init */
        public void a() {
            openHandler = handler;
        }
    }
}
