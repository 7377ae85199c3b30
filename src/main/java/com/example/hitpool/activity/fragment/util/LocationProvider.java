package com.example.hitpool.activity.fragment.util;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.example.hitpool.activity.fragment.listener.MyLocationListener;
import com.example.hitpool.common.Mapplication;

/**
 * 页面发起定位的入口；定位逻辑在 DoLocation，结果写入 Mapplication 的城市和经纬度。
 */
public class LocationProvider {

	// DoLocation 定位完成时发 what 1，页面通过 Mapplication 的字段和广播取结果
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static boolean firstDone;

	public static void startLocation() {
		if (Mapplication.mLocationClient == null) {
			Mapplication.mLocationClient = new LocationClient(Mapplication.getContext());
			Mapplication.mLocationClient.setAK("YOUR_BAIDU_AK"); // 设置密钥
			Mapplication.mLocationClient.registerLocationListener(new MyLocationListener());
		}
		DoLocation.setOption();
	}

	/** 进程里只做一次首次定位；之后的页面用 doLocation 重新定位。 */
	public static void doFirstLocation() {
		if (!firstDone) {
			firstDone = true;
			DoLocation.doFirstLocation(handler);
		}
	}

	public static void doLocation() {
		startLocation();
		DoLocation.doLocation(handler);
	}
}
