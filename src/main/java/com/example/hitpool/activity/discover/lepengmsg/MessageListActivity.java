package com.example.hitpool.activity.discover.lepengmsg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * Message hub of the Discover tab: one row per kind with its unread count. LePeng messages of
 * type 1-4 (乐碰, 赛事, 活动, 优惠券) open LePengMsgActivity; replies to my dynamics open
 * ReplyListActivity; new followers open PointListActivity.
 */
public class MessageListActivity extends BaseActivity<LePeng> {

	private static final int[] COUNT_IDS = { R.id.msg_lepeng_count, R.id.msg_match_count,
			R.id.msg_act_count, R.id.msg_coupon_count };

	@Override
	protected int setContentViewResId() {
		return R.layout.message_list;
	}

	@Override
	protected void initView() {
		mTitle.setText("消息");
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		showCounts();
	}

	@OnClick({ R.id.msg_lepeng_rela, R.id.msg_match_rela, R.id.msg_act_rela, R.id.msg_coupon_rela,
			R.id.msg_reply_rela, R.id.msg_point_rela })
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.msg_reply_rela) {
			intent = new Intent(this, ReplyListActivity.class);
		} else if (v.getId() == R.id.msg_point_rela) {
			intent = new Intent(this, PointListActivity.class);
		} else {
			intent = new Intent(this, LePengMsgActivity.class);
			int type = v.getId() == R.id.msg_lepeng_rela ? 1 : v.getId() == R.id.msg_match_rela ? 2
					: v.getId() == R.id.msg_act_rela ? 3 : 4;
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}

	private void showCount(int id, List<?> unread) {
		TextView count = (TextView) findViewById(id);
		if (unread != null && !unread.isEmpty()) {
			count.setText(unread.size() + "");
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}
	}

	private void showCounts() {
		try {
			for (int type = 1; type <= 4; type++) {
				showCount(COUNT_IDS[type - 1], dbUtils.findAll(Selector.from(LePeng.class)
						.where("read", "=", 0).and("type", "=", type)));
			}
			showCount(R.id.msg_reply_count, dbUtils.findAll(Selector.from(PushCommentMeBean.class)
					.where("isRead", "=", 0).and("sRlyToNo", "=", Mapplication.realUserName)));
			showCount(R.id.msg_point_count, dbUtils.findAll(Selector.from(PushAttMeBean.class)
					.where("isRead", "=", 0).and("sAttNo", "=", Mapplication.realUserName)));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 102: a reply or a follow was stored; 404: LePeng messages were deleted. */
	public void onEventMainThread(Integer event) {
		if (event == 102 || event == 404) {
			showCounts();
		}
	}

	public void onEventMainThread(LePeng lePeng) {
		showCounts();
	}
}
