/*
 * Shows one page of numbered labels as a grid of fixed-size cells, highlighting a selected cell
 * and marking each label with one of two corner badges. The constructor copies the page's slice of
 * the label array and derives the cell size from the screen width. getView styles each recycled
 * cell from mPosition and from the two flag lists, which it indexes by the label's own number
 * rather than by grid position. The caller sets mPosition directly; a new highlight appears once
 * the grid rebinds its cells.
 */
package com.example.hitpool.activity.video;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hitpool.R;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private List<String> mLists;
    private Context mContext;
    /**
     * -1 highlights no cell, -2 highlights the first cell of the page, and any other value
     * highlights the cell at that index within the page.
     */
    public int mPosition = -1;
    public static final int PAGE_SIZE = 10;
    private AbsListView.LayoutParams layoutParams;
    private List<Boolean> isFullDown;
    private List<Boolean>mDowns;
    public MyGridViewAdapter(Context pContext, String[] pStrs, int page,List<Boolean>isFullDown,List<Boolean> mDowns) {
        mContext = pContext;
        mLists = new ArrayList<>();
        // Pages start at 0: with 23 labels, page 2 covers indices 20 to 29 clipped to the array,
        // giving 3 cells, and a page past the end gives an empty grid.
        int start = page * PAGE_SIZE;
        for (int i = start, length = pStrs.length, end = start + PAGE_SIZE; i < length && i < end; i++) {
            mLists.add(pStrs[i]);
        }
        int screenWidth = getDevice(pContext).x;
        // Five cells share the screen width after 120 px are set aside, and each cell is half as
        // tall as wide; on a 1080 px screen that is (1080 - 120) / 5 = 192 by 96.
        int w = (screenWidth-120) / 5;
        int h = w / 2;
        layoutParams = new AbsListView.LayoutParams(w, h);
        this.isFullDown=isFullDown;
        this.mDowns=mDowns;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	System.out.println("测试数据源——————————————————————————————————————————");
        Holder _Holder;
        if (view == null) {
            _Holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
            _Holder.btn_gv_item = (TextView) view.findViewById(R.id.btn_gv_item);
            _Holder.btn_gv_item.setFocusable(false);
            _Holder.itemSelected = (TextView) view.findViewById(R.id.itemSelected);
            _Holder.itemBg = (FrameLayout) view.findViewById(R.id.itemBg);
            _Holder.itemBg.setLayoutParams(layoutParams);
            _Holder.fulldown=(ImageView) view.findViewById(R.id.fulldown);
            _Holder.isDown=(ImageView)view.findViewById(R.id.isdown);
            view.setTag(_Holder);
        } else {
            _Holder = (Holder) view.getTag();
        }

        _Holder.btn_gv_item.setText(mLists.get(i));
        //初始化默认位置
        if (mPosition == -1 && mLists.size() > 0) {
            _Holder.itemBg.setBackgroundResource(R.drawable.item_bg);
        }
        // Every cell gets a background here, selected or plain, so a recycled cell never keeps the
        // previous highlight.
        if (mLists.size() > 0) {
            //选中位置
            if (i == mPosition) {
                _Holder.itemBg.setBackgroundResource(R.drawable.item_selected_bg);
            } else {
                _Holder.itemBg.setBackgroundResource(R.drawable.item_bg);
            }
        }
        // Runs after the general branch so the -2 setting overrides the plain background that
        // branch just gave position 0.
        if (mPosition == -2 && mLists.size() > 0 && i == 0) {
            _Holder.itemBg.setBackgroundResource(R.drawable.item_selected_bg);
        }
        if(mLists!=null&&mLists.size()>0){
        	// Labels must be decimal integers starting at 1: label "3" reads index 2 of both
        	// lists, so a non-numeric label throws NumberFormatException and a label above a
        	// list's size throws IndexOutOfBoundsException.
        	if(isFullDown.get(Integer.parseInt(mLists.get(i))-1)){
        		_Holder.isDown.setVisibility(View.INVISIBLE);
        		_Holder.fulldown.setVisibility(View.VISIBLE);
        	}else{
        		_Holder.fulldown.setVisibility(View.INVISIBLE);
        	}
        	// A true mDowns entry wins over isFullDown and shows only the isDown badge; when both
        	// flags are false, both badges are hidden.
        	if(mDowns.get(Integer.parseInt(mLists.get(i))-1)){
        		System.out.println("显示角标——————————————————");
        		_Holder.fulldown.setVisibility(View.INVISIBLE);
        		_Holder.isDown.setVisibility(View.VISIBLE);
        	}else{
        		System.out.println("隐藏角标——————————————————");
        		_Holder.isDown.setVisibility(View.INVISIBLE);
        	}
        }
        return view;
    }

    /**
     * Reads the display size in pixels from the resource metrics; the constructor uses only x.
     */
    public static Point getDevice(Context pContext) {
        DisplayMetrics dm = pContext.getResources().getDisplayMetrics();
        Point point = new Point();
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;
        return point;
    }

    private static class Holder {
        TextView btn_gv_item;
        FrameLayout itemBg;
        TextView itemSelected;
        ImageView fulldown;
        ImageView isDown;
    }
}
