package com.example.hitpool.activity.people;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkActivity;
import com.example.hitpool.activity.discover.kuaixun.PagerSlidingTabStrip;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one member's profile, keyed by the "VIPName" extra, in three tabs. It also handles
 * follow/unfollow and messaging. The follow state lives only in the text of att_text.
 */
public class PeopleDetailActivity extends FragmentActivity {
	private BitmapUtils bitmapUtils;
	private PagerSlidingTabStrip tabs;
	private Timer warTimer;
	private WeakReference<Context> mContext;
	private LayoutInflater inflater;
	private ArrayList<GridView> grids;
	private Timer fTimer;
	private Timer vTimer;
	private RelativeLayout r_back_btn;// 返回
	private LinearLayout att_lin, sms_lin;
	private LoadingDialog loadingDialog;
	private FocusOrCancelFocusBroad focuseBroad;
	private TextView att_text;
	private ViewPager mPager;
	private DisplayMetrics dm;
	private int iFormerOpponents;
	int iOpenType = 0;
	private String sVipNo, sNickName;
	private String sImg = "";

	private Map<String, Fragment> FragMap = new HashMap<String, Fragment>();
	Fragment baseInformation, recordData, greatVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.people_details);
		mContext = new WeakReference<Context>(this);
		// OpenType defaults to 0 when the extra is absent. A value of 2 makes the message button
		// close this screen.
		iOpenType = this.getIntent().getIntExtra("OpenType", 0);
		sVipNo = this.getIntent().getStringExtra("VIPName");
		// Unregistered in clear() on the back action, otherwise in onDestroy.
		EventBus.getDefault().register(this);
		setBroad();// 注册广播
		// Views and listeners are bound 10 ms later on the main thread. Until then r_back_btn,
		// att_text and the other view fields are null.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initUI();
				setListener();
			}
		}, 10);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, which must use the same page name.
		MobclickAgent.onPageStart("PeopleDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PeopleDetailActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("InflateParams")
	private void initUI() {
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);

		r_back_btn = (RelativeLayout) this.findViewById(R.id.r_back_btn);
		att_lin = (LinearLayout) this.findViewById(R.id.att_lin);
		att_text = (TextView) this.findViewById(R.id.att_text);
		sms_lin = (LinearLayout) this.findViewById(R.id.sms_lin);
		inflater = LayoutInflater.from(mContext.get());
		tabs = (PagerSlidingTabStrip) findViewById(R.id.choose_rela);

		mPager = (ViewPager) this.findViewById(R.id.people_detail_scrollDetail);
		// Read before setTabsValue, which converts dp and sp sizes with it.
		dm = getResources().getDisplayMetrics();
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With three pages and a limit of 2, every page stays within reach of the current one, so
		// all three fragments stay alive once created.
		mPager.setOffscreenPageLimit(2);
		tabs.setViewPager(mPager);
		setTabsValue();
		mPager.setCurrentItem(0);
	}

	private void setListener() {
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
		att_lin.setOnClickListener(btnOnclick);
		sms_lin.setOnClickListener(btnOnclick);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the on-screen back button so clear() runs. super still handles
		// the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			r_back_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread, so posted Runnables, including those from Timer threads, run on
	 * the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	public void showLoadingDialog() {
		// Built once and reused. The back key dismisses it and is consumed, so it never reaches
		// onKeyDown.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog,
					getString(R.string.loading), false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 注册广播
	 */
	private void setBroad() {
		IntentFilter filter1 = new IntentFilter(
				"com.example.myxingmeng.focusorcancelfocus");
		focuseBroad = new FocusOrCancelFocusBroad();
		mContext.get().registerReceiver(focuseBroad, filter1);

	}

	/**
	 * Handles follow results. option 0 is success, 1 is failure and 2 is already in that state.
	 * Type 0 is follow and 1 is unfollow. Any result cancels the 10-second timeout started by the
	 * att_lin click.
	 */
	class FocusOrCancelFocusBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (fTimer != null) {
				fTimer.cancel();
				fTimer = null;
			}
			// The intent must carry extras, and for option 0 also a vipno.
			int iOption = intent.getExtras().getInt("option");
			int iType = intent.getExtras().getInt("Type");
			if (iOption == 0) {
				String sId = intent.getExtras().getString("vipno");
				// Only option 0 checks the member. Messages for options 1 and 2 are sent whatever
				// member they concern.
				if (sId.equals(sVipNo)) {
					if (iType == 0) {
						Mapplication.mHandler.obtainMessage(10, "关注成功").sendToTarget();
						EventBus.getDefault().post(intent);
						// The label now names the opposite action, and the next att_lin click
						// reads it to choose follow or unfollow.
						att_text.setText("取消关注");
					} else {
						Mapplication.mHandler.obtainMessage(10, "取消关注成功")
								.sendToTarget();
						EventBus.getDefault().post(intent);
						att_text.setText("关注");
					}
				}
			} else if (iOption == 1) {
				if (iType == 0) {
					Mapplication.mHandler.obtainMessage(10, "关注失败，请重试")
							.sendToTarget();
				}
				if (iType == 1) {
					Mapplication.mHandler.obtainMessage(10, "取消关注失败，请重试")
							.sendToTarget();
				}
			} else if (iOption == 2) {
				if (iType == 0) {
					Mapplication.mHandler.obtainMessage(10, "已关注").sendToTarget();
				}
				if (iType == 1) {
					Mapplication.mHandler.obtainMessage(10, "已取消关注")
							.sendToTarget();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (warTimer != null) {
			warTimer.cancel();
			warTimer = null;
		}
		if (fTimer != null) {
			fTimer.cancel();
			fTimer = null;
		}
		if (vTimer != null) {
			vTimer.cancel();
			vTimer = null;
		}
		// focuseBroad is null if clear() already unregistered it, so the receiver is never
		// unregistered twice.
		if (focuseBroad != null) {
			unregisterReceiver(focuseBroad);
			focuseBroad = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Runs on the back action before finish. Nulling focuseBroad makes onDestroy skip a second
	 * unregisterReceiver.
	 */
	private void clear() {
		if (warTimer != null) {
			warTimer.cancel();
			warTimer = null;
		}
		if (fTimer != null) {
			fTimer.cancel();
			fTimer = null;
		}
		if (vTimer != null) {
			vTimer.cancel();
			vTimer = null;
		}
		if (focuseBroad != null) {
			unregisterReceiver(focuseBroad);
			focuseBroad = null;
		}
		EventBus.getDefault().unregister(this);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order fixes the positions: 0 is base info, 1 is record, 2 is video, matching
		 * getItem.
		 */
		private final String[] titles = { "基础资料", "战绩资料", "精彩视频" };
		FragmentManager fm;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached in activity fields, so each position always returns the same
			// instance. A position outside 0..2 returns null.
			Fragment f = null;
			switch (position) {
			case 0:
				if (baseInformation == null) {
					baseInformation = new BaseInformationFragment();
				}
				f = baseInformation;
				break;
			case 1:
				if (recordData == null) {
					recordData = new RecordDataFragment();
				}
				f = recordData;
				break;
			case 2:
				if (greatVideo == null) {
					greatVideo = new GreatVideoFragment();
				}
				f = greatVideo;
				break;
			}
			return f;
		}
	}

	/**
	 * Events for other members are ignored. A non-matching "FocusOn" returns before "Unfollow" is
	 * checked.
	 */
	public void onEventMainThread(Map<String, MemberInfo> mFlag) {
		if (mFlag.get("FocusOn") != null) {
			if (!mFlag.get("FocusOn").GetMemberNo().equals(sVipNo)) {
				return;
			} else {
				att_text.setText("关注");
			}
		}
		if (mFlag.get("Unfollow") != null) {
			if (mFlag.get("Unfollow").GetMemberNo().equals(sVipNo)) {
				att_text.setText("取消关注");
			}
		}

	}

	/**
	 * Prefers the nickname and falls back to the original nickname when it is null or empty.
	 * sNickName stays null until a matching event arrives.
	 */
	public void onEventMainThread(MemberInfo bean) {
		if (bean.GetMemberNo().equals(sVipNo)) {
			String m = bean.GetNickName();
			if (m != null && !m.equals("")) {
				sNickName = m;
			} else {
				sNickName = bean.getOriginalNickName();
			}
		}
	}

	@SuppressLint("NewApi")
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab分割线的颜色
		tabs.setDividerColor(getResources().getColor(R.color.room_table));
		// 设置Tab分割线的填充
		tabs.setDividerPadding(0);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置被选中的Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
		// 16 sp is converted to pixels through dm. For example, at a scaled density of 2.0 it
		// gives 32 px.
		tabs.setType(1);
		tabs.initPage(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class BtnOnclick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.r_back_btn) {
				// clear() runs for every OpenType, but only values 0 to 6 call finish here.
				int iOpenType = getIntent().getExtras().getInt("OpenType");
				clear();
				if (iOpenType == 1) {
					finish();
				} else if (iOpenType == 0) {
					finish();
				} else if (iOpenType == 2) {
					finish();
				} else if (iOpenType == 3) {
					finish();
				} else if (iOpenType == 4) {
					finish();
				} else if (iOpenType == 5) {
					finish();
				} else if (iOpenType == 6) {
					finish();
				}
			} else if (id == R.id.att_lin) {
				// "关注" means not yet followed, so the click follows. Any other text unfollows. A
				// login is required only for following.
				if (att_text.getText().toString().equals("关注")) {
					if (TextUtils.isEmpty(Mapplication.realUserName)) {
						Mapplication.mHandler
								.obtainMessage(10, "请先登录")
								.sendToTarget();
					} else {
						// Type 0 asks to follow, matching Type 0 in the receiver. If no result
						// broadcast cancels the timer within 10000 ms, a bad-network toast is
						// posted to the main thread.
						new FocusOrCancelFocusThread(0, sVipNo).start();
						if (fTimer != null) {
							fTimer.cancel();
						}
						fTimer = new Timer();
						fTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ShowToast.showToast(
												Constants.BADNETWORK,
												mContext.get());
									}
								});
								LogUtil.getLogUtil().writeLine(
										"people info focus timer out");
								// The timer cancels itself and clears the field, so neither the
								// receiver nor onDestroy touches a finished timer.
								Timer timer = fTimer;
								if (timer != null) {
									timer.cancel();
									fTimer = null;
								}
							}
						}, 10000);
					}
				} else {
					// Type 1 asks to unfollow and uses the same 10-second timeout.
					new FocusOrCancelFocusThread(1, sVipNo).start();
					if (fTimer != null) {
						fTimer.cancel();
					}
					fTimer = new Timer();
					fTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowToast.showToast(Constants.BADNETWORK,
											mContext.get());
								}
							});
							LogUtil.getLogUtil().writeLine(
									"people info cancel focus timer out");
							Timer timer = fTimer;
							if (timer != null) {
								timer.cancel();
								fTimer = null;
							}
						}
					}, 10000);
				}
			} else if (id == R.id.sms_lin) {
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					Mapplication.mHandler
							.obtainMessage(10, "请先登录")
							.sendToTarget();
				} else {
					// From OpenType 2 this closes the screen instead of opening a new chat.
					if (iOpenType == 2) {
						finish();
					} else {
						Intent intent = new Intent(mContext.get(),
								TalkActivity.class);
						intent.putExtra("talkToUName", sVipNo);
						// May be null if no MemberInfo event for this member has arrived yet.
						intent.putExtra("talkToNName", sNickName);
						intent.putExtra("state", "0");
						intent.putExtra("isRoom", false);
						intent.putExtra("img", sImg);
						mContext.get().startActivity(intent);
					}
				}
			} else if (id == R.id.people_detail_changenickname) {
				Intent intent = new Intent(mContext.get(),
						ModifyNickNameActivity.class);
				intent.putExtra("VipNo", sVipNo);
				intent.putExtra("NickName", sNickName);
				mContext.get().startActivity(intent);
			}
		}
	}
}
