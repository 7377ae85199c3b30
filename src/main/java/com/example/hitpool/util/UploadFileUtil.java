package com.example.hitpool.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.example.hitpool.common.CommonFun;

/**
 * Uploads images (Base64, several joined by "@") with their texts to the app server's upload
 * service: a POST of a JSON object; the reply body is handed back as it comes.
 */
public class UploadFileUtil {
	private static final String URL = "http://203.0.113.10:2080/UploadFileService.svc/";

	public static String getBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String getBytesFromFile(String path) {
		try {
			InputStream in = new FileInputStream(new File(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Publishes a dynamic with its images; the callback runs on the main thread. */
	public static void UploadFileByWCF(Context context, final String user, final String pwd,
			final String content, final String imgs, final MyHttpUtil.HttpCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String r = post("UploadTalk", new JSONObject().put("user", user)
							.put("pwd", pwd).put("content", content).put("imgs", imgs));
					main.post(new Runnable() {
						public void run() {
							callback.success(r);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callback.error(e.toString());
						}
					});
				}
			}
		}.start();
	}

	/** Sends a suggestion; the handler gets message 0 with the reply ("false" on failure). */
	public static void UploadSUGGESTIONByWCF(final String user, final String pwd, final String phone,
			final String content, final String imgs, final Handler handler) {
		send(handler, "UploadSuggestion", new String[] { "user", user, "pwd", pwd, "phone", phone,
				"content", content, "imgs", imgs });
	}

	/** Sets the head image; the handler gets message 0 with the reply (the new image URL, or "false"). */
	public static void UploadHeadImgByWCF(final String user, final String pwd, final String img,
			final Handler handler) {
		send(handler, "UploadHeadImg", new String[] { "user", user, "pwd", pwd, "img", img });
	}

	private static void send(final Handler handler, final String method, final String[] kv) {
		new Thread() {
			@Override
			public void run() {
				String r;
				try {
					JSONObject o = new JSONObject();
					for (int i = 0; i < kv.length; i += 2) {
						o.put(kv[i], kv[i + 1]);
					}
					r = post(method, o);
				} catch (Exception e) {
					e.printStackTrace();
					r = "false";
				}
				handler.obtainMessage(0, r).sendToTarget();
			}
		}.start();
	}

	private static String post(String method, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(CommonFun.toSetHost(URL + method)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			String msg = "HTTP " + conn.getResponseCode();
			conn.disconnect();
			throw new Exception(msg);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return b.toString("UTF-8");
	}
}
