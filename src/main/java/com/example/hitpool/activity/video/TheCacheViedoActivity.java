/*
 * Shows the video downloads that are running, paused or waiting, lets the user start or pause one
 * download at a time, and offers a selection mode for deleting several tasks. initData loads the
 * three status groups through CommonFun, merges them, sorts them newest first and attaches an
 * ExecutingListener to each live FullVideoDownTask so that its progress reaches the rows. Start,
 * pause and delete requests leave this screen as broadcasts, sent after checking that the service
 * is running. Three registered receivers and EventBus string events feed state back in. The
 * in-memory status strings in dataList and the adapter's isCheckMap are shared by every path, and
 * onDestroy hands the list back to the database before it unregisters the receivers.
 */
package com.example.hitpool.activity.video;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.FullVideoDownTask;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.service.LepengService;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.String4Broadcast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MarqueeText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.TextUtils;

/**
 * 缓存页面activity
 */
public class TheCacheViedoActivity extends BaseFragment<OffLineSetBean> implements View.OnTouchListener {
	/**
	 * Created in setContentViewResId and read only by MyComparor; a time string that does not
	 * match this pattern makes that comparison return 0.
	 */
	private SimpleDateFormat sdf;
	private StartOrPauseBroad operBroad;// 开始或暂停广播
	private LinearLayout bottom_lin;//底部
	private LinearLayout select_all_lin;//全选
	private TextView att_text;//全选
	private TextView sms_text;//删除
	private LinearLayout confirm_del_lin;//删除所选
	/**
	 * Holds the most recent "another task is downloading" prompt; its button handlers dismiss it
	 * through this field.
	 */
	private MyAlertDialog dlg;//已有任务在下载时的提示框

	private MarqueeText savedir;//保存路径
	private NotifyStartBroad notifyStartBroad;
	private PauseChangeUIBroad pauseChangeBroad;
	private MyAlertDialog delConfirm;//删除消息确认框

	/**
	 * Toggled by the select-all button: 0 means the next press checks every row, 1 means the next
	 * press clears them; both cancel events reset it to 0.
	 */
	private int selectType = 0;//选择,0:未选，1:已选

