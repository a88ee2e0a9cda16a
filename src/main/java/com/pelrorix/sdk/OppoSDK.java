/*
 * Bridges the game engine, reached through PelrorixSDK, to the GameCenterSDK for login, exit, the
 * leisure zone, pay and real-name checks. initSDK reads SDKParams into fields and registers
 * lifecycle hooks. Login is a chain of callbacks: doLogin leads to doGetTokenAndSsoid, which leads
 * to doGetUserInfoByCpClient, and results go back to the engine as codes or JSON. pay and
 * submitExtendData read fields set in initSDK, so initSDK must run before them. PayReqTask runs
 * reqCharge in the background and can wrap it in a shared progress dialog.
 */
package com.pelrorix.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pelrorix.sdk.utils.Debug;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OPPO的SDK接口对接实现类
 * <li>登录：获取token和ssoid，以ssoid作为登录成功的用户标识
 * <li>更多游戏：跳转休闲专区
 * <li>实名认证：获取实名信息
 * <li>支付：调用OPPO单机支付
 */
public class OppoSDK {
    /**
     * Created lazily by getInstance on the first call and then reused, so fields set in initSDK
     * persist for later login and pay calls.
     */
    private static OppoSDK instance = null;

    //支付回调地址
    private String        NotifyUrl;
    /**
     * When true, submitExtendData sends the player's real server ID; when false it always sends
     * "1".
     */
    private boolean       multiServers;

    /**
     * Only one dialog exists at a time. showProgressDialog creates it only while this is null, and
     * hideProgressDialog resets it to null.
     */
    private ProgressDialog progressDialog = null;

    private OppoSDK() {
        Debug.Log("构造函数");
    }

    /**
     * 单例
     **/
    public static OppoSDK getInstance() {
        Debug.Log("单例");
        if (instance == null) {
            instance = new OppoSDK();
        }
        return instance;
    }

    /**
     * 初始化 SDK：1。解析，2。初始化
     **/
    public void initSDK(SDKParams params) {
        // Parsing must come first so that NotifyUrl and multiServers are set before pay or
        // submitExtendData read them.
        this.parseSDKParams(params);
        this.initSDK();
    }

    /**
     * 解析
     **/
    private void parseSDKParams(SDKParams params) {
        // Stored and later passed to PayInfo.setCallbackUrl in pay.
        NotifyUrl = params.getString("NotifyUrl");
        multiServers = params.getBoolean("multiServers");

        Log.v("tester", "解析数据");
        Debug.Log("解析数据");
    }

