// Stand-in for the OPPO ad SDK (stubs/, see README): a banner is a plain solid-colour strip.
package com.opos.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class BannerAd {
    private final String posId;
    private View adView;

    public BannerAd(Context context, String posId) {
        this.posId = posId;
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(255, 152, 0));
        adView.setMinimumHeight(150);
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        Log.i("BannerAd", "loadAd " + posId);
    }

    public void destroyAd() {
        adView = null;
    }
}
