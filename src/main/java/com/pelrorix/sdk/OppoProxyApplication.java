/*
 * Relays application lifecycle calls to the Application base class and initializes the game-center
 * and ad libraries. onProxyAttachBaseContext reads appSecret and the debug flag from the SDK
 * params, and onProxyCreate then uses them, so the attach call must come first. onProxyCreate
 * passes the secret to GameCenterSDK.init and then initializes MobAdManager.
 */
package com.pelrorix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.pelrorix.sdk.utils.Debug;
import com.nearme.game.sdk.GameCenterSDK;
import com.opos.mobad.api.InitParams;
import com.opos.mobad.api.MobAdManager;

public class OppoProxyApplication extends Application implements IApplicationListener {

    private String appSecret;
    private boolean isDebug;

    private void parseSDKParams(SDKParams sdk) {
        appSecret = sdk.getString("appSecret");
        isDebug = sdk.getBoolean("isDebug");
        Debug.setDebug(isDebug);
        Debug.Log("解析数据"+isDebug);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
        Debug.Log("onProxyCreate调用");
        GameCenterSDK.init(appSecret, PelrorixSDK.getInstance().getApplication());
        initSdk();
    }

    private void initSdk() {
        InitParams params  = new InitParams.Builder()
                .setDebug(isDebug)//启用/关闭SDK中日志
                .build();

        // This may be the first AdConfig.getInstance call, which reads the ad params from
        // PelrorixSDK, so those params must already be available here.
        MobAdManager.getInstance().init(PelrorixSDK.getInstance().getApplication(), AdConfig.getInstance().getAppID(), params);

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        parseSDKParams(PelrorixSDK.getInstance().getSDKParams());
        Debug.Log("onProxyAttachBaseContext调用");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.Log("onConfigurationChanged调用");
    }

    @Override
    public void onProxyTerminate() {
    }
}
