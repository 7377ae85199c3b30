/*
 * Resolves the device position into the global Mapplication latitude, longitude and cityName
 * strings and falls back when no fix arrives. location creates and configures a new client and
 * starts a first run. notFirstLocation reuses that client and starts a repeat run. Each run starts
 * a one-second timer that polls the global fields for up to ten ticks, then stores the result in
 * preferences and sends message 1 to the caller's handler. The calling thread spins on the shared
 * volatile flag until the timer task sets it, so only one run can be under way at a time.
 */
package com.example.hitpool.activity.fragment.util;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.example.hitpool.activity.fragment.listener.MyLocationListener;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DoLocation {

	/**
	 * Shared by both kinds of run. After each cancel it is set to null, because a cancelled Timer
	 * cannot schedule again.
	 */
	private static Timer timer;
	/**
	 * Created only in doFirstLocation, so doLocation relies on a first run having happened before
	 * it.
	 */
	private static SharePreferenceUtil util;
	/**
	 * Counts one-second ticks within a run and is reset to 0 when each run starts.
	 */
	private static int ticker = 0;
	// 定时器线程写入，调用线程忙等读取
	private static volatile boolean flag;

	/**
	 * Blocks the caller until the timer task sets flag, then returns null. The return value
	 * carries nothing, and results are read from the Mapplication fields.
	 */
	public static String location(Handler handler) {
		BDLocationListener myListener = new MyLocationListener();
		Mapplication.mLocationClient = new LocationClient(
				Mapplication.getContext());
		Mapplication.mLocationClient.setAK("YOUR_BAIDU_AK"); // 设置密钥
		Mapplication.mLocationClient.registerLocationListener(myListener);
		setOption();
		doFirstLocation(handler);
		// Empty spin loop. Because flag is volatile, the timer thread's write becomes visible here
		// and ends the loop.
		while (!flag)
		{

		}
		return null;
	}

	/**
	 * Reuses Mapplication.mLocationClient, so location must have created it first.
	 */
	public static String notFirstLocation(Handler handler) {
		setOption();
		doLocation(handler);
		while (!flag)
		{

		}
		return null;
	}

	// 设置相关参数
	public static void setOption() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// The request interval matches the timer's 1000 ms polling period.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

		Mapplication.mLocationClient.setLocOption(option);
	}

	public static void doFirstLocation(final Handler handler) {
		// Both are reset before the client starts, so a true flag left from an earlier run cannot
		// end the caller's wait early.
		ticker = 0;
		flag = false;
		Mapplication.mLocationClient.start();

		if (Mapplication.mLocationClient != null
				&& Mapplication.mLocationClient.isStarted())
			Mapplication.mLocationClient.requestLocation();
		else
			Log.d("LocSDK3", "locClient is null or not started");

		System.out.println("start location");
		// Builds a new timer when the previous run has cancelled and cleared the old one.
		if (timer == null) {
			timer = new Timer();
		}
		if(util == null) {
			util = new SharePreferenceUtil(Mapplication.getContext(), ReadProperties.getVelue(Mapplication.getContext(), "SAVE_USER"));
		}
		// No delay and a 1000 ms period, so the first tick runs at once. If the three fields are
		// filled by the 4th tick, the run succeeds there. If they are still empty by the 10th
		// tick, about 9 s in, the run takes the fallback path.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				ticker++;
				// The ticker < 10 test means that on the 10th tick the fallback is used even if
				// the fields have just been filled.
				if (ticker < 10 && !TextUtils.isEmpty(Mapplication.latitude)
						&& !TextUtils.isEmpty(Mapplication.longitude)
						&& !TextUtils.isEmpty(Mapplication.cityName)) {
					flag = true;
					timer.cancel();
					timer = null;

					util.setLati(Mapplication.latitude);
					util.setLongti(Mapplication.longitude);
					util.setCity(Mapplication.cityName);

					System.out.println("first location succeed");
					Intent intent1=new Intent("com.example.myxingmeng.first_location");
					intent1.putExtra("city", Mapplication.cityName);
					Mapplication.getContext().sendBroadcast(intent1);

					handler.obtainMessage(1).sendToTarget();// 通知完成定位

				} else if (ticker >= 10) {

					System.out.println("first location failed");
					// First fallback uses the coordinates and city saved in preferences by an
					// earlier run, but only if all three are non-empty.
					String sLati = util.getLati();
					String sLongti = util.getLongti();
					String sCityName = util.getCity();
					if (!TextUtils.isEmpty(sLati)
							&& !TextUtils.isEmpty(sLongti)
							&& !TextUtils.isEmpty(sCityName)) {
						Mapplication.latitude = sLati;
						Mapplication.longitude = sLongti;
						Mapplication.cityName = sCityName;
						flag = true;
						timer.cancel();
						timer = null;
					} else if(!TextUtils.isEmpty(Mapplication.realUserName)) {
						// Second fallback applies only when realUserName is non-empty. It looks up
						// the user's stored profile and uses its city number.
						BaseDataBean tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, Mapplication.getContext(), Mapplication.username);

						if (!TextUtils.isEmpty(tempInfo.getCityNo())) {

							String sProvinceName = CommonFun.GetProvinceNameByNo(tempInfo
									.getCityNo());
							if (!sProvinceName.equals("")) {

								// A province name whose last character is "市" is used as the city
								// itself. Otherwise the city name is looked up from the same
								// number. A non-empty province name is needed, or substring would
								// throw.
								String lastWord = sProvinceName
										.substring(sProvinceName.length() - 1);
								if (lastWord.equals("市")) {
									Mapplication.cityName = sProvinceName;
								} else {
									Mapplication.cityName = CommonFun
											.GetCityNameByNo(tempInfo
													.getCityNo());
								}

							} else {
								Mapplication.cityName = CommonFun
										.GetCityNameByNo(tempInfo.getCityNo());
								if(Mapplication.cityName.equals("")){
									Mapplication.cityName = "九江市";
								}
							}
							// Geocodes the chosen city name. If no point is found, the fixed
							// default coordinates are used instead.
							GeoPoint point = getGeoPointBystr(Mapplication.cityName);
							if (point != null) {
								// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees.
								// For example, 30500000 becomes "30.5".
								Mapplication.latitude = Double.toString(point
										.getLatitudeE6() / 1E6);
								Mapplication.longitude = Double.toString(point
										.getLongitudeE6() / 1E6);
							} else {
								Mapplication.latitude = "29.7196400000";
								Mapplication.longitude = "115.9998480000";
							}
							flag = true;
							timer.cancel();
							timer = null;

						} else {
							Mapplication.cityName = "九江市";
							Mapplication.latitude = "29.7196400000";
							Mapplication.longitude = "115.9998480000";
							flag = true;
							timer.cancel();
							timer = null;
						}
					} else {
						Mapplication.cityName = "九江市";
						Mapplication.latitude = "29.7196400000";
						Mapplication.longitude = "115.9998480000";
						flag = true;
						timer.cancel();
						timer = null;
					}

					// Every fallback branch reaches here, so the chosen values are saved and
					// become the preference fallback for the next first run.
					util.setLati(Mapplication.latitude);
					util.setLongti(Mapplication.longitude);
					util.setCity(Mapplication.cityName);

					Intent intent1=new Intent("com.example.myxingmeng.first_location");
					intent1.putExtra("city", Mapplication.cityName);
					Mapplication.getContext().sendBroadcast(intent1);
					// Only the timeout path also sends hot_start_load. The success path above
					// sends just first_location.
					Intent intent=new Intent("com.example.myxingmeng.hot_start_load");
					Mapplication.getContext().sendBroadcast(intent);
					handler.obtainMessage(1).sendToTarget();// 通知完成定位
				}
			}
		}, 0, 1000);
	}

	public static void doLocation(final Handler handler) {
		// Takes a snapshot of the previous values and then clears the globals. The poll therefore
		// waits for a fresh fix instead of succeeding at once on the old one, and the snapshot
		// serves as the first fallback.
		final String sTempLati = Mapplication.latitude;
		final String sTempLoti = Mapplication.longitude;
		final String sCityName = Mapplication.cityName;

		Mapplication.latitude = "";
		Mapplication.longitude = "";
		Mapplication.cityName = "";

		ticker = 0;
		flag = false;

		// Stopping and then starting restarts the existing client for a new request.
		Mapplication.mLocationClient.stop();
		Mapplication.mLocationClient.start();

		if (Mapplication.mLocationClient != null
				&& Mapplication.mLocationClient.isStarted())
			Mapplication.mLocationClient.requestLocation();
		else
			Log.d("LocSDK3", "locClient is null or not started");

		System.out.println("start location");
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				ticker++;
				if (ticker < 10 && !TextUtils.isEmpty(Mapplication.latitude)
						&& !TextUtils.isEmpty(Mapplication.longitude)
						&& !TextUtils.isEmpty(Mapplication.cityName)) {
					flag = true;
					timer.cancel();
					timer = null;

					util.setLati(Mapplication.latitude);
					util.setLongti(Mapplication.longitude);
					util.setCity(Mapplication.cityName);

					System.out.println("not first location succeed");

					// A repeat run that succeeds only notifies the handler and sends no broadcast.
					handler.obtainMessage(1).sendToTarget();

				} else if (ticker >= 10) {

					System.out.println("not first location failed");

					// On timeout, the values from before the clear come back first, as long as all
					// three were non-empty.
					if (!TextUtils.isEmpty(sTempLati)
							&& !TextUtils.isEmpty(sTempLoti)
							&& !TextUtils.isEmpty(sCityName)) {
						System.out.println("not first failed city" + sCityName);
						Mapplication.latitude = sTempLati;
						Mapplication.longitude = sTempLoti;
						Mapplication.cityName = sCityName;
						flag = true;
						timer.cancel();
						timer = null;
					} else  if(!TextUtils.isEmpty(Mapplication.realUserName)){
						BaseDataBean tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, Mapplication.getContext(), Mapplication.username);

						if (!TextUtils.isEmpty(tempInfo.getCityNo())) {

							String sProvinceName = CommonFun.GetProvinceNameByNo(tempInfo
									.getCityNo());
							if (!sProvinceName.equals("")) {

								String lastWord = sProvinceName
										.substring(sProvinceName.length() - 1);
								if (lastWord.equals("市")) {
									Mapplication.cityName = sProvinceName;
								} else {
									Mapplication.cityName = CommonFun
											.GetCityNameByNo(tempInfo
													.getCityNo());
								}

							} else {
								Mapplication.cityName = CommonFun
										.GetCityNameByNo(tempInfo.getCityNo());
								if(Mapplication.cityName.equals("")){
									Mapplication.cityName = "九江市";
								}
							}
							GeoPoint point = getGeoPointBystr(Mapplication.cityName);
							if (point != null) {
								Mapplication.latitude = Double.toString(point
										.getLatitudeE6() / 1E6);
								Mapplication.longitude = Double.toString(point
										.getLongitudeE6() / 1E6);
							} else {
								Mapplication.latitude = "29.7196400000";
								Mapplication.longitude = "115.9998480000";
							}
							flag = true;
							timer.cancel();
							timer = null;

						} else {
							Mapplication.cityName = "九江市";
							Mapplication.latitude = "29.7196400000";
							Mapplication.longitude = "115.9998480000";
							flag = true;
							timer.cancel();
							timer = null;
						}
					}else {
						Mapplication.cityName = "九江市";
						Mapplication.latitude = "29.7196400000";
						Mapplication.longitude = "115.9998480000";
						flag = true;
						timer.cancel();
						timer = null;

					}

					util.setLati(Mapplication.latitude);
					util.setLongti(Mapplication.longitude);
					util.setCity(Mapplication.cityName);

					// As with the first run, the timeout path sends both broadcasts before it
					// notifies the handler.
					Intent intent1=new Intent("com.example.myxingmeng.first_location");
					intent1.putExtra("city", Mapplication.cityName);
					Mapplication.getContext().sendBroadcast(intent1);
					Intent intent=new Intent("com.example.myxingmeng.hot_start_load");
					Mapplication.getContext().sendBroadcast(intent);
					handler.obtainMessage(1).sendToTarget();// 通知完成定位
				}
			}
		}, 0, 1000);
	}

	/**
	 * Geocodes the name to its first match and returns it in microdegrees. It returns null for a
	 * null name, for no match, or when the lookup throws IOException.
	 */
	public static GeoPoint getGeoPointBystr(String name1) {
		GeoPoint gpGeoPoint = null;
		if (name1 != null) {
			Geocoder geocoder = new Geocoder(Mapplication.getContext(),
					Locale.CHINA);
			List<Address> addressList = null;
			try {

				addressList = geocoder.getFromLocationName(name1, 1);
				if (!addressList.isEmpty()) {
					Address address_temp = addressList.get(0);
					double Latitude = address_temp.getLatitude() * 1E06;
					double Longitude = address_temp.getLongitude() * 1E06;
					System.out.println("长居地址经度：" + Latitude);
					System.out.println("长居地址纬度：" + Longitude);
					// The int casts cut off any fraction of a microdegree, rounding toward zero.
					gpGeoPoint = new GeoPoint((int) Latitude, (int) Longitude);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return gpGeoPoint;
	}

}
