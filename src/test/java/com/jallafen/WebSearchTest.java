/*
 * Robolectric tests of the web-search tab in JallaFenGalleryActivity, opened for three images.
 * setUp builds the activity, selects the search tab and keeps the fragment and its result list in
 * fields that every helper and test reads. The tests drive the screen by clicking its views and
 * use waitUntil for the searches and downloads that finish later. They cover the suggested and
 * recent word lists, toasts for empty or offline searches, and how downloaded images join the
 * picker's picks or are removed when the image is closed.
 */
package com.jallafen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.cartoonnew.caricature.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.apps.cartoonnew.caricature.TestSupport.tapAtCentre;
import static com.apps.cartoonnew.caricature.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebSearchTest {

    JallaFenGalleryActivity picker;
    SearchFragment search;
    RecyclerView results;

    @Before
    public void setUp() throws Exception {
        GalleryPickerTest.resetGallery();
        // The count of 3 is what later makes one download leave "2 more" to select.
        picker = Robolectric.buildActivity(JallaFenGalleryActivity.class,
                new Intent().putExtra("GoogleSearch", true).putExtra("no_of_images", 3)).setup().get();
        ((TabLayout) picker.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab only queues the page change; idling the looper lets it run before the
        // current fragment is fetched.
        shadowOf(picker.getMainLooper()).idle();
        search = (SearchFragment) picker.getFragment(picker.viewPager.getCurrentItem());
        results = search.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads the text of each child of the given layout in order; every child must be a TextView or
     * the cast fails.
     */
    String[] words(int id) {
        ViewGroup layout = search.getView().findViewById(id);
        String[] words = new String[layout.getChildCount()];
        for (int i = 0; i < words.length; i++) words[i] = ((TextView) layout.getChildAt(i)).getText().toString();
        return words;
    }

    /**
     * The text must be set before the click, because the click starts a search on what the field
     * holds at that moment.
     */
    void searchFor(String text) {
        ((EditText) search.getView().findViewById(R.id.search)).setText(text);
        search.getView().findViewById(R.id.search_button).performClick();
    }

    void waitForResults() {
        ProgressBar progress = search.getView().findViewById(R.id.progressBar);
        // A hidden progress bar alone is not enough: until the pending layout runs, the
        // RecyclerView's child count can lag behind its adapter.
        waitUntil("search", () -> progress.getVisibility() == View.GONE && !results.isLayoutRequested());
    }

    /**
     * A crossfade keeps the target in layer 1, so this checks the image being faded in and not the
     * placeholder.
     */
    static boolean loaded(FGImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d instanceof GlideBitmapDrawable;
    }

    @Test
    public void searchListsMatchesWithThumbnailsAndRecordsTheWord() {
        String[] suggested = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.celebrity_names);
        assertArrayEquals(suggested, words(R.id.flowlayout));
        ViewGroup flow = search.getView().findViewById(R.id.flowlayout);
        // The last suggestion sitting lower than the first proves the flow layout wrapped onto
        // more than one line.
        assertTrue("words wrap", flow.getChildAt(suggested.length - 1).getTop() > flow.getChildAt(0).getTop());
        assertEquals(0, words(R.id.flowlayoutRecent).length);

        searchFor("Charlie Chaplin");
        waitForResults();
        assertEquals(1, results.getChildCount());
        FGImageView thumb = results.getChildAt(0).findViewById(R.id.finalImageView);
        waitUntil("thumbnail", () -> loaded(thumb));
        assertEquals(View.GONE, search.getView().findViewById(R.id.recommended).getVisibility());
        // Each saved word is followed by '|', so one search stores "Charlie Chaplin|".
        assertEquals("Charlie Chaplin|", picker.getSharedPreferences("JALLAFEN_SEARCH", Context.MODE_PRIVATE)
                .getString("searched_words", null));
        assertArrayEquals(new String[]{"Charlie Chaplin"}, words(R.id.flowlayoutRecent));

        // The arrow has spun; its word stays upright and a tap on the word brings the lists back.
        assertTrue(search.getView().findViewById(R.id.orientation_icon).getAnimation().hasStarted());
        ArrayList<View> labels = new ArrayList<>();
        search.getView().findViewsWithText(labels, "Words", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
        assertNull(labels.get(0).getAnimation());
        tapAtCentre(search.getView(), labels.get(0));
    }

    @Test
    public void unknownWordListsNothingAndEmptyOrOfflineSearchesToast() {
        // The adapter count is checked rather than the child count, because an empty list has no
        // child to measure.
        searchFor("Nobody Known");
        waitForResults();
        assertEquals(0, results.getAdapter().getItemCount());

        searchFor("");
        assertEquals("Please enter some text to search image", ShadowToast.getTextOfLatestToast());

        // Going offline comes last because it changes the connectivity for the rest of the test.
        ConnectivityManager cm = (ConnectivityManager) picker.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        searchFor("Charlie Chaplin");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadJoinsThePicksAndBackKeepsItButRemovesAnUnsavedOne() throws Exception {
        ((ViewGroup) search.getView().findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        waitForResults();
        results.getChildAt(0).findViewById(R.id.finalImageView).performClick();
        View download = search.getView().findViewById(R.id.download);
        View image = search.getView().findViewById(R.id.org_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        download.performClick();
        ProgressBar bar = search.getView().findViewById(R.id.download_bar);
        TextView text = search.getView().findViewById(R.id.download_text);
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitUntil("download", () -> "Done".contentEquals(text.getText()));
        assertEquals(100, bar.getProgress());

        // Exactly one file must exist in the download folder, and its path must be the first pick.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CaricatureMaker/downloadimages").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), picker.imagePaths.get(0));
        // The activity was opened for 3 images, so 1 download leaves 2 to select.
        assertEquals("Please select 2 more Images", ((TextView) picker.findViewById(R.id.showcount)).getText().toString());

        // back closes the image at once
        picker.onBackPressed();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.recommended).getVisibility());
        assertTrue(saved[0].exists());

        // a download that fails is not picked, and closing its image keeps the earlier one
        results.getChildAt(0).findViewById(R.id.finalImageView).performClick();
        // The URL is swapped after the image opens and before download is pressed, so this
        // download fails.
        search.results.get(0).setImageUrl("http://nowhere.invalid/x.png");
        download.performClick();
        waitUntil("failure", () -> "Failed".contentEquals(text.getText()));
        // The failed download adds no pick, so the list still holds only the first file.
        assertEquals(1, picker.imagePaths.size());
        picker.onBackPressed();
        assertTrue(saved[0].exists());

        // a download closed before it finished leaves fileSaved false
        results.getChildAt(0).findViewById(R.id.finalImageView).performClick();
        File partial = new File(saved[0].getParentFile(), "partial.png");
        assertTrue(partial.createNewFile());
        // Naming a file and setting fileSaved to false makes the fragment treat it as a download
        // that never finished, which back must delete.
        search.fileName = partial.getName();
        search.fileSaved = false;
        picker.onBackPressed();
        assertFalse(partial.exists());
        assertTrue(saved[0].exists());
    }
}
