/*
 * Result callbacks for login, exit, payment, real-name checks and ads. PelrorixSDK implements them
 * by forwarding to the listener passed to init, and AppActivity implements them as native engine
 * methods.
 */
package com.pelrorix.sdk;

/**
 * 游戏设置的监听：SDK 的结果都经它交给引擎
 */
public interface IPelrorixSDKListener {
    void onResult(int code, String msg);

    void onLoginSuccess(String userID);

    void onLoginResult(String result);

    void onExit();

    void onPayResult(PayResult result);

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed(String msg, int code);

    void onShow(String tag);

    void onClick(String tag);

    void onComplete(String tag);

    void onFailedToShow(String tag);
}
