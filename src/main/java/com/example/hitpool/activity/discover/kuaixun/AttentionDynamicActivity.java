/*
 * Shows a paged list of dynamics from followed users in a fragment, along with a reply bar that
 * can switch between the soft keyboard and an emoji panel. getData sends pageIndex and pageSize
 * through MyHttpUtil, and the rows come back as a DynamicList event. That handler fills AdataList,
 * which the adapter shares, and then advances pageIndex. Delete, like and comment requests arrive
 * as DeleteEvent options, and their results come back as DeleteEvent, DynamicZang, CommentDyn or
 * String events. Each request starts a 10-second Timer that reports a bad network unless the
 * matching result event cancels it first, and onDestroy cancels all four timers.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
 * The fragment is also the touch listener for the input field, attached in initFaceView, so
 * tapping the field leaves the emoji panel.
 */
@SuppressLint("ClickableViewAccessibility")
public class AttentionDynamicActivity extends BaseFragment<Dynamic> implements View.OnTouchListener {
	
	/**
	 * The adapter is built on this same list instance, so clearing or appending here and then
	 * calling notifyDataSetChanged is what changes the visible rows.
	 */
	private List<Dynamic> AdataList = new ArrayList<Dynamic>();
	private FrameLayout replyView;
	private EmojiEditText input;
	private Button send;
	private ProgressBar bar;
	/**
	 * Set before a page-1 request, so the next DynamicList result replaces the rows instead of
	 * appending to them; that handler, or a timeout, resets it.
	 */
	private boolean isRefresh = false;
	public FragmentDynamicAdapter mAdapter;
	/**
	 * Timeout for the list request. initData, onRefresh, onLoadMore and the publish refresh all
	 * share this single field, and the DynamicList handler cancels it.
	 */
	private Timer timer;
	
	public Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
	private EmojiKeyboard mFaceRoot;
	private ImageButton smilebtn;
	private InputMethodManager inputManager;
	/**
	 * 表情面板是否显示
	 */
	private boolean mIsFaceShow = false;

	/**
	 * Bound to the thread that creates the fragment; timer tasks run on their own thread and post
	 * their UI work through it.
	 */
	private Handler mHandler = new Handler() {
	};

	private Timer delTimer;
	/**
	 * Overwritten with the id of every DeleteEvent that gets past the resumed check, not only
	 * delete requests.
	 */
	private String delid = null;
	private String zangId;
	private String comId;
	private String comContent = "";
	private Timer zangTimer;
	private Timer comDynTimer;
	/**
	 * Handed to the adapter; its handleMessage does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private RefreshNickNameBroad refreshNickNameBroad;
	private String roomno;
	/**
	 * Row position recorded by showKeyboard. It is used as a view tag to find that row's reply
	 * ListView both when sending and when the CommentDyn result arrives.
	 */
	private int replyPosition;
	
