/*
 * Checks how styles are found on disk, how a catalogue JSON string held in a static cache becomes
 * a list of style items, and how a coordinate file's face gender decides between selecting a style
 * and reporting a failure. Each test that needs a catalogue writes the JSON straight into a cache
 * rather than fetching it. Results arrive on the main thread, so the tests idle the main looper or
 * poll the task's status before asserting.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that listing and loading styles rest on (jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class LoadAssetTaskTest {

    /**
     * Robolectric's application context, shared by every task built in this class; loaded collects
     * whatever loadAll hands to its callback.
     */
    Context context = RuntimeEnvironment.getApplication();
    List<CaricatureCategory> loaded = new ArrayList<>();

    @Before
    public void reset() {
        // The chained assignment clears all four caches before each test, so a catalogue set by
        // one test cannot be read by the next one in the same JVM.
        LoadAssetTask.cartoonCache = LoadAssetTask.funnyCache = LoadAssetTask.sportsCache = LoadAssetTask.sketchCache = null;
    }

    @Test
    public void cachedNeedsBothCoordinatesAndImage() throws IOException {
        LoadAssetTask task = new LoadAssetTask(context, loaded::add, "Cartoon");
        // A style's files live under the task's folder in /.caricature/.cartoon/<style>, with a
        // leading dot on each folder name.
        File dir = new File(task.folder + "/.caricature/.cartoon/jester");
        assertTrue(dir.mkdirs());
        File coordinates = new File(dir, "coordinate.json");
        File image = new File(dir, "jester.png");
        assertTrue(coordinates.createNewFile());
        // The three checks cover coordinates alone, then both files, then the image alone; only
        // the case with both files counts as cached.
        assertFalse(task.isCached("Cartoon", "jester", context));
        assertTrue(image.createNewFile());
        assertTrue(task.isCached("Cartoon", "jester", context));
        assertTrue(coordinates.delete());
        assertFalse(task.isCached("Cartoon", "jester", context));
    }

    @Test
    public void catalogueEntryMissingAKeyEndsTheListButKeepsEarlierOnes() {
        // One template with a %s slot for the style name, filled in twice below.
        String full = CaricatureStylesTest.entry("%s", "http://styles.example/c.json", "http://styles.example/s.png");
        // The middle entry has only an id and a name, so parsing stops there: "first" is kept and
        // "last" is dropped.
        LoadAssetTask.cartoonCache = "{\"category\":[" + String.format(full, "first") + ",{\"id\":\"2\",\"name\":\"broken\"},"
                + String.format(full, "last") + "]}";
        new LoadAssetTask(context, loaded::add, "Cartoon").loadAll();
        // Callbacks are delivered through the main looper, so idling it is what fills loaded.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (CaricatureCategory item : loaded) {
            names.add(item.imageName);
        }
        // The expected list starts with clown, which is not among the catalogue entries, and then
        // holds only the entry that came before the broken one.
        assertEquals("[clown, first]", names.toString());
    }

    @Test
    public void coordinatesWithAnUnknownGenderSelectNothingAndReportAFailure() throws IOException {
        File dir = new File(new LoadAssetTask(context, loaded::add, "Cartoon").folder + "/.caricature/.cartoon/odd");
        assertTrue(dir.mkdirs());
        CaricatureCategory style = new CaricatureCategory();
        // The JSON url is set to the folder that holds coordinate.json, and the same style object
        // is reused in both rounds.
        style.setJsonUrl(dir.getAbsolutePath());
        for (String gender : new String[]{"Female", "robot"}) {
            try (FileWriter out = new FileWriter(new File(dir, "coordinate.json"))) {
                // There is one face at 600 by 800 with a single eye coordinate; only the gender
                // string differs between the two rounds.
                out.write("{\"img_width\":600,\"img_height\":800,\"face\":[{\"left_eye_x\":350,\"gender\":\"" + gender + "\"}]}");
            }
            List<CaricatureCategory> selected = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            CoordinateLoadTask task = new CoordinateLoadTask(context, new CaricatureCallback() {
                public void onItemSelected(CaricatureCategory item) {
                    selected.add(item);
                }

                public void onItemDownloaded(CaricatureCategory item) {
                }

                public void onLoadStarted() {
                }

                public void onLoadFailed() {
                    failed.add(gender);
                }
            });
            // The task runs on the thread pool, and the test waits until its status is FINISHED
            // before reading the callbacks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, style);
            TestSupport.waitUntil("coordinates", () -> task.getStatus() == AsyncTask.Status.FINISHED);
            // "Female" becomes the FEMALE enum even though the case differs, while "robot" matches
            // no gender, so nothing is selected and onLoadFailed is called exactly once.
            if (gender.equals("Female")) {
                assertEquals(CaricatureFeature.Gender.FEMALE, selected.get(0).getItems().get(0).getGender());
            } else {
                assertTrue(selected.isEmpty());
                assertEquals(List.of("robot"), failed);
            }
        }
    }
}
