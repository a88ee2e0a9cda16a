/*
 * Sends a redeem code and the app name to a server as a JSON POST and passes the parsed result to
 * native code through AppActivity.nativeCheckRedeemCallback. init must run first to set the
 * activity and app name, and it replaces the default endpoint with the SDK's "RedeemServerURL"
 * parameter when one is present. checkRedeem does blocking network I/O on the caller's thread. On
 * the errors it catches, it closes the activity's progress display, and it shows a toast only on a
 * timeout.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.pelrorix.sdk.PelrorixSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrorixRedeemCheck {

	private static final String TAG = "PelrorixRedeemCheck" ;
	private static AppActivity activity;
	private static String processURL =
			"http://203.0.113.10:8080/lemonjamstudio/pelrorix/verify";

	private static String appName;

	public static void init(AppActivity activity, String appName) {
		PelrorixRedeemCheck.activity = activity;
		PelrorixRedeemCheck.appName = appName;
		String url = PelrorixSDK.getInstance().getSDKParams().getString("RedeemServerURL");
		// A missing parameter keeps the default endpoint.
		if (url != null) {
			processURL = url;
		}
	}
	/**
	 * Performs synchronous network I/O, so it must not be called on Android's main thread.
	 */
	public static void checkRedeem(final String redeemCode) {
		//发送给服务器的请求参数
		JSONObject parameter = new JSONObject();
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {

			parameter.put("appName", appName);
			parameter.put("redeemCode", redeemCode);
			URL postUrl = new URL(processURL);
			conn = (HttpURLConnection) postUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("ser-Agent","Fiddler");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setConnectTimeout(5000);

			// 得到HttpURLConnection的输出流,向服务器传送数据
			out = conn.getOutputStream();
			try {
				out.write(parameter.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				activity.destroyProgress();
			}

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 通过HttpURLConnection得到服务器返回的输入流,取回数据
				BufferedReader reader = new BufferedReader(new InputStreamReader
						(conn.getInputStream(), "utf-8"));
				try {
					// Only the first line of the response is read, so the reply must be
					// single-line JSON.
					String json = reader.readLine();
					if (json != null && "" != json) {
						//解析json字符串
						JSONObject resultJson = new JSONObject(json);
						String resultCode = resultJson.getString("resultCode");
						String message = resultJson.getString("message");
						// Non-zero result codes keep the default "0_0", so the callback then gets
						// 0 and 0. Example: resultCode "0" with type "3_10" calls back with 0, 3,
						// 10.
						String type = "0_0";

						if(resultCode.equals("0"))
						{
							type = resultJson.getString("type");
						}
						String[] types = type.split("_");
						AppActivity.nativeCheckRedeemCallback(Integer.parseInt(resultCode),
								Integer.parseInt(types[0]),Integer.parseInt(types[1]));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activity.destroyProgress();
				}
				reader.close();
				// 断开连接
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			activity.destroyProgress();
		} catch (ProtocolException e) {
			e.printStackTrace();
			activity.destroyProgress();
		} catch (SocketTimeoutException es) {
			// The toast and progress dismissal are posted to the UI thread because this method
			// runs on the caller's thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "服务器链接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					activity.destroyProgress();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			activity.destroyProgress();
		} catch (JSONException e) {
			e.printStackTrace();
			activity.destroyProgress();
		}
	}
}
