/*
 * Receives the host Application's attach, create, configuration-change and terminate stages.
 * PelrorixApplication calls each one right after the matching super call.
 */
package com.pelrorix.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道 Application 代理：宿主 Application 的各阶段转给它
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
