package com.mirorix.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求,在调用线程上执行;返回应答内容,失败时为null
 */
public class HttpPoster {

	/**
	 * GET请求(UTF-8)
	 */
	public static String get(String url) {
		return request(url, null, null, "UTF-8", true, 10000);
	}

	/**
	 * POST请求
	 * @param contentType 请求的Content-Type
	 * @param charset 请求和应答的编码
	 * @param followRedirects 是否跟随重定向
	 * @param timeout 连接和读取超时(毫秒)
	 */
	public static String post(String url, String data, String contentType, String charset,
			boolean followRedirects, int timeout) {
		return request(url, data, contentType, charset, followRedirects, timeout);
	}

	private static String request(String url, String data, String contentType, String charset,
			boolean followRedirects, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(charset));
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return new String(SysFunc.read(conn.getInputStream()), charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
