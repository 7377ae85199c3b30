/*
 * Shows the user's profile on one screen and lets each row be edited. onCreate reads the saved
 * login record and starts a sync thread; its result reaches sHandler, which reloads the profile
 * from the local store and calls initData. initData asks for three equipment lists in a chain
 * (clubs, then tips, then chalk) that EquipBroad advances, and each step has a 10-second Timer as
 * a watchdog. The last step, or initData's own timer, fills every field and requests the head
 * image, which PlayerBasicDataReceiver shows. Edits either open another screen for a result or
 * pick an option in a dialog, write the value into myInfo, and start PersonerSaveThread with the
 * freshly read tempInfo; mHandler then reloads and redraws.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.ChooseHeadImgActivity;
import com.example.hitpool.activity.city.CityMoreActivity;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.EquipBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.NewsUtil;
import com.example.hitpool.common.util.PersonerUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.thread.SyncThread;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人信息
 */
public class MyInfoSettingActivity extends Activity {

	private Button login_back;//返回按钮
	
	private RelativeLayout my_info_head;//头像设置
	private RelativeLayout nickname_rela;//昵称设置
	private RelativeLayout sex_rela;//性别
	private RelativeLayout birthday_rela;//生日
	private RelativeLayout sign_rela;//签名
	private RelativeLayout playball_rela;//选择常玩的球型
	private RelativeLayout maineye_rela;//主视眼的选择
	private RelativeLayout mainhand_rela;//惯用手的选择
	private RelativeLayout city_rela;//地区的选择
	private RelativeLayout mycode_rela;//我的二维码
	private RelativeLayout stick_rela;//球杆
	private RelativeLayout stickhead_rela;//皮头
	private RelativeLayout chock_rela;//巧克
	private RelativeLayout name_rela;//姓名
	private RelativeLayout mobile_rela;//手机号
	private RelativeLayout idcard_rela;//身份证
	private RelativeLayout cardno_rela;//车牌号
	
	private TextView vipno_value;//用户名显示
	private TextView nickname_value;//昵称
	private TextView sex_value;//性别:0表示女,1表示男
	private TextView birthday_value;//生日:YYYY-MM-DD
	private TextView sign_value;//签名
	private TextView playball_value;//常玩的球型:EightBalls/NineBalls/Snooke
	private TextView maineye_value;//主视眼:1表示左眼,2表示右眼,3表示双眼
	private TextView mainhand_value;//惯用手:1表示左手,2表示右手,3表示左右手
	private TextView city_value;//选择的城市
	private ImageView mycode_value;//我的二维码
	private TextView stick_value;//球杆
	private TextView stickhead_value;//皮头
	private TextView chock_value;//巧克
	private TextView name_value;//姓名
	private TextView mobile_value;//手机号
	private TextView idcard_value;//身份证
	private TextView cardno_value;//车牌号
	private ProgressBar pBar;//进度条
	private ImageView am_head_img;//图像框
	private BitmapUtils bitmapUtils;// 显示用户头像的bitmapUtils
	
	/**
	 * Held weakly, and every use goes through get(). It is set in onCreate before any other step
	 * runs.
	 */
	private WeakReference<Context> mContext;
	/**
	 * Edits are written here and then passed, together with tempInfo, to PersonerSaveThread. After
	 * a save it is replaced by a reload from the store.
	 */
	private BaseDataBean myInfo;//界面显示并被修改的数据类
	/**
	 * Re-read from the store just before each edit, so the save thread receives the stored values
	 * next to the edited copy in myInfo.
	 */
	private BaseDataBean tempInfo;//数据库中最新的数据类
	private LostNetBroad lostNet;//网络中断广播接收
	private EquipBroad equipBroad;//获取设备信息的广播
	private PlayerBasicDataReceiver basicDataBroad;//获取用户基本信息广播接收器
	private ChangeHeadImgBroad changeImgBroad;//修改用户的头像
	
	private Intent intent;//Intent对象
	private LoadingDialog loadingDialog;//加载对话框显示
	
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult. It marks a returned screen
	 * that carries a "databean" extra.
	 */
	private static final int RESULT = 0;//修改界面值得Activity返回值
	/**
	 * A resultCode equal to this marks a city returned under "citybean".
	 */
	private static final int RESULT1 = 1;//得到城市返回值
	
	/**
	 * Kept so the date listener can store the chosen date and close the picker, and so onDestroy
	 * can dismiss it. It is nulled after a date is set.
	 */
	MyDatePickerDialog dialog;//月历对象
	/**
	 * Keys "0", "1" and "2" hold clubs, tips and chalk. They are added only in that order by
	 * EquipBroad, so map.size() tells how far the loading chain has got.
	 */
	private HashMap<String,List<EquipBean>> map;//设备类型与设备详细信息的对应关系
	
	/**
	 * Watchdog for the current equipment request. EquipBroad cancels it on any reply, and a new
	 * one is made for each next step.
	 */
	private Timer timer;//获取球杆信息的定时器
	/**
	 * Watchdog for the head-image request. If PlayerBasicDataReceiver does not cancel it within 10
	 * s, the default image is shown.
	 */
	private Timer pTimer;//获取头像的计时器
	/**
	 * Saved login record read in syncData. Its login type and user name are used when sHandler
	 * reloads the profile.
	 */
	private SetMsgbean setMsgbean;
	/**
	 * Head image address from the latest receiver update. It is passed to the head chooser when
	 * the head row is clicked.
	 */
	private String sImg = "";//用户头像地址
	
