package com.example.hitpool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.common.GetLatestItemsCountThread;
import com.example.hitpool.activity.discover.lepengmsg.LePeng;
import com.example.hitpool.activity.fragment.AboutMePagerNewFragment;
import com.example.hitpool.activity.fragment.DiscoverPagerFragment;
import com.example.hitpool.activity.fragment.PeopleNewPagerFragment;
import com.example.hitpool.activity.fragment.PlayBallPagerFragment;
import com.example.hitpool.activity.fragment.RoomPagerFragment;
import com.example.hitpool.activity.splash.SetAPPVersionThread;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CheckPatchBean;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.common.bean.NewItemBean;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.NetSocketInfo;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MainDoUpdate;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.UpdateByPatch;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SendLocatThread;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.PreferenceUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {
	private Map<String, Fragment> FragMap = new HashMap<String, Fragment>();
	private long backTime = 0;
	private LinearLayout main_bottom_lin;
	private RoomPagerFragment fRoomPagerFragment;
	private DiscoverPagerFragment fDiscoverPagerFragment;
	private PlayBallPagerFragment fPlayBallPagerFragment;
	private AboutMePagerNewFragment fAboutMePagerNewFragment;
	private Bitmap bgBitmap;
	private Bitmap mBgBitmap = null;
	private ImageView personImg;// 私信的提示红点
	private ImageView red_flag;// 我的控件消息的提示红点
	private int useAble = 0;// 该版本能否使用
	private GetItemsCountBroad itemsCountBroad;
	private LEAVEDXBroad leaveDX;
	private LocationBroad locationBroad;
	private String LoactionCity = "";
	private Boolean firstLoc = true;
	private int isFirst = -1;
	private LinearLayout main_first;
	private LinearLayout personLin;
	private DbUtils dbUtils;
	private RefreshAfterLoginBroad refreshAfterLogin;
	private SMSMeBroad smsMeBroad;
	private NetInfoBroad netInfoBroad;
	private CheckUpdateBean checkUpdateBean;
	private CheckPatchBean[] checkPatchbean;
	private MyAlertDialog dialog;
	private int fromType;
	private WeakReference<Context> mContext;
	private boolean isPatchUpdate = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			int wifiSleepValue = PreferenceUtils.getPrefInt(this, "wifiSleepValue", -11);
			if (wifiSleepValue != -11){
				Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, wifiSleepValue);
			}

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;

	}

	@Override
	public void onDestroy() {
		if (mBgBitmap != null) {
			mBgBitmap.recycle();
		}
		if (locationBroad != null) {
			mContext.get().unregisterReceiver(locationBroad);
		}
		if (itemsCountBroad != null) {
			mContext.get().unregisterReceiver(itemsCountBroad);
			itemsCountBroad = null;
		}
		if (smsMeBroad != null) {
			mContext.get().unregisterReceiver(smsMeBroad);
			smsMeBroad = null;
		}
		if (leaveDX != null) {
			mContext.get().unregisterReceiver(leaveDX);
			leaveDX = null;
		}
		if (refreshAfterLogin != null) {
			mContext.get().unregisterReceiver(refreshAfterLogin);
			refreshAfterLogin = null;
		}
		if (netInfoBroad != null) {
			mContext.get().unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
		if (setVersion != null) {
			unregisterReceiver(setVersion);
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Mapplication.getInstance().addActivity(this);
		mContext = new WeakReference<Context>(this);
		Mapplication.isMain = true;
		dbUtils = Mapplication.getDbUtils();
		EventBus.getDefault().register(this);

		Mapplication.mTencent = Tencent.createInstance(Constants.APPID, Mapplication.getContext());

		Mapplication.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(Mapplication.getContext(), Constants.SINAWEIBOAPPKEY);
		Mapplication.mWeiboShareAPI.registerApp();

		Mapplication.mmapi = WXAPIFactory.createWXAPI(mContext.get(), Constants.MMAPPID, true);
		Mapplication.mmapi.registerApp(Constants.MMAPPID);

		mBgBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.playball_bg);

		useAble = getIntent().getIntExtra("useAble", 1);
		fromType = getIntent().getIntExtra("fromtype", 0);
		System.out.println("ttest from type" + fromType);
		initUI();
		setBroad();
		initData();
		Mapplication.getInstance().exit(1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.getLogUtil().writeLine("Main activity call onSaveInstanceState");
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		updateCount();
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	public Bitmap getmBgBitmap() {
		return mBgBitmap;
	}

	public void setmBgBitmap(Bitmap mBgBitmap) {
		this.mBgBitmap = mBgBitmap;
	}

	private void setBroad() {
		IntentFilter locationFilter = new IntentFilter("com.example.myxingmeng.first_location");
		locationBroad = new LocationBroad();
		registerReceiver(locationBroad, locationFilter);

		itemsCountBroad = new GetItemsCountBroad();
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.getdiscoveritemscount");
		registerReceiver(itemsCountBroad, filter);

		IntentFilter smsMeFilter = new IntentFilter("com.example.myxingmeng.refreshDx");
		smsMeBroad = new SMSMeBroad();
		registerReceiver(smsMeBroad, smsMeFilter);

		IntentFilter leaveDXFilter = new IntentFilter("com.example.myxingmeng.leavedx");
		leaveDX = new LEAVEDXBroad();
		registerReceiver(leaveDX, leaveDXFilter);

		refreshAfterLogin = new RefreshAfterLoginBroad();
		IntentFilter afterLoginFilter = new IntentFilter("com.example.myxingmeng.refreshafterlogin");
		registerReceiver(refreshAfterLogin, afterLoginFilter);

		IntentFilter filterNetInfo = new IntentFilter("com.example.net.socket.info");
		netInfoBroad = new NetInfoBroad();
		registerReceiver(netInfoBroad, filterNetInfo);

		IntentFilter setFilter = new IntentFilter("com.example.myxingmeng.useable");
		setVersion = new SetVersion();
		registerReceiver(setVersion, setFilter);

	}

	private SetVersion setVersion;

	public void onEventMainThread(LePeng lePeng) {
		System.out.println("-----------------更新乐碰消息--------------------");
		updateCount();
	}

	public void onEventMainThread(NewItemBean newItem) {
		System.out.println("-----------------更新乐碰消息--------------------");
		int temp;
		if (newItem.getType() == 0) {
			temp = Mapplication.msgCountMap.get("kuaixun") + 1;
			Mapplication.msgCountMap.put("kuaixun", temp);
		} else if (newItem.getType() == 1) {
			temp = Mapplication.msgCountMap.get("dynamic") + 1;
			Mapplication.msgCountMap.put("dynamic", temp);
		} else if (newItem.getType() == 2) {
			temp = Mapplication.msgCountMap.get("coupon") + 1;
			Mapplication.msgCountMap.put("coupon", temp);
		} else if (newItem.getType() == 3) {
			temp = Mapplication.msgCountMap.get("act") + 1;
			Mapplication.msgCountMap.put("act", temp);
		} else if (newItem.getType() == 4) {
			temp = Mapplication.msgCountMap.get("match") + 1;
			Mapplication.msgCountMap.put("match", temp);
		}
		updateCount();
		EventBus.getDefault().post(102);
	}

	public void onEventMainThread(Integer d) {
		if (d == 102) {
			updateCount();
		}
	}

	private String getTable(Class<LePeng> clazz) {
		return clazz.getName().replace(".", "_");
	}

	private void updateCount() {
		if (Mapplication.msgCountMap.get("kuaixun") > 0 || Mapplication.msgCountMap.get("dynamic") > 0
				|| Mapplication.msgCountMap.get("coupon") > 0 || Mapplication.msgCountMap.get("act") > 0
				|| Mapplication.msgCountMap.get("match") > 0) {
			ShowFlag();
		} else {
			try {
				List<PushAttMeBean> pushAttMeBean = dbUtils.findAll(Selector.from(PushAttMeBean.class)
						.where("isRead", "=", 0).and("sAttNo", "=", Mapplication.realUserName));
				List<PushCommentMeBean> pushCommentMeBean = dbUtils.findAll(Selector.from(PushCommentMeBean.class)
						.where("isRead", "=", 0).and("sRlyToNo", "=", Mapplication.realUserName));
				List<LePeng> lePeng = dbUtils.findAll(Selector.from(LePeng.class).where("read", "=", 0));
				if ((pushAttMeBean == null || pushAttMeBean.isEmpty())
						&& (pushCommentMeBean == null || pushCommentMeBean.isEmpty())
						&& (lePeng == null || lePeng.isEmpty())) {
					HiddFlag();
				} else {
					ShowFlag();
				}
			} catch (DbException e) {
				e.printStackTrace();
				HiddFlag();
			}
		}

	}

	private void initUI() {
		main_first = (LinearLayout) findViewById(R.id.main_first);
		main_bottom_lin = (LinearLayout) findViewById(R.id.main_bottom_lin);
		red_flag = (ImageView) findViewById(R.id.red_flag);

		personLin = (LinearLayout) main_bottom_lin.findViewWithTag("people");
		personImg = (ImageView) personLin.findViewById(R.id.people_red_flag);
		try {
			List<TalkBean> dataList = dbUtils.findAll(Selector.from(TalkBean.class).where("isReaded", "=", "0")
					.and("state", "=", "0").and("u_name", "=", Mapplication.realUserName));
			if (dataList != null) {
				if (dataList.size() > 0) {
					personImg.setVisibility(View.VISIBLE);

				}

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void ShowFlag() {
		red_flag.setVisibility(View.VISIBLE);
	}

	public void HiddFlag() {
		red_flag.setVisibility(View.GONE);
	}

	private void initData() {

		if (fromType == 1) {
			if (!Mapplication.CheckNet()) {
				ShowToast.showToast("您的网络还没打开呢", mContext.get());
			}
			try {
				ConnPool.getInstance().AppSktConn.close(SocketConn.CloseType.NotConnected,
						ConnPool.getInstance().AppSktConn.connID);
				ConnPool.getInstance().TrsSktConnMaster.close(SocketConn.CloseType.NotConnected,
						ConnPool.getInstance().TrsSktConnMaster.connID);
				ConnPool.getInstance().TrsSktConnSecondary.close(SocketConn.CloseType.NotConnected,
						ConnPool.getInstance().TrsSktConnSecondary.connID);
				Mapplication.appReconStatus = -1;
				Mapplication.trsReconStatus = -1;
				ConnPool.getInstance().AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);
			} catch (Exception e) {

			}
		}

		main_first.performClick();
		Mapplication.isPlayBallVisible = true;

		try {
			String command = "adb shell debuggerd -b" + android.os.Process.myPid();
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 4:

				break;
			case 5:
				if (!isPatchUpdate && checkUpdateBean == null) {
					LogUtil.getLogUtil().writeLine("what==5 check patch");
					new CheckPatchThread().start();
				} else {
					LogUtil.getLogUtil().writeLine("what==5 set appversion");
					String sVer = CommonFun.getVersion(mContext.get());
					if (sVer != null) {
						String sBigVer = sVer.split("-")[0];
						new SetAPPVersionThread(sBigVer, 0).start();
					}
				}
				break;
			case 8:
				UpdateByTip(checkPatchbean);
				break;
			default:
				break;
			}
		};
	};

	private boolean alldownload = false;

	public void UpdateByTip(final CheckPatchBean[] checkPatchbean) {
		isPatchUpdate = true;
		if (checkPatchbean == null || checkPatchbean.length == 0) {
			if (checkPatchbean == null) {
				LogUtil.getLogUtil().writeLine("checkPatchbean null");
			} else {
				LogUtil.getLogUtil().writeLine("checkPatchbean length 0");
			}
			return;
		}

		LogUtil.getLogUtil().writeLine("patchbean length" + checkPatchbean.length);
		String AppVersion = null;
		String version = CommonFun.getVersion(mContext.get());
		LogUtil.getLogUtil().writeLine("full version" + version);
		if (!TextUtils.isEmpty(version)) {
			AppVersion = version.split("-")[0];
			LogUtil.getLogUtil().writeLine("big version" + AppVersion);
		}

		int isdownload = 0;
		File file;
		for (int i = 0; i < checkPatchbean.length; i++) {
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "land/patch/".replaceAll("/", File.separator) + AppVersion + "-"
					+ checkPatchbean[i].getVersion() + ".patch");
			if (file.exists()) {
				isdownload++;
			}
		}
		LogUtil.getLogUtil().writeLine("isdownload" + isdownload);
		String showTitle;
		if (isdownload == checkPatchbean.length) {
			showTitle = "补丁已下载完成，点击确定进行更新。";
			alldownload = true;
		} else {
			alldownload = false;
			showTitle = "当前您有" + checkPatchbean.length + "个补丁需要下载，点击确定进行下载。";
		}
		dialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, null, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Mapplication.bDoChooseUpdate = true;
				UpdateByPatch updPatch = new UpdateByPatch(mContext.get(), checkPatchbean, MainActivity.this);
				if (alldownload) {
					dialog.dismiss();
					updPatch.GetApkByPatch(checkPatchbean, mContext.get());
				} else {
					if (Mapplication.CheckNet()) {
						Mapplication.bSettintActivityOpen = true;
						updPatch.doUpdate();
						LogUtil.getLogUtil().writeLine("splash not alldownload,continue to dowload");
					} else {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil().writeLine("bad network,just  jump into main activity");
						dialog.dismiss();
					}
				}
				dialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		}, mContext.get().getString(R.string.sure), mContext.get().getString(R.string.cancle), showTitle);
		Mapplication.bDoChooseUpdate = false;
		dialog.setCancelable(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}

				return result;
			}
		});
		dialog.show();

	}

	public void installApk(String apkPath) {
		File file = new File(apkPath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.get().startActivity(intent);
			Mapplication.getInstance().exit();
		}
	}

	private void setImageAndColor(String tag, View v) {
		LinearLayout linbottom = (LinearLayout) v;
		linbottom.setBackgroundResource(R.drawable.background_main_select);
		ImageView img = (ImageView) linbottom.findViewWithTag("imgview");
		TextView txtView = (TextView) linbottom.findViewWithTag("txtview");
		Resources resource = getBaseContext().getResources();

		ColorStateList csl = resource.getColorStateList(R.color.main_text_select);
		if (csl != null) {
			txtView.setTextColor(csl);
		}

		if (tag.equals("people")) {
			img.setImageResource(R.drawable.findperson);
		} else if (tag.equals("room")) {
			img.setImageResource(R.drawable.findroom);
		} else if (tag.equals("hitpool")) {
			img.setImageResource(R.drawable.playball);
		} else if (tag.equals("discover")) {
			img.setImageResource(R.drawable.discover);
		} else if (tag.equals("about_me")) {
			img.setImageResource(R.drawable.mine);
		}

		for (int i = 0; i < main_bottom_lin.getChildCount(); i++) {
			LinearLayout lin = (LinearLayout) main_bottom_lin.getChildAt(i);
			if (!lin.getTag().equals(tag)) {
				lin.setBackgroundResource(R.drawable.background_main);
				String vTag = (String) lin.getTag();
				ImageView rImg = (ImageView) lin.findViewWithTag("imgview");
				TextView rText = (TextView) lin.findViewWithTag("txtview");
				ColorStateList cslUnselect = resource.getColorStateList(R.color.main_text_unselect);
				if (csl != null) {
					rText.setTextColor(cslUnselect);
				}
				if (vTag.equals("people")) {
					rImg.setImageResource(R.drawable.findperson_gray);
				} else if (vTag.equals("room")) {
					rImg.setImageResource(R.drawable.findroom_gray);
				} else if (vTag.equals("hitpool")) {
					rImg.setImageResource(R.drawable.playball_gray);
				} else if (vTag.equals("discover")) {
					rImg.setImageResource(R.drawable.discover_gray);
				} else if (vTag.equals("about_me")) {
					rImg.setImageResource(R.drawable.mine_gray);
				}

			}
		}
	}

	private String Stag = "";

	public void BtnSelect(View v) {
		String tag = (String) v.getTag();

		if (!tag.equals("hitpool"))
			Mapplication.isPlayBallVisible = false;
		else
			Mapplication.isPlayBallVisible = true;

		setImageAndColor(tag, v);

		Fragment currFrag = FragMap.get(tag);
		if (currFrag == null) {
			LogUtil.getLogUtil().writeLine("Main activity BtnSelect currFrag null tag" + tag);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			currFrag = initFragmentByTag(tag);
			FragMap.put(tag, currFrag);
			Stag = tag;
			transaction.add(R.id.main_frame, currFrag).commitAllowingStateLoss();
		} else {

			if (!FragMap.get(Stag).isResumed()) {
				LogUtil.getLogUtil().writeLine("Main activity BtnSelect currFrag not null return tag" + tag);
				return;
			} else {

				LogUtil.getLogUtil().writeLine("Main activity BtnSelect currFrag not null tag" + tag);
				switchFragment(FragMap.get(Stag), currFrag);

			}
			hideOtherFragment(tag);
			Stag = tag;
		}

	}

	private Fragment initFragmentByTag(String tag) {
		Fragment fragment = null;
		if (tag.equals("people")) {
			fragment = new PeopleNewPagerFragment();
		} else if (tag.equals("room")) {
			fragment = new RoomPagerFragment();
		} else if (tag.equals("hitpool")) {
			fragment = new PlayBallPagerFragment();
		} else if (tag.equals("discover")) {
			fragment = new DiscoverPagerFragment();
		} else if (tag.equals("about_me")) {
			fragment = new AboutMePagerNewFragment();
		}
		return fragment;
	}

	private void hideOtherFragment(String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (String key : FragMap.keySet()) {
			if (!key.equals(tag)) {
				Fragment value = FragMap.get(key);
				if (value != null && !value.isHidden()) {
					transaction.hide(value);
				}
			}
		}
		transaction.commit();
	}

	public void switchFragment(Fragment from, Fragment to) {
		if (from == null || to == null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(from).show(to).commit();
	}

	class LocationBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (firstLoc) {

				LoactionCity = intent.getExtras().getString("city");
				if (LoactionCity == null || LoactionCity.equals("")) {
					LoactionCity = "未知";
				}

				System.out.println("main activity locate" + Mapplication.cityName + Mapplication.longitude
						+ Mapplication.latitude);

				new SendLocatThread(Mapplication.cityName, Mapplication.latitude, Mapplication.longitude).start();
				new GetLatestItemsCountThread(Mapplication.getSharedUtil().getSNewsLastTime(), Mapplication
						.getSharedUtil().getDynamicLastTime(), Mapplication.getSharedUtil().getCouponLastTime(),
						Mapplication.getSharedUtil().getActLastTime(), Mapplication.getSharedUtil().getMatchLastTime())
						.start();
				firstLoc = false;

			}
		}

	}

	class GetItemsCountBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 0) {
				Mapplication.msgCountMap.put("kuaixun", arg1.getIntExtra("kuaixun", 0));
				Mapplication.msgCountMap.put("dynamic", arg1.getIntExtra("dynamic", 0));
				Mapplication.msgCountMap.put("coupon", arg1.getIntExtra("coupon", 0));
				Mapplication.msgCountMap.put("act", arg1.getIntExtra("act", 0));
				Mapplication.msgCountMap.put("match", arg1.getIntExtra("match", 0));

				if (Mapplication.msgCountMap.get("kuaixun") > 0 || Mapplication.msgCountMap.get("dynamic") > 0
						|| Mapplication.msgCountMap.get("coupon") > 0 || Mapplication.msgCountMap.get("act") > 0
						|| Mapplication.msgCountMap.get("match") > 0) {
					ShowFlag();
				} else {
					try {
						List<PushAttMeBean> pushAttMeBean = dbUtils.findAll(Selector.from(PushAttMeBean.class)
								.where("isRead", "=", 0).and("sAttNo", "=", Mapplication.realUserName));
						List<PushCommentMeBean> pushCommentMeBean = dbUtils
								.findAll(Selector.from(PushCommentMeBean.class).where("isRead", "=", 0)
										.and("sRlyToNo", "=", Mapplication.realUserName));
						List<LePeng> lePeng = dbUtils.findAll(Selector.from(LePeng.class).where("read", "=", 0));
						if ((pushAttMeBean == null || pushAttMeBean.isEmpty())
								&& (pushCommentMeBean == null || pushCommentMeBean.isEmpty())
								&& (lePeng == null || lePeng.isEmpty())) {
							HiddFlag();
						} else {
							ShowFlag();
						}
					} catch (DbException e) {

						e.printStackTrace();
						HiddFlag();
					}
				}

			}
		}

	}

	class LEAVEDXBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				List<TalkBean> tempList = Mapplication.getDbUtils()
						.findAll(Selector.from(TalkBean.class).where("state", "=", "0").and("isReaded", "=", "0")
								.and("u_name", "=", Mapplication.realUserName));
				if (tempList == null || tempList.size() == 0) {
					personImg.setVisibility(View.GONE);

				} else {
					personImg.setVisibility(View.VISIBLE);

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	class RefreshAfterLoginBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				List<TalkBean> tempList = Mapplication.getDbUtils()
						.findAll(Selector.from(TalkBean.class).where("state", "=", "0").and("isReaded", "=", "0")
								.and("u_name", "=", Mapplication.realUserName));
				if (tempList == null || tempList.size() == 0) {
					personImg.setVisibility(View.GONE);

				} else {
					personImg.setVisibility(View.VISIBLE);

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	class SMSMeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if ("0".equals(arg1.getStringExtra("state"))) {
				TalkBean talkBean = (TalkBean) arg1.getSerializableExtra("talkBean");
				String sVipNo = talkBean.getTu_name();
				if (!Mapplication.isDxOpen || (Mapplication.isDxOpen && !Mapplication.talkToPlyId.equals(sVipNo))) {
					personImg.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	class CheckPatchThread extends Thread {

		@Override
		public void run() {
			checkPatchbean = CommonFun.CheckPatchs(mContext.get());
			if (checkPatchbean == null) {
				LogUtil.getLogUtil().writeLine("checkpatchbean null");
			} else {
				LogUtil.getLogUtil().writeLine("checkpatchbean not null");
			}

			mHandler.obtainMessage(8).sendToTarget();

		}

	}

	/**
	 * 检测更新升级线程
	 * 
	 */
	class CheckUpdataThread extends Thread {
		public CheckUpdataThread() {
		}

		@Override
		public void run() {
			doCheck();
			mHandler.obtainMessage(5).sendToTarget();

		}

		/**
		 * 检测更新
		 */
		private void doCheck() {
			checkUpdateBean = CommonFun.CheckUpdata(mContext.get());
			if (checkUpdateBean == null) {
				LogUtil.getLogUtil().writeLine("main checkupdatathread null");
			} else {
				LogUtil.getLogUtil().writeLine("main checkupdatathread not null");
			}
		}

	}

	class SetVersion extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			useAble = arg1.getExtras().getInt("useable");

			if (isFirst < 0) {
				if (checkUpdateBean != null) {
					Mapplication.bDoChooseUpdate = false;
					MainDoUpdate mainDoUpdate = new MainDoUpdate(mContext.get(), checkUpdateBean, useAble);
					mainDoUpdate.ShowWindow();
				}
				isFirst++;
			}

		}

	}

	class NetInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetSocketInfo netInfo = (NetSocketInfo) intent.getSerializableExtra("netinfo");
			if (netInfo != null) {
				NetSocketInfo.NetInfoType netType = netInfo.netInfoType;
				if (netType == NetSocketInfo.NetInfoType.Connect) {

					SocketConn.ConnectRes res = netInfo.getConRes();
					if (res == SocketConn.ConnectRes.OK) {

						LogUtil.getLogUtil().writeLine("main activity end connect MS,suc");
						System.out.println("ttest main activity end connect MS,suc");

						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								try {
									SetMsgbean setMsgbean;

									setMsgbean = LoginBaseUtil.findSetMsg(mContext.get(), "xm_database");

									if (setMsgbean != null) {
										if (setMsgbean.getPassword() != null && !setMsgbean.getPassword().equals("")) {
											Mapplication.username = setMsgbean.getUsername();
											Mapplication.iAction = setMsgbean.getLogintype();
											Mapplication.Personer = 0;
											Mapplication.PersonerSet = 0;
											Mapplication.realpassword = CommonFun
													.JM(setMsgbean.getPassword());

											new LoginThread(setMsgbean.getLogintype(), setMsgbean.getUsername(),
													CommonFun.JM(setMsgbean.getPassword()), mContext.get(),
													Mapplication.getSharedUtil().getSendTime(), 1).start();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};

						// 登录操作
						LogUtil.getLogUtil().writeLine("main activity, try auto login in");
						System.out.println("ttest main activity, try auto login in");
						Thread loginThread = new Thread(runnable);
						loginThread.start();

						// 版本更新检测
						new CheckUpdataThread().start();

					} else if (res == SocketConn.ConnectRes.Timeout) {

						LogUtil.getLogUtil().writeLine("main activity end connect MS,fail");
						System.out.println("ttest main activity end connect MS,fail");
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								System.out.println("main activity app conn fail appReconStatus:"
										+ Mapplication.appReconStatus);
								LogUtil.getLogUtil().writeLine(
										"main activity app conn fail appReconStatus:" + Mapplication.appReconStatus);
								if (Mapplication.appReconStatus != 1) {
									if (Mapplication.isMain) {
										ConnPool.getInstance().AppSktConn.openDirect("203.0.113.10", MsStringData.PORT);

									}
								}
							}
						}, 2000);
					}

				}
			}
		}

	}

	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/***
	 * 分发触摸事件给所有注册了MyOnTouchListener的接口
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/***
	 * 注册触摸事件监听
	 */
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	/***
	 * 取消注册触摸事件监听
	 */
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	MyDialog myDialog;

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}
}
