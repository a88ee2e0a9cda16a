package com.pelrorix.sdk.utils;

import android.util.Log;

/**
 * SDK log, written only when the channel's isDebug parameter is on.
 */
public class Debug {
    public static final String TAG = "PelrorixSDK";

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void Log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
