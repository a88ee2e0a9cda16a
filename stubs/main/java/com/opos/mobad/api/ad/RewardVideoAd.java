// Stand-in for the OPPO ad SDK (stubs/, see README): a rewarded video loads at once and plays to
// its end, unless a test's own call makes the player close it early or the play fail.
package com.opos.mobad.api.ad;

import android.content.Context;
import android.util.Log;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IRewardVideoAdListener;
import com.opos.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private static final long VIDEO_SECONDS = 30;

    private static boolean closeNextEarly;
    private static boolean failNextPlay;

    private final String posId;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** A test's own call: the player closes the next video before its reward. */
    public static void closeNextEarly() {
        closeNextEarly = true;
    }

    /** A test's own call: the next video fails to play. */
    public static void failNextPlay() {
        failNextPlay = true;
    }

    public void loadAd(RewardVideoAdParams params) {
        Log.i("RewardVideoAd", "loadAd " + posId + " within " + params.getFetchTimeout() + " ms");
        String error = MobAdManager.loadError(posId);
        if (error != null) {
            listener.onAdFailed(10001, error);
        } else {
            listener.onAdSuccess();
        }
    }

    public void showAd() {
        if (failNextPlay) {
            failNextPlay = false;
            listener.onVideoPlayError("video decode error");
            return;
        }
        listener.onVideoPlayStart();
        if (closeNextEarly) {
            closeNextEarly = false;
            listener.onVideoPlayClose(VIDEO_SECONDS / 3);
            return;
        }
        listener.onReward();
        listener.onVideoPlayComplete();
        listener.onVideoPlayClose(VIDEO_SECONDS);
    }
}
