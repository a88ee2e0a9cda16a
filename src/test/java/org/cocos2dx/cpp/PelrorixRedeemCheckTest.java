/*
 * Checks that PelrorixRedeemCheck.checkRedeem passes the redeem server's answer on to the engine.
 * Each test starts the activity and clears the engine calls the shadow recorded. It then serves
 * one known code from a loopback RedeemServer at the SDK's configured URL, and compares the
 * recorded engine calls, in order, with the expected ones.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.pelrorix.sdk.PelrorixSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelrorixRedeemCheckTest {
    private RedeemServer server;

    @Before
    public void launch() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // clear() follows setup so that engine calls made while the activity starts are not
        // counted in a test's list.
        ShadowAppActivity.clear();
        server = new RedeemServer(PelrorixSDK.getInstance().getSDKParams().getString("RedeemServerURL"));
        server.addCode("CHEF-2026", "3_100");
    }

    @After
    public void stop() {
        // Frees the port so the next test's server can listen at the same URL again.
        server.stop();
    }

    @Test
    public void knownCodeReachesTheEngineWithItsType() {
        PelrorixRedeemCheck.checkRedeem("CHEF-2026");
        // The type "3_100" reaches the engine as the two numbers 3 and 100, after result code 0.
        assertEquals(List.of("nativeCheckRedeemCallback(0, 3, 100)"), ShadowAppActivity.calls());
    }

    @Test
    public void unknownOrUsedCodeIsRefused() {
        PelrorixRedeemCheck.checkRedeem("NO-SUCH-CODE");
        PelrorixRedeemCheck.checkRedeem("CHEF-2026");
        PelrorixRedeemCheck.checkRedeem("CHEF-2026");
        // The server's resultCode reaches the engine as sent: 1 for the unknown code, 0 for the
        // first use and 2 for the second use. A refused code gets type and count 0.
        assertEquals(List.of("nativeCheckRedeemCallback(1, 0, 0)", "nativeCheckRedeemCallback(0, 3, 100)",
                "nativeCheckRedeemCallback(2, 0, 0)"), ShadowAppActivity.calls());
    }

    @Test
    public void unreachableServerClosesTheProgress() {
        server.stop();
        PelrorixRedeemCheck.checkRedeem("CHEF-2026");
        // With no server at the URL, no redeem callback reaches the engine and only the progress
        // is closed.
        assertEquals(List.of("destroyProgress()"), ShadowAppActivity.calls());
    }
}
