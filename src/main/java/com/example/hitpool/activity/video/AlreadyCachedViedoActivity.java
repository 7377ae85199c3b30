/*
 * Shows the downloaded video sets as a paged, pull-to-refresh list where the user can play a set
 * or select sets and delete them. getData reads one page of sets from local storage through
 * CommonFun and appends it to the base class's dataList. It then re-sorts the whole list newest
 * first and advances pageIndex; initData, onRefresh, onLoadMore and the refresh broadcast all
 * reach it. Delete mode is driven by String events on EventBus, which resize the bottom bar, reset
 * the adapter's isCheckMap and recount checkCount. The select-all and confirm-delete clicks in
 * ClickClass read that state, and a confirmed delete drops the sets from the list and sends their
 * ids to the download service by broadcast.
 */
package com.example.hitpool.activity.video;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.OffLineSetBean;
import com.example.hitpool.service.LepengService;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MarqueeText;
import com.example.hitpool.util.RefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlreadyCachedViedoActivity extends BaseFragment<OffLineSetBean> implements View.OnTouchListener {
	/**
	 * 0 in normal mode and 1 after the "downloadeddelete" event; the select-all and confirm-delete
	 * clicks return at once while it is 0.
	 */
	private int actionType = 0;
	private TextView att_text;
	private LinearLayout confirm_del_lin;
	private MarqueeText savedir;
	/**
	 * Built in setContentViewResId, so MyComparor can only parse times after that method has run.
	 */
	private SimpleDateFormat sdf;
	private LinearLayout select_all_lin;
	private TextView sms_text;
	private LinearLayout bottom_lin;
	private int postion;
	private RefreshBroad refreshBroad;
	private MyAlertDialog delConfirm;
	private List<OffLineSetBean> mBeans;
	private RefreshListView mListview;
	/**
	 * What the next select-all tap does: 0 checks every set, 1 unchecks every set, and each full
	 * pass flips it.
	 */
	private int selectType = 0;
	/**
	 * Number of checked sets shown in the delete label; the confirm dialog opens only when it is
	 * non-zero.
	 */
	private int checkCount = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The checkbox sits inside the row's video_lin container.
		CheckBox cb = (CheckBox) view.findViewById(R.id.video_lin)
				.findViewById(R.id.cb);
		OffLineSetBean set = (OffLineSetBean) parent.getItemAtPosition(position);
		if (cb != null) {
			// A hidden checkbox means delete mode is off, so a tap plays the set. Otherwise the
			// tap toggles the set's selection.
			if (cb.getVisibility() == View.GONE) {
				// Playback starts only if the set's files are still in local storage; otherwise
				// the failure text goes to the application handler as message 10.
				boolean bRet = CommonFun.downedVideoSetExists(set, 1);
				if(bRet){
					Intent intent = new Intent();
					intent.putExtra("item", set);
					intent.setClass(context, LocalVideoPlayActivity.class);
					context.startActivity(intent);
				} else {
					Mapplication.mHandler.obtainMessage(10, "获取本地视频失败！请检查本地存储！").sendToTarget();
				}
			} else {
				ListAdapter listAdapter = mListView.getAdapter();

				if(null != listAdapter){
					// The map gets the opposite of the box's current state before the toggle, so
					// map and box agree once cb.toggle() has run.
					if (cb.isChecked()) {
						((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.put(set.getId(), false);
					} else {
						((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.put(set.getId(), true);
					}					
					cb.toggle();
				}
			}
		}

	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
		return false;

	}

	@Override
	protected int setContentViewResId() {
		// Any time in MyComparor must match this pattern after slashes become dashes, or the
		// comparison falls back to equal.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return R.layout.video_alreadycache_dynamic;
	}
	
	@Override
	protected void initView() {
		savedir = (MarqueeText) v.findViewById(R.id.savedir);
		bottom_lin= (LinearLayout) v.findViewById(R.id.bottom_lin);
		select_all_lin= (LinearLayout) v.findViewById(R.id.select_all_lin);
		confirm_del_lin= (LinearLayout) v.findViewById(R.id.confirm_del_lin);
		att_text= (TextView) v.findViewById(R.id.att_text);
		sms_text= (TextView) v.findViewById(R.id.sms_text);
		mListview= (RefreshListView) v.findViewById(R.id.mListview);
		mBeans= new ArrayList<OffLineSetBean>();
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);
		ClickClass click = new ClickClass();
		select_all_lin.setOnClickListener(click);
		confirm_del_lin.setOnClickListener(click);
		refreshBroad= new RefreshBroad();
		// Another component can reload this list by sending this action; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter= new IntentFilter("com.example.fullvideo.refreshdownload");
		getActivity().registerReceiver(refreshBroad, filter);
	}
	protected void initData() {
		// Marks the load as a refresh so getData empties dataList before the first page is added.
		isRefresh= true;
		getData();
	}
	private void getData() {
		stopLoad();
		// On a refresh the old rows are dropped before the new page is appended; a load-more keeps
		// them.
		if(isRefresh){
			dataList.clear();
			isRefresh= false;
		}
		String string= getString(R.string.savevideo);
		String dirs= getString(R.string.dirs);
		String strDir = "land/fullvideo/";
		if (Mapplication.SDPATH != null) {
			savedir.setText(string + Mapplication.SDPATH
					+ strDir + dirs);
		}
		// The last two arguments are the page size and a row offset; with pageIndex 3 and pageSize
		// 10 the query starts at row 20.
		List<OffLineSetBean> aCachedList = CommonFun.getOffLineSetBean("", "", "2", 1, pageSize, (pageIndex-1) * (pageSize));
		if(null != aCachedList){
			int temp= aCachedList.size();
			for(int m=0;m<temp;m++){
				dataList.add(aCachedList.get(m));
			}
		}
		
		// The whole list is re-sorted, not just the new page, so rows from different pages are
		// merged by time.
		Comparator comp = new MyComparor();
		Collections.sort(dataList, comp);

		// The first call creates the adapter over dataList itself; later calls only notify it,
		// since it holds the same list.
		if (mAdapter == null) {
			mAdapter= new AlreadyCachedViedoAdapter(dataList, context);
			mListView.setAdapter(mAdapter);
			// pageIndex advances only when the page returned rows, so an empty load-more asks for
			// the same page next time.
			if (null != aCachedList && aCachedList.size() > 0) {
				pageIndex++;
			}
		}else{
			mAdapter.notifyDataSetChanged();
			if (null != aCachedList && aCachedList.size() > 0) {
				pageIndex++;
			}
		}
	}
	@Override
	public void onRefresh() {
		// Without a logged-in user name the spinner is stopped and nothing is reloaded.
		if(TextUtils.isEmpty(Mapplication.realUserName)){
			stopLoad();
		}else{
			pageIndex= 1;
			isRefresh= true;
			getData();
			super.onRefresh();
		}
	}
	@Override
	public void onLoadMore() {
		if(TextUtils.isEmpty(Mapplication.realUserName)){
			stopLoad();
		}else{
			getData();
			super.onLoadMore();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	/**
	 * Counts true values in isCheckMap; absent or false entries are not counted.
	 */
	private int getCheckCount() {
		int ct = 0;
		Iterator<Boolean> iterator = ((AlreadyCachedViedoAdapter) mAdapter).isCheckMap
				.values().iterator();
		while (iterator.hasNext()) {
			if (iterator.next()) {
				ct++;
			}
		}
		return ct;
	}

	/**
	 * Under greenrobot EventBus's naming convention, String events posted to this subscriber once
	 * registered arrive here on the main thread.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("downloadeddelete")) {
			actionType = 1;
			RelativeLayout.LayoutParams bottomLinLp = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			// A 40 dp height reveals the bottom bar with the select-all and delete buttons.
			bottomLinLp.height = CommonFun.dip2px(getActivity(), 40);
			bottom_lin.setLayoutParams(bottomLinLp);
			ListAdapter listAdapter = ((AlreadyCachedViedoAdapter) mAdapter);
			if (null != listAdapter) {
				if (dataList.size() != 0) {
					// Every listed set starts unchecked in the map, so the recount that follows
					// normally gives zero.
					int m = listAdapter.getCount();
					for (int i = 0; i < m; i++) {
						OffLineSetBean set = dataList.get(i);
						((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.put(
								set.getId(), false);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					checkCount = getCheckCount();
					if (checkCount!= 0) {
						sms_text.setText(this.context
								.getString(R.string.confirmdel) + "("
								+ checkCount + ")");
					}else {
						sms_text.setText(this.context
								.getString(R.string.confirmdel));
					}
				}
			}
		} else if (event.equals("downloadedcanceldelete")) {
			// Leaving delete mode also resets the select-all label and selectType so the next
			// session starts with "check all".
			actionType = 0;
			att_text.setText(R.string.selectallvideo);
			selectType = 0;
			RelativeLayout.LayoutParams bottomLinLp = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			bottomLinLp.height = CommonFun.dip2px(getActivity(), 0);
			bottom_lin.setLayoutParams(bottomLinLp);
			ListAdapter listAdapter = ((AlreadyCachedViedoAdapter) mAdapter);
			if (null != listAdapter) {
				if (dataList.size() != 0) {
					int m = listAdapter.getCount();
					System.out.println("cache listAdapter count" + m);
					// Entries are removed, not set to false, which getCheckCount treats the same
					// way.
					for (int i = 0; i < m; i++) {
						OffLineSetBean set = dataList.get(i);
						((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.remove(set.getId());
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					checkCount = 0;
					sms_text.setText(this.context
							.getString(R.string.confirmdel));
				}
			}
		} else if (event.equals("checkone")) {
			// Posted by CheckChange when a checkbox turns on; the label is rebuilt from the map.
			checkCount = getCheckCount();
			System.out.println("548 checkCount"+checkCount);
			sms_text.setText(this.context.getString(R.string.confirmdel) + "("
					+ checkCount + ")");
		} else if (event.equals("uncheckone")) {
			checkCount = getCheckCount();
			System.out.println("554 checkCount"+checkCount);
			// With nothing checked the label drops the "(n)" suffix.
			if (checkCount != 0) {
				sms_text.setText(this.context.getString(R.string.confirmdel)
						+ "(" + checkCount + ")");
			} else {
				sms_text.setText(this.context.getString(R.string.confirmdel));
			}
		} else if (event.equals("checkAlready")) {
			// Hides the bar and clears every selection, but leaves actionType unchanged.
			RelativeLayout.LayoutParams bottomLinLp = (RelativeLayout.LayoutParams) bottom_lin
					.getLayoutParams();
			bottomLinLp.height = CommonFun.dip2px(getActivity(), 0);
			bottom_lin.setLayoutParams(bottomLinLp);
			att_text.setText(R.string.selectallvideo);
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			ListAdapter listAdapter = ((AlreadyCachedViedoAdapter) mAdapter);
			if (null != listAdapter) {
				int m = listAdapter.getCount();
				for (int i = 0; i < m; i++) {
					OffLineSetBean set = dataList.get(i);
					((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.remove(set.getId());
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				checkCount = 0;
				selectType = 0;
				if (checkCount != 0) {
					sms_text.setText(this.context
							.getString(R.string.confirmdel) + "("
							+ checkCount + ")");
				} else {
					sms_text.setText(this.context
							.getString(R.string.confirmdel));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in initView; nulling it keeps a second onDestroy from
		// unregistering it twice.
		if(refreshBroad!=null){
			getActivity().unregisterReceiver(refreshBroad);
			refreshBroad= null;
		}
	}
	/**
	 * Any matching broadcast reloads the list from page 1 through onRefresh.
	 */
	class RefreshBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}
	/**
	 * Handles the two bottom-bar buttons; both need delete mode (actionType 1) to act.
	 */
	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if(id == R.id.select_all_lin){
				att_text.setTextColor(getResources().getColor(
						R.color.myfocus_focus));
				sms_text.setTextColor(getResources().getColor(
						R.color.notchoosecolor));
				if (actionType == 0) {
					return;
				}
				if(dataList==null || dataList.size()==0){
					return;
				}
				ListAdapter listAdapter = ((AlreadyCachedViedoAdapter) mAdapter);
				if (null != listAdapter) {
					int m = listAdapter.getCount();
					for(int i=0;i<m;i++){
						// Maps adapter position i to an on-screen child at i + 1 -
						// firstVisiblePosition; with first visible position 3, item 5 maps to
						// child 3.
						int firstVisiblePosition = mListView.getFirstVisiblePosition();
						View view = mListView.getChildAt(i+1-firstVisiblePosition);
   					    View listItem = listAdapter.getView(i, view, mListView);
   					    listItem = listItem.findViewById(R.id.video_lin);
						CheckBox cb = (CheckBox) listItem.findViewById(R.id.cb);
						// The listener is detached while the box is set, so setting every box does
						// not post one "checkone" event per row; it is attached again afterwards.
						cb.setOnCheckedChangeListener(null);
						System.out.println("160 selectType"+selectType);
						OffLineSetBean set = dataList.get(i);
						if(selectType==1){
							((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.put(set.getId(), false);
						}else{
							((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.put(set.getId(), true);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						if(selectType==0){
							cb.setChecked(true);
							att_text.setText("取消选择");
						}else if(selectType==1){
							cb.setChecked(false);
							att_text.setText(R.string.selectallvideo);
						}
						CheckChange chkChg = new CheckChange();
						cb.setOnCheckedChangeListener(chkChg);
					}
					// After the pass, selecting all gives a count equal to the list size and
					// unselecting gives zero, and selectType flips for the next tap.
					if(selectType==0){
						checkCount = dataList.size();
						selectType= 1;
					}else if(selectType==1){
						checkCount = 0;
						selectType= 0;
					}
					if (checkCount != 0) {
						sms_text.setText(context.getString(R.string.confirmdel) + "("
								+ checkCount + ")");
					} else {
						sms_text.setText(context.getString(R.string.confirmdel));
					}
				}
			} else if(id == R.id.confirm_del_lin){
				if (actionType == 0) {
					return;
				}
				// Deleting needs a logged-in user; otherwise only a toast is shown.
				if(TextUtils.isEmpty(Mapplication.realUserName)){
					ShowToast.showToast("请先登录APP", context);
				}else{
					sms_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
					att_text.setTextColor(getResources().getColor(R.color.notchoosecolor));
					if(null != dataList && dataList.size() != 0){
						// With no checked sets the user is told through handler message 10 instead
						// of seeing the dialog.
						if(checkCount != 0){
							delConfirm = new MyAlertDialog(context,
									R.style.mycustomDialog, "乐碰提示",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Other subscribers are told the delete was confirmed
											// before the list changes.
											EventBus.getDefault().post("afterconfirmdel");
											checkCount = 0;
											ListAdapter listAdapter = ((AlreadyCachedViedoAdapter) mAdapter);
											if (null != listAdapter) {
											    // Ids of checked sets are joined with a trailing
											    // "_", so ids 7 and 9 give "7_9_".
											    String delId= "";
												int m = listAdapter.getCount();
												Collection<OffLineSetBean> collect = new ArrayList<OffLineSetBean>();
												for (int i = 0; i < m; i++) {
													int firstVisiblePosition = mListView.getFirstVisiblePosition();
													View view = mListView.getChildAt(i+1-firstVisiblePosition);
               					                    View listItem = listAdapter.getView(i, view, mListView);
               					                    listItem = listItem.findViewById(R.id.video_lin);
													CheckBox cb = (CheckBox) listItem.findViewById(R.id.cb);
													// The choice is read from each row's checkbox, not
													// from isCheckMap.
													if (cb.isChecked()) {
														delId+=dataList.get(i).getId()+"_";
														((AlreadyCachedViedoAdapter) mAdapter).isCheckMap.remove(dataList.get(i).getId());
														collect.add(dataList.get(i));
													}
													// Every checkbox is hidden, so after the delete a
													// tap on a row plays it again.
													cb.setVisibility(View.GONE);
												}
												// Rows are removed after the loop so that
												// dataList.get(i) keeps matching adapter position i
												// during it.
												dataList.removeAll(collect);

												if (mAdapter != null) {
													mAdapter.notifyDataSetChanged();
												}

												// Start the download service first if it is not running, so it can receive the delete broadcast
												boolean lepengServiceIsRunning = false;
												// Scans running services for LepengService by class
												// name and starts it if absent, so the delete
												// broadcast has a receiver.
												ActivityManager manager = (ActivityManager) Mapplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
												List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
												for (ActivityManager.RunningServiceInfo info : list) {
													String classnameStr = "com.example.hitpool.service.LepengService";
													if (classnameStr.equals(info.service.getClassName())) {
														System.out.println("LepengService " + "在运行着");
														LogUtil.getLogUtil().writeLine("-----" + "已下载页面：LepengService " + "在运行着"+"-----");
														lepengServiceIsRunning = true;
														break;
													}
												}
												if(lepengServiceIsRunning == false){
													System.out.println("LepengService " + "不在运行，准备启动服务");
													LogUtil.getLogUtil().writeLine("-----" + "已下载页面：LepengService " + "不在运行，准备启动服务"+"-----");
													Intent i = new Intent(Mapplication.getContext(), LepengService.class);
													Mapplication.getContext().startService(i);
													LogUtil.getLogUtil().writeLine("-----" + "已下载页面：LepengService " + "准备启动服务成功"+"-----");
												}
												// The broadcast carries action "del" and the joined
												// id string for the service to act on.
												final Intent intent = new Intent();
												intent.setAction("com.example.fullvideo.downloadaction");
												intent.putExtra("action", "del");
												intent.putExtra("delId", delId);
												// A service started here is created on the main thread
												// after this click, so the broadcast waits 500 ms in the
												// queue for it to register.
												Mapplication.mHandler.postDelayed(new Runnable() {
													public void run() {
														context.sendBroadcast(intent);
													}
												}, lepengServiceIsRunning ? 0 : 500);
												sms_text.setText(R.string.confirmdel);
												RelativeLayout.LayoutParams bottomLinLp = (RelativeLayout.LayoutParams) bottom_lin
														.getLayoutParams();
												// Setting the bar's height to 0 hides it again once
												// the delete has been sent.
												bottomLinLp.height = CommonFun
														.dip2px(getActivity(), 0);
												bottom_lin.setLayoutParams(bottomLinLp);
												delConfirm.dismiss();
											}
										}
							      },
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										delConfirm.dismiss();
									}
								}, "确定", "取消", "确定要删除所选的任务吗?");
							
							// Tapping outside or pressing back closes the dialog without deleting.
							delConfirm.setCancelable(true);
							delConfirm.setCanceledOnTouchOutside(true);
							delConfirm
									.setOnKeyListener(new DialogInterface.OnKeyListener() {
														@Override
														public boolean onKey(
																DialogInterface dialog,
																int keyCode,
																KeyEvent event) {
															boolean isBreak = false;
															// Back closes the dialog and is consumed; other keys
															// pass through.
															if (keyCode == KeyEvent.KEYCODE_BACK) {
																delConfirm.dismiss();
																isBreak = true;
															}
															return isBreak;
														}
													});

							delConfirm.show();
						} else {
							Mapplication.mHandler.obtainMessage(
									10,
									"请先选择要删除的任务").sendToTarget();
						}
					}
				}
			}
		}

	}

	/**
	 * Orders sets newest first by their time text, then by ascending set number when times are
	 * equal.
	 */
	class MyComparor implements Comparator<OffLineSetBean> {

		@Override
		public int compare(OffLineSetBean lhs, OffLineSetBean rhs) {
			int ret = 0;
			try {
				Date lhd = null;
				Date rhd = null;
				{
					// Slashes become dashes so both spellings of a date parse with the same
					// pattern.
					lhd = sdf.parse(lhs.getTime().replace("/", "-"));
					rhd = sdf.parse(rhs.getTime().replace("/", "-"));

					// An earlier left time returns 1, which places the later set first.
					if (lhd.compareTo(rhd) < 0) {
						ret = 1;
					} else if (lhd.compareTo(rhd) > 0) {
						ret = -1;
					} else {
						// Set numbers compare as integers, so "2" sorts before "10" where plain
						// string order would put "10" first.
						int m = Integer.parseInt(lhs.getSetNo());
						int n = Integer.parseInt(rhs.getSetNo());
						if (m == n) {
							ret = 0;
						} else if (m > n) {
							ret = 1;
						} else {
							ret = -1;
						}
					}
				}
			} catch (Exception e) {
				// A parse failure, a null time or a non-numeric set number makes the pair compare
				// equal.
				ret = 0;
			}
			return ret;
		}

	}
	/**
	 * Turns each checkbox change into a "checkone" or "uncheckone" event so the label count is
	 * recomputed in onEventMainThread.
	 */
	class CheckChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
            if (ischeck) {
            	EventBus.getDefault().post("checkone");
            }else{
            	EventBus.getDefault().post("uncheckone");
            }
        }
	}
}
