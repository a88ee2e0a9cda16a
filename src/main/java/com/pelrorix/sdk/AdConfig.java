/*
 * Holds the ad library's app ID, the placement IDs for splash, banner, interstitial and rewarded
 * video, and the banner position, all read from the SDK params into a lazily built singleton. The
 * holder class creates the instance on the first getInstance call, and JVM class initialization
 * makes that creation run once even across threads. Other ad code reads the values through the
 * getters.
 */
package com.pelrorix.sdk;

public class AdConfig {

    private String appID;

    private String splashPosID;

    private String bannerPosID;

    private AdConfig(){
        // Reads PelrorixSDK's params, so the first getInstance call must come after those params
        // are available. Later changes happen only through the setters.
        parseSDKParams(PelrorixSDK.getInstance().getSDKParams());
    }

    /**
     * Maps each SDK param key to its field; the values are stored as returned, with no check for
     * missing or empty keys.
     */
    private void parseSDKParams(SDKParams sdk) {
        setAppID(sdk.getString("AdAppID"));
        setSplashPosID(sdk.getString("AdSplashID"));
        setBannerPosID(sdk.getString("AdBannerID"));
        setInterstitialPosID(sdk.getString("AdInterstitialID"));
        setVideoPosID(sdk.getString("AdVideoID"));
        setBannerPosition(sdk.getString("BannerPosition"));
    }

    private static class SingletonHolder {
        public static AdConfig instance = new AdConfig();
    }

    /**
     * Loading SingletonHolder here is what runs the constructor, so no params are read before this
     * first call.
     */
    public static AdConfig getInstance(){
        return SingletonHolder.instance;
    }

    public String getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(String bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    private String bannerPosition;
    private String videoPosID;

    public String getVideoPosID() {
        return videoPosID;
    }

    public void setVideoPosID(String videoPosID) {
        this.videoPosID = videoPosID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getBannerPosID() {
        return bannerPosID;
    }

    public void setBannerPosID(String bannerPosID) {
        this.bannerPosID = bannerPosID;
    }

    public String getInterstitialPosID() {
        return interstitialPosID;
    }

    public void setInterstitialPosID(String interstitialPosID) {
        this.interstitialPosID = interstitialPosID;
    }

    public String getSplashPosID() {
        return splashPosID;
    }

    public void setSplashPosID(String splashPosID) {
        this.splashPosID = splashPosID;
    }

    private String interstitialPosID;
}
