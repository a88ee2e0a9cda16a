/*
 * Robolectric tests of the phone-number login and cloud save helper, run against a local
 * LeanCloudServer started at the configured server URL. Each test resets the helper's static
 * instance, uses the save SharedPreferences, and seeds prefs and gameData rows before launching
 * AppActivity. Save and load work finishes on other threads, so awaitEngine polls the recorded
 * engine calls; toast() runs queued main-thread work first. Checks cover SMS sending and its daily
 * cap, first and later saves, load limits and version checks, the confirmed load that ends the
 * process, and logout.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelrorix.sdk.PelrorixSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeanCloudSaveUtilTest {
    private static final String PHONE = "13800138000";

    private LeanCloudServer server;
    private LeanCloudSaveUtil save;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        ShadowAppActivity.clear();
        // Reset so each test starts with no helper held in the static field.
        LeanCloudSaveUtil.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE);
        // The SDK parameters are already loaded here, because Robolectric creates
        // PelrorixApplication before @Before runs.
        server = LeanCloudServer.start(PelrorixSDK.getInstance().getSDKParams().getString("LeanCloudServerURL"));
    }

    private void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        save = LeanCloudSaveUtil.GetInstance();
    }

    private void launchLoggedInWith(JSONObject saved) throws Exception {
        // The stored phone makes the helper start as logged in. commit writes it synchronously
        // before launch.
        prefs.edit().putString("LastLoginPhoneNumber", PHONE).commit();
        if (saved != null) {
            server.create("gameData", saved.put("userName", PHONE));
        }
        launch();
        ShadowAppActivity.clear();
    }

    private static JSONObject saved(int versionCode, int downloadTimes, String lastDownloadTime) throws Exception {
        // versionName follows versionCode: 84 gives 1.1.9 and 85 gives 1.1.10. These match the
        // app's own 84 and 1.1.9, asserted below.
        return new JSONObject().put("data", "{\"gold\":7}").put("playTime", 300).put("uploadTime", "2026-12-01 10:00:00")
                .put("versionCode", versionCode).put("versionName", "1.1." + (versionCode - 75))
                .put("downloadTimes", downloadTimes).put("lastDownloadTime", lastDownloadTime);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void awaitEngine(String call) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 seconds, for a call made off the test
        // thread, then asserts with the full list in the message.
        for (int i = 0; i < 100 && !ShadowAppActivity.calls().contains(call); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowAppActivity.calls() + " lacks " + call, ShadowAppActivity.calls().contains(call));
    }

    @Test
    public void phoneLoginWithSmsCodeLooksUpThePlayersSave() throws Exception {
        server.create("gameData", saved(84, 0, "").put("userName", PHONE));
        launch();
        save.sendSMS(PHONE);
        save.verifySMS(server.outbox(PHONE));

        // The engine must see the progress close, followed by two login popup closes.
        assertEquals(List.of("destroyProgress()", "destroyLoginPopup(" + PHONE + ")", "destroyLoginPopup(" + PHONE + ")"),
                ShadowAppActivity.calls());
        assertEquals(PHONE, prefs.getString("LastLoginPhoneNumber", ""));
        assertEquals("登录成功", toast());
        save.LoadGame();
        assertTrue(ShadowAppActivity.calls().contains("getLastUploadTimeSuccess(2026-12-01 10:00:00, 300, {\"gold\":7})"));
    }

    @Test
    public void wrongCodeOrBadNumberReachesThePlayerAsAnError() throws Exception {
        launch();
        save.sendSMS(PHONE);
        save.verifySMS("000000".equals(server.outbox(PHONE)) ? "111111" : "000000");
        assertEquals("无效的短信验证码", toast());
        assertFalse(save.isPlayerLogin());

        save.sendSMS("12345");
        save.sendSMS("abc");
        assertNull(server.outbox("12345"));
        assertTrue(ShadowAppActivity.calls().isEmpty());
    }

    @Test
    public void smsCodesAreLimitedToFiveADay() {
        launch();
        // Five sends already recorded today reach the cap, so this sixth send is refused.
        prefs.edit().putString("LastSendSMS", today()).putInt("LastSendCount", 5).commit();
        save.sendSMS(PHONE);
        assertNull(server.outbox(PHONE));
        assertTrue(toast().startsWith("发送验证码失败，发送次数超限"));

        // A stored timestamp that is not today resets the count: the send goes out with a
        // 6-character code and the count restarts at 1.
        prefs.edit().putString("LastSendSMS", "2026-01-01 08:00:00").commit();
        save.sendSMS(PHONE);
        assertEquals(6, server.outbox(PHONE).length());
        assertEquals(1, prefs.getInt("LastSendCount", 0));
    }

    @Test
    public void firstSaveCreatesGameDataAndLaterSavesUpdateIt() throws Exception {
        launchLoggedInWith(null);
        // No row exists yet, so this first save creates one holding the phone, the play time, and
        // the app's version code and name.
        save.SaveGame("{\"gold\":1}", 100, false);
        awaitEngine("onSaveResult(true)");
        assertEquals("存档上传成功", toast());
        List<JSONObject> objects = server.objects("gameData");
        assertEquals(1, objects.size());
        JSONObject object = objects.get(0);
        assertEquals(PHONE, object.get("userName"));
        assertEquals(100, object.get("playTime"));
        assertEquals(84, object.get("versionCode"));
        assertEquals("1.1.9", object.get("versionName"));

        ShadowAppActivity.clear();
        save.SaveGame("{\"gold\":2}", 200, false);
        awaitEngine("onSaveResult(true)");
        // Checked right after this auto save, without waiting: the row count stays 1 and the data
        // still holds the second save.
        save.SaveGame("{\"gold\":3}", 150, true);
        assertEquals(1, server.objects("gameData").size());
        assertEquals("{\"gold\":2}", server.objects("gameData").get(0).get("data"));
    }

    @Test
    public void failedLookupOfTheSaveAddsNoSecondOne() throws Exception {
        // The server is down while the Activity starts, so looking up the existing row fails.
        server.setDown(true);
        launchLoggedInWith(saved(84, 0, ""));
        server.setDown(false);
        // The first save reports false and the retry reports true, and the old row is updated, not
        // duplicated.
        save.SaveGame("{\"gold\":2}", 400, false);
        awaitEngine("onSaveResult(false)");
        save.SaveGame("{\"gold\":2}", 400, false);
        awaitEngine("onSaveResult(true)");
        assertEquals(1, server.objects("gameData").size());
        assertEquals("{\"gold\":2}", server.objects("gameData").get(0).get("data"));
    }

    @Test
    public void nothingIsSavedWhenNotLoggedIn() {
        launch();
        save.SaveGame("{\"gold\":1}", 100, false);
        assertTrue(server.objects("gameData").isEmpty());
    }

    @Test
    public void loadWithoutSaveSaysSo() throws Exception {
        launchLoggedInWith(null);
        save.LoadGame();
        assertEquals("没有可以恢复的存档", toast());
    }

    @Test
    public void loadOfANewerVersionAsksForAnUpdate() throws Exception {
        launchLoggedInWith(saved(85, 0, ""));
        // A save with a higher version code than the app's 84 asks for an update instead of
        // loading, via showVersion(1.1.9, 1.1.10).
        save.LoadGame();
        assertEquals(List.of("destroyLoginPopup(" + PHONE + ")", "showVersion(1.1.9, 1.1.10)"), ShadowAppActivity.calls());
    }

    @Test
    public void twoLoadsADayAtMost() throws Exception {
        // Two downloads already stamped today hit the daily limit. The same count with another
        // day's stamp loads.
        launchLoggedInWith(saved(84, 2, today()));
        save.LoadGame();
        assertEquals("每天只能同步两次", toast());
        assertFalse(ShadowAppActivity.calls().toString().contains("getLastUploadTimeSuccess"));

        startServer();
        launchLoggedInWith(saved(84, 2, "2026-01-01 08:00:00"));
        save.LoadGame();
        assertTrue(ShadowAppActivity.calls().toString().contains("getLastUploadTimeSuccess"));
    }

    @Test
    public void confirmedLoadCountsItHandsTheDataOnAndExits() throws Exception {
        launchLoggedInWith(saved(84, 0, ""));
        ExitBlocker exit = new ExitBlocker();
        // Installs the blocker so that the System.exit expected after the load is recorded instead
        // of ending the JVM.
        System.setSecurityManager(exit);
        try {
            save.loadSaveDataConfirm(false);
            awaitEngine("receiveSaveData({\"gold\":7}, false)");
            JSONObject object = server.objects("gameData").get(0);
            assertEquals(1, object.get("downloadTimes"));
            // Only the date part, the first 10 characters of yyyy-MM-dd HH:mm:ss, is compared, so
            // a clock tick between the two calls cannot fail the check.
            assertTrue(object.getString("lastDownloadTime").startsWith(today().substring(0, 10)));
            awaitEngine("nativeExit()");
            // Waits up to 100 times 20 ms for the exit request.
            for (int i = 0; i < 100 && exit.status == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(Integer.valueOf(0), exit.status);
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void logoutClearsThePhone() throws Exception {
        launchLoggedInWith(null);
        assertTrue(save.isPlayerLogin());
        // Seeded after start, this row stays as proof that saving under a new phone leaves the old
        // player's data untouched.
        server.create("gameData", saved(84, 0, "").put("userName", PHONE));
        save.logout();
        assertFalse(save.isPlayerLogin());
        assertEquals("", prefs.getString("LastLoginPhoneNumber", null));

        // Logged out, this save must write nothing; the later save under the new phone creates a
        // second row.
        save.SaveGame("{\"gold\":1}", 100, false);
        save.sendSMS("13900139000");
        save.verifySMS(server.outbox("13900139000"));
        save.SaveGame("{\"gold\":1}", 100, false);
        awaitEngine("onSaveResult(true)");
        List<JSONObject> objects = server.objects("gameData");
        assertEquals(2, objects.size());
        assertEquals("{\"gold\":7}", objects.get(0).get("data"));
        assertEquals("13900139000", objects.get(1).get("userName"));
    }

    /** Keeps System.exit from ending the test JVM, and notes that it was asked for. */
    private static class ExitBlocker extends SecurityManager {
        /**
         * volatile because checkExit runs on whichever thread calls System.exit, while the test
         * thread polls this field.
         */
        volatile Integer status;

        /**
         * Allows every other permission, so the installed manager does not block ordinary test
         * code.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit blocked by the test");
        }
    }
}
