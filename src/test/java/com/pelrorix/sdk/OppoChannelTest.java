/*
 * Robolectric tests of the user and pay plugins for the game-center channel. Each test starts
 * AppActivity, clears the recorded engine calls and takes the user plugin from PelrorixSDK.
 * Scripted answers on GameCenterSDK, such as failNextLogin, answerNextVerifiedInfo and
 * answerNextPay, choose each outcome. Results are checked three ways: the ordered engine calls
 * after running main-thread work, the latest toast, and log lines found by tag and prefix.
 */
package com.pelrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.pelrorix.sdk.utils.Debug;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowAppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoChannelTest {
    private final GameCenterSDK gameCenter = GameCenterSDK.getInstance();
    private LJUserAdapter user;

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowAppActivity.clear();
        user = PelrorixSDK.getInstance().getUser();
    }

    private static List<String> engine() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAppActivity.calls();
    }

    /**
     * Returns true when any log item under the tag starts with the prefix.
     */
    private static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginAndSwitchAccountReportSsoidThenTokenAndSsoid() throws Exception {
        user.login();
        user.switchLogin();
        List<String> calls = engine();
        // login and switchLogin each yield a pair: onLoginSuccess with the numeric ssoid, then
        // onLoginResult with JSON holding the same ssoid and a 36-character token.
        assertEquals(4, calls.size());
        for (int i = 0; i < 4; i += 2) {
            // The regexes pull the argument out of the recorded call text. A call of another shape
            // is left unchanged, so the comparison or the JSON parse below fails.
            String ssoid = calls.get(i).replaceAll("^onLoginSuccess\\((\\d+)\\)$", "$1");
            JSONObject result = new JSONObject(calls.get(i + 1).replaceAll("^onLoginResult\\((.*)\\)$", "$1"));
            assertEquals(ssoid, result.getString("ssoid"));
            assertEquals(36, result.getString("token").length());
        }
        // The switched account must report a different ssoid from the first login.
        assertFalse(calls.get(0).equals(calls.get(2)));
        assertTrue(logged(Debug.TAG, "登录返回用户信息返回结果"));
    }

    @Test
    public void failedLoginShowsToastAndReportsCode5() {
        gameCenter.failNextLogin();
        user.login();
        // A failed login both shows a toast and reports code 5 to the engine.
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("onResult(5, 登录失败，请重试)"), engine());

        OppoSDK.getInstance().doGetTokenAndSsoid();
        // The index is 1 because the failed login's call is still in the list. Fetching the token
        // with no login also reports code 5.
        assertEquals("onResult(5, 未登录)", engine().get(1));
    }

    @Test
    public void logoutAndLoginByAccountDoNothing() {
        user.logout();
        OppoSDK.getInstance().login(7);
        // Login by account number 7 is expected to send nothing to the engine, just like logout.
        assertTrue(engine().isEmpty());
    }

    @Test
    public void exitConfirmedReachesTheEngine() {
        user.exit();
        assertEquals(List.of("onExit()"), engine());
    }

    @Test
    public void accountCentreOpensTheLeisureZone() {
        assertTrue(user.showAccountCenter());
        assertTrue(logged("GameCenterSDK", "jumpLeisureSubject"));
    }

    @Test
    public void realNameAgeTellsMinorFromAdult() {
        // 17 and 18 sit on either side of the adult boundary. 17 gets the minor toast and 18 the
        // adult one, and both still report a successful real-name lookup with the age.
        gameCenter.answerNextVerifiedInfo(17);
        user.realNameRegister();
        assertEquals("已实名但未成年，CP开始处理防沉迷", ShadowToast.getTextOfLatestToast());
        gameCenter.answerNextVerifiedInfo(18);
        user.realNameRegister();
        assertEquals("已实名且已成年，尽情玩游戏吧~", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("onGetRealNameInfoSucc(true, 17)", "onGetRealNameInfoSucc(true, 18)"), engine());
    }

    @Test
    public void realNameFailuresReachTheEngineWithAToastOnlyFor1012And1013() {
        // With no scripted answer, the lookup fails with code 1012, as the engine list below
        // shows.
        user.realNameRegister();
        assertEquals("未实名认证，还可以继续玩游戏", ShadowToast.getTextOfLatestToast());
        gameCenter.failNextVerifiedInfo(1013);
        user.realNameRegister();
        assertEquals("实名认证失败,CP自己处理退出游戏", ShadowToast.getTextOfLatestToast());
        gameCenter.failNextVerifiedInfo(1014);
        user.realNameRegister();
        // Three failures give two toasts: 1012 and 1013 each show one, and 1014 shows none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(List.of("onGetRealNameInfoFailed(未实名认证, 1012)", "onGetRealNameInfoFailed(实名认证失败, 1013)",
                "onGetRealNameInfoFailed(实名认证失败, 1014)"), engine());
    }

    @Test
    public void submitExtraDataReportsNothing() {
        // Runs AsyncTask work inline, so any background submission finishes before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Data type 3 marks entering the game and type 1 is checked alongside it. Neither may
        // reach the engine or open a dialog.
        user.submitExtraData(new UserExtraData(3, 12));
        user.submitExtraData(new UserExtraData(1, 12));
        assertTrue(engine().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void supportedMethodsFollowEachPluginsList() {
        assertFalse(user.queryAntiAddiction());
        assertTrue(user.isSupportMethod("realNameRegister"));
        assertFalse(user.isSupportMethod("pay"));
        assertTrue(PelrorixSDK.getInstance().getPay().isSupportMethod("anything"));
        assertTrue(PelrorixSDK.getInstance().getAd().isSupportMethod("exit"));
        assertFalse(PelrorixSDK.getInstance().getAd().isSupportMethod("ShowBannerAds"));
    }

    @Test
    public void paidOrderReachesTheEngine() {
        gameCenter.answerNextPay(0);
        // The price string "600" is in fen and must reach PayInfo as the integer 600, with the
        // callback URL taken from the NotifyUrl parameter.
        PelrorixSDK.getInstance().getPay().pay(new PayParams("order-42", "600", "金币", "600 金币"));
        PayInfo sent = gameCenter.getLastPayInfo();
        assertEquals("order-42", sent.getOrder());
        assertEquals(600, sent.getAmount());
        assertEquals("金币", sent.getProductName());
        assertEquals("600 金币", sent.getProductDesc());
        assertEquals(PelrorixSDK.getInstance().getSDKParams().getString("NotifyUrl"), sent.getCallbackUrl());
        assertEquals(List.of("onPayResult(success)"), engine());
    }

    @Test
    public void unpaidOrCancelledOrderOnlyShowsAToast() {
        IPay pay = PelrorixSDK.getInstance().getPay();
        // With no scripted answer the payment fails, and code 1004 is a cancel. Neither may call
        // the engine; each only shows a toast.
        pay.pay(new PayParams("order-43", "600", "金币", "600 金币"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        gameCenter.answerNextPay(1004);
        pay.pay(new PayParams("order-44", "600", "金币", "600 金币"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(engine().isEmpty());
    }
}
