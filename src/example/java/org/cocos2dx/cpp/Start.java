package org.cocos2dx.cpp;

import com.pelrorix.sdk.PelrorixSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game the way the host does: the Application and AppActivity from the manifest,
 * then one engine call (an OPPO login), and prints what reached the engine stand-in.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        PelrorixSDK.getInstance().getUser().login();
        for (String call : ShadowAppActivity.calls()) {
            System.out.println("engine <- " + call);
        }
    }
}
