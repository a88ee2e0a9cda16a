/*
 * Main game Activity. onCreate initialises PelrorixSDK with this Activity as both context and
 * listener, then sets up, in order, the LeanCloud client from the SDK parameters, the cloud save
 * helper and the redeem check, and finally fires the channel's onCreate hook. Each later lifecycle
 * step is forwarded to PelrorixSDK after the framework's own handling. Every SDK result lands on a
 * native method, so the engine's C++ side receives it directly, and save and redeem results reach
 * the engine the same way.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrorix.sdk.IPelrorixSDKListener;
import com.pelrorix.sdk.PayResult;
import com.pelrorix.sdk.PelrorixSDK;
import com.pelrorix.sdk.SDKParams;
import com.solrozo.chefgod.R;

import cn.leancloud.core.AVOSCloud;

/**
 * 游戏主 Activity：启动 SDK、云存档和兑换码；结果经 native 方法交给引擎（C++）
 */
public class AppActivity extends Activity implements IPelrorixSDKListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lines below, because it sets the listener and plugins. The
        // parameters were already loaded by PelrorixApplication.
        PelrorixSDK.getInstance().init(this, this);
        SDKParams params = PelrorixSDK.getInstance().getSDKParams();
        // The app ID, key and server URL come from pelrorix_sdk.properties; a missing key arrives
        // here as null.
        AVOSCloud.initialize(params.getString("LeanCloudAppId"), params.getString("LeanCloudAppKey"),
                params.getString("LeanCloudServerURL"));
        LeanCloudSaveUtil.GetInstance().init(this);
        PelrorixRedeemCheck.init(this, getString(R.string.app_name));
        // Runs last so the channel hook finds the SDK, the cloud client and the helpers already
        // set up.
        PelrorixSDK.getInstance().onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelrorixSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelrorixSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PelrorixSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PelrorixSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelrorixSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PelrorixSDK.getInstance().onNewIntent(intent);
    }

    public void showToast(final String msg) {
        // Posts to the UI thread so native or background callers can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 引擎界面：加载框、登录弹窗、版本提示
    public native void destroyProgress();

    public native void destroyLoginPopup(String phoneNumber);

    public native void showVersion(String currentName, String saveVersionName);

    // 云存档结果
    public native void getLastUploadTimeSuccess(String uploadTime, int playTime, String data);

    public native void onSaveResult(boolean success);

    public native void receiveSaveData(String data, boolean isAuto);

    public native void nativeExit();

    public static native void nativeCheckRedeemCallback(int resultCode, int type, int count);

    // SDK 结果
    @Override
    public native void onResult(int code, String msg);

    /**
     * These overrides are the listener that PelrorixSDK forwards to. Each goes straight to the
     * engine and has no Java body.
     */
    @Override
    public native void onLoginSuccess(String userID);

    @Override
    public native void onLoginResult(String result);

    @Override
    public native void onExit();

    @Override
    public native void onPayResult(PayResult result);

    @Override
    public native void onGetRealNameInfoSucc(boolean isRealName, int age);

    @Override
    public native void onGetRealNameInfoFailed(String msg, int code);

    @Override
    public native void onShow(String tag);

    @Override
    public native void onClick(String tag);

    @Override
    public native void onComplete(String tag);

    @Override
    public native void onFailedToShow(String tag);
}
