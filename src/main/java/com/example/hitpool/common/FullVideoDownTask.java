/*
 * Downloads one offline video set over HTTP into a .ts file under the SD card path, resuming from
 * a saved byte offset when one exists. Callers must call setOffLineSetBean before execute, because
 * doInBackground reads the bean; they may also set the notification, the type and a listener, and
 * then run the task with a JSON string whose DownloadIP field holds the URL. doInBackground
 * retries the request until the server answers 206, then writes the bytes and keeps range,
 * fileSize and percent in step on the shared bean. onPostExecute or onCancelled then persists the
 * bean through Mapplication.WriteDb, updates the notification and tells the listener, and a
 * completed download also sends broadcast intents.
 */
package com.example.hitpool.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FullVideoDownTask extends AsyncTask<String, Integer, String> {

	private NotificationManager notificationManager = (NotificationManager) Mapplication
			.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	
	/**
	 * Used both to build the time segment of the file name and to format notification titles.
	 * Slashes in the bean's time are turned into dashes before parsing so the value matches this
	 * pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");	

	private Notification notification;
	private int notifyId;
	private RemoteViews contentView;

	private TaskExecuteListener taskExecListener;

	public void setNotification(Notification notification, int notifyId,
			RemoteViews contentView) {
		this.notification = notification;
		this.notifyId = notifyId;
		this.contentView = contentView;
	}

	private ProgressBar progressBar;

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private OffLineSetBean offLineSetBean;
	/**
	 * Copies the saved offset, size and percent out of the bean, so a task built for a
	 * half-finished set resumes from where the last run stopped instead of from byte zero.
	 */
	public void setOffLineSetBean(OffLineSetBean offLineSetBean2) {
		this.offLineSetBean = offLineSetBean2;
		range = offLineSetBean.getRange();
		fileSize = offLineSetBean.getFileSize();
		progress = (int) offLineSetBean.getPercent();
	}
	
	/**
	 * onProgressUpdate acts only for 1 and 3, so with 2 progress updates touch neither the
	 * notification nor the listener. onPostExecute and onCancelled likewise update the
	 * notification only for 1 and 3.
	 */
	private int type; //1：后台通知更新进度  ， 2：前台  ， 3：两者都更新    

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	URL url = null;
	/**
	 * range is the number of bytes already in the file, fileSize the total expected bytes, and
	 * progress a whole percent; each is mirrored into the bean as it changes.
	 */
	public long fileSize;
	public long range;
	public int progress;

	HttpURLConnection urlConn = null;

	InputStream inputStream = null;
	OutputStream output = null;
	RandomAccessFile oSavedFile = null;
	

	@Override
	protected synchronized String doInBackground(String... args) {
		// If the JSON cannot be parsed, DownloadIP stays null and the URL constructor below
		// throws; the outer catch then ends the task with null.
		String DownloadIP = null;
		try {
			JSONObject js = new JSONObject(args[0]);
			DownloadIP = js.getString("DownloadIP");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// replaceAll swaps each slash for the platform separator before the directory is created.
		File path = new File(Mapplication.SDPATH + "land/fullvideo/".replaceAll("/", File.separator));
		if (!path.exists()) {
			path.mkdirs();
		}
		// Stays empty if the bean's time does not parse, which leaves an empty segment in the file
		// name.
		String time = "";
		try {
			Date d = sdf.parse(offLineSetBean.getTime().replace("/", "-"));
			time = sdf.format(d);
			// For example "hh:mm" becomes "hh mm" inside the file name.
			time = time.replace(":", " ");
		} catch (Exception e1) {
		}
		// The name is built only from bean fields, so a resumed run reopens the same file only
		// while those fields are unchanged.
		String filePath = Mapplication.SDPATH + "land/fullvideo/"
				.replaceAll("/", File.separator) + offLineSetBean.getRoomId()
				+ "_" + offLineSetBean.getGameNo() + "_" + offLineSetBean.getRoomName()
				+ "_" +time + "_" + offLineSetBean.getTableNo()+"号桌"+"_" +"第" +offLineSetBean.getSetNo()+"盘" + ".ts";

		File file = new File(filePath);
		try {
			url = new URL(DownloadIP);
			System.out.println("status 的下载url" + DownloadIP);
			LogUtil.getLogUtil().writeLine("status 的下载url" + DownloadIP);
			int resCode = 0;
			// retry until the server answers with partial content
			while (resCode != 206) {
				// Cancellation is checked before every attempt, so the retry loop can be stopped
				// with the result "-1".
				if (isCancelled()) {
					LogUtil.getLogUtil().writeLine("task 144 return");
					System.out.println("task 144 return");
					return "-1";
				}

				if (null != urlConn) {
					urlConn.disconnect();
				}
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(6 * 1000);
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				urlConn.setRequestProperty("Charset", "UTF-8");		
				System.out.println("task 243" + range);
				LogUtil.getLogUtil().writeLine("task 243" + range);
				// Asks for everything from the saved offset onward; for example, range 5000 gives
				// "bytes=5000-", and range 0 asks for the whole file.
				urlConn.setRequestProperty("RANGE", "bytes=" + range + "-");
				urlConn.connect();
				resCode = urlConn.getResponseCode();
				System.out.println("resCode158:" + resCode);
				LogUtil.getLogUtil().writeLine("930 test connect server resCode158:" + resCode);
				if(resCode == 206){	
					break;
				}
				// 403 and 204 end the task with that code as its result. Every other status,
				// including a plain 200, waits two seconds and tries again until a 206 arrives or
				// the task is cancelled.
				if (resCode != 206) {
					// This Connection for this time is not working,close it.
					if (null != urlConn) {
						urlConn.disconnect();
					}
					if (resCode == 403) {
						return "403";
					}
					if (resCode == 204) {
						return "204";
					}
					
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			}

			// For a 206 response this is the length of the returned range, so it equals the whole
			// file only when range is 0. It is -1 when the server sends no length.
			long filelength = urlConn.getContentLength();
			System.out.println("181 filelength" + filelength);
			LogUtil.getLogUtil().writeLine("930 test  filelength" + filelength);
			if (range == 0) {
				fileSize = filelength;				
				// 检查sdcard剩余容量
				long lSize = CommonFun.getSDAvailableSize();
				System.out.println("sdcard len" + lSize);
				LogUtil.getLogUtil().writeLine("sdcard len" + lSize);
				// Low space only posts message 10 to the handler; the download still goes ahead.
				if (fileSize >= lSize) {
					// 空间不够
					Mapplication.mHandler.obtainMessage(
							10, "sd卡容量不够,请核查!")
							.sendToTarget();
				}
				offLineSetBean.setFileSize(filelength);
			}
			inputStream = urlConn.getInputStream();
			// Fresh download: any old file is replaced, the download is logged remotely through
			// AddVideoDownLog, and then the body is streamed to disk.
			if (range == 0) {
				if (inputStream != null) {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
				
					// The order of these values is the order of the request's arguments; getSetNo
					// must hold an integer string or parseInt throws and the task ends with null.
					List<Object> params = new ArrayList<Object>();
					params.clear();
					params.add(offLineSetBean.getRoomId());
					params.add(offLineSetBean.getTableNo());
					params.add(offLineSetBean.getOppoId());
					params.add(offLineSetBean.getGameNo());
					params.add(offLineSetBean.getWinCount());
					
					params.add(Integer.parseInt(offLineSetBean.getSetNo()));
					MyHttpUtil.requestJsonDataProxy(Mapplication.getContext(),
						params, new MyHttpUtil.HttpCallback2() {
						@Override
						public void show() {
							
						}
					}, "AddVideoDownLog", "VShow");
				
					byte buffer[] = new byte[1024];
					output = new FileOutputStream(file);
					int len1 = 0;
					int count = 0;
					while (true) {
						len1 = inputStream.read(buffer);
						if (len1 == -1) {
							output.flush();
							output.close();
							// When the length was unknown (-1), the total comes from the bytes
							// counted, so the completion check in onPostExecute still has a size
							// to compare against.
							if (filelength < 0) {
								fileSize = count;
								offLineSetBean.setFileSize(count);
							}
							break;
						}
						if (isCancelled()) {
							LogUtil.getLogUtil().writeLine(
									"service io file 207 cancel");
							return "-1";
						}
						output.write(buffer, 0, len1);
						count += len1;
						range = count;
						offLineSetBean.setRange(count);
						// Flushes only when the running count lands on a multiple of 4096, for
						// example after every fourth full 1024-byte read. Shorter reads can move
						// the count off those multiples.
						if (count % 4096 == 0) {
							output.flush();
						}
						if (filelength == 0) {
							progress = 0;
							offLineSetBean.setPercent(progress);
						} else {
							// For example, 512000 of 1024000 bytes gives 50.
							progress = (int) ((float) count / filelength * 100);
							offLineSetBean.setPercent(progress);
						}
						// Sizes above the int range wrap when cast for publishing.
						this.publishProgress(progress, (int) range,
								(int) fileSize);	
					}// while end
				}
			} else {
				if (inputStream != null) {
					// Resume branch: the existing file is opened and the write position set to
					// range, so new bytes are added after the saved ones.
					oSavedFile = new RandomAccessFile(filePath, "rw");
					long nPos = range;
					oSavedFile.seek(nPos);
					byte[] b = new byte[1024];
					int nRead;
					int count = 0;
					// temp keeps the starting offset, so range becomes start plus bytes read this
					// run. For example, temp 600, count 400 and fileSize 2000 give range 1000 and
					// 50 percent.
					long temp = range; 		
					while ((nRead = inputStream.read(b, 0, 1024)) > 0) {
						if (isCancelled()) {
							LogUtil.getLogUtil().writeLine(
									"service io file356 cancel");
							return "-1";
						}
						oSavedFile.write(b, 0, nRead);
						count += nRead;
						range = count + temp;
						offLineSetBean.setRange(count + temp);
						if (fileSize == 0) {
							progress = 0;
							offLineSetBean.setPercent(progress);
						} else {
							progress = (int) ((float) (count + temp) / fileSize * 100);
							offLineSetBean.setPercent(progress);
						}
						this.publishProgress(progress, (int) range,
								(int) fileSize);
					}
					// Covers a size that stayed unknown from an earlier fresh run; the bytes
					// written so far become the total.
					if (fileSize < 0) {
						fileSize = range;
						offLineSetBean.setFileSize(range);
					}
					oSavedFile.close();
				}
			}
		} catch (Exception e) {
			System.out.println("task 的下载 exp 224");
			LogUtil.getLogUtil().writeLine("task 的下载 exp 224");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			System.out.println(sw.toString());
			return null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (output != null) {
					output.flush();
					output.close();
				}
				if (oSavedFile != null) {
					oSavedFile.close();
				}
			} catch (Exception e) {
				System.out.println("-1");
			}
		}
		return null;
	}	

	/**
	 * Progress last shown in the notification; it holds updates back until progress has risen at
	 * least 3 points since then.
	 */
	private int lastProgress = 0;

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Values arrive in the order published: percent, byte offset, total size.
		int progress = values[0];
		int range = values[1];
		int fileSize = values[2];
		// The throttle baseline is taken from the progress field, which holds the same value that
		// was published.
		if (type == 1) {// 后台通知更新进度  		
			if (progress - lastProgress >= 3) {
				if (contentView != null && notification != null) {
					try {
						
						Date d = sdf.parse(offLineSetBean.getTime().replace("/", "-"));
						
						contentView.setTextViewText(R.id.notificationTitle, sdf.format(d)+" 第"+offLineSetBean.getSetNo()+"盘");
						contentView.setTextViewText(R.id.notificationPercent, "正在缓存 ,进度:" + this.progress + "%");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					notificationManager.notify(notifyId, notification);
				}
				lastProgress = this.progress;
			}
		} else if (type == 3) {
			// With type 3 the listener is told only when the 3-point throttle passes, not on every
			// chunk.
			if (progress - lastProgress >= 3) {
				if (contentView != null && notification != null) {
					try {
						System.out.println("正在缓存 "+sdf.format(sdf.parse(offLineSetBean.getTime().replace("/", "-")))+" 第"+offLineSetBean.getSetNo()+"盘,进度:" + this.progress + "%"+"last"+lastProgress);
						contentView.setTextViewText(R.id.notificationTitle, sdf.format(sdf.parse(offLineSetBean.getTime().replace("/", "-")))+" 第"+offLineSetBean.getSetNo()+"盘");
						contentView.setTextViewText(R.id.notificationPercent, "正在缓存 ,进度:" + this.progress + "%");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					notificationManager.notify(notifyId, notification);
				}
				lastProgress = progress;
				if (taskExecListener != null) {
					taskExecListener.onTaskExecuting(range, fileSize, values[0],offLineSetBean.getId());
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// null stands for both a finished download and a caught exception and is reported as "ok".
		if (result == null) {
			result = "ok";
		}
		if(result.equals("403")||result.equals("204")){
			//open video  resource forbidd		
			Mapplication.mHandler.obtainMessage(10, "该视频无法下载")
			.sendToTarget();			
		}else{
			//cancel real file len
			if(offLineSetBean!=null){
				// A size of zero or less counts as failed: the bean is saved without a status
				// change, it is dropped from downLoadList, and the listener is not told.
				if(offLineSetBean.getFileSize()<=0){
					//error 
					Mapplication.WriteDb(offLineSetBean, 1,"");
					Mapplication.downLoadList
					.remove(offLineSetBean.getId()+"");
					return;
				}
				// Fewer bytes than the expected size also means incomplete: the bean is saved,
				// dropped from the list, and the method returns before the listener is told.
				if(offLineSetBean.getRange()<offLineSetBean.getFileSize()){
					//user cancel task
					Mapplication.WriteDb(offLineSetBean, 1,"");
					System.out.println("task post executed 长度验证不对,删除task");
					LogUtil.getLogUtil().writeLine("930 test task post executed 长度验证不对,删除task");
					Mapplication.downLoadList
					.remove(offLineSetBean.getId()+"");
					return;
				}
			}
			
			
					
			// Status "2" marks the set as complete. The first broadcast carries the action "next",
			// and the second asks for a refresh of the download list.
			offLineSetBean.setStatus("2");
			Mapplication.WriteDb(offLineSetBean, 1,"");
			Intent intent = new Intent();
			intent.setAction("com.example.fullvideo.downloadaction");
			intent.putExtra("action", "next");
			Mapplication.getContext().sendBroadcast(intent);					
			// send video brocat receiver
			Intent intent1 = new Intent();
			intent1.setAction("com.example.fullvideo.refreshdownload");
			Mapplication.getContext().sendBroadcast(intent1);
			
			System.out.println("文件下载完成，发送广播");
			LogUtil.getLogUtil().writeLine("930 test  文件下载完成，发送广播");
			
			if(type==1||type==3){
				if (contentView != null && notification != null) {
					try {						
						contentView.setTextViewText(R.id.notificationTitle, sdf.format(sdf.parse(offLineSetBean.getTime().replace("/", "-")))+" 第"+offLineSetBean.getSetNo()+"盘" );
						contentView.setTextViewText(R.id.notificationPercent, "视频缓存完成 !" );
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The tap action is cleared first and only set again to open
					// MyVideoCacheActivity when realUserName is not empty; FLAG_AUTO_CANCEL
					// removes the notification when it is tapped.
					notification.contentIntent = null;				
					Intent toDXintent = new Intent();
					ComponentName tComp = new ComponentName(
					"com.example.hitpool", "com.example.hitpool.activity.about_me.MyVideoCacheActivity");
					toDXintent.setComponent(tComp);
					toDXintent.setAction("android.intent.action.MAIN");
					toDXintent.putExtra("fromtype", 2);
					toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent contentIntent = PendingIntent.getActivity(
							Mapplication.getContext(), notifyId, toDXintent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if (!result.equals("403")&&!result.equals("204")&&!TextUtils.isEmpty(Mapplication.realUserName)) {
						notification.contentIntent = contentIntent;						
					}
					notificationManager.notify(notifyId, notification);
				}
				
				
			}	
			
		}
	
		// Reached after success and after 403 or 204, but not after either early return above.
		if (taskExecListener != null) {
			taskExecListener.onTaskExecuted(result, offLineSetBean.getId());
		}
	}
	

	/**
	 * Runs instead of onPostExecute once the task is cancelled. It saves status "3", shows the
	 * paused text, and clears the tap action when realUserName is empty.
	 */
	@Override
	protected void onCancelled() {
		offLineSetBean.setStatus("3");
		Mapplication.WriteDb(offLineSetBean, 1,"");
		if (type == 1 || type == 3) {
			if (contentView != null && notification != null) {
				try {				
					contentView.setTextViewText(R.id.notificationTitle, sdf.format(sdf.parse(offLineSetBean.getTime().replace("/", "-")))+" 第"+offLineSetBean.getSetNo()+"盘");
					contentView.setTextViewText(R.id.notificationPercent, "视频下载暂停 ! " );
				} catch (ParseException e) {
					e.printStackTrace();
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					notification.contentIntent = null;
				}
				notificationManager.notify(notifyId, notification);
			}
		}
		if (taskExecListener != null) {
			taskExecListener.onTaskCanceled(offLineSetBean.getId());
		}
	}

	public void setOnTaskExecuteListener(TaskExecuteListener listener) {
		this.taskExecListener = listener;
	}

	/**
	 * Callbacks run on the thread that handles progress and result delivery; offLineId is the
	 * bean's id, and onTaskExecuting receives the same values that were published.
	 */
	public static interface TaskExecuteListener {
		public void onTaskExecuting(long range, long fileSize, int progress,int offLineId);

		public void onTaskExecuted(String result, int offLineId);

		public void onTaskCanceled(int offLineId);
	}

}
