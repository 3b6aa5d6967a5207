/*
 * Hosts an HTML game in a WebView added to the given Activity and links it to native code. The
 * page calls the exposed ssdObj object, which plays asset sounds, runs HTTP requests, shows
 * dialogs or forwards events to the BirdCallback. Native code pushes state back by loading
 * javascript: URLs through the main handler. All state is static, so init must run first and
 * initWebview next, before any other method reads context, size or mWebView. Screen width picks
 * one of two modes: below 600, a WAP page with HTTP login; otherwise full-screen landscape
 * html5.html with login done by page script.
 */
package com.mirorix.app.bird;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirorix.util.HttpPoster;
import com.mirorix.util.SysFunc;
import com.mirorix.util.bean.ScreenSize;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AppBird{
	private static Activity context;
	private static ProgressDialog mSpinner;
    private static WebView mWebView;
    private static BirdCallback birdCallback;
	private static ScreenSize size;
    /**
     * Each snsAjax call adds one request and starts one thread that polls one, so the queue is
     * never empty at a poll. A thread may send a request other than the one its own call added,
     * but each request is sent once.
     */
    private static Queue<BirdReq> queue = new ConcurrentLinkedQueue<BirdReq>();
	public static int platform = 18;
	public static String channel = "0";
	public static String version = "0";
	public static String os = "android";
	/**
	 * Set by outside code before gameLogin, which sends it in both modes.
	 */
	public static String token = "";
	private static String url = "";
	private static String gameurl;
	
	
    
    /**
     * mpBg loops the background track; mpAction plays one-shot effects, so an effect does not stop
     * the music.
     */
    private static MediaPlayer mpBg = new MediaPlayer();//背景音乐
    private static MediaPlayer mpAction = new MediaPlayer();//动作音效
    /**
     * Name of the current background track, read by musicResume; null when stopped or never
     * started.
     */
    private static String mpFile=null;
    
    /**
     * 播放音乐
     * @param file
     */
    public static void musicBgPlay(String file){
    	try
		{
			// reset returns the player to the idle state, the only state that accepts a new data
			// source, so a track can be switched mid-play. For example, file "bg1" opens the asset
			// "sound/bg1.mp3".
			mpBg.reset();
			AssetFileDescriptor afd = context.getAssets().openFd("sound/"+file + ".mp3");
			try {
				mpBg.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mpBg.prepare();
			mpBg.start();
			mpBg.setLooping(true);
			// Set only after start succeeds, so a failed track is never resumed; all errors are
			// swallowed silently.
			mpFile=file;
		}
		catch (Exception e)
		{
		}
    }
    
    /**
     * 恢复播放音乐
     */
    public static void musicResume(){
    	if(mpFile!=null){
    		// Replays through musicBgPlay, so the track restarts from its beginning rather than
    		// its paused position.
    		musicBgPlay(mpFile);
    	}
    }
    
    /**
     * 暂停音乐
     */
    public static void musicPause(){
    	try
		{
			mpBg.pause();
		}
		catch (Exception e)
		{
		}
    }
    
    /**
     * 停止音乐
     */
    public static void musicBgStop(){
    	try
		{
			// Only pauses; clearing mpFile is what makes a later musicResume do nothing.
			mpBg.pause();
			mpFile=null;
		}
		catch (Exception e)
		{
		}
    }
    
	/**
	 * 动作音效
	 */
	public static void musicAction(String file){
    	try
		{
    		// Resetting on each call cuts off any effect still playing, so only one effect sounds
    		// at a time.
    		mpAction.reset();
			AssetFileDescriptor afd = context.getAssets().openFd("sound/"+file + ".mp3");
			try {
				mpAction.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mpAction.prepare();
			mpAction.start();
		}
		catch (Exception e)
		{
		}
    }
    
	/**
	 * 初始化
	 */
	public static void init(Activity activity,int plat,String src,String gameUrl,BirdCallback callback){
		context = activity;
		platform = plat;
		birdCallback = callback;
		channel = src;
		gameurl = gameUrl;
		mSpinner = new ProgressDialog(context);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		version = SysFunc.version(context);
		// Window features are requested here because Android requires them before content is
		// added, which initWebview does later via addContentView. Size is read here, and isWap
		// depends on it.
		context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		size = SysFunc.getScreenSize(context);
		if(isWap()){
			context.requestWindowFeature(Window.FEATURE_PROGRESS);//允许使用进度条
		}
		else{
			context.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏 
		}
	}
	
	/**
	 * 初始页面
	 */
	public static void initWebview(){
		// Guard keeps the view, bridge and container from being built twice.
		if(mWebView==null){
			LinearLayout webViewContainer = new LinearLayout(context);
			mWebView = new WebView(context);
			mWebView.getSettings().setJavaScriptEnabled(true);//启用支持javascript 
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/"); 
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(params);
			if(!isWap()){
				mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			}
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			//load url 进度条
			mWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// WebView reports progress 0–100, while the Activity bar takes 0–10000; 45
					// becomes 4500.
					context.setProgress(progress*100);
				}
			});
			//游戏自己的链接不在系统的默认浏览器中打开 只在WebView中作为一个控件显示
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// gameurl must be non-null, since startsWith(null) throws. Links outside the
					// game site and the bundled assets go to SysFunc.download, not this view.
					if(!url.startsWith(gameurl) && !url.startsWith("file:///android_asset/")){
						SysFunc.download(context, url);//外站链接交给系统浏览器, 不带ssdObj
						return true;
					}
					if(isWap()){
						// In WAP mode a plat.do link is swallowed and turned into gameHome.
						if(url.indexOf("/go/plat.do")>=0){
							gameHome();
							return true;
						}
						else if(url.indexOf("/pay/renren.do")>=0){
							// The order is fetched from the renrenclient.do address. Quantity is
							// amount*100 at price 0.01, so amount 5 gives 500 units, 5.00 in
							// total. Any error still consumes the link.
							String data = HttpPoster.get(url.replace("/pay/renren.do","/api/pay/renrenclient.do"));
							try {
								JSONObject obj = new JSONObject(data);
								String orderid = obj.getString("orderId");
								int amount = obj.getInt("amount");
								birdCallback.snsPay(orderid, 0.01, amount*100);
								return true;
							} catch (Exception e) {
								return true;
							}
						}
					}
					view.loadUrl(url);
					return true;
				}
			});
			//添加事件
			mWebView.addJavascriptInterface(new Object(){
				/**
				 * 播放音乐
				 * @param file
				 */
				public void musicBgStart(String file){
					musicBgPlay(file);
				}
				/**
				 * 停止音乐
				 */
				public void musicBgStop(){
					AppBird.musicBgStop();
				}
				/**
				 * 动作音效
				 * @param file
				 */
				public void musicAction(String file){
					AppBird.musicAction(file);
				}
				/**
				 * 自定义登录
				 */
				public void snsLogin(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							birdCallback.snsLogin();
						}
					});
				}
				/**
				 * 注销
				 */
				public void snsLogout(){
					birdCallback.snsLogout();
				}
				/**
				 * 自定义注册
				 */
				public void snsReg(){
					birdCallback.snsReg();
				}
				/**
				 * 退出游戏
				 */
				public void snsExit(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							gameExit();
						}
					});
					// Called right away, before the posted dialog is shown or answered.
					birdCallback.snsExit();
				}
				/**
				 * 重新加载
				 */
				public void snsReload(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							gameReLoad();
						}
					});
					birdCallback.snsReload();
				}
				public void snsHome(){					
					birdCallback.snsHome();
				}
				/**
				 * 检查版本
				 */
				public void snsVersion(){
					// checkVersion only posts the script, so snsVersion is called before the page
					// check runs.
					checkVersion();
					birdCallback.snsVersion();
				}
				/**
				 * 下载
				 */
				public void snsDownload(String url){
					birdCallback.snsDownload(url);
				}
				/**
				 * 自定义支付
				 */
				public void snsPay(String orderId,double goodsPrice,long goodsQuantity){
					birdCallback.snsPay(orderId, goodsPrice, goodsQuantity);
				}
				/**
				 * 自定义支付
				 */
				public void snsWapPay(String url){
					String data = HttpPoster.get(url);
					try {
						JSONObject obj = new JSONObject(data);
						String orderid = obj.getString("orderId");
						// The WAP order is always paid as one unit at 0.01; a failed fetch or
						// parse is ignored.
						snsPay(orderid,0.01,1);
					} catch (Exception e) {}
				}
				/**
				 * 自定义分享
				 */
				public void snsFeed(String words,String title,String content,String url,String img,String linkName,String link){
					birdCallback.snsFeed(words, title, content, url, img, linkName, link);
				}
				/**
				 * 自定义上传头像
				 */
				public void snsUpload(String type,String appid,String sso){
					birdCallback.snsUpload(type, appid, sso);
				}
				/**
				 * 通知
				 */
				public void snsNotify(String tick,String content){
					birdCallback.snsNotify(tick,content);
				}
				public void snsPrefecture(){
					birdCallback.snsPrefecture();
				}
				
				/**
				 * ajax
				 */
				public void snsAjax(String url,final String data,String method){
					BirdReq req = new BirdReq();
					req.setUrl(url);
					req.setData(data);
					req.setMethod(method);
					queue.add(req);
					new Thread(new Runnable() {
						@Override
						public void run() {
							BirdReq req = queue.poll();
							String url = req.getUrl();
							String data = req.getData();
							// A null body is sent as an empty form.
							if(data==null){
								data = "";
							}
							final String method = req.getMethod();
							String ret = HttpPoster.post(url, data, "application/x-www-form-urlencoded;charset=UTF-8", "UTF-8", true, 10000);
							// A null or empty reply leads to cberror. Otherwise the reply becomes
							// a JS literal: a reply of {"a":1} calls cbsuccess("m",{"a":1}), and a
							// reply that does not parse also calls cberror.
							final String value = (ret!=null&&ret.length()>0) ? jsonLiteral(ret) : null;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(value!=null){
										mWebView.loadUrl("javascript:birdapi.cbsuccess("+JSONObject.quote(method)+","+value+")");
									}else{
										mWebView.loadUrl("javascript:birdapi.cberror("+JSONObject.quote(method)+",{})");
									}
								}
							});
						}
					}).start();
				}
				
			},"ssdObj");
			// setInitialScale takes a percentage, so a width of 800 gives 100 and 480 gives 60.
			int scale = size.getWidth() / 8;//设置缩放
			mWebView.setInitialScale(scale);
			webViewContainer.addView(mWebView);
			context.addContentView(webViewContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Handler() binds to the Looper of the thread that first loads AppBird, so the class must be
	 * first used on the main thread. Every view call posted from bridge or worker threads runs
	 * there.
	 */
	static private Handler mHandler = new Handler();

	/**
	 * Reads only the first JSON value and ignores trailing text. Strings are re-quoted so they
	 * embed safely as JS literals; objects, arrays, numbers and booleans are re-serialized. A
	 * parse failure returns null.
	 */
	private static String jsonLiteral(String text){
		try {
			Object value = new JSONTokener(text).nextValue();
			if(value instanceof String){
				return JSONObject.quote((String)value);
			}
			return value==null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * 登录
	 */
	public static void gameLogin(){
		if(isWap()){
			mSpinner.show();
			new Thread(new Runnable() {
				@Override
				public void run() {				
					// Runs off the UI thread; the token and channel are concatenated into the
					// query without encoding.
					final String data = HttpPoster.get(gameurl+"api/login/platform.do?platform="+platform+"&token="+token+"&src="+channel);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(data!=null&&data.length()>0){
								try {
									JSONObject obj = new JSONObject(data);
									// A reply lacking "sso" or not being JSON falls to the toast;
									// the spinner is dismissed in every branch.
									String url = gameurl+"portal.do?vp=2&sso="+obj.getString("sso")+"&src="+channel;
									mWebView.loadUrl(url);
								} catch (Exception e) {
									Toast.makeText(context, "登陆失败,请稍后再试", Toast.LENGTH_SHORT).show();
								}
								mSpinner.dismiss();
							}else{
								Toast.makeText(context, "登陆失败,请稍后再试", Toast.LENGTH_SHORT).show();
								mSpinner.dismiss();
							}
						}
					});
				}
			}).start();
			
		}else{
			initData();
			mHandler.post(new Runnable() {
				@Override
				public void run() {				
					// Platform is passed as a quoted string here, while gameMenu and checkVersion
					// pass it as a number.
					mWebView.loadUrl("javascript:birdbiz.game.servers('"+platform+"',"+JSONObject.quote(token)+","+JSONObject.quote(version)+")");
				}
			});
		}
	}
	
	/**
	 * 重新加载页面
	 */
	public static void gameReLoad(){
		if(isWap()){
			mWebView.loadUrl("file:///android_asset/wap.html");
		}
		else{
			// Size is re-read on each reload, so the scale follows the current screen width.
			size = SysFunc.getScreenSize(context);
			int scale = size.getWidth() / 8;//设置缩放
			mWebView.setInitialScale(scale);
			mWebView.loadUrl("file:///android_asset/html5.html");
			// Posted rather than run at once, so the config call is queued after the page load
			// request.
			initClient();
		}
	}
	
	/**
	 * 呼出菜单
	 */
	public static void gameMenu(){
		// Does nothing in WAP mode.
		if(!isWap()){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:birdbiz.game.menu("+platform+")");
				}
			});
		}
	}
	
	/**
	 * 返回游戏
	 */
	public static void gameHome(){
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mWebView.loadUrl("javascript:birdbiz.user.detail({})");
			}
		});
	}
	
	/**
	 * 退出游戏
	 */
	public static void gameExit(){
		// Builds a dialog, so it must run on the UI thread; snsExit posts it there. Confirming
		// kills the whole process.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid()); 
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 是否wap
	 */
	public static boolean isWap(){
		// Requires init, since size is null before it. Width 480 gives true; 720 gives false.
		return size.getWidth()<600;
	}
	
	/**
	 * 等待显示
	 */
	public static void processShow() {
		mSpinner.show();
	}
	
	/**
	 * 等待隐藏
	 */
	public static void processHide() {
		mSpinner.dismiss();
	}

	
	
	/**
	 * 加载头像
	 */
	public static void loadImage(String imageUrl) {
		url = imageUrl;
		// The runnable reads the static url when it runs, not the value passed to this call.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	Log.v("js","javascript:birdbiz.user.head("+JSONObject.quote(url)+")");
            	mWebView.loadUrl("javascript:birdbiz.user.head("+JSONObject.quote(url)+")");
			}
		});
	}
	
	/**
	 * 检查版本
	 */
	private static void checkVersion() {
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mWebView.loadUrl("javascript:birdbiz.game.version("+platform+","+JSONObject.quote(version)+")");
			}
		});
	}
	
	private static void initClient(){
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mWebView.loadUrl("javascript:config.initClient("+platform+","+JSONObject.quote(channel)+","+JSONObject.quote(version)+","+JSONObject.quote(os)+")");
			}
		});
	}
	
	/**
	 * 首次运行时加载预定义数据
	 */
	private static void initData(){
		// The flag is stored before the data is pushed, so data.json is sent only on the first
		// run, even if the script fails. Its contents must be a valid JS expression.
		String first = SysFunc.storageGet(context,"mg_token","initdata");
		if(first==null){
			SysFunc.storageSet(context,"mg_token","initdata","true");
			mHandler.post(new Runnable() {
	            @Override
	            public void run() {
	            	String json = SysFunc.readAssetsFile(context, "data.json");
					mWebView.loadUrl("javascript:game.initdata("+json+")");
				}
			});
		}
	}
	
	
	public static void feedReward(){
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	// Tells the page that a share succeeded.
            	mWebView.loadUrl("javascript:birdbiz.feed.success()");
			}
		});
	}
	
	
}
