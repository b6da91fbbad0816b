/*
 * Inflates each layout listed in R.layout inside a set-up Robolectric activity and gathers every
 * failure, so one run reports all layouts that break instead of stopping at the first.
 */
package com.melrolio.dragon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout inflates with its custom views (extendui, ui, screen rows) and the game font. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = new ArrayList<>();
        // R.layout has one static int field per layout, so each id is read by reflection with
        // getInt(null).
        for (Field layout : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(activity).inflate(layout.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(layout.getName() + ": " + e);
            }
        }
        // Comparing with an empty list makes a failure print each failing layout name with its
        // exception.
        assertEquals(new ArrayList<String>(), failed);
    }
}
