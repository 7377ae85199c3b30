/*
 * Shows the current user's stored reply notifications, newest first, and marks them read once they
 * are shown. initData loads the rows whose sRlyToNo equals Mapplication.realUserName, sorts them,
 * binds them to an adapter over commentList and then flags the unread ones as read. onResume and
 * event 102 rerun the same query and refill that same commentList instance, so the adapter sees
 * the change.
 */
package com.example.hitpool.activity.discover.lepengmsg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.MyDynamicActivity;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 点吧  评论
 *
 */
public class ReplyListActivity extends BaseActivity<String>{

	@ViewInject(R.id.lepeng_news)
	private ListView listview;
	/**
	 * initData replaces this with the list from findAll and builds the adapter on it, so later
	 * refreshes clear and refill it rather than reassign it.
	 */
	private List<PushCommentMeBean> commentList = new ArrayList<PushCommentMeBean>();

	@Override
	protected int setContentViewResId() {
		
		return R.layout.lepeng_replyme_list;
	}
	@Override
	public void onResume() {
	    MobclickAgent.onPageStart("ReplyListActivity"); //统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
	    MobclickAgent.onResume(this);          //统计时长
	    UpddateCount();
	    super.onResume();
	}
	public void onPause() {
	    MobclickAgent.onPageEnd("ReplyListActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
	    MobclickAgent.onPause(this);
	    super.onPause();
	}
	@Override
	protected void initView() {
			
	}

	private void SetRead()
	{
		try {
			// Only this user's rows still at isRead 0 are loaded; each is set to "1", and only the
			// isRead column is written back.
			List<PushCommentMeBean> tempLisr=dbUtils.findAll(Selector.from(PushCommentMeBean.class).where("isRead", "=", 0).and("sRlyToNo", "=", Mapplication.realUserName));
			if(tempLisr!=null)
			{
				for (PushCommentMeBean item : tempLisr) {
					item.setIsRead("1");
				}
				dbUtils.updateAll(tempLisr, "isRead");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	private void UpddateCount()
	{
		List<PushCommentMeBean> tempList = new ArrayList<PushCommentMeBean>();
		try {
			tempList=dbUtils.findAll(Selector.from(PushCommentMeBean.class).where("sRlyToNo", "=", Mapplication.realUserName));
		} catch (DbException e) {
			System.out.println("");
		}
		// A refresh needs the adapter from initData and a non-empty result; an empty or failed
		// query leaves the old rows on screen and marks nothing read.
		if (mAdapter!=null&&tempList!=null&&!tempList.isEmpty()) {
			Collections.sort(tempList, new ReplyMeComparor());
			commentList.clear();
			commentList.addAll(tempList);
			mAdapter.notifyDataSetChanged();
			SetRead();
		}
	}

	// 102: new reply-to-me message event
	public void onEventMainThread(Integer event)
	{
		if (event==102) {
			UpddateCount();
		}
	}
	
	@Override
	protected void initData() {
		
		try {
			commentList = dbUtils.findAll(Selector.from(PushCommentMeBean.class).where("sRlyToNo", "=", Mapplication.realUserName));
		
			// When findAll returns null, no adapter is created, so every later UpddateCount call
			// does nothing.
			if(commentList != null){
				Collections.sort(commentList, new ReplyMeComparor());
				mAdapter = new LePengReplyAdapter(context, commentList);
				listview.setAdapter(mAdapter);
				SetRead();
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Every row opens the same screen with type 1; position and id are not used.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, MyDynamicActivity.class);
				intent.putExtra("type", 1);
				context.startActivity(intent);
				
			}
		});
		
	}
	/**
	 * Parses sTime and negates the comparison so later times come first, e.g. 10:05 sorts before
	 * 09:00 on the same day; if either time fails to parse, the pair counts as equal.
	 */
	class ReplyMeComparor implements Comparator<PushCommentMeBean>
	{
		public int compare(PushCommentMeBean first, PushCommentMeBean second) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			int i=0;
			try {
				i = format.parse(first.getSTime()).compareTo(format.parse(second.getSTime()))*-1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
				return i;
		}
	}
	
}
