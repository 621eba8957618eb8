/*
 * Stand-in for Google Mobile Ads' AdLoader (not served here): a filled load hands over a test native ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                // Always hands over these fixed texts, unlike the SDK, which delivers the served
                // ad.
                nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad: stickers and backgrounds for every photo",
                        "This is a test native ad. Its headline, body and call to action come from the ad, and a tap on the button opens it.",
                        "Install now for free", adListener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The context is ignored here, unlike the SDK's builder.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
