package com.ixronor.data;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from urls into ImageViews in the background.
 */
public class ImageDownloader {
    /** CORRECT: a recycled view shows only the image of the last url asked for it. */
    public enum Mode { CORRECT }

    private Mode mode;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void download(final String url, final ImageView view) {
        wanted.put(view, url);
        view.setImageDrawable(null);

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // An answer for a url that the view no longer wants is dropped.
                if (url.equals(wanted.get(view))) {
                    view.setImageBitmap(BitmapFactory.decodeByteArray(body, 0, body.length));
                }
            }
        });
    }
}
