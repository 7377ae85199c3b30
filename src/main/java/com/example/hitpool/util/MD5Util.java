package com.example.hitpool.util;

public class MD5Util {

	private static MD5Check md5Check;
	
	/**
	 * Lazily creates one shared MD5Check and returns it on every call.
	 */
	public static MD5Check getInstance(){
		if (md5Check==null) {
			md5Check=new MD5Check();
		}
		return md5Check;
	}
}
