/*
 * Tests the image picker end to end against a test media provider. setUp registers Media under the
 * MediaStore authority, writes small PNG files and inserts their rows, and the picker's loader
 * builds albums from those rows. Helpers open the picker, wait for the album grid, open an album
 * and tap cells, while showsPicture checks a thumbnail by the colour of its centre pixel. The
 * tests cover single and multiple picks with the count text, the picked strip and the limit toast.
 * They also cover camera capture across a saved-state restore, a folder opened by path, a provider
 * with no cursor, and back navigation. resetGallery clears static loader and album state by
 * reflection before each test.
 */
package com.jallafen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.cartoonnew.caricature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static com.apps.cartoonnew.caricature.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickerTest {

    /**
     * Every picture written to disk is filled with this colour, so a cell counts as showing a
     * picture only when its centre pixel matches it.
     */
    static final int COLOR = 0xFF20C040;

    /** The "media" provider of a device, holding the rows the test inserts, in insertion order. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order, and a row's position plus one is its _ID.
         */
        final ArrayList<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection falls back to a fixed column list, so the picker can query without
            // naming columns.
            if (projection == null) {
                projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // the picker's one filter: DATA like %path%
                if (args != null && !row.getAsString(MediaStore.Images.Media.DATA).contains(args[0].replace("%", ""))) continue;
                Object[] values = new Object[projection.length];
                // A column the row never received reads as null in the cursor rather than failing
                // the query.
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and follow insertion order; after the add, rows.size() equals the new
            // id, so the returned Uri ends with it.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers an empty media provider and forgets the loader and albums of earlier tests. */
    static void resetGallery() throws Exception {
        // Registers a new, empty instance, dropping rows inserted by earlier tests.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Clearing the cached loader means the next one is made against the new provider rather
        // than reused from an earlier test.
        Field instance = AlbumLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The album list is static, so it is replaced with an empty list so that earlier albums
        // cannot show up.
        Field albums = GalleryFragment.class.getDeclaredField("albums");
        albums.setAccessible(true);
        albums.set(null, new ArrayList<Album>());
    }

    /**
     * Paths of the two Camera pictures that exist on disk, compared against the result extras.
     */
    String a, b;

    @Before
    public void setUp() throws Exception {
        resetGallery();
        // Rows go in as a, b, gone, c. gone.png has a row but no file, so Camera should count 2
        // and Download 1.
        a = picture("Camera", "a.png", true);
        b = picture("Camera", "b.png", true);
        picture("Camera", "gone.png", false);
        picture("Download", "c.png", true);
    }

    /**
     * Unless onDisk is false, writes a 30 by 20 PNG in COLOR and then inserts its row. The bucket
     * id is the folder name's hashCode, so pictures in one folder share a bucket. It returns the
     * path stored in DATA.
     */
    static String picture(String folder, String name, boolean onDisk) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        if (onDisk) {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOR);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    static JallaFenGalleryActivity open(Intent intent) {
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class, intent).setup().get();
        GridView albums = picker.findViewById(R.id.listView);
        // Albums load in the background, so this waits until both album rows exist.
        waitUntil("albums", () -> albums.getChildCount() == 2);
        return picker;
    }

    static GridView openAlbum(JallaFenGalleryActivity picker, int position) {
        GridView albums = picker.findViewById(R.id.listView);
        // The picked position doubles as the item id passed to the click.
        albums.performItemClick(albums.getChildAt(position), position, position);
        GridView images = picker.findViewById(R.id.grid);
        // Waits until the picture grid is visible, laid out and has cells, since the loading runs
        // in the background.
        waitUntil("album pictures", () -> images.getVisibility() == View.VISIBLE && !images.isLayoutRequested() && images.getChildCount() > 0);
        return images;
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static boolean showsPicture(View cell) {
        Drawable d = ((ImageView) cell.findViewById(R.id.image_thumbil)).getDrawable();
        // Anything but a bitmap drawable, such as an empty cell, counts as not showing a picture.
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) d).getBitmap();
        // The centre pixel is at (width / 2, height / 2) of whatever bitmap is shown, so scaling
        // does not matter.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == COLOR;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainActivityOpensPickerThatReturnsTappedPicture() {
        // Setting up MainActivity must launch the picker, and no extras means single-pick mode.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JallaFenGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());

        JallaFenGalleryActivity picker = open(intent);
        GridView albums = picker.findViewById(R.id.listView);
        // newest album first; the row whose file is missing is not counted
        assertEquals("Download", text(albums.getChildAt(0), R.id.album_name));
        assertEquals("1", text(albums.getChildAt(0), R.id.no_of_item));
        assertEquals("Camera", text(albums.getChildAt(1), R.id.album_name));
        assertEquals("2", text(albums.getChildAt(1), R.id.no_of_item));
        waitUntil("album thumbnails", () -> showsPicture(albums.getChildAt(0)) && showsPicture(albums.getChildAt(1)));

        // Camera is at position 1 because the newest album is listed first.
        GridView images = openAlbum(picker, 1);
        assertEquals(View.GONE, albums.getVisibility());
        // Only two cells appear, because gone.png has no file.
        assertEquals(2, images.getChildCount());
        waitUntil("picture thumbnails", () -> showsPicture(images.getChildAt(0)));
        // Cell 0 holds b.png, the later insert, so pictures are also listed newest first; in
        // single-pick mode a tap returns at once.
        tap(images, 0);

        ShadowActivity result = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertArrayEquals(new String[]{b}, result.getResultIntent().getStringArrayExtra("data"));
        // false marks a gallery pick, while the camera test expects true for a captured picture.
        assertArrayEquals(new boolean[]{false}, result.getResultIntent().getBooleanArrayExtra("idValue"));
    }

    @Test
    public void severalPicksFollowTheCountStayInStepAndStopAtTheLimit() {
        JallaFenGalleryActivity picker = open(new Intent().putExtra("no_of_images", 2));
        TextView count = picker.findViewById(R.id.showcount);
        GridView images = openAlbum(picker, 1);
        tap(images, 0);
        assertFalse(picker.isFinishing());
        // The count shows the limit minus the picks: 2 - 1 = 1.
        assertEquals("Please select 1 more Image", count.getText().toString());
        assertTrue("first pick keeps its mark", marked(images, 0));
        tap(images, 1);
        assertEquals("Please select 0 more Image", count.getText().toString());
        // Tapping a picked cell again unpicks it and raises the count back to 1.
        tap(images, 1);
        assertEquals("Please select 1 more Image", count.getText().toString());
        assertFalse(marked(images, 1));
        tap(images, 1);

        RecyclerView strip = picker.findViewById(R.id.addrecyclerView);
        // The strip lists picks in order, so its child 1 is a, the picture in grid cell 1.
        waitUntil("picked strip", () -> strip.getChildCount() == 2);
        // Removing a pick from the strip must update both the count and the grid mark.
        strip.getChildAt(1).findViewById(R.id.cross).performClick();
        assertEquals("Please select 1 more Image", count.getText().toString());
        assertFalse("removed pick loses its mark", marked(images, 1));
        tap(images, 1);
        assertEquals("Please select 0 more Image", count.getText().toString());

        // Back returns to the album list, where Download is at position 0.
        picker.onBackPressed();
        tap(openAlbum(picker, 0), 0);
        // A third pick with a limit of 2 is refused with this toast and not added.
        assertEquals("Selected images should not be greater then 2", ShadowToast.getTextOfLatestToast());
        picker.doneButton.performClick();
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // The result keeps pick order: b first, then a.
        assertArrayEquals(new String[]{b, a}, data.getStringArrayExtra("data"));
        assertArrayEquals(new boolean[]{false, false}, data.getBooleanArrayExtra("idValue"));
    }

    /** Whether the grid, laid out again, shows the pick mark on the picture at position. */
    static boolean marked(GridView grid, int position) {
        // Idling runs pending layout, so the mark read here reflects the current picks.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position).findViewById(R.id.image_selection_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cameraNeedsAnAppAndItsPictureJoinsThePicks() {
        JallaFenGalleryActivity picker = open(new Intent().putExtra("no_of_images", 3));
        View camera = picker.findViewById(R.id.camera);
        camera.performClick();
        // With no app able to handle ACTION_IMAGE_CAPTURE, the picker shows this toast and starts
        // nothing.
        assertEquals("Your device doesn't support this action!!!", ShadowToast.getTextOfLatestToast());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camera.app";
        app.activityInfo.name = "camera.app.Capture";
        shadowOf(picker.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        camera.performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file the camera app is told to write to, which must come back as the picked picture.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app is killed while the camera app is open, and comes back from its saved state
        Bundle state = new Bundle();
        picker.onSaveInstanceState(state);
        // With the static Uri cleared, only the saved Bundle can supply the output location to the
        // new activity.
        JallaFenGalleryActivity.cameraImageUri = null;
        picker = Robolectric.buildActivity(JallaFenGalleryActivity.class, new Intent().putExtra("no_of_images", 3)).setup(state).get();
        // The result comes with a null data intent, so the picture path must come from the
        // restored Uri.
        picker.onActivityResult(10, Activity.RESULT_OK, null);

        picker.doneButton.performClick();
        Intent data = shadowOf(picker).getResultIntent();
        assertArrayEquals(new String[]{output.toString()}, data.getStringArrayExtra("data"));
        assertTrue(output.toString().startsWith("file:"));
        // true marks the camera picture, in contrast to gallery picks.
        assertArrayEquals(new boolean[]{true}, data.getBooleanArrayExtra("idValue"));
    }

    @Test
    public void aFolderOpenedByPathListsItsPicturesAndItsDoneReturns() {
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class,
                new Intent().putExtra("path", new File(a).getParent()).putExtra("no_of_images", -1)).setup().get();
        GridView images = picker.findViewById(R.id.grid);
        // Three cells appear, because the path filter matches all three Camera rows, including
        // gone.png, which the album count skips.
        waitUntil("folder pictures", () -> !images.isLayoutRequested() && images.getChildCount() == 3);
        ((GalleryFragment) picker.getFragment(0)).doneButton.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** A media provider that answers no cursor, as without storage or the right to read it. */
    public static class NoMedia extends Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }
    }

    @Test
    public void withoutACursorTheLoaderAnswersNoAlbums() throws Exception {
        // From here the provider answers every query with null, replacing the rows inserted in
        // setUp.
        Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
        Field field = GalleryFragment.class.getDeclaredField("albums");
        field.setAccessible(true);
        // Both the old and the new list are empty, so the loader's answer is detected by the list
        // reference changing.
        Object before = field.get(null);
        JallaFenGalleryActivity picker = Robolectric.buildActivity(JallaFenGalleryActivity.class).setup().get();
        AlbumAdapter albums = ((GalleryFragment) picker.getFragment(0)).albumAdapter;
        waitUntil("albums answered", () -> albums.albums != before);
        assertTrue(albums.albums.isEmpty());
        // With no cursor, the loader must still finish rather than stay running.
        assertFalse(AlbumLoader.getInstance(picker).isRunning());
    }

    @Test
    public void backLeavesTheAlbumThenThePicker() {
        JallaFenGalleryActivity picker = open(new Intent());
        GridView images = openAlbum(picker, 0);
        // The first back closes the open album and shows the album list again.
        picker.onBackPressed();
        assertEquals(View.GONE, images.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.listView).getVisibility());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // The second back finishes the picker with RESULT_CANCELED, since nothing was picked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
