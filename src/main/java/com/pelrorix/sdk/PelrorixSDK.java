/*
 * Process-wide hub between the game and the channel plugins. The Application calls initApplication
 * when it is attached, to load pelrorix_sdk.properties. Then the game Activity calls init, which
 * stores the Activity and its listener and creates the user, pay and ad plugins. The getters,
 * runOnMainThread and the result callbacks depend on that order. Activity lifecycle calls go to
 * the current ActivityCallbackAdapter, and channel results come back through the
 * IPelrorixSDKListener methods, which pass them unchanged to the game's listener.
 */
package com.pelrorix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pelrorix.sdk.utils.Debug;

import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 核心：保存参数、Application 和游戏 Activity，创建渠道插件，把渠道的结果交给游戏的监听
 */
public class PelrorixSDK implements IPelrorixSDKListener {
    private static final String SDK_PARAMS_FILE = "pelrorix_sdk.properties";

    /**
     * Created on the first getInstance call and kept for the life of the class, so every caller
     * shares one hub.
     */
    private static PelrorixSDK instance;

    private Application application;
    /**
     * The game Activity from init. It is null before init, so getContext and runOnMainThread need
     * init to have run.
     */
    private Activity context;
    private SDKParams sdkParams;
    private IPelrorixSDKListener listener;
    /**
     * Starts as the empty base adapter, so lifecycle calls made before setActivityCallback do
     * nothing instead of failing on null.
     */
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

    /**
     * The plugins stay null until init creates them, and each init call replaces all three.
     */
    private LJUserAdapter user;
    private IPay pay;
    private IAd ad;

    public static PelrorixSDK getInstance() {
        if (instance == null) {
            instance = new PelrorixSDK();
        }
        return instance;
    }

    /**
     * Application attachBaseContext 时调用：读取 assets 中的渠道参数
     */
    public void initApplication(Application application) {
        this.application = application;
        // try-with-resources closes the asset stream. A missing or unreadable file becomes an
        // IllegalStateException, which aborts the Application start.
        try (InputStream in = application.getAssets().open(SDK_PARAMS_FILE)) {
            sdkParams = new SDKParams(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing " + SDK_PARAMS_FILE, e);
        }
    }

    /**
     * 游戏 Activity onCreate 时调用：设置监听，创建用户、支付、广告插件
     */
    public void init(Activity activity, IPelrorixSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        // Each init builds new plugins bound to this Activity, so a recreated Activity replaces
        // the plugins that held the old one.
        user = new OppoUser(activity);
        pay = new OppoPay(activity);
        ad = new OppoAd(activity);
        Debug.Log("插件初始化完成");
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public LJUserAdapter getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public IAd getAd() {
        return ad;
    }

    public void runOnMainThread(Runnable runnable) {
        // Goes through the Activity's runOnUiThread, which runs the task at once when the caller
        // is already on the UI thread.
        context.runOnUiThread(runnable);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onCreate() {
        activityCallback.onCreate();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    @Override
    public void onResult(int code, String msg) {
        // Needs init first: listener is null until then, so calling any of these forwards earlier
        // throws NullPointerException.
        listener.onResult(code, msg);
    }

    @Override
    public void onLoginSuccess(String userID) {
        listener.onLoginSuccess(userID);
    }

    @Override
    public void onLoginResult(String result) {
        listener.onLoginResult(result);
    }

    @Override
    public void onExit() {
        listener.onExit();
    }

    @Override
    public void onPayResult(PayResult result) {
        listener.onPayResult(result);
    }

    @Override
    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
        listener.onGetRealNameInfoSucc(isRealName, age);
    }

    @Override
    public void onGetRealNameInfoFailed(String msg, int code) {
        listener.onGetRealNameInfoFailed(msg, code);
    }

    @Override
    public void onShow(String tag) {
        listener.onShow(tag);
    }

    @Override
    public void onClick(String tag) {
        listener.onClick(tag);
    }

    @Override
    public void onComplete(String tag) {
        listener.onComplete(tag);
    }

    @Override
    public void onFailedToShow(String tag) {
        listener.onFailedToShow(tag);
    }
}
