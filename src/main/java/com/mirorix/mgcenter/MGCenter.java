package com.mirorix.mgcenter;

import android.app.Activity;

/**
 * 平台中心:保存应用、游戏地址、回调和宿主activity,供MGUpload使用
 */
public class MGCenter {
	static MGCenter instance;
	final String appId;
	final String appKey;
	final String url;
	final MGCallback callback;
	final Activity activity;
	final String channel;
	final boolean landscape;

	private MGCenter(String appId, String appKey, String url, MGCallback callback,
			Activity activity, String channel, boolean landscape) {
		this.appId = appId;
		this.appKey = appKey;
		this.url = url;
		this.callback = callback;
		this.activity = activity;
		this.channel = channel;
		this.landscape = landscape;
	}

	/**
	 * 保持唯一的MGCenter
	 */
	public static MGCenter getInstance(String appId, String appKey, String url,
			MGCallback callback, Activity activity, String channel, boolean landscape) {
		instance = new MGCenter(appId, appKey, url, callback, activity, channel, landscape);
		return instance;
	}
}
