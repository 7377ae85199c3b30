/*
 * Shows a dialog about an available update, built from CheckUpdateBean. The dialog title is the
 * last path segment of the download URL. When useable is nonzero, the body lists the detail lines;
 * when it is 0, the body is one forced-update notice. Confirm starts CheckServer with the file
 * name and URL. Cancel exits the app when useable is 0, and otherwise only closes the dialog.
 * doUpdate and StartDownload form a second path: they download the same URL into a folder under
 * SDPATH, show progress, and hand the finished file to installApk.
 */
package com.example.hitpool.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.service.CheckServer;
import com.example.hitpool.tool.weight.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainDoUpdate {

	private Context context;

	private CheckUpdateBean checkUpdateBean;

	private MyDialog myDialog;

	/**
	 * A nonzero value lists every detail line, and cancel only closes the dialog.
	 */
	private int useable = 0;// 当前版本是否仍可使用 0为不可使用
	String app_name = "";
	String url = "";

	public MainDoUpdate(Context context, CheckUpdateBean checkUpdateBean, int useable) {
		this.context = context;
		this.checkUpdateBean = checkUpdateBean;
		this.useable = useable;
	}

	public void ShowWindow() {
		if (checkUpdateBean != null) {
			LinearLayout lin = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lin.setLayoutParams(lp);
			lin.setOrientation(LinearLayout.VERTICAL);
			lin.setPadding(10, 10, 10, 10);
			url = checkUpdateBean.getDownloadIP();
			System.out.println("url---" + url);
			// Takes everything after the last "/", so "dl/app.apk" gives "app.apk". A URL with no
			// "/" gives lastIndexOf -1, so the whole string is used.
			app_name = url.substring(url.lastIndexOf("/") + 1, url.length());

			TextView tView = new TextView(context);
			LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tView.setLayoutParams(tp);
			tView.setTextColor(Color.BLUE);
			tView.setGravity(Gravity.CENTER_HORIZONTAL);
			tView.setTextSize(18);
			tView.setText(app_name);

			String details = checkUpdateBean.getDetails();

			String[] string = {};
			// For example, "fix A@fix B" becomes two lines shown as "1、fix A" and "2、fix B", while
			// a text with no "@" is shown unnumbered. A null or empty text leaves an empty array,
			// so no lines appear unless useable is 0.
			if (details != null && !details.equals("")) {
				if (details.contains("@")) {
					string = details.split("@");
				} else {
					string = new String[] { details };
				}
			}
			// When useable is 0, the loop runs once and never reads string, so even empty details
			// give one notice line.
			for (int i = 0, length = useable == 0 ? 1 : string.length; i < length; i++) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(15);
				if (useable == 0) {
					textView.setText("当前版本已无法使用，点击确定进行更新，取消将退出程序！");
				} else {
					if (length > 1) {
						textView.setText((i + 1) + "、" + string[i]);
					} else {
						textView.setText(string[i]);
					}
				}
				lin.addView(textView);
			}

			OnClickListener onSure;
			OnClickListener onCancle;
			String sure;
			String cancle;

			if (useable == 0) {
				sure = "确定";
				cancle = "取消";
			} else {
				sure = context.getString(R.string.do_update);
				cancle = context.getString(R.string.do_not_update);
			}

			// 确定意图
			onSure = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the dialog before starting the service. The extras "app_name" and
					// "down_url" are the keys CheckServer must read.
					myDialog.dismiss();
					Mapplication.bDoChooseUpdate = true;
					Intent updateIntent = new Intent(context, CheckServer.class);
					updateIntent.putExtra("app_name", app_name);
					updateIntent.putExtra("down_url", url);
					context.startService(updateIntent);

				}
			};

			onCancle = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons set bDoChooseUpdate, so either choice marks the prompt as
					// answered.
					Mapplication.bDoChooseUpdate = true;

					if (useable == 0) {
						Mapplication.getInstance().exit();
					} else {
						myDialog.dismiss();
					}

				}
			};

			myDialog = new MyDialog(context, R.style.customDialog, context.getString(R.string.check_update), lin, sure,
					onSure, cancle, onCancle);
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.setCancelable(false);
			// Consuming BACK, together with setCancelable(false) and no outside-touch cancel,
			// means only the two buttons can close the dialog.
			myDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;
					default:
						break;
					}
					return false;
				}
			});
			myDialog.show();
		}
	}

	/**
	 * Created in doUpdate before the task starts; onProgressUpdate and onPostExecute both use it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written by doInBackground and read by installApk, so both resolve the same file path.
	 */
	String name = "";

	class StartDownload extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... string) {

			File file = new File(Mapplication.SDPATH + ReadProperties.getVelue(context, "FRIEND_IMG"));
			if (!file.exists()) {
				file.mkdirs();
			}
			HttpURLConnection urlConn = null;
			int resCode = 0;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(string[0]);
				name = string[0].substring(string[0].lastIndexOf("/") + 1, string[0].length());
				// A 206 response disconnects, waits 2 seconds and reconnects, with no retry limit.
				// Any other non-200 code ends the task with an error message, and only 403 gets
				// its own text.
				do {
					if (urlConn != null)
						urlConn.disconnect();
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setConnectTimeout(6000);
					urlConn.setRequestMethod("GET");
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);
					urlConn.setRequestProperty("Connection", "Keep-Alive");
					urlConn.setRequestProperty("Charset", "UTF-8");
					urlConn.connect();
					resCode = urlConn.getResponseCode();
					System.out.println("resCode:" + resCode);
					if (resCode != HttpURLConnection.HTTP_OK) {
						if (urlConn != null)
							urlConn.disconnect();
						if (resCode == HttpURLConnection.HTTP_PARTIAL) {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								// Being interrupted during the wait also just retries.
								continue;
							}
							continue;
						}
						if (resCode == 403) {
							return "下载失败：【服务器目前禁止访问。】";
						} else if (resCode == 204) {
							return "下载失败：";
						} else {
							return "下载失败：";
						}
					}
				} while (resCode != HttpURLConnection.HTTP_OK);
				// getContentLength gives -1 when the server sends no length, so the percentage
				// below is then not meaningful.
				long count = urlConn.getContentLength(); // 获取文件大小
				input = urlConn.getInputStream();
				if (input != null) {
					File fileUpdate = new File(Mapplication.SDPATH
							+ ReadProperties.getVelue(context, "FRIEND_IMG") + "/" + name);
					// Any earlier copy is removed so the new file is written from the start.
					if (fileUpdate.exists())
						fileUpdate.delete();
					fileUpdate.createNewFile();
					byte buffer[] = new byte[1024];// 缓冲大小
					output = new FileOutputStream(fileUpdate);
					long readsize = 0;
					while (true) {
						int ch = input.read(buffer);
						if (ch == -1)
							break;
						output.write(buffer, 0, ch);
						readsize += ch;
						// Computed in float before the cast: 512 of 2048 bytes gives
						// (512/2048)*100 = 25.
						int process = (int) ((float) readsize / count * 100);
						publishProgress(process);

					}
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "下载失败：";
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String string) {
			// A non-null result is an error text to show. null means success, which dismisses the
			// dialog and opens the installer.
			if (string != null) {
				ShowToast.showToast(string, context);
				progressDialog.dismiss();
			} else {
				ShowToast.showToast("下载完成", context);
				progressDialog.dismiss();
				installApk();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

	}

	private void doUpdate() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(context.getString(R.string.downloading));
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		StartDownload download = new StartDownload();
		download.execute(checkUpdateBean.getDownloadIP());
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + Mapplication.SDPATH + ReadProperties.getVelue(context, "FRIEND_IMG") + "/" + name),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
