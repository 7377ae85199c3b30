package com.example.hitpool.activity.discover.lepengmsg;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.util.HtmlLinkUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows one stored 乐碰 message (the "key" extra): title, time and its HTML content, whose links
 * open WebViewCommonActivity.
 */
public class LepengMsgDetailActivity2 extends BaseActivity<String> {

	@ViewInject(R.id.lepeng_msg_detail_content)
	private TextView content;

	@ViewInject(R.id.lepeng_msg_detail_time)
	private TextView time;

	@ViewInject(R.id.news_lepeng_item_img)
	private GridView gridView;

	@Override
	protected int setContentViewResId() {
		setRegisterEvent(false);
		return R.layout.msg_detail2;
	}

	@Override
	protected void initView() {
		LePeng lePeng = (LePeng) getIntent().getSerializableExtra("key");
		mTitle.setText(lePeng.getTitle());
		time.setText(lePeng.getTime());
		gridView.setVisibility(View.GONE);
		String sContent = lePeng.getContent() == null ? "" : lePeng.getContent()
				.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		content.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sContent), context));
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void initData() {
	}
}
