/*
 * Records pushed messages and shows them as status-bar notifications. A LePeng message supplies
 * the title and text and is saved through the app's DbUtils, and save failures are only logged.
 * Then, unless the foreground activity is one of the two message screens, a notification with a
 * custom RemoteViews layout is posted that opens the given intent when tapped.
 */
package com.example.hitpool.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.lepengmsg.LePeng;
import com.example.hitpool.activity.discover.lepengmsg.LePengMsgActivity;
import com.example.hitpool.activity.discover.lepengmsg.MessageListActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.lidroid.xutils.DbUtils;

public class NotificationUtil {
	public static void showNotification(Context context,Intent intent,Object object){

		//如果是推送过来的信息，显示在notification中
		
		DbUtils dbUtil = Mapplication.getDbUtils();
	    String runningActivityName = ActivityUtil.getRunningActivityName(context);
	    // Taken once and shown in the custom view's time field.
	    long when = System.currentTimeMillis(); 
	    // Objects of other types keep these literal values and are not saved.
	    String title="title";
	    String content="content";
		if (object instanceof LePeng) {
			LePeng lePeng=(LePeng)object;
			title = lePeng.getTitle();
			content = lePeng.getContent();
			try {
				System.out.println("lePeng:"+lePeng);
				dbUtil.save(lePeng);
			} catch (Exception e) {
				Log.i("xxx", e.getMessage());
			}
		}

		// No notification is posted while the user is already on a message screen, but a LePeng
		// message has still been saved above.
		if (!runningActivityName.equals(MessageListActivity.class.getName())&&!runningActivityName.equals(LePengMsgActivity.class.getName())) {
			Notification mNotification = new Notification();
			NotificationManager mNotificationManager= Mapplication.getNotificationManager();
			// 设置属性值  
	        mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = content; 
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;  
			// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
			mNotification.vibrate = new long[]{0, 100, 200, 300 }; 
			// 点击后自动取消  
			mNotification.flags |=Notification.FLAG_AUTO_CANCEL;
			// 通过xml视图实现  
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_view);
			// 指定个性化视图中的图标  
			contentView.setImageViewResource(R.id.notify_icon, R.drawable.ic_launcher1);  
			// 指定个性化视图中的标题  
			contentView.setTextViewText(R.id.notify_title, title);  
			// 指定个性化视图中的内容 
			contentView.setTextViewText(R.id.notify_text, content);
			// 指定个性化视图中的时间 
			contentView.setLong(R.id.notify_time, "setTime", when);  
			// 将此视图对象赋值给status bar view   
			mNotification.contentView = contentView;  
			// 通过PendingIntent来包装Intent   
			int notifyId = CommonFun.getRandomInt();
			// One random id is both the request code and the notification id, so each notification
			// normally gets its own entry and intent instead of replacing the previous one;
			// FLAG_ONE_SHOT lets the intent fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			//指定内容意图  
			mNotification.contentIntent = contentIntent;
			// 通过通知管理器实施该通知  
			mNotificationManager.notify(notifyId, mNotification);
		}		
	}
}
