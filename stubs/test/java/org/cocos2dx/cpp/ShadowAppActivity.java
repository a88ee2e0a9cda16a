/*
 * Stand-in for the engine's native side (the C++ game), which can't run here; see README.
 * A Robolectric shadow of AppActivity: every native method lands here, is logged and recorded
 * as "name(arg, arg)" for a test or the example to read.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.pelrorix.sdk.PayResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    private static final List<String> calls = new ArrayList<>();

    /** What has reached the engine so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    /**
     * Arguments are joined with ", ", so engine("x", 0, 3, 100) is recorded as "x(0, 3, 100)", and
     * a null argument appears as "null".
     */
    private static synchronized void engine(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
        Log.i("engine", call.toString());
    }

    @Implementation
    protected void destroyProgress() {
        engine("destroyProgress");
    }

    @Implementation
    protected void destroyLoginPopup(String phoneNumber) {
        engine("destroyLoginPopup", phoneNumber);
    }

    @Implementation
    protected void showVersion(String currentName, String saveVersionName) {
        engine("showVersion", currentName, saveVersionName);
    }

    @Implementation
    protected void getLastUploadTimeSuccess(String uploadTime, int playTime, String data) {
        engine("getLastUploadTimeSuccess", uploadTime, playTime, data);
    }

    @Implementation
    protected void onSaveResult(boolean success) {
        engine("onSaveResult", success);
    }

    @Implementation
    protected void receiveSaveData(String data, boolean isAuto) {
        engine("receiveSaveData", data, isAuto);
    }

    @Implementation
    protected void nativeExit() {
        engine("nativeExit");
    }

    @Implementation
    protected static void nativeCheckRedeemCallback(int resultCode, int type, int count) {
        engine("nativeCheckRedeemCallback", resultCode, type, count);
    }

    @Implementation
    protected void onResult(int code, String msg) {
        engine("onResult", code, msg);
    }

    @Implementation
    protected void onLoginSuccess(String userID) {
        engine("onLoginSuccess", userID);
    }

    @Implementation
    protected void onLoginResult(String result) {
        engine("onLoginResult", result);
    }

    @Implementation
    protected void onExit() {
        engine("onExit");
    }

    @Implementation
    protected void onPayResult(PayResult result) {
        // Only the result's extension is recorded, so a test can't tell pay results apart by any
        // other field.
        engine("onPayResult", result.getExtension());
    }

    @Implementation
    protected void onGetRealNameInfoSucc(boolean isRealName, int age) {
        engine("onGetRealNameInfoSucc", isRealName, age);
    }

    @Implementation
    protected void onGetRealNameInfoFailed(String msg, int code) {
        engine("onGetRealNameInfoFailed", msg, code);
    }

    @Implementation
    protected void onShow(String tag) {
        engine("onShow", tag);
    }

    @Implementation
    protected void onClick(String tag) {
        engine("onClick", tag);
    }

    @Implementation
    protected void onComplete(String tag) {
        engine("onComplete", tag);
    }

    @Implementation
    protected void onFailedToShow(String tag) {
        engine("onFailedToShow", tag);
    }
}
