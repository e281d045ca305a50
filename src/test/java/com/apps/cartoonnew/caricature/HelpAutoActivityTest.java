/*
 * Checks the help screen: a ViewPager of four pictures, a TabLayout of dots and a Done button that
 * finishes the activity. For each page, shownImage pages the pager and returns the bitmap on
 * screen, which must match the decoded drawable pixel for pixel. dotColour draws the whole dot
 * strip and samples each dot's centre. The "reverse" extra must show the same four pictures last
 * first.
 */
package com.apps.cartoonnew.caricature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAutoActivityTest {

    /**
     * The forward order. With reverse, page i shows PAGES[3 - i], so page 0 shows h4 and page 3
     * shows h1.
     */
    private static final int[] PAGES = {R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4};

    @Test
    public void pagesThroughFourImagesWithDotsAndDoneCloses() {
        Activity activity = Robolectric.buildActivity(HelpAutoActivity.class).setup().get();
        TabLayout dots = activity.findViewById(R.id.tabDots);
        assertEquals(4, dots.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertTrue("page " + i, shownImage(activity, i).sameAs(decode(activity, PAGES[i])));
            assertEquals(i, dots.getSelectedTabPosition());
            for (int dot = 0; dot < 4; dot++) {
                // The selected dot must be drawn in one colour and every other dot in the second.
                assertEquals("dot " + dot + " on page " + i, dot == i ? 0xff303f9f : 0xffbdbdbd, dotColour(dots, dot));
            }
        }
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.done).performClick();
        // isFinishing turns true only once finish() has been called, so it shows Done closed the
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reverseShowsTheImagesLastFirst() {
        Intent intent = new Intent().putExtra("reverse", true);
        Activity activity = Robolectric.buildActivity(HelpAutoActivity.class, intent).setup().get();
        for (int i = 0; i < 4; i++) {
            assertTrue("page " + i, shownImage(activity, i).sameAs(decode(activity, PAGES[3 - i])));
        }
    }

    /** The colour drawn at the middle of the tab strip's dot number index. */
    private static int dotColour(TabLayout dots, int index) {
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole TabLayout is drawn again on each call, so the sampled colour matches the
        // current selection.
        dots.draw(new Canvas(drawn));
        ViewGroup strip = (ViewGroup) dots.getChildAt(0);
        View dot = strip.getChildAt(index);
        // The dot's position inside the strip plus the strip's position inside the TabLayout gives
        // its pixel in the drawing. For example strip left 0, dot left 48 and width 24 give x = 0
        // + 48 + 12 = 60.
        return drawn.getPixel(strip.getLeft() + dot.getLeft() + dot.getWidth() / 2, strip.getTop() + dot.getTop() + dot.getHeight() / 2);
    }

    private static Bitmap decode(Activity activity, int id) {
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    /** Pages the pager to position and returns the picture of the page on screen. */
    private static Bitmap shownImage(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // smoothScroll false jumps straight to the page, and the 100 ms of idling lets the layout
        // and frame work it posts run.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children, not in position order, so the page
            // on screen is the child whose left edge equals the scroll offset. For example with
            // 1080-pixel pages at position 2, scrollX is 2160.
            if (page.getLeft() == pager.getScrollX()) {
                ImageView image = page.findViewById(R.id.imageView);
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
        }
        // Reached when no child's left edge matches the scroll offset.
        throw new AssertionError("no page on screen at " + position);
    }
}