	@Override
	protected int setContentViewResId() {
		return R.layout.discover_attention_dynamic;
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
		// Records the current time as the dynamic last time whenever the view is set up.
		Mapplication.getSharedUtil().setDynamicLastTime(DateUtils.getCurrentTime());

		// inputManager must be set before initFaceView runs, because initFaceView already calls
		// showSoftInput.
		inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initFaceView();
		input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The send button is enabled only while the field holds text, so an empty reply cannot
			// be sent from it.
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					send.setEnabled(true);
				} else {
					send.setEnabled(false);
				}
			}
		});
		// A drag over the list closes the reply bar and keyboard, and any touch hides the adapter
		// menu. Returning false leaves scrolling and clicks to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
					hideKeyboard();
				}
				HideMenu();
				return false;
			}

		});
		// Returning true consumes every touch on the reply bar, so touches inside it are not
		// passed on to views beneath it.
		replyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		// Registered here and unregistered in onDestroy; the two must stay paired.
		refreshNickNameBroad = new RefreshNickNameBroad();
		IntentFilter filter6 = new IntentFilter("com.example.myxingmeng.refreshnickname");
		context.registerReceiver(refreshNickNameBroad, filter6);
		
	}

	/**
	 * 点击页面其他部分隐藏popupwindow
	 */
	public void HideMenu() {
		if (mAdapter != null) {
			mAdapter.HideMenu();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tapping the input switches from the emoji panel back to the soft keyboard. Returning
		// false still lets the field handle the touch itself.
		switch (v.getId()) {
		case R.id.dynamic_input:
			inputManager.showSoftInput(input,0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;

		default:
			break;
		}
		return false;
	}

	private void initFaceView() {
		input.setOnTouchListener(this);
		mFaceRoot.setVisibility(View.GONE);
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
				// Back while the emoji panel is open only closes the panel and consumes the key;
				// otherwise Back is handled as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// isRefresh is true, so the first result replaces the list. The timeout starts only when a
		// user name is set, because getData without one just dismisses the dialog and sends
		// nothing.
		showLoadingDialog();
		isRefresh = true;
		getData();
		if (TextUtils.isEmpty(Mapplication.realUserName)) return;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("get attention dynamic initdata timer out");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
					}

				});
				// After firing, the timer cancels itself and clears the field, so later null
				// checks see no pending timeout.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}

		}, 10000);
	}

	/**
	 * The rows themselves arrive in the DynamicList event. This callback only scrolls, to the top
	 * for page 1 or to the last row otherwise, and dismisses the dialog.
	 */
	public void getData() {
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			dismissLoadingDialog();
		}else {
			// The request body is exactly [pageIndex, pageSize], in that order.
			params.clear();
			params.add(pageIndex);
			params.add(pageSize);
			System.out.println("-----------------所有动态--------------------------------");
			MyHttpUtil.requestDataProxy(getActivity().getApplicationContext(), params, MsStringData.GETPOINTDYNAMICLIST, new MyHttpUtil.HttpCallback2() {

				@Override
				public void show() {
					if (pageIndex == 1) {
						mListView.setSelection(0);
					} else {
						mListView.setSelection(mAdapter.getCount() - 1);
					}
					dismissLoadingDialog();
				}
				
			});
		}

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// The old page is kept so a timeout can restore it. For example, if a refresh from
		// pageIndex 4 times out, pageIndex goes back to 4 and isRefresh to false, so the next load
		// more asks for page 4 and does not wipe the list.
		final int temp = pageIndex;
		pageIndex = 1;
		getData();
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("attentioan dynamic refresh timer out");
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

		}, 10000);

	}

	@Override
	public void onLoadMore() {
		// pageIndex is not changed here, since the previous result already advanced it past the
		// last loaded page. This timeout leaves pageIndex and isRefresh alone.
		getData();
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("attentioan dynamic load more timer out");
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

		}, 10000);
	}
	
	
	private void finishProxy() {
		// send finish Broadcast to close proxy 通知关闭代理
		Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
		Mapplication.getContext().sendBroadcast(intent);
	}
	
	// 当发表动态之后刷新动态列表
	public void onEventMainThread(PublicRefresh p) {
		// Only flag 1 triggers a reload. It reloads from page 1 the way onRefresh does and
		// restores the old page if it times out.
		if (p.getFlg() == 1) {
			isRefresh = true;
			final int temp = pageIndex;
			pageIndex = 1;
			getData();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("attention dynamic publish refresh timer out");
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

			}, 10000);

		}
	}
	
	public void onEventMainThread(DynamicList d) {
		if (d.getFlg() == 1) {
			// Cancelling first stops the pending timeout from showing a bad-network toast after
			// the data has arrived.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			List<Dynamic> list = d.getDynamicList();
			stopLoad();
			if (bar != null && bar.getVisibility() == View.VISIBLE) {
				bar.setVisibility(View.INVISIBLE);
			}
			if (isRefresh) {
				AdataList.clear();
				isRefresh = false;
			}
			// For the first result the adapter is created over AdataList, and the count stored
			// under "dynamic" is reset to 0. Later results append to the list and keep the same
			// adapter.
			if (mAdapter == null) {
				Mapplication.msgCountMap.put("dynamic", 0);
				AdataList.clear();
				AdataList.addAll(list);
				mAdapter = new FragmentDynamicAdapter(context, AdataList, 1, handler);
				mListView.setAdapter(mAdapter);
			} else {
				AdataList.addAll(list);
				mAdapter.notifyDataSetChanged();
				if (pageIndex == 1) {
					mListView.setSelection(0);
				} else {
					// Jumps to the first row of the page that just arrived. With pageIndex 3 and
					// pageSize 10, rows 0 to 19 belong to pages 1 and 2, so the selection is row
					// 20.
					mListView.setSelection((pageIndex - 1) * pageSize);
				}
			}
			// pageIndex advances only when the page returned rows, so an empty page is asked for
			// again on the next load.
			if (list != null && list.size() > 0) {
				pageIndex++;
			}
			
			dismissLoadingDialog();
			
		}
	}
	
	public void onEventMainThread(DeleteEvent de) {
		// Option 2 sends the delete request and starts a timeout. Option 0 reports a finished
		// delete and removes the first row with that id. Likes and comments (4-6) are sent by the
		// screen in front only.
		if (de.getOption() >= 4 && !isResumed()) return;
		// The callback only prints the response. Completion arrives as a separate option-0 event,
		// which cancels delTimer; otherwise the timeout posts the bad-network text with what 10 to
		// the application handler.
		if (de.getOption() == 2) {
			delid = de.getDynamicid();
			params.clear();
			params.add(de.getDynamicid());
			MyHttpUtil.requestDataProxy2(context, params, MsStringData.DELPERSIONDYNAMICLIST, new MyHttpUtil.HttpCallback() {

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
					LogUtil.getLogUtil().writeLine("attention dynamic del dynamic timer out");
					if (delTimer != null) {
						delTimer.cancel();
						delTimer = null;
					}
				}
				
			}, 10000);
		
		} else if (de.getOption() == 0) {
			// Removes only the first row with the given id and then redraws the list.
			if (delTimer != null) {
				delTimer.cancel();
				delTimer = null;
			}
			String delId = de.getDynamicid(); 
			if (delId != null && delId != "") {
				for ( int i = 0; i < AdataList.size(); i++) {
					if (AdataList.get(i).getId().equals(delId)) {
						AdataList.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			} 
		} else if (de.getOption() == 1) {
			// 无需处理
		} else if (de.getOption() == 4) {
			//点赞
			zangId = de.getDynamicid();
			System.out.println("attentiaon dynamic zangid" + zangId);
			// Options 4 and 5 send the same FAVORDYNAMIC request, with byte 0 for option 4 and
			// byte 1 for option 5. They share zangTimer, which a DynamicZang event or a like
			// failure string cancels.
			params.clear();
			params.add(de.getDynamicid());
			params.add((byte)0);
			MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
			zangTimer = new Timer();
			zangTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("attention dynamic zang dynamic timer out");
					if (zangTimer != null) {
						zangTimer.cancel();
						zangTimer = null;
					}
				
				}
				
			}, 10000);
		} else if (de.getOption() == 5) {
			System.out.println("to cancel zang");
			zangId = de.getDynamicid();
			// Any earlier zangTimer is replaced by a new one; this request uses byte 1 where
			// option 4 uses byte 0.
			params.clear();
			params.add(de.getDynamicid());
			params.add((byte)1);
			MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
			zangTimer = new Timer();
			zangTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("location dynamic cancel zang dynamic timer out");
					if (zangTimer != null) {
						zangTimer.cancel();
						zangTimer = null;
					}
				}
				
			}, 10000);
		} else if (de.getOption() == 6) {
			// 评论
			comId = de.getDynamicid();
			
			// Sends the dynamic id followed by the reply text. comDynTimer is cancelled by a
			// CommentDyn event or by the "comdynamicfail" string.
			params.clear();
			params.add(de.getDynamicid());
			params.add(de.getReplyContent());
			MyHttpUtil.requestDataProxy(context, params, MsStringData.COMMNETDYNAMIC);
			
			
			comDynTimer = new Timer();
			comDynTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORK).sendToTarget();
					LogUtil.getLogUtil().writeLine("location dynamic comment dynamic timer out");
					if (comDynTimer != null) {
						comDynTimer.cancel();
						comDynTimer = null;
					}
				}
				
			}, 10000);
		}
		delid = de.getDynamicid();
	}
	
	public void onEventMainThread(DynamicZang item) {
		// The result passes 4 for option 0 and 5 for option 1, the same numbers as the DeleteEvent
		// options that sent the like and the cancel.
		if (zangTimer != null) {
			zangTimer.cancel();
			zangTimer = null;
		}
		
		if (item.getOption() == 0) {
			System.out.println("attentiaon dynamic fresh zang");
			mAdapter.refreshZang(4, item.getDynId());
		} else if (item.getOption() == 1) {
			mAdapter.refreshZang(5, item.getDynId());
		}
	}
	
	public void onEventMainThread(CommentDyn item) {
		if (comDynTimer != null) {
			comDynTimer.cancel();
			comDynTimer = null;
		}
		
		// Depends on replyPosition still pointing at the row the reply was typed for; showKeyboard
		// changes it.
		ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
		mAdapter.refreshRly(item.getDynId(), item.getComment(),replyListView);
	}
	
	public void onEventMainThread(String sMsg) {
		// Failure strings only cancel the matching timeout so no bad-network message follows; no
		// row is changed.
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

	class ClickClass implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.dynamic_send) {
				// The reply goes out only after checkLogin passes. The adapter gets the row
				// position, the text and that row's reply list, and then the field is cleared and
				// the bar hidden.
				if (checkLogin()) {
					String result = input.getText().toString();
					comContent = result;
					ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
					mAdapter.addData(replyPosition, result, replyListView);
					input.getText().clear();
					hideKeyboard();
				}
			} else if (v.getId() == R.id.face_switch_btn) {
				// Each press toggles between the two states and swaps the button icon: keyboard
				// icon while the panel shows, face icon while the keyboard shows.
				if (!mIsFaceShow) {
					inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
					try {
						Thread.sleep(80);// 等待软键盘收起
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);
					smilebtn.setImageResource(R.drawable.aio_keyboard);
					mIsFaceShow = true;
				} else {
					mFaceRoot.setVisibility(View.GONE);
					inputManager.showSoftInput(input, 0);
					smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
					mIsFaceShow = false;
				}
			}
		}
	}
	
	class RefreshNickNameBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Uses the "sVipNo" and "nickname" extras to rename the author, likers and repliers
			// whose id matches in every loaded item. Each list is detached while it is edited and
			// set back afterward.
			String sVipNo = arg1.getStringExtra("sVipNo");
			String sNickName = arg1.getStringExtra("nickname");
			
			for (Dynamic item : AdataList) {
				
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
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	public void showKeyboard(int position) {
		replyPosition = position;
		replyView.setVisibility(View.VISIBLE);
		input.requestFocus();
		// The field gets focus right away, but the keyboard is asked for 300 ms later from the
		// timer thread, and the timer then cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputManager.showSoftInput(input, 0);
				timer.cancel();
			}
		}, 300);
	}

	public void hideKeyboard() {
		replyView.setVisibility(View.GONE);
		// The keyboard is hidden through whichever view currently has focus; if nothing has focus,
		// only the reply bar is hidden.
		View focus = getActivity().getCurrentFocus();
		if (focus != null) {
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mIsFaceShow = false;
	}

	@Override
	public void onDestroy() {
		System.out.println("DynamicActivity.onDestroy()");
		// Besides the close broadcast and receiver cleanup, every pending timeout is cancelled so
		// none reports a bad network after the fragment is gone.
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
	
	public void onResume() {
		// If the emoji panel was open when the fragment left, the screen comes back in keyboard
		// mode instead.
		if (mIsFaceShow) {
			inputManager.showSoftInput(input, 0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
		}
		super.onResume();
	};
	
	@Override
	public void onPause() {
		
		
		super.onPause();
	}

	/**
	 * The same reset to keyboard mode as onResume, but without checking mIsFaceShow, for outside
	 * callers.
	 */
	public void hideFace() {
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mFaceRoot.setVisibility(View.GONE);
		mIsFaceShow = false;
	}

	
}
