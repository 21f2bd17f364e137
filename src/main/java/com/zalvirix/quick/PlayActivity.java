/*
 * Player screen that loads the "url" extra with "&autoplay=1" appended into a WebView that has
 * JavaScript enabled and a chrome client for full-screen video. It keeps the screen on and may
 * show a banner ad. The WebView is paused on the back key and whenever the activity pauses, and
 * the activity finishes on every pause. Orientation changes are written to Global, as in
 * DHActivity.
 */
package com.zalvirix.quick;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixronor.data.Global;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PlayActivity extends Activity {
    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        url = getIntent().getStringExtra("url");
        // The flag is appended with "&", so the extra must already contain a query string.
        url = url + "&autoplay=1";

        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FullscreenableChromeClient(this));

        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(true);
        set.setSupportMultipleWindows(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);

        initAdMob();
    }

    /**
     * Reloads the autoplay URL; it takes a View so a layout onClick can call it.
     */
    public void loadUrl(View view){
        webView.loadUrl(url);
    }

    public void initAdMob(){
        // Every opening increments count2. The ad shows once count is above 5 or count2 is above
        // 10, for example on the 11th opening while count is 0.
        Global.getInstance().setAdCount2(Global.getInstance().getAdCount2() + 1);

        if(Global.getInstance().getAdCount() > 5 ||  Global.getInstance().getAdCount2() > 10 ) {

            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // 테스트 기기로 설정
                    .addTestDevice("4C91F5642360E1B864051AA2D48D8B61")
                    .build();

            // 광고 요청
            adView.loadAd(adRequest);
        }
    }

    class DHWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link into the same view and returns true, so the system does not handle
            // the link itself.
            view.loadUrl(url);

            return true;

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pauses the WebView before the default back handling closes the activity.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            pauseWebView();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        // Leaving the screen for any reason pauses the WebView and ends this activity.
        pauseWebView();
        finish();
        super.onPause();
    }

    public WebView pauseWebView() {
        WebView webView = findViewById(R.id.webView);
        if (webView != null) {
            try {
                // Calls WebView.onPause through reflection; any exception is printed and ignored.
                // The method returns the view, or null when the layout has none.
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
            } catch (Exception cnfe) {
                cnfe.printStackTrace();
            }
        }
        return webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same as DHActivity.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Global.getInstance().orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Global.getInstance().orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
        }
    }
}
