/*
 * Feeds chat messages into a list view, putting the user's own messages on a right-hand layout and
 * others on a left-hand one. Each row carries a send state: 0 for not yet sent, 1 while sending
 * and 2 when done. Binding a row in state 0 starts the send request. A handler message delayed by
 * one second, keyed by the row position, then marks the row done and hides its progress bar.
 * changeData appends the user's own message, which reaches that send path when it is bound.
 */
package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter{
	
    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Held by reference, so the caller's list and this adapter's list are one object; positions
     * index it directly.
     */
    private List<Chat> data;

    public BitmapUtils bitmapUtils;
    
    private MsgListView mMsgListView;
    
    public ChatAdapter(Context context, List<Chat> data, MsgListView msgListView) {
        this.mContext = context;
        this.data = data;
        this.bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
        this.mMsgListView = msgListView;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Set on each getView call, 0 for own messages and 1 for others; it offsets the tag key so
     * each layout keeps its own holder.
     */
    private int flag;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHodler ;
        boolean isSendByme = data.get(position).getSendByme();
        if(isSendByme){
        	flag = 0;
        }
        else{
        	flag = 1;
        }
        // 左右两种布局分别用不同的 tag 键缓存 ViewHolder
        if (convertView == null ||convertView.getTag(2130838134+flag) == null) {
                if(isSendByme){
	                convertView = mInflater.inflate(R.layout.chat_item_right, parent, false);
	            }
                else{
	                convertView = mInflater.inflate(R.layout.chat_item_left, null);
	            }
                viewHodler = buildHolder(convertView);
                convertView.setTag(2130838134+flag, viewHodler);
                convertView.setTag(R.string.app_name,2130838134+flag);
         }
        else{
        	viewHodler = (ViewHolder) convertView.getTag(2130838134+flag);
        }
        bitmapUtils.display(viewHodler.avatar, data.get(position).getFriend().getIcon());
        bindViewData(viewHodler, data.get(position), position);
        return convertView;
    }

	private void bindViewData(ViewHolder holder, Chat talk, int position) {
        // The position tag lets the handler find this progress bar with findViewWithTag(position)
        // once the delay ends.
        holder.bar.setTag(position);
        holder.content.setText(talk.getContent());
        holder.chat_name.setText(talk.getFriend().getName());//添加聊天昵称
        String curTime = changeTime(talk.getTime());
        try {
			// A time label is shown only when its formatted text differs from the previous row's;
			// for example, if rows 4 and 5 format to the same text, row 5 has none. Row 0 shows
			// it.
			if(position>0){
				String lastTime = changeTime(data.get(position-1).getTime());
				if(lastTime.equals(curTime)){
					holder.time.setVisibility(View.GONE);
				}
				else{
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(curTime);
				}
			}
			else{
				 holder.time.setVisibility(View.VISIBLE);
				 holder.time.setText(curTime);
			}
		} catch (Exception e) {
			// If anything above throws, the text is still set, but visibility keeps whatever the
			// recycled view had.
			holder.time.setText(curTime);
		}
        // Sending is driven by binding: sendData moves the row to state 1 at once, so rebinding it
        // does not start a second request.
        if (talk.getNewMsg() == 0) {
            holder.bar.setTag(position);
            holder.bar.setVisibility(View.VISIBLE);
            // The delayed message's what is this position, which the handler uses to find both the
            // Chat and its bar.
            sendData(position,talk);
            //以1s作为延迟
            handler.sendEmptyMessageDelayed(position, 1000);
        } else if (talk.getNewMsg() == 1) {
            holder.bar.setVisibility(View.VISIBLE);
        } else if (talk.getNewMsg() == 2) {
        	 holder.bar.setVisibility(View.GONE);
        }
    }
    

	/**
	 * Returns the input unchanged when DateUtils cannot format it, so a bad timestamp still shows
	 * as raw text.
	 */
	private String changeTime(String time2){
    	String time = time2;
    	try {
    		time = DateUtils.getTimeFormatText(time);
		} catch (Exception e) {
			
		}
    	return time;
    	
    }

    /**
     * 发送消息内容,并标记为发送中
     */
    private void sendData(int position,Chat chat) {
        List<Object> params = new ArrayList<Object>();
        	params.add(chat.getContent());
        MyHttpUtil.requestDataProxy(mContext, params, MsStringData.PLAYERSENDMSGINCHATROOM);
        ((Chat) getItem(position)).setNewMsg(1);
    }
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// The handler calls notifyDataSetChanged afterwards, so a recycled row is rebound with
    		// state 2 and its bar stays hidden.
    		Chat talk = data.get(msg.what);
    		if (talk != null) {
    			//2 表示发送完成
    			talk.setNewMsg(2);
    		}
    		ProgressBar bar = (ProgressBar) mMsgListView.findViewWithTag(msg.what);
    		if (bar != null) {
    			bar.setVisibility(View.GONE);
    		}
    		notifyDataSetChanged();
    	}
    };
    
    private ViewHolder buildHolder(View convertView){
        ViewHolder holder = new ViewHolder();
         holder.content = (TextView) convertView.findViewById(R.id.textView2);
         holder.time = (TextView) convertView.findViewById(R.id.datetime);
         holder.bar = (ProgressBar)convertView.findViewById(R.id.progressBar1);
         holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
         holder.chat_name = (TextView) // 昵称
         convertView.findViewById(R.id.chat_name);
         return holder;
     }

    private static class ViewHolder{
        ImageView avatar;
        TextView content;
        TextView time;
        ProgressBar bar;
        TextView chat_name;//聊天昵称
    }
    
    public void changeData(String temp,String uri,int masterid){
    	// Appends the user's own message in state 0 with the current time, then scrolls to it;
    	// binding that row after this refresh sends it.
    	this.data.add(new Chat(new Friend(Mapplication.realUserName, "我", uri),temp,DateUtils.getCurrentTime(),0,true));
    	this.notifyDataSetChanged();
    	mMsgListView.setSelection(this.getCount()-1);
    }
    
}
