/*
 * Checks the editor's text tool: typing into the panel, styling the preview text, and adding it as
 * a sticker with Done. The styling covers font, colour, size, blur, shadow offsets and shadow
 * colour. It also checks moving, rotating, scaling and erasing the sticker with touches on the
 * caricature view. Each test resets the editor statics through RenderTest, opens the editor and
 * waits for a style to load. The touch helper builds multi-pointer MotionEvents so one- and
 * two-finger gestures can be replayed.
 */
package com.apps.cartoonnew.caricature;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.cartoonnew.caricature.sticker.adapter.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    CaricatureActivity act;
    TextView text;

    @Before
    public void start() {
        RenderTest.resetStatics();
        act = RenderTest.startEditor();
        TestSupport.waitUntil("style loaded", () -> act.imageView.getCurrentCaricatureItem() != null);
        // The preview text view whose size and style the assertions read.
        text = act.findViewById(R.id.customTextview);
    }

    void type(String s) {
        // Opens the text panel and sets the text, then waits for layout because the tests read the
        // preview's width and height.
        act.findViewById(R.id.textBtn).performClick();
        ((EditText) act.findViewById(R.id.editTextView)).setText(s);
        TestSupport.waitUntil("text laid out", () -> text.getWidth() > 0 && !text.isLayoutRequested());
    }

    void touch(int action, float... xy) {
        // xy holds one x, y pair per pointer, and pointer ids run from 0 to n - 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // All pointers share one event with the given action, so a pointer action must carry its
        // index in the shifted bits.
        act.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void thePanelStylesTheTextAndDoneAddsItAsASticker() {
        type("Hello");
        assertEquals(View.VISIBLE, act.textLayout.getVisibility());
        assertEquals("Hello", text.getText().toString());

        TextView font = (TextView) RenderTest.row(act.findViewById(R.id.font_recycler_view), 0);
        font.performClick();
        // Font row 0 is itself a TextView, and the preview takes its exact typeface.
        assertSame(font.getTypeface(), text.getTypeface());
        RenderTest.row(act.findViewById(R.id.color_recycler), 2).performClick();
        // Colour row 2 gives the third entry of color_list, parsed as a colour.
        assertEquals(Color.parseColor(act.getResources().getStringArray(R.array.color_list)[2]), text.getCurrentTextColor());
        ((SeekBar) act.findViewById(R.id.font_size)).setProgress(40);
        // Size progress counts in sp: progress 40 becomes 40 times scaledDensity in pixels.
        assertEquals(40 * act.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        ((SeekBar) act.findViewById(R.id.blurseek)).setProgress(60);
        ((SeekBar) act.findViewById(R.id.xoffsetseek)).setProgress(7);
        ((SeekBar) act.findViewById(R.id.yoffsetseek)).setProgress(9);
        // Blur progress 60 gives a shadow radius of 15, a quarter of it; the x and y progress
        // values become the offsets as they are.
        assertEquals(15, text.getShadowRadius(), 0);
        assertEquals(7, text.getShadowDx(), 0);
        assertEquals(9, text.getShadowDy(), 0);
        SeekBar shadow = act.findViewById(R.id.shadowSeek);
        shadow.setProgress(299);
        // A plain setProgress keeps the shadow black. The reflective call below passes fromUser
        // true, as a drag does, and progress 300 then gives rgb(0, 44, 212).
        assertEquals(Color.BLACK, text.getShadowColor());
        // what a drag on the bar calls
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, shadow, "setProgressInternal",
                ClassParameter.from(int.class, 300), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        assertEquals(Color.rgb(0, 44, 212), text.getShadowColor());

        act.findViewById(R.id.edit_done).performClick();
        // Done hides the panel and adds one sticker; an empty text adds none.
        assertEquals(View.GONE, act.textLayout.getVisibility());
        assertEquals(1, act.imageView.stickers.size());
        type("");
        act.findViewById(R.id.edit_done).performClick();
        assertEquals(1, act.imageView.stickers.size());

        act.findViewById(R.id.textBtn).performClick();
        // The first back press closes the open panel and the second finishes the editor.
        act.onBackPressed();
        assertEquals(View.GONE, act.textLayout.getVisibility());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void theStickerDragsRotatesScalesAndALongPressErasesIt() {
        type("Hello");
        float w = text.getWidth(), h = text.getHeight();
        // "Hello" is wider than it is tall, which is what lets the rotation checks below tell the
        // two orientations apart.
        assertTrue(w > h);
        act.findViewById(R.id.edit_done).performClick();
        Sticker sticker = act.imageView.stickers.get(0);
        float x = CaricatureActivity.screenWidth * 0.5f, y = act.imageView.getHeight() * 0.5f;
        // A new sticker sits at the centre of the view.
        assertTrue(sticker.hitTest(x, y));

        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + w, y + 20);
        touch(MotionEvent.ACTION_UP, x + w, y + 20);
        x += w;
        y += 20;
        assertTrue(sticker.hitTest(x, y));
        // The drag moves the sticker by a full width, so its old centre no longer hits.
        assertFalse(sticker.hitTest(x - w, y - 20));

        // mid lies between half the height and half the width. With w 200 and h 60 it is 65,
        // outside the flat sticker above its centre (30) but inside once it stands upright (100).
        float mid = (w + h) / 4;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A second finger goes down 200 px to the left on the same line, so the first move neither
        // turns nor scales the sticker.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x - 200, y);
        touch(MotionEvent.ACTION_MOVE, x, y, x - 200, y);
        assertFalse(sticker.hitTest(x, y - mid));
        touch(MotionEvent.ACTION_MOVE, x, y, x, y - 200);
        // Moving the second finger straight above the first turns the sticker by 90 degrees, so
        // mid now hits but 0.9 w above the centre does not.
        assertTrue(sticker.hitTest(x, y - mid));
        assertFalse(sticker.hitTest(x, y - 0.9f * w));
        touch(MotionEvent.ACTION_MOVE, x, y + 50, x, y - 250);
        // The fingers spread from 200 to 600 px apart along the same vertical line, so the sticker
        // grows while staying upright.
        touch(MotionEvent.ACTION_MOVE, x, y + 200, x, y - 400);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y + 200, x, y - 400);
        touch(MotionEvent.ACTION_UP, x, y + 200);
        // After the pinch, the sticker reaches 0.9 w above the centre.
        assertTrue(sticker.hitTest(x, y - 0.9f * w));

        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding a finger down for a second without moving is a long press, which opens the erase
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog erase = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this image ?",
                ((TextView) erase.findViewById(android.R.id.message)).getText().toString());
        erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog removes the sticker.
        assertEquals(0, act.imageView.stickers.size());

        // a new sticker's pinch starts from its own scale, not the erased one's
        type("Hi");
        act.findViewById(R.id.edit_done).performClick();
        // A new sticker replaces the erased one as the first in the list.
        Sticker second = act.imageView.stickers.get(0);
        x = CaricatureActivity.screenWidth * 0.5f;
        y = act.imageView.getHeight() * 0.5f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y - 200);
        touch(MotionEvent.ACTION_MOVE, x, y, x, y - 250);
        touch(MotionEvent.ACTION_MOVE, x, y, x, y - 260);
        // The fingers move from 200 to 260 px apart, a ratio of 1.3, so a scale under 1.5 shows
        // the pinch did not start from the erased sticker's enlarged scale.
        assertTrue(second.getScale() < 1.5f);
    }
}
