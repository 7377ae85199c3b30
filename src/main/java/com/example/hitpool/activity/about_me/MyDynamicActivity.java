/*
 * Shows a paged list of the user's dynamics, with an emoji-capable reply box, like and comment
 * actions, and a button to open the publish screen. Each page request goes out through getData(),
 * and the results come back as DynamicList events that fill dataList and the adapter. Most
 * requests arm a 10-second Timer that shows a bad-network toast unless a matching reply event
 * cancels it first. Timer tasks run off the main thread, so any UI work they do is posted through
 * handler. onDestroy cancels every pending timer.
 */
package com.example.hitpool.activity.about_me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.activity.discover.kuaixun.Dynamic;
import com.example.hitpool.activity.discover.kuaixun.DynamicList;
import com.example.hitpool.activity.discover.publish.PublicRefresh;
import com.example.hitpool.activity.discover.publish.PublishedActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CommentDyn;
import com.example.hitpool.common.bean.DynamicZang;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyHttpUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnTouchListener only for the input field, where a touch switches the emoji panel
 * back to the soft keyboard.
 */
public class MyDynamicActivity extends BaseActivity<Dynamic> implements View.OnTouchListener {
    @ViewInject(R.id.dynamic_new_load)
    private ProgressBar bar;
    @ViewInject(R.id.dynamic_title)
    private TextView title;
    @ViewInject(R.id.dynamic_send)
    private Button send;
    @ViewInject(R.id.dynamic_input)
    private EmojiEditText input;
    /**
     * Holds the text of the most recent reply sent from the input box. It is written when the send
     * button is pressed.
     */
    private String comContent;
    @ViewInject(R.id.dynamic_reply_view)
    private FrameLayout replyView;
    private InputMethodManager inputManager;

    /**
     * Backing list handed to the adapter. It is changed in place (cleared or appended) so that
     * notifyDataSetChanged picks up the new rows.
     */
    private List<Dynamic> dataList = new ArrayList<Dynamic>();
    public MyDynamicAdapter mAdapter;
    /**
     * When true, the next DynamicList page replaces dataList instead of being appended to it.
     * Timeout tasks reset it so a late page is not treated as a refresh.
     */
    private boolean isRefresh = false;
    /**
     * Timeout for page loads, shared by initData, onNewIntent, onRefresh, onLoadMore,
     * PublicRefresh events and post-delete reloads. A DynamicList event with flag 2 cancels it.
     */
    private Timer timer;
    public Map<String, LinearLayout> operLins = new HashMap<String, LinearLayout>();
    private String zangId;
    private Timer zangTimer;
    private String comId;
    private Timer comDynTimer;
    private Timer delTimer;
    /**
     * List position of the dynamic being replied to. It is set by showKeyboard and used as the
     * view tag to find that row's reply ListView.
     */
    private int replyPosition;
    @ViewInject(R.id.face_ll)
    private EmojiKeyboard mFaceRoot;
    @ViewInject(R.id.face_switch_btn)
    private ImageButton smilebtn;
    /**
     * True while the emoji panel, rather than the soft keyboard, is shown under the input box.
     */
    private boolean mIsFaceShow = false;
    @ViewInject(R.id.dynamic_publish)
    private Button dynamic_publish;

    /**
     * The handler is created with no Looper argument, so it binds to the thread that constructs
     * the activity. Timer tasks use it to run toasts and view changes on that thread.
     */
    private android.os.Handler handler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    private String roomno;
    private int type;

    @Override
    protected int setContentViewResId() {

        return R.layout.discover_dynamic;
    }