    /**
     * 初始化
     **/
    private void initSDK() {
        Debug.Log("初始化");
        try {
            // The adapter's hooks only log messages. Registering it lets PelrorixSDK forward
            // Activity lifecycle events here.
            PelrorixSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onCreate() {
                }

                @Override
                public void onDestroy() {
                    Debug.Log("生命周期onDestroy");
                }

                @Override
                public void onStop() {
                    Debug.Log("生命周期onStop");
                }

                @Override
                public void onPause() {
                    Debug.Log("生命周期onPause");
                }

                @Override
                public void onResume() {
                    Debug.Log("生命周期onResume");
                }

                @Override
                public void onRestart() {
                    Debug.Log("生命周期onResume");
                }

                @Override
                public void onNewIntent(Intent intent) {
                    Debug.Log("生命周期onNewIntent");
                }


            });
        } catch (Exception e) {
            // Any exception during registration reaches the engine as result code 2 with the
            // exception message.
            PelrorixSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 登录：登录和切换账号都使用这个方法
     **/
    public void login() {

        Debug.Log("登录1");
        // login and account switching share this path, and the result arrives later through
        // callbacks, so login returns before the user is known.
        doLogin();

        Debug.Log("登录2");
    }

    private void doLogin() {

        GameCenterSDK.getInstance().doLogin(PelrorixSDK.getInstance().getContext(), new ApiCallback() {
            // A successful login is not reported by itself. The engine is told only after
            // doGetTokenAndSsoid succeeds.
            @Override
            public void onSuccess(String resultMsg) {
                //登录成功后获取token和ssoid
                doGetTokenAndSsoid();

                Debug.Log("oppo登录成功");
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // Login failure reaches the engine as result code 5.
                Toast.makeText(PelrorixSDK.getInstance().getContext(), resultMsg, Toast.LENGTH_LONG).show();
                //登录结果给引擎
                PelrorixSDK.getInstance().onResult(5, resultMsg);
                Debug.Log("登录失败");
            }
        });
    }

    /**
     * 获取token和ssoid，以ssoid通知登录成功，并把token和ssoid作为登录结果返回
     */
    public void doGetTokenAndSsoid() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // The message is expected to be a JSON object with string fields "token" and
                    // "ssoid". If either is missing, getString throws, the outer catch only prints
                    // it, and the engine receives no result.
                    JSONObject object = new JSONObject(resultMsg);
                    String token = object.getString("token");
                    String ssoid = object.getString("ssoid");

                    Debug.Log("成功的id:"+ssoid);
                    // The ssoid is reported as the user identity first. The engine then gets a
                    // second JSON string such as {"ssoid":"…","token":"…"} through onLoginResult.
                    PelrorixSDK.getInstance().onLoginSuccess(ssoid);

                    JSONObject mjson = new JSONObject();
                    try {
                        mjson.put("ssoid", ssoid);
                        mjson.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //登录结果给引擎，然后拉取用户信息
                    PelrorixSDK.getInstance().onLoginResult(mjson.toString());
                    // Uses the same token and ssoid to fetch user info. That result is only logged
                    // and does not reach the engine.
                    doGetUserInfoByCpClient(token,ssoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // A token or ssoid failure reaches the engine as a login failure, code 5.
                Debug.Log("失败内容和结果码:"+resultMsg+"   result:"+resultCode);
                PelrorixSDK.getInstance().onResult(5, resultMsg);
            }
        });
    }

    private void doGetUserInfoByCpClient(String token,String ssoid) {
        ReqUserInfoParam param = new ReqUserInfoParam(token,ssoid);

        GameCenterSDK.getInstance().doGetUserInfo(param, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Debug.Log("登录返回用户信息返回结果"+resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Debug.Log("失败内容和结果码2:"+resultMsg+"   result:"+resultCode);
            }
        });
    }





    /**
     * 自动登录：没有对应接口，只调用注销
     **/
    public void login(int accountID) {
        // This overload ignores accountID and only calls logout.
        logout();
    }

    /**
     * 退出：调用OPPO退出接口，确认退出后通知引擎
     */
    public void exit() {
        Debug.Log("OppoSDK调用退出");
        // The engine's onExit runs only when the exitGame callback fires, after the user confirms
        // in the library's exit flow.
        GameCenterSDK.getInstance().onExit(PelrorixSDK.getInstance().getContext(), new GameExitCallback() {
            @Override
            public void exitGame() {
                PelrorixSDK.getInstance().onExit();
            }
        });
    }

    /**
     * 更多游戏：跳转休闲专区
     **/
    public void moreGame() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    /**
     * 注销
     * OPPO没有注销接口
     **/
    public void logout() {
    }

    /**
     * 提交用户属性数据
     */
    public void submitExtendData(UserExtraData data) {
        // Only data type 3 starts a request. Other types are ignored.
        if (data.getDataType() == 3) {
            // Runs with the tip hidden. The arguments are content type "2", an empty extra and the
            // server ID. For example, with multiServers true and serverID 7 the third argument is
            // "7"; with multiServers false it is "1".
            new PayReqTask(false).execute("2", "", (multiServers ? (data.getServerID() + "") : "1"));
        }
    }

    /**
     * 支付
     **/
    public void pay(PayParams params) {
        final Context  context = PelrorixSDK.getInstance().getContext();
        // The price string must be a plain integer. For example, "600" becomes 600, while "6.00"
        // throws NumberFormatException before any pay call is made.
        int price=Integer.parseInt(params.getPrice());
        PayInfo payInfo = new PayInfo(params.getOrderID(),"",price);
        payInfo.setProductDesc(params.getProductDesc());
        payInfo.setProductName(params.getProductName());
        payInfo.setCallbackUrl(NotifyUrl);

        //支付
        GameCenterSDK.getInstance().doSinglePay(context, payInfo, new SinglePayCallback() {
            // Created once per callback object, so each pay call reports through its own
            // PayResult. On success only the extension "success" is set before it is sent to the
            // engine.
            PayResult payResult = new PayResult();
            @Override
            public void onSuccess(String resultMsg) {
                payResult.setExtension("success");
                PelrorixSDK.getInstance().onPayResult(payResult);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                //1004：支付取消
                if (1004 != resultCode) {
                    // Failure and cancel only show a toast. The engine's onPayResult is called
                    // only from onSuccess.
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                Toast.makeText(context, "运营商支付", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String reqCharge(int contentType, String extra, String serverID) {
        return "";
    }

    //后台请求任务，可选地显示处理中的提示和结果
    class PayReqTask extends AsyncTask<String, Void, String> {
        /**
         * When false, both onPreExecute and onPostExecute do nothing, so the engine gets no result
         * code from this task.
         */
        private boolean showTip = false;//是否需要在界面显示提示

        public PayReqTask(boolean showTip) {
            this.showTip = showTip;
        }

        @Override
        protected void onPreExecute() {
            // AsyncTask already calls onPreExecute on the main thread, and the dialog is also
            // posted through runOnMainThread.
            if (showTip) {
                PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("正在处理,请稍候...");
                    }
                });
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            String price = params[1];
            String serverID = params[2];
            // The first argument must be numeric text, because Integer.valueOf("2") gives 2 and
            // non-numeric text throws. The three arguments map to contentType, extra and serverID.
            return reqCharge(Integer.valueOf(type), price, serverID);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (showTip) {
                PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // A result of exactly "1" is reported as code 10 with a success tip. Any
                        // other string, including null, is reported as code 11.
                        if ("1".equals(result)) {
                            PelrorixSDK.getInstance().onResult(10, "pay success");
                            showTip("支付成功,到账可能稍有延迟");
                        } else {
                            PelrorixSDK.getInstance().onResult(11, "pay fail");
                            showTip("支付失败,重新登录后,会重新查询并支付");
                        }
                    }
                });
            }
        }
    }

    private void showTip(final String tip) {
        PelrorixSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                Toast.makeText(PelrorixSDK.getInstance().getContext(), tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgressDialog(String msg) {
        // A second call while a dialog is showing is ignored, and its message is not applied.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(PelrorixSDK.getInstance().getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Resetting to null lets the next showProgressDialog build a new dialog.
            progressDialog = null;
        }
    }


    /**
     * 实名认证：获取实名信息，结果以年龄返回
     **/
    public void realNameRegister() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // The success message is parsed as an integer age. For example, "17" gives the
                    // under-18 toast and "18" the adult toast. Non-numeric text is caught and
                    // printed, and the engine is not notified.
                    int age = Integer.parseInt(resultMsg);
                    if (age < 18) {
                        //未成年，CP自己处理防沉迷
                        Toast.makeText(PelrorixSDK.getInstance().getContext(), "已实名但未成年，CP开始处理防沉迷", Toast.LENGTH_SHORT).show();
                    } else {
                        //已成年
                        Toast.makeText(PelrorixSDK.getInstance().getContext(), "已实名且已成年，尽情玩游戏吧~", Toast.LENGTH_SHORT).show();
                    }

                    // Reports verified status as true along with the parsed age.
                    PelrorixSDK.getInstance().onGetRealNameInfoSucc(true, age);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                //结果1012：还可以继续游戏
                //结果1013：CP自己处理退出游戏
                if (resultCode == 1012) {
                    Toast.makeText(PelrorixSDK.getInstance().getContext(), resultMsg + "，还可以继续玩游戏", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 1013) {
                    Toast.makeText(PelrorixSDK.getInstance().getContext(), resultMsg + ",CP自己处理退出游戏", Toast.LENGTH_SHORT).show();
                }
                // The engine is notified for every failure code. Codes 1012 and 1013 only change
                // which toast is shown first.
                PelrorixSDK.getInstance().onGetRealNameInfoFailed(resultMsg, resultCode);
            }
        });
    }

}
