/*
 * Shows the videos of the member named by the hosting activity's VIPName extra in a list with
 * pull-to-refresh and load-more. Each fetch goes through getData, which requests one page with
 * MyHttpUtil and arms a 10-second timeout. The page arrives in onEventMainThread(VideoPost), which
 * cancels the timeout and fills or extends the list. The isInit flag gates getData:
 * setContentViewResId, refresh and load-more set it, and a delivered page clears it, so becoming
 * visible again does not refetch.
 */
package com.example.hitpool.activity.people;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.video.VideoListAdapter;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.video.VideoPlayActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.VideoBean;
import com.example.hitpool.common.bean.VideoPost;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.example.hitpool.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GreatVideoFragment extends BaseFragment<BaseDataBean> {
	private String sVipNo;
	private boolean isInit;
	private LoadingDialog loadingDialog;
	private Timer timer;
	private Handler mHandler = new Handler(){};
	public BaseAdapter mAdapter;
	@Override
	protected int setContentViewResId() {

		System.out.println("init gvideo");
		// isInit starts false, so a visibility call made before this method runs fetches nothing.
		isInit = true;
		isRefresh = true;
		pageIndex = 1;
		sVipNo = getActivity().getIntent().getStringExtra("VIPName");
		return R.layout.people_greatvideo;
	}

	private List<VideoBean> dataList = new ArrayList<>();
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initView() {
		mListView = (RefreshListView) v.findViewById(R.id.frp_scroll);
		mListView.setOnItemClickListener(this);//注册item点击事件
		mListView.setOnLoadListener(this);//注册加载更多数据监听
		mListView.setOnRefreshListener(this);//注册刷新监听
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);
	}

	private void getData() {
		if(isInit) {
			loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getActivity().getString(R.string.loading), false);
			loadingDialog.show();
			// Request fields in order: member number, an empty string, page index, then page size.
			params.clear();
			params.add(sVipNo);
			params.add("");
			params.add(pageIndex);
			params.add(pageSize);
			MyHttpUtil.requestJsonDataProxy(getActivity(), params, new MyHttpUtil.HttpCallback2() {
				
				@Override
				public void show() {
					dismissLoadingDialog();
				}
			}, "GetVShowList", "VShow");
			if(timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The timer thread posts to mHandler so that the toast and the dialog
					// dismissal run on the thread that created the fragment.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK,
									getActivity());
						}
					});
					LogUtil.getLogUtil().writeLine("people info vlist timer out");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();
						}
					});
					if(timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			};
			timer.schedule(task, 10 * 1000);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		System.out.println("nearroomisvisibletouser"+isVisibleToUser);
		// A fetch is tried each time the fragment becomes visible, but getData returns at once
		// unless isInit is set.
		if(isVisibleToUser)
			getData();
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onLoadMore() {
		isInit = true;
		getData();
	}

	@Override
	public void onRefresh() {
		isInit = true;
		isRefresh = true;
		pageIndex = 1;
		getData();
	}
	public void onEventMainThread(VideoPost item) {
		if(loadingDialog != null) {
		    loadingDialog.dismiss();
		}
		if(timer !=null) {
			timer.cancel();
			timer = null;
		}
		String selectType = item.selectType;
		// Events for other members' lists carry a different selectType and are ignored, though the
		// dialog and timer above are still cleared.
		if(selectType.equals(sVipNo)) {
			String selectStr = item.selectStr;
			List<VideoBean> list = item.videoList;
			// A null list counts as a server error and leaves isInit true, so the next visibility
			// change retries.
			if (item.videoList == null) {
				if(selectType.equals(sVipNo))
					Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			}else {
					if(selectType.equals(sVipNo)) {
							isInit = false;
						dismissLoadingDialog();
						stopLoad();
						// After a refresh the old rows are dropped before the new page is added.
						if (isRefresh) {
							dataList.clear();
							isRefresh = false;
						}
						if(mAdapter == null) {
							dataList.clear();
							dataList.addAll(list);
							mAdapter = new VideoListAdapter(getActivity(), dataList);
							mListView.setAdapter(mAdapter);
						}else {
							dataList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
						// Example: pageIndex 1 and a page of 10 videos makes it 2, while an empty
						// page leaves it at 1, so load-more asks for the same page again.
						if (list != null && list.size() > 0) {
							pageIndex++;
						}
					}
			}
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("greatViedo item click！-------------");
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("opentype", 2);
			// opentype 2 and the id of the clicked VideoBean tell the player what to open.
			intent.putExtra("vid", ((VideoBean) parent.getItemAtPosition(position)).getSVId());
			getActivity().startActivity(intent);
	}
	@Override
	public void stopLoad() {
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
	}
	
	public void onEventMainThread(String str) {
	}
	@Override
	public void onDestroy() {
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if(timer !=null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
