/*
 * Robolectric tests of start-up. The manifest Application must be a PelrorixApplication and must
 * have initialised both the ad SDK and the game-center SDK. Starting AppActivity must create the
 * three plugins and forward pause, stop and destroy.
 */
package com.pelrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nearme.game.sdk.GameCenterSDK;
import com.opos.mobad.api.MobAdManager;
import com.pelrorix.sdk.utils.Debug;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartInitialisesBothOppoSdks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelrorixApplication);
        assertEquals(RuntimeEnvironment.getApplication(), PelrorixSDK.getInstance().getApplication());
        // Checks the values that the game-center and ad SDKs hold after Application start, before
        // any Activity is built.
        assertEquals("oppo-app-secret", GameCenterSDK.getAppSecret());
        assertEquals("30123456", MobAdManager.getInstance().getAppId());
        assertTrue(MobAdManager.getInstance().getInitParams().isDebug());
    }

    @Test
    public void activityStartCreatesThePluginsAndForwardsItsLifecycle() {
        // Drives the Activity from create to destroy, so every forwarded lifecycle step has run
        // before the checks.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy().get();
        PelrorixSDK sdk = PelrorixSDK.getInstance();
        assertEquals(activity, sdk.getContext());
        assertTrue(sdk.getUser() instanceof OppoUser);
        assertTrue(sdk.getPay() instanceof OppoPay);
        assertTrue(sdk.getAd() instanceof OppoAd);

        List<String> logged = new ArrayList<>();
        // Collects the Debug log lines; if a lifecycle entry is missing, the assertion message
        // prints them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Debug.TAG)) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.containsAll(List.of("生命周期onPause", "生命周期onStop", "生命周期onDestroy")));
    }
}
