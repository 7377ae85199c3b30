/*
 * Builds xUtils BitmapUtils image loaders that share one setup: a placeholder image while loading
 * and on failure, RGB_565 decoding, and memory and disk caching, with a new loader made on each
 * call.
 */
package com.example.hitpool.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.hitpool.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private BitmapHelp() {

	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher1);//配置默认显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher1);//配置加载失败显示的图片
		// RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of
		// loaded images will not be kept.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片样式
		bitmapUtils.configMemoryCacheEnabled(true);//启用内存缓存
		bitmapUtils.configDiskCacheEnabled(true);//启动硬盘缓存
		return bitmapUtils;
	}

}
