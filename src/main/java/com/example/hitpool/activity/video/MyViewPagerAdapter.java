package com.example.hitpool.activity.video;

import android.content.Context;
import android.widget.GridView;

import com.example.hitpool.activity.about_me.msg.ImgViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of set grids: page i shows grid i.
 */
public class MyViewPagerAdapter extends ImgViewPagerAdapter {

    public MyViewPagerAdapter(Context context, List<GridView> lists) {
        super((ArrayList<GridView>) lists);
    }
}
