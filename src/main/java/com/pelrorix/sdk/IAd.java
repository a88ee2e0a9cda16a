/*
 * Contract for the ad plugin reached through PelrorixSDK.getAd(). It covers setup, showing, hiding
 * and destroying banners, preloading and showing interstitials, and rewarded (incentivize) ads,
 * which take a location string where a method has one.
 */
package com.pelrorix.sdk;

import android.content.Context;

public interface IAd {
    boolean isSupportMethod(String methodName);

    void initAd(Context context);

    void fetchAd();

    void initVideoAdSDK();

    void initBannerSDK();

    void ShowBannerAds();

    void HideBannerAds();

    void DestroyBanner();

    void initInterstitialAdSDK();

    void PreloadInterstitialAd();

    boolean IsReadyInterstitialAd(String location);

    void ShowInterstitialAds(String location);

    void ShowInterstitialVideoAds(String location);

    boolean IsReadyIncentivizeAds(String location);

    void ShowIncentivizeAds(String location);
}
