/*
 * Stand-in for Unity Ads' show listener (Unity Ads is not served here).
 */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId);
}
