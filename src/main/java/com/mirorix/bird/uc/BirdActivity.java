/*
 * Runs the game's Android screen: it shows a splash layout, switches to the main layout after four
 * seconds, then starts the UC game SDK and the AppBird game page. AppBird callbacks are routed to
 * UC SDK login, logout, exit, user center and payment, to SysFunc downloads and to MGUpload image
 * uploads, whose results come back through MGCenter and onActivityResult. A successful UC init
 * leads to login, and a successful login stores the SDK session id in AppBird.token and shows the
 * float button. The static reloading flag links snsLogout and snsLogin so that one automatic UC
 * login is skipped after a logout.
 */
package com.mirorix.bird.uc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.mirorix.app.bird.AppBird;
import com.mirorix.app.bird.BirdCallback;
import com.mirorix.mgcenter.MGCallback;
import com.mirorix.mgcenter.MGCenter;
import com.mirorix.mgcenter.MGUpload;
import com.mirorix.util.SysFunc;

public class BirdActivity extends Activity {
	private MGCenter sdk;
	private final int platform = 15;
	final Activity context = this;
	final String gameurl = "http://www.game.example/";

	/**
	 * Written by snsUpload and read only when the posted runnable runs, so if two uploads are
	 * requested before the first runnable runs, both dialogs get the later value.
	 */
	private static String sso = "";
	/**
	 * Created when the class is initialized, so it binds to the looper of the thread that loads
	 * the class; snsUpload posts its dialog there.
	 */
	private static Handler handler = new Handler();
	/**
	 * Static, so it outlives any one activity. Starts true; snsLogout sets it false, and the next
	 * snsLogin without a token sets it back to true instead of logging in: after a logout, the
	 * first snsLogin skips UC login and a second one calls ucSdkLogin.
	 */
	private static boolean reloading = true;
	/** Holds the delayed gameInit and init retries of this activity; emptied in onDestroy. */
	private final Handler initHandler = new Handler();

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		String channel = SysFunc.getResString(context, R.string.app_channel);

		// Initialize the AppBird API
		AppBird.init(this.context, platform, channel, gameurl,
				new BirdCallback() {

					@Override
					public void snsLogin() {
						// A token longer than four characters counts as a session and goes
						// straight to the game login; a null or shorter token, such as after
						// snsLogout, goes through UC login.
						if (AppBird.token != null && AppBird.token.length() > 4) {
							AppBird.gameLogin();
						} else {
							if (reloading) {
								ucSdkLogin();
							} else {
								reloading = true;
							}
						}
					}

					@Override
					public void snsLogout() {
						// Clearing the token first makes the next snsLogin take the UC path rather
						// than gameLogin.
						AppBird.token = null;
						ucSdkLogout();
						reloading = false;
					}

					@Override
					public void snsReg() {

					}

					@Override
					public void snsExit() {
						ucSdkExit();
					}

					@Override
					public void snsReload() {

					}

					@Override
					public void snsHome() {
						try {
							// Opens the UC user center; its status and any
							// UCCallbackListenerNullException are ignored.
							UCGameSDK.defaultSDK().enterUserCenter(
									getApplicationContext(),
									new UCCallbackListener<String>() {

										public void callback(int statuscode,
												String data) {

										}

									});
						} catch (UCCallbackListenerNullException e) {

						}
					}

					@Override
					public void snsVersion() {

					}

					@Override
					public void snsDownload(String url) {
						SysFunc.download(context, url);
					}

					@Override
					public void snsPay(String orderId, double goodsPrice,
							long goodsQuantity) {
						final PaymentInfo pInfo = new PaymentInfo();
						// Continuous pay is off, so each snsPay call starts one payment; goodsPrice
						// and goodsQuantity are not passed to the SDK.
						pInfo.setAllowContinuousPay(false);
						pInfo.setCustomInfo(orderId);
						try {
							UCGameSDK.defaultSDK().pay(getApplicationContext(),
									pInfo, new UCCallbackListener<OrderInfo>() {

										public void callback(int statuscode,
												OrderInfo orderInfo) {

										}
									});
						} catch (UCCallbackListenerNullException e) {

						}
					}

					@Override
					public void snsFeed(String words, String title,
							String content, String url, String img,
							String linkName, String link) {

					}

					@Override
					public void snsNotify(String title, String message) {

					}

					@Override
					public void snsUpload(String type, String appid,
							String ssoValue) {
						sso = ssoValue;
						// The type and appid arguments are not used; the dialog is shown from the
						// static handler's thread rather than the caller's.
						handler.post(new Runnable() {
							@Override
							public void run() {
								MGUpload
										.showDialog("http://files.game.example",
												"bird", sso);
							}
						});
					}

					@Override
					public void snsPrefecture() {

					}

				});

