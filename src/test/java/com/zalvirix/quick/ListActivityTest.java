/*
 * Drives ListActivity against a local HTTP server on port 8321. The search results fill the list,
 * a row binds its title and thumbnail, and a tap opens PlayActivity with the row's url. Two more
 * tests cover a device with no network, where the dialog's OK ends the screen, and no server at
 * all, where a toast reports the failure.
 */
package com.zalvirix.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.data.Global;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private HttpServer server;

    @Before
    public void resetGlobal() {
        // Clears the singleton and the dialog flag, then stores the search that ListActivity sends
        // as q.
        Global.global = null;
        Global.bLoadingDialog = false;
        Global.getInstance(RuntimeEnvironment.getApplication()).setSearch("cat piano");
    }

    @After
    public void stopServer() {
        // Frees port 8321 so the next test can bind it again.
        if (server != null) server.stop(0);
    }

    /**
     * Polls up to 500 times with 20 ms pauses, about ten seconds, running the main looper's posted
     * work each round. It fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The library holds its callbacks weakly: an answer must survive a collection.
            System.gc();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsTheServerResultsAndARowOpensThePlayer() throws Exception {
        byte[] results = ("{\"list\":[{\"title\":\"Cat plays the piano\",\"thumb\":\"http://localhost:8321/t.png\","
                + "\"url\":\"http://localhost:8321/play?id=1\"},{\"title\":\"Piano cat\",\"thumb\":\"http://localhost:8321/t.png\",\"url\":\"u2\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Read relative to the working directory, so the tests run from the project root.
        byte[] png = Files.readAllBytes(Path.of("stubs/thumb.png"));
        // An array, so that the server's lambda can record the query it saw.
        String[] query = new String[1];
        server = HttpServer.create(new InetSocketAddress("localhost", 8321), 0);
        // /search answers with the two results; every other path, the thumbnail url included,
        // answers with the PNG bytes.
        server.createContext("/", ex -> {
            boolean search = ex.getRequestURI().getPath().equals("/search");
            if (search) query[0] = ex.getRequestURI().getQuery();
            byte[] body = search ? results : png;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        waitFor(() -> adapter.getCount() == 2);
        // The space is sent form-encoded as a plus sign.
        assertEquals("q=cat+piano", query[0]);
        // The loading dialog flag is cleared once the answer arrives.
        assertFalse(Global.bLoadingDialog);

        // A null convertView makes the adapter inflate a fresh row before binding row 0.
        View row = adapter.getView(0, null, listView);
        assertEquals("Cat plays the piano", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        ImageView thumb = row.findViewById(R.id.ivThumb);
        // The thumbnail comes through ImageDownloader, whose handler must outlive the gc calls in
        // waitFor.
        waitFor(() -> thumb.getDrawable() != null);

        listView.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:8321/play?id=1", next.getStringExtra("url"));
    }

    @Test
    public void withoutNetworkTheDialogsOkClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network for the whole test, set before the screen is built.
        shadowOf(cm).setActiveNetworkInfo(null);

        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alter_internet_title), shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the click's finish takes effect.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedRequestShowsTheConnectionMessage() throws Exception {
        // No server runs in this test, so the request to the search url cannot connect.
        Robolectric.buildActivity(ListActivity.class).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("통신상태가 원활하지 않습니다.", ShadowToast.getTextOfLatestToast());
    }
}
