/*
 * Checks that the start screen copies the bundled male and female sample faces, each a png and a
 * json, into /.faces/.male and /.faces/.female under the app folder. It also checks that the start
 * button opens the category list. A second start must copy only the missing files and leave the
 * files already there untouched, even when their content has changed.
 */
package com.apps.cartoonnew.caricature;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.wrapper.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private File faces;

    @Before
    public void setUp() {
        // The static flag is set before each test, because it would otherwise carry over from
        // other tests in the same JVM.
        AdManager.adsDisabled = false;
        faces = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_folder) + "/.faces");
    }

    @Test
    public void copiesBundledFacesAndStartOpensCategoryList() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (String name : new String[]{"male/male1.png", "male/male1.json", "female/female1.png", "female/female1.json"}) {
            byte[] asset;
            try (InputStream in = activity.getAssets().open("test/" + name)) {
                asset = in.readAllBytes();
            }
            File copy = new File(faces, "." + name);
            // Copying runs in the background, so each file is waited for until its length matches
            // the asset, then compared byte for byte.
            TestSupport.waitUntil(name, () -> copy.length() == asset.length);
            assertArrayEquals(name, asset, Files.readAllBytes(copy.toPath()));
        }
        // Exactly the two files per gender, with nothing extra.
        assertEquals(2, new File(faces, ".male").list().length);
        assertEquals(2, new File(faces, ".female").list().length);

        activity.findViewById(R.id.start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaterStartCopiesOnlyTheMissingFaceFiles() throws Exception {
        // AsyncTasks run inline here, so copying has finished by the time setup returns and no
        // waiting is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(StartActivity.class).setup();
        File male = new File(faces, ".male");
        File female = new File(faces, ".female");
        assertEquals(2, female.list().length);
        new File(male, "male1.png").delete();
        // One file is deleted and another is overwritten with different content. If the later
        // start overwrote existing files, the asset's content would come back.
        Files.write(new File(female, "female1.json").toPath(), "{}".getBytes());

        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(new File(male, "male1.png").exists());
        assertEquals("{}", new String(Files.readAllBytes(new File(female, "female1.json").toPath())));
    }
}
