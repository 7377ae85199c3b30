/*
 * Binds video comment rows in a ListView, each showing avatar, name, relative time and HTML
 * comment text whose emoji image tags findGif first rewrites to [gifN] tokens. The comment button
 * toggles a per-row operation menu, and operLins tracks the open one so that opening another row's
 * menu hides the previous one. HideMenu, fired by touching a reply area, hides every tracked menu.
 * Like taps go through zang, which posts the change to the server, updates the bean's like list
 * and flag locally, then redraws.
 */
package com.example.hitpool.activity.video;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.Zang;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.VCommentBean;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.HtmlLinkUtil;
import com.example.hitpool.util.IntentUtil;
import com.example.hitpool.util.MyBaseAdapter;
import com.example.hitpool.util.MyHttpUtil;
import com.selrelio.ui.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频评论适配器
 */
public class VComtAdapter extends MyBaseAdapter<VCommentBean, ListView> {
	private Context context;
	private List<VCommentBean> dataList;
	private VideoPlayActivity activity;
	/**
	 * Request arguments reused by every zang call: cleared, then filled with video id, comment id
	 * and 1 or 0.
	 */
	private List<Object> params = new ArrayList<Object>();
	// 记录当前展开的操作菜单
	private Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
	private String vId;

	public VComtAdapter(Context context, List<VCommentBean> data, String vId) {
		super(context, data);
		this.context = context;
		this.dataList = data;
		// The cast means the adapter can only be built with a VideoPlayActivity context; any other
		// context throws ClassCastException.
		activity = (VideoPlayActivity) context;
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
		this.vId = vId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.video_reply_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.dynamic_item_name);
			holder.content = (EmojiTextView) convertView
					.findViewById(R.id.dynamic_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.dynamic_item_time);
			holder.dynamic_item_comment = (ImageView) convertView
					.findViewById(R.id.dynamic_item_comment);
			holder.oper_lin = (LinearLayout) convertView
					.findViewById(R.id.oper_lin);
			holder.dynamic_item_zang = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_zang);
			holder.dynamic_item_zang.setVisibility(View.GONE);
			holder.oper_sep = convertView.findViewById(R.id.oper_sep);
			holder.oper_sep.setVisibility(View.GONE);
			holder.dynamic_item_reply = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_reply);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.dynamic_item_icon);
			holder.icon2 = (ImageView) convertView
					.findViewById(R.id.dynamic_item_icon2);
			holder.dynamic_zang_text = (TextView) convertView
					.findViewById(R.id.dynamic_zang_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so icon and menu visibility are reset on every bind rather than only
		// when inflating.
		holder.icon2.setVisibility(View.GONE);
		holder.icon.setVisibility(View.VISIBLE);// 显示头像
		bitmapUtils.display(holder.icon, list.get(position).getIcon());

		holder.oper_lin.setVisibility(View.GONE);
		// Registers this row's menu in the activity's own map under the position key, separate
		// from this adapter's operLins.
		activity.operLins.put(position + "", holder.oper_lin);
		// 点击评论按钮展开或收起操作菜单
		final ViewHolder holder1 = holder;
		holder.dynamic_item_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (holder1.oper_lin.getVisibility() == View.GONE) {
					holder1.oper_lin.setVisibility(View.VISIBLE);
					// operLins holds at most one entry because it is cleared before each insert,
					// so key[0] is the previously opened menu.
					int p = operLins.size();
					if (p > 0) {
						// 判断是否是直接点另外一个评论，如果是的，就去掉前一个评论
						if (!operLins.keySet().contains(position + "")) {
							Object[] key = operLins.keySet().toArray();
							String sKey = key[0].toString();
							// 移除前一条按钮
							operLins.get(sKey).setVisibility(View.GONE);
						}
					}// if p > 0
					// Forget the previous menu so that only the row just opened is tracked.
					operLins.clear();
					if (!operLins.keySet().contains(position + "")) {
						operLins.put(position + "", holder1.oper_lin);
					}
				} else {

					holder1.oper_lin.setVisibility(View.GONE);
					// Closing a menu by its own button drops it from tracking, so the next open
					// has nothing to hide.
					operLins.remove(position + "");
				}
			}
		});
		holder.time.setText(DateUtils.getTimeFormatText(list.get(position)
				.getTime()));
		holder.name.setText(list.get(position).getName());
		// 即将被处理的文本
		String contenttemp = list.get(position).getContent();
		// Stored text has escaped angle brackets; turning them back into real tags lets findGif
		// and Html.fromHtml see the markup.
		contenttemp = contenttemp.replaceAll("&lt;", "<").replaceAll("&gt;",
				">");

		String sNewContent = findGif(contenttemp);

		// 处理并显示html内容，链接，img 等
		holder.content.setTag(position + "");
		holder.content.setText(
				HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sNewContent),
						context), TextView.BufferType.SPANNABLE);
		// 含有链接时使链接可点击
		if (contenttemp.indexOf("<a") >= 0 && contenttemp.indexOf("</a>") >= 0
				&& contenttemp.indexOf("href=") >= 0) {
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		}

		holder.dynamic_item_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, VCommentWindow.class);
				intent.putExtra("Vid", activity.returnVid());
				String name = "";
				// When the comment author's name equals the current nickname, name stays empty, so
				// replying to oneself addresses no one.
				if (!Mapplication.nickName
						.equals(list.get(position).getName())) {
					name = list.get(position).getName();
				}
				intent.putExtra("name", name);
				activity.startActivity(intent);
			}
		});

		// 点赞
		if(list.get(position).isZang()==1){
			// A flag of 1 means the current user already liked this comment, so the button offers
			// cancel.
			holder.dynamic_zang_text.setText(R.string.cancle);
		}else {
			holder.dynamic_zang_text.setText(R.string.heart);
		}
		// 点赞
		holder.dynamic_item_zang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkLogin()){
					// The current flag is passed so zang can choose between cancelling and liking.
					zang(list.get(position).isZang(), position);
				}
				
						}
		});

		holder.dynamic_item_reply.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				HideMenu();
				// Returning false leaves the touch unconsumed, so the reply click listener still
				// fires after the menus are hidden.
				return false;
			}
		});

		if (holder.icon.getVisibility() == View.VISIBLE) {
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping one's own avatar does nothing; any other user's opens their profile
					// and closes this activity.
					if (!list.get(position).getUserid()
							.equals(Mapplication.realUserName)) {
						IntentUtil.goToPersonDetail(context, list.get(position)
								.getUserid());
						activity.clear();
						activity.finish();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 显示了操作菜单后，触摸其他地方可以自动隐藏菜单 其实就是所有菜单了
	 */
	public void HideMenu() {
		// Hides every tracked menu but leaves the entries in operLins.
		Iterator iterator = operLins.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			LinearLayout lins = (LinearLayout) entry.getValue();
			lins.setVisibility(View.GONE);
		}
	}

	// 定义viewholder，减少findBY
	static class ViewHolder {
		TextView name, time, zangtext;
		EmojiTextView content;
		LinearLayout oper_lin;
		LinearLayout dynamic_item_reply, dynamic_item_zang;
		ImageView dynamic_item_comment, icon, icon2;
		View oper_sep;
		TextView dynamic_zang_text;
	}

	/**
	 * Sends the like or unlike with an empty callback and updates the bean at once without waiting
	 * for the server; for example, zangState 1 sends [vId, commentId, 1] and removes the user's
	 * Zang, while 0 sends 0 and appends one.
	 */
	public void zang(int zangState, int position) {
		params.clear();
		// 视频id
		params.add(vId);
		// 评论id
		params.add(list.get(position).getId());
		if (zangState == 1) {
			// 1 表示之前赞过，这次点击是取消赞
			params.add(1);
			// 向服务器提交数据
			MyHttpUtil.requestJsonDataProxy(context, params, new MyHttpUtil.HttpCallback2() {
				
				@Override
				public void show() {
				}
			}, "PraiseVideoComt", "Comment");
			List<Zang> zangList = list.get(position).getZangList();
			// 定义删除元素
			Zang z = null;
			// 找到要删除的元素
			for (Zang zang2 : zangList) {
				// The loop keeps the last entry matching the user id, so only one entry is removed
				// even when there are duplicates.
				if (zang2.getId().equals(Mapplication.realUserName)) {
					z = zang2;
				}
			}
			// 删除元素
			if (z != null) {
				zangList.remove(z);
			}
		} else {
			// 赞
			params.add(0);
			// 向服务器提交数据
			MyHttpUtil.requestJsonDataProxy(context, params, new MyHttpUtil.HttpCallback2() {

				@Override
				public void show() {
				}
			}, "PraiseVideoComt", "Comment");
			list.get(position).getZangList()
					.add(new Zang(Mapplication.realUserName, Mapplication.nickName));
		}
		// 点击之后取反
		int newZang = list.get(position).isZang() != 1 ? 1 : 0;
		list.get(position).setZang(newZang);
		// Redraws rows so the button text switches between heart and cancel.
		notifyDataSetChanged();
	}

	/**
	 * 将形如 <img src=\"/gif1.gif\" width=\"22\" height=\"22\"/> 的表情标签替换为 [gif1]
	 * 
	 * @param content 原始文本
	 * @return 替换后的文本
	 */
	private String findGif(String content) {
		if (content.equals(""))
			return content;
		List<Map<String, String>>faces = new ArrayList<Map<String, String>>();

		Map<String, String>map;
		// Matches "/gif" plus one to three characters plus ".gif", e.g. "/gif12.gif" inside an img
		// src.
		Pattern mPattern = Pattern.compile("/gif.{1,3}\\.gif");
		Matcher mMatcher = mPattern.matcher(content);
		while (mMatcher.find()) {

			String faceName = mMatcher.group();
			// Takes the characters between "/gif" and the first dot: "/gif12.gif" has its dot at
			// index 6, so substring(4, 6) is "12" and the token is "[gif12]".
			faceName = "[gif"
					+ faceName.substring(4, faceName.indexOf("."))
					+ "]";
			// Each map holds a single entry keyed by the match start as a string, so the position
			// and the token travel together.
			String iPos = mMatcher.start() + "";
			map = new HashMap<String, String>();
			map.put(iPos, faceName);
			faces.add(map);
		}
		int size = faces.size();
		int len = content.length();
		List<Integer> kPos = new ArrayList<Integer>();
		List<Map<String, String>> kFaces = new ArrayList<Map<String, String>>();
		for (int i = 0; i < size; i++) {
			map = faces.get(i);
			String spos = map.keySet().toArray()[0].toString();
			int iPos = Integer.parseInt(spos);
			int lPos = -1, rPos = -1;
			// Scans back from just before the match to the nearest '<', the start of the enclosing
			// tag.
			for (int j = iPos - 1; j >= 0; j--) {
				if (content.charAt(j) == '<') {
					lPos = j;
					break;
				}
			}
			// Scans forward, starting six characters past the match start, to the nearest '>', the
			// end of the tag.
			for (int j = iPos + 6; j < len; j++) {
				if (content.charAt(j) == '>') {
					rPos = j;
					break;
				}
			}
			// A tag is kept only when both ends are found and it starts after the previous kept
			// tag's end, so kPos holds ordered, non-overlapping [start, end] pairs.
			if (lPos >= 0 && rPos >= 0
					&& (kPos.isEmpty() || lPos > kPos.get(kPos.size() - 1))) {
				kPos.add(lPos);
				kPos.add(rPos);
				kFaces.add(map);
			}
		}
		String sBefore;
		StringBuilder sb = new StringBuilder();
		int p = kPos.size();
		if (p == 0)
			return content;
		// Walks kPos in pairs: even i is a tag start and i+1 its end, so kFaces.get(i/2) is that
		// tag's token.
		for (int i = 0; i < p; i++) {
			if (i % 2 == 1)
				continue;
			int iStart = kPos.get(i);
			int end = kPos.get(i+1);
			if( i == 0)
				sBefore = content.substring(0,iStart);
			else
				sBefore = content.substring(kPos.get(i-1)+1,iStart);
			sb.append(sBefore);
			map = kFaces.get(i/2);
			String sRep = map.keySet().toArray()[0].toString();
			String sReplace = map.get(sRep);
			sb.append(sReplace);
			// After the last pair, the remaining text past its '>' is appended.
			if( i == p - 2)
				sb.append(content.substring(end+1));
		}
		content = sb.toString();
		return content;
	}

}