		// Created after AppBird.init and reads AppBird.channel and isWap(); only UploadReturn
		// acts, passing the uploaded image URL to AppBird.loadImage, while the login and pay
		// callbacks do nothing.
		sdk = MGCenter.getInstance("10000", "", gameurl, new MGCallback() {

			@Override
			public void LoginOk() {

			}

			@Override
			public void LoginError() {

			}

			@Override
			public void PayOk() {

			}

			@Override
			public void PayError() {

			}

			@Override
			public void UploadReturn(int code, String url) {
				AppBird.loadImage(url);
			}

		}, this, AppBird.channel, !AppBird.isWap());

		Runnable runnable = new Runnable() {
			public void run() {
				gameInit();
			}
		};
		setContentView(R.layout.splashscreen);
		// The splash stays for 4000 ms; posting on initHandler lets onDestroy cancel gameInit if
		// the activity goes away first.
		initHandler.postDelayed(runnable, 4 * 1000);

	}

	/**
	 * game init on releative view
	 */
	private void gameInit() {
		// Replaces the splash with the main layout, then starts UC SDK init, whose success
		// callback triggers login, and after that sets up the AppBird webview and reloads the
		// game.
		setContentView(R.layout.main);
		ucSdkInit();
		AppBird.initWebview();
		AppBird.gameReLoad();
	}

	/**
	 * MGUpload image Call
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are not forwarded to MGUpload.
		if (resultCode != RESULT_CANCELED) {
			MGUpload.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onkeydown
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// Only the first event of a held key acts: back exits the UC SDK and the game and returns
		// true, menu opens the game menu, and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ucSdkExit();
			AppBird.gameExit();
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			AppBird.gameMenu();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * Destroy
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending gameInit and any -100 init retries so none of them run after the
		// activity is gone.
		initHandler.removeCallbacksAndMessages(null);
		ucSdkExit();
		finish();
	}

	/**
	 * onPause
	 */
	protected void onPause() {
		AppBird.musicPause();
		super.onPause();
	}

	/**
	 * onResume
	 */
	protected void onResume() {
		AppBird.musicResume();
		// Re-requests landscape on every resume if another orientation is set, independent of the
		// portrait orientation given to the UC SDK.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	/**
	 * ucSdkLogin
	 */
	private void ucSdkLogin() {
		// The login runs on the UI thread whichever thread calls this, including SDK callbacks.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					final boolean gameAccountEnable = true;
					final String gameAccountTitle = "配配鸟";
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code="
									+ code + ",msg=" + msg);
							// Code 0: the UC session id becomes AppBird.token, later checked by
							// snsLogin, and the float button is created and then shown; both go
							// through runOnUiThread in that order, so creation comes first.
							if (code == 0) {
								AppBird.token = UCGameSDK.defaultSDK().getSid();
								ucSdkCreateFloatButton();
								ucSdkShowFloatButton();
							}
							// Code -10 reruns ucSdkInit, whose code 0 result calls ucSdkLogin
							// again.
							if (code == -10) {
								ucSdkInit();
							}
						}
					};
					if (gameAccountEnable) {
						// The hook returns null for every user name and password; it is passed to
						// the SDK's login together with the account title.
						IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
							public GameUserLoginResult process(String userName,
									String passWord) {
								return null;
							}
						};
						UCGameSDK.defaultSDK().login(context,
								loginCallbackListener, gameUserLoginHook,
								gameAccountTitle);

					} else
						UCGameSDK.defaultSDK().login(context,
								loginCallbackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * ucSdkExit
	 */
	private void ucSdkExit() {
		UCGameSDK.defaultSDK().exitSDK();
	}

	/**
	 * ucSdkInit
	 */
	private void ucSdkInit() {
		try {
			UCGameSDK
					.defaultSDK()
					.setLogoutNotifyListener(
							new UCCallbackListener<String>() {

								// Logout notifications: -10 re-initializes, -11 logs in again, 0
								// removes the float button and then logs in again, and -2 calls
								// logout; other codes are only logged.
								public void callback(int statuscode, String msg) {
									String s = "游戏接收到用户退出通知。" + msg + statuscode;
									Log.e("UCGameSDK", s);
									if (statuscode == -10)
										ucSdkInit();
									if (statuscode == -11)
										ucSdkLogin();
									if (statuscode == 0) {
										ucSdkDestoryFloatButton();
										ucSdkLogin();
									}
									if (statuscode == -2) {
										ucSdkLogout();
									}
								}
							});
		} catch (UCCallbackListenerNullException e1) {
		}

		try {
			GameParamInfo gpi = new GameParamInfo();
			// The IDs and the debug switch come from UCSdkConfig; the FeatureSwitch flags follow
			// the inline notes.
			gpi.setCpId(UCSdkConfig.cpId);
			gpi.setGameId(UCSdkConfig.gameId);
			gpi.setServerId(UCSdkConfig.serverId);
			gpi.setFeatureSwitch(new FeatureSwitch(
					true,/* 开启交易记录界面 */
					false/* 关闭通用支付,使用仅支持支付宝渠道的单独支付界面 */));

			// 设置SDK启动方向，默认竖屏
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			// 设置登录界面样式，默认宫格登录界面。使用UCLoginFaceType.USE_WIDGET可设置为竖屏切换帐号的登录窗样式
			UCGameSDK.defaultSDK().setLoginUISwitch(
					UCLoginFaceType.USE_WIDGET);
			UCGameSDK.defaultSDK().initSDK(getApplicationContext(),
					UCLogLevel.ERROR, UCSdkConfig.debugMode, gpi,
					new UCCallbackListener<String>() {

						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
									+ ",code:" + code + ",debug:"
									+ UCSdkConfig.debugMode + "\n");
							// Only 0, which starts login, and -100, which retries, are handled;
							// any other code is only logged.
							switch (code) {
							case 0:
								ucSdkLogin();
								break;
							// Code -100 retries init after 4 s, until it succeeds or the activity is
							// destroyed.
							case -100:
								initHandler.postDelayed(new Runnable() {
									public void run() {
										ucSdkInit();
									}
								}, 4 * 1000);
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * destroy ucSdk float
	 */
	private void ucSdkDestoryFloatButton() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread; called on a code 0 logout notification before logging in
				// again.
				UCGameSDK.defaultSDK().destoryFloatButton(context);
			}
		});
	}

	/**
	 * ucSdkLogout
	 */
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * create ucSdk float
	 */
	private void ucSdkCreateFloatButton() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(context,
							new UCCallbackListener<String>() {

								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}

							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * show ucSdk float
	 */
	private void ucSdkShowFloatButton() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Shows the float button created in ucSdkCreateFloatButton; a null-listener
					// exception is only printed.
					UCGameSDK.defaultSDK().showFloatButton(context, 100, 50,
							true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
