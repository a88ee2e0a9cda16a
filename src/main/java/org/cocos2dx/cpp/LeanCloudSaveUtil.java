/*
 * Keeps one cloud save record per logged-in phone number, covering SMS login, upload and a
 * download that is limited per day. init stores the activity and, if a number is saved in the
 * "save" preferences, queries the "gameData" class for that user and caches the last match in
 * gameData; saveData, checkLastUploadDataTime and loadSaveDataConfirm all read or change that
 * cached object. Login runs sendSMS and then verifySMS, which saves the number and queries again.
 * Times come from the Date header of several web servers, falling back to the device clock, and
 * are compared by calendar day only.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.sms.AVSMS;
import cn.leancloud.sms.AVSMSOption;
import cn.leancloud.types.AVNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeanCloudSaveUtil {
    public final static String TAG = "LeanCloudSaveUtil";
    private String id = ""; //登录手机号
    /**
     * Created on the first GetInstance call; the public constructor still lets other code build
     * separate instances.
     */
    public static LeanCloudSaveUtil instance;
    /**
     * Set when a lookup starts and reset to null if the lookup fails; saveData treats null as
     * "unknown whether a save exists" and refuses to create a new record.
     */
    private AVQuery<AVObject> downloadQuery;    //云存档下载查询对象
    /**
     * Cached cloud record; null means none has been found yet, the lookup is still running, or the
     * player logged out.
     */
    private AVObject gameData;  //存档文件
    private SharedPreferences sPref;
    AppActivity appActivity;
    /**
     * Number last passed to sendSMS; verifySMS checks the code against it and stores it as the
     * login.
     */
    public String phoneNumber = "";
    public LeanCloudSaveUtil() {
    }

    /**
     * Must run before the other methods, since nearly all of them use appActivity.
     */
    public void init(final AppActivity appActivity) {
        this.appActivity = appActivity;
        LinkLeanCloud();
    }

    public static LeanCloudSaveUtil GetInstance() {
        if (instance == null) {
            instance = new LeanCloudSaveUtil();
        }
        return instance;

    }

    //向指定手机号发送验证码
    public void sendSMS(String phoneNumber) {
        // 发送时可以传入一些选项，比如验证码的过期时间，验证码短信的签名和模板。
        AVSMSOption option = new AVSMSOption();
        option.setTtl(10);// 设置 TTL 为10分钟
        option.setApplicationName("暴食大作战");// 设置签名
        option.setOperation("登录");// 设置模板

        // Kept so that a later verifySMS call on this instance knows which number to verify.
        this.phoneNumber = phoneNumber;

        // Limits sends to five per calendar day: the first send of a day stores count 1, and later
        // sends that day are allowed while the stored count is below 5, so counts 1 to 4 each
        // allow one more send and 5 refuses.
        sPref = appActivity.getSharedPreferences("save", Context.MODE_PRIVATE);
        if (!sPref.getString("LastSendSMS", "").equals("")) {
            // getDateWithDateString keeps only the yyyy-MM-dd part, so before() is true only when
            // the last send was on an earlier day; two times on the same day compare equal.
            if (getDateWithDateString(sPref.getString("LastSendSMS", "")).before(getDateWithDateString(getNetTime()))) {//上次时间小于今日时间

                send(phoneNumber, option);

                SharedPreferences.Editor editor = sPref.edit();
                editor.putString("LastSendSMS", getNetTime());
                editor.putInt("LastSendCount", 1);
                editor.commit();
            } else {
                if (sPref.getInt("LastSendCount", 0) < 5) {
                    send(phoneNumber, option);

                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putString("LastSendSMS", getNetTime());
                    // The default of 1 only applies if the key is missing; a stored count of 4
                    // becomes 5, and after that the check above shows the refusal toast.
                    editor.putInt("LastSendCount", sPref.getInt("LastSendCount", 1) + 1);
                    editor.commit();
                } else {
                    ShowToast("发送验证码失败，发送次数超限，如需帮助请联系客服QQ:123456789或者稍后再试");
                }
            }
        } else {
            send(phoneNumber, option);

            SharedPreferences.Editor editor = sPref.edit();
            editor.putString("LastSendSMS", getNetTime());
            editor.putInt("LastSendCount", 1);
            editor.commit();
        }
    }

    /**
     * Fires the request asynchronously and only logs the outcome, so sendSMS updates the daily
     * counter whether or not the SMS actually went out.
     */
    private void send(String phone, AVSMSOption option) {
        AVSMS.requestSMSCodeInBackground(phone, option).subscribe(new Observer<AVNull>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }



            @Override
            public void onNext(AVNull avNull) {
                Log.d(TAG, "Result: Successfully sent verification code.");
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "Result: Failed to send verification code. Reason: " + throwable.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //确认验证码，完成登录
    public void verifySMS(String phoneNumberConfirm) {
        Log.d(TAG, "手机号:" + phoneNumber);
        AVSMS.verifySMSCodeInBackground(phoneNumberConfirm, phoneNumber).subscribe(new Observer<AVNull>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(AVNull avNull) {
                Log.d(TAG, "Result: Successfully verified the number.");
                appActivity.destroyProgress();
                appActivity.destroyLoginPopup(phoneNumber);
                // Saving the number under LastLoginPhoneNumber is what makes isPlayerLogin return
                // true from now on; LinkLeanCloud below then loads that user's save.
                sPref = appActivity.getSharedPreferences("save", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sPref.edit();
                editor.putString("LastLoginPhoneNumber", phoneNumber);
                editor.commit();
                ShowToast("登录成功");

                LinkLeanCloud();
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "Result: Failed to verify the number. Reason: " + throwable.getMessage());
                // The library's error message is shown to the player unchanged.
                ShowToast(throwable.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "Result: Complete.");
            }
        });
    }

    //读档
    public void LoadGame() {
        checkLastUploadDataTime();

    }

    //存档
    public void SaveGame(String data, int playTime, boolean isAuto) {
        saveData(data, playTime, isAuto);

    }

    /**
     * 检查上次最后一次保存数据时间
     */
    //提供读档功能，或者加载存档功能，其本质是检查以前是否存在存档，如果存在则下载到本地
    public void checkLastUploadDataTime() {
        // Fetched before the login check, so the network time lookup runs even when nobody is
        // logged in.
        String currentTime = getNetTime();  //获取当前时间
        // Besides answering, isPlayerLogin loads id from preferences, and later steps depend on
        // that.
        if (this.isPlayerLogin()) {

            // Because LinkLeanCloud is asynchronous, null here can also mean its query has not
            // returned yet.
            if (gameData == null) {
                ShowToast("没有可以恢复的存档");
                Log.d(TAG, "checkLastUploadDataTime current data not exist ");
            } else {
                // 用户进行了检查存档操作，判断上次读档是否是今天
                Log.d(TAG, "checkLastUploadDataTime current data exist ");
                // downloadTimes starts at 0 on a new record, and lastDownloadTime is only written
                // by loadSaveDataConfirm, which is why it is read only when the count is above
                // zero.
                int todaySaveDataNum = (int)gameData.get("downloadTimes");
                int versionCode = (int)gameData.get("versionCode");
                String saveVersionName = (String)gameData.get("versionName");
                int playTime = (int)gameData.get("playTime");
                // A save written by a newer versionCode than the installed app blocks restoring
                // and asks the player to update.
                if (versionCode <= getAppVersionCode(appActivity)) {
                    if (todaySaveDataNum > 0) {
                        String saveTime = (String)gameData.get("lastDownloadTime");
                        Log.d(TAG, "最后保存时间:" + saveTime + "当前时间:" + currentTime + "todaySaveDataNum:" + todaySaveDataNum);
                        // 如果最后一次读档的时间早于今天，则可以读档
                        if (getDateWithDateString(saveTime).before(getDateWithDateString(currentTime))) {//上次时间小于今日时间
                            resumeData(playTime);
                        } else {
                            //当天读档次数达到两次则不能再读档
                            if (todaySaveDataNum >= 2) {
                                ShowToast("每天只能同步两次");
                            } else {
                                resumeData(playTime);
                            }
                        }
                    } else {
                        resumeData(playTime);
                    }
                } else {
                    showVersion(getAppVersionName(appActivity), saveVersionName);
                }

            }

        }
    }

    /**
     * Only hands the stored upload time, play time and data to the activity; the download counter
     * is updated later by loadSaveDataConfirm.
     */
    private void resumeData(int playTime) {
        appActivity.getLastUploadTimeSuccess((String)gameData.get("uploadTime"), playTime, (String)gameData.get("data"));
    }

    private void showVersion(String currentName, String saveVersionName) {
        appActivity.showVersion(currentName, saveVersionName);
        ShowToast("当前版本是多少：" + currentName + "上次版本存储是多少:" + saveVersionName + "请更新最新版本。");
    }


    /**
     * 显示toast
     */
    private void ShowToast(final String msg) {

        // Callers include background network callbacks, so the toast is posted to the UI thread.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, msg, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * id is filled by isPlayerLogin and cleared by logout.
     */
    private String getUserUniqId() {
        return id;
    }

    /**
     * Parses only the leading date, ignoring any trailing time text, and returns null when the
     * string does not begin with a date in that form.
     */
    Date getDateWithDateString(String day) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 保存数据
     */
    public void saveData(final String data, int playTime, final boolean isAuto) {

        Log.v("PelrorixSDK", getNetTime());
        // id is filled only by isPlayerLogin, which this method does not call, so uploads stay off
        // until something else has run it.
        if (id.equals(""))
            return;
        if (downloadQuery == null) { //存档查询失败，不知是否已有存档：重新查询，不新建（以免重复）
            LinkLeanCloud();
            if (!isAuto) {
                // Only manual saves report failure; automatic saves fail silently.
                appActivity.onSaveResult(false);
                appActivity.showToast("存档上传失败");
            }
            return;
        }
        if (gameData == null) {
            Log.d(TAG, "uploadData current data not exist ");
            // A new record starts with downloadTimes 0 and no lastDownloadTime.
            gameData = new AVObject("gameData");  //gameData
            gameData.put("userName", getUserUniqId());
            gameData.put("data", data);         //游戏本地数据
            gameData.put("uploadTime", getNetTime());
            gameData.put("downloadTimes", 0);
            gameData.put("versionCode", getAppVersionCode(appActivity));
            gameData.put("versionName", getAppVersionName(appActivity));
            gameData.put("playTime", playTime);

            // gameData already points at this object before the save finishes, so later calls
            // update it instead of creating another record.
            gameData.saveInBackground().subscribe(new Observer<AVObject>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(AVObject object) {

                }

                @Override
                public void onError(Throwable throwable) {
                    if (!isAuto) {
                        appActivity.onSaveResult(false);
                        appActivity.showToast("存档上传失败");
                    }
                }

                @Override
                public void onComplete() {
                    if (!isAuto) {
                        appActivity.onSaveResult(true);
                        appActivity.showToast("存档上传成功");
                    }
                }
            });


        } else {
            // Existing record: only overwritten if the stored versionCode is not newer than this
            // app's.
            int versionCode = (int)gameData.get("versionCode");
            String saveVersionName = (String)gameData.get("versionName");
            int savePlayTime = (int)gameData.get("playTime");
            if (versionCode <= getAppVersionCode(appActivity)) {
                Log.d(TAG, "uploadData current data exist ");
                // 如果是自动保存，则预期游戏时间小于本次则覆盖，否则不覆盖（防误操作）；如果手动存档则总是覆盖
                if ((isAuto && savePlayTime < playTime) || !isAuto) {

                    // downloadTimes and lastDownloadTime are left as they are, so uploading does
                    // not reset the daily download limit.
                    gameData.put("userName", getUserUniqId());
                    gameData.put("data", data);
                    gameData.put("uploadTime", getNetTime());
                    gameData.put("versionCode", getAppVersionCode(appActivity));
                    gameData.put("versionName", getAppVersionName(appActivity));
                    gameData.put("playTime", playTime);


                    gameData.saveInBackground().subscribe(new Observer<AVObject>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(AVObject object) {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (!isAuto) {
                                appActivity.onSaveResult(false);
                                appActivity.showToast("存档上传失败");
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!isAuto) {
                                appActivity.onSaveResult(true);
                                appActivity.showToast("存档上传成功");
                            }
                        }
                    });
                }
            } else {
                // In this branch the data is neither uploaded nor reported through onSaveResult;
                // only the update prompt appears.
                showVersion(getAppVersionName(appActivity), saveVersionName);
            }
        }
    }

    /**
     * 链接LeanCloud
     */
    private void LinkLeanCloud() {
        // 如果登录，使用用户的手机号检索数据

        if (this.isPlayerLogin()) {
            downloadQuery = new AVQuery<>("gameData");
            downloadQuery.whereEqualTo("userName", getUserUniqId()).findInBackground().subscribe(new Observer<List<AVObject>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(List<AVObject> avObjects) {
                    Log.d(TAG, "初始化:" + avObjects.size());
                    for (AVObject avObject : avObjects) {
                        Log.d(TAG, avObject.toString());
                        gameData = avObject;
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Marks the lookup as failed so that saveData will query again instead of
                    // creating a duplicate record.
                    downloadQuery = null;
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "初始化解析完成");

                }
            });
        }

    }

    /**
     * 判断玩家是否登陆
     */
    public boolean isPlayerLogin() {

        sPref = appActivity.getSharedPreferences("save", Context.MODE_PRIVATE);
        if (!sPref.getString("LastLoginPhoneNumber", "").equals("")) {
            id = sPref.getString("LastLoginPhoneNumber", "");
            appActivity.destroyLoginPopup(id);
            return true;
        }

        return false;
    }

    /**
     * 登出
     */
    public void logout() {
        ShowToast("登出");
        sPref = appActivity.getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("LastLoginPhoneNumber","");
        editor.commit();
        id = "";
        gameData = null;

    }

    /**
     * 确认和下载存档
     */
    public void loadSaveDataConfirm(final boolean isAuto) {

        //下载存档
        //更新读档次数
        String currentTime = getNetTime();  //获取当前时间
        int todaySaveDataNum  =  (int)gameData.get("downloadTimes");
        // The counter is reset before adding 1 when it reached 2 or the last download was on an
        // earlier day. Examples: 2 becomes 1; 1 from an earlier day becomes 1; 1 from today
        // becomes 2; 0 becomes 1 without reading lastDownloadTime, which new records lack.
        if (todaySaveDataNum == 2 || (todaySaveDataNum > 0
                && getDateWithDateString((String)gameData.get("lastDownloadTime")).before(getDateWithDateString(currentTime)))) {
            todaySaveDataNum = 0;
        }
        gameData.put("downloadTimes", todaySaveDataNum + 1);
        gameData.put("userName", getUserUniqId());
        gameData.put("lastDownloadTime", currentTime);
        gameData.saveInBackground().subscribe(new Observer<AVObject>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AVObject object) {

            }

            @Override
            public void onError(Throwable throwable) {
                ShowToast("存档加载失败，请稍后再试");
            }

            @Override
            public void onComplete() {
                // The data reaches the activity only after the updated counter has been saved; on
                // failure nothing is delivered.
                appActivity.receiveSaveData(gameData.get("data").toString(), isAuto);
                ShowToast("存档加载成功，请重启游戏");
                // The separate thread lets the toast show for two seconds without blocking the
                // callback, and then the native side, the activity and the process are all shut
                // down.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //退出游戏
                        appActivity.nativeExit();
                        appActivity.finish();
                        System.exit(0);
                    }
                }).start();
            }
        });
    }

    /*
     * VersionCode
     */
    public int getAppVersionCode(Context context) {

        // Returns 0 if the lookup fails, which makes any stored versionCode above 0 count as
        // newer.
        int versionCode = 0;

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (Exception e) {

            Log.e("VersionInfo", "Exception", e);

        }

        return versionCode;

    }

    /*
     * VersionName
     */

    public String getAppVersionName(Context context) {

        // Returns null if the package lookup fails.
        String versionName = null;

        try {

            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (Exception e) {

            Log.e("VersionInfo", "Exception", e);

        }

        return versionName;

    }

    /**
     * Uses the server's Date header as the current time. It returns null on a bad URL or I/O error
     * so the caller can try the next server; a missing header makes getDate return 0, giving the
     * epoch rather than null.
     */
    public String getNetTime(String webUrl) {
        try {
            URL url = new URL(webUrl);//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            // With both timeouts, one unreachable server can block the calling thread for about
            // ten seconds.
            uc.setReadTimeout(5000);     //5秒读取不到该页面连接失败
            uc.setConnectTimeout(5000);  //5秒连接不上连接失败
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得长整形时间
            ((HttpURLConnection) uc).disconnect();
            Date date = new Date(ld); //转换为标准时间对象
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 依次尝试从各网站获取网络时间，全部失败时使用本地时间
    private String getNetTime() {
        // Tried in order, and the first non-null result is used.
        String[] arrNetUrl = new String[]{
                "http://www.baidu.com", "http://www.taobao.com", "http://www.ntsc.ac.cn"
                , "http://www.509.cc", "http://www.koreafilm.or.kr"
                , "http://www.mainsky.de", "http://www.yahoo.com"
        };
        String strTime;
        for (String anArrNetUrl : arrNetUrl) {
            strTime = getNetTime(anArrNetUrl);
            if (strTime != null) {
                return strTime;
            }
        }
        // The fallback uses the same format, so getDateWithDateString reads both kinds of result
        // the same way.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
