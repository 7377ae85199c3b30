/*
 * Keeps app-wide connection, login and download state in step with broadcasts while it runs,
 * mostly by changing static fields on Mapplication and starting worker threads. onCreate registers
 * every receiver. Reconnect results for three sockets drive a short path. On success, the path
 * logs in again, sends the location or resumes one pending video download through startTask. On
 * failure, it reopens the socket after 2 seconds. Other receivers handle a forced logout, leaving
 * a room, video upload results and the start and end of the YJActivity feature. Clients that bind
 * get this instance through LocalBinder.
 */
package com.example.hitpool.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.LoginOutRoomThread;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.activity.playball.ShotOffThread;
import com.example.hitpool.activity.playball.UpdateBillThread;
import com.example.hitpool.activity.playball.YJActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.FullVideoDownTask;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.common.util.PlayBallUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SendLocatThread;
import com.example.hitpool.tool.weight.LoadingDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receivers registered without a handler run on the main thread, but the TimerTask bodies run on
 * timer threads, so the Mapplication fields and maps they touch are used from several threads.
 */
public class XingMengService extends Service{
	
	
	/**
	 *  加载框
	 */
	private  LoadingDialog loadingDialog;
	/**
	 * onBind returns this to every client; LocalBinder.getService() then hands out this running
	 * instance directly.
	 */
	private IBinder binder = new LocalBinder();
	
	private Timer timer;
	
	private Timer timer5;
	
