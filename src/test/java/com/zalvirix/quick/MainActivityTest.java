/*
 * Tests MainActivity's search history. A search entered by keyboard or button is stored once and
 * opens ListActivity with Global's search set. Tapping a history row searches it again, a row's
 * delete mark removes it from storage, and getJsonFile loads the bundled list.
 */
package com.zalvirix.quick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixronor.data.Global;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void resetGlobal() {
        // Drops the Global singleton so that a search from one test doesn't carry into the next.
        Global.global = null;
    }

    private MainActivity start(String history) {
        if (history != null) {
            // Seeds the history that onCreate reads: the shared preferences file list, key list, a
            // JSON array of objects with a search field. commit writes it before the activity is
            // built.
            RuntimeEnvironment.getApplication().getSharedPreferences("list", Context.MODE_PRIVATE)
                    .edit().putString("list", history).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String searchOf(MainActivity activity, int row) throws Exception {
        // The adapter's items are the history's JSONObjects.
        return ((org.json.JSONObject) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(row))
                .getString("search");
    }

    private static void assertOpensResultsFor(MainActivity activity, String search) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(search, Global.getInstance().getSearch());
    }

    @Test
    public void searchAddsToHistoryOnceAndOpensResults() throws Exception {
        MainActivity activity = start(null);
        EditText etSearch = activity.findViewById(R.id.etSearch);

        etSearch.setText("cat piano");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The field is cleared once the search is sent.
        assertEquals("", etSearch.getText().toString());
        assertOpensResultsFor(activity, "cat piano");

        etSearch.setText("cat piano");
        ((ViewGroup) etSearch.getParent()).getChildAt(1).performClick();
        assertOpensResultsFor(activity, "cat piano");

        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("cat piano", searchOf(activity, 0));
        // The stored history also holds just one entry.
        assertEquals(1, new JSONArray(activity.openLocalData()).length());
    }

    @Test
    public void rowTapOpensResultsForThatRow() {
        MainActivity activity = start("[{\"search\":\"dog\"},{\"search\":\"cat\"}]");
        ListView listView = activity.findViewById(R.id.listView);

        // Position 1 is the second stored entry, cat.
        listView.performItemClick(null, 1, 1);

        assertOpensResultsFor(activity, "cat");
    }

    @Test
    public void deleteMarkRemovesItsRowAndTheRestStaysAfterRestart() throws Exception {
        MainActivity activity = start("[{\"search\":\"a\"},{\"search\":\"b\"},{\"search\":\"c\"}]");
        ListView listView = activity.findViewById(R.id.listView);

        View row = listView.getAdapter().getView(1, null, listView);
        // The delete mark on row 1 removes b.
        row.findViewById(R.id.llDelete).performClick();
        assertEquals(2, listView.getAdapter().getCount());

        // Nothing is seeded this time, so the restarted screen reads what the delete left in
        // storage: a, then c.
        MainActivity restarted = start(null);
        assertEquals(2, ((ListView) restarted.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("a", searchOf(restarted, 0));
        assertEquals("c", searchOf(restarted, 1));
    }

    @Test
    public void getJsonFileReadsTheAssetList() throws Exception {
        MainActivity activity = start(null);

        activity.getJsonFile();

        // Three entries, read from the app's bundled asset list.
        assertEquals(3, activity.searchList.length());
        assertEquals("고양이", activity.searchList.getJSONObject(0).getString("search"));
    }
}