    @Override
    protected void initView() {
        // Stores the current time as the last dynamic-visit time in shared storage before anything
        // loads.
        Mapplication.getSharedUtil().setDynamicLastTime(DateUtils.getCurrentTime());
        // Precondition: the launching intent must carry extras with an int "type". getData sends a
        // request only when this value is 1.
        type = getIntent().getExtras().getInt("type");
        // The input manager must be set before initFaceView, which calls showSoftInput through it.
        inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initFaceView();
        showLoadingDialog();
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the box holds text. Clearing the box after
                // a send disables it again.
                if (s.length() > 0) {
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                }
            }
        });
        // On a scroll move the reply box and keyboard are hidden, and every touch closes the
        // adapter's open menu. Returning false lets the ListView go on scrolling and handling
        // clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }
                HideMenu();
                return false;
            }
        });
        // Returning true makes the reply overlay take every touch, so taps on it never reach the
        // list underneath.
        replyView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Safe to call before the first page arrives, because the adapter stays null until then.
     */
    public void HideMenu() {
        if (mAdapter != null) {
            mAdapter.HideMenu();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the input switches from the emoji panel to the soft keyboard. Returning false
        // still lets the EditText take focus and place the cursor.
        switch (v.getId()) {
            case R.id.dynamic_input:
                inputManager.showSoftInput(input, 0);
                smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mFaceRoot.setVisibility(View.GONE);
                mIsFaceShow = false;
                break;
        }
        return false;
    }

    private void initFaceView() {

        // Routes touches on the input to this activity's onTouch.
        input.setOnTouchListener(this);

        // 先隐藏
        mFaceRoot.setVisibility(View.GONE);

        inputManager.showSoftInput(input, 0);
        smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
        mIsFaceShow = false;
        // Emoji picks and backspaces from the panel edit the input text directly.
        mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {

            @Override
            public void onEmojiSelected(String pEmojiString) {

                EmojiKeyboard.input(input, pEmojiString);
            }

            @Override
            public void onBackspace() {

                EmojiKeyboard.backspace(input);
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back closes the emoji panel only while it is showing, and the key is consumed.
                // Otherwise it passes through to normal back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
                    mFaceRoot.setVisibility(View.GONE);
                    mIsFaceShow = false;
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the new intent has "refresh" set to true. Any other intent is ignored
        // apart from the println.
        boolean type = intent.getBooleanExtra("refresh", false);
        System.out.println("type:" + type);
        if (type) {
            bar.setVisibility(View.VISIBLE);
            isRefresh = true;
            // Saves the current page so a timeout can restore it. For example, at page 3 the
            // reload asks for page 1, and if no page arrives within 10 s pageIndex goes back to 3.
            final int temp = pageIndex;
            pageIndex = 1;
            getData();
            timer = new Timer();
            // Fires once after 10000 ms. It hides the progress bar, restores the page index and
            // clears the refresh flag on the main thread, then cancels its own Timer.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("my dynamic refresh timer out");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, context);
                            dismissLoadingDialog();
                            bar.setVisibility(View.INVISIBLE);
                            pageIndex = temp;
                            isRefresh = false;
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                }
            }, 1000 * 10);
        }
    }

    @Override
    protected void initData() {
        // The first load is treated as a refresh, so the first page replaces dataList.
        isRefresh = true;
        getData();
        timer = new Timer();
        // The initial-load timeout only shows the toast and closes the loading dialog. It does not
        // touch pageIndex or isRefresh.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.getLogUtil().writeLine("get my dynamic initdata timer out");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showToast(Constants.BADNETWORK, context);
                        dismissLoadingDialog();
                    }
                });
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }, 1000 * 10);
    }

    /**
     * Sends page index and page size, plus the chosen city, as request parameters. The reply
     * arrives later as a DynamicList event, and the HttpCallback2 show() then adjusts the scroll
     * position.
     */
    public void getData() {
        params.clear();
        params.add(pageIndex);
        params.add(pageSize);
        // For any type other than 1, the parameters are rebuilt but no request is sent.
        if (type == 1) {
            System.out.println("-----------------所有动态--------------------------------");
            params.add(Mapplication.chooseCity);
            MyHttpUtil.requestDataProxy(this, params, MsStringData.GETPERSIONDYNAMICLIST, new MyHttpUtil.HttpCallback2() {

                @Override
                public void show() {
                    // On page 1 the list scrolls to the top. On later pages it scrolls to the last
                    // row of the adapter.
                    if (pageIndex == 1) {
                        mListView.setSelection(0);
                    } else {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Same save-and-restore of pageIndex as in onNewIntent. The timeout task also calls
        // stopLoad so the pull-to-refresh indicator does not stay open.
        final int temp = pageIndex;
        pageIndex = 1;
        getData();
        // Cancels any pending load timeout before arming a new one, so only this refresh's timer
        // can fire.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.getLogUtil().writeLine("my dynamic refresh timer out");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showToast(Constants.BADNETWORK, context);
                        dismissLoadingDialog();
                        pageIndex = temp;
                        isRefresh = false;
                        stopLoad();
                    }
                });
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

            }
        }, 1000 * 10);
    }

    @Override
    public void onLoadMore() {
        // Unlike a refresh, this neither resets pageIndex nor sets isRefresh, so the returned page
        // is appended at the current index.
        getData();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.getLogUtil().writeLine("my dynamic load more timer out");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.showToast(Constants.BADNETWORK, context);
                        dismissLoadingDialog();
                        stopLoad();
                    }
                });
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }, 1000 * 10);
    }

    @OnClick({R.id.dynamic_back, R.id.dynamic_send, R.id.dynamic_publish, R.id.face_switch_btn})
    public void onClick(View v) {
        if (v.getId() == R.id.dynamic_back) {
            finish();
        } else if (v.getId() == R.id.dynamic_send) {
            // Sends only for a logged-in user. The reply goes to the row at replyPosition, whose
            // reply ListView is found by its tag.
            if (checkLogin()) {
                String result = input.getText().toString();

                comContent = result;
                ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
                mAdapter.addData(replyPosition, result, replyListView);
                // Clearing the text fires the TextWatcher, which disables the send button.
                // hideKeyboard then closes the reply overlay.
                input.getText().clear();
                hideKeyboard();
            }
        }
        else if (v.getId() == R.id.dynamic_publish) {
            Intent intent = new Intent(this, PublishedActivity.class);
            intent.putExtra("Into", 0);
            this.startActivity(intent);
        } else if (v.getId() == R.id.face_switch_btn) {

            if (!mIsFaceShow) {

                // Hides the soft keyboard first, and the 80 ms sleep on the UI thread comes before
                // the emoji panel is shown. The button icon switches to a keyboard glyph while the
                // panel is up.
                inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mFaceRoot.setVisibility(View.VISIBLE);
                smilebtn.setImageResource(R.drawable.aio_keyboard);
                mIsFaceShow = true;
            } else {
                // Second press: closes the panel, brings back the soft keyboard and restores the
                // face icon.
                mFaceRoot.setVisibility(View.GONE);
                inputManager.showSoftInput(input, 0);
                smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
                mIsFaceShow = false;
            }
        }
    }

    private void finishProxy() {
        // For type 1 only, broadcasts a close action when the activity is destroyed.
        if (type == 1) {
            Intent intent = new Intent("com.example.myxingmeng.closenumberpage");
            Mapplication.getContext().sendBroadcast(intent);
        }

    }

    public void onEventMainThread(PublicRefresh event) {
        int flg = event.getFlg();

        // Flag 0 reloads from page 1 with the same 10 s timeout and pageIndex restore as the other
        // refresh paths. Any other flag is ignored.
        if (flg == 0) {
            isRefresh = true;
            final int temp = pageIndex;
            pageIndex = 1;
            getData();
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LogUtil.getLogUtil().writeLine("my dynamic refresh timer out");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.showToast(Constants.BADNETWORK, context);
                            dismissLoadingDialog();
                            pageIndex = temp;
                            isRefresh = false;
                        }
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                }
            }, 1000 * 10);

        }
    }

    public void onEventMainThread(DynamicList event) {
        int flg = event.getFlg();
        // Only flag 2 is handled. It ends the pending load timeout, stops the list's loading
        // indicators and hides the progress bar if it is showing.
        if (flg == 2) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            List<Dynamic> list = event.getDynamicList();
            stopLoad();
            if (bar != null && bar.getVisibility() == View.VISIBLE) {
                bar.setVisibility(View.INVISIBLE);
            }
            // A refresh clears the old rows before the page is added, so page 1 replaces the list.
            if (isRefresh) {
                dataList.clear();
                isRefresh = false;
            }
            // The adapter is created only when the first page arrives, so adapter calls other than
            // HideMenu assume at least one DynamicList event has already been handled.
            if (mAdapter == null) {
                dataList.clear();
                dataList.addAll(list);
                mAdapter = new MyDynamicAdapter(context, dataList, handler);
                mListView.setAdapter(mAdapter);

            } else {
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
            // pageIndex moves forward only when the page has rows. For example, after page 1
            // returns 10 items pageIndex becomes 2, but an empty page leaves it unchanged, so the
            // next load-more asks for the same page again.
            if (list != null && list.size() > 0) {
                pageIndex++;
            }
            dismissLoadingDialog();
        }

    }

    /**
     * Options: -1 asks the server to delete, 0 means the delete succeeded, 1 is a server error, 4
     * and 5 send request FAVORDYNAMIC, and 6 sends a comment with request COMMNETDYNAMIC. Each
     * request option arms its own timer, which the matching reply cancels.
     */
    public void onEventMainThread(DeleteEvent de) {
        switch (de.getOption()) {
            case -1:
                // The HTTP callbacks here only print the server text. The outcome comes back as a
                // DeleteEvent with option 0 or 1, and option 0 cancels delTimer.
                params.clear();
                params.add(de.getDynamicid());
                MyHttpUtil.requestDataProxy2(context, params, MsStringData.DELPERSIONDYNAMICLIST, new MyHttpUtil.HttpCallback() {
                    @Override
                    public void success(String strResult) {
                        System.out.print(strResult);
                    }

                    @Override
                    public void error(String strResult) {
                        System.out.print(strResult);
                    }
                });
                delTimer = new Timer();
                delTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, context);
                            }
                        });
                        LogUtil.getLogUtil().writeLine("my dynamic del dynamic timer out");
                        if (delTimer != null) {
                            delTimer.cancel();
                            delTimer = null;
                        }
                    }
                }, 1000 * 10);
                break;
            case 0:
                if (delTimer != null) {
                    delTimer.cancel();
                    delTimer = null;
                }
                // After a successful delete, the list reloads from page 1 with a 10 s timeout that
                // restores the previous page index.
                isRefresh = true;
                final int temp = pageIndex;
                pageIndex = 1;
                getData();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.getLogUtil().writeLine("my dynamic after del refresh timer out");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, context);
                                dismissLoadingDialog();
                                pageIndex = temp;
                                isRefresh = false;
                            }
                        });
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                    }
                }, 1000 * 10);
                break;
            case 1:
                ShowToast.showToast(Constants.SERVERERROR, context);
                break;
            case 4:
                // Records the dynamic id, then sends it with flag byte 0. A reply with option 0
                // later refreshes the row as state 4.
                zangId = de.getDynamicid();
                params.clear();
                params.add(de.getDynamicid());
                params.add((byte) 0);
                MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
                zangTimer = new Timer();
                zangTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, context);
                            }
                        });
                        LogUtil.getLogUtil().writeLine("my dynamic zang dynamic timer out");
                        if (zangTimer != null) {
                            zangTimer.cancel();
                            zangTimer = null;
                        }
                    }
                }, 1000 * 10);
                break;
            case 5:
                System.out.println("call cancel zang");
                zangId = de.getDynamicid();
                params.clear();
                params.add(de.getDynamicid());
                // Same request as case 4 but with flag byte 1. It shares zangTimer, so a new like
                // or unlike replaces any pending one.
                params.add((byte) 1);
                MyHttpUtil.requestDataProxy(context, params, MsStringData.FAVORDYNAMIC);
                zangTimer = new Timer();
                zangTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, context);
                            }
                        });
                        LogUtil.getLogUtil().writeLine("my dynamic cancel zang dynamic timer out");
                        if (zangTimer != null) {
                            zangTimer.cancel();
                            zangTimer = null;
                        }
                    }
                }, 1000 * 10);
                break;
            case 6:
                // Sends the dynamic id and the reply text. The result comes back as a CommentDyn
                // event or as the "comdynamicfail" string.
                comId = de.getDynamicid();
                params.clear();
                params.add(de.getDynamicid());
                params.add(de.getReplyContent());
                MyHttpUtil.requestDataProxy(context, params, MsStringData.COMMNETDYNAMIC);
                comDynTimer = new Timer();
                comDynTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast.showToast(Constants.BADNETWORK, context);
                            }
                        });
                        LogUtil.getLogUtil().writeLine("my dynamic comment dynamic timer out");
                        if (comDynTimer != null) {
                            comDynTimer.cancel();
                            comDynTimer = null;
                        }
                    }
                }, 1000 * 10);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(DynamicZang item) {
        // Cancels the like timeout first. Reply option 0 maps to adapter state 4 and option 1 to
        // state 5, matching the byte flags sent in cases 4 and 5. Other options change nothing.
        if (zangTimer != null) {
            zangTimer.cancel();
            zangTimer = null;
        }
        if (item.getOption() == 0) {

            mAdapter.refreshZang(4, item.getDynId());
        } else if (item.getOption() == 1) {
            mAdapter.refreshZang(5, item.getDynId());
        }
    }

    public void onEventMainThread(CommentDyn item) {
        if (comDynTimer != null) {
            comDynTimer.cancel();
            comDynTimer = null;
        }
        // Uses the last replyPosition to find the row's reply ListView. If another row was opened
        // for reply in the meantime, that row's view is the one passed to the adapter.
        ListView replyListView = (ListView) mListView.findViewWithTag(replyPosition);
        mAdapter.refreshRly(item.getDynId(), item.getComment(), replyListView);
    }

    public void onEventMainThread(String sMsg) {
        // Each known failure string cancels the matching timeout and shows a server-error toast.
        // Any other string is ignored.
        if (sMsg.equals("zangdynamicfail")) {
            if (zangTimer != null) {
                zangTimer.cancel();
                zangTimer = null;
            }
            ShowToast.showToast(Constants.SERVERERROR, context);
        } else if (sMsg.equals("cancelzangdynamicfail")) {
            if (zangTimer != null) {
                zangTimer.cancel();
                zangTimer = null;
            }
            ShowToast.showToast(Constants.SERVERERROR, context);
        } else if (sMsg.equals("comdynamicfail")) {
            if (comDynTimer != null) {
                comDynTimer.cancel();
                comDynTimer = null;
            }
            ShowToast.showToast(Constants.SERVERERROR, context);
        }
    }

    public void showKeyboard(int position) {
        // Records which row is being replied to, shows the reply overlay and focuses the input.
        replyPosition = position;
        replyView.setVisibility(View.VISIBLE);
        input.requestFocus();
        // Waits 300 ms before asking for the soft keyboard, then cancels its own one-shot Timer.
        // The request is made from the Timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager.showSoftInput(input, 0);
                timer.cancel();
            }
        }, 300);

    }

    public void hideKeyboard() {
        // Moves focus to the title so the input loses it, then hides the soft keyboard using the
        // token of the view that now has focus.
        replyView.setVisibility(View.GONE);
        title.requestFocus();
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mIsFaceShow = false;
    }

    @Override
    public void onBackPressed() {
        // The emoji panel is always closed first. The first branch only changes the soft-input
        // mode, and once the mode is no longer unspecified, later presses fall through to closing
        // the reply overlay and then to finishing.
        hideFace();
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else if (replyView.getVisibility() == View.VISIBLE) {
            replyView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("DynamicActivity.onDestroy()");
        // Cancels every pending timer so no timeout task posts a toast or view change after the
        // activity is destroyed.
        finishProxy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (delTimer != null) {
            delTimer.cancel();
            delTimer = null;
        }
        if (zangTimer != null) {
            zangTimer.cancel();
            zangTimer = null;
        }
        if (comDynTimer != null) {
            comDynTimer.cancel();
            comDynTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // If the emoji panel was open when the activity was left, it returns in keyboard mode with
        // the panel hidden.
        if (mIsFaceShow) {
            inputManager.showSoftInput(input, 0);
            smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
            mFaceRoot.setVisibility(View.GONE);
            mIsFaceShow = false;
        }


        // Page-start and resume calls here pair with the page-end and pause calls in onPause.
        MobclickAgent.onPageStart("MyDynamicActivity");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("MyDynamicActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }
    /**
     * Resets the input area to keyboard mode: asks for the soft keyboard, restores the face icon
     * and hides the emoji panel.
     */
    public void hideFace(){
        inputManager.showSoftInput(input, 0);
        smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
        mFaceRoot.setVisibility(View.GONE);
        mIsFaceShow = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass. No layout or state is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

}
