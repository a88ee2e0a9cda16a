/*
 * Base class for the user plugin. Its methods do nothing by default and its boolean queries return
 * false, so a subclass such as OppoUser overrides only what it supports.
 */
package com.pelrorix.sdk;

/**
 * 用户插件基类，渠道只重写支持的方法
 */
public abstract class LJUserAdapter {
    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public boolean queryAntiAddiction() {
        return false;
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void realNameRegister() {
    }
}
