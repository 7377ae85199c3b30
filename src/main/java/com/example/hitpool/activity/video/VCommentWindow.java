/*
 * Shows a full-screen comment box for a video, where the user switches between the soft keyboard
 * and an emoji panel. onCreate reads the video id and an optional name from the intent, prefills
 * the input with the name and opens the keyboard. Send checks login, emptiness and a 200-character
 * limit, then posts a ComtVideo request with the video id and text, shows a loading dialog and
 * starts a 10-second timeout. The result comes back as an EventBus string in onEventMainThread,
 * which shows a message and closes the window through finishComt.
 */
package com.example.hitpool.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VCommentWindow extends Activity implements View.OnTouchListener {
	private int width, height;

	@ViewInject(R.id.main)
	RelativeLayout main;

	@ViewInject(R.id.dynamic_reply_view)
	FrameLayout dynamic_reply_view;

	@ViewInject(R.id.face_ll)
	EmojiKeyboard mFaceRoot;

	@ViewInject(R.id.dynamic_input)
	EmojiEditText input;

	@ViewInject(R.id.dynamic_send)
	Button send;

	@ViewInject(R.id.face_switch_btn)
	ImageButton smilebtn;

	/**
	 * Send timeout, started in ClickClass and cancelled by finishComt, onDestroy or its own
	 * expiry.
	 */
	private Timer timer;
	private LoadingDialog loadingDialog;
	/**
	 * Video id and reply name from the intent; Vid is the first request argument.
	 */
	private String Vid = "";
	private String Rname = "";

	private InputMethodManager inputManager;
	/**
	 * True while the emoji panel is shown instead of the soft keyboard; every switch updates it
	 * together with the panel visibility and the toggle icon.
	 */
	private boolean mIsFaceShow = false;

	private WeakReference<Context> mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.vcoment_window);
		// Unregistered in onDestroy; needed to receive the comment result in onEventMainThread.
		EventBus.getDefault().register(this);
		mContext = new WeakReference<Context>(this);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ViewUtils.inject(this);

		adjustSize();
		inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		ClickClass click = new ClickClass();

		input.setOnClickListener(click);
		dynamic_reply_view.setOnClickListener(click);
		send.setOnClickListener(click);
		mFaceRoot.setOnClickListener(click);
		smilebtn.setOnClickListener(click);

		inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		initFaceView();

		// Added before the prefill below, so setting the text already enables or disables the send
		// button.
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only when the input holds at least one character, whitespace
				// included; the trimmed text is checked again on send.
				if (s.length() > 0) {
					send.setEnabled(true);
				} else {
					send.setEnabled(false);
				}
			}
		});

		Vid = getIntent().getStringExtra("Vid");
		Rname = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(Rname)) {
			// With a name, the input starts with the literal prefix followed by the name, which
			// also enables send through the watcher.
			input.setText("\\\\@" + Rname);
		} else {
			input.setText("");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Starts in keyboard mode with the emoji panel hidden and the icon shown as the emoji toggle.
	 * Emoji picks and backspace from the panel edit the input directly.
	 */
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
				// Back while the emoji panel is open only hides the panel and consumes the key, so
				// the window stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					return true;
				}
				return false;
			}
		});
		showKeyboard();
	}

	/**
	 * Focuses the input at once but asks for the soft keyboard 300 ms later, on a one-shot timer
	 * that cancels itself after firing.
	 */
	private void showKeyboard() {
		main.setVisibility(View.VISIBLE);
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

	/**
	 * Stores the display size in pixels in width and height.
	 */
	private void adjustSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		if (Math.abs(width - 480) <= Math.abs(width - 720)) {
		} else {
		}
	}

	/**
	 * Switches to keyboard mode with the same steps as the closing branch of the emoji toggle.
	 */
	public void hideFace() {
		inputManager.showSoftInput(input, 0);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mFaceRoot.setVisibility(View.GONE);
		mIsFaceShow = false;
	}

	/**
	 * Builds the dialog once and reuses it; back dismisses only the dialog and consumes the key,
	 * and taps outside it are ignored.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog, getString(R.string.loading), false);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		// Returning to the window always resumes in keyboard mode, even if the emoji panel was
		// open when it left.
		if (mIsFaceShow) {
			inputManager.showSoftInput(input, 0);
			smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Touches that no view consumed, outside the comment box, close the window.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finishComt();
		return true;
	}

	/**
	 * Common close path: stops the timeout, dismisses the dialog and hides the soft keyboard
	 * before finishing.
	 */
	private void finishComt() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
	}

	private void hideKeyboard() {
		dynamic_reply_view.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mIsFaceShow = false;
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		// Tapping the input while the emoji panel is open switches back to the keyboard; returning
		// false lets the input still handle the touch for focus and cursor placement.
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
	 * Uses contains, so any string holding either token matches; both success and failure post a
	 * message to the application handler and close the window.
	 */
	public void onEventMainThread(String message) {
		if (message.contains("comtvideosuccess")) {
			Mapplication.mHandler.obtainMessage(10, "评论成功！").sendToTarget();
			finishComt();
		} else if (message.contains("comtvideoerror")) {
			Mapplication.mHandler.obtainMessage(10, "评论失败！请稍后重试！").sendToTarget();
			finishComt();
		}
	}

	class ClickClass implements View.OnClickListener {
		/**
		 * Created along with ClickClass in onCreate on the main thread, so runnables posted from
		 * the timer thread run there.
		 */
		private Handler mHandler = new Handler() {};

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.face_switch_btn) {
				if (!mIsFaceShow) {
					// Hides the keyboard and pauses 80 ms before showing the emoji panel.
					inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
					try {
						Thread.sleep(80);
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
			} else if (v.getId() == R.id.dynamic_send) {
				// Sending requires a non-empty logged-in user name, then trimmed text of 1 to 200
				// characters; for example, 201 characters is rejected with a message and nothing
				// is sent.
				if (TextUtils.isEmpty(Mapplication.realUserName)) {
					Mapplication.mHandler.obtainMessage(10, "请先登录APP").sendToTarget();
				} else {
					String result = input.getText().toString().trim();
					if (TextUtils.isEmpty(result)) {
						Mapplication.mHandler.obtainMessage(10, "评论内容不能为空").sendToTarget();
					} else if (result.length() > 200) {
						Mapplication.mHandler.obtainMessage(10, "不能超过200字").sendToTarget();
					} else {
						uploadData(result);
						// Cancels any earlier timeout so only one is pending per send.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ShowToast.showToast(Constants.BADNETWORK, mContext.get());
									}
								});
								LogUtil.getLogUtil().writeLine("VComtWindow upload data timer out");
								// Reads the field once so the null check and the cancel use the
								// same timer. This timeout only warns and clears the timer; it
								// does not dismiss the loading dialog.
								Timer t = timer;
								if (t != null) {
									t.cancel();
									timer = null;
								}
							}
						}, 10000);
					}
				}
			}
		}

		/**
		 * Shows the loading dialog and sends Vid and the text; the request callback dismisses the
		 * dialog.
		 */
		private void uploadData(String content) {
			showLoadingDialog();
			List<Object> params = new ArrayList<Object>();
			params.add(Vid);
			params.add(content);
			MyHttpUtil.requestJsonDataProxy(VCommentWindow.this, params, new MyHttpUtil.HttpCallback2() {
				@Override
				public void show() {
					dismissLoadingDialog();
				}
			}, "ComtVideo", "Comment");
		}
	}
}
