/*
 * Runs as a worker thread that stores a batch of follow notices in the local database and then
 * shows one notification about them. Each notice gets an id continuing past the largest stored id
 * before it is saved, and the notification is built only when Mapplication.realUserName is
 * non-empty. Bracketed emoji tags in its text are drawn as images through emotifySpannable and
 * getImageSpan, and afterward the notification id goes into Mapplication.attMeMap and the integer
 * 102 is posted on EventBus.
 */
package com.example.hitpool.tool;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.RemoteViews;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.GetImg;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selrelio.emoji.util.EmojiUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PointDX extends Thread {
	private List<PushAttMeBean> pushAttMebean;
	private RemoteViews contentView;
	private Notification notification;
	private boolean mIsDynamic = false;

	/**
	 * Keeps the caller's list itself; run() changes each element's id in place.
	 */
	public PointDX(List<PushAttMeBean> pushAttMebean) {
		this.pushAttMebean = pushAttMebean;
	}

	@Override
	public void run() {
		doSomething();
	}

	private void doSomething() {
		int idnum = 0;
		try {
			// orderBy with true sorts descending, so element 0 holds the largest stored id: with
			// ids 3, 7 and 5 stored, idnum becomes 7 and two new notices get 8 and 9. With an
			// empty table or a DbException, numbering starts at 1.
			List<PushAttMeBean> cb = Mapplication.getDbUtils().findAll(
					Selector.from(PushAttMeBean.class).orderBy("id", true));

			if (cb != null && !cb.isEmpty()) {
				idnum = cb.get(0).getId();
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		try {
			// One DbException ends the loop, so notices after the failing one are neither numbered
			// nor saved, yet the notification below is still shown.
			for (int i = 0; i < pushAttMebean.size(); i++) {

				idnum++;
				pushAttMebean.get(i).setId(idnum);

				Mapplication.getDbUtils().save(pushAttMebean.get(i));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		System.out.println("att me test point dx");
		if (Mapplication.realUserName != null
				&& !Mapplication.realUserName.equals("")) {
			notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.audioStreamType = -1;
			Intent toDXintent = new Intent();

			notification.icon = R.drawable.ic_launcher;

			String cont = "";
			// Distinct sender ids decide the wording: three notices from two ids give the first
			// nickname plus 等2个人关注了我, while several notices from one id read like a single one; an
			// empty list leaves cont empty.
			HashSet<String> hs = new HashSet<String>();
			if (pushAttMebean.size() == 1) {
				cont = pushAttMebean.get(0).getSNickName() + "关注了我";
				hs.add(pushAttMebean.get(0).getSVipNo());
			} else if (pushAttMebean.size() > 1) {
				for (int i = 0; i < pushAttMebean.size(); i++) {

					hs.add(pushAttMebean.get(i).getSVipNo());

				}
				if (hs.size() == 1) {
					cont = pushAttMebean.get(0).getSNickName() + "关注了我";
				} else {
					cont = pushAttMebean.get(0).getSNickName() + "等"
							+ hs.size() + "个人关注了我";
				}
			}

			notification.tickerText = cont;

			ComponentName tComp = new ComponentName("com.example.hitpool",
					"com.example.hitpool.activity.discover.lepengmsg.PointListActivity");// 要跳转到啥地方

			toDXintent.setComponent(tComp);
			toDXintent.setAction("android.intent.action.MAIN");
			toDXintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The random value is both the PendingIntent request code and the notification id, so
			// each call posts its own notification instead of replacing the last one.
			int uID = CommonFun.getRandomInt();

			PendingIntent pendingIntent = PendingIntent.getActivity(
					Mapplication.getContext(), uID, toDXintent,
					PendingIntent.FLAG_ONE_SHOT);

			contentView = new RemoteViews(Mapplication.getContext()
					.getPackageName(), R.layout.talk_notification_item);

			contentView.setTextViewText(R.id.notificationTitle, "关注提示");

			final SpannableString content = new SpannableString(cont);

			contentView.setTextViewText(R.id.notificationPercent, emotifySpannable(content));

			// Avatar and time are shown only for a single sender, and the avatar is downloaded
			// synchronously inside run().
			if (hs.size() == 1) {
				contentView.setImageViewBitmap(R.id.talk_img,
						GetImg.GetImgFromNetWork(pushAttMebean.get(0).getSImg()));

				// Slashes become dashes so a value shaped like yyyy/MM/dd HH:mm:ss parses with the
				// pattern below; a parse failure is swallowed and the time view keeps its layout
				// default.
				String time = pushAttMebean.get(0).getSTime().replace("/", "-");
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
				try {
					Date dtTalk = sdf.parse(time);
					Calendar c1 = Calendar.getInstance();
					c1.setTime(dtTalk);
					// Cloned so moving back one day leaves calendar at today for the first
					// comparison.
					Calendar yesterday = (Calendar) calendar.clone();
					yesterday.add(Calendar.DAY_OF_YEAR, -1);
					// Year and day of year are compared. Today shows HH:mm, the previous day shows
					// 昨天 plus HH:mm, and anything else shows MM-dd HH:mm.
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
			// One entry per user name: a later notice replaces the stored value with its uID
			// followed by a comma.
			Mapplication.attMeMap.put(Mapplication.realUserName, uID + ",");

			Mapplication.getNotificationManager().notify(uID, notification);

			EventBus.getDefault().post(102);
		}
	}

	private static final String START_CHAR = "[";

	private static final String END_CHAR = "]";

	/**
	 * Scans one character at a time, records from a '[' to the next ']', and covers that tag with
	 * the image from getImageSpan; empty input returns null and an unclosed '[' gets no span. In
	 * a[[x] recording starts at index 1, len reaches 4 and spanEnd is 5; the last '[' sits at
	 * offset 1, so end moves to 2 and [x] is spanned from 2 to 5.
	 */
	private CharSequence emotifySpannable(Spannable spannable) {
		int start = 0;
		int end = 0;
		StringBuilder emo = new StringBuilder();
		boolean beginRecord = false;
		int total = spannable.length();
		int len = 0;
		SpannableStringBuilder style = new SpannableStringBuilder(spannable);
		if (total <= 0) {
			return null;
		}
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
					String tmp = emo.toString();
					int spanEnd = end + len;
					int index = tmp.lastIndexOf(START_CHAR);
					if (index > 0) {
						end += index;
						tmp = tmp.substring(index, tmp.length());
					}
					ImageSpan span = getImageSpan(tmp);
					if (span != null) {
						style.setSpan(span, end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			start++;
		} while (start < total);
		return style;
	}

	/**
	 * getIdentifier returns 0 when no drawable named STATIC_FACE_PREFIX plus the face id exists,
	 * so null comes back and the tag stays text; otherwise the drawable becomes a 22dp square
	 * aligned to the baseline.
	 */
	private ImageSpan getImageSpan(String content) {
		final String idStr = EmojiUtil.getInstance().getFaceId(content);
		final Resources resources = Mapplication.getContext().getResources();
		final int id = resources.getIdentifier(EmojiUtil.STATIC_FACE_PREFIX + idStr, "drawable", Mapplication.getContext().getPackageName());

		if (id > 0) {
			try {
				int size = CommonFun.dip2px(Mapplication.getContext(), 22.0F);
				Drawable emoji = Mapplication.getContext().getResources().getDrawable(id);
				emoji.setBounds(0, 0, size, size);
				
				ImageSpan is = new ImageSpan(emoji, ImageSpan.ALIGN_BASELINE);
				return is;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
}
