/*
 * Keeps a long-running Android service that resumes and drives offline video set downloads and
 * turns strong phone shakes into a request while the user is in a room. onCreate registers the
 * accelerometer listener, takes a partial wake lock, registers the download-command receiver,
 * starts a 2-second polling timer that rebuilds the download queue once a room id is known, and
 * opens a secondary socket connection. The receiver handles the start, pause, next, del and add
 * actions by cancelling or creating FullVideoDownTask entries in the shared
 * Mapplication.downLoadList, keyed by the set id as a string. startTask builds the notification,
 * registers and launches the task, then broadcasts and persists the new status. Notification ids
 * are tracked in Mapplication.downloadMap, from set id to notification id, so older notifications
 * can be cancelled later.
 */
package com.example.hitpool.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.FullVideoDownTask;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.String4Broadcast;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LepengService extends Service implements SensorEventListener {
	private MediaPlayer player;
	private SensorManager sensorManager;
	private Vibrator vibrator;

	private IBinder binder = new LocalBinder();

	private Timer timer3;

	/**
	 * Returning null means clients that bind get no IBinder, so the service is only used in its
	 * started form.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	/**
	 * Hands a bound caller this service instance directly.
	 */
	public class LocalBinder extends Binder {

		public LepengService getService() {
			return LepengService.this;
		}
	}

	private PowerManager.WakeLock mWakeLock;
	/**
	 * Filled once by the startup timer with the downloading, paused and waiting sets of the
	 * connected room, in that order, then sorted newest first.
	 */
	private ArrayList<OffLineSetBean> mDownloadQueue;
	/**
	 * Full date-time pattern shared with MyComparor; bean time strings are parsed after slashes
	 * are replaced with dashes.
	 */
	private SimpleDateFormat sdf;

	@Override
	public void onCreate() {
		Log.e("LepengService", "启动常驻服务");

		sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		player = MediaPlayer.create(this, R.raw.shake);
		// SENSOR_DELAY_UI gives a moderate event rate, enough for shake detection in
		// onSensorChanged.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		// A partial wake lock keeps the CPU running so shakes and downloads are handled with the
		// screen off; it is released in onDestroy.
		acquireWakeLock();

		IntentFilter mFilter3 = new IntentFilter();
		mFilter3.addAction("com.example.fullvideo.downloadaction");
		// From Android 13 the receiver must declare its export state; here it is not exported, so
		// only this app's broadcasts reach it. Older versions instead require the sender to hold
		// the download permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(DownloasTaskBroad, mFilter3,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(DownloasTaskBroad, mFilter3,
					String4Broadcast.DOWNLOADPERMISSION, null);
		}
		
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mDownloadQueue = new ArrayList<OffLineSetBean>();		
		
		System.out.println("connnectRoomRealId"+Mapplication.connectRoomRealId);

		// Polls every 2 seconds from the start until a room id is set; the task then does its work
		// once and calls cancel(), so the queue is built only once.
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			public void run() {

				if (!TextUtils.isEmpty(Mapplication.connectRoomRealId)) {

					// Status codes as used here: "1" downloading, "3" paused, "4" waiting; each
					// query uses the connected room id.
					List<OffLineSetBean> dIngList = CommonFun
							.getOffLineSetBean(Mapplication.connectRoomRealId,
									"", "1", 3); // 正在下载
					List<OffLineSetBean> dPauseList = CommonFun
							.getOffLineSetBean(Mapplication.connectRoomRealId,
									"", "3", 3); // 暂停
					List<OffLineSetBean> dWaitList = CommonFun
							.getOffLineSetBean(Mapplication.connectRoomRealId,
									"", "4", 3); // 等待下载
					
					if (dIngList!=null){
						int temp = dIngList.size();
						for (int i = 0; i <temp ; i++) {
							mDownloadQueue.add(dIngList.get(i));
						}
					}
					
					if (dPauseList!=null){
						int temp = dPauseList.size();
						for (int i = 0; i <temp ; i++) {
							mDownloadQueue.add(dPauseList.get(i));
						}
					}
					
					if (dWaitList!=null){
						int temp = dWaitList.size();
						for (int i = 0; i <temp ; i++) {
							mDownloadQueue.add(dWaitList.get(i));
						}
					}
					
			        // Sorts the merged queue newest first using the bean times; the queue is
			        // sorted but not used for the restart below.
			        MyComparor compar = new MyComparor();   
			        Collections.sort(mDownloadQueue, compar);

					// Only the first entry of the unsorted downloading list is examined; paused
					// and waiting sets are only queued.
					if (dIngList != null && dIngList.size() > 0) {
						final OffLineSetBean item = dIngList.get(0);
						CommonFun.downedVideoSetExists(item, 0);
						// A record marked downloading with no task in downLoadList means nothing
						// is running, so it is marked paused and restarted.
						if (item.getStatus().equals("1")){
							// 状态为正在下载但任务不存在时，重新开始任务
							FullVideoDownTask task = Mapplication.downLoadList
									.get(item.getId() + "");
							if (task == null) {
								item.setStatus("3");
								startTask(item);	
								// Re-read from the store by id; only its room id is used by the
								// delayed check.
								final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
								Timer timer = new Timer();
								// After 10 seconds, if the phone is not connected to this set's
								// room, handler message 10 shows the prompt to connect to that
								// room's wifi; the download itself is not stopped.
								timer.schedule(new TimerTask() {
									public void run() {
										if (Mapplication.connectRoomRealId.equals("")
												|| !Mapplication.connectRoomRealId
												.equals(tempItem.getRoomId())) {
											Mapplication.mHandler
											.obtainMessage(
													10,
													"连接视频对应球房wifi才能下载视频")
													.sendToTarget();
										} 
									}
								}, 10000);		
							}
						} else if (item.getStatus().equals("4")){
							FullVideoDownTask task = Mapplication.downLoadList
									.get(item.getId() + "");
							if (task == null) {
								startTask(item);
							}		
							
							final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
							if (tempItem!=null){
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									public void run() {
										if (Mapplication.connectRoomRealId.equals("")
												|| !Mapplication.connectRoomRealId
												.equals(tempItem.getRoomId())) {
											Mapplication.mHandler
											.obtainMessage(
													10,
													"连接视频对应球房wifi才能下载视频")
													.sendToTarget();
										} 
									}
								}, 10000);	
							}
							
						}
					}

					// Stops this TimerTask from repeating once a room id has been seen.
					cancel();
				}
			}

		}, 0, 2000);

		System.out.println("要创建无身份连接了哦");

		// Opens the secondary connection straight away; it does not wait for the polling timer,
		// which runs on its own thread.
		ConnPool.getInstance().AppSktConnSecondary.openDirect(
				"203.0.113.10", MsStringData.PORT);
       
		super.onCreate();
	}

	/**
	 * Starts one set's download: clears all earlier download notifications, posts a fixed
	 * notification for this set, registers a new FullVideoDownTask under the set id, runs it with
	 * a JSON argument holding the set URL, broadcasts the new task and writes the status.
	 */
	private void startTask(final OffLineSetBean item) {
		// 关闭旧的提示

		int size = Mapplication.downloadMap.keySet().size();
		if (size != 0) {
			String[] idArr = new String[size];
			Mapplication.downloadMap.keySet().toArray(idArr);
			for (int i = 0; i < size; i++) {
				String tId = idArr[i];
				// Map values are notification ids stored as strings; a non-numeric value makes
				// parseInt throw.
				int id=Integer.parseInt(Mapplication.downloadMap.get(tId));
				Mapplication.getNotificationManager().cancel(id);
				Mapplication.downloadMap.remove(tId);
			}
		}

		Notification notification = new Notification();

		// FLAG_NO_CLEAR keeps the user from swiping the notification away while the download runs.
		notification.flags = Notification.FLAG_NO_CLEAR; // 不能清除
		Intent toDXintent = new Intent();

		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "视频正在下载";
		ComponentName tComp = new ComponentName("com.example.hitpool",
				"com.example.hitpool.activity.about_me.MyVideoCacheActivity");// 跳转到个人中心的全场视频
		toDXintent.setComponent(tComp);
		toDXintent.setAction("android.intent.action.MAIN");
		toDXintent.putExtra("fromtype", 1);
		toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The random value is both the PendingIntent request code and the notification id, so the
		// task can update the same notification.
		int uid = CommonFun.getRandomInt();
		PendingIntent pendingIntent = PendingIntent.getActivity(
				Mapplication.getContext(), uid, toDXintent,
				PendingIntent.FLAG_UPDATE_CURRENT); // 跳转

		RemoteViews contentView = new RemoteViews(Mapplication.getContext()
				.getPackageName(), R.layout.download_video_notification_item);

		// A local pattern without seconds shadows the field; the title is the set time reformatted
		// to minutes plus the set number. A parse failure skips both the title and the percent
		// text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			contentView.setTextViewText(R.id.notificationTitle,
					sdf.format(sdf.parse(item.getTime().replace("/", "-")))+" 第"+ item.getSetNo() + "盘");
			contentView.setTextViewText(R.id.notificationPercent, "正在缓存 ,进度:"
					+ item.getPercent() + "%");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		notification.contentView = contentView;

		// The click target is only attached when a user name is present.
		if (!TextUtils.isEmpty(Mapplication.realUserName)) {
			notification.contentIntent = pendingIntent; // 设置点击跳转的事件
		}
		// Records set id to notification id so a later startTask or a delete can cancel it.
		Mapplication.downloadMap.put(item.getId() + "", uid + "");
		Mapplication.getNotificationManager().notify(uid, notification);

		FullVideoDownTask newTask = new FullVideoDownTask();

		// Both branches end with newTask stored under the set id.
		if (Mapplication.downLoadList.containsKey(item.getId() + "")) {
			Mapplication.downLoadList.remove(item.getId() + "");
			Mapplication.downLoadList.put(item.getId() + "", newTask);

		} else {
			System.out.println("lepengservice starttask 293");
			Mapplication.downLoadList.put(item.getId() + "", newTask);
		}

		CommonFun.downedVideoSetExists(item, 0);
		
		// Status becomes "1" before the bean is handed to the task, so both the task and WriteDb
		// see it as downloading.
		item.setStatus("1");
		newTask.setType(3);
		newTask.setNotification(notification, uid, contentView);

		newTask.setOffLineSetBean(item);
		// 添加到集合
		Mapplication.downLoadList.remove(item.getId() + "");
		Mapplication.downLoadList.put(item.getId() + "", newTask);

		JSONObject js = new JSONObject();
		System.out.println("service startTask 277 ip"+item.getUrl());
		LogUtil.getLogUtil().writeLine("930 test task url" + item.getUrl() + "status" + item.getStatus());
		
		try {

			js.put("DownloadIP", item.getUrl());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Each start creates its own cached thread pool and runs the task there with the JSON
		// string as its only argument.
		newTask.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] { js.toString() });

		System.out.println("lepengservice 285 id"+item.getId()+"run execute js"+js.toString());
		// 发送广播
		Intent taskIntent = new Intent();
		// Tells listeners that a task with this id is new.
		taskIntent.setAction("com.example.fullvideo.taskbroad");
		taskIntent.putExtra("id", item.getId());
		taskIntent.putExtra("status", "new");

		Mapplication.getContext().sendBroadcast(taskIntent);

		Mapplication.WriteDb(item,1,"status");

	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		// Acquires only once; later calls do nothing while the lock field is set.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) getApplication()
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations from onCreate: receiver, sensor listener and wake lock.
		unregisterReceiver(DownloasTaskBroad);
		sensorManager.unregisterListener(this);
		if (null != mWakeLock) {
			mWakeLock.release();
		}
		super.onDestroy();
	}

	

	/**
	 * Senders must put an "action" extra; it is compared directly, and the start and pause actions
	 * also need a serializable "item" bean.
	 */
	private BroadcastReceiver DownloasTaskBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getStringExtra("action");
			System.out.println("action" + action);
			if (action.equals("start")) { // start,
				final OffLineSetBean item = (OffLineSetBean) intent
						.getSerializableExtra("item");

				// For a set already marked downloading, a running task is cancelled and removed,
				// then restarted; with no task it is marked paused and started fresh.
				if (item.getStatus().equals("1")) {
					// 判断状态，如果是正在下载，则取消任务，重新开始
					FullVideoDownTask task = Mapplication.downLoadList.get(item
							.getId() + "");
					if (task == null) {
						item.setStatus("3");
						startTask(item);
					} else {
						task.cancel(true);
						Mapplication.downLoadList.remove(item.getId() + "");
						try {
							// The half-second sleep runs on the receiver's thread, giving the
							// cancelled task time to stop before a new task for the same id
							// starts.
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						startTask(item);
					}
				} else if (item.getStatus().equals("4")
						|| item.getStatus().equals("3")) {
					System.out.println("service start broad status "
							+ item.getStatus());
					LogUtil.getLogUtil().writeLine(
							"930 test start task id" + item.getId()
									+ "status" + item.getStatus());
					FullVideoDownTask task = Mapplication.downLoadList.get(item
							.getId() + "");
					if (task == null) {
						startTask(item);
					}else{ // 考虑暂停，paused状态，开始要释放资源并重新开始
						task.cancel(true);
						Mapplication.downLoadList.remove(item.getId() + "");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						startTask(item);
					}
				}

			} else if (action.equals("pause")) { // 只能把状态转为paused

				OffLineSetBean item = (OffLineSetBean) intent
						.getSerializableExtra("item");
				System.out.println("service pause broad  359,"
						+ item.getId() + "," + item.getStatus());
				LogUtil.getLogUtil().writeLine(
						"service pause broad  359,"+ item.getId() + "," + item.getStatus());

				
				// The paused status is written first, so the store shows paused whether or not a
				// task is running.
				item.setStatus("3");	
				
				Mapplication.WriteDb(item, 1, "status");
				
				OffLineSetBean tempBean = CommonFun.getOffLineSetBean(item.getId());
				if (tempBean!=null){
					System.out.println("service 316,"+tempBean.getId() + ","+tempBean.getStatus() +","+tempBean.getRange());
				}
            
				FullVideoDownTask task = Mapplication.downLoadList.get(item
						.getId() + "");
				
				// With a task it is cancelled and removed; otherwise a pauserefresh broadcast with
				// the id is sent, since no task exists to cancel.
				if (task != null) {
					System.out.println("service pause broad 376 task not null");
					LogUtil.getLogUtil().writeLine("service pause broad 376 task not null");
					task.cancel(true);
					Mapplication.downLoadList.remove(item.getId() + "");

				} else {
					System.out.println("service pause broad 376 task null");
					LogUtil.getLogUtil().writeLine("service pause broad 376 task null");
					
					Intent intent2= new Intent();
					intent2.setAction("com.example.fullvideo.pauserefresh");	
					intent2.putExtra("id", item.getId());
					Mapplication.getContext().sendBroadcast(intent2);
					
				}

			} else if (action.equals("next")) { // 只能把状态转为start
				// Starts the newest waiting set of the connected room, but only when no task
				// exists for it.
				List<OffLineSetBean> dWaitList = CommonFun
						.getOffLineSetBean(Mapplication.connectRoomRealId,
								"", "4", 3); // 等待下载
				if (dWaitList != null && dWaitList.size() > 0) { // 排序
					MyComparor compar = new MyComparor();
					Collections.sort(dWaitList, compar);
					final OffLineSetBean item = dWaitList.get(0);
					FullVideoDownTask task = Mapplication.downLoadList.get(item
							.getId() + "");
					if (task == null) {
						// Read before startTask, so the delayed wifi check uses the stored bean's
						// room id.
						final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
						startTask(item);
						
						if (tempItem!=null){
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									if (Mapplication.connectRoomRealId.equals("")
											|| !Mapplication.connectRoomRealId
											.equals(tempItem.getRoomId())) {
										Mapplication.mHandler
										.obtainMessage(
												10,
												"连接视频对应球房wifi才能下载视频")
												.sendToTarget();
									} 
								}
							}, 10000);	
						}
						
					}
				}
			} else if (action.equals("del")) {

				// Ids come joined by underscores, for example "12_15" gives sets 12 and 15; each
				// part must parse as an int.
				String delId = intent.getStringExtra("delId");
				
				System.out.println("service delid"+delId);
				LogUtil.getLogUtil().writeLine("service delid"+delId);

				String[] args = delId.split("_");
				int size = args.length;

				for (int i = 0; i < size; i++) {
					int tempId = Integer.parseInt(args[i]);
					OffLineSetBean item = CommonFun.getOffLineSetBean(tempId);
					if (item != null) {

						
						// 不管什么状态，stop！
						if (Mapplication.downLoadList.containsKey(item.getId()
								+ "")) {
							FullVideoDownTask task = Mapplication.downLoadList
									.get(item.getId() + "");
							if (task != null) {
								task.cancel(true);
								Mapplication.downLoadList
										.remove(item.getId() + "");
							}
						}

						// 从数据库中删除
						if (CommonFun.DelOffLineSet(item.getRoomId(),
								item.getGameNo(), item.getSetNo(),
								item.getStatus())) {
							// 从服务端删除
							List<Object> logParams = new ArrayList<>();
							logParams.clear();
							logParams.add(item.getRoomId());
							logParams.add(item.getGameNo());
							logParams.add(Integer.parseInt(item.getSetNo()));
							MyHttpUtil
									.requestJsonDataProxy(
											Mapplication.getContext(),
											logParams, new MyHttpUtil.HttpCallback2() {

												@Override
												public void show() {
												}
											}, "DelVideoDownLog", "VShow");
						}
						
				    	// Two seconds later the set's notification is cancelled and its map entry
				    	// removed, if one is still recorded.
				    	Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								if (Mapplication.downloadMap.keySet().contains(item.getId()+"")){
									int nid=Integer.parseInt(Mapplication.downloadMap.get(item.getId()+""));								
									 Mapplication.getNotificationManager().cancel(nid);
									Mapplication.downloadMap.remove(item.getId()+"");
								}						
							}				
						}, 2000);
					}

				}
				
				// Half a second after the deletes, listeners are asked to refresh the set list.
				if (size!=0){
					Timer  timer = new Timer();
					timer.schedule(new TimerTask (){
						public void run(){
							Intent intent2 = new Intent();
							intent2.setAction("com.example.fullvideo.refreshsetlist");
							Mapplication.getContext().sendBroadcast(intent2);
						}
					},500);
				}
			}  else if (action.equals("add")) {
				System.out.println("service 463 收到add的广播");
				LogUtil.getLogUtil().writeLine("service 463 收到add的广播");					
				ShowToast.showToast("已加入下载列表", Mapplication.getContext());
				// If any set of the room is downloading, nothing else happens; otherwise the
				// newest waiting set is started when it has no task.
				List<OffLineSetBean> dIngList = CommonFun
						.getOffLineSetBean(Mapplication.connectRoomRealId, "",
								"1", 3); // 正在下载
				if (dIngList != null && dIngList.size() > 0) {
					System.out.println("service 486 dIngList size"+dIngList.size()+","+dIngList.get(0).getSetNo());

				} else {
					List<OffLineSetBean> dWaitList = CommonFun
							.getOffLineSetBean(Mapplication.connectRoomRealId,
									"", "4", 3); // 等待下载
					if (dWaitList != null && dWaitList.size() > 0) { // 排序
						System.out.println("service 495 waitlist size"+dWaitList.size());
						MyComparor compar = new MyComparor();
						Collections.sort(dWaitList, compar);
						final OffLineSetBean item = dWaitList.get(0);
						FullVideoDownTask task = Mapplication.downLoadList
								.get(item.getId() + "");
						if (task == null) {
							System.out.println("service 482调用startTask");
							LogUtil.getLogUtil().writeLine("service 482调用startTask");					
							startTask(item);	
						
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									if (Mapplication.connectRoomRealId.equals("")
											|| !Mapplication.connectRoomRealId
											.equals(item.getRoomId())) {
										Mapplication.mHandler
										.obtainMessage(
												10,
												"连接视频对应球房wifi才能下载视频")
												.sendToTarget();
									} 
								}
							}, 10000);
							
						} else{
							System.out.println("service 516 task null");
						}
					}
				}
			}
		}
	};

	/**
	 * Orders sets newest first: an earlier lhs returns 1, so for lhs at 10:00 and rhs at 11:00 rhs
	 * sorts ahead. Any parse failure counts the two as equal.
	 */
	class MyComparor implements Comparator<OffLineSetBean> { 
		
	    public int compare(OffLineSetBean lhs, OffLineSetBean rhs) {   
	    	try {
				Date lhd = sdf.parse(lhs.getTime().replace("/", "-"));
				Date rhd = sdf.parse(rhs.getTime().replace("/", "-"));
		        int result =0;
		        if (lhd.compareTo(rhd) < 0) result =1;
		        else if (lhd.compareTo(rhd) > 0) result =-1;
		        return result;  
			} catch (Exception e) {
				return 0;
			}  
	    }   
	}  
	
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	// 只有在登陆了，在房间，才会有摇一摇的效果
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Accelerometer values are in m/s² per axis and include gravity.
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// Shakes count only while all three flags are set; otherwise the stronger threshold below
		// merely prints the room state.
		if (Mapplication.isPlayBall && Mapplication.bLoginRoom
				&& Mapplication.bShakeOpen) {
			// 判断是否登陆APP
			if (TextUtils.isEmpty(Mapplication.realUserName)) {
				ShowToast.showToast("请先登录APP", Mapplication.getContext());
			} else {

				// 判断时间段是否已设置
				String beginTime = Mapplication.beginDate;
				String endTime = Mapplication.endDate;

				// Without both begin and end times the shake is only logged and no request is
				// sent.
				if (beginTime.equals("") || endTime.equals("")) {
					LogUtil.getLogUtil().writeLine("begintime:" + beginTime);
					LogUtil.getLogUtil().writeLine("endtime:" + endTime);
				} else {

					// Any axis above 15.5 triggers; gravity alone, about 9.8, does not, but a jolt
					// reading 16 on x does.
					float medumValue = 15.5f;
					if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
							|| Math.abs(z) > medumValue) {
						System.out.println("x=" + Math.abs(x) + ",y="
								+ Math.abs(y) + ",z=" + Math.abs(z));
						long now = System.currentTimeMillis();
						// Shakes within 1000 ms of the last accepted one are only logged; the last
						// time is kept in Mapplication.sensorTime.
						if (now - Mapplication.sensorTime < 1000) {
							LogUtil.getLogUtil().writeLine(
									"now,sensorTime" + now + ","
											+ Mapplication.sensorTime);
						} else {
							Mapplication.sensorTime = now;

							LogUtil.getLogUtil().writeLine(
									"ok,yj request send");
							RequestYJThread yjThread = new RequestYJThread();
							yjThread.start();

							// If still pending after 10 seconds, the timer posts the bad-network
							// message and clears Mapplication.yjTimer itself.
							Mapplication.yjTimer = new Timer();
							Mapplication.yjTimer.schedule(new TimerTask() {
								public void run() {
									Mapplication.mHandler.obtainMessage(
											10, Constants.BADNETWORK).sendToTarget();
									LogUtil.getLogUtil().writeLine("yj timer time out");
									if (Mapplication.yjTimer != null) {
										Mapplication.yjTimer.cancel();
										Mapplication.yjTimer = null;
									}
								}

							}, 10000);
						}

					}
				}

			}

		} else {
			// Outside the in-room conditions a stronger 19.5 threshold only prints whether the
			// user is logged into a room.
			float medumValue = 19.5f;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				String s = Mapplication.bLoginRoom ? "loginroom"
						: "notloginroom";
				System.out.println(s);
			}
		}

	}

}
