package com.example.hitpool.activity.playball;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.net.ConnPool;

/**
 * 扫描到球房wifi二维码后加入该网络；wifi连上后连接球房，和打球页在wifi已连时一样。
 */
public class ConnectWifiThread extends Thread {

	private String ssid, password, type;
	private LoginTableActivity activity;

	public ConnectWifiThread(String ssid, String password, String type, LoginTableActivity activity) {
		this.ssid = ssid;
		this.password = password;
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void run() {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type.equalsIgnoreCase("WEP")) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = wifiManager.addNetwork(config);
		if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
			Mapplication.mHandler.obtainMessage(10, "连接wifi失败，请重试").sendToTarget();
			return;
		}
		wifiManager.reconnect();
		// 等wifi连上（最多15秒）再连球房
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int i = 0; i < 30; i++) {
			NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
				if (!ConnPool.getInstance().TrsSktConnMaster.isOK()) {	// a live one reconnects by itself when the network changes
					ConnPool.getInstance().TrsSktConnMaster.openDirect("192.168.1.10", 9181);
				}
				activity.finish();
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
		Mapplication.mHandler.obtainMessage(10, "连接wifi失败，请重试").sendToTarget();
	}
}
