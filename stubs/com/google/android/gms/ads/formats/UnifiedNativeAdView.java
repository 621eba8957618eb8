/*
 * Stand-in for Google Mobile Ads' native ad view (not served here): a tap on the call to action is a click.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    /**
     * The media view is ignored here, unlike the SDK, which shows the ad's media in it.
     */
    public void setMediaView(MediaView view) { }

    public void setNativeAd(final UnifiedNativeAd nativeAd) {
        callToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.performClick();
            }
        });
    }
}
