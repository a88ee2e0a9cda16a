/*
 * Adapts the IAd calls to an ad library's interstitial and rewarded-video classes, while banner
 * calls go straight to AdmobUtils. Every show request loads first and plays from the load
 * callback: ShowIncentivizeAds loads the video and onAdSuccess plays it, while ShowInterstitialAds
 * loads the interstitial and onAdReady shows it. initVideoAdSDK and initInterstitialAdSDK must run
 * first, because they create the ad objects and register this instance as their listener. Outcomes
 * go to PelrorixSDK through onShow, onClick, onComplete and onFailedToShow, and the shared
 * isReward flag decides whether closing a video reports it as incomplete.
 */
package com.pelrorix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.pelrorix.sdk.utils.Arrays;
import com.pelrorix.sdk.utils.Debug;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.listener.IInterstitialAdListener;
import com.opos.mobad.api.listener.IRewardVideoAdListener;
import com.opos.mobad.api.params.RewardVideoAdParams;

public class OppoAd implements IAd, IInterstitialAdListener, IRewardVideoAdListener {
    /**
     * Set only by onReward and cleared at the start of each rewarded show. The video close callback
     * reports "onInComplete" while it is false.
     */
    boolean isReward = false;

    private InterstitialAd mInterstitialAd;
    private static boolean isIncentivizeAds;
    private AlertDialog mAlertDialog;
    private RewardVideoAd mRewardVideoAd;


    public OppoAd(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Field initializers run before the constructor body, so supportedMethods is already set
        // whenever this is called.
        return Arrays.contain(this.supportedMethods, methodName);
    }

    private String[] supportedMethods = new String[] { "exit", "login", "switchLogin", "logout", "submitExtraData" };


    @Override
    public void initAd(Context context) {
        Debug.Log("VivoSDk初始化广告");
    }

    @Override
    public void fetchAd() {
        Debug.Log("抓取广告");
    }

    @Override
    public void initVideoAdSDK(){
        Debug.Log("initVideoAdSDK");
        initData();
    }

    @Override
    public void initBannerSDK(){
        Debug.Log("initBannerSDK");
        AdmobUtils.getInstance().initBanner(PelrorixSDK.getInstance().getContext());
    }

    @Override
    public void ShowBannerAds() {
        Debug.Log("ShowBannerAds");
        AdmobUtils.getInstance().showBanner();

    }

    @Override
    public void HideBannerAds() {
        Debug.Log("HideBannerAds");
        AdmobUtils.getInstance().hideAd();
    }

    @Override
    public void DestroyBanner() {
        Debug.Log("DestroyBanner");
        AdmobUtils.getInstance().destroyBanner();
    }


    private void initData(){
        // Passing this as the listener routes the load, play, close and reward callbacks below to
        // this instance; loadVideo and playVideo use this field, so this must run before any
        // rewarded show.
        mRewardVideoAd = new RewardVideoAd(PelrorixSDK.getInstance().getContext(), AdConfig.getInstance().getVideoPosID(), this);
        Debug.Log("初始化视频广告.");
    }

