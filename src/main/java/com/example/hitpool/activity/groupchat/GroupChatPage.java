/*
 * A group chat screen hosted as a BasePage. It holds a message list, a text input, a send button
 * and an emoji panel that takes turns with the soft keyboard. Messages come in through setData (a
 * batch) or setData2 (one message) and are added to the shared data list that the ChatAdapter is
 * built on; the adapter is created by initData or by the first of these calls. mIsFaceShow always
 * changes together with the panel's visibility and the switch-button icon, in the click, touch,
 * back-key, onresume and hideFace paths. Sending keeps the text in temp, clears the input, starts
 * a PeopleDetailGetDataThread for the current user, and sets a 10-second timer that hands temp to
 * adapter.changeData through mHandler.
 */
package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.hitpool.R;
import com.example.hitpool.activity.people.PeopleDetailGetDataThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupChatPage extends BasePage implements
        MsgListView.IXListViewListener, View.OnTouchListener {
    // 消息列表的适配器
    public ChatAdapter adapter;
    @ViewInject(R.id.msg_listView)
    private MsgListView mMsgListView;
    @ViewInject(R.id.input)
    private EditText mChatEditText;

    @ViewInject(R.id.send)
    private Button mSendMsgBtn;
    // 表情键盘
    @ViewInject(R.id.face_ll)
    public EmojiKeyboard mFaceRoot;
    @ViewInject(R.id.face_switch_btn)
    private ImageButton mFaceSwitchBtn;
    private InputMethodManager mInputMethodManager;

    // 是否显示表情的键盘
    public boolean mIsFaceShow = false;
    /**
     * 加载和刷新的Handler
     */
    private Handler handler = new Handler() {
        // Any message does the same work, because msg.what is never checked: it stops the list's
        // refresh indicator, redraws the rows and jumps to position 30.
        public void handleMessage(Message msg) {
            mMsgListView.stopRefresh();
            adapter.notifyDataSetChanged();
            mMsgListView.setSelection(30);
        };
    };
    /**
     * Holds the text taken from the input by the last sendMessage call; getSendContent and the
     * send timer both read it.
     */
    private String temp = "";

    public GroupChatPage(Context context) {
        super(context);
    }


    public boolean ismIsFaceShow() {
        return mIsFaceShow;
    }

    /**
     * The list the adapter is built on. setData and setData2 append to it and initData reverses it
     * in place, so the adapter sees a change only after notifyDataSetChanged or after a new
     * adapter is built.
     */
    public List<Chat> data = new ArrayList<Chat>();

    @Override
    public String getTitle() {
        return "群聊";
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.chat;
    }

    @OnClick({R.id.face_switch_btn, R.id.send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_switch_btn:
                // When opening the panel, the keyboard is hidden first, then the calling thread
                // pauses 80 ms before the panel is shown, so the panel appears after the hide
                // request. The icon changes to the keyboard icon so the next press brings the
                // keyboard back.
                if (!mIsFaceShow) {
                    mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mFaceRoot.setVisibility(View.VISIBLE);
                    mFaceSwitchBtn.setImageResource(R.drawable.aio_keyboard);
                    mIsFaceShow = true;
                } else {
                    mFaceRoot.setVisibility(View.GONE);
                    mInputMethodManager.showSoftInput(mChatEditText, 0);
                    mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                    mIsFaceShow = false;
                }
                break;
            case R.id.send:
                sendMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Reverses data in place, then always builds a new adapter, even if setData already made
        // one, and scrolls to the last row. For example, [a, b, c] becomes [c, b, a] and the
        // selection is index 2.
        isLoadSuccess = true;
        Collections.reverse(data);
        adapter = new ChatAdapter(context, data, mMsgListView);
        mMsgListView.setAdapter(adapter);
        mMsgListView.setSelection(adapter.getCount() - 1);
    }

    public String getSendContent(){
        return temp;
    }

    @Override
    protected void initView() {
        // Pull-to-load and pull-to-refresh are both turned off, yet the listener is still set, so
        // onRefresh (which is empty) stays the callback.
        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setPullRefreshEnable(false);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mMsgListView.setPullLoadEnable(false);
        mMsgListView.setXListViewListener(this);

        mChatEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // The send button is enabled only while the input holds at least one character;
            // clearing the text disables it again.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSendMsgBtn.setEnabled(true);
                } else {
                    mSendMsgBtn.setEnabled(false);
                }
            }
        });

        initFaceView();
    }

    /**
     * Sets the starting state: panel hidden, face icon shown, flag false and send disabled. The
     * input and the message list both send their touches to onTouch.
     */
    private void initFaceView() {
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatEditText.setOnTouchListener(this);
        mMsgListView.setOnTouchListener(this);
        mFaceRoot.setVisibility(View.GONE);
        mInputMethodManager.showSoftInput(mChatEditText, 0);
        mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
        mIsFaceShow = false;
        mSendMsgBtn.setEnabled(false);
        // Emoji picks and the panel's backspace key are applied to the input through
        // EmojiKeyboard's static helpers.
        mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
            @Override
            public void onEmojiSelected(String pText) {
                EmojiKeyboard.input(mChatEditText, pText);
            }

            @Override
            public void onBackspace() {
                EmojiKeyboard.backspace(mChatEditText);
            }
        });

        mChatEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed only while the panel is open: it hides the panel and returns
                // true. onKey sees both the down and the up event; the down event clears
                // mIsFaceShow, so the up event returns false.
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && mIsFaceShow) {
                    mFaceRoot.setVisibility(View.GONE);
                    mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                    mIsFaceShow = false;
                    ret = true;
                }
                return ret;
            }
        });
    }


    /**
     * Appends a batch. The first call builds the adapter and scrolls to the newest row; later
     * calls only notify and keep the current scroll position.
     */
    public void setData(List<Chat> chatdataList) {
        data.addAll(chatdataList);
        if (adapter == null) {
            adapter = new ChatAdapter(context, data, mMsgListView);
            mMsgListView.setAdapter(adapter);
            mMsgListView.setSelection(adapter.getCount() - 1);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends one message. Unlike setData, it scrolls to the last row in both branches: with 5
     * messages the selection becomes 4.
     */
    public void setData2(Chat chat) {
        data.add(chat);
        if (adapter == null) {
            adapter = new ChatAdapter(context, data, mMsgListView);
            mMsgListView.setAdapter(adapter);
            mMsgListView.setSelection(adapter.getCount() - 1);
        } else {
            adapter.notifyDataSetChanged();
            mMsgListView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 发送消息
     **/
    private void sendMessage() {
        // Blank input only shows a toast. Otherwise the text is kept in temp before the input is
        // cleared, because the timer task later reads temp.
        temp = mChatEditText.getText().toString();
        if (TextUtils.isEmpty(temp)) {
            ShowToast.showToast("发送内容不能为空", context);
        } else {
            mChatEditText.getText().clear(); // 清空文本框信息
            mSendMsgBtn.setEnabled(false);//发送后禁用发送按钮

            // Starts PeopleDetailGetDataThread with the current user name and 1. A new Timer is
            // then stored in the shared Mapplication field.
            new PeopleDetailGetDataThread(Mapplication.realUserName,1).start();
            Mapplication.gChatMsgTimer = new Timer();
            // Fires once after 10000 ms on the timer's thread. The adapter update is posted
            // through mHandler, and temp is read only when that runnable runs, so a send made in
            // between supplies its own text. The task then cancels the shared timer and sets the
            // field to null.
            Mapplication.gChatMsgTimer.schedule(new TimerTask() {
                public void run() {
                    LogUtil.getLogUtil().writeLine("group chat get my info timer out");

                    mHandler.post(new Runnable() {
                        public void run() {
                            adapter.changeData(temp,"assets/member1.png",1);
                        }
                    });
                    if (null != Mapplication.gChatMsgTimer)
                    {
                        Mapplication.gChatMsgTimer.cancel();
                        Mapplication.gChatMsgTimer = null;
                    }
                }
            }, 10000);

            mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);

        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * An empty handler, used only to post the timer task's work to the thread that created this
     * page.
     */
    private Handler mHandler = new Handler()
    {
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the list hides both the keyboard and the panel; a touch on the input shows
        // the keyboard and hides the panel. Returning false lets each view still handle the touch
        // itself, such as scrolling or placing the cursor.
        switch (v.getId()) {
            case R.id.msg_listView: // 点击消息列表，关闭表情，恢复正常输入状态
                mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;
                break;
            case R.id.input:
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;
                break;
        }
        return false;
    }

    @Override
    public void onresume() {
        // Only when the panel is open does it switch back to the keyboard and reset the icon and
        // the flag.
        if (mIsFaceShow)
        {
            mInputMethodManager.showSoftInput(mChatEditText, 0);
            mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
            mFaceRoot.setVisibility(View.GONE);
            mIsFaceShow = false;
        }

    }

    /**
     * Does the same reset as onresume, but without checking whether the panel is open.
     */
    public void hideFace()
    {
        mInputMethodManager.showSoftInput(mChatEditText, 0);
        mFaceSwitchBtn.setImageResource(R.drawable.qzone_edit_face_drawable);
        mFaceRoot.setVisibility(View.GONE);
        mIsFaceShow = false;
    }

}
