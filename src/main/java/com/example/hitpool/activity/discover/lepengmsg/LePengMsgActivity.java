/*
 * Lists stored LePeng messages of one category chosen by the "type" extra (1 to 4). The extra sets
 * the title, the database filter and the screen an item opens. initData loads that type's rows
 * through xUtils, attaches the adapter and marks unread rows as read. It runs again on each LePeng
 * posted to EventBus and after a single delete. The title-bar button clears the whole category
 * after confirmation, and a long press deletes one row; both post the integer 404 on EventBus
 * after deleting.
 */
package com.example.hitpool.activity.discover.lepengmsg;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.act.ActInfoActivity;
import com.example.hitpool.activity.discover.coupon.CouponInfoActivity;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.activity.discover.match.MatchInfoActivity;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LePengMsgActivity extends BaseActivity<LePeng> {
	/**
	 * The dialogs are kept in fields so their own button handlers can dismiss them.
	 */
	private MyAlertDialog dialog;
	private MyAlertDialog delDialog;
	/**
	 * The category code comes from the launching intent; any value outside 1 to 4 leaves the title
	 * unset and makes item taps do nothing.
	 */
	private int type;
	@Override
	protected int setContentViewResId() {
		return R.layout.discover_event;
	}


	@Override
	public void onResume(){
		// The page name and session are reported to the analytics agent, and onPause ends them in
		// the same order.
		MobclickAgent.onPageStart("LePengMsgActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}



	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("LePengMsgActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@OnClick({ R.id.base_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_right:
			dialog = new MyAlertDialog(context, R.style.mycustomDialog, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The inner catch lets the on-screen list be cleared even when the
								// database delete fails, and the finally block always dismisses
								// the dialog.
								try {
									dbUtils.delete(
											LePeng.class,
											WhereBuilder
													.b("type", "=", type));
									EventBus.getDefault().post(
											404);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								dataList.clear();
								mAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dialog.dismiss();
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, "确定", "取消", "确定要清空所有么?");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// Back closes only the dialog and consumes the key, so it does not also leave the
			// activity.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean ret = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						ret = true;
					}
					return ret;
				}
			});
			dialog.show();
			break;
		}
	}

	@Override
	protected void initView() {
		// The launcher must always supply extras containing "type".
		type=getIntent().getExtras().getInt("type");
		if (type==1) {
			mTitle.setText("乐碰");
		}else if (type==2) {
			mTitle.setText("赛事");
		}else if (type==3) {
			mTitle.setText("活动");
		}else if (type==4) {
			mTitle.setText("优惠券");
		}
	}

	@Override
	protected void initData() {
		try {
			// Passing true to orderBy sorts by time descending, so the newest rows come first.
			dataList = dbUtils.findAll(Selector.from(LePeng.class)
					.where("type", "=", type).orderBy("time",true));
			if (null != dataList) {
				mAdapter = new LePengMsgAdapter(context, dataList);
				listView.setAdapter(mAdapter);
				// After the list is displayed, rows of this type with read = 0 are flagged as
				// read, and only the read column is written back.
				List<LePeng> finds = dbUtils.findAll(Selector.from(
						LePeng.class).where("read", "=", 0).and("type","=",type));
				if (null != finds) {
					for (LePeng sys : finds) {
						sys.setRead(true);
					}
					dbUtils.updateAll(finds, "read");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (type==1) {
			Intent intent = new Intent(LePengMsgActivity.this,
					LepengMsgDetailActivity2.class);
			// Type 1 passes the whole LePeng entry, while types 2 to 4 pass only its id under the
			// same "key" extra.
			intent.putExtra("key", dataList.get(position));
			startActivity(intent);
		}else if (type==2) {
			Intent intent = new Intent(LePengMsgActivity.this,
					MatchInfoActivity.class);
			intent.putExtra("key", dataList.get(position).getId());
			startActivity(intent);
		}else if (type==3) {
			Intent intent = new Intent(LePengMsgActivity.this,
					ActInfoActivity.class);
			intent.putExtra("key", dataList.get(position).getId());
			startActivity(intent);
		}else if (type==4) {
			Intent intent = new Intent(LePengMsgActivity.this,
					CouponInfoActivity.class);
			intent.putExtra("key", dataList.get(position).getId());
			startActivity(intent);
		}
	}

	/**
	 * Runs on the main thread for each posted LePeng and reloads the list, which replaces the
	 * adapter.
	 */
	public void onEventMainThread(LePeng lePeng) {
		System.out.println("-----------------更新乐碰消息--------------------");
		initData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		System.out.println("LePengMsgActivity.onItemLongClick()");
		delDialog = new MyAlertDialog(context, R.style.mycustomDialog,
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Deletes the entity at the pressed position, then reloads the whole
							// list instead of removing a single item.
							dbUtils.delete(dataList.get(position));
							EventBus.getDefault().post(
									404);
							initData();
						} catch (DbException e) {
							e.printStackTrace();
						}
						delDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				}, "确定", "取消", "确定删除该条记录吗?");
		delDialog.setCanceledOnTouchOutside(true);
		delDialog.setCancelable(true);
		delDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					ret = true;
				}
				return ret;
			}
		});
		delDialog.show();

		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
}
