// Stand-in for the Google Mobile Ads SDK's AdView, which isn't served here. It fetches and shows
// no ads: loadAd keeps the request and paints the banner's area a plain grey.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest request;

    /**
     * Reads no adSize or adUnitId attributes, unlike the real AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        setBackgroundColor(Color.LTGRAY);
    }
}
