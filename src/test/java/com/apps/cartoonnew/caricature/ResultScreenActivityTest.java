/*
 * Checks the screen that shows a finished picture. It covers saving the capture, handed over in
 * the static sharedBitmap, as a JPEG in the app folder's Images directory, and zooming the
 * picture. It also covers sharing through three named apps or a chooser, deleting after a confirm
 * dialog, returning home, and showing a picture saved elsewhere. setUp mounts external storage and
 * puts a fresh red 60 by 40 bitmap in sharedBitmap before each test, so a screen opened without
 * extras always has something to save. Installed apps are faked through Robolectric's package
 * manager shadow.
 */
package com.apps.cartoonnew.caricature;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenActivityTest {

    /**
     * The app folder name and its Images directory are used to build the expected file locations
     * and path text.
     */
    private String appFolder;
    private File images;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appFolder = RuntimeEnvironment.getApplication().getString(R.string.app_folder);
        images = new File(Environment.getExternalStorageDirectory(), appFolder + "/Images");
        // A fixed size and one solid colour let the saved file be checked after decoding.
        ResultScreenActivity.sharedBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ResultScreenActivity.sharedBitmap.eraseColor(Color.RED);
    }

    /** Opens the screen as the editor's Done does: the capture in sharedBitmap, no extras. */
    private static ResultScreenActivity open() {
        // setup runs create, start and resume, and after that one file is expected in Images.
        return Robolectric.buildActivity(ResultScreenActivity.class).setup().get();
    }

    private static String pathText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pathtext)).getText().toString();
    }

    private File savedFile() {
        // Exactly one file must be in Images, which also shows that no second copy was written.
        File[] files = images.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void savesTheCaptureAsJpegOnceAndShowsItsPath() throws Exception {
        ActivityController<ResultScreenActivity> controller = Robolectric.buildActivity(ResultScreenActivity.class).setup();
        File saved = savedFile();
        assertTrue(saved.getName().endsWith(".jpeg"));
        assertEquals("Image saved to Gallery", ShadowToast.getTextOfLatestToast());
        try (FileInputStream in = new FileInputStream(saved)) {
            // A JPEG file starts with the bytes FF D8, whatever name the file has.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, decoded.getWidth());
        // JPEG is lossy, so the colour is compared with a tolerance rather than exactly.
        assertColor(Color.RED, decoded.getPixel(30, 20));
        // The path text starts at the app folder rather than the storage root: "Saved Path:/"
        // followed by "/" + appFolder + "/Images/" + the file name.
        String expected = "Saved Path://" + appFolder + "/Images/" + saved.getName();
        assertEquals(expected, pathText(controller.get()));

        // Pausing and resuming must not save again, so the same single file and the same text
        // remain.
        controller.pause().resume();
        assertEquals(saved, savedFile());
        assertEquals(expected, pathText(controller.get()));
    }

    @Test
    public void tapsOnTheZoomWordsZoomInAndOutAndInAgain() {
        Activity activity = open();
        ImageView expanded = activity.findViewById(R.id.expanded_image);
        View zoomIn = activity.findViewById(R.id.zoom_button_in);
        View zoomOut = activity.findViewById(R.id.zoom_button_out);
        View picture = activity.findViewById(R.id.finalimagev);
        assertEquals(View.GONE, expanded.getVisibility());

        for (int round = 0; round < 2; round++) {
            // The tap goes through the decor view at the button's centre, as a finger would, and
            // the helper then idles a second so the zoom animation ends. The second round shows
            // the zoom works again after zooming out.
            TestSupport.tapAtCentre(activity.getWindow().getDecorView(), zoomIn);
            assertEquals(View.VISIBLE, expanded.getVisibility());
            assertEquals(ResultScreenActivity.sharedBitmap, ((BitmapDrawable) expanded.getDrawable()).getBitmap());
            // Both scaled sides must exceed the small picture by more than a pixel, so the
            // expanded image really is larger.
            assertTrue(expanded.getWidth() * expanded.getScaleX() > picture.getWidth() + 1);
            assertTrue(expanded.getHeight() * expanded.getScaleY() > picture.getHeight() + 1);
            assertEquals(View.VISIBLE, zoomOut.getVisibility());
            assertEquals(View.GONE, zoomIn.getVisibility());

            TestSupport.tapAtCentre(activity.getWindow().getDecorView(), zoomOut);
            assertEquals(View.GONE, expanded.getVisibility());
            // Zooming out also brings the small picture back to full opacity.
            assertEquals(1f, picture.getAlpha(), 0f);
            assertEquals(View.VISIBLE, zoomIn.getVisibility());
            assertEquals(View.GONE, zoomOut.getVisibility());
        }
    }

    @Test
    public void namedAppsGetTheImageWhenInstalled() {
        // Buttons and package names are matched by index.
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (String name : packages) {
            // All three apps are installed and enabled before any screen opens.
            install(name, true);
        }
        for (int i = 0; i < 3; i++) {
            ResultScreenActivity activity = open();
            activity.findViewById(buttons[i]).performClick();
            // Each button sends an ACTION_SEND aimed at its own package, with a stream URI to the
            // saved file in Images, and then closes the screen.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            File stream = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(images, stream.getParentFile());
            assertTrue(stream.exists());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void namedAppsMissingOrDisabledOnlyToast() {
        // One app is installed but disabled and the other two are missing; every button then only
        // shows a toast.
        install("com.whatsapp", false);
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram};
        // A disabled app gets the same "has not been Installed" text as a missing one.
        String[] toasts = {"WhatsApp has not been Installed", "Facebook has not been Installed", "INSTAGRAM has not been Installed"};
        ResultScreenActivity activity = open();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No activity was started and the screen stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreOpensAChooserWithTheImage() {
        ResultScreenActivity activity = open();
        activity.findViewById(R.id.moreptions).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream is the file URI of the saved JPEG; unlike the named apps, this button
        // leaves the screen open.
        assertEquals(Uri.fromFile(savedFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileAndCloses() {
        ResultScreenActivity activity = open();
        File saved = savedFile();
        activity.findViewById(R.id.delete).performClick();
        // The negative button keeps both the file and the screen; the positive button deletes the
        // file and finishes.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.delete).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeReturnsToHomeAndCloses() {
        ResultScreenActivity activity = open();
        activity.findViewById(R.id.home).performClick();
        // Home ends the screen with RESULT_OK and a TO_HOME flag set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("TO_HOME", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedImageIsShownFromItsPathAndNotSavedAgain() throws Exception {
        // A blue JPEG written outside Images stands for a picture saved earlier.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Bitmap blue = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // With sharedBitmap cleared, the only source for the picture is the path extra.
        ResultScreenActivity.sharedBitmap = null;
        Intent intent = new Intent().putExtra("isSaved", true).putExtra("path", picture.getPath());
        ResultScreenActivity activity = Robolectric.buildActivity(ResultScreenActivity.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.finalimagev)).getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(60, shown.getHeight());
        assertColor(Color.BLUE, shown.getPixel(40, 30));
        // Here the text shows the full path after "Saved Path:/", and the Images folder is never
        // created, so nothing was saved again.
        assertEquals("Saved Path:/" + picture.getPath(), pathText(activity));
        assertFalse(images.exists());

        activity.findViewById(R.id.delete).performClick();
        // Delete removes the picked file itself.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(picture.exists());
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by at most 7; the actual colour in hex becomes the failure
        // message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Installing with enabled false lets a test tell a disabled app from a missing one.
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void clickLatestDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        // Idling runs the work the button click posted, such as the deletion or the finish.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
