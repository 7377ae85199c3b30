package com.example.hitpool.tool;

import java.security.MessageDigest;

/** MD5 hex digest of a string (image cache file names). */
public class MD5 {
	public static String getMD5(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(str.hashCode());
		}
	}
}
