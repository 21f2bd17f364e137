/*
 * Shows a page's custom view, such as a full screen video, by adding it across the window's decor
 * view and setting the fullscreen flag, and undoes both when the page hides it. customView and
 * customViewCallback hold the one shown view from show to hide; onHideCustomView clears them and
 * reports the view hidden.
 */
package com.zalvirix.quick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client that lays a page's full screen video over the whole window.
 */
public class FullscreenableChromeClient extends WebChromeClient {
    private final Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;

    public FullscreenableChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is declined at once by reporting it
        // hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        // Nothing is shown, so a stray hide neither touches the window nor calls a callback.
        if (customView == null) {
            return;
        }
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
