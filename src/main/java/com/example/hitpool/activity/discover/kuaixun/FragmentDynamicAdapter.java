/*
 * Binds each feed entry to a list row with its avatar, text, likes, replies and action menu. Like,
 * reply and delete taps post a DeleteEvent on the EventBus with an option code chosen by the type
 * field, instead of changing data here. Results come back through refreshZang and refreshRly,
 * which find the item by id, edit the shared list and redraw it. Row views are recycled through
 * ViewHolder, so getView sets visibility, text and listeners again on every bind. Before the HTML
 * is parsed, findGif rewrites tags that hold gif paths into short bracket codes.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.DeleteEvent;
import com.example.hitpool.activity.room.RoomNewInfoActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.Clickable;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.HtmlLinkUtil;
import com.example.hitpool.util.IntentUtil;
import com.example.hitpool.util.MyBaseAdapter;
import com.selrelio.ui.emoji.EmojiTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class FragmentDynamicAdapter extends
		MyBaseAdapter<Dynamic, ListView> {
	/**
	 * Selects the route. A value of 1 uses activity.ADynamic with option codes 4 and 5 for likes
	 * and 6 for replies. Any other value uses activity.LDynamic with 9, 8 and 7. Delete always
	 * sends type+1, for example 2 when type is 1.
	 */
	private int type;
	private Handler handler;
	private DynamicMainActivity activity;
	/**
	 * Cleared and refilled by zang with the item id and then a like flag byte.
	 */
	private List<Object> params = new ArrayList<Object>();
	/**
	 * Holds the rows whose operation menu this adapter opened, keyed by position as a string. The
	 * click handler keeps at most one entry, so opening a menu closes the previous one. This map
	 * is separate from the maps of the same name on the activity's parts.
	 */
	private Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
	private Context context;
	/**
	 * Holds the latest delete confirmation; its button handlers read this field when clicked so
	 * they can dismiss it.
	 */
	private  MyAlertDialog dialog;
	
	
	private WebSettings settings;
	/**
	 * The context must be a DynamicMainActivity because it is cast for the callbacks into its
	 * ADynamic and LDynamic parts. The member image becomes the default placeholder for both
	 * loading and failure.
	 */
	public FragmentDynamicAdapter(Context context, List<Dynamic> list,int type) {
		super(context, list);
		this.type = type;
		activity = (DynamicMainActivity)context;
		this.context = context;
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
	}
	
	/**
	 * Same as the constructor above, but also keeps the given handler.
	 */
	public FragmentDynamicAdapter(Context context, List<Dynamic> list,int type,Handler handler) {
		super(context, list);
		this.type = type;
		activity = (DynamicMainActivity)context;
		this.context = context;
		this.handler = handler;
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =  View.inflate(context, R.layout.discover_dynamic_item, null);
			holder.gridView = (GridView)convertView.findViewById(R.id.dynamic_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.dynamic_item_name);
			holder.dynamic_item_delete = (TextView)convertView.findViewById(R.id.dynamic_item_delete);
			holder.content = (EmojiTextView)convertView.findViewById(R.id.dynamic_item_content);
			holder.time = (TextView)convertView.findViewById(R.id.dynamic_item_time);
			holder.dynamic_item_comment = (LinearLayout)convertView.findViewById(R.id.dynamic_item_comment_lin);
			holder.oper_lin = (LinearLayout)convertView.findViewById(R.id.oper_lin);
			holder.dynamic_item_zang = (LinearLayout)convertView.findViewById(R.id.dynamic_item_zang);
			holder.dynamic_item_reply = (LinearLayout)convertView.findViewById(R.id.dynamic_item_reply);
			holder.zang_room = (RelativeLayout)convertView.findViewById(R.id.zang_room);
			holder.zangtext = (TextView)convertView.findViewById(R.id.dynamic_item_zang_text);
			holder.icon = (ImageView)convertView.findViewById(R.id.dynamic_item_icon);
			holder.icon2 = (ImageView)convertView.findViewById(R.id.dynamic_item_icon2);
			holder.replyList = (ListView)convertView.findViewById(R.id.dynamic_item_replys);
			holder.dynamic_zang_text = (TextView)convertView.findViewById(R.id.dynamic_zang_text);
			holder.reply_sep = convertView.findViewById(R.id.reply_sep);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is swallowed and the partly bound view is still returned.
		// For example, a null content string stops binding at the entity replacement.
		try {
			holder.replyList.setTag(position);
			// bitmapUtils is shared by all rows, so its placeholders are set again right before
			// each display. Type 1 entries show a person icon with the member image; other entries
			// show a room icon with the room image.
			if(list.get(position).getType() == 1){
				holder.icon2.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
				bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
				bitmapUtils.display(holder.icon, list.get(position).getIcon());
			}else{
				bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
				holder.icon.setVisibility(View.GONE);
				holder.icon2.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.icon2, list.get(position).getIcon());
			}
			// A recycled row may still have an open menu, so it starts hidden. The menu view is
			// also registered by position with the matching activity part, and errors from that
			// registration are ignored.
			holder.oper_lin.setVisibility(View.GONE);
			try{
				if(type == 1){
					activity.ADynamic.operLins.put(position+"", holder.oper_lin);
				}else{
					activity.LDynamic.operLins.put(position+"", holder.oper_lin);
				}
			}catch(Exception e){
				
			}
			
			final ViewHolder clickHolder = holder;
			// Toggles this row's menu. When opening, if the map holds another row's menu, that
			// menu is hidden first; the map is then cleared and keeps only this row. For example,
			// opening row 3 while row 1 is open hides row 1 and leaves the key "3". Closing
			// removes the entry.
			holder.dynamic_item_comment.setOnClickListener(new OnClickListener() {
				
				@SuppressWarnings("rawtypes")
				@Override
				public void onClick(View view) {
					if(clickHolder.oper_lin.getVisibility() == View.GONE){
						clickHolder.oper_lin.setVisibility(View.VISIBLE);
						int p= operLins.size();
						if(p>0&&!operLins.keySet().contains(position+"")){
							String sKey = (String) operLins.keySet().toArray()[0];
							operLins.get(sKey).setVisibility(View.GONE);
						}
						operLins.clear();
						if(!operLins.keySet().contains(position+"")){
							operLins.put(position+"", clickHolder.oper_lin);
						}
					}else{
						clickHolder.oper_lin.setVisibility(View.GONE);
						operLins.remove(position+"");
					}
				}
			});

			holder.time.setText(DateUtils.getTimeFormatText(list.get(position).getTime()));
			holder.name.setText(list.get(position).getName());
			int dyType = list.get(position).getActionType();
			String sVUrl = "";
			// For video shares (action type 3), the title is passed on to handlerGridView. The
			// text is wrapped in a fixed prefix and brackets after the gif rewrite.
			if(dyType ==3){
				sVUrl = list.get(position).getTitle();
			}
			String contenttemp = list.get(position).getContent();
			 // Escaped angle brackets are restored first so that findGif and Html.fromHtml see
			 // real tags.
			 contenttemp = contenttemp.replaceAll("&lt;", "<");
			 contenttemp = contenttemp.replaceAll("&gt;", ">");
			String sNewContent = findGif(contenttemp); 
			if (dyType ==3) {
				sNewContent = "分享了视频秀:["+sNewContent+"]";
			}
			holder.content.setTag(position+"");
			holder.content.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sNewContent),context), BufferType.SPANNABLE);
		 	// Links are made tappable only when the raw text contains an anchor with href.
		 	if(contenttemp.indexOf("<a")>=0&&contenttemp.indexOf("</a>")>=0&&contenttemp.indexOf("href=")>=0){
		 		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		 	}
		 
			
			// Reply opens the keyboard on the activity part that matches type, passing this row's
			// position.
			holder.dynamic_item_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(type == 1){
						activity.ADynamic.showKeyboard(position);
					}else{
						activity.LDynamic.showKeyboard(position);
					}
				}
				
			});
			
			// An isZang value of 1 means the current user already likes the entry, so the button
			// offers to cancel.
			if(list.get(position).isZang() == 1){
				holder.dynamic_zang_text.setText(R.string.cancle);
			}else{
				holder.dynamic_zang_text.setText(R.string.heart);
			}
			// zang posts the toggle with the current like state, but only after checkLogin passes.
			holder.dynamic_item_zang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(checkLogin()){
					zang(list.get(position).isZang(), position);
					}
				}
			});
			
			
			handZang(holder.zang_room, holder.zangtext, position);
			handlerReply(holder.replyList, position);
			// The separator between likes and replies is hidden when the likes row is gone. It is
			// also hidden when the likes row is visible but the reply list is gone.
			if(holder.zang_room.getVisibility() == View.GONE){
				holder.reply_sep.setVisibility(View.GONE);
			}else if(holder.zang_room.getVisibility() == View.VISIBLE){
				if(holder.replyList.getVisibility() == View.GONE){
					holder.reply_sep.setVisibility(View.GONE);
				}else{
					holder.reply_sep.setVisibility(View.VISIBLE);
				}
			}else{
				holder.reply_sep.setVisibility(View.VISIBLE);
			}
			// Touching reply hides the recorded menus. Returning false lets the click still reach
			// the reply listener.
			holder.dynamic_item_reply.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					HideMenu();
					return false;
				}
			});
		// Only entries whose user id matches the logged-in user get a delete button.
		if(list.get(position).getUserid().equals(Mapplication.realUserName)){
			holder.dynamic_item_delete.setVisibility(View.VISIBLE);
			holder.dynamic_item_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirming posts a delete event with option type+1 for this entry's id. The
					// dialog closes on cancel, on an outside touch or on the back key, which it
					// consumes.
					dialog = new MyAlertDialog(context, R.style.mycustomDialog, null, 
							new OnClickListener() {
								@Override
								public void onClick(View view){
									DeleteEvent de = new DeleteEvent(list.get(position).getId());
									de.setOption(type+1);
									EventBus.getDefault().post(de);
									dialog.dismiss();
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							}, "确定", "取消", "您确定要删除吗？");
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
						@Override
					    public boolean onKey(DialogInterface dia,
					    int keyCode, KeyEvent event) {
					    if (keyCode == KeyEvent.KEYCODE_BACK) {
					     dia.dismiss();
					            return true;
					           }
					           return false;
					       }}); 
					dialog.show();
				}
			});
		}else{
			holder.dynamic_item_delete.setVisibility(View.GONE);
		}
		// The listener goes on whichever avatar is visible. A person avatar opens that user's
		// detail unless it is the current user. A room avatar opens RoomNewInfoActivity with the
		// entry's user id as roomkey.
		if(holder.icon.getVisibility() == View.VISIBLE){
			holder.icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(list.get(position).getUserid().equals(Mapplication.realUserName)){
					
					}else{
						IntentUtil.goToPersonDetail(context, list.get(position).getUserid());
					}
					
				}
			});
		}else{
			if(holder.icon2.getVisibility() == View.VISIBLE){
				holder.icon2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,RoomNewInfoActivity.class);
						intent.putExtra("roomkey", list.get(position).getUserid());
						context.startActivity(intent);
					}
				});
			}
		}
			// Video shares use the grid overload that also takes the title and the entry id.
			if(dyType ==3){
				handlerGridView(list.get(position).getImageList(), holder.gridView,3,sVUrl,list.get(position).getId());
			}else{
				handlerGridView(list.get(position).getImageList(), holder.gridView);
			}

		}catch(Exception e){}
		return convertView;
	}

	/**
	 * Replaces each HTML tag that holds a gif path with a bracket code. For example, 'hi<img
	 * src="/gif12.gif">!' becomes 'hi[gif12]!': the pattern finds '/gif12.gif', and the characters
	 * between '/gif' and the first dot give 'gif12'. The whole tag, from the nearest '<' before
	 * the match to the first '>' after it, is replaced. Empty text, or text where no match sits
	 * inside a tag, is returned unchanged.
	 */
	private String findGif(String content){
		if (content.equals("")) {
			return content;
		}
		// Each match is stored as a one-entry map from its start index, as a string, to its code.
		List<Map<String,String>> faces = new ArrayList<Map<String,String>>();
		Pattern mPattern = Pattern.compile("/gif.{1,3}\\.gif");  
		Matcher mMatcher = mPattern.matcher(content); 
		while(mMatcher.find()){  
			String faceName = mMatcher.group(); 
			faceName = "[gif"+faceName.substring(4,faceName.indexOf("."))+"]";
			String iPos = mMatcher.start()+"";
			Map<String,String> map = new HashMap<String,String>();
			map.put(iPos, faceName);
			faces.add(map);
		}
		int size = faces.size();
		int len = content.length();
		List<Integer> kPos = new ArrayList<Integer>();
		List<Map<String,String>> kFaces = new ArrayList<Map<String,String>>();
		
		for (int i = 0; i < size; i++) {
			int iPos = Integer.parseInt(faces.get(i).keySet().toArray()[0].toString());
			int open = -1;
			int close = -1;
			// Scans back from the match for the tag start, and forward from six characters into
			// the match for the tag end.
			for (int j = iPos-1; j >=0; j--) {
				if (content.charAt(j)=='<') {
					open = j;
					break;
				}
			}
			for (int m = iPos+6; m < len; m++) {
				if (content.charAt(m)=='>') {
					close = m;
					break;
				}
			}
			// A tag is kept only if both ends exist and it opens after the last kept tag closed.
			// So a second gif inside the same tag is dropped, and the kept pairs stay in order
			// without overlapping.
			if (open >= 0 && close >= 0 && (kPos.isEmpty() || open > kPos.get(kPos.size()-1))) {
				kPos.add(open);
				kPos.add(close);
				kFaces.add(faces.get(i));
			}
		}
		StringBuilder sb = new StringBuilder();
		int p = kPos.size();
		if (p==0) {
			return content;
		}
		String sBefore;
		String sAfter;
		// kPos is read as [open0, close0, open1, close1, ...], so pair n/2 belongs to
		// kFaces.get(n/2). Only matches that found both a '<' and a '>' are kept.
		for (int n = 0; n < p; n++) {
			if (n%2==1) {
				continue;
			}
			int iStart = kPos.get(n);
			int end = kPos.get(n+1);
			// Copies the text before the first tag, or the text between the previous tag's end and
			// this tag's start. After the last pair, the rest of the text is appended.
			if (n==0) {
				sBefore = content.substring(0, iStart);
			}else {
				sBefore = content.substring(kPos.get(n-1)+1, iStart);
			}
			sb.append(sBefore);
			String sRep = kFaces.get(n/2).keySet().toArray()[0].toString();
			  String sReplace = kFaces.get(n/2).get(sRep);
			sb.append(sReplace);
			if (n==p-2) {
				sAfter = content.substring(end+1);
				sb.append(sAfter);
			}
		}
		content = sb.toString();
		return content;
	}
	/**
	 * Shows liker names as tappable spans joined by commas; for example, A and B give 'A,B', with
	 * the trailing comma removed after the loop. ' 等' is added when the item's like count, not the
	 * list size, is above 20. With a null or empty list the row is hidden and its text cleared.
	 */
	private void handZang(RelativeLayout zang_room, TextView zangtext,int position) {
		List<Zang> zangList = list.get(position).getZangList();
		if(zangList != null && zangList.size() > 0){
			zang_room.setVisibility(View.VISIBLE);
			SpannableStringBuilder sb = new SpannableStringBuilder("");
			for(Zang zang : zangList){
				sb.append(getClickableSpan(zang.getId(), zang.getName()));
				sb.append(",");
			}
			sb.delete(sb.length() - 1, sb.length());
			if(list.get(position).getZangCount() > 20){
				sb.append(" 等");
			}
			zangtext.setText(sb,BufferType.SPANNABLE);
			zangtext.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			zang_room.setVisibility(View.GONE);
			zangtext.setText("");
		}
	}

	/**
	 * Posts a like toggle rather than changing the item. b is the current isZang value: 1 sends
	 * unlike (5 for type 1, else 8), and any other value sends like (4 for type 1, else 9). The
	 * item itself is updated later through refreshZang.
	 */
	public void zang(byte b,int position){
		params.clear();
		params.add(list.get(position).getId());
		
		DeleteEvent de;
		if(b == (byte)1){
			params.add((byte)1);
			de = new DeleteEvent(list.get(position).getId());
			if(type ==1){
				de.setOption(5);
			}else{
				de.setOption(8);
			}
			EventBus.getDefault().post(de);
		}else{
			params.add((byte)0);
			de = new DeleteEvent(list.get(position).getId());
			if(type ==1){
				de.setOption(4);
			}else{
				de.setOption(9);
			}
			EventBus.getDefault().post(de);
		}
	}
	/**
	 * Applies a like result to the first item with the given id. oper 4 appends the current user
	 * to its like list, and 5 removes the last entry with the current user's id. For any oper
	 * value, isZang then flips between 0 and 1 before the list redraws. An unknown id changes
	 * nothing; for 4 and 5 the like list must be non-null.
	 */
	public void refreshZang(int oper,String id){
		Dynamic item;
		int size = list.size();
		int position = -1;
		for(int i = 0;i < size;i++){
			item = list.get(i);
			if(item.getId().equals(id)){
				position = i;
				break;
			}
		}
		if(position != -1){
			if(oper == 4){
				list.get(position).getZangList().add(new Zang(Mapplication.realUserName,Mapplication.nickName));
			}else if(oper == 5){
				List<Zang> zangList = list.get(position).getZangList();
				Zang z = null;
				for(Zang zang : zangList){
					if(zang.getId().equals(Mapplication.realUserName)){
						z = zang;
					}
				}
				if(z != null){
					zangList.remove(z);
				}
			}
			Byte boper = 0;
			if(list.get(position).isZang() == 1){
				boper = 0;
			}else{
				boper = 1;
			}
			list.get(position).setZang(boper);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A fresh ReplyAdapter is attached on every bind, and the list view is made visible. A null
	 * reply list is replaced by an empty one that is not stored on the item.
	 */
	private void handlerReply(ListView listview,int position){
		listview.setVisibility(View.VISIBLE);
		List<ReplyMsg> temp = list.get(position).getReply();
		if(temp == null){
			temp = new ArrayList<ReplyMsg>();
			ReplyAdapter replyAdapter = new ReplyAdapter(context, temp);
			listview.setAdapter(replyAdapter);
			replyAdapter.notifyDataSetChanged();
		}else{
			ReplyAdapter replyAdapter = new ReplyAdapter(context, temp);
			listview.setAdapter(replyAdapter);
			replyAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 动态回复内容
	 */
	public void addData(final int replyPosition,final String result,final ListView replyListView){
		// Only calls hideFace on the matching activity part and posts the reply with option 6 for
		// type 1, or 7 otherwise. The list itself changes when refreshRly is called with the
		// result.
		if(type == 1){
			activity.ADynamic.hideFace();
			DeleteEvent de = new DeleteEvent(list.get(replyPosition).getId());
			de.setOption(6);
			de.setReplyContent(result);
			EventBus.getDefault().post(de);
		}else{
			activity.LDynamic.hideFace();
			DeleteEvent de = new DeleteEvent(list.get(replyPosition).getId());
			de.setOption(7);
			de.setReplyContent(result);
			EventBus.getDefault().post(de);
		}
	}
	
	/**
	 * Inserts the current user's reply at index 0, so the newest reply is shown first. If no item
	 * has the id, nothing is changed. The list view's adapter must be a
	 * ReplyAdapter for the cast.
	 */
	public void refreshRly(String id,String result,ListView replyListView){
		Dynamic item;
		int size = list.size();
		int replyPosition = -1;
		for(int i = 0;i < size;i++){
			item = list.get(i);
			if(item.getId().equals(id)){
				replyPosition = i;
				break;
			}
		}
		if(replyPosition == -1){
			return;
		}
		List<ReplyMsg> temp_reply;
		List<ReplyMsg> temp = list.get(replyPosition).getReply();
		if(temp == null){
			temp_reply = new ArrayList<ReplyMsg>();
			// The new reply goes from the current user to the entry's author and carries the given
			// text.
			temp_reply.add(0, new ReplyMsg(Mapplication.realUserName,Mapplication.nickName, list.get(replyPosition).getUserid(),list.get(replyPosition).getName(),result));
			list.get(replyPosition).setReply(temp_reply);
		}else{
			int len = temp.size();
			list.get(replyPosition).getReply().add(0, new ReplyMsg(Mapplication.realUserName,Mapplication.nickName, list.get(replyPosition).getUserid(),list.get(replyPosition).getName(),result));
		}
		((ReplyAdapter) replyListView.getAdapter()).notifyDataSetChanged();
		// The outer adapter redraws too, since getView gives each row a new ReplyAdapter.
		notifyDataSetChanged();
	}
	
	/**
	 * Hides every menu recorded in this adapter's map without removing the entries.
	 */
	public void HideMenu() {
		for (Map.Entry<String, LinearLayout> entry : operLins.entrySet()) {

			entry.getValue().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wraps a name in a Clickable span over its full length. The span opens that user's detail
	 * unless the id is the current user's.
	 */
	private SpannableString getClickableSpan(final String id,String name){
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!id.equals(Mapplication.realUserName)){
					 IntentUtil.goToPersonDetail(context, id);
				 }
			}
		};
		SpannableString spanableInfo = new SpannableString(name);
		spanableInfo.setSpan(new Clickable(l), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder{
		GridView gridView;
		TextView name;
		EmojiTextView content;
		TextView time;
		LinearLayout dynamic_item_comment;
		LinearLayout dynamic_item_zang;
		LinearLayout dynamic_item_reply;
		RelativeLayout zang_room;
		LinearLayout oper_lin;
		TextView zangtext;
		ImageView icon;
		ImageView icon2;
		ListView replyList;
		TextView dynamic_zang_text;
		TextView dynamic_item_delete;
		View reply_sep;
	}
}
