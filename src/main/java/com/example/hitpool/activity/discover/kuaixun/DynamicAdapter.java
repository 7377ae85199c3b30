/*
 * Binds each feed item to a ListView row: avatar, name, relative time, HTML content with gif image
 * tags rewritten to [gifN] codes, image grid, liker names, replies, and an action panel with like
 * and reply buttons. getView sets up the click handlers for each row. Like and reply actions do
 * not change the list themselves; they post DeleteEvent objects on the default EventBus.
 * refreshZang and refreshRly apply a like change or a new reply to the item with a given id and
 * rebind the rows. The host context must be a DynamicActivity, and at most one action panel is
 * tracked as open, in the adapter's operLins map.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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

public class DynamicAdapter extends MyBaseAdapter<Dynamic, ListView> {
    /**
     * Same object as activity, kept as a Context for inflation, intents and the reply adapters.
     */
    private Context context;
    /**
     * Refilled on each zang call with the item id, then a flag byte: 1 when the item was already
     * liked, 0 otherwise.
     */
    private List<Object> params = new ArrayList<Object>(); // 参数

    private DynamicActivity activity;
    // 操作区域
    private Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
    // 1:User 2:Room
    private int type;
    private WebSettings settings;
    /**
     * Set only by the four-argument constructor; it stays null when the three-argument one is
     * used.
     */
    private Handler handler;

    public DynamicAdapter(Context context, List<Dynamic> list, int type,
            Handler handler) {
        super(context, list);
        this.type = type;
        // The context is cast here, so a context of any other type makes construction throw
        // ClassCastException.
        activity = (DynamicActivity) context;
        this.context = context;
        this.handler = handler;
        // Any type other than 1 is treated as a room feed, so the room image is shown while an
        // avatar loads or when loading fails.
        if (type != 1) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
        }
    }

    /**
     * Does the same as the four-argument constructor but leaves handler null.
     */
    public DynamicAdapter(Context context, List<Dynamic> list, int type) {
        super(context, list);
        this.type = type;
        activity = (DynamicActivity) context;
        this.context = context;
        if (type != 1) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.member1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.member1);
        }
    }

    /**
     * Reuses the row through ViewHolder, then rebinds every part from list.get(position). Each
     * listener captures position, so rebinding a recycled row replaces its old listeners instead
     * of keeping them.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only once per inflated row and cached in the holder, which is stored
        // as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.discover_dynamic_item,
                    null);
            holder.gridView = (GridView) convertView
                    .findViewById(R.id.dynamic_item_img);

            holder.name = (TextView) convertView
                    .findViewById(R.id.dynamic_item_name);

            holder.content = (EmojiTextView) convertView
                    .findViewById(R.id.dynamic_item_content);

            holder.time = (TextView) convertView
                    .findViewById(R.id.dynamic_item_time);
            // 评论
            holder.dynamic_item_comment = (LinearLayout) convertView
                    .findViewById(R.id.dynamic_item_comment_lin);

            holder.oper_lin = (LinearLayout) convertView
                    .findViewById(R.id.oper_lin);

            // 喜欢
            holder.dynamic_item_zang = (LinearLayout) convertView
                    .findViewById(R.id.dynamic_item_zang);
            // 回复
            holder.dynamic_item_reply = (LinearLayout) convertView
                    .findViewById(R.id.dynamic_item_reply);

            holder.zang_room = (RelativeLayout) convertView
                    .findViewById(R.id.zang_room);

            holder.zangtext = (TextView) convertView
                    .findViewById(R.id.dynamic_item_zang_text);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.dynamic_item_icon);

            holder.icon2 = (ImageView) convertView
                    .findViewById(R.id.dynamic_item_icon2);

            holder.replyList = (ListView) convertView
                    .findViewById(R.id.dynamic_item_replys);

            holder.dynamic_zang_text = (TextView) convertView
                    .findViewById(R.id.dynamic_zang_text);
            holder.reply_sep = convertView.findViewById(R.id.reply_sep);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The reply list is tagged with the current position, and this tag changes whenever a
        // recycled row is rebound.
        holder.replyList.setTag(position);
        
        // Room feeds always show the avatar in icon2. User feeds use icon for items of type 1 and
        // icon2 for the rest. Exactly one of the two is visible, and that decides which click
        // listener is set further down.
        if (type != 1) { // 房间
            holder.icon.setVisibility(View.GONE);
            holder.icon2.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.icon2, list.get(position).getIcon());

        } else {
            if (list.get(position).getType() == 1) { // 个人
                holder.icon2.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.icon, list.get(position).getIcon());
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.icon2.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.icon2, list.get(position).getIcon());
            }
        }

        // The panel is hidden on every bind because a recycled row may still show the open panel
        // of another item. The row's panel is also put, under its position key, into the
        // activity's operLins map, which is separate from this adapter's map.
        holder.oper_lin.setVisibility(View.GONE);
        activity.operLins.put(position + "", holder.oper_lin);

        final ViewHolder clickHolder = holder;

        holder.dynamic_item_comment.setOnClickListener(new OnClickListener() {

            @SuppressLint("UseSparseArrays")
            @Override
            public void onClick(View arg0) {
                // Opening this row's panel closes the panel recorded in operLins when it belongs
                // to another position, then leaves only this position in the map, so the map holds
                // at most one entry. Closing the panel removes the entry.
                if (clickHolder.oper_lin.getVisibility() == View.GONE) {

                    clickHolder.oper_lin.setVisibility(View.VISIBLE);
                    int p = operLins.size();
                    if (p > 0) {
                        if (!operLins.keySet().contains(position + "")) {
                            // The map has at most one key here, so its first key is the panel that
                            // is still open.
                            String sKey = operLins.keySet().toArray()[0]
                                    .toString();
                            operLins.get(sKey).setVisibility(View.GONE);
                        }
                    }

                    operLins.clear();
                    if (!operLins.keySet().contains(position + "")) {
                        operLins.put(position + "", clickHolder.oper_lin);
                    }
                } else {
                    clickHolder.oper_lin.setVisibility(View.GONE);
                    operLins.remove(position + "");
                }
            }
        });

        holder.time.setText(DateUtils.getTimeFormatText(list.get(position)
                .getTime()));
        holder.name.setText(list.get(position).getName());

        // Action type 3 is a shared video. Its title is passed to handlerGridView with the item
        // id, and its text is wrapped in a share label.
        int dyType = list.get(position).getActionType();
        String sVUrl = "";
        if (dyType == 3) {
            sVUrl = list.get(position).getTitle();
        }
        // Only &lt; and &gt; are unescaped, so that findGif and the link check below see real
        // tags.
        String contenttemp = list.get(position).getContent()
                .replaceAll("&lt;", "<").replaceAll("&gt;", ">");

        // Gif image tags become [gifN] codes before the HTML is parsed; see findGif.
        String sNewContent = findGif(contenttemp);

        if (dyType == 3) {

            sNewContent = "分享了视频秀:[" + sNewContent + "]";
        }

        // The content view is tagged with the position as a string.
        holder.content.setTag(position + "");
        holder.content.setText(HtmlLinkUtil.HandleHtmlLink(
                Html.fromHtml(sNewContent), context),
                TextView.BufferType.SPANNABLE);
        // A movement method is set only when the raw text holds an opening <a, a closing </a> and
        // an href, which is what makes the links tappable.
        if (contenttemp.indexOf("<a") >= 0 && contenttemp.indexOf("</a>") >= 0) {
            if (contenttemp.indexOf("href=") >= 0) {
                holder.content.setMovementMethod(LinkMovementMethod
                        .getInstance());
            }
        }
        holder.dynamic_item_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the activity's reply input for this row's position.
                activity.showKeyboard(position);
            }
        });
        // An isZang value of 1 means the user already likes the item, so the button offers cancel.
        if (list.get(position).isZang() == 1) {
            holder.dynamic_zang_text.setText(R.string.cancle);
        } else {
            holder.dynamic_zang_text.setText(R.string.heart);
        }
        holder.dynamic_item_zang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // checkLogin comes from the base adapter. zang runs only when it returns true, and
                // it gets the item's current like flag.
                if (checkLogin()) {
                    zang(list.get(position).isZang(), position);
                }
            }
        });

        handZang(holder.zang_room, holder.zangtext, position);

        handlerReply(holder.replyList, position);
        // handlerReply always makes the reply list visible, so the separator shows when the liker
        // area is visible and is hidden when that area is gone. An INVISIBLE liker area falls to
        // the last branch and also shows the separator.
        if (holder.zang_room.getVisibility() == View.GONE) {

            holder.reply_sep.setVisibility(View.GONE);
        } else if (holder.zang_room.getVisibility() == View.VISIBLE) {

            if (holder.replyList.getVisibility() == View.GONE) {
                holder.reply_sep.setVisibility(View.GONE);
            } else {
                holder.reply_sep.setVisibility(View.VISIBLE);
            }
        } else {
            holder.reply_sep.setVisibility(View.VISIBLE);
        }

        // Touching reply closes any open action panel. Returning false lets the click listener
        // still fire.
        holder.dynamic_item_reply.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                HideMenu();
                return false;
            }
        });

        // Only the visible avatar gets a listener. A user avatar opens that person's detail page,
        // unless it is the signed-in user. A room avatar opens RoomNewInfoActivity with the item's
        // user id as the roomkey extra.
        if (holder.icon.getVisibility() == View.VISIBLE) {
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!list.get(position).getUserid()
                            .equals(Mapplication.realUserName)) {
                        IntentUtil.goToPersonDetail(context, list.get(position)
                                .getUserid());
                    }

                }
            });
        } else if (holder.icon2.getVisibility() == View.VISIBLE) {
            holder.icon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            RoomNewInfoActivity.class);
                    intent.putExtra("roomkey", list.get(position).getUserid());
                    context.startActivity(intent);
                }
            });
        }
        // Video items give the grid a mode of 3, the title and the item id; other items give only
        // the image list.
        if (dyType == 3) {

            handlerGridView(list.get(position).getImageList(),
                    holder.gridView, 3, sVUrl, list.get(position).getId());
        } else {
            handlerGridView(list.get(position).getImageList(), holder.gridView);
        }

        return convertView;

    };

    /**
     * Rewrites each HTML tag that wraps a gif path into a code, leaving other text as it is.
     * Matches are collected first. Each is then paired with the nearest '<' before it and the
     * first '>' from six characters past its start, and the string is rebuilt around those pairs.
     * Example: a<img src="p/gif12.gif">b gives a[gif12]b. An empty input, or one with no usable
     * tag, is returned unchanged.
     */
    private String findGif(String content) {
        if (!content.equals("")) {

            List<Map<String, String>> faces = new ArrayList<Map<String, String>>();

            String rgx = "/gif.{1,3}\\.gif";
            Pattern mPattern = Pattern.compile(rgx);
            Matcher mMatcher = mPattern.matcher(content);
            while (mMatcher.find()) {
                String faceName = mMatcher.group();
                // The characters from index 4 up to the dot give the number, so /gif12.gif yields
                // 12 and faceName becomes [gif12].
                faceName = "[gif" + faceName.substring(4, faceName.indexOf(".")) + "]";

                // 当前字符串当前匹配到的位置
                String iPos = mMatcher.start() + "";

                // Each match is stored as a one-entry map from its start index, written as a
                // string, to its code.
                Map<String, String> map = new HashMap<String, String>();
                map.put(iPos, faceName);
                faces.add(map);
            }

            int size = faces.size();
            int len = content.length();

            List<Integer> kPos = new ArrayList<Integer>();
            List<Map<String, String>> kFaces = new ArrayList<Map<String, String>>();
            for (int i = 0; i < size; i++) {
                int iPos = Integer.parseInt(faces.get(i).keySet().toArray()[0]
                        .toString()); // 当前字符串当前匹配到的位置

                // 向前找到<
                int lt = -1;
                // Searches backwards for the tag's '<'. lt stays -1 when there is none, and the
                // match is then dropped.
                for (int j = iPos - 1; j >= 0; j--) {
                    if (content.charAt(j) == '<') {
                        lt = j;
                        break;
                    }
                }

                // 向后找到>
                for (int m = iPos + 6; m < len; m++) {
                    if (content.charAt(m) == '>') {
                        // A pair is kept only when a '<' was found and it lies after the last kept
                        // '>', so kept tags never overlap. A match with no '>' after it is dropped
                        // as well.
                        if (lt >= 0 && (kPos.isEmpty() || lt > kPos.get(kPos.size() - 1))) {
                            // kPos holds flat pairs, with '<' at even indexes and '>' at odd ones.
                            // kFaces has one entry per pair, so index n belongs to kFaces entry
                            // n/2.
                            kPos.add(lt);
                            kPos.add(m);
                            kFaces.add(faces.get(i));
                        }
                        break;
                    }
                }

            }

            StringBuilder sb = new StringBuilder();

            int p = kPos.size();
            if (p != 0) {
                for (int n = 0; n < p; n++) {

                    // Only even indexes start a pair. The text between the previous '>' (or the
                    // start) and this '<' is copied, then the code replaces the whole tag. After
                    // the last pair, the rest of the string is appended.
                    if (n % 2 != 1) {
                        int iStart = kPos.get(n);
                        int end = kPos.get(n + 1);
                        String sBefore = "";
                        if (n == 0) {
                            sBefore = content.substring(0, iStart);
                        } else {
                            sBefore = content.substring(kPos.get(n - 1) + 1,
                                    iStart);
                        }

                        sb.append(sBefore);

                        String sRep = kFaces.get(n / 2).keySet().toArray()[0]
                                .toString();
                        String sReplace = kFaces.get(n / 2).get(sRep);
                        sb.append(sReplace);

                        if (n == p - 2) {
                            sb.append(content.substring(end + 1));
                        }
                    }
                }

                content = sb.toString();
            }
        }

        return content;
    }

    /**
     * Shows the likers as tappable names joined by commas; for example, likers A and B give "A,B".
     * " 等" is appended when the total like count is over 20. Without likers, the area is hidden
     * and its text is cleared, so a recycled row shows no old names.
     */
    private void handZang(RelativeLayout zang_room, TextView zangtext,
            int position) {
        List<Zang> zangList = list.get(position).getZangList();
        if (zangList != null && zangList.size() > 0) {
            zang_room.setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = new SpannableStringBuilder("");

            for (Zang zang : zangList) {
                sb.append(getClickableSpan(zang.getId(), zang.getName()));
                sb.append(",");
            }

            // Removes the trailing comma. The list is not empty here, so the builder holds at
            // least one character.
            sb.delete(sb.length() - 1, sb.length());

            if (list.get(position).getZangCount() > 20) {
                sb.append(" 等");
            }

            zangtext.setText(sb, BufferType.SPANNABLE);
            // LinkMovementMethod is what lets the Clickable spans receive taps.
            zangtext.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            zang_room.setVisibility(View.GONE);
            zangtext.setText("");
        }

    }

    /**
     * Posts a like or unlike request instead of changing the item. When b is 1 (already liked) the
     * event option is 5; otherwise it is 4. These are the same codes refreshZang reads.
     */
    public void zang(byte b, int position) {
        params.clear();
        params.add(list.get(position).getId());
        if (b == 1) {
            params.add((byte) 1);
            DeleteEvent de1 = new DeleteEvent(list.get(position).getId());
            de1.setOption(5);
            EventBus.getDefault().post(de1);
        } else {
            params.add((byte) 0);
            DeleteEvent de1 = new DeleteEvent(list.get(position).getId());
            de1.setOption(4);
            EventBus.getDefault().post(de1);
        }
    }

    /**
     * Applies a like change to the item with the given id. Option 4 adds the signed-in user as a
     * liker, and option 5 removes that user's entry. The like flag is flipped for any oper value,
     * and nothing happens when no item has the id.
     */
    public void refreshZang(int oper, String id) {
        int position = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Dynamic item = list.get(i);
            if (item.getId().equals(id)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            if (oper == 4) {
                list.get(position)
                        .getZangList()
                        .add(new Zang(Mapplication.realUserName,
                                Mapplication.nickName));
            } else if (oper == 5) {
                List<Zang> zangList = list.get(position).getZangList();
                Zang z = null;
                // The loop keeps the last matching entry, so only one entry for the user is
                // removed.
                for (Zang zang : zangList) {
                    if (zang.getId().equals(Mapplication.realUserName)) {
                        z = zang;
                    }
                }
                if (z != null) {
                    zangList.remove(z);
                }
            }

            Byte boper = list.get(position).isZang() == 1 ? (byte) 0 : (byte) 1;
            list.get(position).setZang(boper);
            // Rebinding the rows redraws the liker names and the button text.
            notifyDataSetChanged();
        }
    }

    /**
     * Gives the row's reply list a new ReplyAdapter on every bind, and a null reply list is shown
     * as empty. The list is made visible first, and getView's separator logic reads that state.
     */
    private void handlerReply(ListView listview, int position) {
        listview.setVisibility(View.VISIBLE);

        List<ReplyMsg> temp = list.get(position).getReply();
        if (temp == null) {
            temp = new ArrayList<ReplyMsg>();
            ReplyAdapter replyAdapter = new ReplyAdapter(context, temp);
            listview.setAdapter(replyAdapter);
            replyAdapter.notifyDataSetChanged();
        } else {
            ReplyAdapter replyAdapter = new ReplyAdapter(context, temp);
            listview.setAdapter(replyAdapter);
            replyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Hides the face panel and posts a reply request with option 6 and the text. The item is
     * chosen by position, but the event carries its id.
     */
    public void addData(int replyPosition, String result, ListView replyListView) {
        activity.hideFace();
        DeleteEvent de1 = new DeleteEvent(list.get(replyPosition).getId());
        de1.setOption(6);
        de1.setReplyContent(result);
        EventBus.getDefault().post(de1);
    }

    /**
     * Inserts the reply at index 0 of the item with the given id, so the newest reply comes first,
     * and creates the reply list when it is null. It then refreshes replyListView's adapter, which
     * must be a ReplyAdapter, and every row. An unknown id returns early.
     */
    public void refreshRly(String id, String result, ListView replyListView) {
        int replyPosition = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Dynamic item = list.get(i);
            if (item.getId().equals(id)) {
                replyPosition = i;
                break;
            }
        }
        if (replyPosition == -1) {
            return;
        }
        List<ReplyMsg> temp = list.get(replyPosition).getReply();
        if (temp == null) {
            List<ReplyMsg> temp_reply = new ArrayList<ReplyMsg>();
            temp_reply.add(0, new ReplyMsg(Mapplication.realUserName,
                    Mapplication.nickName, list.get(replyPosition).getUserid(),
                    list.get(replyPosition).getName(), result));
            list.get(replyPosition).setReply(temp_reply);
        } else {
            int tempSize = temp.size();
            list.get(replyPosition).getReply()
                    .add(0, new ReplyMsg(Mapplication.realUserName,
                            Mapplication.nickName,
                            list.get(replyPosition).getUserid(),
                            list.get(replyPosition).getName(), result));
        }
        ((ReplyAdapter) replyListView.getAdapter()).notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Hides each panel recorded in operLins. The map is not cleared, so the next comment click
     * still sees the entry.
     */
    public void HideMenu() {
        for (Map.Entry<String, LinearLayout> entry : operLins.entrySet()) {
            entry.getValue().setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the whole name in a Clickable span. A tap opens that user's detail page, except for
     * the signed-in user.
     */
    private SpannableString getClickableSpan(final String id, String name) {
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!id.equals(Mapplication.realUserName)) {
                    IntentUtil.goToPersonDetail(context, id);
                }
            }
        };
        SpannableString spanableInfo = new SpannableString(name);
        spanableInfo.setSpan(new Clickable(l), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * The views of one inflated row, found once and kept in the row's tag.
     */
    static class ViewHolder {
        GridView gridView;
        TextView name;
        EmojiTextView content;
        TextView time;
        LinearLayout dynamic_item_comment;
        LinearLayout oper_lin;
        LinearLayout dynamic_item_zang;
        LinearLayout dynamic_item_reply;
        RelativeLayout zang_room;
        TextView zangtext;
        ImageView icon;
        ImageView icon2;
        ListView replyList;
        TextView dynamic_zang_text;
        View reply_sep;
    }
}
