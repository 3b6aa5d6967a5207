package com.mirorix.mgcenter;

import android.app.Activity;

/**
 * 平台中心:保存回调和宿主activity,供MGUpload使用;本渠道版本不用应用id、key、地址、渠道和横屏参数
 */
public class MGCenter {
	static MGCenter instance;
	final MGCallback callback;
	final Activity activity;

	private MGCenter(MGCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * 保持唯一的MGCenter
	 */
	public static MGCenter getInstance(String appId, String appKey, String url,
			MGCallback callback, Activity activity, String channel, boolean landscape) {
		instance = new MGCenter(callback, activity);
		return instance;
	}
}
