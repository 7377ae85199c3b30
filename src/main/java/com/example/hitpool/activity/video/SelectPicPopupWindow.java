/*
 * Shows a full-screen share panel for the current video and routes each button either to the
 * playing VideoPlayActivity held by Mapplication or to a server post. The intent extra openType
 * picks one of two button panels; with openType 3 the second panel is shown, and it has no in-app
 * post button. External share buttons call the matching method on the player activity and close
 * the panel. The in-app post sends Title, VShowImg and VShowURL as an AddVideoShow request, shows
 * a loading dialog and starts a 10-second timeout. The outcome arrives as an EventBus string in
 * onEventMainThread, which cancels the timeout, and any touch outside the panels closes the
 * window.
 */
package com.example.hitpool.activity.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	@ViewInject(R.id.share_rela)
	RelativeLayout share_rela;

	@ViewInject(R.id.share_rela1)
	RelativeLayout share_rela1;

	@ViewInject(R.id.share_to_hitpool)
	LinearLayout share_to_hitpool;

	@ViewInject(R.id.share_to_mmtline)
	LinearLayout share_to_mmtline;

	@ViewInject(R.id.share_to_mmtline1)
	LinearLayout share_to_mmtline1;

	@ViewInject(R.id.share_to_weibo)
	LinearLayout share_to_weibo;

	@ViewInject(R.id.share_to_weibo1)
	LinearLayout share_to_weibo1;

	@ViewInject(R.id.share_to_qq)
	LinearLayout share_to_qq;

	@ViewInject(R.id.share_to_qq1)
	LinearLayout share_to_qq1;

	@ViewInject(R.id.share_to_qzone)
	LinearLayout share_to_qzone;

	@ViewInject(R.id.share_to_qzone1)
	LinearLayout share_to_qzone1;

	@ViewInject(R.id.share_to_mm)
	LinearLayout share_to_mm;

	@ViewInject(R.id.share_to_mm1)
	LinearLayout share_to_mm1;
	
	@ViewInject(R.id.cancel_rela)
	RelativeLayout cancel_rela;
	
	@ViewInject(R.id.cancel_rela1)
	RelativeLayout cancel_rela1;

	/**
	 * Read from the intent in onCreate before adjustSize, which branches on it; -1 when the extra
	 * is absent, and that value selects the first panel.
	 */
	private int openType;
	/**
	 * Timeout for the in-app post; the timeout itself, onEventMainThread and onDestroy each cancel
	 * it and set it to null, so null means no timeout is pending.
	 */
	private Timer timer;
	private LoadingDialog loadingDialog;
	/**
	 * Request arguments reused across posts; cleared before each request so the list holds exactly
	 * title, image and video URL in that order.
	 */
	public List<Object> params = new ArrayList<Object>();
	/**
	 * Created on the main thread during construction, so runnables posted from the timer thread
	 * run on the main thread.
	 */
	private Handler mHandler = new Handler() {};
	private int width, height;
	/**
	 * Weak reference to this activity, used as the context for the dialog, toasts and dip
	 * conversion.
	 */
	private WeakReference<Context> mContext;

	@Override
	public void onClick(View v) {
		// Buttons from both panels share this listener. Each external share calls the player only
		// if Mapplication still holds it, and closes this panel either way.
		int i = v.getId();
		if (i == R.id.share_to_hitpool) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				// The panel stays open during the post so the result event can later hide the
				// dialog or finish.
				loadingDialog = new LoadingDialog(mContext.get());
				loadingDialog.show();
				String Title = getIntent().getStringExtra("Title");
				String VShowImg = getIntent().getStringExtra("VShowImg");
				String VShowURL = getIntent().getStringExtra("VShowURL");
				params.clear();
				params.add(Title);
				params.add(VShowImg);
				params.add(VShowURL);
				MyHttpUtil.requestJsonDataProxy(this, params, new MyHttpUtil.HttpCallback2() {

					@Override
					public void show() {

					}
				}, "AddVideoShow", "Talks");
				// If no result event arrives within 10000 ms, warn about the network and hide the
				// dialog; onEventMainThread cancels this timer first when a result comes.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on a background thread, so all UI work is posted to
						// mHandler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ShowToast.showToast(Constants.BADNETWORK, mContext.get());
							}
						});
						LogUtil.getLogUtil().writeLine("send video dynamic timer out");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
						});
					}
				}, 10000);
			}

		} else if (i == R.id.share_to_mmtline) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToMMTimeLine();
			}
			finish();
		} else if (i == R.id.share_to_mm) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToMM();
			}
			finish();
		} else if (i == R.id.share_to_weibo) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToWeibo();

			}
			finish();
		} else if (i == R.id.share_to_qq) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).share();
			}
			finish();
		} else if (i == R.id.share_to_qzone) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToQZone();
			}
			finish();
		} else if (i == R.id.cancel_rela) {
			finish();
		} else if (i == R.id.share_to_mmtline1) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToMMTimeLine();
			}
			finish();
		} else if (i == R.id.share_to_mm1) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToMM();
			}
			finish();
		} else if (i == R.id.share_to_weibo1) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToWeibo();

			}
			finish();
		} else if (i == R.id.share_to_qq1) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).share();
			}
			finish();
		} else if (i == R.id.share_to_qzone1) {
			if (Mapplication.getInstance().getVideoPlay() != null) {
				((VideoPlayActivity) Mapplication.getInstance().getVideoPlay()).shareToQZone();
			}
			finish();
		} else if (i == R.id.cancel_rela1) {
			finish();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.share_panel);
		mContext = new WeakReference<Context>(this);
		// Stretches the window over the whole screen so touches outside the panels reach
		// onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ViewUtils.inject(this);
		// Paired with unregister in onDestroy; needed to receive the post result in
		// onEventMainThread.
		EventBus.getDefault().register(this);

		share_rela.setBackgroundColor(getResources().getColor(R.color.black));
		share_rela1.setBackgroundColor(getResources().getColor(R.color.black));
		// An alpha of 228 out of 255 makes the black background slightly translucent.
		share_rela.getBackground().setAlpha(228);
		share_rela1.getBackground().setAlpha(228);
		// An empty click listener makes the panel clickable, so taps on it are consumed and do not
		// fall through to onTouchEvent, which would close the window.
		share_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		share_rela1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// openType must be set here, before adjustSize below reads it.
		openType = getIntent().getIntExtra("openType", -1);
		if (openType == 3) {
			share_rela.setVisibility(View.GONE);
			share_rela1.setVisibility(View.VISIBLE);
		} else {
			share_rela1.setVisibility(View.GONE);
			share_rela.setVisibility(View.VISIBLE);
			// Only the first panel wires the in-app post button.
			share_to_hitpool.setOnClickListener(this);
		}

		adjustSize();

		// Listeners are set for both panels; the panel set to GONE receives no taps.
		share_to_mmtline.setOnClickListener(this);
		share_to_mm.setOnClickListener(this);
		share_to_weibo.setOnClickListener(this);
		share_to_qq.setOnClickListener(this);
		share_to_qzone.setOnClickListener(this);
		cancel_rela.setOnClickListener(this);

		share_to_mmtline1.setOnClickListener(this);
		share_to_mm1.setOnClickListener(this);
		share_to_weibo1.setOnClickListener(this);
		share_to_qq1.setOnClickListener(this);
		share_to_qzone1.setOnClickListener(this);
		cancel_rela1.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Adds a 30 dp left margin to buttons of the visible panel when the screen width is nearer 480
	 * than 720 pixels, that is 600 or less. For example, width 540 gives 60 against 180 and
	 * applies the margins, width 600 ties at 120 and also applies them, and width 720 gives 240
	 * against 0 and leaves the layout unchanged.
	 */
	private void adjustSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		if (openType == 3) {
			if (Math.abs(width - 480) <= Math.abs(width - 720)) {
				// The second panel's buttons sit in a RelativeLayout and the first panel's in a
				// LinearLayout, hence the different LayoutParams casts.
				LayoutParams lp = (LayoutParams) share_to_mm1.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_mm1.setLayoutParams(lp);
				lp = (LayoutParams) share_to_weibo1.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_weibo1.setLayoutParams(lp);
				lp = (LayoutParams) share_to_qzone1.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_qzone1.setLayoutParams(lp);
			}
		} else {
			if (Math.abs(width - 480) <= Math.abs(width - 720)) {
				android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) share_to_mmtline
						.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_mmtline.setLayoutParams(lp);
				lp = (android.widget.LinearLayout.LayoutParams) share_to_mm.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_mm.setLayoutParams(lp);
				lp = (android.widget.LinearLayout.LayoutParams) share_to_qq.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_qq.setLayoutParams(lp);
				lp = (android.widget.LinearLayout.LayoutParams) share_to_qzone.getLayoutParams();
				lp.setMargins(CommonFun.dip2px(mContext.get(), 30), 0, 0, 0);
				share_to_qzone.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Called only for touches no view consumed, meaning outside both panels; closes the window.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout so it cannot post to a finished activity, and dismisses the
		// dialog.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives string events on the main thread. Any string cancels the pending timeout, but only
	 * the two AddVideoShow result strings act further: success posts a message to the application
	 * handler and closes the panel, while failure posts a message and hides the dialog, leaving
	 * the panel open for another choice.
	 */
	public void onEventMainThread(String message) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (message.equals("addVideoShowsuccess")) {
			Mapplication.mHandler.obtainMessage(10, "视频分享乐碰动态成功！").sendToTarget();
			finish();
		} else if (message.equals("addVideoShowerror")) {
			Mapplication.mHandler.obtainMessage(10, "视频分享乐碰动态失败").sendToTarget();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
		}
	}
}
