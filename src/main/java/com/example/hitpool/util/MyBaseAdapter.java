/*
 * Base list adapter that serves its count, items and ids straight from a caller-owned list, and
 * gives subclasses helpers for image grids and a login check. Both constructors get the shared
 * BitmapUtils from BitmapHelp and set one default image for both loading and failed loads, so
 * images in subclass rows show it until their download finishes. The grid helpers set the grid's
 * visibility, attach an ImageAdapter and send a tap either to video playback or to a full-size
 * image viewer.
 */
package com.example.hitpool.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.DetailImageActivity;
import com.example.hitpool.activity.discover.kuaixun.ImageAdapter;
import com.example.hitpool.activity.video.VideoPlayActivity;
import com.example.hitpool.common.Mapplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

//基础适配器，集成一些基础方法
public abstract class MyBaseAdapter<T,Q> extends BaseAdapter {
	public List<T> list;
	public Context context;
	/**
	 * Only the three-argument constructor sets this; the two-argument one leaves it null.
	 */
	public Q view;
	public BitmapUtils bitmapUtils;

	public MyBaseAdapter(Context context,List<T> list,Q view){
		this.context=context;
		this.list=list;
		this.view=view;
		bitmapUtils=BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
	}
	
	public MyBaseAdapter(Context context,List<T> list){
		this.context=context;
		this.list=list;
		bitmapUtils=BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
	}
	
	@Override
	public int getCount() {
		// The list is read live, so after changing it callers must call notifyDataSetChanged; a
		// null list throws here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}
	
	public void handlerGridView(List<String> imageList,GridView gridView,int type,final String vId,String dynId){
		// Only type 3 does anything; for every other type the grid's visibility, adapter and
		// listeners are left as they were.
		if (type!=3) {
		} else {
			if (imageList==null||imageList.size()==0) {
				gridView.setVisibility(View.GONE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				// Pauses image loading only during a fling, not during a slow scroll.
				gridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
				ImageAdapter adapter = new ImageAdapter(context, imageList,type,dynId);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent=new Intent(context, VideoPlayActivity.class);
						intent.putExtra("opentype", 3);
						intent.putExtra("vid", vId);
						context.startActivity(intent);
					}
				});
			}
		}
	}
	
	//处理查看大图事件
	public void handlerGridView(final List<String> imageList,GridView gridView){
			if (imageList==null||imageList.size()==0) {
				gridView.setVisibility(View.GONE);
			} else {
				gridView.setVisibility(View.VISIBLE);
				gridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
				ImageAdapter adapter = new ImageAdapter(context, imageList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(context, DetailImageActivity.class);
						// Lets the start work even when context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The cast requires imageList to really be an ArrayList; any other List
						// type throws ClassCastException when a cell is tapped.
						intent.putStringArrayListExtra("url",(ArrayList<String>) imageList);
						intent.putExtra("position", arg2);
						context.startActivity(intent);
					}
				});
			}
	}
	public boolean checkLogin(){
		// isEmpty also treats a null user name as not logged in.
		if (TextUtils.isEmpty(Mapplication.realUserName)) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