	private Timer timer2;
	private Timer timer4;
	/**
	 * Static lock held by mReceiver while it reads and flips isFirst, firstLostNet and
	 * firstReconnectNet.
	 */
	private static Object obj = new Object();
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * 处理handler消息
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 0){
				ShowToast.showToast("同步基础数据失败", getApplicationContext());
			}else{
				Mapplication.isFinish = true;
				if(isFirst && Mapplication.isReConnect){
					System.out.println("testuser");
					Mapplication.isReConnect = false;
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}
	public class LocalBinder extends Binder {
		public XingMengService getService() {
			return XingMengService.this;

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("服务启动.....");
		Mapplication.isXingmeng = true;
		// Each action string has to match the one its sender uses, or that receiver never fires.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		
		IntentFilter mFilter3 = new IntentFilter();
		mFilter3.addAction("com.example.myxingmeng.yjover");
		registerReceiver(YJOverBroad, mFilter3);
		
		IntentFilter mFilter4 = new IntentFilter();
		mFilter4.addAction("com.example.myxingmeng.loginout");
		registerReceiver(LoginOutBroad, mFilter4);
		
		IntentFilter mFilter5 = new IntentFilter();
		mFilter5.addAction("com.example.myxingmeng.logoutroom");
		registerReceiver(LoginOutRoomBroad, mFilter5);
		
		IntentFilter mFilter6 = new IntentFilter();
		mFilter6.addAction("com.example.myxingmeng.serveryjinfo");
		registerReceiver(YJReceiver, mFilter6);
		
		IntentFilter mFilter9 = new IntentFilter();
		mFilter9.addAction("com.example.myxingmeng.uploadcomplete");
		registerReceiver(VUpRelReceiver, mFilter9);
		
		IntentFilter mFilter10 = new IntentFilter();
		mFilter10.addAction("com.example.net.socket.info");
		registerReceiver(ReConnBroad, mFilter10);
		
		IntentFilter mFilter11 = new IntentFilter();
		mFilter11.addAction("com.example.net.trssocket.info");
		registerReceiver(TRSReConnBroad,mFilter11);
		
		IntentFilter mFilter12 = new IntentFilter();
		mFilter12.addAction("com.example.net.appsndsocket.info");
		registerReceiver(APPSNDReConnBroad, mFilter12);
		
		// Repeats the non-zero branch of mHandler; isFirst is only ever set by mReceiver.
		Mapplication.isFinish = true;
		if(isFirst && Mapplication.isReConnect){
			System.out.println("testuser");
			Mapplication.isReConnect = false;
		}
		
	}

	
	private BroadcastReceiver ReConnBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only a netinfo extra of type ReConnect is acted on; other types fall through with
			// nothing done.
			NetSocketInfo socketInfo = (NetSocketInfo) intent.getSerializableExtra("netinfo");
			System.out.println("onReconn get it");
			if(socketInfo.netInfoType == NetSocketInfo.NetInfoType.ReConnect ){
			if(socketInfo.getConRes() == SocketConn.ConnectRes.OK){
				LogUtil.getLogUtil().writeLine("app conn re connect suc");
				// -1 marks success; the failure retry below only skips the reopen when the status
				// is 1.
				Mapplication.appReconStatus = -1;
				System.out.println("onReconn Ok appReconStatus:"+Mapplication.appReconStatus);
				// When logged in and settings are found in "xm_database", it logs in again with
				// the stored type, user name and the password passed through CommonFun.JM.
				// Otherwise it only sends the city and coordinates through SendLocatThread.
				if(Mapplication.isLogin){
					SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(Mapplication.getContext(),"xm_database");
					if(setMsgbean != null){
						System.out.println("重连后帐号"+setMsgbean.getUsername());
						LogUtil.getLogUtil().writeLine("重连后帐号"+setMsgbean.getUsername());
						LogUtil.getLogUtil().writeLine("注意，这里做了重连登录操作");
						new LoginThread(setMsgbean.getLogintype(), setMsgbean.getUsername(), CommonFun.JM(setMsgbean.getPassword()), Mapplication.getContext(),Mapplication.getSharedUtil().getSendTime(),1).start();
					}else{
						new SendLocatThread(Mapplication.chooseCity, Mapplication.latitude, Mapplication.longitude).start();
						System.out.println("app server重连成功,但是没有登录");
						LogUtil.getLogUtil().writeLine("app server重连成功,但是没有登录");
					}
				}else{
					new SendLocatThread(Mapplication.chooseCity, Mapplication.latitude, Mapplication.longitude).start();
					System.out.println("app server重连成功,但是没有登录");
					LogUtil.getLogUtil().writeLine("app server重连成功,但是没有登录");
				}
			}else{
				// The retry waits 2000 ms and reads appReconStatus and isMain when it runs, not
				// when the broadcast arrived, so a change within those 2 seconds decides whether
				// the socket is reopened.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 
						 System.out.println("onReconn fail appReconStatus:"+Mapplication.appReconStatus);
						 LogUtil.getLogUtil().writeLine("onReconn fail appReconStatus:"+Mapplication.appReconStatus);
						 if(Mapplication.appReconStatus != 1 && Mapplication.isMain)
						 ConnPool.getInstance().AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
					}
				}, 2000);
				
			}
		  }
		}
	};
	
	private BroadcastReceiver TRSReConnBroad = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetSocketInfo socketInfo = (NetSocketInfo) intent.getSerializableExtra("netinfo");
			 
			if(socketInfo.netInfoType == NetSocketInfo.NetInfoType.ReConnect ){
				if(socketInfo.getConRes() == SocketConn.ConnectRes.OK){
					LogUtil.getLogUtil().writeLine("trs conn re connect suc");
				    // Success path: record -1, resume one unfinished download for the connected
				    // room, then tell the play screen to reconnect if a game is on.
				    Mapplication.trsReconStatus = -1;
				    //重连成功后重新恢复未完成的下载
					Timer timer = new Timer();
			        // Runs once on a timer thread, because the cancel() at the end of run stops
			        // the 2000 ms repeat after the first pass.
			        timer.schedule(new TimerTask() {
						public void run(){
					// Without a connected room, nothing is resumed. Entries with status "1", "3"
					// and "4" for that room are merged in that order and sorted by time.
					if(!TextUtils.isEmpty(Mapplication.connectRoomRealId))	{
						List<OffLineSetBean> mDownloadQueue = new ArrayList<OffLineSetBean>();
						 List<OffLineSetBean> dIngList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId,"","1",3);
						 List<OffLineSetBean> dPauseList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId,"","3",3);
						 List<OffLineSetBean> dWaitList = CommonFun.getOffLineSetBean(Mapplication.connectRoomRealId,"","4",3);
						 int i;
						 int temp;
						 if(dIngList != null){
							 for(i=0,temp=dIngList.size();i<temp;i++){
								 mDownloadQueue.add(dIngList.get(i));
							 }
						 }
						 
						 if(dPauseList != null){
							 for(i=0,temp=dPauseList.size();i<temp;i++){
								 mDownloadQueue.add(dPauseList.get(i));
							 }
						 }
						 
						 if(dWaitList != null){
							 for(i=0,temp=dWaitList.size();i<temp;i++){
								 mDownloadQueue.add(dWaitList.get(i));
							 }
						 }
						 
						 MyComparor compar = new MyComparor();
						 Collections.sort(mDownloadQueue,compar);
						 
						 
						if(mDownloadQueue.size() > 0){
							// The first status "1" entry wins when there is one; otherwise the
							// earliest of all wins. Example: no "1" entries, a "3" entry at 10:05
							// and a "4" entry at 10:00 gives the "4" entry, which is started. If
							// the "3" entry were earlier, nothing would start, since only "1" and
							// "4" have branches.
							OffLineSetBean item = dIngList != null && dIngList.size() > 0 ? dIngList.get(0) : mDownloadQueue.get(0);
							CommonFun.downedVideoSetExists(item,0);
						// For a "1" item, a task already in downLoadList is cancelled and removed
						// first. The item is then set to "3" and started. Ten seconds later,
						// message 10 asks for the room's wifi if connectRoomRealId is empty or
						// differs from the item's roomId.
						if(item.getStatus().equals("1")){
							FullVideoDownTask task = Mapplication.downLoadList.get(item.getId()+"");
							if(task == null){
								item.setStatus("3");
								startTask(item);
								final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
								if(tempItem != null){
									Timer timer = new Timer();
									timer.schedule(new TimerTask(){

										@Override
										public void run() {
											if(Mapplication.connectRoomRealId.equals("") || !Mapplication.connectRoomRealId.equals(tempItem.getRoomId())){
												Mapplication.mHandler.obtainMessage(10, "连接视频对应球房wifi才能下载视频").sendToTarget();
											} 
										}
										
									}, 10000);
								}
							}else{
								task.cancel(true);
								Mapplication.downLoadList.remove(item.getId()+"");
								try {
									// Gives the cancelled task 500 ms before a new task for the
									// same id is created and stored.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								item.setStatus("3");
								startTask(item);
								final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
								if(tempItem != null){
									Timer timer = new Timer();
									timer.schedule(new TimerTask(){

										@Override
										public void run() {
											if(Mapplication.connectRoomRealId.equals("") || !Mapplication.connectRoomRealId.equals(tempItem.getRoomId())){
												Mapplication.mHandler.obtainMessage(10, "连接视频对应球房wifi才能下载视频").sendToTarget();
											} 
										}
										
									}, 10000);
								}
							}
						}else if(item.getStatus().equals("4")){
							FullVideoDownTask task = Mapplication.downLoadList.get(item.getId()+"");
							if(task == null){
								startTask(item);
							}else{
								task.cancel(true);
								Mapplication.downLoadList.remove(item.getId()+"");
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								startTask(item);
							}
							
							final OffLineSetBean tempItem = CommonFun.getOffLineSetBean(item.getId());
							if(tempItem != null){
								Timer timer = new Timer();
								timer.schedule(new TimerTask(){

									@Override
									public void run() {
										if(Mapplication.connectRoomRealId.equals("") || !Mapplication.connectRoomRealId.equals(tempItem.getRoomId())){
											Mapplication.mHandler.obtainMessage(10, "连接视频对应球房wifi才能下载视频").sendToTarget();
										} 
									}
									
								}, 10000);
							}
						}
					
					}	
						  cancel();     	
				 }
				}
			 }, 0, 2000);
			// During play, the reconnectts broadcast carries oper 0 when there is no table number
			// and oper 1 when the user is at a table.
			if(Mapplication.isPlayBall){
		    if(TextUtils.isEmpty(Mapplication.loginTable_no)){
		    	//站起来后重连成功 TS重连
	    		Intent reConTS = new Intent("com.example.myxingmeng.reconnectts");
	    		reConTS.putExtra("oper", 0);
		    	Mapplication.getContext().sendBroadcast(reConTS);
		    	System.out.println("loginTable_no为空，只是重连TS，TS重连成功");
		 		LogUtil.getLogUtil().writeLine("loginTable_no为空，只是重连TS，TS重连成功");
		    	
		    }else{
		    	//在线的重连
		    	System.out.println("loginTable_no不为空，尝试重连TS");
		 		LogUtil.getLogUtil().writeLine("loginTable_no不为空，尝试重连TS");
	    		Intent reConTS = new Intent("com.example.myxingmeng.reconnectts");
	    		reConTS.putExtra("oper", 1);
		    	Mapplication.getContext().sendBroadcast(reConTS);
		    }
		}
		  }else{
			  // Failure: after 2 seconds, reopen the master socket on port 9181 unless
			  // trsReconStatus is then 1.
			  mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 
						 System.out.println("onReconn fail trsReconStatus:"+ Mapplication.trsReconStatus);
						 LogUtil.getLogUtil().writeLine("onReconn fail trsReconStatus:"+ Mapplication.trsReconStatus);
						 if(Mapplication.trsReconStatus != 1)
							 ConnPool.getInstance().TrsSktConnMaster.openDirect("192.168.1.10", 9181);
						 
					}
				}, 2000);
				  
		  }
		}
		}
	};
	

