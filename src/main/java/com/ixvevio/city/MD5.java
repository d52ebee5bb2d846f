/*
 * Computes the hex MD5 of a string's UTF-8 bytes, uppercase from getMD5 and lowercase from lowMD5.
 */
package com.ixvevio.city;

import java.security.MessageDigest;

/**
 * MD5 摘要：lowMD5 是服务器验证串用的小写十六进制，getMD5 是缓存文件名用的大写十六进制。
 */
public class MD5 {

	//小写32位
	public static String lowMD5(String s) {
		return getMD5(s).toLowerCase();
	}

	//大写32位，作为缓存文件名
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps each byte unsigned, so each prints as exactly two hex digits.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
