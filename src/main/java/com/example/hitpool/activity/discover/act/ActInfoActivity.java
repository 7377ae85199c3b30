/*
 * Shows the details of one activity entry: onCreate reads the "key" extra, registers receivers,
 * shows a loading dialog, starts a 10-second timeout and starts GetActInfoThread with the key. The
 * result comes back as a getactinfo broadcast, which GetInfoBroad turns into the image, title,
 * room, date range, type and HTML remark. Whichever comes first, the broadcast or the timeout,
 * cancels the timer and hides the dialog. Clear and onDestroy share the job of unregistering
 * receivers and cancelling the timer, and each nulls the field it releases.
 */
package com.example.hitpool.activity.discover.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.ActivityBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.HtmlLinkUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 获取活动详情
 */
public class ActInfoActivity extends Activity {

	private BitmapUtils bitmapUtils;
	private ProgressBar item_activity_bar;

	/**
	 * Fixed yyyy-MM-dd format, used both to parse the server dates after slashes become dashes and
	 * to print them again.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Lookup key passed by the caller as the "key" intent extra; it is null if the extra was not
	 * supplied.
	 */
	private String sKey;

	private WeakReference<Context> mContext;
	private LoadingDialog loadingDialog;
	private Timer timer;

	private LostNetBroad lostNet;
	private GetInfoBroad getInfoBroad;
	private Button back, more;

	private TextView activity_name, room_name, activity_time_value,
			activity_type_value, activity_remark_value;
	private ImageView item_activity_img;

