/*
 * Stand-in for Google Mobile Ads' AdRequest (not served here): a load fills after a network-like delay
 * on the main looper, or fails when the ad unit id is empty.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    void load(final String adUnitId, final AdListener adListener, final Runnable fill) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                else fill.run();
            }
        }, 500);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
