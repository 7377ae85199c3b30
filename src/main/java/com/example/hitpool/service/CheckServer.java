package com.example.hitpool.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.ShowToast;

/**
 * Downloads the new APK (extras "down_url", "app_name") into the FRIEND_IMG folder with a
 * progress notification, then asks the system to install it.
 */
public class CheckServer extends Service {
	private static final int NOTIFY_ID = 0x7f0f;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("down_url");
		final String name = intent.getStringExtra("app_name");
		new Thread() {
			@Override
			public void run() {
				final File apk = download(url, name);
				Mapplication.mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							install(apk);
						} else {
							ShowToast.showToast(getString(R.string.download_failed), CheckServer.this);
						}
						stopSelf(startId);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String url, String name) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.downloading)).setContentText(name)
				.setOngoing(true);
		try {
			File dir = new File(Mapplication.SDPATH + ReadProperties.getVelue(this, "FRIEND_IMG"));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			long count = conn.getContentLength();
			InputStream in = null;
			FileOutputStream out = null;
			boolean done = false;
			try {
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long read = 0;
				int n, last = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					read += n;
					int percent = count > 0 ? (int) (read * 100 / count) : 0;
					if (percent != last) {
						last = percent;
						nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).getNotification());
					}
				}
				out.close();
				out = null;
				done = true;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				if (!done) {
					file.delete();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			nm.cancel(NOTIFY_ID);
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