	/**
	 * Built on the main thread, so the timeout message from the Timer thread is handled on the UI
	 * thread, where the toast and the dialog can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ShowToast.showToast(Constants.BADNETWORK,
						mContext.get());
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_activity_info);

		// The helpers below all reach the context through mContext.get(), so it is set before
		// initUI, setBroad and initData run.
		mContext = new WeakReference<Context>(this);
		// initUI must run before initData because it reads sKey, which the request thread needs.
		initUI();
		setBroad();
		initData();
		setlistener();
		// bitmapUtils is configured after the request starts, but receivers registered without a
		// handler run on the main thread, so GetInfoBroad cannot use it before onCreate returns.
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActInfoActivity"); 
		MobclickAgent.onResume(ActInfoActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActInfoActivity"); 
		MobclickAgent.onPause(ActInfoActivity.this);
	}

	private void initUI() {
		back = (Button) findViewById(R.id.back);
		more = (Button) findViewById(R.id.more);
		more.setVisibility(View.GONE);

		item_activity_img = (ImageView) findViewById(R.id.item_activity_img);
		item_activity_bar = (ProgressBar) findViewById(R.id.item_activity_bar);
		activity_name = (TextView) findViewById(R.id.activity_name);
		room_name = (TextView) findViewById(R.id.room_name);
		activity_time_value = (TextView) findViewById(R.id.activity_time_value);
		activity_type_value = (TextView) findViewById(R.id.activity_type_value);
		activity_remark_value = (TextView) findViewById(R.id.activity_remark_value);
		sKey = getIntent().getStringExtra("key");
		sdf = new SimpleDateFormat("yyyy-MM-dd");

	}

	private void initData() {
		loadingDialog = new LoadingDialog(mContext.get(), mContext.get()
				.getString(R.string.loading));
		loadingDialog.show();

		timer = new Timer();
		// Fires DisTimetast once after 10000 ms unless the result broadcast cancels the timer
		// first.
		timer.schedule(new DisTimetast(), 10000);

		// 根据key获取包含具体活动图标路径的活动实体信息
		new GetActInfoThread(sKey).start();
	}

	/**
	 * 设置广播
	 */
	private void setBroad() {
		lostNet = new LostNetBroad();
		IntentFilter filter2 = new IntentFilter(
				"com.example.myxingmeng.refreshafterloginout");
		registerAppReceiver(lostNet, filter2);

		getInfoBroad = new GetInfoBroad();
		IntentFilter filter1 = new IntentFilter(
				"com.example.myxingmeng.getactinfo");
		registerAppReceiver(getInfoBroad, filter1);
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// On Android 13 and later RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
		// inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.get().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 设置监听
	 */
	private void setlistener() {
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
	}

	@Override
	public void onDestroy() {
		// onDestroy and Clear both release these resources; nulling each field lets the second
		// caller skip it, so a receiver is never unregistered twice.
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (getInfoBroad != null) {
			mContext.get().unregisterReceiver(getInfoBroad);
			getInfoBroad = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 返回键触发返回按钮的点击
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes the hardware back key through the same Clear-then-finish path as the
			// on-screen button; super still gets the event afterwards.
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清理数据
	 */
	private void Clear() {
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		if (getInfoBroad != null) {
			mContext.get().unregisterReceiver(getInfoBroad);
			getInfoBroad = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 按钮监听
	 */
	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				Clear();
				ActInfoActivity.this.finish();
				break;
			}
		}

	}

	/**
	 * 加载超时任务
	 */
	class DisTimetast extends TimerTask {

		@Override
		public void run() {
			// Only posts message 1, because this runs on the Timer thread and the UI work belongs
			// to mHandler.
			mHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * 活动详情广播
	 */
	class GetInfoBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the timeout first so a late DisTimetast cannot show the bad-network toast
			// after data has arrived.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// A flag of 1 marks a failed request, which is reported through the application-wide
			// handler as message 10 with the server-error text.
			if (intent.getExtras().getInt("flag") == 1) {
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			} else {
				// 获取活动实体信息
				ActivityBean item = (ActivityBean) intent
						.getSerializableExtra("act");

				// 加载图片
				String sImg = item.getImg();

				//如果存在图片
				if (!sImg.equals("")) {
					String[] imgs = sImg.split(",");
					int size = imgs.length;
					for (int i = 0; i < size; i++) {
						if (!TextUtils.isEmpty(imgs[i])) {
							if (imgs[i].contains("//")) {
								imgs[i] = imgs[i].replace("//", "/");
							}
							if (imgs[i].contains("\\")) {
								imgs[i] = imgs[i].replace("\\", "/");
							}
							imgs[i] = "http://"
									+ imgs[i].substring(
											imgs[i].indexOf(":/") + 2,
											imgs[i].length());
						}
					}
					// Only the first of the comma-separated images is displayed.
					bitmapUtils.display(item_activity_img, imgs[0]);
				}
				activity_name.setText(item.getTitle());
				room_name.setText(item.getRoomName());


				try {
					// Parsing and reformatting each date pads one-digit months and days to two
					// digits, and the two dates are joined with 至; any parse failure blanks the
					// field.
					activity_time_value.setText(new StringBuilder()
							.append(sdf.format(sdf.parse(item.getstartDate()
									.replace("/", "-"))))
							.append("至")
							.append(sdf.format(sdf.parse(item.getendDate()
									.replace("/", "-")))).toString());
				} catch (Exception e) {
					activity_time_value.setText("");
				}

				activity_type_value.setText(item.getType());

				// The remark arrives with its angle brackets entity-escaped, so they are restored
				// before Html.fromHtml can see the tags.
				String sRemark = item.getRemark().replaceAll("&lt;", "<")
						.replaceAll("&gt;", ">");
				activity_remark_value.setText(HtmlLinkUtil
						.HandleHtmlLink(
								Html.fromHtml(sRemark),
								mContext.get()));
				// Links become clickable only when the raw remark contains an anchor tag with an
				// href.
				if (sRemark.indexOf("<a") >= 0 && sRemark.indexOf("</a>") >= 0
						&& sRemark.indexOf("href=") >= 0) {
					activity_remark_value.setMovementMethod(LinkMovementMethod
							.getInstance());
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.hide();
				}
			}
		}
	}

	/**
	 * Registered for the refreshafterloginout action, but it takes no action when that broadcast
	 * arrives.
	 */
	class LostNetBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
