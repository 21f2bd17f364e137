/*
 * Starts MainTabActivity and checks that its banner, found under the id
 * android.R.id.addToDictionary, has a light gray ColorDrawable background.
 */
package com.zalvirix.quick;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    @Test
    public void startsAndRequestsItsBanner() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        ColorDrawable banner = (ColorDrawable) activity.findViewById(android.R.id.addToDictionary).getBackground();
        assertEquals(Color.LTGRAY, banner.getColor());
    }
}
