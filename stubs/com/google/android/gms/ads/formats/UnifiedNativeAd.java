/*
 * Stand-in for Google Mobile Ads' native ad (not served here): texts, and clicks told to the AdListener.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    private final String headline, body, callToAction;
    private final AdListener adListener;

    /**
     * The SDK's native ad is abstract and made by the loader, but this stub is built directly.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    void performClick() { if (adListener != null) adListener.onAdClicked(); }
}
