/*
 * A launch screen that prepares external storage and a database, binds a background service, then
 * sends the user to a guide screen on the first launch or to the main screen otherwise. Worker
 * threads, timers and broadcast receivers post message codes to mHandler, whose main-thread switch
 * drives the flow. The flags sdState, netState and connServer feed doStart, which either goes
 * straight to the main screen, shows a storage warning, or tries an auto-login with a 30-second
 * fallback. After login, CheckUpdataThread fetches update info and posts INTOACTIVIY, which either
 * checks for patches or reports the app version with a 10-second fallback. onDestroy releases
 * receivers, the binding and two of the timers.
 */
package com.example.hitpool.activity.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.CheckPatchBean;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.service.XingMengService;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.tool.ReadProperties;
import com.example.hitpool.tool.SharePreferenceUtil;
import com.example.hitpool.tool.UpdateByPatch;
import com.example.hitpool.tool.database.DatabaseHelper2;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyDialog;
import com.example.hitpool.util.LogUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity{
	/**
	 * 0 means no failure seen and 1 means failure; initData sets sdState, checkNet sets netState,
	 * and NetInfoBroad sets connServer. doStart reads all three.
	 */
	private int sdState = NONE;
	private int netState = NONE;
	private int connServer = NONE;
	/**
	 * These are the message what-codes handled by mHandler; NONE also serves as the starting value
	 * of the three state flags.
	 */
	private static final int NONE = 0;
	private static final int CHECKSTART = 1;
	private static final int INTO = 2;
	private static final int SDCARDNULL = 3;
	private static final int LOGINCESSFULL = 4;
	private static final int INTOACTIVIY = 5;
	private static final int AUTOLOGISUCC=7;
	private static final int PATCH_VERUPDATE=8;
	/**
	 * Text copied into remark_text whenever a NONE message is handled.
	 */
	private String remark = "";
	private SetMsgbean setMsgbean;
	private SharePreferenceUtil util;
	/**
	 * timer bounds the auto-login wait (30 s), stayTimer bounds the wait for a connect result in
	 * checkNet (3 s), and verTimer bounds the wait for the version report (10 s).
	 */
	private Timer timer,stayTimer,verTimer;
	private loginBroad broad;
	private RefreshData refreshData;
	private SetVersion setVersion;
	MyDialog myDialog;
	private TextView remark_text;
	private XingMengService mService;
	/**
	 * Every intent and helper call goes through mContext.get(), so a collected activity would
	 * yield null there.
	 */
	private WeakReference<Context> mContext;
    /**
     * Target activity carried by the INTOACTIVIY message; SetVersion, the verTimer task and the
     * patch dialog all launch it.
     */
    private Class<?> cls=null;
	private boolean isPatchUpdate=false;//是否点了补丁
	private boolean alldownload=false;//是否补丁都下载完了
	private MyAlertDialog dialog;//补丁相关
	private CheckPatchBean[] checkPatchbean;//补丁实体集合
	private NetInfoBroad netInfoBroad;
	/**
	 * Lets NetInfoBroad react only to the first Connect result, so doStart runs once from that
	 * path.
	 */
	private boolean bFirst = true;
	/**
	 * Written on the startSer thread and read in onDestroy on the main thread, hence volatile.
	 */
	private volatile boolean mBound = false;

	private CheckUpdateBean checkUpdateBean;//版本更新检查结果

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Mapplication.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override  
    protected void onDestroy() {  
		if(mBound)
			unbindService(mConnection);  
		if(broad!=null)
			unregisterReceiver(broad);
		if(refreshData!=null)
			unregisterReceiver(refreshData);
		if(netInfoBroad!=null)
			unregisterReceiver(netInfoBroad);
		if(setVersion!=null)
			unregisterReceiver(setVersion);
		if(verTimer!=null){
			verTimer.cancel();
			verTimer=null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();  
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("ttest splash oncreate");
		System.out.println("has start app"+Mapplication.hasStartApp);
		if(!Mapplication.hasStartApp){
		System.out.println("ttest Mapplication.appReconStatus"+Mapplication.appReconStatus);
		setContentView(R.layout.splash);
		
		mContext = new WeakReference<Context>(this);
		
		// If the flag says the service is running, it is stopped and unbound first; unbinding a
		// connection that is not bound throws, which the empty catch absorbs.
		try{
			if(Mapplication.isXingmeng){
				Intent intent = new Intent(mContext.get(),XingMengService.class);  
				mContext.get().stopService(intent);
				mContext.get().unbindService(mConnection);
			}
		}catch(Exception e){
		}
		MobclickAgent.openActivityDurationTrack(false);
		//友盟统计更新
		MobclickAgent.updateOnlineConfig(mContext.get());
		//开启加密
		AnalyticsConfig.enableEncrypt(true);
		remark_text = (TextView) findViewById(R.id.remark_text);
        Mapplication.getInstance().addActivity(this);
        //禁用android系统横竖屏自动旋转
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);//自动旋转
        initData();
        // Set only after initData, so the setup above has run before later instances start bailing
        // out.
        Mapplication.hasStartApp=true;
		super.onCreate(savedInstanceState);
		}else{
			super.onCreate(savedInstanceState);
			if(Mapplication.hasStartApp)
				finish();
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("ttest splash onresume");
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 System.out.println("ttest splash onpause");
		 MobclickAgent.onPageEnd("SplashActivity");
		 MobclickAgent.onPause(this);
	}

	private void setBroadCast() {
		// Registers receivers for the auto-login result, the version report and socket connect
		// results; onDestroy unregisters each one that is non-null.
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.outo_login");
		broad = new loginBroad();
		registerReceiver(broad, filter);
		
		IntentFilter setFilter = new IntentFilter(
		"com.example.myxingmeng.useable");
		setVersion = new SetVersion();
		registerReceiver(setVersion, setFilter);
		
		IntentFilter filterNetInfo = new IntentFilter(
		"com.example.net.socket.info");
		netInfoBroad = new NetInfoBroad();
		registerReceiver(netInfoBroad, filterNetInfo);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread; background
	 * threads and timers post here before touching views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONE:// 没有情况
				remark_text.setText(remark);
				break;
			case CHECKSTART:// 自动登录同步后保存登录信息并进入
					// Copies the saved login into Mapplication globals and resets both Personer
					// fields to 0; the stored password goes through CommonFun.JM before it is kept
					// as realpassword.
					Mapplication.username = setMsgbean.getUsername();
					Mapplication.Personer = 0;
					Mapplication.PersonerSet = 0;
					Mapplication.iAction = setMsgbean.getLogintype();
					Mapplication.realpassword = CommonFun.JM(setMsgbean.getPassword());
					autoStart(MainActivity.class);
				break;
			case INTO:// 判断情况 进入情况
				doStart();
				break;
			case SDCARDNULL:
				// Shows the message locally and forwards the same string to the application
				// handler under code 10.
				String str = (String) msg.obj;
				remark_text.setText(str);
				
				Mapplication.mHandler.obtainMessage(10,str).sendToTarget();
				break;
			case LOGINCESSFULL:// 自动登录结束后检查更新并进入
				autoStart(MainActivity.class);
				
				break;
			case INTOACTIVIY:// 检查补丁或上报版本 超时10秒后直接进入
				// On the first arrival from CheckUpdataThread, with no patch prompt yet and a null
				// update result, a patch check starts. This leads to PATCH_VERUPDATE and then
				// UpdateByTip, which sets isPatchUpdate. Any arrival after that, or one with an
				// update result, reports the version instead.
				cls = (Class<?>) msg.obj;
				if (cls == null)
					LogUtil.getLogUtil().writeLine("what==5 cls null");
				else
					LogUtil.getLogUtil().writeLine("what==5 cls not null");
				if (!isPatchUpdate && checkUpdateBean == null) {
						LogUtil.getLogUtil().writeLine("what==5 check patch");
						new CheckPatchThread().start();
				} else {
						LogUtil.getLogUtil().writeLine("what==5 set appversion");
						String sVer=CommonFun.getVersion(mContext.get());
						if(sVer!=null){
							// Only the part before the first dash is reported; for example "2.3-5"
							// becomes "2.3".
							String[] vername=sVer.split("-");
							sVer=vername[0];
							new SetAPPVersionThread(sVer,0).start();
							// Fallback if no version-report broadcast arrives within 10 s: it
							// starts cls, or MainActivity if cls is null, with useAble 1, from the
							// timer thread. SetVersion cancels this timer when the report arrives.
							verTimer = new Timer();
							verTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									LogUtil.getLogUtil().writeLine("splash vertimer time out");
									if (cls != null) {
										Intent intent = new Intent(mContext.get(),cls);
										intent.putExtra("checkUpdateBean", checkUpdateBean);
										intent.putExtra("useAble", 1);
										startActivity(intent);
									} else {
										Intent intent = new Intent(mContext.get(),MainActivity.class);
										intent.putExtra("checkUpdateBean", checkUpdateBean);
										intent.putExtra("useAble", 1);
										startActivity(intent);
									}
									if (verTimer != null) {
										verTimer.cancel();
										verTimer = null;
									}
								}
							}, 10 * 1000);
						}
				}
				break;
			case AUTOLOGISUCC://自动登录成功进入系统
				autoStart(MainActivity.class);
				break;
			case PATCH_VERUPDATE:
				UpdateByTip(checkPatchbean);
				break;
			}
		};
	};

	private void doStart(){
		// Checks are ordered: no network first, then server failure, then missing storage. For
		// example, with netState 0, connServer 1 and sdState 1, the main screen still opens with
		// fromtype 1 and no storage warning is shown.
		System.out.println("netState="+netState+",sdState="+sdState+",connectServ"+connServer);
		LogUtil.getLogUtil().writeLine("netState="+netState+",sdState="+sdState+",connectServ"+connServer);
		mHandler.obtainMessage(NONE).sendToTarget();
		if(netState==1){
			LogUtil.getLogUtil().writeLine("no net");
			Intent intent = new Intent(mContext.get(), MainActivity.class);
			intent.putExtra("fromtype", 1);
			intent.putExtra("checkUpdateBean", checkUpdateBean);
			intent.putExtra("useAble", 1);
			startActivity(intent);
			return;
		}
		if(connServer==1){
			LogUtil.getLogUtil().writeLine("connect server fail");
			Intent intent = new Intent(mContext.get(), MainActivity.class);
			intent.putExtra("fromtype", 1);
			intent.putExtra("checkUpdateBean", checkUpdateBean);
			intent.putExtra("useAble", 1);
			startActivity(intent);
			return;
		}
		if(sdState==1){
			LogUtil.getLogUtil().writeLine("no sd card");
			mHandler.obtainMessage(SDCARDNULL, "\u60a8\u8fd8\u672a\u5b89\u88c5SD\u5361").sendToTarget();
			return;
		}
		// Auto-login runs only when all three flags are 0. The saved settings are read off the
		// main thread from "xm_database", and a login thread starts only when a non-empty password
		// is stored.
		if(netState==0&&sdState==0&&connServer==0){
			// 非第一次进入 去请求登录
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						setMsgbean = LoginBaseUtil.findSetMsg(mContext.get(),"xm_database");
						if (setMsgbean != null&&setMsgbean.getPassword()!=null&&!setMsgbean.getPassword().equals("")) {
							// 进入登陆线程
							LoginThread loginThread = new LoginThread(setMsgbean.getLogintype(),setMsgbean.getUsername(),
									CommonFun.JM(setMsgbean.getPassword()), mContext.get(),Mapplication.getSharedUtil().getSendTime(),1);
							loginThread.start();
						}else
							autoStart(MainActivity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			LogUtil.getLogUtil().writeLine("not first, try auto login in");
			System.out.println("ttest not first, try auto login in");
			new Thread(runnable).start();
			// If loginBroad does not cancel this timer within 30 s, LOGINCESSFULL is posted and
			// the update check and entry proceed anyway.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("not first, try auto login,timer time out");
					System.out.println("ttest not first,try auto login,timer time out");
					mHandler.obtainMessage(LOGINCESSFULL).sendToTarget();
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 1000*30);//启动等待时间30s
		}
	}
	
	private void autoStart(Class<?> cls) {
		// Fetches update info off the main thread; the thread then posts INTOACTIVIY carrying cls.
		new CheckUpdataThread(cls).start();
	}

	public void createShut() {
		// 发送快捷方式
		Intent addIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 应用名
		String title = getResources().getString(R.string.app_name);
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				mContext.get(), R.drawable.ic_launcher);
		// 快捷方式的动作
		Intent myIntent = new Intent(mContext.get(), SplashActivity.class);

		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		sendBroadcast(addIntent);
		util.setIsFirst(false);
	}

	/**
	 * 应用启动后初始化数据
	 */
	private void initData() {
		// The preferences file name comes from the "SAVE_USER" property, and the first-run flag
		// lives in it.
		util = new SharePreferenceUtil(mContext.get(),ReadProperties.getVelue(mContext.get(), "SAVE_USER"));
		boolean ss = ininFile();
		// When storage setup fails, the screen stops at the warning: no service is bound and no
		// activity is started from here.
		if (!ss) {
			sdState = 1;
			remark = "\u60a8\u8fd8\u672a\u5b89\u88c5SD\u5361";
			mHandler.obtainMessage(SDCARDNULL, remark).sendToTarget();
		} else {
			LogUtil.getLogUtil().writeLine("ok,pass ininFile");
			System.out.println("ttest ok pass ininfile");
			//获取屏幕宽高
	        WindowManager wm = this.getWindowManager();
	    	 
	        // Screen width and height are stored globally as a two-element array, width at index
	        // 0.
	        Mapplication.screen=new int[2];
	        Mapplication.screen[0] = wm.getDefaultDisplay().getWidth();  
	        Mapplication.screen[1] = wm.getDefaultDisplay().getHeight();
	        
	        // startSer is a Thread but is used here as the Runnable of a new thread, so binding
	        // runs on that new thread.
	        new Thread(new startSer()).start();
			// The first-run flag is cleared before the guide is shown, so the next launch takes
			// the other branch even if the guide is not completed.
			if (util.getisFirst()) {
				Mapplication.isFrist = true;
				util.setIsFirst(false);
				LogUtil.getLogUtil().writeLine("first, go guideview");
				System.out.println("ttest first,go guideview");
				Intent intent = new Intent(mContext.get(),GuideViewActivity.class);
				intent.putExtra("checkUpdateBean", checkUpdateBean);
				intent.putExtra("useAble", 1);
				startActivity(intent);
			} else {// 非第一次
				try{
				// Closes the three pool connections as NotConnected and resets both reconnect
				// statuses to -1; any exception, such as an unset connection, is ignored.
				ConnPool.getInstance().AppSktConn.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().AppSktConn.connID);
				ConnPool.getInstance().TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().TrsSktConnMaster.connID);
				ConnPool.getInstance().TrsSktConnSecondary.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().TrsSktConnSecondary.connID);
				Mapplication.appReconStatus=-1;
				Mapplication.trsReconStatus=-1;
				}catch(Exception e){}
				// Posted on the main thread with a 3-second delay, so the splash layout stays
				// visible before the main screen opens.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						System.out.println("ttest splash timetask");
						Intent intent =new Intent(mContext.get(), MainActivity.class);
						intent.putExtra("fromtype", 1);
						intent.putExtra("checkUpdateBean", checkUpdateBean);
						intent.putExtra("useAble", 1);
						startActivity(intent);
					}
				}, 3 * 1000);
			}
		}

	}
	private void checkNet() {
		// Without network it sets netState 1 and calls doStart at once. Otherwise it starts a
		// 3-second fallback, resets the pooled connections and opens a direct app socket
		// connection whose outcome reaches NetInfoBroad. Service binding is started in both cases.
		if(!Mapplication.CheckNet()){
			netState=1;
			doStart();
		}else{
			stayTimer=new Timer();
			stayTimer.schedule(new TimeTask(), 3 * 1000);
			System.out.println("ttest 475 begin conn");
			try{
				ConnPool.getInstance().AppSktConn.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().AppSktConn.connID);
				ConnPool.getInstance().TrsSktConnMaster.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().TrsSktConnMaster.connID);
				ConnPool.getInstance().TrsSktConnSecondary.close(SocketConn.CloseType.NotConnected, ConnPool.getInstance().TrsSktConnSecondary.connID);
				Mapplication.appReconStatus=-1;
				Mapplication.trsReconStatus=-1;
			}catch(Exception e){
			}
			ConnPool.getInstance().AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
		}
		new Thread(new startSer()).start();
	}

	class TimeTask extends TimerTask {

		@Override
		public void run() {
			System.out.println("ttest splash timetask");
			Intent intent =new Intent(mContext.get(), MainActivity.class);
			intent.putExtra("fromtype", 1);
			intent.putExtra("checkUpdateBean", checkUpdateBean);
			intent.putExtra("useAble", 1);
			startActivity(intent);
		}
	}
	class loginBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String login_result = intent.getExtras().getString("login_result");
			BaseDataBean baseNew = (BaseDataBean) intent.getExtras().getSerializable("baseDataBean");
			System.out.println("ttest login_result---"+login_result);
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			if ("0".equals(login_result)&&setMsgbean!=null) {
				Mapplication.isLogin=true;
				new Thread(new SyncThread(mContext.get(),
						setMsgbean.getLogintype(), setMsgbean.getUsername(),
						mHandler, baseNew)).start();
			} else {// 失败
				mHandler.obtainMessage(LOGINCESSFULL).sendToTarget();
			}
		}
	}

	
	class RefreshData extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("\u5237\u65b0splash");
			initData();
		}
	}
	
	class SetVersion extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent receivedIntent) {
			if(verTimer!=null){
				verTimer.cancel();
				verTimer=null;
			}
			if(cls!=null){
				Intent intent = new Intent(mContext.get(),cls);
				intent.putExtra("checkUpdateBean", checkUpdateBean);
				intent.putExtra("useAble", receivedIntent.getExtras().getInt("useable"));
				startActivity(intent);
			}else{
				Intent intent =new Intent(mContext.get(), MainActivity.class);
				intent.putExtra("checkUpdateBean", checkUpdateBean);
				intent.putExtra("useAble", receivedIntent.getExtras().getInt("useable"));
				startActivity(intent);
			}
		}

	}
	/**
	 * Holds the service instance from its LocalBinder while the binding lasts and drops it when
	 * the connection is lost.
	 */
	private ServiceConnection mConnection = new ServiceConnection() { 
	        public void onServiceConnected(ComponentName className, IBinder service) { 
	            // Called when the connection with the service has been 
	            // established; keep the service object for later use. 
	            mService = ((XingMengService.LocalBinder)service).getService(); 
	        } 
	 
	        public void onServiceDisconnected(ComponentName className) { 
	            // Called when the connection with the service is 
	            // unexpectedly lost. 
	        	Log.e("", "onServiceDisconnected");
	        	mService = null;
	        }
	    };
	/**
		 * 绑定服务线程
		 */
		class startSer extends Thread{
		
			@Override
			public void run() {
				if(!Mapplication.isXingmeng){
					Intent intent = new Intent(mContext.get(),XingMengService.class);  
		            if(bindService(intent, mConnection, Context.BIND_AUTO_CREATE))
		            	mBound = true;
				}
			}
			
		}
		
		
		private boolean ininFile() {
			// SDPATH is assigned before the null check, so a null path leaves it as "null/"
			// through string concatenation.
			String sdPath = OperationSDCard.getSDPath();// sd卡
			Mapplication.SDPATH = sdPath + "/";
			String[] filestr = {
					ReadProperties.getVelue(mContext.get(), "HEAD_PORTRAIT"),
					ReadProperties.getVelue(mContext.get(), "ZIXUN_PATH"),
					ReadProperties.getVelue(mContext.get(), "FRIEND_IMG"),
					ReadProperties.getVelue(mContext.get(), "QZ_PATH"),
					"land/apks/","land/patch/","land/fullvideo/"};
			// Returns false when no storage path is available. Otherwise each of the seven
			// directories is created only if missing, the database named by the DBNAME property is
			// opened once under DATABASE_PATH with version 1 and closed, and true is returned.
			if (sdPath == null || sdPath.equals("")) {
				return false;
			}
			for (String dirName : filestr) {
				File file = new File(sdPath + "/" + dirName); 
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			// 创建数据库
			DatabaseHelper2 dbHelper = new DatabaseHelper2(mContext.get(),
					ReadProperties.getVelue(mContext.get(), "DATABASE_PATH"),
					ReadProperties.getVelue(mContext.get(), "DBNAME"), null, 1);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.close();
			dbHelper.close();
			return true;
		}
		
		public void UpdateByTip(CheckPatchBean[] checkPatchbean) {//补丁更新提示
			// isPatchUpdate is set first so a later INTOACTIVIY takes the version-report branch. A
			// null or empty patch list skips the dialog and opens cls directly.
			isPatchUpdate=true;
			if(checkPatchbean == null || checkPatchbean.length==0) {
				if (checkPatchbean == null)
					LogUtil.getLogUtil().writeLine("checkPatchbean null");
				else
					LogUtil.getLogUtil().writeLine("checkPatchbean length 0");
				Intent intent = new Intent(mContext.get(),cls);
				intent.putExtra("checkUpdateBean", checkUpdateBean);
				startActivity(intent);
				return;
			}
			LogUtil.getLogUtil().writeLine("patchbean length"+checkPatchbean.length);
			
			String AppVersion = null;
			
			String version=CommonFun.getVersion(mContext.get());//当前版本
			LogUtil.getLogUtil().writeLine("full version"+version);
			if(!TextUtils.isEmpty(version)) {
				AppVersion = version.split("-")[0];
				LogUtil.getLogUtil().writeLine("big version"+AppVersion);
			}
			int isdownload=0;
			// Counts patch files already on external storage named "<app version>-<patch
			// version>.patch" under land/patch; for example, app "2.3-5" with patch "6" looks for
			// "2.3-6.patch".
			for(int i =0; i<checkPatchbean.length;i++){
				//补丁apk路径
				File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
	    				File.separator + "land/patch/".replaceAll("/",File.separator) + AppVersion +"-"+checkPatchbean[i].getVersion() +".patch");
				if(file.exists()){
					isdownload++;
				}
			}
			LogUtil.getLogUtil().writeLine("isdownload"+isdownload);
			final String msg="\u8865\u4e01\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u70b9\u51fb\u786e\u5b9a\u8fdb\u884c\u66f4\u65b0\u3002";
			final String msg2="\u5f53\u524d\u60a8\u6709"+checkPatchbean.length+"\u4e2a\u8865\u4e01\u9700\u8981\u4e0b\u8f7d\uff0c\u70b9\u51fb\u786e\u5b9a\u8fdb\u884c\u4e0b\u8f7d\u3002";
			String showTitle=null;
			// The title depends on whether every patch is present; for example, 3 patches with 2
			// files found gives the download prompt and sets alldownload to false.
			if(isdownload==checkPatchbean.length){
				showTitle=msg;
				alldownload=true;
			}
			else{
				alldownload=false;
				showTitle=msg2;
			}
			
			
			dialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog,null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {//确定
							Mapplication.bDoChooseUpdate=true;
							UpdateByPatch updPatch = null; 
							if(alldownload)//补丁包都下载完成安装
							{
								dialog.dismiss();
								updPatch.GetApkByPatch(checkPatchbean, mContext.get());
							}
							//补丁包没下载完成，继续下载补丁包 并且安装
							else{
								// When patches are still missing and there is no network, the
								// bad-network notice goes to the application handler and the user
								// goes on to cls.
								if (!Mapplication.CheckNet()) {
									Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
									LogUtil.getLogUtil().writeLine("bad network,just  jump into main activity");
									dialog.dismiss();
									Intent intent = new Intent(mContext.get(),cls);
									intent.putExtra("checkUpdateBean", checkUpdateBean);
									startActivity(intent);
									return;
								}
								else{
									Mapplication.bSettintActivityOpen=true;
									updPatch.doUpdate();
									
									LogUtil.getLogUtil().writeLine("splash not alldownload,continue to dowload");
								}
							}
								
							dialog.dismiss();
						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {//取消
							dialog.dismiss();
							Mapplication.bDoChooseUpdate=true;
							Intent intent = new Intent(mContext.get(),cls);
							intent.putExtra("checkUpdateBean", checkUpdateBean);
							startActivity(intent);
						}
					}, mContext.get().getString(R.string.sure), mContext.get().getString(R.string.cancle),showTitle);
			// Cleared while the dialog is up; the confirm, cancel and back-key paths each set it
			// back to true.
			Mapplication.bDoChooseUpdate=false;
			// Touching outside cannot dismiss the dialog; the back key is handled below so that it
			// also continues to cls.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){  
					    dialog.dismiss();
					    Mapplication.bDoChooseUpdate=true;
					    Intent intent = new Intent(mContext.get(),cls);
					    intent.putExtra("checkUpdateBean", checkUpdateBean);
					    startActivity(intent);
					    return true;  
					}
					return false; 
				}
			});
			dialog.show();
		}
		
		public void installApk(String apkPath){
			// Opens the package installer for the file and then exits the whole application;
			// nothing happens if the file does not exist.
			File file = new File(apkPath);
			if(file.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				mContext.get().startActivity(intent);
				Mapplication.getInstance().exit();
			}
		}
			
		class CheckPatchThread extends Thread{

			@Override
			public void run() {
	        	// Runs the patch lookup off the main thread and posts PATCH_VERUPDATE even when
	        	// the result is null, so UpdateByTip handles the empty case.
	        	checkPatchbean=CommonFun.CheckPatchs(mContext.get());
				if (checkPatchbean == null)
					LogUtil.getLogUtil().writeLine("checkpatchbean null");
				else
					LogUtil.getLogUtil().writeLine("checkpatchbean not null");
				mHandler.obtainMessage(PATCH_VERUPDATE).sendToTarget();
			}
			
		}
		
		class CheckUpdataThread extends Thread{
			/**
			 * This field shadows the activity's cls; the activity's copy is set only when
			 * INTOACTIVIY is handled.
			 */
			Class<?> cls;
			 
			public CheckUpdataThread(Class<?> cls){
				this.cls=cls;
			}
			@Override
			public void run() {
				doCheck();
	        	mHandler.obtainMessage(INTOACTIVIY,cls).sendToTarget();
			}
			private void doCheck() {
				// The result is stored in the activity's checkUpdateBean before INTOACTIVIY is
				// posted, so the handler's branch sees it.
				checkUpdateBean = CommonFun.CheckUpdata(mContext.get());//更新
				if(checkUpdateBean == null)
					LogUtil.getLogUtil().writeLine("splash checkupdatathread null");
				else
					LogUtil.getLogUtil().writeLine("splash checkupdatathread not null");
			}
		}
	
		class NetInfoBroad extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// netState is reset to 0 on every broadcast. Only the first Connect result counts:
				// OK sets connServer 0, Timeout sets it 1, and both call doStart. Any other
				// connect result calls nothing but still clears bFirst. Disconnect and ReConnect
				// are only logged.
				System.out.println("ttest 225 get conn res");
				netState=0;
				NetSocketInfo netInfo=(NetSocketInfo) intent.getSerializableExtra("netinfo");
				if(netInfo!=null){
					NetSocketInfo.NetInfoType netType=netInfo.netInfoType;
					if(netType==NetSocketInfo.NetInfoType.Connect){
						if(bFirst){
							if(stayTimer!=null){
								stayTimer.cancel();
								stayTimer=null;
							}
							System.out.println("ttest netInfo type connect");
							SocketConn.ConnectRes res=netInfo.getConRes();
							if(res==SocketConn.ConnectRes.OK){
								LogUtil.getLogUtil().writeLine("end connect MS,suc");
								System.out.println("ttest end connect MS,suc");
								connServer=0;
								doStart();
							}else if(res==SocketConn.ConnectRes.Timeout){
								LogUtil.getLogUtil().writeLine("end connect MS,fail");
								System.out.println("ttest end connect MS,fail");
								connServer=1;
								doStart();
							}
							bFirst = false;
						}
						
						
					}else if(netType==NetSocketInfo.NetInfoType.Disconnect){
						System.out.println("ttest netInfo type disconnect");
					}else if(netType==NetSocketInfo.NetInfoType.ReConnect){
						System.out.println("ttest netInfo type reconnect");
					}
				}else{
					System.out.println("ttest netInfo null");
				}
			}
			
		}

}
