package com.mirorix.mgcenter;

/**
 * MGCenter事件
 */
public interface MGCallback {
	public void LoginOk();
	public void LoginError();
	public void PayOk();
	public void PayError();
	public void UploadReturn(int code, String url);
}
