/*
 * Implements the engine's user interface for OPPO by forwarding each call to the OppoSDK
 * singleton, whose setup runs in the constructor with the engine's SDK parameters.
 */
package com.pelrorix.sdk;

import android.app.Activity;

import com.pelrorix.sdk.utils.Arrays;
import com.pelrorix.sdk.utils.Debug;

/**
 * Oppo的玩家实现类
 * <li>切换账号：重新调用登录
 * <li>注销：OPPO中没有注销接口
 */

public class OppoUser extends LJUserAdapter {
    /**
     * These are the names that isSupportMethod answers true for; a name not listed here, such as
     * pay, reports as unsupported.
     */
    private String[] supportedMethods = new String[]{
            "ad", "exit", "login", "switchLogin", "logout", "submitExtraData","showAccountCenter" ,"queryAntiAddiction", "realNameRegister"
    };

    public OppoUser(Activity ctx) {
        //登录的初始化
        OppoSDK.getInstance().initSDK(PelrorixSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        OppoSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
       // Switching accounts reuses the same OPPO login flow.
       OppoSDK.getInstance().login();
    }

    @Override
    public void logout() {
        OppoSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        OppoSDK.getInstance().submitExtendData(data);
    }

    /**
     * 是否支持某个方法
     *
     * @return boolean
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public boolean queryAntiAddiction() {
        //不提供防沉迷查询
        return false;
    }

    @Override
    public boolean showAccountCenter() {
        // The account-center entry opens OPPO's leisure zone instead and always reports true.
        OppoSDK.getInstance().moreGame();
        return true;
    }

    @Override
    public void exit() {
        Debug.Log("ViviUser调用退出");
        OppoSDK.getInstance().exit();
    }

    @Override
    public void realNameRegister() {
        OppoSDK.getInstance().realNameRegister();
    }
}
