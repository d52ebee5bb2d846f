/*
 * Sends a GET to url, then '?', then query, with the whole address passed through
 * pubfunc.encodeurl, and returns the body as UTF-8 text.
 */
package com.ixvevio.city;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，网址与参数分开传入；返回网页内容，失败时抛出异常（调用者都在 try 中）。
 */
public class BBHttpClient {

	public String HttpClient_httpGet(String url, String query) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(pubfunc.encodeurl(url + "?" + query)).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		// A status other than 200 throws with the message 'http_error_' plus the code, e.g.
		// http_error_404; connect and read timeouts are six seconds each.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("http_error_" + conn.getResponseCode());
		}
		return pubfunc.readtext(conn.getInputStream(), "utf-8");
	}
}
