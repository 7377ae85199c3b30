package com.example.hitpool.tool;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.lidroid.xutils.exception.DbException;

/**
 * Runs for each chat message the server delivers: saves it, posts a notification unless the
 * conversation is open, and announces it with the refreshDx broadcast {state "0", talkBean}.
 */
public class DX implements Runnable {
	private TalkBean talkBean;

	public DX(TalkBean talkBean) {
		this.talkBean = talkBean;
	}

	@Override
	public void run() {
		try {
			Mapplication.getDbUtils().save(talkBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
		RoomUtil.updateIsSuss(RoomUtil.saveTalk(talkBean), 0);	// the history and the conversation list read R_Talk
		String sender = talkBean.getTu_name();
		if (!(Mapplication.isDxOpen && sender != null && sender.equals(Mapplication.talkToPlyId))) {
			notifyMsg(sender);
		}
		Intent intent = new Intent("com.example.myxingmeng.refreshDx");
		intent.putExtra("state", "0");
		intent.putExtra("talkBean", talkBean);
		Mapplication.getContext().sendBroadcast(intent);
	}

	private void notifyMsg(String sender) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.tickerText = talkBean.getTn_name() + ":" + talkBean.getNr();
		Intent toDXintent = new Intent();
		toDXintent.setComponent(new ComponentName("com.example.hitpool",
				"com.example.hitpool.activity.about_me.msg.TalkActivity"));
		toDXintent.putExtra("talkToUName", sender);
		toDXintent.putExtra("talkToNName", talkBean.getTn_name());
		toDXintent.putExtra("state", "0");
		toDXintent.putExtra("isRoom", false);
		toDXintent.putExtra("img", talkBean.getReceiverPic());
		toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int uID = CommonFun.getRandomInt();
		notification.contentIntent = PendingIntent.getActivity(Mapplication.getContext(), uID,
				toDXintent, PendingIntent.FLAG_ONE_SHOT);
		RemoteViews contentView = new RemoteViews(Mapplication.getContext().getPackageName(),
				R.layout.talk_notification_item);
		contentView.setTextViewText(R.id.notificationTitle, talkBean.getTn_name());
		contentView.setTextViewText(R.id.notificationPercent, talkBean.getNr());
		contentView.setTextViewText(R.id.time, talkBean.getDate());
		contentView.setImageViewResource(R.id.talk_img, R.drawable.ic_launcher1);
		notification.contentView = contentView;
		// Remembers the notification ids per sender so TalkActivity can cancel them.
		String ids = Mapplication.talkNotifyMap.get(sender);
		Mapplication.talkNotifyMap.put(sender, (ids == null ? "" : ids) + uID + ",");
		Mapplication.getNotificationManager().notify(uID, notification);
	}
}
