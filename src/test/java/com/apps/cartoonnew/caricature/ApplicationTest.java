/*
 * Checks the application class's start-up and its handling of an opened notification under
 * Robolectric. Neither test calls the app directly: they read what it logged under a tag and what
 * it holds in private fields. field reads a private field by reflection. logs returns the messages
 * captured for one tag, in the order they were logged.
 */
package com.apps.cartoonnew.caricature;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field declared on a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startsWithMultiDexAndBitmapCache() throws Exception {
        // Robolectric builds the manifest's application before the test, so this cast fails if the
        // manifest names another class.
        CaricatureApplication app = (CaricatureApplication) RuntimeEnvironment.getApplication();
        assertTrue(logs("MultiDex").contains("Installing application"));
        // Two reflective steps: the app's bitmapCache object, then that object's own cache field,
        // which must already be set right after start-up.
        assertNotNull(field(field(app, "bitmapCache"), "cache"));
    }

    @Test
    public void openedNotificationLogsCustomKeyAndButton() throws Exception {
        // A notification with no extra data and a plain Opened action must log nothing under the
        // tag. That empty check is what makes the next two-line assertion meaningful.
        OneSignal.openNotification(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(null)),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        assertTrue(logs("OneSignalExample").isEmpty());
        JSONObject data = new JSONObject().put("customkey", "value1");
        // Data carrying customkey together with an ActionTaken action on button btn1 must give
        // exactly two lines, the key line first and then the button line.
        OneSignal.openNotification(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(data)),
                new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "btn1")));
        List<String> logged = logs("OneSignalExample");
        assertEquals(2, logged.size());
        assertEquals("customkey set with value: value1", logged.get(0));
        assertEquals("Button pressed with id: btn1", logged.get(1));
    }
}