/**
 * Same scheme for the secondary app socket: -1 on success, and a reopen after 2 seconds unless
 * appSecReconStatus is then 1.
 */
private BroadcastReceiver APPSNDReConnBroad = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetSocketInfo socketInfo = (NetSocketInfo) intent.getSerializableExtra("netinfo");
		 
		if(socketInfo.netInfoType == NetSocketInfo.NetInfoType.ReConnect ){
			if(socketInfo.getConRes() == SocketConn.ConnectRes.OK){
				LogUtil.getLogUtil().writeLine("app snd conn re connect suc");
			    Mapplication.appSecReconStatus = -1;
  		  }else{
			  mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 
						 System.out.println("onReconn fail appsndReconStatus:"+ Mapplication.appSecReconStatus);
						 LogUtil.getLogUtil().writeLine("onReconn fail  appsndReconStatus:"+ Mapplication.appSecReconStatus);
						 if(Mapplication.appSecReconStatus != 1)
							 ConnPool.getInstance().AppSktConnSecondary.openDirect("203.0.113.10", MsStringData.PORT);
						 
					}
				}, 2000);
				  
		  }
		}
	}
	};
	
private BroadcastReceiver VUpRelReceiver = new  BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing flag counts as 1, a failure. A missing showres is -2, which takes the
		// quota-used-up branch. With flag not 1, only status 3 reports anything; other statuses
		// are ignored.
		int flag = intent.getIntExtra("flag", 1);
		int status = intent.getIntExtra("status", -1);
		int showres = intent.getIntExtra("showres", -2);
		System.out.println("flag status showres"+flag+","+status+","+showres);
		if(flag == 1){
			Mapplication.mHandler.obtainMessage(10, "视频上传失败").sendToTarget();
		}
		else{
			if(status == 3){
				if(showres == 0){
					Mapplication.mHandler.obtainMessage(10, "视频上传成功").sendToTarget();
	    		  String vid = intent.getStringExtra("vid");
		  		  String title = intent.getStringExtra("title");
                  String imgurl = intent.getStringExtra("imgurl");
		  		  // getInt gives 0 when shareTodyn is absent, so no share. With 1 and a logged-in
		  		  // user, AddVideoShow is sent to "Talks" with title, imgurl and vid in that
		  		  // order, and its callback does nothing.
		  		  int cvt = intent.getExtras().getInt("shareTodyn");
                  	if(cvt == 1){
				  	   List<Object> params = new ArrayList<Object>();
				  	   params.add(title);
				  	   params.add(imgurl);
				  	   params.add(vid);  
				  	   if(!TextUtils.isEmpty(Mapplication.realUserName)){
				  	     MyHttpUtil.requestJsonDataProxy(Mapplication.getContext(), params, new MyHttpUtil.HttpCallback2(){

						@Override
						public void show() {
							
						}
				    		   
				  	     }, "AddVideoShow", "Talks");
				  	   }
				  
				     }
				
				}else if(showres == -2){
					Mapplication.mHandler.obtainMessage(10, "今天视频上传分享次数已用完").sendToTarget();
					ShowToast.showToast("今天视频上传分享次数已用完", Mapplication.getContext());
				}else{
					Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				}
			}
		}
	
	}
};
	
	/**
	 * 逸击广播
	 */
	private BroadcastReceiver YJReceiver = new  BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while bDoChooseUpdate is set. FLAG_ACTIVITY_NEW_TASK is needed to start an
			// activity from the application context.
			if(Mapplication.bDoChooseUpdate){
				int status = intent.getExtras().getInt("status");
				if(status == 1 && !Mapplication.bShakeOpen && !TextUtils.isEmpty(Mapplication.realUserName)){
					LogUtil.getLogUtil().writeLine("Xingmeng service open yj");
					Intent yjIntent = new Intent(getApplicationContext(), YJActivity.class);
					yjIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					yjIntent.putExtra("openType", 1);
					getApplicationContext().startActivity(yjIntent);
				}
			}
		}
		
	};
	
	/**
	 * 逸击结束发送广播
	 */
	private BroadcastReceiver YJOverBroad = new  BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
				// Only clears curShakeStart; extras are ignored.
				Mapplication.curShakeStart = false;
		}
	};
	

	private BroadcastReceiver LoginOutBroad = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// While bSettintActivityOpen is true this only prints; every logout step below runs
			// only when it is false.
			if(Mapplication.bSettintActivityOpen){
				System.out.println("您的帐号");
				
			
			}
			if(!Mapplication.bSettintActivityOpen){
			System.out.println("您的帐号已在另一设备上登录,您将下线");
			Mapplication.mHandler.obtainMessage(10, "您的帐号已在另一设备上登录,您将下线").sendToTarget();
			LogUtil.getLogUtil().writeLine("您的帐号已在另一设备上登录,您将下线");
			System.out.println("xingmeng mapplication table no"+Mapplication.loginTable_no+Mapplication.chooseList.size()+Mapplication.nickName);
			// At a table, every chooseList key gets the quit message with the user's nickName. The
			// peer's name and picture come from its value split at '?'. Keys are copied to an
			// array before the threads start, and the list is cleared afterwards.
			if(!Mapplication.loginTable_no.equals("")){
				if(Mapplication.chooseList.size() != 0)
				{
        		  int size = Mapplication.chooseList.size();
        		  String[] args  = new String[size];
        		  Mapplication.chooseList.keySet().toArray(args);
        		  for(int i=0;i<size;i++){
        			  new Thread(new TalkMainThread(String.format(Constants.LIVEQUITMSG, Mapplication.nickName), mHandler, args[i], getNickName(Mapplication.chooseList.get(args[i])),"1",false,"0","",getHeadPic(Mapplication.chooseList.get(args[i])))).start();
        		  }
						
				      Mapplication.chooseList.clear();
				
				}
				
				
			String shotoffstr = Mapplication.loginTablePlyNo;
		
			
				// Player numbers are joined with a comma, e.g. "12" and "34" give "12,34", and
				// sent to ShotOffThread.
				shotoffstr = shotoffstr + ","+Mapplication.loginTableAnonyPlyNo;
				 
				
				 if(!TextUtils.isEmpty(shotoffstr)){
					 new ShotOffThread(shotoffstr).start();
					 // logOutFlag goes false before the 2-second check. If nothing has set it true
					 // by then, the loading dialog shows and an 8-second timer posts "network
					 // weak, leaving table failed". The timer runs off the main thread, so it
					 // posts to mHandler to dismiss the dialog and drop logOutTimer.
					 Mapplication.logOutFlag = false;
				     Mapplication.mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!Mapplication.logOutFlag){
								showLoadingDialog();

								Mapplication.logOutTimer = new Timer();
								Mapplication.logOutTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												Mapplication.mHandler
														.obtainMessage(
																10,
																"网络不给力，退出桌台失败")
														.sendToTarget();
												dismissLoadingDialog();
												if (Mapplication.logOutTimer != null) {
													Mapplication.logOutTimer.cancel();
													Mapplication.logOutTimer = null;
												}
											}
										});
									}
								}, 8000);
							
							}
						}
					}, 2000);
				     
			    // Play time is stopped and table data is reset straight away, without waiting for
			    // ShotOffThread.
			    Intent stopIntent= new Intent("com.example.myxingmeng.stop_play_time");
			    sendBroadcast(stopIntent);
			    
		     	Mapplication.initLoginTableData();
			 }
		   
		}
			if(!Mapplication.realUserName.equals("")){
				    
				    // The stored password is cleared for username when iAction is "1", otherwise
				    // for realUserName, before the room is set with
				    // SetRoomOnLineThread(connectRoomId, 1).
				    String member = Mapplication.realUserName;
				    if(Mapplication.iAction.equals("1")){
				    	member = Mapplication.username;
				    }
				    PersonerUtil.clearPWDByNo(member);
				    if(!Mapplication.realUserName.equals("")){
					    new SetRoomOnLineThread(Mapplication.connectRoomId,1).start();
				    }
				    	
				    try{
				    // attMeMap and comMeMap hold comma-separated notification ids per user, e.g.
				    // "5,9" cancels 5 and 9. A non-numeric id throws, the catch swallows it, and
				    // the remaining ids are left.
				    if(Mapplication.attMeMap.keySet().contains(Mapplication.realUserName)){
					   String arrs[] = Mapplication.attMeMap.get(Mapplication.realUserName).split(",");
					   for(int i=0,len=arrs.length;i<len;i++){
						   int unId = Integer.parseInt(arrs[i]);
					       Mapplication.getNotificationManager().cancel(unId);
					   }
				    }
				
				    
				    if(Mapplication.comMeMap.keySet().contains(Mapplication.realUserName)){
				   String arrs[] = Mapplication.comMeMap.get(Mapplication.realUserName).split(",");
				   for(int i=0,len=arrs.length;i<len;i++){
					   int unId = Integer.parseInt(arrs[i]);
				       Mapplication.getNotificationManager().cancel(unId);
				   }
				 
				    }
				    }catch(Exception ex){
				    	
				    }
				     // The names are cleared only after their last use above. The refresh
				     // broadcasts and LoginOutRoomThread then run in logged-out state.
				     Mapplication.username ="";
				     Mapplication.realUserName = "";	
				     LogUtil.getLogUtil().writeLine("XingMengService 退出登录 realUserName 空");
				     Mapplication.isLogin = false;
			         Intent refreshIntent = new Intent("com.example.myxingmeng.refreshBasedata");
			         refreshIntent.putExtra("isShow", false);
			         Mapplication.getContext().sendBroadcast(refreshIntent);
			         
					Intent refreshAfterIntent = new Intent("com.example.myxingmeng.refreshafterrealloginout");
					Mapplication.getContext().sendBroadcast(refreshAfterIntent);
				     
				     new LoginOutRoomThread().start();
			}
			
		}

		}
		
	};
	
	private BroadcastReceiver LoginOutRoomBroad = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The default of 1 means only an explicit flag of 0 clears bLoginRoom.
			int flag = intent.getIntExtra("flag", 1);
			if(flag == 0){
				Mapplication.bLoginRoom = false;
			}
		}
		
	};
	
	/**
	 * 断网后开始计时，超时后清掉打球数据
	 */
	private void handlerTsLostNet(){
		// The null check keeps a single timer, so later calls neither restart nor add a countdown.
		// resetPlayBall runs on the timer thread after 1,740,000 ms, which is 29 minutes.
		if(Mapplication.handlerTsTimer == null){
			System.out.println("断网 计时器开始运行了");
			LogUtil.getLogUtil().writeLine("断网 计时器开始运行了");
			Mapplication.handlerTsTimer = new Timer();
			Mapplication.handlerTsTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					resetPlayBall();
				}
			}, 1740000);
		}
	}
	
	/**
	 * 断线超时后还没连上时要清掉的数据
	 */
	private void resetPlayBall(){
		//球房变量清空
		//帐号变成离线状态
		Mapplication.loginTable_no = "";
		// Broadcast right after the table number is cleared, so receivers already see it empty.
		Intent reloginTimeOut= new Intent("com.example.myxingmeng.relogintimeout");
		Mapplication.getContext().sendBroadcast(reloginTimeOut);
		//如果未结账，则把此帐单在本地库中改成结束状态
		if(!TextUtils.isEmpty(Mapplication.billNo)){
			// billNo must parse as a long. The bill gets Qt2 "1" and is written on a worker
			// thread.
			BillBean bill = PlayBallUtil.getBillInfo(Long.parseLong(Mapplication.billNo));
			bill.setQt2("1");
			new UpdateBillThread(bill).start();
		}
		 if(!TextUtils.isEmpty(Mapplication.connectRoomAddr)){
				Mapplication.connectRoomAddr = "";
		}
		 if(!TextUtils.isEmpty(Mapplication.connectRoomId)){
				Mapplication.connectRoomId = "";
				// Table data is reset only when a room id was set.
				Mapplication.initLoginTableData();
		}
		 if(!TextUtils.isEmpty(Mapplication.connectRoomName)){
				Mapplication.connectRoomName = "";
		}
		
		System.out.println("断线后临界时间后还没连上，退出球桌，离开球房");
		LogUtil.getLogUtil().writeLine("断线后临界时间后还没连上，退出球桌，离开球房");
	}
	
	
	/**
	 * Starts false. Registering for the sticky CONNECTIVITY_ACTION delivers the current state at
	 * once, and that first delivery only sets this flag.
	 */
	boolean isFirst;
	boolean firstLostNet = true;
	boolean firstReconnectNet = true;
	 /**
	  * Sorts entries by time, earliest first. A parse failure or null time compares as equal, and
	  * Collections.sort is stable, so such entries keep their merged order.
	  */
	 class MyComparor implements Comparator<OffLineSetBean>{
			@Override
			public int compare(OffLineSetBean lhs, OffLineSetBean rhs) {
				int i = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");				
				   Date lhd;
				try {
					
					// Slashes become dashes so both date styles fit the one pattern.
					lhd = sdf.parse(lhs.getTime().replace("/", "-"));
					
				
				
				   Date rhd = sdf.parse(rhs.getTime().replace("/", "-"));
				   if(lhd.compareTo(rhd) < 0){
					   i = -1;
				   }else if(lhd.compareTo(rhd) > 0){
					   i = 1;
				   }
				} catch (Exception e) {
					
				}
				return i;
			}
	 }
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (obj) {
				if (intent.getAction()
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (isFirst) {
						connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						info = connectivityManager
								.getActiveNetworkInfo();
						if (info == null) {
							System.out.println("网断开了");
							LogUtil.getLogUtil().writeLine("网断开了");
							// firstLostNet starts true. The first disconnect sets it false. A
							// second disconnect with no handled reconnect between sets it back
							// true and returns, so back-to-back disconnects alternate between
							// handled and skipped.
							if (!firstLostNet) {
								LogUtil.getLogUtil().writeLine("断网，第二次走到断网逻辑。。。");
								firstLostNet = true;
								return;
							}
							if (firstLostNet) {
								firstLostNet = false;
							}
							
						} else {
							NetworkInfo.State state = info.getState();
							System.out.println("重连wifi了");
							LogUtil.getLogUtil().writeLine("重连wifi了");
							if (state == NetworkInfo.State.CONNECTED) {
								// CONNECTED events toggle firstReconnectNet the same way. A
								// handled reconnect also sets firstLostNet true, so the next
								// disconnect is handled.
								if (!firstReconnectNet) {
									LogUtil.getLogUtil().writeLine("第二次走到联网逻辑。。。");
									firstReconnectNet = true;
									return;
								}
								if (firstReconnectNet) {
									firstReconnectNet = false;
								}
								firstLostNet = true;
								System.out.println("Xingmeng是 connect状态");
								LogUtil.getLogUtil().writeLine("wifi重连了，是connect状态");
					
							}
							
						}
						
					}
				}
				// The early returns above happen only once isFirst is already true, so skipping
				// this line there changes nothing.
				isFirst = true;
				
			}
		}
	};
	
	/**
	 * Text before the first '?', e.g. "a.png?Tom" gives "a.png". With no '?', substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	private String getHeadPic(String sInfo){
		int index = sInfo.indexOf("?");
		return sInfo.substring(0, index);
	}
	

/**
 * Text after the first '?', e.g. "Tom". With no '?', index + 1 is 0 and the whole string comes
 * back.
 */
