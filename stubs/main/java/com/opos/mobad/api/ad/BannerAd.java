// Stand-in for the OPPO ad SDK (stubs/, see README): a banner is a plain solid-colour strip
// with the word 广告 on it.
package com.opos.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd {
    private final String posId;
    private View adView;

    public BannerAd(Context context, String posId) {
        this.posId = posId;
        TextView banner = new TextView(context);
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 152, 0));
        banner.setPadding(0, 40, 0, 40);
        adView = banner;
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
