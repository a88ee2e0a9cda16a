// Stand-in for the OPPO ad SDK (stubs/, see README): an interstitial loads at once and is shown
// and closed by the player.
package com.opos.mobad.api.ad;

import android.content.Context;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Context context, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String error = MobAdManager.loadError(posId);
        if (error != null) {
            listener.onAdFailed(10001, error);
        } else {
            listener.onAdReady();
        }
    }

    public void showAd() {
        listener.onAdShow();
        listener.onAdClose();
    }
}
