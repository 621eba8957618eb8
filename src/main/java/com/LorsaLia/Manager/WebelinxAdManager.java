/*
 * Puts Unity Ads and Google Mobile Ads behind one listener. The constructor initialises Unity and
 * starts loading the start ad; when it loads, it is shown only if inApp is set. The exit ad is
 * only marked ready when it loads, and showUnityAd shows it later. Banners and native ads load on
 * request and pass their events on, and the newest instance is kept statically until exitApp
 * clears it.
 */
package com.LorsaLia.Manager;

import android.app.Activity;
import android.content.Context;

import com.LorsaLia.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * The app's ads: Unity interstitials at the start and on exit, AdMob banners and native ads,
 * reported to one listener.
 */
public class WebelinxAdManager {

    public interface AdManagerListener {
        void onInterstitialShow(String placementId);
        void onInterstitialClose(String placementId);
        void onNativeClicked();
        void onNativeLoaded(UnifiedNativeAd nativeAd);
        void onBannerClicked();
        void onBannerLoaded();
        void onBannerFailedToLoad();
    }

    /** True while the start screen is in front; the start ad shows only then. */
    public static boolean inApp;
    /**
     * Set by the constructor, so getInstance returns the newest manager, or null before the first
     * one and after exitApp.
     */
    private static WebelinxAdManager instance;

    private final Context context;
    private AdManagerListener listener;
    /**
     * Set when the exit placement loads and cleared when it is shown, so each load allows one
     * show.
     */
    private boolean exitAdLoaded;

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placementId) {
            // Every callback checks listener, which is null before setAdManagerListener and after
            // exitApp.
            if (listener != null) listener.onInterstitialShow(placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId) {
            // The end of a show is reported as the interstitial closing.
            if (listener != null) listener.onInterstitialClose(placementId);
        }
    };

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Placements are told apart by ID. The exit ad waits to be shown; any other loaded
            // placement (the start ad is the only other one this class loads) is shown at once,
            // but only while inApp is true.
            if (placementId.equals(context.getString(R.string.ExitAd))) exitAdLoaded = true;
            else if (inApp) UnityAds.show(context, placementId, showListener);
        }

        // A failed load is ignored, so for the exit placement exitAdLoaded stays false and
        // showUnityAd returns false.
        @Override
        public void onUnityAdsFailedToLoad(String placementId) {
        }
    };

    public WebelinxAdManager(Context context, boolean testMode) {
        this.context = context;
        instance = this;
        UnityAds.initialize(context, context.getString(R.string.unity_game_id), testMode);
        UnityAds.load(context.getString(R.string.StartAd), loadListener);
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public void loadUnityExitAd(Activity activity) {
        UnityAds.load(activity.getString(R.string.ExitAd), loadListener);
    }

    /** Shows the exit ad when it has loaded; false when there is none to show. */
    public boolean showUnityAd() {
        if (!exitAdLoaded) return false;
        // Cleared before showing, so a second call returns false until loadUnityExitAd has loaded
        // the ad again.
        exitAdLoaded = false;
        UnityAds.show(context, context.getString(R.string.ExitAd), showListener);
        return true;
    }

    public AdView getBanner(Activity activity) {
        AdView adView = new AdView(activity);
        // Each call builds and starts loading a new AdView; the caller places it in a layout.
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onBannerClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public void getNativeAd() {
        new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        if (listener != null) listener.onNativeLoaded(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed native load is reported as onNativeLoaded(null), so listeners
                        // must handle null.
                        if (listener != null) listener.onNativeLoaded(null);
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) listener.onNativeClicked();
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    /** Drops this manager, so the next start creates a new one. */
    public void exitApp() {
        listener = null;
        instance = null;
    }
}