	/**
	 * Cached number of checked rows, used for the delete label and as the gate for the delete
	 * confirmation; getCheckCount recomputes it from isCheckMap on each check event.
	 */
	private int checkCount = 0;
	/**
	 * Replaced on each start request; each schedule runs one delayed room check.
	 */
	private Timer timer;
	/**
	 * Set to 1 by "downingdelete" and back to 0 by the cancel events; select-all and delete clicks
	 * return early while it is 0.
	 */
	private int actionType = 0;// 0:cancel,1:select

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false never consumes a touch, so the list keeps handling it.
		return false;
	}

	@Override
	protected int setContentViewResId() {
		// The date parser is created here because MyComparor needs it when initData sorts the
		// list.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return R.layout.downloading_videos;
	}

	@Override
	protected void initView() {
		savedir = (MarqueeText) v.findViewById(R.id.savedir);//保存路径
		// 删除选择条
		bottom_lin = (LinearLayout) v.findViewById(R.id.bottom_lin);
		select_all_lin = (LinearLayout) v.findViewById(R.id.select_all_lin);//全选
		confirm_del_lin = (LinearLayout) v.findViewById(R.id.confirm_del_lin);//删除所选
		att_text = (TextView) v.findViewById(R.id.att_text);//全选
		sms_text = (TextView) v.findViewById(R.id.sms_text);//删除
		
		ClickClass click = new ClickClass();
		select_all_lin.setOnClickListener(click);//全选点击事件
		confirm_del_lin.setOnClickListener(click);//删除所选点击事件

		// Refresh and load-more are turned off; the list is filled once in initData and then
		// updated in place by the callbacks below.
		mListView.setCanRefresh(false);
		mListView.setCanLoadMore(false);
		mListView.setAutoLoadMore(false);

		// Each receiver is registered on the host activity here and unregistered in onDestroy, so
		// the two must stay paired.
		operBroad = new StartOrPauseBroad();
		IntentFilter filter = new IntentFilter("com.example.fullvideo.startorpause");
		registerAppReceiver(operBroad, filter);

		notifyStartBroad = new NotifyStartBroad();
		IntentFilter filter1 = new IntentFilter("com.example.fullvideo.taskbroad");//通知正在下载的
		registerAppReceiver(notifyStartBroad, filter1);

		pauseChangeBroad = new PauseChangeUIBroad();
		IntentFilter filter2 = new IntentFilter("com.example.fullvideo.pauserefresh");//暂停刷新广播
		registerAppReceiver(pauseChangeBroad, filter2);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33; before it, only senders holding the
		// app's signature permission reach these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter, String4Broadcast.DOWNLOADPERMISSION, null);
		}
	}

	@Override
	protected void initData() {
		String head = this.getString(R.string.savevideo);
		String end = this.getString(R.string.dirs);
		
		// The label reads head + SDPATH + "land/fullvideo/" + end; when SDPATH is null the label
		// is left unchanged.
		String dir = "land/fullvideo/";
		if (Mapplication.SDPATH != null) {
			savedir.setText(head + Mapplication.SDPATH + dir + end);//保存路径添加
		}

		// Cleared first so that a repeated call does not duplicate rows.
		dataList.clear();
		
		List<OffLineSetBean> dIngList=null;//正在下载
		List<OffLineSetBean> dPauseList=null;//正在下载暂停
		List<OffLineSetBean> dWaitList=null;//等待下载
		
	
			// The three queries differ only in the status argument: "1" for running, "3" for
			// paused and "4" for waiting. A null result is skipped by the loops below.
			dIngList = CommonFun.getOffLineSetBean(
				Mapplication.connectRoomRealId, "","1", 3);
		
		
			dPauseList = CommonFun.getOffLineSetBean(
					Mapplication.connectRoomRealId, "","3", 3);
		
			dWaitList = CommonFun.getOffLineSetBean(
					Mapplication.connectRoomRealId, "","4", 3);
		
		

		// Rows are appended running, then paused, then waiting; Collections.sort is stable, so
		// rows whose times compare equal keep this order after the newest-first sort.
		int i;
		if (dIngList != null) {
			int temp = dIngList.size();// 取到正在下载的个数
			
			System.out.println("dIngList size"+temp);
			LogUtil.getLogUtil().writeLine("930 test  dIngList size"+temp );
			for (i = 0; i < temp; i++) {
				dataList.add(dIngList.get(i));// 将正在下载的添加到数据集合中
			}
		}
		if (dPauseList != null) {
			int temp = dPauseList.size();
			System.out.println("dPauseList size"+temp);
			LogUtil.getLogUtil().writeLine("930 test  dPauseList size"+temp );
			for (i = 0; i < temp; i++) {
				dataList.add(dPauseList.get(i));
			}
		}
		if (dWaitList != null) {
			int temp = dWaitList.size();
			System.out.println("dWaitList size"+temp);
			LogUtil.getLogUtil().writeLine("930 test  dWaitList size"+temp );
			for (i = 0; i < temp; i++) {
				dataList.add(dWaitList.get(i));
			}
		}

		MyComparor compar = new MyComparor();
		// MyComparor puts later times first; for example, a row stamped an hour after another ends
		// up above it.
		Collections.sort(dataList, compar);

		mAdapter = new OffLineVideoAdapter(dataList, context);
		System.out.println("dataList size" + dataList.size());
		mListView.setAdapter(mAdapter);

		// Only running rows are reattached. A row whose id still has a task in
		// Mapplication.downLoadList (keyed by the id as a string, so id 42 looks up "42") gets its
		// pause icon and percent redrawn, its status set to "1", and a new ExecutingListener, so
		// that callbacks from that task update this screen.
		int count = 0;
		if (dIngList != null) {
			count = dIngList.size();
		}

		for (i = 0; i < count; i++) {
			OffLineSetBean item = dIngList.get(i);
			if (Mapplication.downLoadList.containsKey(item.getId() + "")) {//如果包含id值
				ViewAndId vanCur = findView(item.getId());
				if (vanCur != null) {
					View vClick = vanCur.view;
					vClick = vClick.findViewById(R.id.video_lin);
					if (vClick != null) {
						ImageView dl_oper_img = (ImageView) vClick
								.findViewById(R.id.dl_oper_img);//开始 暂停图标
						dl_oper_img.setImageResource(R.drawable.pause_dl);//暂停
						TextView dl_percent = (TextView) vClick
								.findViewById(R.id.dl_percent);//下载百分比
						dl_percent.setText(dataList.get(vanCur.id).getPercent()
								+ "%");
					}
				}

				setDataListStatus(item.getId(), "1");

				FullVideoDownTask task = Mapplication.downLoadList.get(item
						.getId() + "");
				task.setProgressBar(null);
				task.setType(3);
				ExecutingListener callback = new ExecutingListener();
				task.setOnTaskExecuteListener(callback);
			}
		}
	}

	/**
	 * 找到view
	 * @param id
	 * @return
	 */
	private ViewAndId findView(int id) {
		// Returns the row view and dataList index for a bean id, or null when the list is empty,
		// the id is absent or there is no adapter; only the first row with that id is found.
		if (dataList != null && dataList.size() > 0) {
			boolean bFind = false;
			int i;
			for (i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getId() == id) {
					bFind = true;
					break;
				}
			}

			if (bFind) {
				ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
				if (listAdapter == null) {
					return null;
				}

				listAdapter.getCount();

				// The visible child for index i is taken at i + 1 minus the first visible
				// position; for example, index 5 with first visible position 3 gives child 3.
				// Outside the visible range getChildAt returns null, and getView then receives no
				// view to reuse.
				int visiblePosition = mListView.getFirstVisiblePosition();
				View view = mListView.getChildAt(i + 1 - visiblePosition);
				View listItem = listAdapter.getView(i, view, mListView);

				return new ViewAndId(listItem, i);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 得到选择的个数
	 * @return
	 */
	private int getCheckCount() {
		// Counts the true values in the adapter's isCheckMap. Unchecked ids and ids with no entry
		// both add nothing; for example, {1:true, 2:false, 3:true} gives 2.
		int sum = 0;
		for (boolean value : ((OffLineVideoAdapter) mAdapter).isCheckMap
				.values()) {
			if (value) {
				sum += 1;
			}
		}
		return sum;
	}

	/**
	 * 接收EventBus发来的消息
	 * @param msg
	 */
	public void onEventMainThread(String msg) {
		// EventBus delivers posted String events here on the main thread; each branch handles one
		// command string and any other string is ignored.
		if (msg.equals("downingdelete")) {//正在下载的删除
			// actionType is set before the empty check, so it is 1 even when the method returns
			// without showing the bar.
			actionType = 1;
			ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
			if (listAdapter == null || dataList.size() == 0) {
				return;
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			
			// The bottom bar is shown by setting its height to 40 dp; the cancel paths hide it by
			// setting the height to 0.
			params.height = CommonFun.dip2px(this.getActivity(), 40);
			bottom_lin.setLayoutParams(params);

			int m = listAdapter.getCount();

			// Every row gets an explicit false entry, so the count below starts at zero and the
			// label shows the plain delete text.
			for (int i = 0; i < m; i++) {
				OffLineSetBean item = dataList.get(i);
				
				((OffLineVideoAdapter) mAdapter).isCheckMap.put(item.getId(),false);
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			checkCount = getCheckCount();
			if (checkCount != 0) {
				sms_text.setText(context.getString(R.string.confirmdel) + "("
						+ checkCount + ")");
			} else {
				sms_text.setText(context.getString(R.string.confirmdel));
			}

		} else if (msg.equals("downingcanceldelete")) {
			// Leaving selection mode resets the select-all label and hides the bar before the
			// empty check, so the bar is hidden even when there are no rows. Each row's map entry
			// is then removed rather than set to false.
			actionType = 0;
			att_text.setText(R.string.selectallvideo);
			selectType = 0;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			params.height = CommonFun.dip2px(this.getActivity(), 0);
			bottom_lin.setLayoutParams(params);

			ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
			if (listAdapter == null || dataList.size() == 0) {
				return;
			}

			int m = listAdapter.getCount();

			for (int i = 0; i < m; i++) {
				OffLineSetBean item = dataList.get(i);
				((OffLineVideoAdapter) mAdapter).isCheckMap.remove(Integer
						.valueOf(item.getId()));
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			checkCount = 0;
			sms_text.setText(context.getString(R.string.confirmdel));

		} else if (msg.equals("checkone")) {

			// CheckChange posts "checkone" and "uncheckone" when a box flips. Both recount from
			// isCheckMap instead of adding or subtracting one, so the label always matches the
			// map.
			checkCount = getCheckCount();
			System.out.println("548 checkCount" + checkCount);
			sms_text.setText(context.getString(R.string.confirmdel) + "("
					+ checkCount + ")");
		} else if (msg.equals("uncheckone")) {
			checkCount = getCheckCount();
			System.out.println("554 checkCount" + checkCount);
			if (checkCount != 0) {
				sms_text.setText(context.getString(R.string.confirmdel) + "("
						+ checkCount + ")");
			} else {
				sms_text.setText(context.getString(R.string.confirmdel));
			}
		} else if (msg.equals("checkTheCache")) {//取消选择
			// Clears the selection the same way as "downingcanceldelete".
			actionType = 0;
			att_text.setText(R.string.selectallvideo);
			selectType = 0;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			params.height = CommonFun.dip2px(this.getActivity(), 0);
			bottom_lin.setLayoutParams(params);

			ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
			if (listAdapter == null || dataList.size() == 0) {
				return;
			}

			int m = listAdapter.getCount();

			for (int i = 0; i < m; i++) {
				OffLineSetBean item = dataList.get(i);
				((OffLineVideoAdapter) mAdapter).isCheckMap.remove(Integer
						.valueOf(item.getId()));
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			checkCount = 0;
			selectType = 0;
			sms_text.setText(context.getString(R.string.confirmdel));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is started here and ended in onPause under the same page name, so the two
		// strings must match.
		MobclickAgent.onPageStart("TheCacheViedoActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TheCacheViedoActivity");
	}

	/**
	 * 点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows that contain video_lin react. The checkbox's visibility selects the mode:
		// hidden means start or pause the item, visible means toggle its selection.
		View listItem = view.findViewById(R.id.video_lin);
		if (listItem != null) {
			CheckBox cb = (CheckBox) listItem.findViewById(R.id.cb);
			OffLineSetBean item = (OffLineSetBean) parent.getItemAtPosition(position);

			if (cb.getVisibility() == View.GONE) {//复选框隐藏时为开始/暂停操作
				System.out.println("cache item click cb gone");
				LogUtil.getLogUtil().writeLine("cache item click cb gone");

				doStartOrPause(item);
			} else {
				System.out.println("cache item click cb visible");
				LogUtil.getLogUtil().writeLine("cache item click cb visible");
				ListAdapter listAdapter = mListView.getAdapter();
				if (listAdapter != null) {
					System.out.println("592 radiaoId" + position);

					// The map entry is set to the opposite of the current box state before the
					// toggle, so map and box agree afterwards; for example, a checked box stores
					// false and then becomes unchecked. If a CheckChange listener is attached, the
					// toggle also posts the event that recounts.
					if (cb.isChecked()) {
						((OffLineVideoAdapter) mAdapter).isCheckMap.put(item.getId(), false);
					} else {
						((OffLineVideoAdapter) mAdapter).isCheckMap.put(item.getId(),true);
					}

					cb.toggle();
				}
			}

		}
	}

	/**
	 * 同步数据库状态
	 * @param item
	 */
	private void SyncStatusWithDb(OffLineSetBean item) {
		// Reloads the bean by id and copies only its status into the list item, so the choice that
		// follows uses the stored status; if the lookup returns null, the item keeps its own
		// status.
		OffLineSetBean tempBean = CommonFun.getOffLineSetBean(item.getId());
		if (tempBean != null) {
			System.out.println("579," + tempBean.getId() + ","
					+ tempBean.getStatus());
			item.setStatus(tempBean.getStatus());
		}
	}

	/**
	 * 设置状态
	 * @param id
	 * @param status
	 */
	private void setDataListStatus(int id, String status) {//1开始，3暂停
		// Changes the first dataList bean with that id; an unknown id changes nothing, and the
		// database is not touched.
		for (OffLineSetBean item : dataList) {//遍历
			if (item.getId() == id) {
				item.setStatus(status);
				break;
			}
		}
	}

	/**
	 * 开始或暂停下载
	 * @param item
	 */
	private void doStartOrPause(OffLineSetBean item) {
		// A logged-in user is required; without one a toast is shown and nothing else happens,
		// even for a null item.
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			ShowToast.showToast("请先登录APP", context);
			return;
		}

		if (item == null) {
			return;
		}

		// The choice below uses the status read back from the database, not the status the row was
		// drawn with.
		SyncStatusWithDb(item);

		System.out.println("cache dostartorpause after syncstatuswithdb,"+ item.getId() + "," + item.getStatus());
		LogUtil.getLogUtil().writeLine("cache dostartorpause after syncstatuswithdb,"+ item.getId() + "," + item.getStatus());
		// curId is captured for the dialog handlers below, which run later.
		final int curId = item.getId();
		if (item == null) {
			return;
		}

		// Status "3" (if still "3" or "4" after the next call) and "4" both lead to a start,
		// directly or after the dialog; any other status leads to a pause request.
		if (item.getStatus().equals("3")) {//暂停状态

			System.out.println("cache dostart or pause status 3");
			LogUtil.getLogUtil().writeLine("cache dostart or pause status 3");

			// The status is tested again after this call, and the start logic runs only if it is
			// then "3" or "4"; for any other value the click does nothing.
			CommonFun.downedVideoSetExists(item, 0);

			if (item.getStatus().equals("4") || item.getStatus().equals("3")) {
				// Only one download runs at a time: checkIfOtherDownload returns the id of another
				// row with status "1", or -1 when there is none.
				final int dIngId = checkIfOtherDownload(item);
				if (dIngId == -1) {//判断是否有其他正在下载
					ViewAndId vandid = findView(curId);
					if (vandid != null) {
						View vClick = vandid.view;
						vClick = vClick.findViewById(R.id.video_lin);
						if (vClick != null) {
							ImageView dl_oman_img = (ImageView) vClick
									.findViewById(R.id.dl_oper_img);
							dl_oman_img.setImageResource(R.drawable.pause_dl);
							TextView dl_percent = (TextView) vClick
									.findViewById(R.id.dl_percent);
							dl_percent.setText(dataList.get(vandid.id)
									.getPercent() + "%");
						}
					}

					// The row is drawn as running and marked "1" in memory before any request is
					// sent.
					setDataListStatus(curId, "1");

					System.out.println("cache 893 no other task ing,so start it");

					// Since API 26, getRunningServices returns only the caller's own services,
					// which covers this check; the class name string must match the service's
					// class exactly.
					boolean isServiceRunning = false;
					ActivityManager manager = (ActivityManager) Mapplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
					for (ActivityManager.RunningServiceInfo service : list) {
						if ("com.example.hitpool.service.LepengService".equals(service.service.getClassName())) {
							System.out.println("LepengService 在运行着");
							LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 在运行着-----");
							isServiceRunning = true;
							break;
						}
					}
					if (!isServiceRunning) {
						System.out.println("LepengService 不在运行，准备启动服务");
						LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 不在运行，准备启动服务-----");
						Intent i = new Intent(Mapplication.getContext(),LepengService.class);
						Mapplication.getContext().startService(i);
						LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 准备启动服务成功-----");
						// Waits 500 ms after a start request before broadcasting; an interrupt
						// only prints the trace, and the broadcast still goes out.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					Intent intent = new Intent();// 创建
					intent.setAction("com.example.fullvideo.downloadaction");
					intent.putExtra("action", "start");
					// The broadcast carries the bean read from the database by id, not the list
					// item; the same bean is kept for the room check below.
					final OffLineSetBean tempItem = CommonFun
							.getOffLineSetBean(curId);
					intent.putExtra("item", tempItem);
					context.sendBroadcast(intent);// 发送广播

					// Ten seconds after the start request, if the connected room id is empty or
					// differs from the item's room id, message code 10 goes to the app handler
					// with a text saying the room's Wi-Fi is needed.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (Mapplication.connectRoomRealId.equals("")
									|| !Mapplication.connectRoomRealId
											.equals(tempItem.getRoomId())) {
								Mapplication.mHandler.obtainMessage(10,
										"连接球房wifi才能下载视频")
										.sendToTarget();
							}
						}
					}, 10000);

				} else {
					// Another row is running, so the user must confirm. Confirm pauses that row
					// and starts this one; cancel, back or a touch outside only closes the dialog.
					dlg = new MyAlertDialog(context, R.style.mycustomDialog,
							"乐碰提示",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The running row is drawn as waiting and its pause request is
									// sent before this row is drawn as running and its start
									// request is sent.
									mAdapter.notifyDataSetChanged();
									ViewAndId vandid = findView(dIngId);
									if (vandid != null) {
										View vClick = vandid.view;
										vClick = vClick
												.findViewById(R.id.video_lin);
										if (vClick != null) {
											ImageView dl_oman_img = (ImageView) vClick
													.findViewById(R.id.dl_oper_img);
											dl_oman_img
													.setImageResource(R.drawable.start_dl);
											System.out.println("messi call 873");
											TextView dl_percent = (TextView) vClick
													.findViewById(R.id.dl_percent);
											dl_percent
													.setText(R.string.waittodl);
										}
									}

									// 判断service是否在运行
									boolean isServiceRunning = false;
									ActivityManager manager = (ActivityManager) Mapplication
											.getContext()
											.getSystemService(
													Context.ACTIVITY_SERVICE);
									List<ActivityManager.RunningServiceInfo> list = manager
											.getRunningServices(Integer.MAX_VALUE);
									for (ActivityManager.RunningServiceInfo service : list) {
										if ("com.example.hitpool.service.LepengService"
												.equals(service.service
														.getClassName())) {
											System.out
													.println("LepengService 在运行着");
											LogUtil.getLogUtil()
													.writeLine(
															"-----正在下载页面：LepengService 在运行着-----");
											isServiceRunning = true;
											break;
										}
									}
									if (!isServiceRunning) {
										System.out
												.println("LepengService 不在运行，准备启动服务");
										LogUtil.getLogUtil()
												.writeLine(
														"-----正在下载页面：LepengService 不在运行，准备启动服务-----");
										Intent i = new Intent(
												Mapplication.getContext(),
												LepengService.class);
										Mapplication.getContext().startService(
												i);
										LogUtil.getLogUtil()
												.writeLine(
														"-----正在下载页面：LepengService 准备启动服务成功-----");
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

									Intent intent = new Intent();// 创建
									intent.setAction("com.example.fullvideo.downloadaction");
									intent.putExtra("action", "pause");
									intent.putExtra(
											"item",
											CommonFun
													.getOffLineSetBean(dIngId));
									// The other row's list status becomes "3" just before its
									// pause broadcast is sent.
									setDataListStatus(dIngId, "3");
									context.sendBroadcast(intent);// 发送广播

									ViewAndId vanCur = findView(curId);
									if (vanCur != null) {
										View vClick = vanCur.view;
										vClick = vClick
												.findViewById(R.id.video_lin);
										if (vClick != null) {
											ImageView dl_oman_img = (ImageView) vClick
													.findViewById(R.id.dl_oper_img);
											dl_oman_img
													.setImageResource(R.drawable.pause_dl);
											TextView dl_percent = (TextView) vClick
													.findViewById(R.id.dl_percent);
											dl_percent
													.setText(dataList
															.get(vanCur.id)
															.getPercent()
															+ "%");
										}
									}

									setDataListStatus(curId, "1");

									intent = new Intent();// 创建
									intent.setAction("com.example.fullvideo.downloadaction");
									intent.putExtra("action", "start");
									final OffLineSetBean tempItem = CommonFun
											.getOffLineSetBean(curId);
									intent.putExtra("item", tempItem);
									context.sendBroadcast(intent);// 发送广播

									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											if (Mapplication.connectRoomRealId
													.equals("")
													|| !Mapplication.connectRoomRealId
															.equals(tempItem
																	.getRoomId())) {
												Mapplication.mHandler
														.obtainMessage(10,
																"连接球房wifi才能下载视频")
														.sendToTarget();
											}
										}
									}, 10000);

									dlg.dismiss();
								}
							},
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dlg.dismiss();
								}
							}, "确定",
							"取消",
							"已有任务在下载，要停止并开始当前任务吗?");

					// Back is consumed and closes the dialog; other keys fall through to the
					// default handling.
					dlg.setCancelable(true);
					dlg.setCanceledOnTouchOutside(true);
					dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dlg.dismiss();
								return true;
							}
							return false;
						}
					});

					dlg.show();
				}
			}
		} else {

			// Any status other than "4" here, such as "1", is a pause request: the row shows the
			// start icon with the waiting text, its list status becomes "3", and a pause broadcast
			// carries the database bean.
			if (!item.getStatus().equals("4")) {//暂停点击
				System.out.println("cache dostart or pause pause 1102");
				LogUtil.getLogUtil().writeLine("cache dostart or pause pause 1102");

				// 判断service是否在运行
				boolean isServiceRunning = false;
				ActivityManager manager = (ActivityManager) Mapplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo service : list) {
					if ("com.example.hitpool.service.LepengService".equals(service.service.getClassName())) {
						System.out.println("LepengService 在运行着");
						LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 在运行着-----");
						isServiceRunning = true;
						break;
					}
				}

				ViewAndId vandid = findView(curId);
				if (vandid != null) {
					View vClick = vandid.view;
					vClick = vClick.findViewById(R.id.video_lin);
					if (vClick != null) {
						ImageView dl_oman_img = (ImageView) vClick
								.findViewById(R.id.dl_oper_img);
						dl_oman_img.setImageResource(R.drawable.start_dl);
						TextView dl_percent = (TextView) vClick
								.findViewById(R.id.dl_percent);
						dl_percent.setText(R.string.waittodl);
					}
				}

				setDataListStatus(curId, "3");
				if (!isServiceRunning) {
					System.out.println("LepengService 不在运行，准备启动服务");
					LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 不在运行，准备启动服务-----");
					Intent i = new Intent(Mapplication.getContext(),LepengService.class);
					Mapplication.getContext().startService(i);
					LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 准备启动服务成功-----");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				Intent intent = new Intent();// 创建
				intent.setAction("com.example.fullvideo.downloadaction");
				intent.putExtra("action", "pause");
				intent.putExtra("item", CommonFun.getOffLineSetBean(curId));
				context.sendBroadcast(intent);// 发送广播
			} else {
				// A waiting item ("4") follows the same start path as a paused one, with the same
				// one-at-a-time prompt.
				final int dIngId = checkIfOtherDownload(item);
				if (dIngId == -1) {
					ViewAndId vandid = findView(curId);
					if (vandid != null) {
						View vClick = vandid.view;
						vClick = vClick.findViewById(R.id.video_lin);
						if (vClick != null) {
							ImageView dl_oman_img = (ImageView) vClick
									.findViewById(R.id.dl_oper_img);
							dl_oman_img.setImageResource(R.drawable.pause_dl);
							System.out.println("messi call 1169");
							TextView dl_percent = (TextView) vClick
									.findViewById(R.id.dl_percent);
							dl_percent.setText(dataList.get(vandid.id)
									.getPercent() + "%");
						}
					}

					setDataListStatus(curId, "1");

					boolean isServiceRunning = false;
					ActivityManager manager = (ActivityManager) Mapplication
							.getContext().getSystemService(
									Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningServiceInfo> list = manager
							.getRunningServices(Integer.MAX_VALUE);
					for (ActivityManager.RunningServiceInfo service : list) {
						if ("com.example.hitpool.service.LepengService"
								.equals(service.service.getClassName())) {
							System.out.println("LepengService 在运行着");
							LogUtil.getLogUtil().writeLine(
									"-----正在下载页面：LepengService 在运行着-----");
							isServiceRunning = true;
							break;
						}
					}
					if (!isServiceRunning) {
						System.out.println("LepengService 不在运行，准备启动服务");
						LogUtil.getLogUtil()
								.writeLine(
										"-----正在下载页面：LepengService 不在运行，准备启动服务-----");
						Intent i = new Intent(Mapplication.getContext(),
								LepengService.class);
						Mapplication.getContext().startService(i);
						LogUtil.getLogUtil().writeLine(
								"-----正在下载页面：LepengService 准备启动服务成功-----");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					Intent intent = new Intent();// 创建
					intent.setAction("com.example.fullvideo.downloadaction");
					intent.putExtra("action", "start");
					final OffLineSetBean tempItem = CommonFun
							.getOffLineSetBean(curId);
					intent.putExtra("item", tempItem);
					context.sendBroadcast(intent);// 发送广播

						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (Mapplication.connectRoomRealId.equals("")
										|| !Mapplication.connectRoomRealId
												.equals(tempItem.getRoomId())) {
									Mapplication.mHandler
											.obtainMessage(10,
													"连接球房wifi才能下载视频")
											.sendToTarget();
								}
							}
						}, 10000);

				} else {
					dlg = new MyAlertDialog(context, R.style.mycustomDialog,
							"乐碰提示",
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Works like the confirm handler above, except that the other
									// row's status is set to "3" before the service check and the
									// adapter is not notified first.
									ViewAndId vandid = findView(dIngId);
									if (vandid != null) {
										View vClick = vandid.view;
										vClick = vClick
												.findViewById(R.id.video_lin);
										if (vClick != null) {
											ImageView dl_oman_img = (ImageView) vClick
													.findViewById(R.id.dl_oper_img);
											dl_oman_img
													.setImageResource(R.drawable.start_dl);
											System.out.println("messi call 1060");
											TextView dl_percent = (TextView) vClick
													.findViewById(R.id.dl_percent);
											dl_percent
													.setText(R.string.waittodl);
										}
									}

									setDataListStatus(dIngId, "3");

									// 判断service是否在运行
									boolean isServiceRunning = false;
									ActivityManager manager = (ActivityManager) Mapplication
											.getContext()
											.getSystemService(
													Context.ACTIVITY_SERVICE);
									List<ActivityManager.RunningServiceInfo> list = manager
											.getRunningServices(Integer.MAX_VALUE);
									for (ActivityManager.RunningServiceInfo service : list) {
										if ("com.example.hitpool.service.LepengService"
												.equals(service.service
														.getClassName())) {
											System.out
													.println("LepengService 在运行着");
											LogUtil.getLogUtil()
													.writeLine(
															"-----正在下载页面：LepengService 在运行着-----");
											isServiceRunning = true;
											break;
										}
									}
									if (!isServiceRunning) {
										System.out
												.println("LepengService 不在运行，准备启动服务");
										LogUtil.getLogUtil()
												.writeLine(
														"-----正在下载页面：LepengService 不在运行，准备启动服务-----");
										Intent i = new Intent(
												Mapplication.getContext(),
												LepengService.class);
										Mapplication.getContext().startService(
												i);
										LogUtil.getLogUtil()
												.writeLine(
														"-----正在下载页面：LepengService 准备启动服务成功-----");
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

									Intent intent = new Intent();// 创建
									intent.setAction("com.example.fullvideo.downloadaction");
									intent.putExtra("action", "pause");
									intent.putExtra(
											"item",
											CommonFun
													.getOffLineSetBean(dIngId));
									context.sendBroadcast(intent);// 发送广播

									ViewAndId vanCur = findView(curId);
									if (vanCur != null) {
										View vClick = vanCur.view;
										vClick = vClick
												.findViewById(R.id.video_lin);
										if (vClick != null) {
											ImageView dl_oman_img = (ImageView) vClick
													.findViewById(R.id.dl_oper_img);
											dl_oman_img
													.setImageResource(R.drawable.pause_dl);
											TextView dl_percent = (TextView) vClick
													.findViewById(R.id.dl_percent);
											dl_percent
													.setText(dataList
															.get(vanCur.id)
															.getPercent()
															+ "%");
										}
									}

									setDataListStatus(curId, "1");

									intent = new Intent();// 创建
									intent.setAction("com.example.fullvideo.downloadaction");
									intent.putExtra("action", "start");
									final OffLineSetBean tempItem = CommonFun
											.getOffLineSetBean(curId);
									intent.putExtra("item", tempItem);
									context.sendBroadcast(intent);// 发送广播

										timer = new Timer();
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												if (Mapplication.connectRoomRealId
														.equals("")
														|| !Mapplication.connectRoomRealId
																.equals(tempItem
																		.getRoomId())) {
													Mapplication.mHandler
															.obtainMessage(10,
																	"连接球房wifi才能下载视频")
															.sendToTarget();
												}
											}
										}, 10000);

									dlg.dismiss();

								}
							},
							new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dlg.dismiss();
								}
							}, "确定",
							"取消",
							"已有任务在下载，要停止并开始当前任务吗?");

					// Back is consumed and closes the dialog; other keys fall through to the
					// default handling.
					dlg.setCancelable(true);
					dlg.setCanceledOnTouchOutside(true);
					dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dlg.dismiss();
								return true;
							}
							return false;
						}
					});

					dlg.show();
				}
			}
		}
	}

	/**
	 * 查看是否有其他正在下载
	 * @param item
	 * @return
	 */
	private int checkIfOtherDownload(OffLineSetBean item) {
		// Returns the id of the first other row whose status is "1", or -1. For example, rows
		// {7:"3", 9:"1"} checked for item 7 give 9. The item itself is skipped by id, so its own
		// status never matters.
		int result = -1;
		int m = dataList.size();
		for (int i = 0; i < m; i++) {
			OffLineSetBean oItem = dataList.get(i);
			if (oItem.getId() != item.getId() && oItem.getStatus().equals("1")) {
				result = oItem.getId();
				break;
			}
		}

		return result;
	}

	/**
	 * Pairs a row view with its position in dataList; id holds the list index, not the bean id,
	 * and callers pass it to dataList.get.
	 */
	class ViewAndId {
		public View view;
		public int id;

		public ViewAndId(View view, int id) {
			this.view = view;
			this.id = id;
		}
	}

	@Override
	public void onDestroy() {
		// Each list bean goes to WriteDb(item, 1, "") before teardown, so status, size and percent
		// changes made in memory are handed back to the database.
		if (dataList != null) {
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				Mapplication.WriteDb(dataList.get(i), 1, "");
			}
		}

		// Each receiver is unregistered once and its field cleared; a null field is skipped.
		if (operBroad != null) {
			getActivity().unregisterReceiver(operBroad);
			operBroad = null;
		}

		if (notifyStartBroad != null) {
			getActivity().unregisterReceiver(notifyStartBroad);
			notifyStartBroad = null;
		}

		if (pauseChangeBroad != null) {
			getActivity().unregisterReceiver(pauseChangeBroad);
			pauseChangeBroad = null;
		}

		// super.onDestroy runs last, after the receivers are removed.
		super.onDestroy();
	}

	// 开始或暂停广播
	class StartOrPauseBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bean arrives as a Serializable extra; a missing extra yields null, which
			// doStartOrPause ignores after the login check.
			OffLineSetBean item = (OffLineSetBean) intent.getSerializableExtra("item");

			doStartOrPause(item);
		}

	}

	// 通知开始广播
	class NotifyStartBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bean loaded here is used only for the log line; the work depends on the "status"
			// extra.
			int id = intent.getExtras().getInt("id");// 取值
			OffLineSetBean tempBean = CommonFun.getOffLineSetBean(id);
			if (tempBean != null) {
				System.out.println("notifystartbroad 146," + tempBean.getId()
						+ "," + tempBean.getStatus() + ","
						+ tempBean.getRange());
			}
			String strStatus = intent.getExtras().getString("status");
			// For "new", a task found in downLoadList under the id string gets a new
			// ExecutingListener, so its progress reaches this screen; any other status does
			// nothing here.
			if (strStatus.equals("new")) {//如果状态是 new
				if (Mapplication.downLoadList.containsKey(id + "")) {//如果包含这个id
					System.out.println("cache 153 contains");
					FullVideoDownTask task = Mapplication.downLoadList.get(id
							+ "");
					ExecutingListener callback = new ExecutingListener();
					task.setOnTaskExecuteListener(callback);
				}
			}

		}

	}

	// 暂停UI状态改变
	class PauseChangeUIBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The row is redrawn as waiting and its in-memory status set to "3" only when its view
			// is found, but the database bean is set to "3" and written with the "status" argument
			// whenever it exists.
			int id = intent.getExtras().getInt("id");// 取值
			ViewAndId vandid = findView(id);
			if (vandid != null) {
				View v = vandid.view;
				v = v.findViewById(R.id.video_lin);
				if (v != null) {
					ImageView dl_oman_img = (ImageView) v.findViewById(R.id.dl_oper_img);
					dl_oman_img.setImageResource(R.drawable.start_dl);
					TextView dl_percent = (TextView) v.findViewById(R.id.dl_percent);
					dl_percent.setText(R.string.waittodl);
					dataList.get(vandid.id).setStatus("3");
				}
			}

			 OffLineSetBean tempBean = CommonFun.getOffLineSetBean(id);
			 if (tempBean != null) {
				 tempBean.setStatus("3");
				 Mapplication.WriteDb(tempBean, 1,"status");
			 }

		}

	}

	// 下载进度监听
	class ExecutingListener implements FullVideoDownTask.TaskExecuteListener {
		/**
		 * Two decimals with US symbols, so the separator is always a period whatever the device
		 * locale, which Double.parseDouble below needs.
		 */
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

		@Override
		public void onTaskExecuting(long range, long fileSize, int progress,
				int id) {
			ViewAndId vandid = findView(id);
			if (vandid != null) {
				View v = vandid.view.findViewById(R.id.video_lin);
				if (v != null) {
					TextView dled_length = (TextView) v
							.findViewById(R.id.dled_length);//已下载量
					// Bytes become megabytes. For example, range 1572864 gives 1.5, is formatted
					// "1.50", parsed back to 1.5 and shown as "1.5M"; the parse drops trailing
					// zeros, so 5242880 shows "5.0M".
					dled_length.setText(Double.parseDouble(df.format(range / (1024.0 * 1024.0)))
							+ "M");

					TextView dl_length = (TextView) v.findViewById(R.id.dl_length);//文件量
					dl_length.setText(Double.parseDouble(df.format(fileSize / (1024.0 * 1024.0)))
							+ "M");

					ImageView dl_oman_img = (ImageView) v.findViewById(R.id.dl_oper_img);//下载图标切换为暂停
					dl_oman_img.setImageResource(R.drawable.pause_dl);
					System.out.println("messi call 548");

					TextView dl_percent = (TextView) v.findViewById(R.id.dl_percent);//下载百分比
					// progress fills both the label and the bar unchanged. The same values are
					// stored in the list bean, so redrawn rows and the write-back in onDestroy see
					// them.
					dl_percent.setText(progress + "%");

					ProgressBar pbar = (ProgressBar) v.findViewById(R.id.dl_pbar);//下载进度条
					pbar.setProgress(progress);

					dataList.get(vandid.id).setFileSize(fileSize);
					dataList.get(vandid.id).setRange(range);
					dataList.get(vandid.id).setPercent(progress);
				} else {
					System.out.println("422 v null");
				}
			}
		}

		/**
		 * Any result other than "403" or "204" drops the task from downLoadList and removes its
		 * row; those two codes leave both in place.
		 */
		@Override
		public void onTaskExecuted(String result, int id) {
			// 结果不是403或204时，从下载列表和数据集中移除该任务
			if (!result.equals("403") && !result.equals("204")) {
				Mapplication.downLoadList.remove(id + "");

				int m = dataList.size();
				int i;
				// Only the first row with the id is removed, and the loop stops right away, so no
				// shifted index is read.
				for (i = 0; i < m; i++) {
					OffLineSetBean item = dataList.get(i);
					if (item.getId() == id) {
						dataList.remove(i);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}

						break;
					}
				}
			}
		}

		@Override
		public void onTaskCanceled(int id){
			// A canceled task's row is redrawn as waiting and marked "3" in memory only; the
			// database is not written here.
			ViewAndId vandid=findView(id);
			if(vandid!=null){
				View v=vandid.view;
				v=v.findViewById(R.id.video_lin);
				if(v!=null){
					ImageView dl_oman_img=(ImageView)v.findViewById(R.id.dl_oper_img);
					dl_oman_img.setImageResource(R.drawable.start_dl);
					TextView dl_percent=(TextView)v.findViewById(R.id.dl_percent);
					dl_percent.setText(R.string.waittodl);

					dataList.get(vandid.id).setStatus("3");

				}
			}
		}
	}

	// 全选与删除所选的点击事件
	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons recolor the two labels before testing actionType, so the colors change
			// even outside selection mode.
			switch (v.getId()) {
			case R.id.select_all_lin:
				att_text.setTextColor(getResources().getColor(
						R.color.myfocus_focus));
				sms_text.setTextColor(getResources().getColor(
						R.color.notchoosecolor));
				// 判断是否为某一编辑删除行为
				if (actionType == 0 || dataList == null || dataList.size() == 0) {
					return;
				}

				ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
				if (listAdapter == null) {
					return;
				}

				int m = listAdapter.getCount();

				// Walks every adapter position and reads dataList.get(i) for each, which expects
				// the adapter count and the list size to match.
				for (int i = 0; i < m; i++) {
					int visiblePosition = mListView.getFirstVisiblePosition();
					View view = mListView.getChildAt(i + 1 - visiblePosition);

					View listItem = listAdapter.getView(i, view, mListView);
					listItem = listItem.findViewById(R.id.video_lin);
					CheckBox cb = (CheckBox) listItem.findViewById(R.id.cb);

					// The listener is removed before setChecked and set again afterwards, so
					// changing the box in code does not post an event for every row; the count is
					// set once after the loop.
					CompoundButton.OnCheckedChangeListener lst = null;
					cb.setOnCheckedChangeListener(lst);

					System.out.println("160 selectType" + selectType);
					OffLineSetBean item = dataList.get(i);

					// With selectType 0 every row stores true and is checked; with 1 every row
					// stores false and is cleared. For example, with 4 rows the first press gives
					// count 4 and the cancel label, and the second press gives 0.
					if (selectType == 1) {
						((OffLineVideoAdapter) mAdapter).isCheckMap.put(
								item.getId(), false);
					} else {
						((OffLineVideoAdapter) mAdapter).isCheckMap.put(
								item.getId(), true);
					}

					if (selectType == 0) {//全选
						cb.setChecked(true);
						att_text.setText("取消选择");
					} else if (selectType == 1) {//已全选则取消选择
						cb.setChecked(false);
						att_text.setText(R.string.selectallvideo);
					}

					CheckChange chkChg = new CheckChange();
					cb.setOnCheckedChangeListener(chkChg);

				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				// selectType flips only after the loop, so every row in one pass uses the same
				// value.
				if (selectType == 0) {
					checkCount = dataList.size();
					selectType = 1;//选择了
				} else if (selectType == 1) {//再次点击则取消全选
					checkCount = 0;
					selectType = 0;//重置
				}

				if (checkCount != 0) {
					sms_text.setText(context.getString(R.string.confirmdel)
							+ "(" + checkCount + ")");
				} else {
					sms_text.setText(context.getString(R.string.confirmdel));
				}
				break;
			case R.id.confirm_del_lin:

				// Deleting requires selection mode and a logged-in user.
				if (actionType == 0) {
					return;
				}

				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					ShowToast.showToast("请先登录APP", context);
					return;
				}

				sms_text.setTextColor(getResources().getColor(
						R.color.myfocus_focus));
				att_text.setTextColor(getResources().getColor(
						R.color.notchoosecolor));

				// With no rows, "afterconfirmdel" is posted and the bar is hidden without a
				// dialog.
				if (dataList == null || dataList.size() == 0) {
					EventBus.getDefault().post("afterconfirmdel");

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_lin
							.getLayoutParams();
					params.height = CommonFun.dip2px(getActivity(), 0);
					bottom_lin.setLayoutParams(params);
					return;
				}

				// checkCount, not isCheckMap, decides whether the dialog opens; zero shows a toast
				// instead.
				if (checkCount != 0) {
					delConfirm = new MyAlertDialog(context,//实例化删除确认框
							R.style.mycustomDialog, "乐碰提示",
							new android.view.View.OnClickListener() {//确认按钮
								@Override
								public void onClick(View v) {
									// "afterconfirmdel" is posted before any row is removed, and
									// checkCount is reset even if the adapter is missing.
									EventBus.getDefault().post(
											"afterconfirmdel");

									checkCount = 0;
									ListAdapter listAdapter = (OffLineVideoAdapter) mAdapter;
									if (listAdapter == null) {
										return;
									}

									int m = listAdapter.getCount();// 获取所有的item数目
									// delId joins the checked ids, each followed by "_"; for
									// example, checked ids 12 and 15 give "12_15_", sent as the
									// "delId" extra.
									String delId = "";

									Collection<OffLineSetBean> collect = new ArrayList<OffLineSetBean>();

									for (int i = 0; i < m; i++) {
										int visiblePosition = mListView
												.getFirstVisiblePosition();// 第一个可见item的位置
										View view = mListView.getChildAt(i + 1
												- visiblePosition);
										View listItem = listAdapter.getView(i,
												view, mListView);
										listItem = listItem
												.findViewById(R.id.video_lin);
										CheckBox cb = (CheckBox) listItem
												.findViewById(R.id.cb);

										// The checked state is read from each row's checkbox as
										// getView returns it. Checked rows lose their map entry
										// and are queued for removal, and every row leaves
										// selection mode by showing the operation icon and hiding
										// its box.
										if (cb.isChecked()) {
											delId += dataList.get(i).getId()
													+ "_";
											((OffLineVideoAdapter) mAdapter).isCheckMap
													.remove(Integer
															.valueOf(dataList
																	.get(i)
																	.getId()));
											collect.add(dataList.get(i));
										}

										ImageView dl_oman_img = (ImageView) listItem//显示开始/暂停图标
												.findViewById(R.id.dl_oper_img);
										dl_oman_img
												.setVisibility(View.VISIBLE);
										cb.setVisibility(View.GONE);

									}

									// Rows are removed after the loop, because removing them
									// inside it would shift the indexes the loop uses.
									dataList.removeAll(collect);
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}

									boolean isServiceRunning = false;
									ActivityManager manager = (ActivityManager) Mapplication
											.getContext()
											.getSystemService(
													Context.ACTIVITY_SERVICE);
									List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
									for (ActivityManager.RunningServiceInfo service : list) {
										if ("com.example.hitpool.service.LepengService".equals(service.service
														.getClassName())) {
											System.out.println("LepengService 在运行着");
											LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 在运行着-----");
											isServiceRunning = true;
											break;
										}
									}
									if (!isServiceRunning) {
										System.out.println("LepengService 不在运行，准备启动服务");
										LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 不在运行，准备启动服务-----");
										Intent i = new Intent(
												Mapplication.getContext(),
												LepengService.class);
										Mapplication.getContext().startService(i);
										LogUtil.getLogUtil().writeLine("-----正在下载页面：LepengService 准备启动服务成功-----");

										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

									// The whole deletion is one "del" broadcast, sent after the
									// same service check as the start and pause paths.
									Intent intent = new Intent();// 创建
									intent.setAction("com.example.fullvideo.downloadaction");
									intent.putExtra("action", "del");
									intent.putExtra("delId", delId);
									context.sendBroadcast(intent);// 发送广播
									sms_text.setText(R.string.confirmdel);

									delConfirm.dismiss();

									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_lin
											.getLayoutParams();
									params.height = CommonFun.dip2px(
											getActivity(), 0);
									bottom_lin.setLayoutParams(params);
								}
							},
							new android.view.View.OnClickListener() {//取消按钮
								@Override//点击后取消删除对话框
								public void onClick(View v) {
									delConfirm.dismiss();
								}
							}, "确定", "取消",
							"确定要删除所选的任务吗?");
					delConfirm.setCancelable(true);//可以取消
					delConfirm.setCanceledOnTouchOutside(true);
					
					delConfirm.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {//点击为返回键
								delConfirm.dismiss();//取消对话框
								return true;
							}
							return false;
						}
					});
					delConfirm.show();
				} else {//没有选择
					ShowToast.showToast("请先选择要删除的任务", context);
				}

				break;
			}

		}
	}

	// 按时间排序
	class MyComparor implements Comparator<OffLineSetBean> {

		@Override
		public int compare(OffLineSetBean lhs, OffLineSetBean rhs) {//倒序排列，从大到小排，如果小于，就返回1，对调位置
			// Sorts newest first by returning 1 when lhs is earlier and -1 when it is later. "/"
			// is replaced by "-" so both separators parse with sdf. A parse failure or a null time
			// is caught and returns 0, so the pair counts as equal.
			int i = 0;
			try {
				Date lhd = sdf.parse(lhs.getTime().replace("/", "-"));
				Date rhd = sdf.parse(rhs.getTime().replace("/", "-"));
				if (lhd.compareTo(rhd) < 0) {//如果左边小于右边
					i = 1;
				} else if (lhd.compareTo(rhd) > 0) {//如果左边大于右边，则返回-1
					i = -1;
				}

			} catch (Exception e) {

			}

			return i;
		}

	}

	// check改变监听器
	class CheckChange implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Posts a string event instead of counting here; onEventMainThread recounts from
			// isCheckMap, so the map must be updated before the box changes, as onItemClick does.
			if (isChecked) {
				EventBus.getDefault().post("checkone");//选中了执行
			} else {
				EventBus.getDefault().post("uncheckone");//没有选中执行
			}
		}

	}

}
