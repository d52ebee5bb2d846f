/*
 * Wraps HttpURLConnection GET and form POST requests, a signed open-API query built on the GET,
 * and a lookup from weather codes to drawable ids. Both request methods pass the URL through
 * encodeurl, wait up to the given seconds to connect and again to read, and decode the body in the
 * given charset through readtext. A non-200 status or any exception yields the same marker string
 * instead of a body, so callers compare against it rather than catch.
 */
package com.ixvevio.city;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 公共网络函数。失败时一律返回 "http_error_400"，调用者以它判断请求失败。
 */
public class pubfunc {

	//GET 读取网页内容，i_time 为超时秒数
	public static String getContent(String url, String charset, int i_time) {
		// Exceptions from URL parsing, connecting, timeouts or decoding all land in the catch and
		// return the marker.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encodeurl(url)).openConnection();
			// Seconds become milliseconds: i_time 6 gives 6000 ms, and 0 means the platform's
			// unlimited wait.
			conn.setConnectTimeout(i_time * 1000);
			conn.setReadTimeout(i_time * 1000);
			// Only 200 counts as success; any other status, 204 included, returns the marker
			// without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "http_error_400";
			}
			return readtext(conn.getInputStream(), charset);
		} catch (Exception e) {
			return "http_error_400";
		}
	}

	//POST 表单，字段值按 charset 转义，i_time 为超时秒数
	public static String sendPostRequest(String url, Map<String, String> params, String charset, int i_time) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes only between pairs, so {a=1, b=2} becomes a=1&b=2; an empty
				// map sends an empty body.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(e.getValue(), charset));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(encodeurl(url)).openConnection();
			conn.setConnectTimeout(i_time * 1000);
			conn.setReadTimeout(i_time * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written and closed before getResponseCode, which then waits for the
			// reply.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "http_error_400";
			}
			return readtext(conn.getInputStream(), charset);
		} catch (Exception e) {
			return "http_error_400";
		}
	}

	//点评开放接口：参数按名排序，签名为 SHA1(appkey+各参数名和值+secret) 的大写十六进制
	public static String requestApi(String url, String appKey, String secret, Map<String, String> params) {
		try {
			// TreeMap sorts keys so signature and query share one order: {b=2, a=1} signs appKey +
			// "a1b2" + secret.
			TreeMap<String, String> sorted = new TreeMap<String, String>(params);
			StringBuilder sign = new StringBuilder(appKey);
			StringBuilder query = new StringBuilder("appkey=" + appKey);
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				// The signature takes the raw value, while the query carries its UTF-8 escaped
				// form.
				sign.append(e.getKey()).append(e.getValue());
				query.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
			}
			sign.append(secret);
			StringBuilder hex = new StringBuilder();
			// SHA-1 yields 20 bytes, printed as 40 uppercase hex digits; b & 0xff stops negative
			// bytes from printing sign-extended.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(sign.toString().getBytes("utf-8"))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return getContent(url + "?" + query + "&sign=" + hex, "utf-8", 6);
		} catch (Exception e) {
			return "http_error_400";
		}
	}

	//天气代码对应的图标：d00..d31 白天，n00..n31 夜间（可带路径和扩展名，如 d01.gif），其它为 0
	public static int ReadWeatherPng(String c_code) {
		// Keeps the text after the last slash; with no slash lastIndexOf is -1 and the whole code
		// stays, e.g. "img/d01.gif" becomes "d01.gif", then "d01".
		String name = c_code.substring(c_code.lastIndexOf('/') + 1);
		if (name.indexOf('.') > 0) {
			name = name.substring(0, name.indexOf('.'));
		}
		// The pattern admits second digits up to 39; a code with no w_ drawable of that name ends
		// in the catch and returns 0.
		if (!name.matches("[dn][0-3][0-9]")) {
			return 0;
		}
		try {
			return R.drawable.class.getField("w_" + name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	//手机的网络库会转义网址中的中文和空格，这里照做；| 也转义（如地图标注 markers=icon:S|纬度,经度）
	static String encodeurl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Stepping by code point keeps a character stored as two chars together, so it becomes one
		// four-byte UTF-8 escape.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			// Existing % escapes, ? and & pass through unchanged; only non-ASCII, space and | are
			// escaped, e.g. a space becomes %20.
			if (c > 0x7f || c == ' ' || c == '|') {
				for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	static String readtext(InputStream in, String charset) throws Exception {
		return new String(SyncImageLoader.readInputStream_imgload(in), charset);
	}
}
