package com.ixvevio.city;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公共网络函数。失败时一律返回 "http_error_400"，调用者以它判断请求失败。
 */
public class pubfunc {

	//GET 读取网页内容，i_time 为超时秒数
	public static String getContent(String url, String charset, int i_time) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encodeurl(url)).openConnection();
			conn.setConnectTimeout(i_time * 1000);
			conn.setReadTimeout(i_time * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "http_error_400";
			}
			return readtext(conn.getInputStream(), charset);
		} catch (Exception e) {
			return "http_error_400";
		}
	}

	//手机的网络库会转义网址中的中文和空格，这里照做
	static String encodeurl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > 0x7f || c == ' ') {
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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(charset);
	}
}
