/*
 * Binds each Dynamic post to a my_dynamic_item row: a user or room avatar, name, relative time,
 * HTML content with gif tags rewritten to [gifX] markers, an image or video grid, a likes line and
 * a nested reply list. Like, unlike, comment and delete taps do not change the list directly; they
 * post DeleteEvent objects on the default EventBus with an option code (4 like, 5 unlike, 6
 * comment, unset for delete). refreshZang and refreshRly then apply a like change or a new reply
 * to the in-memory list by post id and redraw. operLins tracks the one open per-row action popup,
 * so opening another popup hides it.
 */
package com.example.hitpool.activity.about_me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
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
import com.example.hitpool.activity.discover.kuaixun.Dynamic;
import com.example.hitpool.activity.discover.kuaixun.ReplyAdapter;
import com.example.hitpool.activity.discover.kuaixun.ReplyMsg;
import com.example.hitpool.activity.discover.kuaixun.Zang;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//我的动态适配器
@SuppressLint("WrongViewCast")
public class MyDynamicAdapter extends MyBaseAdapter<Dynamic, ListView> {
     
    private List<Object> params = new ArrayList<Object>();
    /**
     * Keys are row positions as strings, and values are that row's action popup. After the comment
     * button's click handler runs, this map holds at most the one popup currently shown.
     */
    private Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
    private Handler handler;
    private MyDynamicActivity activity;
    private Context context;
    private MyAlertDialog dialog;
    private WebSettings settings;

    public MyDynamicAdapter(Context context, List<Dynamic> list) {
    	super(context, list);
	    // The cast throws if the context is not a MyDynamicActivity; the adapter relies on that
	    // activity for operLins, showKeyboard and hideFace.
	    this.activity = ((MyDynamicActivity) context);
	    this.context = context;
	    // The member1 drawable is shown while an avatar loads and when loading fails.
	    bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
    }
    
