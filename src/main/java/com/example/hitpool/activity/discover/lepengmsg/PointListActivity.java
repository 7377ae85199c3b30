package com.example.hitpool.activity.discover.lepengmsg;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * "Who followed me": the stored follow pushes for this user, newest first, marked read on show. Opened from the follow notification (PointDX) and the message hub.
 */
public class PointListActivity extends BaseActivity<PushAttMeBean> {

	@Override
	protected int setContentViewResId() {
		return R.layout.point_list;
	}

	@Override
	protected void initView() {
		mTitle.setText("关注我的");
		mAdapter = new LePengPointAdapter(context, dataList);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		try {
			List<PushAttMeBean> found = dbUtils.findAll(Selector.from(PushAttMeBean.class)
					.where("sAttNo", "=", Mapplication.realUserName).orderBy("id", true));
			dataList.clear();
			if (found != null) {
				dataList.addAll(found);
				List<PushAttMeBean> unread = new ArrayList<PushAttMeBean>();
				for (PushAttMeBean item : found) {
					if (!"1".equals(item.getIsRead())) {
						item.setIsRead("1");
						unread.add(item);
					}
				}
				if (!unread.isEmpty()) {
					dbUtils.updateAll(unread, "isRead");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 102: a follow (or reply) push was stored. */
	public void onEventMainThread(Integer event) {
		if (event == 102) {
			initData();
		}
	}
}
