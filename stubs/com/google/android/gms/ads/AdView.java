/*
 * Stand-in for Google Mobile Ads' banner (not served here): a filled load shows a test banner; a tap is a click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked();
            }
        });
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(getContext());
                banner.setText("Test banner");
                banner.setGravity(Gravity.CENTER);
                banner.setBackgroundColor(Color.LTGRAY);
                banner.setTextColor(Color.BLACK);
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, 100));
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Only removes the child views here, whereas the SDK's destroy also releases the ad itself.
     */
    public void destroy() { removeAllViews(); }
}
