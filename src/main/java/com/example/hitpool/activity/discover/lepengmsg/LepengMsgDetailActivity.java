/*
 * initView reads the KuaiXun passed as "bean", shows its title and opens the loading dialog.
 * initData sends the KuaiXun's id as the only request parameter and arms a one-shot Timer. The
 * reply arrives as a KuaiXunDetail event on the main thread, which stops the timer and fills the
 * time and content views. It also lays out any images in a grid whose taps open a full-screen
 * viewer. The event handler, the timer task and onDestroy share the timer field, and each of them
 * cancels and clears it.
 */
package com.example.hitpool.activity.discover.lepengmsg;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.discover.kuaixun.ImageAdapter;
import com.example.hitpool.activity.discover.kuaixun.KuaiXun;
import com.example.hitpool.activity.discover.kuaixun.KuaiXunDetail;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.HtmlLinkUtil;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one KuaiXun's detail, requested with code GETKUAIXUNDETAIL. If no result arrives within 10
 * seconds, shows a bad-network toast.
 */
public class LepengMsgDetailActivity extends BaseActivity<String> {

	@ViewInject(R.id.lepeng_msg_detail_content)
	private TextView content;

	@ViewInject(R.id.lepeng_msg_detail_time)
	private TextView time;

	@ViewInject(R.id.news_lepeng_item_img)
	private GridView gridView;

	private KuaiXun kuaiXun;
	/**
	 * The Handler is created with the activity on the main thread, so Runnables posted from the
	 * Timer thread run there; the TimerTask itself must not touch views.
	 */
	private Handler mHandler = new Handler() {

	};

	private Timer timer;
	@Override
	protected int setContentViewResId() {
		return R.layout.msg_detail2;
	}

	@Override
	public void onResume(){
		MobclickAgent.onPageStart("LePengMsgDetailActivity");
		MobclickAgent. onResume(this);
		super.onResume();
	}



	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("LePengMsgDetailActivity");
		MobclickAgent. onPause(this);
		super.onPause();
	}

	@Override
	protected void initView() {
		// The launcher must put a KuaiXun into the extras under "bean".
		kuaiXun = (KuaiXun) getIntent().getExtras().getSerializable(
				"bean");
		mTitle.setText(kuaiXun.getTitle());
		showLoadingDialog();
	}

	public void onEventMainThread(KuaiXunDetail data){
		// Stopping the timer first keeps the bad-network toast from showing after the data has
		// arrived.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		dismissLoadingDialog();
		time.setText(data.getTime());

		// Unescaping lets Html.fromHtml see real tags, including anchors.
		String sContent = data.getContent()
				.replaceAll("&lt;", "<").replaceAll("&gt;", ">");

		content.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sContent), context));
		// Link taps are enabled only when the content has an "<a" tag with "href=" and a closing
		// "</a>".
		if ((sContent.indexOf("<a") >= 0)
				&& (sContent.indexOf("</a>") >= 0)
				&& (sContent.indexOf("href=") >= 0))
			content.setMovementMethod(LinkMovementMethod.getInstance());

		String img = data.getImg();
		List<String> imgs = new ArrayList<String>();
		if (!TextUtils.isEmpty(img)) {
			String[] split = img.split(",");
			for (String imageUrl : split) {
				if (!TextUtils.isEmpty(imageUrl)) {
					if (imageUrl.contains("//"))
						imageUrl = imageUrl.replace("//", "/");
					if (imageUrl.contains("\\"))
						imageUrl = imageUrl.replace("\\", "/");
					imageUrl = "http://"
							+ imageUrl.substring(imageUrl.indexOf(":/") + 2,
									imageUrl.length());
				}
				imgs.add(imageUrl);
			}
		}
		if (null != imgs && imgs.size() > 0) {
			handlerGridView(imgs, gridView);
		}
	}

	/**
	 * The grid is hidden when there are no images. A tap passes the full URL list and the tapped
	 * index to DetailImageActivity.
	 */
	public void handlerGridView(final List<String> imageList, GridView gridView) {
		if (imageList == null || imageList.size() == 0) {
			gridView.setVisibility(View.GONE);
			return;
		}
		gridView.setVisibility(View.VISIBLE);
		ImageAdapter adapter = new ImageAdapter(context, imageList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent;
				intent = new Intent(context,
						DetailImageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The cast holds because onEventMainThread builds the list as an ArrayList.
				intent.putStringArrayListExtra("url", (ArrayList<String>) imageList);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
	}


	@Override
	protected void initData() {
		params.clear();
		params.add(kuaiXun.getId());
		// The helper's show() callback only closes the loading dialog.
		MyHttpUtil.requestDataProxy(this, params,
				MsStringData.GETKUAIXUNDETAIL, new MyHttpUtil.HttpCallback2() {
					@Override
					public void show() {
						dismissLoadingDialog();
					}
				});
		timer = new Timer();
		// The task fires once after 10000 ms unless the event handler or onDestroy cancels the
		// timer first. It posts the toast and the dialog close to the main thread through
		// mHandler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("kuaixun detail timer out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK,
								LepengMsgDetailActivity.this);
						dismissLoadingDialog();
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 10000);// 设定指定的时间time,此处为10000毫秒
	}


	@Override
	protected void onDestroy() {
		// Cancelling here keeps the timer from posting a toast after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
