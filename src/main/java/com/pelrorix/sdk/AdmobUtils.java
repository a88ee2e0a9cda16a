/*
 * Places a banner ad at the top or bottom of an activity and swaps ad instances in and out of a
 * container view. initBanner must run first: it adds a full-screen RelativeLayout over the
 * activity content, inflates the "activity_banner" layout into it and looks up "ad_container",
 * which the other methods use without a null check. showBanner replaces any current ad with a new
 * one, and hideAd and destroyBanner empty the container and destroy the ad. State lives in static
 * fields shared through the instance that getInstance creates lazily.
 */
package com.pelrorix.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrorix.sdk.utils.Debug;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.listener.IBannerAdListener;

public class AdmobUtils implements IBannerAdListener {
    private static AdmobUtils instance = null;
    private static View view;
    private static RelativeLayout layout;
    private static Context context;
    static Activity activity;
    private static RelativeLayout.LayoutParams adParams;

    private static BannerAd mBannerAd;

    private static RelativeLayout mAdContainer;

    public static AdmobUtils getInstance(){
        Debug.Log("单例");

        if(instance  == null){
            instance = new AdmobUtils();
        }
        return  instance;
    }

    public void initBanner(Context mContext){
        context = mContext;
        activity = (Activity) context;
        // The overlay spans the whole window and is added over the existing content view rather
        // than replacing it.
        layout = new RelativeLayout(PelrorixSDK.getInstance().getContext());
        ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(layout, frameLayoutParams);

        adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the exact string "TOP" picks the top rule; anything else, such as "top" or
        // "BOTTOM", puts the banner at the parent's bottom, and the position must be non-null
        // because equals is called on it.
        if(AdConfig.getInstance().getBannerPosition().equals("TOP"))
            adParams.addRule(RelativeLayout.ALIGN_TOP);
        else
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resources are looked up by name at runtime, so the host app must contain a layout named
        // activity_banner and an id named ad_container; getIdentifier returns 0 when a name is
        // missing.
        view = inflater.inflate(activity.getResources().getIdentifier("activity_banner", "layout", activity.getPackageName()), null);

        layout.addView(view, adParams);

        // Found through the activity only because the inflated view was attached to the content
        // hierarchy just above, so this lookup must stay after addView.
        mAdContainer = activity.findViewById(activity.getResources().getIdentifier("ad_container", "id", activity.getPackageName()));
    }

    public void showBanner(){
        // Each call destroys the banner shown before and builds a fresh BannerAd. Its view is
        // attached before loadAd, so it is in place when the ad arrives.
        destroyBanner();
        mBannerAd = new BannerAd(PelrorixSDK.getInstance().getContext(), AdConfig.getInstance().getBannerPosID());
        View bannerAdView = mBannerAd.getAdView();
        // If the ad gives no view, nothing is added to the container, but loadAd still runs.
        if (null != bannerAdView){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAdContainer.addView(bannerAdView, layoutParams);
        }
        mBannerAd.loadAd();
    }

    /**
     * Same steps as destroyBanner; mBannerAd keeps pointing at the destroyed ad afterwards.
     */
    public  void hideAd(){
        mAdContainer.removeAllViews();
        if (null != mBannerAd){
            mBannerAd.destroyAd();

        }
    }


    public void destroyBanner(){
        mAdContainer.removeAllViews();
        if (null != mBannerAd){
            mBannerAd.destroyAd();
        }
    }


    /**
     * The banner listener callbacks do nothing.
     */
    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onAdFailed(int i, String s) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdClose() {

    }



}
