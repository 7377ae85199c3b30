package com.example.hitpool.activity.fragment.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.example.hitpool.common.Mapplication;

/**
 * 收到定位结果后写入 Mapplication 的城市和经纬度，DoLocation 的定时任务据此判断定位完成。
 */
public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		Mapplication.latitude = String.valueOf(location.getLatitude());
		Mapplication.longitude = String.valueOf(location.getLongitude());
		if (location.getCity() != null) {
			Mapplication.cityName = location.getCity();
		}
	}
}
