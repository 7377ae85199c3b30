/*
 * Shows one member's profile, whose number comes from the host activity's intent. initData opens a
 * loading dialog, starts a request thread and arms a 10-second timeout; the answer comes back as a
 * broadcast that PlayerBasicDataReceiver turns into header, distance, time, area, hobby and
 * recent-picture views. The timeout and a reply race on the shared timer field, and whichever runs
 * first cancels it and sets it to null. A second receiver applies nickname edits, and
 * onEventMainThread applies follow or unfollow results. Both receivers are registered on the
 * activity in initView and are unregistered in onDestroy.
 */
package com.example.hitpool.activity.people;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.ImgViewPagerAdapter;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.room.PicAdapter;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseInformationFragment extends BaseFragment<BaseDataBean> {


	/**
	 * Member number of the profile on screen, read from the "VIPName" extra; replies, events and
	 * nickname broadcasts for any other number are ignored.
	 */
	private String sVipNo;
	private ScrollView people_detail_scrollDetail;
	private ImageView people_detail_headImg;
	private TextView people_detail_name;
	private TextView people_vip_no;
	private TextView people_original_name;
	private ImageView people_sex_pic;
	private LinearLayout people_detail_changenickname;
	private TextView people_detail_remark;

	private LinearLayout right_info_lin;
	private LinearLayout remark_lin;

	private RelativeLayout dis_rela;
	private LinearLayout dis_time_lin;
	private LinearLayout dis_lin;
	private TextView people_detail_distance;
	private LinearLayout time_lin;
	private TextView people_detail_time;

	private RelativeLayout area_rela;
	private LinearLayout area_lin;
	private LinearLayout province_lin;
	private TextView people_detail_province;
	private LinearLayout city_lin;
	private TextView people_detail_city;
	private RelativeLayout ball_rela;
	private TextView people_detail_balltype;
	private RelativeLayout room_rela;
	private TextView people_detail_joinroom;
	private RelativeLayout custom_rela;
	private LinearLayout hand_lin;
	private TextView people_detail_hand;
	private LinearLayout eye_lin;
	private TextView people_detail_eye;
	private RelativeLayout eye_rela;

	private LinearLayout dynamic_lin;
	private ViewPager dynamic_grid;
	
	/**
	 * Pages for the picture ViewPager; the receiver builds exactly one grid page.
	 */
	private ArrayList<GridView> grids;

	private LayoutInflater inflater;

	private View time_line, city_line;

	/**
	 * Request timeout timer, set by getData and cleared by whichever of the timeout task, the
	 * reply receiver or onDestroy runs first; it is read from both the Timer thread and the main
	 * thread.
	 */
	private Timer timer;

	/**
	 * Filled only by a successful reply; the unfollow branch and the nickname receiver read the
	 * original nickname from it, so they rely on a reply having been stored first.
	 */
	private MemberInfo basicData;  //基本信息数据
	
	private String sNickName;

	private PlayerBasicDataReceiver basicDataBroad;

	private BitmapUtils bitmapUtils;
	
	// 是否是第一次从服务器上得到的基本信息数据
	private boolean bFirstBasic;

	/**
	 * Guards getData, which does nothing until initData has set this flag.
	 */
	private boolean isInit;
	
	private String sImg = "";

	private RefreshNickNameBroad refreshNickNameBroad;

	private LoadingDialog loadingDialog;

	/**
	 * Picture URLs handed to the image viewer; kept in the same order as the grid items, so a
	 * clicked position indexes straight into it.
	 */
	private List<String> imgList;
	
	/**
	 * Besides naming the layout, reads the member number from the activity intent and gives
	 * bitmapUtils the same placeholder for loading and for failed loads.
	 */
	@Override
	protected int setContentViewResId() {
		System.out.println("init base");
		bFirstBasic = true;
		sVipNo = getActivity().getIntent().getStringExtra("VIPName");
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		return R.layout.people_baseinformation;
	}

	@Override
	protected void initView() {
		initUI();
		setBroad();
	}

	private void initUI() {

		// All lookups go through v, the inflated root held by the base class, so this must run
		// after the layout exists.
		people_detail_scrollDetail = (ScrollView) v
				.findViewById(R.id.people_detail_scrollDetail);
		people_detail_headImg = (ImageView) v
				.findViewById(R.id.people_detail_headImg);
		people_detail_name = (TextView) v
				.findViewById(R.id.people_detail_name);
		people_original_name = (TextView) v.findViewById(R.id.originalname);
		people_sex_pic = (ImageView) v.findViewById(R.id.sex_pic);
		people_vip_no = (TextView) v.findViewById(R.id.people_vip_no);
		people_detail_remark = (TextView) v
				.findViewById(R.id.people_detail_remark);

		right_info_lin = (LinearLayout) v.findViewById(R.id.right_info_lin);
		remark_lin = (LinearLayout) v.findViewById(R.id.remark_lin);
		people_detail_changenickname = (LinearLayout) v
				.findViewById(R.id.people_detail_changenickname);
		dis_rela = (RelativeLayout) v.findViewById(R.id.disrela);
		dis_time_lin = (LinearLayout) v.findViewById(R.id.dis_time_lin);
		dis_lin = (LinearLayout) v.findViewById(R.id.dis_lin);
		people_detail_distance = (TextView) v
				.findViewById(R.id.people_detail_distance);
		time_lin = (LinearLayout) v.findViewById(R.id.time_lin);
		people_detail_time = (TextView) v
				.findViewById(R.id.people_detail_time);
		area_rela = (RelativeLayout) v.findViewById(R.id.arearela);
		area_lin = (LinearLayout) v.findViewById(R.id.area_lin);
		province_lin = (LinearLayout) v.findViewById(R.id.province_lin);
		people_detail_province = (TextView) v
				.findViewById(R.id.people_detail_province);
		city_lin = (LinearLayout) v.findViewById(R.id.city_lin);
		people_detail_city = (TextView) v
				.findViewById(R.id.people_detail_city);
		ball_rela = (RelativeLayout) v.findViewById(R.id.ballrela);
		people_detail_balltype = (TextView) v
				.findViewById(R.id.people_detail_balltype);
		room_rela = (RelativeLayout) v.findViewById(R.id.roomrela);
		people_detail_joinroom = (TextView) v
				.findViewById(R.id.people_detail_joinroom);
		custom_rela = (RelativeLayout) v.findViewById(R.id.customrela);
		eye_rela = (RelativeLayout) v.findViewById(R.id.eyerela);
		hand_lin = (LinearLayout) v.findViewById(R.id.hand_lin);
		people_detail_hand = (TextView) v.findViewById(R.id.people_detail_hand);
		eye_lin = (LinearLayout) v.findViewById(R.id.eye_lin);
		people_detail_eye = (TextView) v.findViewById(R.id.people_detail_eye);
		
		dynamic_lin = (LinearLayout) v.findViewById(R.id.dynamic_lin);
		dynamic_grid = (ViewPager) v.findViewById(R.id.dynamic_image_grid);

		time_line = v.findViewById(R.id.time_line);
		city_line = v.findViewById(R.id.city_line);

		inflater = LayoutInflater.from(getActivity());

		people_detail_changenickname = (LinearLayout) v
				.findViewById(R.id.people_detail_changenickname);
		// Passes the current sNickName, which stays null until a reply or a nickname broadcast has
		// set it.
		people_detail_changenickname.setOnClickListener(new View.OnClickListener() {
			// 起动修改昵称页面
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ModifyNickNameActivity.class);
				intent.putExtra("VipNo", sVipNo);
				intent.putExtra("NickName", sNickName);
				getActivity().startActivity(intent);
			}
		});
		
		
	}

	/**
	 * 设置广播
	 */
	private void setBroad() {
		// 服务器返回的玩家基本信息数据广播注册
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.playerinfo");
		// Both receivers are registered on the activity rather than the fragment, which is why
		// onDestroy must unregister them through getActivity().
		basicDataBroad = new PlayerBasicDataReceiver();
		getActivity().registerReceiver(basicDataBroad, filter);
		
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter refreshNickNameFilter = new IntentFilter("com.example.myxingmeng.refreshnickname");
		getActivity().registerReceiver(refreshNickNameBroad,
				refreshNickNameFilter);
	}

	/**
	 * Shows the dialog, starts the request thread and arms a 10-second timeout; the data itself
	 * comes back only through the playerinfo broadcast.
	 */
	private void getData() {
		if(isInit){
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
					getActivity().getString(R.string.loading), false);
			loadingDialog.show();
			// 从网络上请求用户基本信息数据
			PeopleDetailGetDataThread getDataThread = new PeopleDetailGetDataThread(
					sVipNo, 1);
			getDataThread.start();

			// 起动网络，请求广播时间计时
			timer = new Timer();
			// TimerTask.run executes on the Timer's background thread, so the toast and the dialog
			// hide are posted to mHandler instead of touching views here.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK,
									getActivity());
						}

					});
					
					LogUtil.getLogUtil().writeLine("people info click get detail time out");

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
						}
					});
					
					
					// Reads the field once into a local, so the null check and cancel act on the
					// same Timer even if the receiver clears the field on the main thread
					// meanwhile.
					Timer curTimer = timer;
					if (curTimer != null) {
						curTimer.cancel();
						timer = null;
					}
				}
			}, 10 * 1000);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only logs the visibility change; all behaviour is inherited.
		System.out.println("nearroomisvisibletouser" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initData() {
		// isInit must be true before getData runs, since getData returns without doing anything
		// otherwise; isRefresh and pageIndex are base-class state reset for a first page.
		isInit = true;
		isRefresh = true;
		pageIndex = 1;
		getData();
	}

	/**
	 * A Handler built with no Looper argument binds to the thread constructing the fragment; it
	 * has no handleMessage and is used only to post runnables.
	 */
	private Handler mHandler = new Handler() {
	};

	/**
	 * 根据事件类型更新网络请求后的关注状态
	 * 
	 * @param intent
	 */
	public void onEventMainThread(Intent intent) {
		// Assumes the intent carries extras with a "vipno" string; results for other members are
		// dropped.
		if (intent.getExtras().getString("vipno").equals(sVipNo)) {
			int iOption = intent.getExtras().getInt("option");
			int iType = intent.getExtras().getInt("Type");
			// 添加关注
			if (iType == 0) {
				if (iOption == 0) {
					remark_lin.setVisibility(View.VISIBLE);
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10, "关注失败，请重试")
							.sendToTarget();
				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10, "已关注")
							.sendToTarget();
				}
			} else {
				// 取消关注
				if (iOption == 0) {
					remark_lin.setVisibility(View.GONE);
					people_original_name.setVisibility(View.GONE);
					// Unfollowing reverts the title to the original nickname and hides the
					// custom-name line, which dereferences basicData.
					people_detail_name.setText(basicData.getOriginalNickName());
				} else if (iOption == 1) {
					Mapplication.mHandler.obtainMessage(10, "取消关注失败，请重试")
							.sendToTarget();

				} else if (iOption == 2) {
					Mapplication.mHandler.obtainMessage(10, "已取消关注")
							.sendToTarget();
				}
			}
		}
	}

	/**
	 * Dismisses the dialog, unregisters each receiver once (the fields are nulled so a second pass
	 * skips them) and stops a pending timeout before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (basicDataBroad != null) {
			getActivity().unregisterReceiver(basicDataBroad);
			basicDataBroad = null;
		}

		if (refreshNickNameBroad != null) {
			getActivity().unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		super.onDestroy();
	}

	/****** 对照表 *************************/
	private String GetMainHand(String code) {
		// Maps codes "1", "2" and "3" to their labels and anything else to an empty string; code
		// must be non-null, since equals is called on it.
		String rel = "";
		if (code.equals("1")) // 左手
			rel = "左手";
		else if (code.equals("2")) // 右手
			rel = "右手";
		else if (code.equals("3")) // 双手
			rel = "双手";
		return rel;
	}

	/**
	 * Same lookup as GetMainHand for the eye codes; unknown codes give an empty string.
	 */
	private String GetMainEye(String code) {
		String rel = "";
		if (code.equals("1")) // 左眼
			rel = "左眼";
		else if (code.equals("2")) // 右眼
			rel = "右眼";
		else if (code.equals("3")) // 双眼
			rel = "双眼";
		return rel;
	}

	class PlayerBasicDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only type 1 replies are basic-profile data; any other type leaves the timer running.
			int type = arg1.getExtras().getInt("type");
			/** type=1 代表基本信息数据 */
			if (type == 1) {
				// 得到基本信息时取消计时
				Timer curTimer = timer;
				if (curTimer != null) {
					curTimer.cancel();
					timer = null;
				}
				// A missing "flag" extra defaults to 1, the error path, so only an explicit non-1
				// flag is treated as data.
				int option = arg1.getIntExtra("flag", 1);
				if (option == 1) {
					String sRVipNo = arg1.getStringExtra("vipno");
					// An error about the logged-in user's own number returns here, before the
					// error message is sent or the dialog is hidden.
					if (sRVipNo.equals(Mapplication.realUserName)) {
						return;
					}
					Mapplication.mHandler
							.obtainMessage(10, Constants.SERVERERROR)
							.sendToTarget();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				} else {
					// The extra is cast unchecked to a list of MemberInfo; a null or empty list
					// returns without touching the views or the dialog.
					List<MemberInfo> playerInfoList = (List<MemberInfo>) arg1
							.getExtras().getSerializable("playerbasicdata");
					if (playerInfoList != null && playerInfoList.size() > 0) {
						if (!playerInfoList.get(0).GetMemberNo().equals(sVipNo)) {
							return;
						}
						// The first record is posted on EventBus before any view is filled, and
						// only after its member number is confirmed to match sVipNo.
						EventBus.getDefault().post(playerInfoList.get(0));
					} else {
						return;
					}
					
					basicData = playerInfoList.get(0);  // 得到服务器传回来的数据
					bFirstBasic = false;
					sImg = basicData.GetsMemberImg();
					// The avatar is loaded and the stored picture and nickname are refreshed only
					// when the image address is non-empty.
					if (!sImg.equals("")) {
						bitmapUtils.display(people_detail_headImg,
								basicData.GetsMemberImg());
						// 更新数据库中头像图片地址
						CommonFun.PeopleMsgCompareDb(basicData.GetMemberNo(),
								basicData.GetsMemberImg(),basicData.GetNickName());
					}
					
					// 昵称
					if (basicData.GetNickName() != null
							&& !basicData.GetNickName().equals("")) {
						// A custom nickname becomes the title with the original shown beside it;
						// sNickName keeps whichever name is displayed for the edit screen.
						people_detail_name.setText(basicData.GetNickName());
						people_original_name.setVisibility(View.VISIBLE);
						people_original_name.setText("(原昵称:"
								+ basicData.getOriginalNickName() + ")");
						sNickName = basicData.GetNickName();
					} else {
						people_detail_name.setText(basicData
								.getOriginalNickName());
						sNickName = basicData.getOriginalNickName();
					}
					
					// 乐碰号
					people_vip_no.setText("乐碰号: " + basicData.GetMemberNo());
					// 性别
					if (TextUtils.isEmpty(basicData.GetSex())) {
						// Without a sex icon the info column is narrowed to 81dp.
						people_sex_pic.setVisibility(View.GONE);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) right_info_lin
								.getLayoutParams();
						lp.width = CommonFun.dip2px(getActivity(), 81);
						right_info_lin.setLayoutParams(lp);
					} else {
						people_sex_pic.setVisibility(View.VISIBLE);
						if (basicData.GetSex().equals("0")) // 为女
						{
							people_sex_pic
									.setImageResource(R.drawable.sex_woman);
						} else if (basicData.GetSex().equals("1")) // 为男
						{
							people_sex_pic.setImageResource(R.drawable.sex_man);
						}
					}
					// 年龄
					basicData.GetYears();
					
					// 关注
					if (!TextUtils.isEmpty(Mapplication.realUserName)) {
						// Connect types 0 and 2 post a "FocusOn" map and hide remark_lin; every
						// other type posts "Unfollow" and shows it.
						if (basicData.GetConnectType() == 0
								|| basicData.GetConnectType() == 2) {
							Map<String, MemberInfo> mFlag = new HashMap<String, MemberInfo>();
							mFlag.put("FocusOn", basicData);
							EventBus.getDefault().post(mFlag);
							remark_lin.setVisibility(View.GONE);
						} else {
							Map<String, MemberInfo> mFlag = new HashMap<String, MemberInfo>();
							mFlag.put("Unfollow", basicData);
							EventBus.getDefault().post(mFlag);
							remark_lin.setVisibility(View.VISIBLE);
						}
					} else {
						// A visitor who is not logged in is always treated as in the "FocusOn"
						// state.
						Map<String, MemberInfo> mFlag = new HashMap<String, MemberInfo>();
						mFlag.put("FocusOn", basicData);
						EventBus.getDefault().post(mFlag);
						remark_lin.setVisibility(View.GONE);
					}

					// 签名
					if (TextUtils.isEmpty(basicData.GetSignature())) {
						people_detail_remark.setText(R.string.un_write);
					} else {
						people_detail_remark.setText(basicData.GetSignature());
					}

					/*------------------- 距离与时间：如果距离或是时间为空，则显示为隐藏 。都不为空则都显示。有一个为空则按比例来显示。--------------------*/
					Double dDistance = basicData.GetLastActiveDistance();
					// Negative values such as -1 mark a missing distance and are left unrounded so
					// the equality checks below still match; otherwise it is rounded to one
					// decimal, e.g. 3.46 becomes round(34.6) = 35, then 3.5.
					if (dDistance >= 0) {
						dDistance = Math.round(dDistance * 10) / 10.0;
					}
					String sLastTime = basicData.GetLastActiveTime();
					// Requires sLastTime to be non-null; only when both the distance and the time
					// are missing is the whole row hidden.
					if (dDistance == -1 && sLastTime.equals("")) {
						dis_time_lin.setVisibility(View.GONE); // 隐藏另外两个框
					} else {
						dis_rela.setVisibility(View.VISIBLE);
						if (dDistance == -1) {
							dis_lin.setVisibility(View.GONE);
							// With no distance the box shrinks to 60dp to hold the time alone,
							// versus 115dp when both are shown.
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dis_time_lin
									.getLayoutParams();
							// 此时距离框不显示（位置隐藏，只是距离框占位置）
							lp.width = CommonFun.dip2px(getActivity(), 60);
							dis_time_lin.setLayoutParams(lp);
							time_line.setVisibility(View.GONE);
						} else if (dDistance == -2) {

						} else {
							dis_lin.setVisibility(View.VISIBLE);
							people_detail_distance.setText(dDistance + "KM");
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dis_time_lin
									.getLayoutParams();
							// 此时距离框显示
							lp.width = CommonFun.dip2px(getActivity(), 115);
							dis_time_lin.setLayoutParams(lp);
							time_line.setVisibility(View.VISIBLE);
						}

						//处理时间款
						Calendar calendar1 = Calendar.getInstance();
						SimpleDateFormat sdf4 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							// Slashes become dashes so both date styles fit the pattern; a parse
							// failure, including an empty string, lands in the catch and hides the
							// time row.
							String sTemp = sLastTime.replace("/", "-");
							Date dtTalk1 = sdf4.parse(sTemp);
							time_lin.setVisibility(View.VISIBLE);
							// Elapsed seconds from the last activity to now; minutes and hours are
							// both truncated from this same total.
							long between = (calendar1.getTime().getTime() - dtTalk1
									.getTime()) / 1000; // 除以1000是为了转换成秒

							// Example: 1500 s gives hour1 0 and minute1 25, so "25 minutes ago";
							// 5400 s gives hour1 1 and "1 hour ago"; 100 hours gives 4 days.
							long hour1 = between / 3600;
							long minute1 = between / 60;

							if (hour1 == 0) {
								String sContent = Long.toString(minute1) + "分钟前";
								people_detail_time.setText(sContent);
							} else if (hour1 < 24) {
								String sContent = Long.toString(hour1) + "小时前";
								people_detail_time.setText(sContent);
							} else if (hour1 >= 24 && hour1 <= 24 * 30) {
								long day1 = hour1 / 24;
								String sContent = Long.toString(day1) + "天前";
								people_detail_time.setText(sContent);
							} else {
								String sContent = "很久前";
								people_detail_time.setText(sContent);
							}
						} catch (Exception e) {
							time_lin.setVisibility(View.GONE);
						}
					}
					// 地区
					String sCity;

					// When a city exists, only the city is shown: the province box and divider are
					// hidden and the area box is narrowed to 70dp.
					if (basicData.GetCityName().equals("")) {
						area_lin.setVisibility(View.GONE); // 隐藏另外一个框
					} else {
						area_rela.setVisibility(View.VISIBLE);
						sCity = basicData.GetCityName();
						if (sCity.equals("")) {
							area_lin.setVisibility(View.GONE); // 隐藏
						} else {
							people_detail_city.setText(sCity);
							// 只显示城市，地区竖框不显示
							province_lin.setVisibility(View.GONE);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) area_lin
									.getLayoutParams();
							lp.width = CommonFun.dip2px(getActivity(), 70);
							area_lin.setLayoutParams(lp);
							city_line.setVisibility(View.GONE);
						}
					}

					// 最常玩球种
					if (TextUtils.isEmpty(basicData.GetsMostPlayBallType())) {
						// Empty data only blanks the text; ball_rela is set visible only when
						// there is a value, so otherwise it keeps whatever visibility the layout
						// gave it.
						people_detail_balltype.setText("");
					} else {
						ball_rela.setVisibility(View.VISIBLE);
						people_detail_balltype.setText(CommonFun
								.GetChineseShortForBallType(basicData
										.GetsMostPlayBallType()));
					}

					// 加入的房间
					if (TextUtils.isEmpty(basicData.GetJoinedRoom())) {
						people_detail_joinroom.setText("");
					} else {
						room_rela.setVisibility(View.VISIBLE);
						people_detail_joinroom.setText(basicData
								.GetJoinedRoom());
					}
					
					// 定义其他
					String sMainHand = basicData.GetsMainHand();
					// Empty or "0" means no main hand, so the hand row is hidden and the custom
					// row is not made visible.
					if (TextUtils.isEmpty(sMainHand)||sMainHand.equals("0")) {
						hand_lin.setVisibility(View.GONE);
					} else {
						custom_rela.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(sMainHand) || sMainHand.equals("0")) {
							hand_lin.setVisibility(View.GONE);
						} else {
							people_detail_hand.setText(GetMainHand(sMainHand));
						}
					}
					// 惯用眼
					String sMainEye = basicData.GetMainEye();
					System.out.println("zy:sMainEye=:"+sMainEye);
					// The eye row is shown only for a non-empty code other than "0", with its
					// label from GetMainEye.
					if (!TextUtils.isEmpty(sMainEye) && !sMainEye.equals("0")) {
						eye_rela.setVisibility(View.VISIBLE);
						people_detail_eye.setText(GetMainEye(sMainEye));
					} else {
						eye_lin.setVisibility(View.GONE);
					}

					/****************************** 动态相关 **********************************/
					String sPic1 = basicData.GetLastNewsPic1();
					String sPic2 = basicData.GetLastNewsPic2();
					String sPic3 = basicData.GetLastNewsPic3();
					String sPic4 = basicData.GetLastNewsPic4();
					String sPic5 = basicData.GetLastNewsPic5();

					// 只根据是否有最近动态来进行处理
					if (!sPic1.equals("") || !sPic2.equals("")
							|| !sPic3.equals("") || !sPic4.equals("")
							|| !sPic5.equals("")) {
						// The five picture fields must be non-null; the section appears when at
						// least one of them is non-empty.
						String[] dynamicImgs = { sPic1, sPic2, sPic3, sPic4,sPic5 };
						for(int i=0; i<dynamicImgs.length; i++){
							if (!TextUtils.isEmpty(dynamicImgs[i])) {
								if (dynamicImgs[i].contains("//")) {
									dynamicImgs[i] = dynamicImgs[i].replace("//","/");
								}
								if (dynamicImgs[i].contains("\\")) {
									dynamicImgs[i] = dynamicImgs[i].replace("\\","/");
								}
								dynamicImgs[i] = "http://"+dynamicImgs[i].substring(dynamicImgs[i].indexOf(":/")+2, dynamicImgs[i].length());
							}
						}
						grids = new ArrayList<GridView>();
						GridView gView1 = (GridView) inflater.inflate(R.layout.room_grid, null);
						
						gView1.setColumnWidth(5);
						List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
						imgList = new ArrayList<String>();
						// Empty slots are skipped, so listItems and imgList grow in step and a
						// grid position equals its imgList index.
						for (int i = 0; i < 5; i++) {
							if (!dynamicImgs[i].equals("")) {
								Map<String, Object> listItem = new HashMap<String, Object>();
								listItem.put("image", dynamicImgs[i]);
								listItems.add(listItem);
								imgList.add(dynamicImgs[i]);
							}
						}
						PicAdapter adapter = new PicAdapter(listItems, inflater, 50);
						adapter.SetType(3);
						gView1.setAdapter(adapter);

						gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(getActivity(), DetailImageActivity.class);
								// Launched with FLAG_ACTIVITY_NEW_TASK and given the full URL list
								// plus the clicked index as "position".
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
								intent.putStringArrayListExtra("url", (ArrayList<String>) imgList);
								intent.putExtra("position", arg2);
								getActivity().startActivity(intent);
							}

						});
						
						grids.add(gView1);
						System.out.println("GridView的长度 = " + grids.size());
						// The single grid is wrapped as the only page of the picture ViewPager.
						ImgViewPagerAdapter imgViewPagerAdapter = new ImgViewPagerAdapter(grids);
						dynamic_grid.setAdapter(imgViewPagerAdapter);
					} else {
						dynamic_lin.setVisibility(View.GONE);
					}
					// The dialog is hidden only after every view has been filled from the reply.
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
				}
			}
		}
	}

	/**
	 * 刷新昵称广播
	 * 
	 */
	class RefreshNickNameBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Assumes extras with an "sVipNo" string; nickname changes for other members are
			// ignored.
			String sId = arg1.getExtras().getString("sVipNo"); // 刷新的是哪个人的昵称
			if (sId.equals(sVipNo)) {
				String sAfterNickName = arg1.getExtras().getString("nickname");

				people_detail_name.setText(sAfterNickName);
				sNickName = sAfterNickName;
				people_original_name.setVisibility(View.VISIBLE);
				// Reads the original nickname from basicData, so this relies on a profile reply
				// having been stored first.
				people_original_name.setText("(原昵称:"
						+ basicData.getOriginalNickName() + ")");
			}
		}
	}
}
