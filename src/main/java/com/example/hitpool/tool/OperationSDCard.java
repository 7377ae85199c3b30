/*
 * Returns the external storage root directory as a string when its state is MEDIA_MOUNTED, and an
 * empty string in any other state.
 */
package com.example.hitpool.tool;

import android.os.Environment;

public class OperationSDCard {
    /**
     * 获取SD卡目录
     */
    public static String getSDPath() {
	boolean sdCardExist = Environment.getExternalStorageState().equals(
		android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	if (sdCardExist)
	    return Environment.getExternalStorageDirectory().toString(); // 获取根目录
		return "";
    }
}
