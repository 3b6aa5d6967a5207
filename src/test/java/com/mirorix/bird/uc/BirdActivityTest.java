package com.mirorix.bird.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.uc.gamesdk.UCGameSDK;

import com.mirorix.app.bird.AppBird;
import com.mirorix.util.HttpPoster;

import gameserver.GameServer;

/** What BirdActivity does, run as the launcher, the page and the user would. */
@RunWith(RobolectricTestRunner.class)
public class BirdActivityTest {
	private static final String WIDE = "w800dp-h480dp";
	private static final String WAP = "file:///android_asset/wap.html";
	private static final String HTML5 = "file:///android_asset/html5.html";
	private static final String UUID = "[0-9a-f-]{36}";
	private ActivityController<BirdActivity> controller;
	private BirdActivity activity;
	private WebView web;

	@Before
	public void reset() throws Exception {
		GameServer.start();
		// AppBird, BirdActivity and the SDK keep static state that would outlive one test.
		ReflectionHelpers.setStaticField(AppBird.class, "mWebView", null);
		ReflectionHelpers.setStaticField(BirdActivity.class, "reloading", true);
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", ReflectionHelpers.callConstructor(UCGameSDK.class));
	}

	/** Starts BirdActivity as the launcher does: the splash until 4 s, then the start page. */
	private void start(String page) {
		controller = Robolectric.buildActivity(BirdActivity.class).setup();
		activity = controller.get();
		idle(3980);
		ImageView splash = activity.findViewById(R.id.imageView1);
		assertEquals(R.drawable.start, shadowOf(splash.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNull(activity.findViewById(R.id.imageView1));
		assertNotNull(activity.findViewById(R.id.bird));
		web = ReflectionHelpers.getStaticField(AppBird.class, "mWebView");
		assertSame(activity, web.getContext());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		idle(0);
	}

	/** Calls ssdObj as the page does, on the WebView's bridge thread. */
	private void page(String name, Object... args) throws Exception {
		Object ssdObj = shadowOf(web).getJavascriptInterface("ssdObj");
		Throwable[] failure = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				for (Method m : ssdObj.getClass().getMethods()) {
					if (m.getName().equals(name)) {
						m.setAccessible(true);
						m.invoke(ssdObj, args);
					}
				}
			} catch (Throwable e) {
				failure[0] = e;
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		if (failure[0] != null) {
			throw new AssertionError(name, failure[0]);
		}
	}

	private void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs what is posted and gives the URL that the WebView loaded last. */
	private String loaded() {
		idle(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Waits up to 5 s for an answer from the network to reach the main thread. */
	private void await(BooleanSupplier answered) throws InterruptedException {
		for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
	}

	/** Runs the next posted task only and gives the URL that the WebView loaded last. */
	private String next() {
		shadowOf(Looper.getMainLooper()).runOneTask();
		return shadowOf(web).getLastLoadedUrl();
	}

	/** How many answers of the SDK stand-in match. */
	private int sdk(String answer) {
		idle(0);
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK")) {
			n += item.msg.matches(answer) ? 1 : 0;
		}
		return n;
	}

	private static Object argument(String call, String prefix) throws Exception {
		assertTrue(call, call.startsWith(prefix));
		return new JSONTokener(call.substring(prefix.length(), call.length() - 1)).nextValue();
	}

	@Test
	public void startNarrowLogsInToUc() {
		start(WAP);
		assertEquals(1, sdk("initSDK .* -> 0"));
		assertEquals(1, sdk("login -> 0"));
		assertEquals(UCGameSDK.defaultSDK().getSid(), AppBird.token);
		assertTrue(AppBird.token.length() > 4);
		assertEquals(1, sdk("createFloatButton -> 0"));
		assertEquals(1, sdk("showFloatButton .* visible=true"));
	}

	@Test
	@Config(qualifiers = WIDE)
	public void startWideIsLandscapeFullScreenAndInitsTheClient() {
		start(HTML5);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("javascript:config.initClient(15,\"uc\",\"1.0\",\"android\")", shadowOf(web).getLastLoadedUrl());
		assertEquals(UCGameSDK.defaultSDK().getSid(), AppBird.token);
	}

	@Test
	public void gameLoginNarrowOpensThePortalOrToastsWhenTheServerFails() throws Exception {
		start(WAP);
		page("snsLogin");
		await(() -> !WAP.equals(loaded()));
		assertEquals("http://www.game.example/portal.do?vp=2&sso=sso-" + AppBird.token + "&src=uc", loaded());
		System.setProperty("http.proxyPort", "1");
		page("snsLogin");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登陆失败,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = WIDE)
	public void gameLoginWideSendsDataJsonOnTheFirstRunOnly() throws Exception {
		start(HTML5);
		String servers = "javascript:birdbiz.game.servers('15'," + JSONObject.quote(AppBird.token) + ",\"1.0\")";
		page("snsLogin");
		next();
		JSONObject data = (JSONObject) argument(next(), "javascript:game.initdata(");
		assertTrue(data.getBoolean("music"));
		assertEquals(servers, next());
		page("snsLogin");
		next();
		assertEquals(servers, next());
	}

	@Test
	public void logoutClearsTheTokenAndTheSdkLogsInAgain() throws Exception {
		start(WAP);
		String first = AppBird.token;
		page("snsLogout");
		assertNull(AppBird.token);
		page("snsLogin");
		assertEquals(1, sdk("logout -> 0"));
		assertEquals(1, sdk("destoryFloatButton"));
		assertEquals(2, sdk("login -> 0"));
		assertNotEquals(first, AppBird.token);
		assertEquals(UCGameSDK.defaultSDK().getSid(), AppBird.token);
		// With nobody logged in (the SDK was left), the logout notification -11 logs in again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page("snsLogout");
		assertEquals(1, sdk("logout -> -11"));
		assertEquals(3, sdk("login -> 0"));
		assertEquals(UCGameSDK.defaultSDK().getSid(), AppBird.token);
	}

	@Test
	public void payStartsAnUnpaidUcPaymentForTheOrder() throws Exception {
		start(WAP);
		page("snsPay", "order-7", 6.0, 1L);
		assertEquals(1, sdk("pay customInfo=order-7,allowContinuousPay=false -> " + UCGameSDK.UNPAID));
		page("snsWapPay", "http://www.game.example/api/pay/order.do?amount=5");
		assertEquals(1, sdk("pay customInfo=" + UUID + ",allowContinuousPay=false -> " + UCGameSDK.UNPAID));
		String renren = "http://www.game.example/pay/renren.do?amount=3";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, renren));
		assertEquals(2, sdk("pay customInfo=" + UUID + ",allowContinuousPay=false -> " + UCGameSDK.UNPAID));
		assertEquals(WAP, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void uploadSendsThePickedPictureAndShowsIt() throws Exception {
		start(WAP);
		page("snsUpload", "head", "bird", "sso-9");
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri picture = Uri.parse("content://media/picture/1");
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream("PNG picture".getBytes()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(picture));
		assertEquals(WAP, loaded());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		String url = (String) argument(loaded(), "javascript:birdbiz.user.head(");
		assertTrue(url, url.startsWith("http://files.game.example/bird/sso-9/"));
		assertEquals("PNG picture", HttpPoster.get(url));
	}

	@Test
	public void ajaxAnswersThePageWithSuccessOrError() throws Exception {
		start(WAP);
		page("snsAjax", "http://www.game.example/api/user/save.do", "name=%E9%B8%9F&level=3", "save");
		await(() -> !WAP.equals(loaded()));
		JSONObject answer = (JSONObject) argument(loaded(), "javascript:birdapi.cbsuccess(\"save\",");
		assertEquals("鸟", answer.getString("name"));
		assertEquals("3", answer.getString("level"));
		page("snsAjax", "http://www.game.example/api/login/platform.do", null, "login");
		await(() -> loaded().contains("\"login\""));
		assertEquals("javascript:birdapi.cberror(\"login\",{})", loaded());
	}

	@Test
	public void musicLoopsPausesResumesStopsAndPlaysActions() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new MediaInfo(300, 0));
		start(WAP);
		MediaPlayer bg = ReflectionHelpers.getStaticField(AppBird.class, "mpBg");
		MediaPlayer action = ReflectionHelpers.getStaticField(AppBird.class, "mpAction");
		page("musicBgStart", "bg");
		assertTrue(bg.isPlaying() && bg.isLooping());
		controller.pause();
		assertFalse(bg.isPlaying());
		controller.resume();
		assertTrue(bg.isPlaying());
		page("musicBgStop");
		controller.pause().resume();
		assertFalse(bg.isPlaying());
		page("musicAction", "bg");
		assertTrue(action.isPlaying() && !action.isLooping());
		page("musicAction", "none");
		assertFalse(action.isPlaying());
	}

	@Test
	public void exitLeavesTheSdkAndAsks() throws Exception {
		start(WAP);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, sdk("exitSDK"));
		assertNull(UCGameSDK.defaultSDK().getSid());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		page("snsExit");
		assertEquals(2, sdk("exitSDK"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	@Config(qualifiers = WIDE)
	public void menuKeyOpensTheGameMenuOnWideScreens() {
		start(HTML5);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("javascript:birdbiz.game.menu(15)", loaded());
	}

	@Test
	public void menuKeyDoesNothingOnNarrowScreens() {
		start(WAP);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(WAP, loaded());
	}

	@Test
	@Config(qualifiers = WIDE)
	public void reloadVersionAndHome() throws Exception {
		start(HTML5);
		page("snsVersion");
		assertEquals("javascript:birdbiz.game.version(15,\"1.0\")", loaded());
		page("snsReload");
		assertEquals(HTML5, next());
		assertEquals("javascript:config.initClient(15,\"uc\",\"1.0\",\"android\")", loaded());
		page("snsHome");
		assertEquals(1, sdk("enterUserCenter -> 0"));
	}

	@Test
	public void narrowPageLinks() throws Exception {
		start(WAP);
		page("snsReload");
		assertEquals(WAP, loaded());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.game.example/go/plat.do"));
		assertEquals("javascript:birdbiz.user.detail({})", loaded());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.game.example/rank.do"));
		assertEquals("http://www.game.example/rank.do", loaded());
		// An outside site goes to the system browser, not to the WebView that holds ssdObj.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
		assertEquals("http://www.game.example/rank.do", loaded());
		assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadHandsTheUrlToTheSystem() throws Exception {
		start(WAP);
		page("snsDownload", "http://www.game.example/bird.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.game.example/bird.apk", intent.getDataString());
	}

	@Test
	public void spinnerAndFeedReward() {
		start(WAP);
		AppBird.processShow();
		ProgressDialog spinner = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("Loading...", shadowOf(spinner).getMessage());
		AppBird.processHide();
		assertFalse(spinner.isShowing());
		AppBird.feedReward();
		assertEquals("javascript:birdbiz.feed.success()", loaded());
	}
}