	//刷新界面
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 means the sync thread finished: the profile is read again from the store and
			// initData starts the equipment chain. What 7 only shows a toast and leaves the fields
			// unchanged.
			int flag = msg.what;
			if (flag == 1) {
				// 成功的获得了个人信息
				if(setMsgbean!=null){
					myInfo = PersonerUtil.findBaseData(setMsgbean.getLogintype(),mContext.get(),setMsgbean.getUsername());
					initData();
				}
			} else if (flag == 7) {
				// 未成功的获得了个人信息
				ShowToast.showToast("获取个人信息失败,请返回重试", mContext.get());
			}
		}
	};
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Save results: 0 re-reads both tempInfo and myInfo and redraws through initData. 1
			// (failure) and 2 (no network) only reload myInfo, which drops the unsaved edit so the
			// next edit starts from stored values. The screen is not redrawn in those two cases.
			int flag = msg.what;
			if(flag == 0){
				//网络请求成功
				ShowToast.showToast("修改用户资料成功", mContext.get());
				//重新读取数据库中保存的信息
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction,mContext.get(),Mapplication.username);
				myInfo = PersonerUtil.findBaseData(Mapplication.iAction,mContext.get(),Mapplication.username);
				initData();
				
			}else if(flag == 1){
				//网络请求失败
				ShowToast.showToast("修改用户资料失败", mContext.get());
				myInfo = PersonerUtil.findBaseData(Mapplication.iAction,mContext.get(),Mapplication.username);
			}else if(flag == 2){
				//网络断开
				ShowToast.showToast(Constants.BADNETWORK, mContext.get());
				myInfo = PersonerUtil.findBaseData(Mapplication.iAction,mContext.get(),Mapplication.username);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_info_detail);
		mContext = new WeakReference<Context>(this);
		// initUI runs first because the listeners and all display code use its views. sHandler
		// runs on the main looper, so initData and its equipment requests only run after onCreate
		// returns, when setBroad has already registered the receivers.
		initUI();
		syncData();
		setBroad();
		setListener();
		
		// Both the loading placeholder and the failure image are member1, so the head frame shows
		// that image until a real image loads or when loading fails.
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * @Description:同步一次数据库
	 */
	private void syncData(){
		//获取个人信息
		setMsgbean = LoginBaseUtil.findSetMsg(mContext.get(), "xm_database");
		// Without a saved login record no sync starts, initData is never called and the fields
		// stay blank. The "myinfo" extra from the caller is handed to the sync thread.
		if(setMsgbean!=null){
			BaseDataBean baseNew = (BaseDataBean) getIntent().getSerializableExtra("myinfo");
			new Thread(new SyncThread(mContext.get(),setMsgbean.getLogintype(),setMsgbean.getUsername(),sHandler,baseNew)).start();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart here and onPageEnd in onPause, with the same page
		// name.
		MobclickAgent.onPageStart("MyInfoSettingActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyInfoSettingActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
     * 监听，所有监听对象
     */
	private void setListener(){
		// One listener serves every row and picks the action by view id. mobile_rela is not
		// registered, so the phone row has no click action.
		Click click = new Click();
		my_info_head.setOnClickListener(click);//头像设置
		nickname_rela.setOnClickListener(click);//昵称设置
		sex_rela.setOnClickListener(click);//性别
		birthday_rela.setOnClickListener(click);//生日
		sign_rela.setOnClickListener(click);//签名
		playball_rela.setOnClickListener(click);//选择常玩的球型
		maineye_rela.setOnClickListener(click);//主视眼的选择
		mainhand_rela.setOnClickListener(click);//惯用手的选择
		city_rela.setOnClickListener(click);//地区的选择
		mycode_rela.setOnClickListener(click);//我的二维码
		stick_rela.setOnClickListener(click);//球杆
		stickhead_rela.setOnClickListener(click);//皮头
		chock_rela.setOnClickListener(click);//巧克
		name_rela.setOnClickListener(click);//姓名
		idcard_rela.setOnClickListener(click);//身份证
		cardno_rela.setOnClickListener(click);//车牌号
		login_back.setOnClickListener(click);//返回按钮
	}
	
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			int id = view.getId();
			
			switch (id) {
			case R.id.login_back:
				//返回按钮,关闭当前的Activity
				finish();
				break;
				
			case R.id.my_info_head:
				// 点击头像进入，选择头像图片
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("还未登录APP", mContext.get());
					return;
				}
				intent = new Intent(mContext.get(),ChooseHeadImgActivity.class);
				intent.putExtra("headimg", sImg);
				mContext.get().startActivity(intent);
				// The shared intent field is cleared after each launch and rebuilt on the next
				// click.
				intent = null;
				break;
				
			case R.id.nickname_rela:
				// 点击昵称进入，设置昵称
				//单项修改页面Activity
				intent = new Intent(mContext.get(),SimpleModify.class);
				intent.putExtra("title", "修改昵称");//标题
				intent.putExtra("item", "昵称");//修改项的名称,根据修改项修改
				//获得最新的数据类对象
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
				intent.putExtra("databean", tempInfo);//广播过去的数据类对象
				//跳转到修改的Activity界面
				startActivityForResult(intent, RESULT);
				
				intent = null;
				break;
				
			// Index 0 becomes "0" (female) and index 1 becomes "1" (male), the same codes the
			// display maps back. The network is checked before anything is changed, so an offline
			// pick alters nothing.
			case R.id.sex_rela:
				// 点击性别进入，设置性别
				//单项选择设置性别
				AlertDialog myDialog = new AlertDialog.Builder(mContext.get())
	             .setTitle("选择性别")
	             .setItems(new String[] { "女", "男" },
	                     new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//点击所触发的事件
							if(!Mapplication.CheckNet()){
								//如果网络不通
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}else{
								//获得最新的数据类对象
								tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
								String sexCode = "";
								if(which == 0){
									sexCode = "0";
								}else{
									sexCode = "1";
								}
								if(!hasMyInfo()){
									return;
								}
								// Only myInfo is changed. tempInfo still holds the stored values
								// for the save thread to use next to it.
								myInfo.setSex(sexCode);
								//发起修改网络请求
								new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
							}
						}
						}).create();
		   // The dialog closes on an outside touch or the back key, without making a choice.
		   myDialog.setCanceledOnTouchOutside(true);
		   myDialog.setCancelable(true);
	       // Both branches return false, so every key, MENU included, gets the dialog's normal
	       // handling.
	       myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
	            @Override  
	            public boolean onKey(DialogInterface arg0,int keyCode, KeyEvent arg2) {  
	                if(keyCode == KeyEvent.KEYCODE_MENU)
	                {
	                	return false;//默认返回 false
	                }
	                return false;
	            }
	       });  
	       myDialog.show();
				break;
				
			// The picker opens at today's date, not at the stored birthday. If building it throws,
			// the exception is swallowed and no picker appears.
			case R.id.birthday_rela:
				// 点击生日进入，调用日历选择生日
				try {
					Calendar calendar = Calendar.getInstance();
					dialog = new MyDatePickerDialog(mContext.get(),
							birthday_value, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					dialog.createPickDialog(mDateSetListener);
					dialog.showPickDialog();
		
				} catch (Exception e) {
					
				}
				break;
				
			case R.id.sign_rela:
				// 点击签名进入，编辑自己的签名
				intent = new Intent(mContext.get(),SimpleModify.class);
				intent.putExtra("title", "修改签名");//标题
				intent.putExtra("item", "签名");//修改项的名称,根据修改项修改
				//获得最新的数据类对象
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
				intent.putExtra("databean", tempInfo);//广播过去的数据类对象
				//跳转到修改的Activity界面
				startActivityForResult(intent, RESULT);
				
				intent = null;
				break;
				
			// Index 0, 1 and 2 map to "EightBalls", "NineBalls" and "Snooke", the codes
			// GetChineseShortForBallType turns back into labels.
			case R.id.playball_rela:
				// 点击选择常玩球型进入，设置常玩球型
				//单项选择常玩球型
				AlertDialog ballTypeDialog = new AlertDialog.Builder(mContext.get())
	             .setTitle("选择常玩球型")
	             .setItems(new String[] { "八球","九球","斯诺克" },
	                       new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//点击所触发的事件
							if(!Mapplication.CheckNet()){
								//如果网络不通
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}else{
								//获得最新的数据类对象
								tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
								String sBallType = "";
								if(which == 0){
									sBallType = "EightBalls";
								}else if(which == 1){
									sBallType = "NineBalls";
								}else if(which == 2){
									sBallType = "Snooke";
								}
								if(!hasMyInfo()){
									return;
								}
								myInfo.setsBallType(sBallType);
								//发起修改网络请求
								new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
							}
						}
					   }).create();
				    ballTypeDialog.setCanceledOnTouchOutside(true);
				    ballTypeDialog.setCancelable(true);
				    ballTypeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		            @Override  
		            public boolean onKey(DialogInterface arg0,
		            		int keyCode, KeyEvent arg2) {  
		                if(keyCode == KeyEvent.KEYCODE_MENU)
		                {
		                	return false;//默认返回 false
		                }
		                return false;
		                }
			       });  
				    ballTypeDialog.show();//显示对话框
				break;
				
			// Index 0, 1 and 2 are stored as "1", "2" and "3", which the display maps back to
			// left, right and both eyes.
			case R.id.maineye_rela:
				// 点击主视眼进入，设置主视眼
				//单选选择你的主视眼
				
				AlertDialog eyeDialog = new AlertDialog.Builder(mContext.get())
	             .setTitle("选择主视眼")
	             .setItems(new String[] { "左眼","右眼","全视眼" },
	                       new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//点击所触发的事件
							if(!Mapplication.CheckNet()){
								//如果网络不通
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}else{
								//获得最新的数据类对象
								tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
								String sMainEye = "";
								if(which == 0){
									sMainEye = "1";
								}else if(which == 1){
									sMainEye = "2";
								}else if(which == 2){
									sMainEye = "3";
								}
								if(!hasMyInfo()){
									return;
								}
								myInfo.setsMainEye(sMainEye);
								//发起修改网络请求
								new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
							}
						}
					   }).create();
				    eyeDialog.setCanceledOnTouchOutside(true);
				    eyeDialog.setCancelable(true);
				    eyeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		            @Override  
		            public boolean onKey(DialogInterface arg0,
		            		int keyCode, KeyEvent arg2) {  
		                if(keyCode == KeyEvent.KEYCODE_MENU)
		                {
		                	return false;//默认返回 false
		                }
		                return false;
		                }
			       });  
				    eyeDialog.show();//显示对话框
				break;
				
			// Index 0, 1 and 2 are stored as "1", "2" and "3". Only the dialog's third label has a
			// trailing space; the stored code does not.
			case R.id.mainhand_rela:
				// 点击惯用手进入，设置惯用手
				//单项选择你的惯用手
				AlertDialog handDialog = new AlertDialog.Builder(mContext.get())
	             .setTitle("选择习惯用手")
	             .setItems(new String[] { "左手","右手","双手 " },
	                       new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//点击所触发的事件
							if(!Mapplication.CheckNet()){
								//如果网络不通
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}else{
								//获得最新的数据类对象
								tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
								String sMainHand = "";
								if(which == 0){
									sMainHand = "1";
								}else if(which == 1){
									sMainHand = "2";
								}else if(which == 2){
									sMainHand = "3";
								}
								if(!hasMyInfo()){
									return;
								}
								myInfo.setsMainHand(sMainHand);
								//发起修改网络请求
								new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
							}
						}
					    }).create();
				    handDialog.setCanceledOnTouchOutside(true);
				    handDialog.setCancelable(true);
				    handDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		            @Override  
		            public boolean onKey(DialogInterface arg0,
		            		int keyCode, KeyEvent arg2) {  
		                if(keyCode == KeyEvent.KEYCODE_MENU)
		                {
		                	return false;//默认返回 false
		                }
		                return false;
		                }
			      });  
				    handDialog.show();//显示对话框
				break;
				
			// The city screen receives the current city name and OpenType "1". It is started with
			// RESULT, but the chosen city is recognised by resultCode RESULT1.
			case R.id.city_rela: {
				// 点击地区进入，设置所在地区
				//跳转到城市选择界面
				Intent cityIntent = new Intent(mContext.get(),CityMoreActivity.class);
				cityIntent.putExtra("LCityName", Mapplication.cityName);
				cityIntent.putExtra("OpenType", "1");
				startActivityForResult(cityIntent, RESULT);
				
				break;
			}
				
			// The QR screen receives realUserName under "key".
			case R.id.mycode_rela: {
				// 点击我的二维码进入，查看二维码
				//从我的信息中查看到二维码
				
				Intent codeIntent = new Intent(mContext.get(),MyQRCodeActivity.class);
				codeIntent.putExtra("key", Mapplication.realUserName);
				startActivity(codeIntent);
				break;
			}
				
			// Clubs are read from key "0". An empty map means the club list has not arrived yet,
			// so only a toast is shown.
			case R.id.stick_rela:
				// 点击球杆，进入设置用户所持球杆
				//选择用户的球杆
				if(map.size() == 0){
					ShowToast.showToast("没有可选的球杆", mContext.get());
					
				}else{
					if(map.get("0").size() == 0){
						ShowToast.showToast("没有可选的球杆", mContext.get());
					}else{
						if(map.get("0").size()!=0){
							//从有球杆数据的情况下才可以单选
							final List<EquipBean> list = map.get("0");
							List<String> nameList = new ArrayList<String>();
							for (EquipBean item : list) {
								nameList.add(item.getName());
							}
							// The names keep the list order, so the dialog's index selects the
							// matching EquipBean.
							String[] args = nameList.toArray(new String[nameList.size()]);
							
							AlertDialog stickDialog = new AlertDialog.Builder(mContext.get())
				             .setTitle("选择球杆")
				             .setItems(args,
				                       new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, final int which) {
										//点击所触发的事件
										if(!Mapplication.CheckNet()){
											//如果网络不通
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}else{
											//获得最新的数据类对象
											tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
											//点击到的选择对象,getTypeId()获得对象之中保存的球杆的代号
											String sStick = list.get(which).getTypeId();
											// The chosen type id is appended to the stored value
											// from tempInfo, not replacing it. For example, a
											// stored "5" and a chosen "7" give "5,7".
											myInfo.setsStick(CommonFun.getString(tempInfo.getsStick())+","+sStick);
											//发起修改网络请求
											new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
										}
										
								    }
							   }).create();
							  stickDialog.setCanceledOnTouchOutside(true);
							  stickDialog.setCancelable(true);
							  stickDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
				              @Override  
				              public boolean onKey(DialogInterface arg0,
				            		  int keyCode, KeyEvent arg2) {  
				                  if(keyCode == KeyEvent.KEYCODE_MENU)
				                  {
				                	  return false;//默认返回 false
				                  }
				                  return false;
				                  }
					       });  
							  stickDialog.show();//显示对话框
						}
					}
					
				}
				
				break;
				
			// Tips need at least two map entries. Since keys are added as "0", "1", "2", a size of
			// two or more means key "1" exists.
			case R.id.stickhead_rela:
				// 点击皮头，进入设置用户所拥有皮头
				//设置用户的皮头
				if(!(map.size() == 0 || map.size() == 1)){
					if(map.get("1").size() == 0){
						ShowToast.showToast("没有可选的皮头", mContext.get());
					}else{
						
						
						if(map.get("1").size()!=0){
							final List<EquipBean> list = map.get("1");
							List<String> nameList = new ArrayList<String>();
							for (EquipBean item : list) {
								nameList.add(item.getName());
							}
							String[] args = nameList.toArray(new String[nameList.size()]);
							//从有数据的情况下才可以单选
							AlertDialog stickHeadDialog = new AlertDialog.Builder(mContext.get())
				             .setTitle("选择皮头")
				             .setItems(args,
				                       new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//点击所触发的事件
										if(!Mapplication.CheckNet()){
											//如果网络不通
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}else{
											//获得最新的数据类对象
											tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
											//点击到的选择对象
											String sStickHead = list.get(which).getTypeId();
											// Same append rule as clubs: the stored tip value,
											// then a comma, then the chosen type id.
											myInfo.setsStickHead(CommonFun.getString(tempInfo.getsStickHead())+","+sStickHead);
											//发起修改网络请求
											new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
										}
								}}).create();
							  stickHeadDialog.setCanceledOnTouchOutside(true);
							  stickHeadDialog.setCancelable(true);
							  stickHeadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
					          @Override  
					          public boolean onKey(DialogInterface arg0,
					        		  int keyCode, KeyEvent arg2) {  
					              if(keyCode == KeyEvent.KEYCODE_MENU)
					              {
					            	  return false;//默认返回 false
					              }
					              return false;
					              }
						      });  
							  stickHeadDialog.show();//显示对话框
						}
					}
				}else{
					ShowToast.showToast("没有可选的皮头", mContext.get());
				}
				

				break;
				
			// Chalk needs all three entries, which means key "2" has arrived.
			case R.id.chock_rela:
				// 点击巧克，进入设置用户拥有巧克
				//设置用户所拥有的巧克
				if(!(map.size() == 0 || map.size() == 1 || map.size() == 2)){
					
					if(map.get("2").size() == 0){
						ShowToast.showToast("没有可选的巧克", mContext.get());
					}else{
						if(map.get("2").size()!=0){
							//从有数据的情况下才可以单选
							final List<EquipBean> list = map.get("2");
							List<String> nameList = new ArrayList<String>();
							for (EquipBean item : list) {
								nameList.add(item.getName());
							}
							String[] args = nameList.toArray(new String[nameList.size()]);
							
							AlertDialog chockDialog = new AlertDialog.Builder(mContext.get())
				             .setTitle("选择巧克")
				             .setItems(args,
				                       new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										//点击所触发的事件
										if(!Mapplication.CheckNet()){
											//如果网络不通
											ShowToast.showToast(Constants.BADNETWORK, mContext.get());
										}else{
											//获得最新的数据类对象
											tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
											// The chosen chalk id is appended to the stored chalk
											// value after a comma, as for clubs.
											String chock = list.get(which).getTypeId();
											myInfo.setsChock(CommonFun.getString(tempInfo.getsChock())+","+chock);
											//发起修改网络请求
											new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
										}
										
								      }
							       }).create();
							      chockDialog.setCanceledOnTouchOutside(true);
							      chockDialog.setCancelable(true);
							      chockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
						          @Override  
						          public boolean onKey(DialogInterface arg0,
						        		  int keyCode, KeyEvent arg2) {  
						              if(keyCode == KeyEvent.KEYCODE_MENU)
						              {
						            	  return false;//默认返回 false
						              }
						              return false;
						              }
							     });  
					              chockDialog.show();//显示对话框
						}
				
					}
				}else{
					ShowToast.showToast("没有可选的巧克", mContext.get());
				}
				break;
				
			// Name, car plate and ID card use the same SimpleModify flow as nickname, each with
			// its own title and field label.
			case R.id.name_rela: {
				// 点击姓名进入，设置用户姓名
				Intent nameIntent = new Intent(mContext.get(),SimpleModify.class);
				nameIntent.putExtra("title", "修改姓名");//标题
				nameIntent.putExtra("item", "姓名");//修改项的名称,根据修改项修改
				//获得最新的数据类对象
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
				nameIntent.putExtra("databean", tempInfo);//广播过去的数据类对象
				//跳转到修改的Activity界面
				startActivityForResult(nameIntent, RESULT);
				
				break;
			}
				
			case R.id.cardno_rela: {
				// 点击车牌号进入，设置用户车牌号
				Intent cardNoIntent = new Intent(mContext.get(),SimpleModify.class);
				cardNoIntent.putExtra("title", "修改车牌");//标题
				cardNoIntent.putExtra("item", "车牌");//修改项的名称,根据修改项修改
				//获得最新的数据类对象
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
				cardNoIntent.putExtra("databean", tempInfo);//广播过去的数据类对象
				//跳转到修改的Activity界面
				startActivityForResult(cardNoIntent, RESULT);
				
				break;
			}
				
			case R.id.idcard_rela: {
				// 点击身份证进入，修改身份证
				Intent idCardIntent = new Intent(mContext.get(),SimpleModify.class);
				idCardIntent.putExtra("title", "修改身份证");//标题
				idCardIntent.putExtra("item", "身份证");//修改项的名称,根据修改项修改
				//获得最新的数据类对象
				tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
				idCardIntent.putExtra("databean", tempInfo);//广播过去的数据类对象
				//跳转到修改的Activity界面
				startActivityForResult(idCardIntent, RESULT);
				
				break;
			}
			
				
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Formats the picked date as yyyy-MM-dd, writes it into myInfo and starts a save. It does this
	 * only after hasMyInfo confirms a profile exists.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			dialog.setYear(year);//生日管理类中保存所选的生日的年份
			String mm = "";
			// monthOfYear is zero-based, so values 0 to 8 (January to September) get a leading
			// zero. For example, 2 becomes "03" and 10 becomes "11".
			if (monthOfYear <= 8) {
				//一位数的月份
				mm = "0" + (monthOfYear + 1);
			} else {
				//两位数的月份
				mm = String.valueOf(monthOfYear + 1);
			}
			
			dialog.setMonth(monthOfYear+1);//生日管理类中保存所选的生日的月份
			
			String dd = "";
			// Days 1 to 9 are padded, so 7 becomes "07".
			if (dayOfMonth <= 9) {
				//一位数的天数
				dd = "0" + dayOfMonth;
			} else {
				//两位数的天数
				dd = String.valueOf(dayOfMonth);
			}
			
			dialog.setDay(dayOfMonth);//生日管理类中保存所选的生日的天数
			
			//获得最新的数据
			tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
			if(!hasMyInfo()){
				return;
			}
			// For example, year 1990, monthOfYear 2 and day 7 are stored as "1990-03-07".
			myInfo.setsBirthday(String.valueOf(year) + "-" + mm + "-" + dd);//返回数据类对象
			
			//发起服务器更新信息
			new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
			
			// The picker is closed and the field cleared so onDestroy does not dismiss it a second
			// time.
			dialog.getPickDialog().dismiss();
			dialog = null;
		}
	};
	
	@Override
	/**
	 * @param requestCode用来区分
	 * @param resultCode用来区分
	 * @param data用来传递数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The branch is chosen by resultCode. RESULT takes the returned bean as the new myInfo and
		// redraws; a missing intent or extra is caught and leaves the screen unchanged. RESULT1
		// saves a new city.
		if(resultCode == RESULT){
			try {
				BaseDataBean bean = (BaseDataBean)data.getExtras().getSerializable("databean");
				//将保存的用户属性表更新掉
				myInfo = bean;
				initData();
			} catch (Exception e) {
			}
		}else if(resultCode == RESULT1){
			//城市的选择,用Intent返回城市的信息
			Citybean citybean = (Citybean) data.getExtras().getParcelable("citybean");
			
			tempInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
			//修改城市的数据类
			myInfo.setCityNo(citybean.getsCityNo());
			new PersonerSaveThread(tempInfo, myInfo, mContext.get(),mHandler).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setBroad(){
		//登出后刷新的广播接收器
				lostNet = new LostNetBroad();
				IntentFilter lostNetFilter = new IntentFilter(
						"com.example.myxingmeng.refreshafterloginout");
				registerAppReceiver(lostNet, lostNetFilter);
				
				//获取关注的设备详细信息
				equipBroad = new EquipBroad();
				IntentFilter equipFilter = new IntentFilter("com.example.myxingmeng.equipment");
				registerAppReceiver(equipBroad, equipFilter);
				
				//获取用户头像信息的广播
				IntentFilter playerFilter = new IntentFilter("com.example.myxingmeng.playerinfo");
				basicDataBroad = new PlayerBasicDataReceiver();
				registerAppReceiver(basicDataBroad, playerFilter);
				
				//修改头像
				changeImgBroad = new ChangeHeadImgBroad();
				IntentFilter changeImgFilter = new IntentFilter("com.example.myxingmeng.changeheadimg");
				registerAppReceiver(changeImgBroad, changeImgFilter);
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The export flag exists from API 33 on. RECEIVER_NOT_EXPORTED limits these receivers to
		// broadcasts sent from within the app; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * @Description:获取所有的设备详细信息
	 */
	private void initData(){
		// A new loading dialog is made on each call. It is hidden by the watchdogs or by the last
		// chain step.
		this.loadingDialog = new LoadingDialog(mContext.get(),"正在加载");
		//获取球杆详细信息
		new GetEquipThread(2).start();
		//根据计时器的计时关系处理进度条的状态
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		// Runs only if no equipment reply came within 10 s. It hides the dialog, falls back to the
		// caller's "myinfo", requests the head image and draws with whatever lists the map holds.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("myinfosetting initdata timer out");
				// TimerTask runs on the timer's own thread, so view work is posted to the main
				// looper.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							//进度条的关闭
							loadingDialog.hide();
						}
					}
				});
				//如果十秒内没有得到信息
				if(myInfo == null){
					myInfo = (BaseDataBean) getIntent().
							getSerializableExtra("myinfo");
				}
				
				//获取球员的头像信息
				new PeopleDetailGetDataThread(Mapplication.realUserName,1).start();
				
				// Head-image watchdog. PlayerBasicDataReceiver cancels it when the reply arrives;
				// otherwise the default image is set after 10 s.
				pTimer = new Timer();
				pTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								am_head_img.setImageResource(R.drawable.member1);
							}
						});
						
						
						LogUtil.getLogUtil().writeLine("myinfosetting init data get people info timer out");
						if(pTimer!=null){
							pTimer.cancel();
							pTimer = null;
						}
						
					}
				}, 10000);
					//把数据库中的用户数据解析并显示到界面上
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Draws every field from myInfo. Stored codes are turned into labels
							// and empty or unknown codes become blank text.
							vipno_value.setText(myInfo.getUserName());//用户名
					        nickname_value.setText(CommonFun.getString(myInfo.getNickName()));//昵称
							String sSex = CommonFun.getString(myInfo.getSex());
							// An empty value or "3" leaves the sex blank; "0" shows female and any
							// other value shows male.
							if(!(TextUtils.isEmpty(sSex) || sSex.equals("3"))){
								if(sSex.equals("0")){
									//女
									sex_value.setText("女");
								}else{
									sex_value.setText("男");
								}
							}else{
								sex_value.setText("");
							}
							//生日
							String sBirthday = CommonFun.getString(myInfo.getsBirthday());
							if(TextUtils.isEmpty(sBirthday)){
								birthday_value.setText("");
							}else{
								// A stored "1990/3/7" becomes "1990-3-7" and is parsed and
								// reformatted as "1990-03-07". A value that cannot be parsed shows
								// blank.
								try {
									if(sBirthday.contains("/")){//兼容yyyy/MM/dd格式
										sBirthday = sBirthday.replace("/", "-");
									}
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									birthday_value.setText(sdf.format(new SimpleDateFormat("yyyy-MM-dd").
											parse(sBirthday)));
								} catch (Exception e) {
									birthday_value.setText("");
								}
							}
							sign_value.setText(CommonFun.getString(myInfo.getIndividuality()));//签名
							if(CommonFun.getString(myInfo.getsBallType()).equals("")){
								playball_value.setText("");
							}else{
								playball_value.setText(CommonFun.
										GetChineseShortForBallType(CommonFun.getString(myInfo.getsBallType())));//常玩球型
							}
							
							// Code "3" is labelled 全视眼 here. The copy of this display code in
							// EquipBroad labels it 双眼.
							String sMainEye = CommonFun.getString(myInfo.getsMainEye());
							if(sMainEye.equals("1")){
								maineye_value.setText("左眼");//主视眼
							}else if(sMainEye.equals("2")){
								maineye_value.setText("右眼");
							}else if(sMainEye.equals("3")){
								maineye_value.setText("全视眼");
							}else{
								maineye_value.setText("");
							}
							
							String sMainHand = CommonFun.getString(myInfo.getsMainHand());
							if(sMainHand.equals("1")){
								mainhand_value.setText("左手");//习惯用手
							}else if(sMainHand.equals("2")){
								mainhand_value.setText("右手");
							}else if(sMainHand.equals("3")){
								mainhand_value.setText("双手");
							}else{
								mainhand_value.setText("");
							}
							
							// A null from getCityNameByNo, meaning the city number was not found,
							// leaves the label blank.
							String sCityName = getCityNameByNo(myInfo.getCityNo());
							if(sCityName!=null){
								city_value.setText(sCityName);//城市
							}else{
								city_value.setText("");
							}
							
							//球杆
							if(map.size()<1||map.get("0").size()==0){
								stick_value.setText("");
							}else{
								final List<EquipBean> equipList = map.get("0");
								String sStick = CommonFun.getString(myInfo.getsStick());
								if(!sStick.equals("")){
									boolean flagStick = false;
									String sName = "";
									for (EquipBean item : equipList) {
										if(item.getTypeId().equals(sStick)){
											flagStick = true;
											sName = item.getName();
											break;
										}
									}
									if(flagStick){
										stick_value.setText(sName);
									}else{
										stick_value.setText("");
									}
								}else{
									stick_value.setText("");
								}
								
							}
							
							//皮头
							if(map.size()<2||map.get("1").size()==0){
								stickhead_value.setText("");
							}else{
								final List<EquipBean> equipList = map.get("1");
								String sStickHead = CommonFun.getString(myInfo.getsStickHead());
								if(!sStickHead.equals("")){
									boolean flagStick = false;
									String sName = "";
									for (EquipBean item : equipList) {
										if(item.getTypeId().equals(sStickHead)){
											flagStick = true;
											sName = item.getName();
											break;
										}
									}
									if(flagStick){
										stickhead_value.setText(sName);
									}else{
										stickhead_value.setText("");
									}
								}else{
									stickhead_value.setText("");
								}
							}
							
							//巧克
							if(map.size()<3||map.get("2").size()==0){
								chock_value.setText("");
							}else{
								final List<EquipBean> equipList = map.get("2");
								String sChock = CommonFun.getString(myInfo.getsChock());
								if(!sChock.equals("")){
									boolean flagStick = false;
									String sName = "";
									for (EquipBean item : equipList) {
										if(item.getTypeId().equals(sChock)){
											flagStick = true;
											sName = item.getName();
											break;
										}
									}
									if(flagStick){
										chock_value.setText(sName);
									}else{
										chock_value.setText("");
									}
								}else{
									chock_value.setText("");
								}
							}
							
							name_value.setText(CommonFun.getString(myInfo.getName()));//姓名
							String sMobile = CommonFun.getString(myInfo.getPhone());
							if(TextUtils.isEmpty(sMobile)){
								mobile_value.setText(sMobile);//手机号
							}else{
								// Keeps the first three characters and everything from index 7 on.
								// For example, "12345678901" is shown as "123****8901", so a
								// non-empty value needs at least seven characters.
								String sFirst = sMobile.substring(0, 3);
								String sEnd = sMobile.substring(7);
								mobile_value.setText(sFirst+"****"+sEnd);//手机号
							}
							
							String sCardNo = CommonFun.getString(myInfo.getId_card());
							if(TextUtils.isEmpty(sCardNo)){
								idcard_value.setText(sCardNo);//身份证
							}else{
								// Keeps the first three characters and everything from index 14
								// on. An 18-character number therefore shows its first three and
								// last four characters around "****".
								String sFirst = sCardNo.substring(0, 3);
								String sEnd = sCardNo.substring(14);
								idcard_value.setText(sFirst+"****"+sEnd);//身份证
							}
							cardno_value.setText(CommonFun.getString(myInfo.getAutoCard()));//车牌号
						}
					});
					// The timer is cleared after drawing, so later cancels in EquipBroad or
					// onDestroy find nothing pending.
					if(timer!=null){
						timer.cancel();
						timer = null;
					}
					
				}
		}, 10000);
	}

	/**
	 * @Description:通过城市的编号获得城市名称
	 * @param sNo
	 * @return
	 */
	private String getCityNameByNo(String sNo){
		// Looks up the city by number and returns null when the found bean has an empty city
		// number. Callers show blank text in that case.
		Citybean item = NewsUtil.findCity(sNo);
		if(TextUtils.isEmpty(item.getsCityNo())){
			return null;
		}else{
			return item.getsCityName();
		}
	}
	

	/**
	 * Loads myInfo from the store if it is not yet set. If it is still null, a toast is shown and
	 * false is returned so the caller skips the save.
	 */
	private boolean hasMyInfo(){
		if(myInfo == null){
			myInfo = PersonerUtil.findBaseData(Mapplication.iAction, mContext.get(), Mapplication.username);
		}
		if(myInfo == null){
			ShowToast.showToast("获取个人信息失败,请返回重试", mContext.get());
		}
		return myInfo != null;
	}

	private void initUI(){
		am_head_img = (ImageView) findViewById(R.id.am_head_img);//头像
		login_back = (Button) findViewById(R.id.login_back);//返回按钮
		my_info_head = (RelativeLayout) findViewById(R.id.my_info_head);//头像设置
		vipno_value = (TextView) findViewById(R.id.vipno_value);//用户名显示
		nickname_value = (TextView) findViewById(R.id.nickname_value);//昵称
		nickname_rela = (RelativeLayout) findViewById(R.id.nickname_rela);//昵称设置
		sex_rela = (RelativeLayout) findViewById(R.id.sex_rela);//性别
		sex_value = (TextView) findViewById(R.id.sex_value);//性别:0表示女,1表示男
		birthday_rela = (RelativeLayout) findViewById(R.id.birthday_rela);//生日
		birthday_value = (TextView) findViewById(R.id.birthday_value);//生日:YYYY-MM-DD
		sign_rela = (RelativeLayout) findViewById(R.id.sign_rela);//签名
		sign_value = (TextView) findViewById(R.id.sign_value);//签名
		playball_rela = (RelativeLayout) findViewById(R.id.playball_rela);//选择常玩的球型
		playball_value = (TextView) findViewById(R.id.playball_value);//常玩的球型:EightBalls/NineBalls/Snooke
		maineye_rela = (RelativeLayout) findViewById(R.id.maineye_rela);//主视眼的选择
		maineye_value = (TextView) findViewById(R.id.maineye_value);//主视眼:1表示左眼,2表示右眼,3表示双眼
		mainhand_rela = (RelativeLayout) findViewById(R.id.mainhand_rela);//惯用手的选择
		mainhand_value = (TextView) findViewById(R.id.mainhand_value);//惯用手:1表示左手,2表示右手,3表示左右手
		city_rela = (RelativeLayout) findViewById(R.id.city_rela);//地区的选择
		city_value = (TextView) findViewById(R.id.city_value);//选择的城市
		mycode_rela = (RelativeLayout) findViewById(R.id.mycode_rela);//我的二维码
		mycode_value = (ImageView) findViewById(R.id.mycode_value);//我的二维码
		stick_rela = (RelativeLayout) findViewById(R.id.stick_rela);//球杆
		stick_value = (TextView) findViewById(R.id.stick_value);//球杆
		stickhead_rela = (RelativeLayout) findViewById(R.id.stickhead_rela);//皮头
		stickhead_value = (TextView) findViewById(R.id.stickhead_value);//皮头
		chock_rela = (RelativeLayout) findViewById(R.id.chock_rela);//巧克
		chock_value = (TextView) findViewById(R.id.chock_value);//巧克
		name_rela = (RelativeLayout) findViewById(R.id.name_rela);//姓名
		name_value = (TextView) findViewById(R.id.name_value);//姓名
		mobile_rela = (RelativeLayout) findViewById(R.id.mobile_rela);//手机号
		mobile_value = (TextView) findViewById(R.id.mobile_value);//手机号
		idcard_rela = (RelativeLayout) findViewById(R.id.idcard_rela);//身份证
		idcard_value = (TextView) findViewById(R.id.idcard_value);//身份证
		cardno_rela = (RelativeLayout) findViewById(R.id.cardno_rela);//车牌号
		cardno_value = (TextView) findViewById(R.id.cardno_value);//车牌号
		pBar = (ProgressBar) findViewById(R.id.p_bar);
		// The map starts empty; the equipment rows and their display code read its size to see
		// which lists have arrived.
		map = new HashMap<String,List<EquipBean>>();
	}
	
	@Override
	public void onDestroy() {
		//销毁日期选择对话框
		if( dialog != null )
		{
			// Closes the birthday picker if it is still open when the activity ends.
			dialog.dismisssDlg();
		}
		
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		
		//销毁各个广播及资源的回收
		if (lostNet != null) {
			// Each receiver registered in setBroad is removed once, and its field is set to null
			// so a later release call skips it.
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (equipBroad != null) {
			mContext.get().unregisterReceiver(equipBroad);
			equipBroad = null;
		}
		
		if (basicDataBroad != null) {
			unregisterReceiver(basicDataBroad);
			basicDataBroad = null;
		}
		if (changeImgBroad != null) {
			mContext.get().unregisterReceiver(changeImgBroad);
			changeImgBroad = null;
		}
		
		// Pending timers are cancelled so their tasks do not post to views of a destroyed
		// activity.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		
		if(pTimer!=null){
			pTimer.cancel();
			pTimer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * @Description:清除动作
	 */
	private void clear() {
		// Releases the same receivers and timers as onDestroy but leaves the dialogs alone. The
		// null checks make repeated calls harmless.
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (equipBroad != null) {
			mContext.get().unregisterReceiver(equipBroad);
			equipBroad = null;
		}
		
		if (basicDataBroad != null) {
			unregisterReceiver(basicDataBroad);
			basicDataBroad = null;
		}
		if (changeImgBroad != null) {
			mContext.get().unregisterReceiver(changeImgBroad);
			changeImgBroad = null;
		}
		
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		
		if(pTimer!=null){
			pTimer.cancel();
			pTimer = null;
		}
	}
	
	/**
	 * Registered for the log-out refresh action; its onReceive is empty, so the broadcast has no
	 * effect on this screen.
	 */
	class LostNetBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	class EquipBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Any equipment reply cancels the pending watchdog, including initData's timer. The
			// screen is then drawn at the type 4 step instead.
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			
			// A missing flag defaults to 1, which is treated as failure.
			int flag = intent.getIntExtra("flag", 1);
			if (flag == 0) {
				//返回0成功获得了设备的详细数据
				int iType = intent.getExtras().getInt("type");
				final List<EquipBean> itemList =(List<EquipBean>) intent.getSerializableExtra("equipment");
				
				//球杆的数据
				if (iType == 2) {
					// Clubs fill key "0". A tip request follows, with a 10-second watchdog that
					// only shows a network message and hides the dialog, without drawing.
					map.put("0", itemList);
					
					//获得附属设备的详细信息(皮头)
					new GetEquipThread(3).start();
					//根据计时器的计时关系处理进度条的状态
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myinfosetting get equip 3 timer out");
							
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null&&loadingDialog.isShowing()){
										//进度条的关闭
										loadingDialog.hide();
									}
								}
							});
							
							if(timer!=null){
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
				} else if (iType == 3) {
					//皮头的数据
					map.put("1", itemList);
					
					//获得附属设备的详细信息(巧克)
					new GetEquipThread(4).start();
					//根据计时器的计时关系处理进度条的状态
					timer = new Timer();
					// The chalk request gets the same kind of watchdog. If it fires, the remaining
					// step never draws the fields.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							LogUtil.getLogUtil().writeLine("myinfosetting get equip 4 timer out");
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									if(loadingDialog!=null&&loadingDialog.isShowing()){
										//进度条的关闭
										loadingDialog.hide();
									}
								}
							});
							
							if(timer!=null){
								timer.cancel();
								timer = null;
							}
						}
					}, 10000);
				} else if (iType == 4) {
					//巧克的数据
					map.put("2", itemList);
					
					//关闭进度条
					if(loadingDialog!=null&&loadingDialog.isShowing()){
						// Type 4 is the last step: the dialog closes, the head image is requested
						// under its own watchdog, and every field is drawn on this thread.
						loadingDialog.hide();
					}
					
					//获取球员的头像信息
					new PeopleDetailGetDataThread(Mapplication.realUserName,1).start();
					
					pTimer = new Timer();
					pTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									am_head_img.setImageResource(R.drawable.member1);
								}
							});
							
							LogUtil.getLogUtil().writeLine("myinfosetting get equip get people info timer out");
							if(pTimer!=null){
								pTimer.cancel();
								pTimer = null;
							}
							
						}
					}, 10000);
						// Used when no profile came from the sync or the store.
						if(myInfo == null){
							//没有得到数据类对象时使用传递过来的myInfo
							myInfo = (BaseDataBean) getIntent().
									getSerializableExtra("myinfo");
						}
						//赋值
						vipno_value.setText(myInfo.getUserName());//用户名
				        nickname_value.setText(CommonFun.getString(myInfo.getNickName()));//昵称
						String sSex = CommonFun.getString(myInfo.getSex());
						if(!(TextUtils.isEmpty(sSex) || sSex.equals("3"))){
							if(sSex.equals("0")){
								//女
								sex_value.setText("女");
							}else{
								sex_value.setText("男");
							}
						}else{
							sex_value.setText("");
						}
						//生日
						String sBirthday = CommonFun.getString(myInfo.getsBirthday());
						if(TextUtils.isEmpty(sBirthday)){
							birthday_value.setText("");
						}else{
							try {
								if(sBirthday.contains("/")){//兼容yyyy/MM/dd格式
									sBirthday = sBirthday.replace("/", "-");
								}
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								birthday_value.setText(sdf.format(new SimpleDateFormat("yyyy-MM-dd").
										parse(sBirthday)));
							} catch (Exception e) {
								birthday_value.setText("");
							}
						}
						sign_value.setText(CommonFun.getString(myInfo.getIndividuality()));//签名
						if(CommonFun.getString(myInfo.getsBallType()).equals("")){
							playball_value.setText("");
						}else{
							playball_value.setText(CommonFun.
									GetChineseShortForBallType(CommonFun.getString(myInfo.getsBallType())));//常玩球型
						}
						
						String sMainEye = CommonFun.getString(myInfo.getsMainEye());
						if(sMainEye.equals("1")){
							maineye_value.setText("左眼");//主视眼
						}else if(sMainEye.equals("2")){
							maineye_value.setText("右眼");
						}else if(sMainEye.equals("3")){
							maineye_value.setText("双眼");
						}else{
							maineye_value.setText("");
						}
						
						String sMainHand = CommonFun.getString(myInfo.getsMainHand());
						if(sMainHand.equals("1")){
							mainhand_value.setText("左手");//习惯用手
						}else if(sMainHand.equals("2")){
							mainhand_value.setText("右手");
						}else if(sMainHand.equals("3")){
							mainhand_value.setText("双手");
						}else{
							mainhand_value.setText("");
						}
						
						String sCityName = getCityNameByNo(myInfo.getCityNo());
						if(sCityName!=null){
							city_value.setText(sCityName);//城市
						}else{
							city_value.setText("");
						}
						
						//球杆
						if(map==null||map.size()<1||map.get("0").size()==0){
							stick_value.setText("");
						}else{
							final List<EquipBean> equipList = map.get("0");
							String sStick = CommonFun.getString(myInfo.getsStick());
							if(!sStick.equals("")){
								boolean flagStick = false;
								String sName = "";
								for (EquipBean item : equipList) {
									if(item.getTypeId().equals(sStick)){
										flagStick = true;
										sName = item.getName();
										break;
									}
								}
								if(flagStick){
									stick_value.setText(sName);
								}else{
									stick_value.setText("");
								}
							}else{
								stick_value.setText("");
							}
							
						}
						
						//皮头
						if(map==null||map.size()<2||map.get("1").size()==0){
							stickhead_value.setText("");
						}else{
							final List<EquipBean> equipList = map.get("1");
							String sStickHead = CommonFun.getString(myInfo.getsStickHead());
							if(!sStickHead.equals("")){
								boolean flagStick = false;
								String sName = "";
								for (EquipBean item : equipList) {
									if(item.getTypeId().equals(sStickHead)){
										flagStick = true;
										sName = item.getName();
										break;
									}
								}
								if(flagStick){
									stickhead_value.setText(sName);
								}else{
									stickhead_value.setText("");
								}
							}else{
								stickhead_value.setText("");
							}
						}
						
						//巧克
						if(map==null||map.size()<3||map.get("2").size()==0){
							chock_value.setText("");
						}else{
							final List<EquipBean> equipList = map.get("2");
							String sChock = CommonFun.getString(myInfo.getsChock());
							if(!sChock.equals("")){
								boolean flagStick = false;
								String sName = "";
								for (EquipBean item : equipList) {
									if(item.getTypeId().equals(sChock)){
										flagStick = true;
										sName = item.getName();
										break;
									}
								}
								if(flagStick){
									chock_value.setText(sName);
								}else{
									chock_value.setText("");
								}
							}else{
								chock_value.setText("");
							}
						}
						
						name_value.setText(CommonFun.getString(myInfo.getName()));//姓名
						String sMobile = CommonFun.getString(myInfo.getPhone());
						if(TextUtils.isEmpty(sMobile)){
							mobile_value.setText(sMobile);//手机号
						}else{
							String sFirst = sMobile.substring(0, 3);
							String sEnd = sMobile.substring(7);
							mobile_value.setText(sFirst+"****"+sEnd);//手机号
						}
						
						String sCardNo = CommonFun.getString(myInfo.getId_card());
						if(TextUtils.isEmpty(sCardNo)){
							idcard_value.setText(sCardNo);//身份证
						}else{
							String sFirst = sCardNo.substring(0, 3);
							String sEnd = sCardNo.substring(14);
							idcard_value.setText(sFirst+"****"+sEnd);//身份证
						}
						cardno_value.setText(CommonFun.getString(myInfo.getAutoCard()));//车牌号
				}
			} else {
				// A failed equipment reply sends message 10 with SERVERERROR to the app-wide
				// handler and closes the dialog. No further equipment request is made.
				Mapplication.mHandler.obtainMessage(10,
						Constants.SERVERERROR).sendToTarget();
				
				//关闭进度条
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
		}
	}
	
	/**
	 * 修改用户头像
	 */
	class ChangeHeadImgBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new address is kept so a later click on the head row passes it to the chooser.
			sImg = intent.getStringExtra("img");
			bitmapUtils.display(am_head_img, sImg);
		}
	}
	
	//球员的基本数据的请求
	class PlayerBasicDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only replies of type 1 are handled; other types are ignored.
			int type = intent.getExtras().getInt("type");
			if (type == 1) {
				//请求球员基本信息的结果
				
				//停止计时器
				if(pTimer!=null){
					pTimer.cancel();
					pTimer = null;
				}
				
				// A missing flag defaults to 1, which counts as failure, and the current image
				// stays.
				int option = intent.getIntExtra("flag", 1);
				if (option == 1) {
					//请求球友基本信息失败
					return;
				}

				@SuppressWarnings("unchecked")
				List<MemberInfo> playerInfoList = (List<MemberInfo>) intent.getExtras()
						.getSerializable("playerbasicdata");

				if (playerInfoList == null || playerInfoList.size() <= 0) {
					//List集合为空
					return;
				}

				// Only the first member in the list is used for the image.
				MemberInfo basicData = playerInfoList.get(0);
				sImg = basicData.GetsMemberImg();
				//将球员的头像显示到Activity上
				if(sImg.equals("")){
					return;
				}else{
					bitmapUtils.display(am_head_img,basicData.GetsMemberImg());
				}
			}
		}
	}
}
