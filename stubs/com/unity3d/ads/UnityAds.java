/*
 * Stand-in for Unity Ads (not served here): a load reports on the main looper after a network-like delay,
 * failing for an empty placement; a shown ad starts at once and completes by itself 3 s later.
 */
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    private static boolean initialized;

    private UnityAds() { }
    public static void initialize(Context context, String gameId, boolean testMode) { initialized = gameId != null && !gameId.isEmpty(); }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initialized && !placementId.isEmpty()) listener.onUnityAdsAdLoaded(placementId);
                else listener.onUnityAdsFailedToLoad(placementId);
            }
        }, 1000);
    }

    public static void show(Context context, final String placementId, final IUnityAdsShowListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowStart(placementId);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowComplete(placementId);
            }
        }, 3000);
    }
}