private String getNickName(String sInfo){
		
		int index = sInfo.indexOf("?");
		return sInfo.substring(index+1);
		
		
}

public void showLoadingDialog() {
	// Built once on the application context and then reused. Back dismisses it; touches outside do
	// not.
	if (loadingDialog == null) {
		loadingDialog = new LoadingDialog(Mapplication.getContext(), "");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	try {
		loadingDialog.show();
	} catch (WindowManager.BadTokenException e) {
		// A service has no window: the logout goes on without the dialog.
		e.printStackTrace();
	}
}

public void dismissLoadingDialog() {
	// Does nothing when the dialog was never built or is already hidden.
	if (loadingDialog != null && loadingDialog.isShowing()) {
		loadingDialog.dismiss();
	}
}


/**
 * Returns true only when the Wi-Fi network reports CONNECTED; any other state gives false.
 */
private boolean checkWifiReady(Context context) {
	// 得到系统的连接服务
	ConnectivityManager conMan = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);

	// 检查当前手机连接的网络，看是否是3g网络
	NetworkInfo.State gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
			.getState();

	// 检查当前手机连接的网络，看是否是wifi网络
	NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
			.getState();

	if (wifi == NetworkInfo.State.CONNECTED)
		return true;

	return false;

}

private void startTask(OffLineSetBean item){
	// An earlier notification for the same download id is cancelled and unmapped, so each id has
	// at most one.
	if(Mapplication.downloadMap.keySet().contains(item.getId()+"")){
		int id = Integer.parseInt(Mapplication.downloadMap.get(item.getId()+""));
		Mapplication.getNotificationManager().cancel(id);
		Mapplication.downloadMap.remove(item.getId()+"");
	}
	Notification notification = new Notification();
	notification.flags = Notification.FLAG_NO_CLEAR;
	Intent toDXintent;
	
	notification.icon = R.drawable.ic_launcher;
	notification.tickerText = "视频正在下载";
	toDXintent = new Intent();
	
	
	ComponentName tComp = new ComponentName("com.example.hitpool","com.example.hitpool.activity.about_me.MyVideoCacheActivity");
	toDXintent.setComponent(tComp);
	toDXintent.setAction("android.intent.action.MAIN"); 
	toDXintent.putExtra("fromtype", 1);
	toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	// One random value is both the PendingIntent request code and the notification id.
	// FLAG_UPDATE_CURRENT then only merges with an existing intent when the random values collide.
	int uid = CommonFun.getRandomInt();
	PendingIntent pendingIntent = PendingIntent.getActivity(Mapplication.getContext(), uid, toDXintent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	RemoteViews  contentView = new RemoteViews(Mapplication.getContext().getPackageName(), R.layout.download_video_notification_item);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	try {
		 // The time is shown to the minute, with the set number and percent. If the time does not
		 // parse, the text stays unset.
		 contentView.setTextViewText(R.id.notificationPercent, ("正在缓存 "+sdf.format(sdf.parse(item.getTime().replace("/", "-"))))+" 第"+item.getSetNo()+"盘"+",进度:"+item.getPercent()+"%");
	} catch (ParseException e1) {
		e1.printStackTrace();
	}
	notification.contentView = contentView;
	
	// Tapping opens MyVideoCacheActivity only when a user is logged in; otherwise the notification
	// has no content intent.
	if(!TextUtils.isEmpty(Mapplication.realUserName)){
	notification.contentIntent = pendingIntent;
	}
	
	Mapplication.downloadMap.put(item.getId()+"", uid+"");
	Mapplication.getNotificationManager().notify(uid, notification);
	
	// The task gets type 3 and the notification parts it will update, and runs with the JSON
	// {"DownloadIP": url}.
	FullVideoDownTask newTask = new FullVideoDownTask();
	newTask.setType(3);
	newTask.setNotification(notification,uid,contentView);
	newTask.setOffLineSetBean(item);
	JSONObject js = new JSONObject();
	System.out.println("service 236 ip"+item.getUrl());
	try {
		js.put("DownloadIP", item.getUrl());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	newTask.execute(js.toString());
	System.out.println("testservice 243 id"+item.getId());
	// Both branches leave newTask stored under the id, replacing any earlier task, so callers such
	// as the resume path can find and cancel it.
	if(Mapplication.downLoadList.containsKey(item.getId()+"")){
		System.out.println("testservice 246");
		Mapplication.downLoadList.remove(item.getId()+"");
		Mapplication.downLoadList.put(item.getId()+"",newTask);
	}else{
		System.out.println("testservice 252");
		Mapplication.downLoadList.put(item.getId()+"",newTask);
	}
	
	// Announces the new task with its id and status "new".
	Intent taskIntent = new Intent();
	taskIntent.setAction("com.example.fullvideo.taskbroad");
	taskIntent.putExtra("id", item.getId());
	taskIntent.putExtra("status", "new");
	Mapplication.getContext().sendBroadcast(taskIntent);
	
}
	
@Override
public void onDestroy() {
	super.onDestroy();
	

}
}
