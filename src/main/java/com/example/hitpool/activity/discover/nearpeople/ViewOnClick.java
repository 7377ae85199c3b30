/*
 * Click listener for one member row that opens that member's detail screen, passing the member
 * number as VIPName and OpenType 6; the given context starts the activity, so it should be an
 * Activity.
 */
package com.example.hitpool.activity.discover.nearpeople;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.hitpool.activity.people.PeopleDetailActivity;

/** 朋友点击事件 打开朋友详情*/
class ViewOnClick implements View.OnClickListener
{
	String sVipNo;
	Context context;
	public ViewOnClick(String sVipNo, Context context)
	{
		this.sVipNo = sVipNo;
		this.context = context;
	}
	
	@Override
	public void onClick(View view) 
	{
		Intent intent = new Intent(context, PeopleDetailActivity.class);
		intent.putExtra("VIPName", sVipNo);
		intent.putExtra("OpenType", 6);
		context.startActivity(intent);
	}	
}
