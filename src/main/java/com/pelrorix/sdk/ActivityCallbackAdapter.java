/*
 * Empty lifecycle hooks that PelrorixSDK calls as the game Activity changes state. Subclasses
 * override only the hooks they need.
 */
package com.pelrorix.sdk;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期回调，渠道只重写需要的方法
 */
public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }
}
