package com.mirorix.mgcenter;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirorix.util.HttpPoster;
import com.mirorix.util.SysFunc;

/**
 * 上传头像:选择图片,上传到文件服务器,结果交给MGCallback.UploadReturn
 */
public class MGUpload {
	public static final int REQUEST_CODE = 0x4d47;
	private static final String BOUNDARY = "----MGUploadBoundary";
	/** 图片字节按ISO-8859-1一一对应成字符,经HttpPoster原样发送 */
	private static final String BYTES = "ISO-8859-1";
	private static String uploadUrl;
	private static String app;
	private static String sso;

	/**
	 * 选择图片的对话框
	 */
	public static void showDialog(String url, String appName, String ssoValue) {
		uploadUrl = url;
		app = appName;
		sso = ssoValue;
		final Activity activity = MGCenter.instance.activity;
		new AlertDialog.Builder(activity).setTitle("上传头像").setMessage("请选择一张图片作为头像")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						activity.startActivityForResult(intent, REQUEST_CODE);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 选中的图片上传到文件服务器的upload.do(multipart/form-data: app, sso, file)
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		MGCenter center = MGCenter.instance;
		String url = null;
		try {
			byte[] picture = SysFunc.read(center.activity.getContentResolver().openInputStream(data.getData()));
			String body = field("app", app) + field("sso", sso) + "--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head\"\r\n"
					+ "Content-Type: image/*\r\n\r\n" + new String(picture, BYTES) + "\r\n--"
					+ BOUNDARY + "--\r\n";
			String ret = HttpPoster.post(uploadUrl + "/upload.do", body, "multipart/form-data; boundary=" + BOUNDARY,
					BYTES, true, 30000);
			url = new JSONObject(ret).getString("url");
		} catch (Exception e) {
		}
		center.callback.UploadReturn(url != null ? 0 : 1, url);
	}

	private static String field(String name, String value) throws Exception {
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ new String(value.getBytes("UTF-8"), BYTES) + "\r\n";
	}
}
