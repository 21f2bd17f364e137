/*
 * Tests PlayActivity's web player. It loads the intent's url with autoplay added, keeps the screen
 * on and can reload that url. It shows the ad view only after enough openings counted in Global.
 * Its FullscreenableChromeClient adds a custom view over the window and takes it away again.
 */
package com.zalvirix.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ixronor.data.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * The url already carries a query, so autoplay is appended with &.
     */
    private static final String URL = "http://localhost:8321/play?id=1";

    @Before
    public void resetGlobal() {
        // A fresh singleton per test, so the ad counter starts from the value each test sets.
        Global.global = null;
        Global.getInstance(RuntimeEnvironment.getApplication());
    }

    private PlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("url", URL);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithAutoplayAndReloadsOnTheButton() {
        PlayActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);

        assertEquals(URL + "&autoplay=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        webView.loadUrl("about:blank");
        // The page was moved elsewhere first, so this shows that loadUrl(null) goes back to the
        // intent's url with autoplay.
        activity.loadUrl(null);
        assertEquals(URL + "&autoplay=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bannerShowsFromTheEleventhOpening() {
        Global.getInstance().setAdCount2(9);

        // Each opening adds one to the second ad counter. 9 becomes 10 and the banner stays gone;
        // it then becomes 11 and the banner shows.
        assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, open().findViewById(R.id.adView).getVisibility());
        assertEquals(11, Global.getInstance().getAdCount2());
    }

    @Test
    public void chromeClientLaysTheCustomViewOverTheWindowAndTakesItAway() {
        PlayActivity activity = open();
        FullscreenableChromeClient client = new FullscreenableChromeClient(activity);
        View video = new View(activity);
        boolean[] hidden = {false};

        // The callback lambda records whether the client reported the view hidden.
        client.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(hidden[0]);
    }
}