    private void loadVideo() {
        // The fetch timeout is given as 3000 and applies to the loadAd call below.
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();

        PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The result arrives as onAdSuccess or as a failure callback, not as a return
                // value.
                mRewardVideoAd.loadAd(rewardVideoAdParams);
            }
        });

    }

    private void playVideo() {

        PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd.showAd();
                Debug.Log("播放视频广告.");
            }
        });
    }

    @Override
    public void onAdSuccess() {
        // A successful load plays at once, so a single ShowIncentivizeAds call covers both loading
        // and playing.
        playVideo();
        Debug.Log("请求视频广告成功.");

    }

    @Override
    public void onAdClick(long progress) {
        Debug.Log("视频广告被点击，当前播放进度 = " + progress+" 秒");

    }

    @Override
    public void onVideoPlayStart() {
        Debug.Log("视频开始播放.");

    }

    @Override
    public void onVideoPlayComplete() {


    }

    @Override
    public void onVideoPlayError(String msg) {
        Debug.Log("视频播放错误，错误信息="+msg);

        // A playback error reaches the SDK as a failed show.
        PelrorixSDK.getInstance().onFailedToShow("onFailedToShow");
    }

    @Override
    public void onVideoPlayClose(long progress) {
        Debug.Log("视频广告被关闭，当前播放进度 = " + progress+" 秒");

        // For example, if the user closes at 10 seconds before onReward fires, isReward is still
        // false and "onInComplete" is sent; after a reward, the close adds nothing because
        // onComplete was already sent.
        if(!isReward){
            PelrorixSDK.getInstance().onFailedToShow("onInComplete");
        }
    }

    @Override
    public void onLandingPageOpen() {
        Debug.Log("视频广告落地页打开.");

    }

    @Override
    public void onLandingPageClose() {
        Debug.Log("视频广告落地页关闭.");

    }


    @Override
    public void initInterstitialAdSDK(){
        Debug.Log("initInterstitialAdSDK");
        mInterstitialAd = new InterstitialAd(PelrorixSDK.getInstance().getContext(), AdConfig.getInstance().getInterstitialPosID());
        // Registering this instance is what routes onAdReady, onAdShow, onAdClick and onAdClose
        // here.
        mInterstitialAd.setAdListener(this);
    }

    @Override
    public void PreloadInterstitialAd() {
        Debug.Log("PreloadInterstitialAd");
    }

    @Override
    public boolean IsReadyInterstitialAd(String location) {
        Debug.Log("IsReadyInterstitialAd" + location);
        return false;
    }

    @Override
    public void ShowInterstitialAds(String location) {

        PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the load happens here; showing waits for onAdReady.
                mInterstitialAd.loadAd();
            }
        });

        Debug.Log("ShowInterstitialAds"+location);
    }

    @Override
    public void ShowInterstitialVideoAds(String location) {
        // Unlike ShowInterstitialAds, this loads on the calling thread.
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean IsReadyIncentivizeAds(String location)
    {
        Debug.Log("IsReadyIncentivizeAds" + location);
        return true;
    }

    @Override
    public void ShowIncentivizeAds(String location)
    {
        // Clearing the flag first stops a reward from an earlier show from suppressing the
        // incomplete report for this one.
        isReward  =false;
        Debug.Log("ShowIncentivizeAds" + location);
        // loadVideo posts to the main thread again, so the load starts after two posted hops.
        PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadVideo();
            }
        });
    }


    @Override
    public void onAdReady() {
        Debug.Log("onReady");
        // The ad is shown as soon as it loads, which depends on initInterstitialAdSDK having
        // created mInterstitialAd.
        mInterstitialAd.showAd();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        Debug.Log("onAdFailed："+msg+"   i："+code);

        // The code and message are only logged; the SDK receives the same "onAdFailed" tag as from
        // the one-argument overload.
        PelrorixSDK.getInstance().onFailedToShow("onAdFailed");
    }

    @Override
    public void onAdShow() {
        PelrorixSDK.getInstance().onShow("onAdShow");
    }

    @Override
    public void onAdFailed(String msg) {
        Debug.Log("onAdFailed："+msg);

        PelrorixSDK.getInstance().onFailedToShow("onAdFailed");
    }

    @Override
    public void onAdClick() {
        PelrorixSDK.getInstance().onClick("onAdClick");
        Debug.Log("onAdClick");

    }

    @Override
    public void onAdClose() {

        Debug.Log("onAdClosed");

        // Interstitial close: the ad was shown and closed normally.
        PelrorixSDK.getInstance().onComplete("onAdClose");

    }

    @Override
    public void onReward(Object... objects) {
        // The flag is set before onComplete, so the close callback that follows sees it and stays
        // silent.
        isReward = true;
        Debug.Log("视频广告播放完成,给用户发放奖励.");
        PelrorixSDK.getInstance().onComplete("onVideoComplete");
    }
}
