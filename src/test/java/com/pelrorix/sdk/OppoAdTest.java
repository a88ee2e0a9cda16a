/*
 * Robolectric tests of the ad plugin built for AppActivity. Each test starts a fresh Activity,
 * clears the recorded engine calls and drives the IAd from PelrorixSDK. engine() runs queued
 * main-thread work before reading what reached the engine. Banner tests read the ad_container
 * view. Video and interstitial tests compare the exact ordered list of engine calls and use
 * RewardVideoAd's next-show hooks for the early-close and play-error cases.
 */
package com.pelrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.opos.mobad.api.ad.RewardVideoAd;
import com.solrozo.chefgod.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowAppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoAdTest {
    private AppActivity activity;
    private IAd ad;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so calls made while the Activity started do not appear in the
        // expected lists.
        ShadowAppActivity.clear();
        ad = PelrorixSDK.getInstance().getAd();
    }

    private static List<String> engine() {
        // Ad callbacks may be posted to the main thread; idling the main looper runs them before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAppActivity.calls();
    }

    private ViewGroup bannerShownAt(String position) {
        // The position is set before initBannerSDK so that it is in place when the banner is set
        // up.
        AdConfig.getInstance().setBannerPosition(position);
        ad.initBannerSDK();
        ad.ShowBannerAds();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.ad_container);
    }

    @Test
    public void bannerShowsInItsContainerUntilHiddenOrDestroyed() {
        ViewGroup container = bannerShownAt("TOP");
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        ad.HideBannerAds();
        // Hiding removes the banner view instead of only changing its visibility, so the child
        // count drops to 0.
        assertEquals(0, container.getChildCount());
        ad.ShowBannerAds();
        assertEquals(1, container.getChildCount());
        ad.DestroyBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerSitsAtTopOrBottom() {
        try {
            View top = bannerShownAt("TOP");
            int height = ((View) top.getParent()).getHeight();
            assertEquals(0, top.getTop());
            assertTrue(top.getBottom() > 0 && top.getBottom() < height);
            // A fresh Activity, so the bottom banner is laid out without the top one.
            launch();
            View bottom = bannerShownAt("BOTTOM");
            assertEquals(height, bottom.getBottom());
            assertTrue(bottom.getTop() > 0);
        } finally {
            // Restores the configured position, because the AdConfig singleton outlives this test.
            AdConfig.getInstance().setBannerPosition(PelrorixSDK.getInstance().getSDKParams().getString("BannerPosition"));
        }
    }

    @Test
    public void rewardedVideoCompletesOnceAndANewShowNeedsItsOwnReward() {
        ad.initVideoAdSDK();
        ad.ShowIncentivizeAds("shop");
        RewardVideoAd.closeNextEarly();
        ad.ShowIncentivizeAds("shop");
        // The second show is closed early, so it reports the incomplete failure instead of a
        // second completion.
        assertEquals(List.of("onComplete(onVideoComplete)", "onFailedToShow(onInComplete)"), engine());
    }

    @Test
    public void rewardedVideoPlayErrorIsReported() {
        ad.initVideoAdSDK();
        RewardVideoAd.failNextPlay();
        ad.ShowIncentivizeAds("shop");
        assertEquals(List.of("onFailedToShow(onFailedToShow)"), engine());
    }

    @Test
    public void interstitialIsShownOnceLoadedAndItsCloseIsNoFailure() {
        ad.initVideoAdSDK();
        ad.ShowIncentivizeAds("shop");
        ad.initInterstitialAdSDK();
        ad.ShowInterstitialAds("pause");
        ad.ShowInterstitialVideoAds("pause");
        // Calls accumulate across the rewarded show and both interstitial shows, and a close is
        // reported as onComplete, not as a failure.
        assertEquals(List.of("onComplete(onVideoComplete)", "onShow(onAdShow)", "onComplete(onAdClose)",
                "onShow(onAdShow)", "onComplete(onAdClose)"), engine());
    }

    @Test
    public void interstitialWithoutSlotFailsToShow() {
        try {
            AdConfig.getInstance().setInterstitialPosID("");
            ad.initInterstitialAdSDK();
            ad.ShowInterstitialAds("pause");
            assertEquals(List.of("onFailedToShow(onAdFailed)"), engine());
        } finally {
            // Restores the configured slot ID for later tests.
            AdConfig.getInstance().setInterstitialPosID(PelrorixSDK.getInstance().getSDKParams().getString("AdInterstitialID"));
        }
    }
}