    /**
     * This is the same setup as the two-argument constructor, but it also keeps the given Handler.
     */
    public MyDynamicAdapter(Context context, List<Dynamic> list,
    		Handler handler) {
    	super(context, list);
	    this.activity = ((MyDynamicActivity) context);
	    this.context = context;
	    this.handler = handler;
	    bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
    	// View-holder pattern: child views are looked up once per inflated row and cached in the
    	// view's tag for recycled rows.
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = View.inflate(context, R.layout.my_dynamic_item, null);
    		holder.gridView = (GridView)convertView.findViewById(R.id.dynamic_item_img);
    		holder.name = (TextView)convertView.findViewById(R.id.dynamic_item_name);
    		holder.dynamic_item_delete = (TextView)convertView.findViewById(R.id.dynamic_item_delete);
    		holder.content = (EmojiTextView) convertView.findViewById(R.id.dynamic_item_content);
    		holder.time = (TextView) convertView.findViewById(R.id.dynamic_item_time);
    		holder.dynamic_item_comment = (LinearLayout) convertView.findViewById(R.id.dynamic_item_comment_lin);
            holder.oper_lin = (LinearLayout) convertView.findViewById(R.id.oper_lin);
    		holder.dynamic_item_zang = (LinearLayout) convertView.findViewById(R.id.dynamic_item_zang);
            holder.dynamic_item_reply = (LinearLayout) convertView.findViewById(R.id.dynamic_item_reply);
            holder.zang_room = (RelativeLayout) convertView.findViewById(R.id.zang_room);
            holder.zangtext = (TextView) convertView.findViewById(R.id.dynamic_item_zang_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.dynamic_item_icon);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.dynamic_item_icon2);
            holder.replyList = (ListView) convertView.findViewById(R.id.dynamic_item_replys);
    		holder.dynamic_zang_text = (TextView) convertView.findViewById(R.id.dynamic_zang_text);
    		holder.reply_sep = convertView.findViewById(R.id.reply_sep);
    		convertView.setTag(holder);
    	} else {
    	    holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// The position is re-tagged on every bind because a recycled row may previously have shown
    	// another position.
    	holder.replyList.setTag(Integer.valueOf(position));
    	
    	// Type 1 posts use icon, whose tap opens a person's detail page. Any other type uses
    	// icon2, whose tap opens RoomNewInfoActivity with the userid as the room key.
    	if(list.get(position).getType() == 1){
    		holder.icon2.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
	    	bitmapUtils.display(holder.icon, list.get(position).getIcon());
    	}else{
    		holder.icon.setVisibility(View.GONE);
			holder.icon2.setVisibility(View.VISIBLE);
	    	bitmapUtils.display(holder.icon2, list.get(position).getIcon());
    	}
        
        // Every bind starts with the popup hidden, since a recycled row may carry a popup left
        // visible by another position. The row is also registered in the activity's own operLins
        // under its position.
        holder.oper_lin.setVisibility(View.GONE);
        activity.operLins.put(String.valueOf(position), holder.oper_lin);
        
        final ViewHolder holder1 = holder;
        holder.dynamic_item_comment.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The click toggles the popup. Example: row 2's popup is open, so operLins is
				// {"2"}. Tapping row 5 hides row 2's popup through the first key, clears the map
				// and stores {"5"}. Tapping row 5 again hides it and removes "5".
				if(holder1.oper_lin.getVisibility() == View.GONE){//如果是隐藏的,点击弹出
					holder1.oper_lin.setVisibility(View.VISIBLE); 
                    int p = operLins.size();
                    if(p > 0 && operLins.keySet().contains(String.valueOf(position)) == false){
                        Object[] kSet = operLins.keySet().toArray();
                        String sKey = kSet[0].toString();
                        LinearLayout lin = operLins.get(sKey);
                        lin.setVisibility(View.GONE);
                    }
                    
                    operLins.clear();
                    if(operLins.keySet().contains(String.valueOf(position)) == false){
                        //存放当前的
                    	operLins.put(String.valueOf(position), holder1.oper_lin);
                    }
				}else{//如果是显示的,点击后隐藏
					holder1.oper_lin.setVisibility(View.GONE); 
                    operLins.remove(String.valueOf(position));
                }
			}
        });
        holder.time.setText(DateUtils.getTimeFormatText(list.get(position).getTime()));
        holder.name.setText(list.get(position).getName());
        int dyType = list.get(position).getActionType();
        String sVUrl = "";
        
        // actionType 3 marks a video post. Its title carries the video address, which
        // handlerGridView receives together with the post id.
        if(dyType == 3){//如果是视频,取标题作为视频地址
        	sVUrl = list.get(position).getTitle();
        }
        
        // Escaped angle brackets are restored first so that both findGif and Html.fromHtml see
        // real tags.
        String contenttemp = list.get(position).getContent().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        String sNewContent = findGif(contenttemp);
        if(dyType == 3){
        	// Video text is wrapped as the share prefix followed by the content in square
        	// brackets.
        	sNewContent = "分享了视频秀:"+"["+sNewContent+"]";
        }
        
        holder.content.setTag(position + "");
        holder.content.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sNewContent), context),BufferType.SPANNABLE);
        // LinkMovementMethod is set only when the raw content contains an anchor with an href,
        // which makes such links tappable.
        if(contenttemp.indexOf("<a")>=0 && contenttemp.indexOf("</a>")>=0 && contenttemp.indexOf("href=")>=0)
        	holder.content.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
        holder.dynamic_item_reply.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				activity.showKeyboard(position);
			}
        });
        
        // isZang equal to 1 means the current user already liked the post, so the button shows the
        // cancel label instead of the heart label.
        if (list.get(position).isZang()==1) {
        	holder.dynamic_zang_text.setText(R.string.cancle);
		}else {
			holder.dynamic_zang_text.setText(R.string.heart);
		}
        holder.dynamic_item_zang.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The current like state is passed along so zang can choose between posting an
				// unlike (option 5) and a like (option 4).
				if(checkLogin()){
					zang(list.get(position).isZang(), position);
				}
			}
        });
      //判断赞
	    handZang(holder.zang_room,holder.zangtext,position);
	    //处理评论
	    handlerReply(holder.replyList, position);
	    
	    // handZang only sets GONE or VISIBLE, and handlerReply always makes the reply list
	    // visible. As a result, the separator is shown exactly when the likes block is shown.
	    if(holder.zang_room.getVisibility() == View.GONE)
	    	holder.reply_sep.setVisibility(View.GONE);
	    else if (holder.zang_room.getVisibility() == View.VISIBLE) {
	    	if(holder.replyList.getVisibility() == View.GONE)
	    		holder.reply_sep.setVisibility(View.GONE);
	    	else
	    		holder.reply_sep.setVisibility(View.VISIBLE);
	    }
	    else {
	    	holder.reply_sep.setVisibility(View.VISIBLE);
	    }
	    
	    holder.dynamic_item_reply.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // A touch on the reply button closes any open popup. Returning false lets the
                // click still reach showKeyboard.
                HideMenu();
                return false;
            }
        });
	    
        if(holder.icon.getVisibility() == View.VISIBLE){
        	holder.icon.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
	                // Tapping your own avatar does nothing; other users' avatars open their detail
	                // page.
	                if(!list.get(position).getUserid().equals(Mapplication.realUserName)){
	                    IntentUtil.goToPersonDetail(context, list.get(position).getUserid());
	                }
	            }
	        });
        }else if(holder.icon2.getVisibility() == View.VISIBLE){
        	holder.icon2.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
                    Intent intent = new Intent(context, RoomNewInfoActivity.class);
                    intent.putExtra("roomkey", list.get(position).getUserid());
                    context.startActivity(intent);
	            }
	        });
        }
         
			if(dyType == 3){//视频
				handlerGridView(list.get(position).getImageList(), holder.gridView, 3, sVUrl, list.get(position).getId());
				
			}else {
				handlerGridView(list.get(position).getImageList(),  holder.gridView);
			}
        holder.dynamic_item_delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Confirming posts a DeleteEvent carrying only the post id, with no option set,
				// then closes the dialog. Cancel, an outside touch or the back key only close it.
				dialog = new MyAlertDialog(context, R.style.mycustomDialog, null, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EventBus.getDefault().post(new DeleteEvent(list.get(position).getId()));
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				},"确定","取消", "您确定要删除吗？");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consuming the back key here closes the dialog without passing the key on
						// to the activity.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				
				dialog.show();
			}
        });
        
        return convertView;
    }
    
    /**
     * Replaces every HTML tag that encloses a "/gif" name, such as <img src="/gif3.gif">, with the
     * marker [gif3]. The text between and around those tags is kept, and empty input is returned
     * as is.
     */
    private String findGif(String content){
		if(content.equals(""))
			return content;
		
		int size = 0, iPos;
		int len = content.length();
		
		 List<Map<String, String>> faces = new ArrayList<Map<String, String>>();
		  
		  String sStr = "/gif";
		  // The pattern matches "/gif", then one to three characters, then ".gif". For example,
		  // "/gif12.gif" matches.
		  Pattern mPattern = Pattern.compile(sStr+".{1,3}\\.gif"); // /gif1.gif
		  Matcher mMatcher = mPattern.matcher(content);
		  while(mMatcher.find()){
			  sStr = mMatcher.group();
			  // The match is cut from index 4 to its first dot, so "/gif12.gif" gives "12" and the
			  // marker "[gif12]".
			  sStr = sStr.substring(4,sStr.indexOf("."));
			  sStr = "[gif"+sStr+"]";
			  iPos = mMatcher.start();
			  Map<String,String> map = new HashMap<String,String>();
			  // Each map holds a single entry from match start to marker, which is later read back
			  // as keySet()[0].
			  map.put(String.valueOf(iPos), sStr);
			  faces.add(map);
		  }
		  //得到表情,将其转换成需要的  [gifX]
		  
		  size = faces.size();
		  Object[] kSet;
		  List<Integer> kPos = new ArrayList<Integer>();//记录<>的位置
		  List<Integer> kFace = new ArrayList<Integer>();
		  for(int i=0;i<size;++i){
			  kSet = faces.get(i).keySet().toArray();
			  iPos = Integer.parseInt(kSet[0].toString());
			  int open = -1, close = -1;
			  // Scans backward from the match for the nearest '<' that opens the enclosing tag.
			  for(int j=iPos-1;j>=0;--j){
				  if(content.charAt(j)=='<'){
					  open = j;
					  break;
				  }
			  }
			  
			  // Scans forward from six characters past the match start for the first '>' that
			  // closes the tag.
			  for(int j=iPos+6;j<len;++j){
				  if(content.charAt(j)=='>'){
					  close = j;
					  break;
				  }
			  }
			  // A match is kept only if both brackets exist and the tag opens after the previously
			  // kept tag closed. kPos then holds flat pairs open, close, open, close, and kFace
			  // holds the face index for each pair.
			  if(open >= 0 && close >= 0 && (kPos.isEmpty() || open > kPos.get(kPos.size()-1))){
				  kPos.add(open);
				  kPos.add(close);
				  kFace.add(i);
			  }
		  }
		  StringBuilder sb = new StringBuilder();
		  int p = kPos.size();
		  // When no enclosing tag was found, the content is returned unchanged.
		  if(p==0){
			  return content;
		  }
		  // Only even n values start a pair. For each pair, the text after the previous close (or
		  // from index 0) up to this open is copied, followed by the marker. After the last pair,
		  // at n == p-2, the tail after its '>' is added. Example: "a<img src=\"/gif3.gif\">b"
		  // becomes "a[gif3]b".
		  for(int n=0;n<p;++n){
	  		  if(n%2==1){
	  			  continue;
	  		  }
	  		  
	  		  int iStart = kPos.get(n);
	  		  int end = kPos.get(n+1);
	  		  String sBefore;
	  		  if(n==0){
	  			  sBefore = content.substring(0, iStart);
	  		  }else{
			  	  sBefore = content.substring(kPos.get(n-1)+1, iStart);
	  		  }
	  		  sb.append(sBefore);
	  		  
	  		  // kFace.get(n/2) maps a pair back to its face entry.
	  		  Object[] kset = faces.get(kFace.get(n/2)).keySet().toArray();
	  		  String sRep = kset[0].toString();
			  String sReplace = faces.get(kFace.get(n/2)).get(sRep);

	  		  sb.append(sReplace);
	  		  
	  		  if(n==p-2){
	  			  sb.append(content.substring(end+1));
	  		  }
	  	  }
		  
		  content = sb.toString();
         
		  return content;
    }
    
    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
    	GridView gridView;//图片
    	TextView name,time;
    	TextView dynamic_item_delete;
    	EmojiTextView content;
    	LinearLayout dynamic_item_comment;
    	LinearLayout oper_lin;
    	LinearLayout dynamic_item_zang;
    	LinearLayout dynamic_item_reply;  
		TextView dynamic_zang_text;
		RelativeLayout zang_room;
		TextView zangtext;
		ListView replyList;
		ImageView icon,icon2;
		View reply_sep;
	}
    /**
	 * 判断赞
	 */
    private void handZang(RelativeLayout zang_room,TextView zangtext, int position){
    	// Each liker's name becomes a clickable span, and names are joined by commas. " 等" is
    	// appended when the total like count exceeds 20. A null or empty list hides the block and
    	// clears its text.
    	List<Zang> zangList = list.get(position).getZangList();
		if(zangList!=null && zangList.size()>0){
			zang_room.setVisibility(View.VISIBLE);
			SpannableStringBuilder sb = new SpannableStringBuilder("");
			for(Zang zang : zangList){
				sb.append(getClickableSpan(zang.getId(), zang.getName()));
				sb.append(",");
			}
			// The loop ran at least once, so the last character is always a trailing comma, which
			// is removed here.
			sb.delete(sb.length()-1, sb.length());
			if(list.get(position).getZangCount()>20){
				sb.append(" 等");
			}
			zangtext.setText(sb, BufferType.SPANNABLE);
			// The spans from getClickableSpan respond to taps only with this movement method set.
			zangtext.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
		}else{
			zang_room.setVisibility(View.GONE);
			zangtext.setText("");
		}
	}
    /**
	 * 操作赞 (自己是否赞过，赞过就取消)
	 */
	public void zang(byte zangState,int position){//是否赞过 
		// params is rebuilt as the post id plus a state byte: 1 for unlike, 0 for like. The
		// matching event uses option 5 or option 4.
		params.clear();
		params.add(list.get(position).getId());
		if(zangState==1){//取消赞
			params.add((byte)1);
			DeleteEvent de1 = new DeleteEvent(list.get(position).getId());
			de1.setOption(5);
			EventBus.getDefault().post(de1);
		}else{
			params.add((byte)0);
			DeleteEvent de1 = new DeleteEvent(list.get(position).getId());
			de1.setOption(4);
			EventBus.getDefault().post(de1);
		}
	}
    /**
     * 刷新赞
     */
    public void refreshZang(int oper,String id){
    	// Finds the first post whose id matches; when none matches, nothing changes. Option 4
    	// appends the current user as a liker. Option 5 removes the last liker entry with the
    	// current user's id.
    	int size = list.size();
    	int position = -1;
        for(int i=0;i<size;++i){
        	Dynamic item = list.get(i);
            if(item.getId().equals(id)){
                position = i;
                break;
            }
        }
        if(position != -1){
            if(oper==4){
                //新增
            	list.get(position).getZangList().add(new Zang(Mapplication.realUserName, Mapplication.nickName));
            	
            }else if(oper==5){
                //删除
                List<Zang> zangList = list.get(position).getZangList();
                Zang z = null;
                // The loop does not break, so the last matching entry is the one removed.
                for(Zang zang : zangList){
                	if(zang.getId().equals(Mapplication.realUserName)){
                		z = zang;
                	}
                }
                if(null!=z)
                	zangList.remove(z);
            }
            // Flips the like flag for the found post after either option. The value 1 becomes 0,
            // and any other value becomes 1.
            Byte boper = list.get(position).isZang();
            boper = (boper==(byte)1)?(byte)0:(byte)1;
            
            list.get(position).setZang(boper);
            notifyDataSetChanged();//刷新
        }
    }
    
    private void handlerReply(ListView listview, int position){
		// A new ReplyAdapter is set on every bind. A null reply list is shown as an empty one, so
		// a recycled row does not keep another post's replies.
		listview.setVisibility(View.VISIBLE);
		List<ReplyMsg> temp = list.get(position).getReply();
		if(temp==null){//为空时,用空列表填充
		    temp =new ArrayList<ReplyMsg>(); 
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
	 * 评论
	 */
	public void addData(int replyPosition,String result,ListView replyListView){
		// Hides the emoji panel and posts option 6 with the reply text. The list itself is changed
		// later, in refreshRly.
		activity.hideFace();
		DeleteEvent de1 = new DeleteEvent(list.get(replyPosition).getId());
		de1.setOption(6);
		de1.setReplyContent(result);
		EventBus.getDefault().post(de1);
	}
	
	/**
     * 刷新data 评论
     */
    public void refreshRly(String id,String result,ListView replyListView){
    	// Finds the post by id and returns silently if it is absent. The reply is inserted at
    	// index 0, from the current user to the post author, so the newest reply appears first. A
    	// null reply list is replaced with a new list.
    	int size = list.size();
    	int replyPosition = -1;
    	for(int i=0;i<size;++i){
        	Dynamic item = list.get(i);
            if(item.getId().equals(id)){
            	replyPosition = i;
                break;
            }
        }
    	if(replyPosition == -1)
    		return;
    	List<ReplyMsg> temp = list.get(replyPosition).getReply();
		if(temp==null){
			List<ReplyMsg> temp_reply =new ArrayList<ReplyMsg>();
			temp_reply.add(0,new ReplyMsg(Mapplication.realUserName,Mapplication.nickName,
					list.get(replyPosition).getUserid(),list.get(replyPosition).getName(),result));
			list.get(replyPosition).setReply(temp_reply);
		}
		else{
			  int size3 = temp.size();
				  if(size3==0){
					  list.get(replyPosition).getReply().add(0,new ReplyMsg(Mapplication.realUserName,Mapplication.nickName,
								list.get(replyPosition).getUserid(),list.get(replyPosition).getName(),result));
				  }else{
					  list.get(replyPosition).getReply().add(0,new ReplyMsg(Mapplication.realUserName,Mapplication.nickName,
								list.get(replyPosition).getUserid(),list.get(replyPosition).getName(),result));
				  }
		}
    	((ReplyAdapter)replyListView.getAdapter()).notifyDataSetChanged();
    	notifyDataSetChanged();//刷新
    }
    
    /**
     *点击空白隐藏ACtion
     */
     public void HideMenu(){
     	//点击，隐藏其他弹出框
         Iterator<Entry<String, LinearLayout>> it = operLins.entrySet().iterator();
         // Every tracked popup is hidden, but the map entries stay in place.
         while(it.hasNext()){
             Entry<String, LinearLayout> entry = it.next();
             LinearLayout lin = entry.getValue();
             lin.setVisibility(View.GONE);
         }
     }
     
     /**
      * The whole name becomes one Clickable span. Tapping another user's name opens their detail
      * page; tapping your own name does nothing.
      */
     private SpannableString getClickableSpan(final String id, final String name){
	   	 View.OnClickListener l = new View.OnClickListener() {
	   		 @Override
	   		 public void onClick(View v) {
		   		if(!id.equals(Mapplication.realUserName)){
		   			IntentUtil.goToPersonDetail(context, id);
			   	 }
	   		 }
	   	 };
		 SpannableString spanableInfo = new SpannableString(name);
		 spanableInfo.setSpan(new Clickable(l), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		 return spanableInfo;
	}
}
