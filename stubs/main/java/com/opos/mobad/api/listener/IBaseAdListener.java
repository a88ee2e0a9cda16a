// Stand-in for the OPPO ad SDK (stubs/, see README): events of a banner or interstitial.
package com.opos.mobad.api.listener;

public interface IBaseAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String s);

    void onAdFailed(int code, String s);
}
