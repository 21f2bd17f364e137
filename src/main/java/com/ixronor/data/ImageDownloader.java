/*
 * Fetches an image url asynchronously and decodes the answer's bytes into the given ImageView, so
 * that each view accepts only its latest request. download clears the view, stores the new handler
 * under that view in loading and starts the request. Both callbacks compare themselves with the
 * map entry before they touch the view or the map.
 */
package com.ixronor.data;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from urls into ImageViews in the background.
 */
public class ImageDownloader {
    /** CORRECT: a recycled view shows only the image of the last url asked for it. */
    public enum Mode { CORRECT }

    private Mode mode;
    private final AsyncHttpClient client = new AsyncHttpClient();
    // The request that each view waits for. It also keeps the handler, which the library holds
    // only weakly, until the answer is delivered.
    private final Map<ImageView, AsyncHttpResponseHandler> loading = new HashMap<ImageView, AsyncHttpResponseHandler>();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void download(String url, final ImageView view) {
        view.setImageDrawable(null);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // An answer for a request that the view no longer waits for is dropped.
                if (loading.get(view) == this) {
                    view.setImageBitmap(BitmapFactory.decodeByteArray(body, 0, body.length));
                }
            }

            @Override
            public void onFinish() {
                // Only the current handler removes the entry. If a view asked for url A and then
                // url B, A's late onFinish finds B's handler and leaves it in place.
                if (loading.get(view) == this) {
                    loading.remove(view);
                }
            }
        };
        loading.put(view, handler);
        client.get(url, handler);
    }
}
