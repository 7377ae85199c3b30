package com.example.hitpool.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (header) and load-more (footer: tap it, or scroll to the end
 * when auto load is on and a scroll stops there).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean autoLoadMore = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean noMoreData;
	private float downY = -1;
	private TextView header;
	private TextView footer;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setPadding(0, 10, 0, 10);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setPadding(0, 10, 0, 10);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setCanRefresh(boolean b) {
		canRefresh = b;
	}

	public void setCanLoadMore(boolean b) {
		canLoadMore = b;
		footer.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadMore(boolean b) {
		autoLoadMore = b;
	}

	public void setMIsAutoLoadMore(boolean b) {
		autoLoadMore = b;
	}

	/** Whether the footer may load again (false while a page is outstanding). */
	public void setButoLoad(boolean b) {
		loadingMore = !b;
	}

	public void setNoMoreData() {
		noMoreData = true;
		footer.setText("没有更多了");
	}

	public void resumeLoadMore() {
		noMoreData = false;
		loadingMore = false;
		footer.setText("加载更多");
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
		resumeLoadMore();
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		if (!noMoreData) {
			footer.setText("加载更多");
		}
	}

	private void refresh() {
		if (canRefresh && !refreshing && refreshListener != null) {
			refreshing = true;
			header.setText("正在刷新...");
			header.setVisibility(View.VISIBLE);
			refreshListener.onRefresh();
		}
	}

	private void loadMore() {
		if (canLoadMore && !loadingMore && !noMoreData && !refreshing && loadMoreListener != null) {
			loadingMore = true;
			footer.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() <= getHeaderViewsCount() ? ev.getY() : -1;	// the hidden header may not be selected
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				refresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// only when the user's scroll stops at the end: a short list would load again on every layout
		if (autoLoadMore && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
