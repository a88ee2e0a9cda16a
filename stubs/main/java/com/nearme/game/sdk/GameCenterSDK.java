/*
 * Stand-in for the OPPO game-centre SDK (sign-in, single pay, real-name check), which can't be had
 * here; see README. It signs a local player in with a token and ssoid it makes up, answers a pay as
 * unpaid and the real-name check as not verified (1012), unless a test's own call says otherwise
 * for the next request. Callbacks come at once on the calling thread.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Random;
import java.util.UUID;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static final int CODE_NOT_LOGGED_IN = 1003;
    private static final int CODE_PAY_FAILED = 1001;
    private static final int CODE_NOT_VERIFIED = 1012;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;

    private String token;
    private String ssoid;
    private PayInfo lastPayInfo;

    private boolean failNextLogin;
    private int nextPayCode = CODE_PAY_FAILED;
    private Integer nextAge;
    private int nextVerifyFailCode = CODE_NOT_VERIFIED;

    public static void init(String secret, Context context) {
        appSecret = secret;
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    // --- a test's own calls: how the player answers the next request ---

    public void failNextLogin() {
        failNextLogin = true;
    }

    /** 0 pays the next order, 1004 cancels it. */
    public void answerNextPay(int code) {
        nextPayCode = code;
    }

    public void answerNextVerifiedInfo(int age) {
        nextAge = age;
    }

    public void failNextVerifiedInfo(int code) {
        nextVerifyFailCode = code;
    }

    public PayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    // --- the SDK ---

    public void doLogin(Context context, ApiCallback callback) {
        if (failNextLogin) {
            failNextLogin = false;
            token = null;
            callback.onFailure("登录失败，请重试", CODE_NOT_LOGGED_IN);
            return;
        }
        token = UUID.randomUUID().toString();
        ssoid = String.valueOf(100000000L + new Random().nextInt(900000000));
        callback.onSuccess("登录成功");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (token == null) {
            callback.onFailure("未登录", CODE_NOT_LOGGED_IN);
        } else {
            callback.onSuccess("{\"token\":\"" + token + "\",\"ssoid\":\"" + ssoid + "\"}");
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (token != null && token.equals(param.getToken()) && ssoid.equals(param.getSsoid())) {
            callback.onSuccess("{\"ssoid\":\"" + ssoid + "\",\"userName\":\"player" + ssoid + "\"}");
        } else {
            callback.onFailure("token 无效", CODE_NOT_LOGGED_IN);
        }
    }

    public void onExit(Context context, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject");
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        lastPayInfo = payInfo;
        int code = nextPayCode;
        nextPayCode = CODE_PAY_FAILED;
        Log.i(TAG, "doSinglePay " + payInfo + " -> " + code);
        if (code == 0) {
            callback.onSuccess("支付成功");
        } else {
            callback.onFailure(code == 1004 ? "支付取消" : "支付失败", code);
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        Integer age = nextAge;
        int code = nextVerifyFailCode;
        nextAge = null;
        nextVerifyFailCode = CODE_NOT_VERIFIED;
        if (age != null) {
            callback.onSuccess(String.valueOf(age));
        } else {
            callback.onFailure(code == CODE_NOT_VERIFIED ? "未实名认证" : "实名认证失败", code);
        }
    }
}
