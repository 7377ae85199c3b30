/*
 * Binds a list of chat messages to a ListView, using a right-hand layout for messages whose state
 * is "1" (sent by the user) and a left-hand layout for all others. getItemViewType and
 * getViewTypeCount report these two kinds, so the list only hands getView a recycled row of the
 * same side, and the state cached in the Holder still matches. A long press on a message opens a
 * two-item popup through onLongclick. Its mPopClick handler either copies the text or deletes the
 * message through RoomUtil and the local database, then broadcasts a refresh. On incoming rows,
 * tapping the avatar area opens the sender's profile.
 */
package com.example.hitpool.activity.about_me.msg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.PeopleDetailActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.PopuItem;
import com.example.hitpool.util.PopuJar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selrelio.ui.emoji.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 聊天列表
 */
public class TalkAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;

	/**
	 * Action ids given to the popup items and matched against actionId in mPopClick.onItemClick.
	 */
	private static final int ID_COPY = 1;
	private static final int ID_DELETE = 2;
	/**
	 * The caller's list is held directly, not copied, so changes the caller makes to it show up on
	 * the next bind.
	 */
	private List<TalkBean> list;// 存放各种Item对象

	private Context context;
	private String nickName;
	private BitmapUtils bitmapUtils;
	private PopupWindow popupWindow;
	/**
	 * Avatar URLs for each side; when one is null or empty, getView loads no image for that side.
	 */
	private String sMyPic;//自己的头像
	private String oppImg;

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 收到对方的消息
		int IMVT_TO_MSG = 1;// 自己发送出去的消息
	}

	/**
	 * Sets a placeholder for both loading and failed avatars, but leaves sMyPic and oppImg null,
	 * so rows built by this adapter load no avatar.
	 */
	public TalkAdapter(List<TalkBean> list, Context context, String nickName) {
		super();
		this.list=list;
		this.context=context;
		this.nickName=nickName;
		this.layoutInflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);

	}

	/**
	 * Unlike the three-argument constructor, this one sets no loading or failure placeholder.
	 */
	public TalkAdapter(List<TalkBean> list, Context context, String nickName,String sMyPic,String oppImg) {
		super();
		this.list=list;
		this.context=context;
		this.nickName=nickName;
		this.sMyPic = sMyPic;
		this.layoutInflater = LayoutInflater.from(context);
		
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		this.oppImg = oppImg;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		TalkBean talkBean = list.get(position);
		// Only state "1" counts as an outgoing message; any other value counts as received.
		return (talkBean.getState().equals("1")) ? IMsgViewType.IMVT_TO_MSG
				: IMsgViewType.IMVT_COM_MSG;
	}

	// 返回视图类型的数量
	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values getItemViewType returns (0 and 1),
		// because ListView indexes its recycled views by type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String state;
		Holder holder = null;
		final TalkBean talkBean = list.get(position);
		state=talkBean.getState();
		// A new row is inflated for the message's side, and that side is stored in the holder so
		// later binds of this row can read it from there.
		if(convertView==null)
		{
			if (state.equals("1")) {
				convertView = layoutInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			} else {
				convertView = layoutInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}
			holder=new Holder();
			holder.tv_sendtime=(TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.iv_userhead=(ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tv_chatcontent=(EmojiTextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_suss_msg=(ImageView) convertView.findViewById(R.id.tv_suss_msg);
			holder.p_bar=(ProgressBar) convertView.findViewById(R.id.p_bar);
			holder.img_lin=(LinearLayout) convertView.findViewById(R.id.img_lin);
			holder.state=state;
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The status icon is hidden on every bind, including on recycled rows.
		holder.tv_suss_msg.setVisibility(View.GONE);
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		talkBean.getDate();
		// The stored date string is shown as it is, without reformatting.
		holder.tv_sendtime.setText(talkBean.getDate());
		try {
			// An exception while setting the text is only logged, so the name, avatar and
			// listeners are still bound.
			holder.tv_chatcontent.setText(talkBean.getNr(), TextView.BufferType.SPANNABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		//是自己发送的
		if(holder.state.equals("1")){
			// Outgoing rows get no avatar click listener.
			holder.tv_username.setText("我");
			if(sMyPic != null && !sMyPic.equals("")){
				bitmapUtils.display(holder.iv_userhead, sMyPic);
			}
		}else{
			holder.tv_username.setText(nickName);
			String usern=talkBean.getTu_name();
			// A fresh listener is set on each bind, replacing the one left from the row's previous
			// message.
			holder.img_lin.setOnClickListener(new ImgOnclick(usern));
			if(oppImg != null && !oppImg.equals("")){
				bitmapUtils.display(holder.iv_userhead, oppImg);
			}
		}
		// The listener captures this row's message, so the popup acts on the message that is shown
		// now.
		holder.tv_chatcontent.setOnLongClickListener(new onLongclick(talkBean));
		return convertView;
	}
	
	/**
	 * Opens the profile screen with OpenType 2 and the peer's username passed as VIPName.
	 */
	class ImgOnclick implements View.OnClickListener{
		String username;
		public ImgOnclick(String username) {
			this.username = username;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PeopleDetailActivity.class);
			intent.putExtra("OpenType", 2);
			intent.putExtra("VIPName", username);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Builds a copy/delete popup anchored to the pressed view. It returns false, so the long press
	 * is not reported as consumed.
	 */
	class onLongclick implements View.OnLongClickListener{
		private TalkBean talkBean;
		public onLongclick(TalkBean talkBean){
			this.talkBean=talkBean;
		}
		@Override
		public boolean onLongClick(View arg0) {
			PopuItem item = new PopuItem(ID_COPY,"复制");	//创建popuItem
			PopuItem item2 = new PopuItem(ID_DELETE,"删除");	//创建popuItem
			PopuJar mPopu = new PopuJar(context, 0);			
			mPopu.addPopuItem(item);
			mPopu.addPopuItem(item2);
			
			mPopu.setOnPopuItemClickListener(new mPopClick(talkBean));			
			mPopu.show(arg0);
			mPopu.setAnimStyle(5);	//动画	
			return false;
		}
		
	}
	
	/**
	 * Chooses what to do from actionId. An id that matches neither constant does nothing.
	 */
	class mPopClick implements PopuJar.OnPopuItemClickListener{
		private TalkBean talkBean;
		public mPopClick(TalkBean talkBean){
			this.talkBean=talkBean;
		}
		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
									
			PopuItem item = source.getPopuItem(pos);	//取得点击项
			if(actionId==ID_COPY){
				CommonFun.copy(talkBean.getNr(), context);
			}else if(actionId==ID_DELETE){
					// The database row is removed and the refresh broadcast sent only when
					// RoomUtil's delete does not return -1. A DbException from the second delete
					// is only logged, and the broadcast goes out anyway.
					int n=RoomUtil.DelMsgByID(talkBean.getId());
					if(n!=-1){
						try {
							Mapplication.getDbUtils().delete(TalkBean.class, WhereBuilder.b("id","=",talkBean.getId()));
						} catch (DbException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.setAction("com.example.myxingmeng.refreshDx");
						intent.putExtra("state", "2");
						context.sendBroadcast(intent);
					}
				
			}
			
			
		}		
	}
	
	/**
	 * Runs the same delete-then-broadcast steps as the menu's delete item, and also dismisses
	 * popupWindow if it is showing.
	 */
	class TextOnclick implements View.OnClickListener{
		private TalkBean talkBean;
		public TextOnclick(TalkBean tBean){
			this.talkBean=tBean;
		}
		@Override
		public void onClick(View v) {
			
					int n=RoomUtil.DelMsgByID(talkBean.getId());
					if(n!=-1){
						try {
							Mapplication.getDbUtils().delete(TalkBean.class, WhereBuilder.b("id","=",talkBean.getId()));
						} catch (DbException e) {
							e.printStackTrace();
						}
						if(null!=popupWindow&&popupWindow.isShowing()){
							popupWindow.dismiss();
						}
						Intent intent = new Intent();
						intent.setAction("com.example.myxingmeng.refreshDx");
						intent.putExtra("state", "2");
						context.sendBroadcast(intent);
					}
		}
		
	}
	
	/**
	 * Views looked up once at inflation, plus the side the row was inflated for.
	 */
	class Holder{
		TextView tv_sendtime;
		TextView tv_username;
		ImageView iv_userhead;
		EmojiTextView tv_chatcontent;
		ImageView tv_suss_msg;
		ProgressBar p_bar;
		LinearLayout img_lin;
		String state;
	}
}
