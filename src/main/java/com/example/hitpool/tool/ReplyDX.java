/*
 * Runs as a worker thread that stores a batch of comment notices in the local database and then
 * shows one notification about them. Ids continue past the largest stored id and are set before
 * each save, and the notification is built only when Mapplication.realUserName is non-empty.
 * emotifySpannable lays its text out as a chain of text and emoji image child views, using
 * drawable ids from getImageSpan; afterward the notification id goes into Mapplication.comMeMap
 * and 102 is posted on EventBus.
 */
package com.example.hitpool.tool;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.GetImg;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selrelio.emoji.util.EmojiUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ReplyDX extends Thread {
	private List<PushCommentMeBean> pushCommentMeBean;
	private RemoteViews contentView;
	private Notification notification;
	private boolean mIsDynamic = false;

	public ReplyDX(List<PushCommentMeBean> pushCommentMeBean) {
		this.pushCommentMeBean = pushCommentMeBean;
	}

	@Override
	public void run() {
		doSomething();
	}

	private void doSomething() {
		int idnum = 0;
		try {
			// Descending id order puts the largest stored id first; with none stored, or on a
			// DbException, the first new notice gets id 1.
			List<PushCommentMeBean> cb = Mapplication.getDbUtils().findAll(
					Selector.from(PushCommentMeBean.class).orderBy("id", true));

			if (cb != null && !cb.isEmpty()) {
				idnum = cb.get(0).getId();
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		try {

			// A DbException stops the loop, leaving later notices unsaved, but the notification
			// still follows.
			for (int i = 0; i < pushCommentMeBean.size(); i++) {

				idnum++;
				pushCommentMeBean.get(i).setId(idnum);
				Mapplication.getDbUtils().save(pushCommentMeBean.get(i));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (Mapplication.realUserName != null
				&& !Mapplication.realUserName.equals("")) {
			notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.audioStreamType = -1;
			Intent toDXintent = new Intent();

			notification.icon = R.drawable.ic_launcher;

			String str = "";
			HashSet<String> hs = new HashSet<String>();
			// For one sender the text uses the last notice's nickname and content, while avatar
			// and time below come from the first notice; several distinct senders give the first
			// nickname and the count.
			if (pushCommentMeBean.size() == 1) {
				str = pushCommentMeBean.get(pushCommentMeBean.size() - 1)
						.getSNickName()
						+ "评论:"
						+ pushCommentMeBean.get(pushCommentMeBean.size() - 1)
								.getSContent();
				hs.add(pushCommentMeBean.get(0).getSVipNo());
			} else if (pushCommentMeBean.size() > 1) {
				for (int i = 0; i < pushCommentMeBean.size(); i++) {

					hs.add(pushCommentMeBean.get(i).getSVipNo());
				}
				if (hs.size() == 1) {
					str = pushCommentMeBean.get(pushCommentMeBean.size() - 1)
							.getSNickName()
							+ "评论:"
							+ pushCommentMeBean.get(pushCommentMeBean.size() - 1)
									.getSContent();
				} else {
					str = pushCommentMeBean.get(0).getSNickName() + "等"
							+ hs.size() + "个人评论了我的动态";
				}
			}

			notification.tickerText = str;
			ComponentName tComp = new ComponentName("com.example.hitpool",
					"com.example.hitpool.activity.discover.lepengmsg.ReplyListActivity");// 要跳转到啥地方

			toDXintent.setComponent(tComp);
			toDXintent.setAction("android.intent.action.MAIN");
			toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Used as both request code and notification id, so each call posts its own
			// notification rather than replacing the previous one.
			int uID = CommonFun.getRandomInt();

			PendingIntent pendingIntent = PendingIntent.getActivity(
					Mapplication.getContext(), uID, toDXintent,
					PendingIntent.FLAG_ONE_SHOT);

			contentView = new RemoteViews(Mapplication.getContext()
					.getPackageName(), R.layout.talk_notification_item);

			contentView.setTextViewText(R.id.notificationTitle, "动态提示");

			final SpannableString content = new SpannableString(str);

			// Fills talk_notifi_text with child views instead of setting one string, and needs str
			// to be non-empty because it reads index 0 unconditionally.
			emotifySpannable(content, contentView);

			if (hs.size() == 1) {
				contentView
						.setImageViewBitmap(R.id.talk_img, GetImg
								.GetImgFromNetWork(pushCommentMeBean.get(0)
										.getSImg()));

				// The raw time string is set first so it stays visible when parsing below fails
				// and the exception is swallowed; a successful parse replaces it.
				contentView.setTextViewText(R.id.time, pushCommentMeBean.get(0)
						.getSTime());

				// Slashes become dashes to match the yyyy-MM-dd HH:mm:ss pattern.
				String time = pushCommentMeBean.get(0).getSTime()
						.replace("/", "-");
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
				try {
					Date dtTalk = sdf.parse(time);
					Calendar c1 = Calendar.getInstance();
					c1.setTime(dtTalk);
					// Cloning keeps calendar on today; the year must match too, because going back
					// a day from the first day of a year lands in the previous year.
					Calendar yesterday = (Calendar) calendar.clone();
					yesterday.add(Calendar.DAY_OF_YEAR, -1);
					if (c1.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
							&& c1.get(Calendar.DAY_OF_YEAR) == calendar
									.get(Calendar.DAY_OF_YEAR)) {
						contentView.setTextViewText(R.id.time, sdf1
								.format(dtTalk));
					} else if (c1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
							&& c1.get(Calendar.DAY_OF_YEAR) == yesterday
									.get(Calendar.DAY_OF_YEAR)) {
						contentView.setTextViewText(R.id.time, "昨天"
								+ sdf1.format(dtTalk));
					} else {
						contentView.setTextViewText(R.id.time, sdf2
								.format(dtTalk));
					}
				} catch (Exception e) {

				}

			} else {
				contentView.setImageViewResource(R.id.talk_img,
						R.drawable.ic_launcher1);
			}

			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;

			// Keyed by user name, so a newer notice overwrites the stored value with its uID
			// followed by a comma.
			Mapplication.comMeMap.put(Mapplication.realUserName, uID + ",");

			Mapplication.getNotificationManager().notify(uID, notification);

			EventBus.getDefault().post(102);

		}
	}

	private static final String START_CHAR = "[";

	private static final String END_CHAR = "]";

	/**
	 * Each [...] tag adds a text view holding the text since the previous tag, then an image view
	 * for the tag, and the text after the last tag is added at the end. For hi[a]yo the ']' at
	 * index 4 gives end 2, tagEnd 5 and tempEnd 0, so the views are hi, the image for [a], then
	 * yo.
	 */
	private void emotifySpannable(Spannable spannable, RemoteViews remoteView) {
		int start = 0;
		int end = 0;
		StringBuilder emo = new StringBuilder();
		boolean beginRecord = false;
		int total = spannable.length();

		SpannableStringBuilder style = new SpannableStringBuilder(spannable);
		// end of the previous tag, where the next text segment begins
		int tempEnd = 0;
		int tagEnd = 0;
		int len = 0;
		do {
			String c = spannable.subSequence(start, start + 1).toString();
			if (!beginRecord && c.equals(START_CHAR)) {
				emo = new StringBuilder();
				beginRecord = true;
				end = start;
				len = 0;
			}
			if (beginRecord) {
				emo.append(c);
				len++;
				if (c.equals(END_CHAR)) {
					beginRecord = false;
					// tempEnd must take the old tagEnd before tagEnd moves past this ']'.
					tempEnd = tagEnd;
					tagEnd = end + len;
					String tmp = emo.toString();
					int index = tmp.lastIndexOf(START_CHAR);
					// With nested brackets, as in a[[x], end moves to the last '[' at 2, so the
					// preceding text view shows a[ and only [x] becomes an image.
					if (index > 0) {
						end += index;
						tmp = tmp.substring(index, tmp.length());
					}

					RemoteViews tempViews = new RemoteViews(Mapplication
							.getContext().getPackageName(),
							R.layout.emoji_notification_text);

					tempViews.setTextViewText(R.id.notificationPercent,
							spannable.toString().substring(tempEnd, end));
					remoteView.addView(R.id.talk_notifi_text, tempViews);

					RemoteViews view = new RemoteViews(Mapplication.getContext()
							.getPackageName(), R.layout.emoji_notification);

					view.setImageViewResource(R.id.emoji_text, getImageSpan(tmp));

					remoteView.addView(R.id.talk_notifi_text, view);

				}
			}
			start++;
		} while (start < total);
		// With no tag found tagEnd is still 0, so the whole string becomes a single text view.
		RemoteViews tempViews = new RemoteViews(Mapplication
				.getContext().getPackageName(),
				R.layout.emoji_notification_text);
		tempViews.setTextViewText(R.id.notificationPercent,
				spannable.toString().substring(tagEnd));
		remoteView.addView(R.id.talk_notifi_text, tempViews);
	}

	/**
	 * Returns the drawable id named STATIC_FACE_PREFIX plus the face id for the tag, or 0 from
	 * getIdentifier when no such drawable exists.
	 */
	private int getImageSpan(String content) {
		final String idStr = EmojiUtil.getInstance().getFaceId(content);
		final Resources resources = Mapplication.getContext().getResources();
		final int id = resources.getIdentifier(EmojiUtil.STATIC_FACE_PREFIX + idStr, "drawable", Mapplication.getContext().getPackageName());

		return id;
	}
}
