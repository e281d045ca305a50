/*
 * Covers getting a face from a picture into the editor: the gallery button, the one-time hint, the
 * picker's result, the gender question and the redraw. skipHint stores the preference the hint
 * would set, so the picker opens straight away. pick clicks the button and answers the recorded
 * for-result request with a result code and data. picture writes a white PNG into the cache
 * folder, optionally with a face-sized oval, and returns its path in the "data" and "idValue"
 * extras. RenderTest supplies the static reset, editor start, sample files and pixel comparison.
 */
package com.apps.cartoonnew.caricature;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.jallafen.JallaFenGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePhotoTest {

    @Before
    public void reset() {
        // The same reset RenderTest uses, so state left by another test class cannot change these
        // results.
        RenderTest.resetStatics();
    }

    static void skipHint() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(ctx.getString(R.string.shared_pref_name), Context.MODE_PRIVATE)
                .edit().putBoolean("show_face_dialog", true).commit();
    }

    /** Clicks the gallery button and hands the picker's request the result. */
    static void pick(CaricatureActivity act, int resultCode, Intent data) {
        act.findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // receiveResult finds the request by its intent and delivers the result with that
        // request's code. Idling then runs the main-thread work the result posted.
        shadowOf(act).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file, white, with a face-sized oval when face is set. */
    static Intent picture(boolean face) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(160, 90, 50));
            // The oval spans x 120 to 280 and y 100 to 300, so it is 160 by 200 pixels, centred
            // across the 400-pixel width at x 200.
            new Canvas(b).drawOval(120, 100, 280, 300, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "data" holds an array of paths and "idValue" a parallel boolean array, one entry each
        // here.
        return new Intent().putExtra("data", new String[]{file.getPath()}).putExtra("idValue", new boolean[]{false});
    }

    @Test
    public void galleryButtonShowsTheHintUntilItIsTickedThenOpensThePicker() {
        CaricatureActivity act = RenderTest.startEditor();
        act.findViewById(R.id.galleryBtn).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) hint.findViewById(R.id.checkbox)).setChecked(true);
        // With the box ticked, OK must store show_face_dialog as true and start the gallery
        // activity for result with code 121.
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSharedPreferences(act.getString(R.string.shared_pref_name), Context.MODE_PRIVATE)
                .getBoolean("show_face_dialog", false));
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(JallaFenGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(121, started.requestCode);

        act.findViewById(R.id.galleryBtn).performClick();
        // A second click shows no new hint: the latest dialog is still the first one, now closed,
        // and the picker is started directly.
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertFalse(hint.isShowing());
        assertEquals(121, shadowOf(act).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aFaceFromAPhotoIsSavedUnderTheChosenGenderAndDrawnIntoTheActiveArea() throws Exception {
        RenderTest.storeSamples();
        skipHint();
        CaricatureActivity act = RenderTest.startEditor();
        RenderTest.waitDrawn(act, "robot");
        Bitmap before = act.imageView.getCaricatureImage();
        // The style's areas are captured before the pick: index 0 is where the new face must be
        // drawn and index 1 must stay unchanged.
        List<CaricatureFeature> areas = act.imageView.getCurrentCaricatureItem().getItems();

        pick(act, Activity.RESULT_OK, picture(true));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with no gender chosen toasts a request and keeps the dialog open. Choosing female and
        // pressing OK closes it.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Select gender first.. ", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());

        ((RadioButton) ask.findViewById(R.id.female)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(ask.isShowing());
        // Files starting with female1 are left out. The two left are the new face's .png and .json
        // pair. The replace below finds the .png whichever of the two comes first.
        File[] saved = RenderTest.facesDir("female").listFiles((dir, name) -> !name.startsWith("female1"));
        assertEquals(2, saved.length);
        String png = saved[0].getPath().replace(".json", ".png");
        assertTrue(new File(png).exists());
        assertTrue(new File(png.replace(".png", ".json")).exists());
        assertTrue(act.femaleFiles.contains(png));

        // before is the old bitmap object, so the wait ends once a new bitmap is set and the
        // progress bar is gone.
        TestSupport.waitUntil("redrawn", () -> act.imageView.getCaricatureImage() != before
                && act.progressBar.getVisibility() == View.GONE);
        Bitmap after = act.imageView.getCaricatureImage();
        // More than 1000 pixels must differ inside the first area and none inside the second.
        assertTrue(RenderTest.changedInArea(after, before, areas.get(0)) > 1000);
        assertEquals(0, RenderTest.changedInArea(after, before, areas.get(1)));

        // the detector's next face comes under another id
        pick(act, Activity.RESULT_OK, picture(true));
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBlankPictureHasNoFaceAndACancelledPickSaysSo() throws Exception {
        skipHint();
        CaricatureActivity act = RenderTest.startEditor();
        // A plain white picture must toast that no face was found and open no dialog. A cancelled
        // pick must toast "Cancelled".
        pick(act, Activity.RESULT_OK, picture(false));
        assertEquals("No face found.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        pick(act, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }
}
