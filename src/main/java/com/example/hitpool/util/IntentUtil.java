/*
 * Helpers that start activities from a Context: a generic one that takes a target class and
 * optional extras, and fixed ones that open DynamicActivity and PeopleDetailActivity with the
 * extras those screens read.
 */
package com.example.hitpool.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.hitpool.activity.discover.kuaixun.DynamicActivity;
import com.example.hitpool.activity.people.PeopleDetailActivity;

public class IntentUtil {
	
	public static void goToActivity(Context context,Class c){
		// A null bundle means the intent is sent without extras.
		goToActivity(context, c,null);
	}
	public static void goToActivity(Context context,Class c,Bundle bundle){
		Intent intent=new Intent(context,c);
		if(bundle!=null)
			intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	public static void goToDynamic(Context context){
		Intent intent=new Intent(context,DynamicActivity.class);
		// Opens DynamicActivity with type 1 and refresh set to true.
		intent.putExtra("type", 1);
		intent.putExtra("refresh", true);
		context.startActivity(intent);
	}
	public static void goToPersonDetail(Context context,String id){
		Intent intent=new Intent(context,PeopleDetailActivity.class);
		// The id is passed under the "VIPName" key.
		intent.putExtra("VIPName", id);
		context.startActivity(intent);
	}
}
