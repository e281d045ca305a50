/*
 * Checks the category picker: its list shows Cartoon, Funny, Sports and Sketch in that order. A
 * tap on a row starts CaricatureActivity with that row's name as the "selectedCategory" extra.
 */
package com.apps.cartoonnew.caricature;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    @Test
    public void listsTheFourCategoriesAndATapOpensTheEditorOnThatOne() {
        Activity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Under Robolectric the ListView may have no child rows until populateItems creates them
        // from its adapter, which the text loop needs.
        shadowOf(list).populateItems();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Cartoon", "Funny", "Sports", "Sketch"), shown);

        list.getChildAt(2).performClick();
        // Robolectric records the started intent instead of launching it, so its component and
        // extra can be checked directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaricatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sports", next.getStringExtra("selectedCategory"));
    }
}
