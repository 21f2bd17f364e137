/*
 * Unit tests for the Global singleton under Robolectric. They cover bookmark storage surviving a
 * reload, the two ad counters and the shared loading dialog. They also cover number and date
 * formatting, splitting and joining strings, the device ID digest and the orientation value that
 * screens record.
 */
package com.zalvirix.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixronor.data.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
    private Context context;

    @Before
    public void resetGlobal() {
        // Global keeps its instance and dialog flag in static fields, which outlive a test, so
        // each test starts without them.
        Global.global = null;
        Global.bLoadingDialog = false;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bookmarksAreAddedCheckedDeletedAndKept() throws Exception {
        Global global = Global.getInstance(context);
        for (String id : new String[] {"a", "b", "c"}) {
            global.addBookMarkJson(new JSONObject().put("id", id));
        }
        assertTrue(global.checkBookMarkId("b"));

        global.deleteBookMarkId("b");
        // Deleting an unknown id must leave the list alone and not throw.
        global.deleteBookMarkId("x");
        assertFalse(global.checkBookMarkId("b"));
        // With b gone the list is a, c; index 0 removes a, leaving only c.
        global.deleteBookMarkIndex(0);

        // Dropping the instance makes getInstance build a new one, so the remaining bookmark has
        // to come back from storage, not from memory.
        Global.global = null;
        Global fresh = Global.getInstance(context);
        assertEquals(1, fresh.getJsonBookMark().length());
        assertTrue(fresh.checkBookMarkId("c"));
    }

    @Test
    public void adCountersAreKeptApart() {
        Global global = Global.getInstance(context);
        // A fresh instance starts the first counter at zero.
        assertEquals(0, global.getAdCount());

        global.setAdCount(3);
        global.setAdCount2(7);

        assertEquals(3, global.getAdCount());
        assertEquals(7, global.getAdCount2());
    }

    @Test
    public void loadingDialogShowsOnceAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Global.showLoadingDialog(activity);
        ProgressDialog first = Global.loadingDialog;
        // A second show while one dialog is up reuses that dialog instead of stacking another.
        Global.showLoadingDialog(activity);
        assertSame(first, Global.loadingDialog);
        assertTrue(first.isShowing());

        Global.hiddenLoadingDialog();
        assertFalse(first.isShowing());
        assertFalse(Global.bLoadingDialog);
    }

    @Test
    public void formatsNumbersAndDates() {
        // The fraction is rounded, not cut off: 1234567.8 becomes 1234568, then grouped by
        // thousands.
        assertEquals("1,234,568", Global.numberComma("1234567.8"));
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), Global.getDate("yyyy"));
        assertEquals("2024.01.31", Global.dateChangeFormat("yyyyMMdd", "yyyy.MM.dd", "20240131"));
        // Text that does not fit the source pattern gives null rather than an exception.
        assertNull(Global.dateChangeFormat("yyyyMMdd", "yyyy.MM.dd", "tomorrow"));
        // The start date is read in dashed form, whatever the output pattern. Adding a day to a
        // month's last day rolls into the next month, and taking one from the first of March lands
        // on the 29th in a leap year.
        assertEquals("20240201", Global.getDateSetDay("2024-01-31", "yyyyMMdd", 1));
        assertEquals("20240229", Global.getDateSetDay("2024-03-01", "yyyyMMdd", -1));
    }

    @Test
    public void splitsAndJoinsStrings() {
        ArrayList<String> parts = Global.getArrayStringValue("a,b,c", ",");

        assertEquals(Arrays.asList("a", "b", "c"), parts);
        assertEquals("a,b,c", Global.componentsJoinedByString(parts, ","));
    }

    @Test
    public void deviceMd5IsTheHexDigestOfTheDeviceIdOrEmptyWithoutOne() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("123456789012345");

        // The expected value is the MD5 of that ID, written as 32 lowercase hex digits.
        assertEquals("58b9b9268acaef64ac6a80b0543357e6", Global.deviceMd5(context));

        shadowOf(tm).setDeviceId(null);
        // Without a device ID the result is the empty string, not a digest.
        assertEquals("", Global.deviceMd5(context));
    }

    @Test
    public void orientationFollowsTheScreensConfiguration() {
        Global.getInstance(context);
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, PlayActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new android.content.Intent(context, screen).putExtra("url", "http://localhost/?")).setup();

            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            // Each screen copies the new orientation into Global on a configuration change: 2 for
            // landscape, 1 for portrait.
            assertEquals(screen.getName(), 2, Global.getInstance().orientation);

            RuntimeEnvironment.setQualifiers("+port");
            controller.configurationChange();
            assertEquals(screen.getName(), 1, Global.getInstance().orientation);
        }
    }
}
