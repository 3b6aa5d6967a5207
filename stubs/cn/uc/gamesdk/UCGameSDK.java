/*
 * Stand-in for the UC game SDK (sign-in and billing service, not served by any registry).
 * It keeps init and session state, logs each call and its answer with tag UCGameSDK, and answers
 * listeners on the main thread after the call returns, as the SDK's own screens would. Payment
 * always answers unpaid.
 */
package cn.uc.gamesdk;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	/** Answer for a payment that was not made. */
	public static final int UNPAID = -500;
	private static UCGameSDK sdk = new UCGameSDK();
	private UCCallbackListener<String> logoutListener;
	private boolean inited;
	private String sid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		logoutListener = check(listener);
		Log.i(TAG, "setLogoutNotifyListener");
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "setLoginUISwitch " + type);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		inited = true;
		answer("initSDK " + info, listener, 0, "init ok");
	}

	public void login(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			answer("login", listener, -10, "not inited");
			return;
		}
		sid = UUID.randomUUID().toString();
		answer("login", listener, 0, "login ok");
	}

	public void login(Context context, UCCallbackListener<String> listener, IGameUserLogin hook,
			String title) throws UCCallbackListenerNullException {
		login(context, listener);
	}

	public String getSid() {
		return sid;
	}

	/** Answers through the logout listener: -10 before init, -11 with nobody logged in, else 0. */
	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		int code = !inited ? -10 : sid == null ? -11 : 0;
		sid = null;
		answer("logout", logoutListener, code, "logout");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		answer("pay customInfo=" + info.getCustomInfo() + ",allowContinuousPay="
				+ info.isAllowContinuousPay(), listener, UNPAID, null);
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		answer("enterUserCenter", listener, sid != null ? 0 : -11, sid);
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (sid == null) {
			throw new UCFloatButtonCreateException();
		}
		answer("createFloatButton", listener, 0, "created");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton " + x + "," + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void exitSDK() {
		sid = null;
		Log.i(TAG, "exitSDK");
	}

	private static <T> T check(T listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		return listener;
	}

	private static <T> void answer(String call, final UCCallbackListener<T> listener, final int code,
			final T data) {
		Log.i(TAG, call + " -> " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
