/*
 * Application named in the manifest. When it is attached, it loads the SDK parameters into
 * PelrorixSDK, then hands each lifecycle stage to a fixed OppoProxyApplication, so the channel is
 * set up before any Activity starts.
 */
package com.pelrorix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 清单中的 Application：读取渠道参数，并把各阶段交给渠道的 Application 代理
 */
public class PelrorixApplication extends Application {
    private final IApplicationListener proxy = new OppoProxyApplication();

    @Override
    protected void attachBaseContext(Context base) {
        // Must run first, because getAssets, which initApplication uses, needs the base context
        // attached.
        super.attachBaseContext(base);
        PelrorixSDK.getInstance().initApplication(this);
        proxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        proxy.onProxyTerminate();
    }
}
