// Stand-in for the OPPO ad SDK (stubs/, see README): events of a rewarded video.
package com.opos.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String s);

    void onAdClick(long progress);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String s);

    void onVideoPlayClose(long progress);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objects);
}
