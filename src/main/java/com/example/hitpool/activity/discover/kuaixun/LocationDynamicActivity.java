/*
 * A paged feed of dynamic posts filtered by the city in Mapplication.chooseCity, with an inline
 * reply bar that can switch between the soft keyboard and an emoji panel. Requests go out through
 * MyHttpUtil. Results and failures come back into the onEventMainThread overloads, chosen by the
 * type of the object passed in. Each request kind (list, delete, like or unlike, comment) has its
 * own Timer field that posts a bad-network message after 10 seconds unless the matching reply or
 * failure string cancels it first. A broadcast receiver is registered in initView and unregistered
 * in onDestroy; it renames users inside the posts already loaded.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.DeleteEvent;
import com.example.hitpool.activity.discover.publish.PublicRefresh;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CommentDyn;
import com.example.hitpool.common.bean.DynamicZang;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing OnTouchListener lets initFaceView route touches on the reply input to this class's
 * onTouch.
 */
public class LocationDynamicActivity extends BaseFragment<Dynamic> implements
		View.OnTouchListener {
	/**
	 * The adapter is built on this same list object, so clearing it or adding to it and then
	 * calling notifyDataSetChanged is what updates the rows.
	 */
	private List<Dynamic> dataList = new ArrayList<Dynamic>();
	/**
	 * Set before a first-page request so that the next page to arrive replaces dataList instead of
	 * being appended; it is cleared when that page arrives or when the watchdog gives up.
	 */
	private boolean isRefresh = false;
	public Map<String, LinearLayout> operLins = new HashMap<>();
	/**
	 * True while the emoji panel stands in for the soft keyboard; it decides the smiley button
	 * icon and whether the back key is consumed.
	 */
	private boolean mIsFaceShow = false;

	private RefreshNickNameBroad refreshNickNameBroad;

	private FrameLayout replyView;
	private EmojiEditText input;
	private Button send;
	private InputMethodManager inputManager;
	/**
	 * Row position of the post being replied to; the row's reply ListView is found later by
	 * looking up this value as a view tag.
	 */
	private int replyPosition;
	private ProgressBar bar;

	private ImageButton smilebtn;// emojj图片按钮

	private EmojiKeyboard mFaceRoot;
	private Handler mHandler = new Handler() {
	};
	private String comContent = "";
	/**
	 * Shared watchdog for list requests; each new list request cancels the previous one before
	 * scheduling its own 10 s task.
	 */
	private Timer timer;

	/**
	 * Watchdog for a delete request; it is cancelled when the DeleteEvent with option 0 arrives.
	 */
	private Timer delTimer;
	private String delid = null;

	// 点赞
	private Timer zangTimer;
	private String zangId;

	// 评论动态
	private Timer comDynTimer;
	private String comId;

	private String roomno;

	/**
	 * Created when the first page arrives and null before that, so callers such as HideMenu check
	 * it.
	 */
	public FragmentDynamicAdapter mAdapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.discover_location_dynamic;
	}

	@Override
	protected void initView() {
		replyView = (FrameLayout) v.findViewById(R.id.dynamic_reply_view);
		input = (EmojiEditText) v.findViewById(R.id.dynamic_input);
		send = (Button) v.findViewById(R.id.dynamic_send);
		bar = (ProgressBar) v.findViewById(R.id.dynamic_new_load);

		mFaceRoot = (EmojiKeyboard) v.findViewById(R.id.face_ll);
		smilebtn = (ImageButton) v.findViewById(R.id.face_switch_btn);

		ClickClass click = new ClickClass();
		send.setOnClickListener(click);
		smilebtn.setOnClickListener(click);

		Mapplication.getSharedUtil().setDynamicLastTime(
				DateUtils.getCurrentTime());
		inputManager = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		initFaceView();

		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only while the input holds at least one character, so an empty
				// reply cannot be sent with the button.
				if (s.length() > 0) {
					send.setEnabled(true);
				} else {
					send.setEnabled(false);
				}
			}
		});

		// Dragging the list hides the reply bar and keyboard, and any touch closes an open row
		// menu; returning false leaves scrolling to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					hideKeyboard();
				}
				HideMenu();
				return false;
			}
		});

		// Returning true consumes every touch on the reply bar so it is not passed on to views
		// behind it.
		replyView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter filter = new IntentFilter(
				"com.example.myxingmeng.refreshnickname");
		// From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED keeps other apps
		// from delivering this action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(refreshNickNameBroad, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(refreshNickNameBroad, filter);
		}
	}

	public void HideMenu() {
		// The adapter only exists once the first page has been loaded
		if (mAdapter != null) {
			mAdapter.HideMenu();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the reply input is handled: touching it switches from the emoji panel back to the
		// soft keyboard. Returning false lets the EditText still process the touch, for example to
		// place the cursor.
		switch (v.getId()) {
			case R.id.dynamic_input:
				inputManager.showSoftInput(input, 0);
				smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
				break;
		}
		return false;
	}

	/**
	 * Starts with the emoji panel hidden and the smiley icon shown, then feeds each emoji pick and
	 * backspace from the panel into the input.
	 */
	private void initFaceView() {
		input.setOnTouchListener(this);

		mFaceRoot.setVisibility(View.GONE);

		// 显示软键盘
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mIsFaceShow = false;

		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(input, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(input);
			}
		});

		input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Back closes an open emoji panel and is consumed; with the panel hidden it
				// returns false, so back behaves normally.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mIsFaceShow) {
						mFaceRoot.setVisibility(View.GONE);
						mIsFaceShow = false;
						consumed = true;
					}
				}
				return consumed;
			}
		});
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		isRefresh = true;
		getData();
		// The watchdog is cancelled when a page arrives in onEventMainThread(List). If 10 s pass
		// first, it toasts and dismisses the dialog through mHandler, because a TimerTask runs on
		// the timer's own thread rather than the UI thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine(
						"get location dynamic initdata timer out");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10 * 1000);
	}

	public void onEventMainThread(PublicRefresh flg) {
		// Flag 1 reloads from page 1. temp keeps the old index so that a timeout can restore it:
		// with three pages loaded (pageIndex 4), a reload that times out puts pageIndex back to 4
		// and clears isRefresh, so later pages append again.
		if (flg.getFlg() == 1) {
			isRefresh = true;
			final int temp = pageIndex;
			pageIndex = 1;
			getData();
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine(
							"get location dynamic publish refresh timer out");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, context);
							dismissLoadingDialog();
							pageIndex = temp;
							isRefresh = false;
						}
					});
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}, 10 * 1000);
		}
	}

	public void getData() {
		// Parameters go in the order page index, page size, city. show() only positions the list
		// and dismisses the dialog; the rows themselves arrive through onEventMainThread(List).
		params.clear();
		params.add(pageIndex);
		params.add(pageSize);
		System.out
				.println("-----------------所有动态--------------------------------");

		params.add(Mapplication.chooseCity);

		MyHttpUtil.requestDataProxy(getActivity().getApplicationContext(),
				params, MsStringData.GETDYNAMICLIST, new MyHttpUtil.HttpCallback2() {

					@Override
					public void show() {
						if (pageIndex == 1) {
							mListView.setSelection(0);
						} else {
							// Pages after the first assume mAdapter exists, which holds once a
							// first page has arrived.
							mListView.setSelection(mAdapter.getCount() - 1);
						}
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		final int temp = pageIndex;
		pageIndex = 1;
		getData();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine(
						"get location dynamic refresh timer out");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
						pageIndex = temp;
						isRefresh = false;
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10 * 1000);
	}

	@Override
	public void onLoadMore() {
		getData();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine(
						"get location dynamic load more timer out");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10 * 1000);
	}

	private void finishProxy() {
		// Sends the close-number-page action through the application context; onDestroy calls
		// this.
		Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
		Mapplication.getContext().sendBroadcast(intent);
	}

	// 更新消息页面
	public void onEventMainThread(List<Dynamic> data) {
		// An arriving page cancels the list watchdog, so its bad-network toast does not follow a
		// successful load.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopLoad();
		if (bar != null && bar.getVisibility() == View.VISIBLE) {
			bar.setVisibility(View.INVISIBLE);
		}

		// A refresh empties the list first, so page 1 replaces the old rows instead of being added
		// below them.
		if (isRefresh) {
			dataList.clear();
			isRefresh = false;
		}
		// The first page builds the adapter, passing 2 and the local handler as given, and sets
		// the "dynamic" entry of msgCountMap to 0.
		if (mAdapter == null) {
			Mapplication.msgCountMap.put("dynamic", 0);
			dataList.clear();
			dataList.addAll(data);
			mAdapter = new FragmentDynamicAdapter(context, dataList, 2, handler);
			mListView.setAdapter(mAdapter);
		} else {
			dataList.addAll(data);
			mAdapter.notifyDataSetChanged();
			if (pageIndex == 1) {
				mListView.setSelection(0);
			} else {
				// pageIndex has not been advanced yet, so this selects the first row of the page
				// just appended: with pageIndex 3 and pageSize 10 it selects row 20.
				mListView.setSelection((pageIndex - 1) * pageSize);
			}
		}

		// The index advances only on a non-empty page, so after an empty page the next load-more
		// asks for the same page again.
		if (data != null && data.size() > 0) {
			pageIndex++;
		}
		dismissLoadingDialog();
	}

	/**
	 * Passed to the adapter; messages sent to it are ignored here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * 导航到列表点击删除触发事件 点赞,取消点赞,评论
	 * 
	 * @param de
	 */
	public void onEventMainThread(DeleteEvent de) {
		// Option 3 requests a deletion. Option 0 removes the deleted row. Option 1 does nothing.
		// Options 9 and 8 send request FAVORDYNAMIC with a trailing byte 0 or 1. Option 7 sends a
		// comment.
		if (de.getOption() == 3) {
			// The request callbacks only print the result. Completion comes back as a DeleteEvent
			// with option 0, which cancels delTimer. Otherwise, after 10 s, message code 10 with
			// the BADNETWORK text goes to the app-wide handler.
			delid = de.getDynamicid();
			params.clear();
			params.add(de.getDynamicid());
			MyHttpUtil.requestDataProxy2(context, params,
					MsStringData.DELPERSIONDYNAMICLIST, new MyHttpUtil.HttpCallback() {

						@Override
						public void success(String strResult) {
							System.out.print(strResult);
						}

						@Override
						public void error(String strResult) {
							System.out.print(strResult);
						}
					});
			delTimer = new Timer();
			delTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine(
							"location dynamic del dynamic timer out");
					if (delTimer != null) {
						delTimer.cancel();
						delTimer = null;
					}
				}
			}, 10 * 1000);
		} else if (de.getOption() == 0) {
			if (delTimer != null) {
				delTimer.cancel();
				delTimer = null;
			}
			String delId = de.getDynamicid();
			if (delId != null && delId != "") {
				// Removes only the first row whose id matches and then redraws; mAdapter must
				// already exist.
				int size = dataList.size();
				for (int i = 0; i < size; i++) {
					if (dataList.get(i).getId().equals(delId)) {
						dataList.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if (de.getOption() != 1) {
			if (de.getOption() == 9) {
				// The reply comes back as a DynamicZang or as the string "zangdynamicfail", and
				// either one cancels zangTimer; otherwise the bad-network message is posted after
				// 10 s.
				zangId = de.getDynamicid();
				System.out.println("location dynamic activity zangId" + zangId);
				params.clear();
				params.add(de.getDynamicid());
				params.add((byte) 0);
				MyHttpUtil.requestDataProxy(context, params,
						MsStringData.FAVORDYNAMIC);
				zangTimer = new Timer();
				zangTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil().writeLine(
								"location dynamic zang dynamic timer out");
						if (zangTimer != null) {
							zangTimer.cancel();
							zangTimer = null;
						}
					}
				}, 10 * 1000);
			} else if (de.getOption() == 8) {
				// Unlike works the same way; its failure string is "cancelzangdynamicfail", and it
				// shares zangTimer with like.
				zangId = de.getDynamicid();
				params.clear();
				params.add(de.getDynamicid());
				params.add((byte) 1);
				MyHttpUtil.requestDataProxy(context, params,
						MsStringData.FAVORDYNAMIC);
				zangTimer = new Timer();
				zangTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil()
								.writeLine(
										"location dynamic cancel zang dynamic timer out");
						if (zangTimer != null) {
							zangTimer.cancel();
							zangTimer = null;
						}
					}
				}, 10 * 1000);
			} else if (de.getOption() == 7) {
				// The comment text comes from the event. Its reply comes back as a CommentDyn or
				// as "comdynamicfail", and either one stops comDynTimer.
				comId = de.getDynamicid();
				params.clear();
				params.add(de.getDynamicid());
				params.add(de.getReplyContent());
				MyHttpUtil.requestDataProxy(context, params,
						MsStringData.COMMNETDYNAMIC);
				comDynTimer = new Timer();
				comDynTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
						LogUtil.getLogUtil()
								.writeLine(
										"location dynamic comment dynamic timer out");
						if (comDynTimer != null) {
							comDynTimer.cancel();
							comDynTimer = null;
						}
					}
				}, 10 * 1000);
			}
		}
		delid = de.getDynamicid();
	}

	/**
	 * 获取点赞信息返回 0表示点赞, 1表示取消点赞
	 * 
	 * @param item
	 */
	public void onEventMainThread(DynamicZang item) {
		if (zangTimer != null) {
			zangTimer.cancel();
			zangTimer = null;
		}
		// Option 0 is passed to the adapter as code 4 and option 1 as code 5; any other option
		// only stops the timer.
		if (item.getOption() == 0) {
			System.out.println("location 收到 zang 回复");
			mAdapter.refreshZang(4, item.getDynId());
		} else if (item.getOption() == 1) {
			mAdapter.refreshZang(5,
					item.getDynId());
		}
	}

	/**
	 * 获取评论信息返回
	 * 
	 * @param item
	 */
	public void onEventMainThread(CommentDyn item) {
		if (comDynTimer != null) {
			comDynTimer.cancel();
			comDynTimer = null;
		}
		// Looks up the row last opened through showKeyboard by its tag; findViewWithTag returns
		// null when no visible view carries that tag.
		ListView replyListView = (ListView) mListView
				.findViewWithTag(replyPosition);
		mAdapter.refreshRly(item.getDynId(), item.getComment(), replyListView);
	}

	// 处理失败
	public void onEventMainThread(String sMsg) {
		// Failure strings only stop the matching timer, so no bad-network message follows a
		// failure that has already been reported; other strings are ignored.
		if (sMsg.equals("zangdynamicfail")) {
			if (zangTimer != null) {
				zangTimer.cancel();
				zangTimer = null;
			}
		} else if (sMsg.equals("cancelzangdynamicfail")) {
			if (zangTimer != null) {
				zangTimer.cancel();
				zangTimer = null;
			}
		} else if (sMsg.equals("comdynamicfail")) {
			if (comDynTimer != null) {
				comDynTimer.cancel();
				comDynTimer = null;
			}
		}
	}

	public void showKeyboard(int position) {
		// Shows the reply bar for this row and focuses the input; the soft keyboard is requested
		// 300 ms later by a one-shot timer that cancels itself.
		replyPosition = position;
		replyView.setVisibility(View.VISIBLE);
		input.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				inputManager.showSoftInput(input, 0);
				timer.cancel();

			}
		}, 300);
	}

	public void hideKeyboard() {
		// Hides the bar and the soft keyboard and clears mIsFaceShow.
		replyView.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(input
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mIsFaceShow = false;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver and sets it to null so it is never unregistered twice, and
		// cancels all four timers so none fires after the fragment is gone, before the base class
		// tears down.
		System.out.println("DynamicActivity.onDestroy()");
		finishProxy();
		if (refreshNickNameBroad != null) {
			context.unregisterReceiver(refreshNickNameBroad);
			refreshNickNameBroad = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (delTimer != null) {
			delTimer.cancel();
			delTimer = null;
		}

		if (zangTimer != null) {
			zangTimer.cancel();
			zangTimer = null;
		}

		if (comDynTimer != null) {
			comDynTimer.cancel();
			comDynTimer = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		// If the emoji panel was left open, resuming returns to the soft keyboard state.
		if (mIsFaceShow) {
			inputManager.showSoftInput(input, 0);

			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);

			mFaceRoot.setVisibility(View.GONE);

			mIsFaceShow = false;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Resets to keyboard mode without checking mIsFaceShow first.
	 */
	public void hideFace() {
		// 显示软键盘
		inputManager.showSoftInput(input, 0);

		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);

		mFaceRoot.setVisibility(View.GONE);

		mIsFaceShow = false;
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sending needs checkLogin. The text goes to the adapter together with the row at
			// replyPosition and its reply ListView. Clearing the input then disables send through
			// the watcher, and the bar is hidden; comContent keeps the last text sent.
			if (v.getId() == R.id.dynamic_send) {
				if (checkLogin()) {
					String result = input.getText().toString();
					comContent = result;
					ListView replyListView = (ListView) mListView
							.findViewWithTag(replyPosition);
					mAdapter.addData(replyPosition, result, replyListView);
					input.getText().clear();
					hideKeyboard();

				}

			} else if (v.getId() == R.id.face_switch_btn) {

				// Switching to emoji mode hides the soft keyboard, pauses 80 ms, then shows the
				// panel and changes the icon to the keyboard icon.
				if (!mIsFaceShow) {

					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(
							input.getWindowToken(), 0);

					try {
						Thread.sleep(80);// 这里要适时的对界面做出调整，才可以完美的结合表情键盘，这里选择的线程睡眠
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// 显示表情面板
					mFaceRoot.setVisibility(View.VISIBLE);

					smilebtn.setImageResource(R.drawable.aio_keyboard);
					mIsFaceShow = true;

				} else {
					// Switching back hides the panel, brings up the soft keyboard and restores the
					// smiley icon.
					mFaceRoot.setVisibility(View.GONE);

					inputManager.showSoftInput(input, 0);

					smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);

					mIsFaceShow = false;
				}

			}
		}

	}

	class RefreshNickNameBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every loaded post is checked: its author, each liker and each replier whose id
			// equals sVipNo gets the new nickname. Each post's like and reply lists must be
			// non-null here.
			String sVipNo = intent.getStringExtra("sVipNo");
			String sNickName = intent.getStringExtra("nickname");

			for (Dynamic item : dataList) {
				if (item.getUserid().equals(sVipNo)) {
					item.setName(sNickName);
				}

				List<Zang> zangList = item.getZangList();
				item.setZangList(null);
				int zangCount = zangList.size();
				for (int i = 0; i < zangCount; i++) {
					if (zangList.get(i).getId().equals(sVipNo)) {
						zangList.get(i).setName(sNickName);
					}
				}
				item.setZangList(zangList);

				List<ReplyMsg> replyList = item.getReply();
				item.setReply(null);
				int replyCount = replyList.size();
				for (int i = 0; i < replyCount; i++) {
					if (replyList.get(i).getId().equals(sVipNo)) {
						replyList.get(i).setName(sNickName);
					}
				}
				item.setReply(replyList);
			}

			// Redraws only when the adapter exists, since before the first page there are no rows.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
