// Stand-in for the OPPO ad SDK (stubs/, see README): keeps the app id; ads load only after init.
package com.opos.mobad.api;

import android.content.Context;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();

    private String appId;
    private InitParams initParams;

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitParams initParams) {
        this.appId = appId;
        this.initParams = initParams;
    }

    public String getAppId() {
        return appId;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    /** The error an ad of this slot gets when it loads, or null when it can load. */
    public static String loadError(String posId) {
        if (instance.appId == null) {
            return "MobAdManager not initialised";
        }
        return posId == null || posId.isEmpty() ? "empty posId" : null;
    }
}
