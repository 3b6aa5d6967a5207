/*
 * Receives the game page's account, navigation, payment, sharing, upload and notification events.
 * AppBird calls it from its ssdObj bridge, and calls snsPay also from intercepted WAP payment
 * links.
 */
package com.mirorix.app.bird;

/**
 * SNS事件
 */
public interface BirdCallback {	
	public void snsLogin();
	public void snsLogout();
	public void snsReg();
	public void snsExit();
	public void snsReload();
	public void snsHome();
	public void snsVersion();
	public void snsDownload(String url);
	public void snsPay(String orderId,double goodsPrice,long goodsQuantity);
	public void snsFeed(String words,String title,String content,String url,String img,String linkName,String link);
	public void snsUpload(String type,String appid,String sso);
	public void snsNotify(String tick,String content);
	public void snsPrefecture();
}
