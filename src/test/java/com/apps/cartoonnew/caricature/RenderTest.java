/*
 * Runs the caricature editor end to end on a 360 by 640 dp xxhdpi screen with native graphics. The
 * bundled sample faces are stored where the editor looks, the Funny category is opened, and the
 * drawn result is compared pixel by pixel with the style's bare image. A face counts as drawn when
 * many pixels change in a box around each area's eyes and nose, and nothing may change more than
 * 200 px from every area. TextStickerTest reuses the static helpers here for resetting state,
 * storing faces, starting the editor, waiting and finding list rows.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RenderTest {

    @Before
    public void reset() {
        resetStatics();
    }

    /**
     * The editor keeps its state in static fields, which carry over between tests in one JVM. This
     * method puts them back to known values and clears the four style caches.
     */
    static void resetStatics() {
        CaricatureActivity.batchMode = true;
        CaricatureActivity.pickedPosition = -1;
        CaricatureActivity.selectedStylePosition = 0;
        CaricatureActivity.rendering = false;
        LoadAssetTask.funnyCache = LoadAssetTask.cartoonCache = LoadAssetTask.sportsCache = LoadAssetTask.sketchCache = null;
    }

    static File facesDir(String gender) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Faces are kept per gender in external storage under the app folder, in /.faces/.male or
        // /.faces/.female; mkdirs leaves an existing folder as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_folder) + "/.faces/." + gender);
        dir.mkdirs();
        return dir;
    }

    /** Stores the bundled sample faces as StartActivity does. */
    static void storeSamples() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String gender : new String[]{"male", "female"}) {
            for (String ext : new String[]{".png", ".json"}) {
                // Copies male1 and female1, each a png with its json, from the assets' test
                // folder. Files.copy throws if the target already exists.
                try (InputStream in = ctx.getAssets().open("test/" + gender + "/" + gender + "1" + ext)) {
                    Files.copy(in, new File(facesDir(gender), gender + "1" + ext).toPath());
                }
            }
        }
    }

    static CaricatureActivity startEditor() {
        // The extra opens the Funny category, whose first style is robot, the one the tests wait
        // for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaricatureActivity.class)
                .putExtra("selectedCategory", "Funny");
        return Robolectric.buildActivity(CaricatureActivity.class, intent).setup().get();
    }

    /**
     * The wait succeeds only when the named style is current and the progress bar is gone, so a
     * load that is still running does not pass.
     */
    static void waitDrawn(CaricatureActivity act, String style) {
        TestSupport.waitUntil(style + " drawn", () -> act.imageView.getCurrentCaricatureItem() != null
                && style.equals(act.imageView.getCurrentCaricatureItem().getImageName())
                && act.progressBar.getVisibility() == View.GONE);
    }

    static Bitmap bare(String style) {
        return CaricatureImageView.loadBitmapFromAssets(RuntimeEnvironment.getApplication(),
                "caricature/" + style + ".png");
    }

    /** Pixels that differ in the box around the area's eyes and nose. */
    static int changedInArea(Bitmap a, Bitmap b, CaricatureFeature f) {
        int n = 0;
        // The box runs in x from right eye minus 10 to left eye plus 10, and in y from right eye
        // minus 10 to nose plus 10. For eyes at x 40 and 80, eye y 62 and nose y 92, that is 61 by
        // 51 pixels.
        for (int y = f.getRightEyeY() - 10; y <= f.getNoseY() + 10; y++) {
            for (int x = f.getRightEyeX() - 10; x <= f.getLeftEyeX() + 10; x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Pixels that differ more than 200 px away from every area's eyes. */
    static int changedOutside(Bitmap a, Bitmap b, List<CaricatureFeature> areas) {
        int w = a.getWidth(), h = a.getHeight(), n = 0;
        int[] pa = new int[w * h], pb = new int[w * h];
        // Reads both bitmaps in bulk as row-major arrays, so index i is the pixel at x = i % w, y
        // = i / w.
        a.getPixels(pa, 0, w, 0, 0, w, h);
        b.getPixels(pb, 0, w, 0, 0, w, h);
        for (int i = 0; i < pa.length; i++) {
            boolean far = true;
            for (CaricatureFeature f : areas) {
                // Measures the distance from the pixel to the midpoint between the area's eyes, at
                // the right eye's height. The pixel counts as far only if it lies more than 200 px
                // from every area.
                far &= Math.hypot(i % w - (f.getRightEyeX() + f.getLeftEyeX()) / 2.0, i / w - f.getRightEyeY()) > 200;
            }
            if (far && pa[i] != pb[i]) {
                n++;
            }
        }
        return n;
    }

    static void assertFacesIn(Bitmap out, Bitmap bare, List<CaricatureFeature> areas) {
        assertEquals(bare.getWidth(), out.getWidth());
        assertEquals(bare.getHeight(), out.getHeight());
        for (CaricatureFeature area : areas) {
            // More than 1000 changed pixels in each area's box means a face was drawn there. The
            // equal sizes and zero changes outside show the style was neither rescaled nor altered
            // elsewhere.
            assertTrue(changedInArea(out, bare, area) > 1000);
        }
        assertEquals(0, changedOutside(out, bare, areas));
    }

    static Bitmap capture(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    static boolean blank(Bitmap b) {
        // Samples every fourth pixel in each direction; any pixel that is not fully transparent
        // means something was drawn.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                if (Color.alpha(b.getPixel(x, y)) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    static View row(RecyclerView list, int position) {
        // Rows are bound on a later layout pass, so the test waits for the view holder before
        // using it.
        TestSupport.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void drawsAFaceInEveryAreaAndASecondStyleReplacesIt() throws Exception {
        storeSamples();
        CaricatureActivity act = startEditor();
        // Robot is drawn first because the editor opens in the Funny category.
        waitDrawn(act, "robot");
        Bitmap robot = act.imageView.getCaricatureImage();
        assertFacesIn(robot, bare("funny/robot/robot"), act.imageView.getCurrentCaricatureItem().getItems());
        assertFalse(blank(capture(act.imageView)));

        ((ViewPager) act.findViewById(R.id.view_pager)).setCurrentItem(0);
        // After switching to the first page, the test waits for clown to head the list; clown's
        // bare image lives under cartoon/.
        TestSupport.waitUntil("clown listed", () -> act.items.size() > 0 && act.items.get(0).getImageName().equals("clown"));
        row(act.findViewById(R.id.my_recycler_view), 0).findViewById(R.id.imgView).performClick();
        waitDrawn(act, "clown");
        assertFacesIn(act.imageView.getCaricatureImage(), bare("cartoon/clown/clown"),
                act.imageView.getCurrentCaricatureItem().getItems());
    }

    @Test
    public void tappingAnAreaOpensItsGenderAndAPickRedrawsOnlyThatArea() throws Exception {
        storeSamples();
        // Adds a plain blue 120 by 150 face named female2, with its own eye and nose coordinates,
        // next to the stored female1.
        Bitmap other = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888);
        other.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(facesDir("female"), "female2.png"))) {
            other.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileWriter out = new FileWriter(new File(facesDir("female"), "female2.json"))) {
            out.write("{\"left_eye_x\":80,\"left_eye_y\":62,\"right_eye_x\":40,\"right_eye_y\":62,"
                    + "\"nose_x\":60,\"nose_y\":92,\"gender\":\"female\",\"mask\":\"female2.png\"}");
        }
        // The file's time is set a minute into the future, so it is the newest stored female face;
        // the test later picks row 0 and expects area 1 to change.
        new File(facesDir("female"), "female2.png").setLastModified(System.currentTimeMillis() + 60000);
        CaricatureActivity act = startEditor();
        waitDrawn(act, "robot");
        Bitmap before = act.imageView.getCaricatureImage();
        List<CaricatureFeature> areas = act.imageView.getCurrentCaricatureItem().getItems();

        CaricatureImageView view = act.imageView;
        capture(view); // drawing sets the view's scale and offsets
        // Area 1 is the one tapped; the assertions below expect it to open the female page.
        CaricatureFeature female = areas.get(1);
        float half = CaricatureActivity.screenWidth * 0.5f;
        // Maps the eye midpoint from image to screen coordinates. Scaling is about the horizontal
        // screen centre but from the top edge. For example, with half 540, offsetX 0, midpoint 300
        // and scale 0.5, x = 540 + (300 - 540) * 0.5 = 420.
        float x = half + (view.offsetX + (female.getRightEyeX() + female.getLeftEyeX()) / 2f - half) * view.scale;
        float y = (view.offsetY + female.getRightEyeY()) * view.scale;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, view.activeItemIndex);
        assertEquals(View.VISIBLE, act.cropListView.getVisibility());
        ViewPager pager = act.cropListView.findViewById(R.id.mview_pager);
        // The pager's page index is the gender's ordinal, so a female area selects FEMALE's page
        // and the second tab, not the first.
        assertEquals(CaricatureFeature.Gender.FEMALE.ordinal(), pager.getCurrentItem());
        ViewGroup strip = (ViewGroup) ((ViewGroup) act.cropListView.findViewById(R.id.tabs_view)).getChildAt(0);
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        row(act.cropListView.findViewById(R.id.recycler_view), 0).findViewById(R.id.imgView).performClick();
        // The wait compares the bitmap object itself, so it ends once the view holds a new image
        // and loading has finished.
        TestSupport.waitUntil("redrawn", () -> act.imageView.getCaricatureImage() != before
                && act.progressBar.getVisibility() == View.GONE);
        Bitmap after = act.imageView.getCaricatureImage();
        // Only the tapped area is redrawn; area 0's box stays identical to the earlier image.
        assertTrue(changedInArea(after, before, areas.get(1)) > 1000);
        assertEquals(0, changedInArea(after, before, areas.get(0)));
    }

    @Test
    public void withNoStoredFacesItAsksForAPictureAndDrawsNothing() {
        // No faces are stored in this test.
        CaricatureActivity act = startEditor();
        // The toast text must match exactly, including its trailing space.
        TestSupport.waitUntil("toast", () -> "Pick image from gallery having faces ".equals(ShadowToast.getTextOfLatestToast()));
        // The caricature bitmap stays the bare style image, yet the captured view shows nothing
        // drawn.
        assertTrue(act.imageView.getCaricatureImage().sameAs(bare("funny/robot/robot")));
        assertTrue(blank(capture(act.imageView)));
    }
}
