/*
 * Drives CaricatureActivity, the editor, one category at a time and checks its list of styles, its
 * category tabs, its download of catalogue styles and its offline banner. The static helpers build
 * the editor with the "selectedCategory" extra and wait through TestSupport.waitUntil for the
 * background load. They also fetch a list row only once RecyclerView has bound it. LoadAssetTask
 * keeps each category's catalogue text in static fields and CaricatureActivity keeps static flags.
 * reset therefore sets them before every test and again mid-test before a restart. A test can also
 * fill a cache itself to supply its own catalogue.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the editor's styles of a category, its tabs, banner and downloads. */
@RunWith(RobolectricTestRunner.class)
public class CaricatureStylesTest {

    @Before
    public void reset() {
        // With every cache null no test starts with catalogue text left over from another.
        // failedDownloadLeavesTheStyleNotReadyAndNoFolder shows that a cache filled before start
        // is what gets listed.
        LoadAssetTask.cartoonCache = LoadAssetTask.funnyCache = LoadAssetTask.sportsCache = LoadAssetTask.sketchCache = null;
        // Both flags get fixed values before each test so results don't depend on test order.
        CaricatureActivity.batchMode = true;
        CaricatureActivity.pickedPosition = -1;
    }

    static ActivityController<CaricatureActivity> editor(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaricatureActivity.class);
        return Robolectric.buildActivity(CaricatureActivity.class, intent.putExtra("selectedCategory", category));
    }

    static CaricatureActivity start(String category, int count) {
        // Waiting for an exact count means a partly filled list never passes.
        CaricatureActivity activity = editor(category).setup().get();
        waitFor(activity, count);
        return activity;
    }

    static void waitFor(CaricatureActivity activity, int count) {
        TestSupport.waitUntil(count + " styles", () -> activity.items.size() == count);
    }

    static HorizontalAdapter.HorizontalViewHolder row(CaricatureActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // findViewHolderForAdapterPosition is null until the row has been laid out, so the lookup
        // waits for it.
        TestSupport.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return (HorizontalAdapter.HorizontalViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static File styleDir(Context context, String name) {
        // The downloaded style's folder is external storage, then the app_folder string, then
        // "/.caricature/.cartoon/" and the style name.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_folder) + "/.caricature/.cartoon/" + name);
    }

    static boolean filledByGlide(ImageView view) {
        Drawable drawable = view.getDrawable();
        // When the image is cross-faded it sits in a TransitionDrawable, and layer 1 is the
        // incoming picture, so it is unwrapped before the Glide check.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideBitmapDrawable;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsBundledStylesThenCatalogueStylesToDownload() {
        // Cartoon gives two styles: bundled clown, unlocked, then catalogue jester, locked and not
        // ready. Only the catalogue row shows the download view.
        CaricatureActivity activity = start("Cartoon", 2);
        CaricatureCategory bundled = activity.items.get(0);
        CaricatureCategory remote = activity.items.get(1);
        assertEquals("clown", bundled.imageName);
        assertFalse(bundled.locked);
        assertEquals("jester", remote.imageName);
        assertTrue(remote.locked);
        assertFalse(remote.ready);
        assertEquals(View.GONE, row(activity, 0).downloadView.getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).downloadView.getVisibility());
        ImageView thumb = row(activity, 0).image;
        // Thumbnails arrive asynchronously, so the test waits until Glide has filled the bundled
        // one.
        TestSupport.waitUntil("bundled thumbnail", () -> filledByGlide(thumb));
    }

    @Test
    public void categoryTabsListThatCategoryOnlyAndKeepTheStripInStep() {
        CaricatureActivity activity = start("Cartoon", 2);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The TabLayout's first child is the strip holding one view per tab, so a child index
        // equals the tab position.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(tabs.getChildAt(0).isSelected());

        // Moving the pager to page 2 must switch the list to Sports (boxer, goalkeeper) and move
        // the tab selection with it.
        pager.setCurrentItem(2);
        TestSupport.waitUntil("sports styles", () -> LoadAssetTask.sportsCache != null && activity.items.size() == 2);
        assertEquals("boxer", activity.items.get(0).imageName);
        assertEquals("goalkeeper", activity.items.get(1).imageName);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // The other direction: a tab click must move the pager to item 1 and list Funny's single
        // style, robot.
        tabs.getChildAt(1).performClick();
        TestSupport.waitUntil("funny styles", () -> LoadAssetTask.funnyCache != null && activity.items.size() == 1);
        // Idling after the wait lets main-thread work still posted by the load run. The size is
        // then checked again, so a late result from an earlier category that adds rows would fail
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.items.size());
        assertEquals("robot", activity.items.get(0).imageName);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadsInAReusedRowAndTheStyleSurvivesARestart() {
        ActivityController<CaricatureActivity> first = editor("Sports").setup();
        CaricatureActivity activity = first.get();
        waitFor(activity, 2);
        TestSupport.waitUntil("bundled style opened", () -> activity.imageView.getCurrentCaricatureItem() == activity.items.get(0));
        // This holder is kept to show below that RecyclerView reuses it for position 1 after the
        // switch to Cartoon. The second download must then act on jester, the style bound to it
        // now, not on the one it showed before.
        HorizontalAdapter.HorizontalViewHolder sportsRow = row(activity, 1);
        sportsRow.image.performClick();
        // Success is seen only through the toast text. The toasts are reset before the second
        // download so that wait cannot match this first toast.
        TestSupport.waitUntil("first download", () -> "Download Complete :)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.items.get(1).ready);

        ShadowToast.reset();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        TestSupport.waitUntil("cartoon styles", () -> LoadAssetTask.cartoonCache != null && activity.items.size() == 2);
        CaricatureCategory jester = activity.items.get(1);
        assertTrue(sportsRow == row(activity, 1));
        row(activity, 1).image.performClick();
        TestSupport.waitUntil("second download", () -> "Download Complete :)".equals(ShadowToast.getTextOfLatestToast()));
        File dir = styleDir(activity, "jester");
        for (String file : new String[]{"coordinate.json", "jester.png", "thumb.png"}) {
            // Each of the three downloaded files must exist with at least one byte; a missing file
            // has length 0.
            assertTrue(file, new File(dir, file).length() > 0);
        }
        assertTrue(jester.ready);
        assertEquals(dir.getAbsolutePath(), jester.jsonUrl);
        // The first editor is destroyed and the statics cleared, so the restarted editor must find
        // jester on disk: still locked, now ready, with the same folder as jsonUrl.
        first.pause().stop().destroy();

        reset();
        CaricatureActivity again = start("Cartoon", 2);
        TestSupport.waitUntil("catalogue", () -> LoadAssetTask.cartoonCache != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, again.items.size());
        CaricatureCategory saved = again.items.get(1);
        assertEquals("jester", saved.imageName);
        assertTrue(saved.locked && saved.ready);
        assertEquals(dir.getAbsolutePath(), saved.jsonUrl);
        // the first style is chosen on its own first; let that finish
        TestSupport.waitUntil("first style", () -> again.imageView.getCurrentCaricatureItem() == again.items.get(0));
        row(again, 1).image.performClick();
        // Choosing the saved style loads its features from the downloaded folder. The checks are
        // the first feature's gender and the 600-pixel width of the drawn image.
        TestSupport.waitUntil("jester chosen", () -> again.imageView.getCurrentCaricatureItem() == saved);
        assertEquals(CaricatureFeature.Gender.MALE, saved.getItems().get(0).getGender());
        assertEquals(600, again.imageView.getCaricatureImage().getWidth());
    }

    static String entry(String name, String coordinates, String source) {
        // Builds one catalogue object with thumb equal to source. Values go in unescaped, so they
        // must not contain quotes or backslashes.
        return "{\"id\":\"1\",\"name\":\"" + name + "\",\"source\":\"" + source + "\",\"thumb\":\"" + source
                + "\",\"coordinates\":\"" + coordinates + "\"}";
    }

    @Test
    public void failedDownloadLeavesTheStyleNotReadyAndNoFolder() {
        String base = "http://styles.example/caricature/cartoon/";
        // jester's coordinates arrive but its image host doesn't resolve; ghost isn't on the server
        LoadAssetTask.cartoonCache = "{\"category\":[" + entry("jester", base + "jester/coordinate.json", "http://nowhere.invalid/jester.png")
                + "," + entry("ghost", base + "ghost/coordinate.json", base + "ghost/ghost.png") + "]}";
        // Three styles: the bundled one at index 0, then the two entries given, which the loop
        // visits as i = 1 and 2.
        CaricatureActivity activity = start("Cartoon", 3);
        for (int i = 1; i <= 2; i++) {
            CaricatureCategory item = activity.items.get(i);
            HorizontalAdapter.HorizontalViewHolder row = row(activity, i);
            // Resetting inside the loop makes each wait see this item's failure toast, not the
            // previous item's.
            ShadowToast.reset();
            row.image.performClick();
            TestSupport.waitUntil("failure", () -> "Download Failed!!! :(".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(item.ready);
            assertFalse(item.imageName, styleDir(activity, item.imageName).exists());
            // A failed download must leave no folder and put the row's progress back to 0.
            assertEquals(0, row.progress.getProgress());
        }
    }

    @Test
    public void offlineBannerShowsAndItsTapRetriesOnceOnline() {
        // Only create() runs at first, so the network can be marked absent before the remaining
        // lifecycle steps; with that the banner must show.
        ActivityController<CaricatureActivity> controller = editor("Cartoon").create();
        CaricatureActivity activity = controller.get();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        controller.start().postCreate(null).resume().visible();
        waitFor(activity, 2);
        assertEquals(View.VISIBLE, activity.noInternetView.getVisibility());

        // A tap while still offline must keep the banner and the two styles as they are.
        activity.noInternetView.performClick();
        assertEquals(View.VISIBLE, activity.noInternetView.getVisibility());
        assertEquals(2, activity.items.size());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once Wi-Fi reports connected, the tap hides the banner and empties the list at once.
        // Waiting then shows it refilled to two styles, with jester second.
        activity.noInternetView.performClick();
        assertEquals(View.GONE, activity.noInternetView.getVisibility());
        assertTrue(activity.items.isEmpty());
        waitFor(activity, 2);
        assertEquals("jester", activity.items.get(1).imageName);
    }
}
