/*
 * Shows the app version and checks for updates. The version shown is the part before the first "-"
 * of CommonFun.getVersion, or the unknown string. When the network is up, opening the screen
 * starts UpdateThread, and its result arrives at mHandler as message 3, which toggles the "new"
 * badges. Tapping update starts DoUpdateThread, whose message 2 either shows a fixed "already
 * newest" dialog or passes the bean to MainCheckUpdateThread with the same handler. Message 4
 * opens the MainDoUpdate window when its bean's check flag is "1". The other buttons open feedback
 * or share screens, or close this one.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.CheckUpdateBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.MainCheckUpdateThread;
import com.example.hitpool.tool.MainDoUpdate;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.tool.weight.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class AboutHitpoolActivity extends Activity {

    private RelativeLayout about_hitpool_update, about_hitpool_feedback, about_hitpool_share;
    private Button about_hitpool_msg;
    private TextView current_version, not_need_update, new_text;
    private ImageView new_flag, red_flag;
    /**
     * Created only in initData when the network is up. It stays null otherwise, which is why every
     * use checks for null.
     */
    private LoadingDialog loadingDialog;
    private WeakReference<Context> mContext;
    private MyAlertDialog dialog;
    private LostNetBroad lostNetBroad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_hitpool);
        mContext = new WeakReference<Context>(this);
        initUI();
        String sVersion = CommonFun.getVersion(mContext.get());
        if (!TextUtils.isEmpty(sVersion)) {
            // Keeps the text before the first dash, so "1.2.0-beta" becomes "1.2.0". "-1.0" yields
            // an empty first part and falls through to the unknown string below.
            String[] swords = sVersion.split("-");
            sVersion = swords[0];
        }
        if (sVersion == null || sVersion.equals("")) {
            sVersion = mContext.get().getString(R.string.unkown);
        }
        current_version.setText(sVersion);
        initData();
        setBroad();
        setListener();
        super.onCreate(savedInstanceState);
    }

    private void setListener() {
        ClickClass click = new ClickClass();
        about_hitpool_update.setOnClickListener(click);
        about_hitpool_feedback.setOnClickListener(click);
        about_hitpool_share.setOnClickListener(click);
        about_hitpool_msg.setOnClickListener(click);
    }


    private void setBroad() {
        lostNetBroad = new LostNetBroad();
        IntentFilter lostNetFilter = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
        registerReceiver(lostNetBroad, lostNetFilter);
    }

    private void initData() {
        // Offline at open, only a toast is shown: no dialog, no thread, and the badges keep their
        // layout defaults.
        if (Mapplication.CheckNet()) {
            loadingDialog = new LoadingDialog(mContext.get(), "正在检测更新");
            loadingDialog.show();
            UpdateThread updateThread = new UpdateThread();
            updateThread.start();
        } else {
            ShowToast.showToast(Constants.BADNETWORK, mContext.get());
        }


    }


    private void initUI() {
        about_hitpool_update = (RelativeLayout) findViewById(R.id.about_hitpool_update);
        about_hitpool_feedback = (RelativeLayout) findViewById(R.id.about_hitpool_feedback);
        about_hitpool_share = (RelativeLayout) findViewById(R.id.about_hitpool_share);
        about_hitpool_msg = (Button) findViewById(R.id.about_hitpool_msg);
        current_version = (TextView) findViewById(R.id.current_version);
        new_flag = (ImageView) findViewById(R.id.new_flag);
        not_need_update = (TextView) findViewById(R.id.not_need_update);
        red_flag = (ImageView) findViewById(R.id.red_flag);
        new_text = (TextView) findViewById(R.id.new_text);
    }


    /**
     * Same receiver teardown as onDestroy; nulling the field keeps a second call from
     * unregistering twice.
     */
    private void clear() {

        if (lostNetBroad != null) {
            mContext.get().unregisterReceiver(lostNetBroad);
            lostNetBroad = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (lostNetBroad != null) {
            mContext.get().unregisterReceiver(lostNetBroad);
            lostNetBroad = null;
        }
        if (loadingDialog != null) {
            // dismiss removes the dialog's window, which the handler's hide() calls leave
            // attached, before the activity is destroyed.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Created on the main thread with no looper given, so it runs there. Worker threads post their
     * results here, and only this code touches the views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A result that comes after the user left the screen has no window to show in.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // result of the automatic check on opening
                case 3:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // hide() rather than dismiss() keeps the dialog so that a manual check can
                        // show it again.
                        loadingDialog.hide();
                    }
                    CheckUpdateBean checkUpdateBean = (CheckUpdateBean) msg.obj;
                    // A null bean is treated as "no update", so only the not_need_update text
                    // stays visible.
                    if (checkUpdateBean == null) {
                        not_need_update.setVisibility(View.VISIBLE);
                        new_flag.setVisibility(View.GONE);
                        new_text.setVisibility(View.GONE);
                        red_flag.setVisibility(View.GONE);
                    } else {
                        not_need_update.setVisibility(View.GONE);
                        new_flag.setVisibility(View.VISIBLE);
                        red_flag.setVisibility(View.VISIBLE);
                        new_text.setVisibility(View.VISIBLE);
                    }
                    break;
                // result of a check started by the user
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                    CheckUpdateBean bean = (CheckUpdateBean) msg.obj;
                    if (bean == null) {
                        dialog = new MyAlertDialog(mContext.get(), R.style.mycustomDialog, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }, null, mContext.get().getString(R.string.i_know), null, mContext.get()
                                .getString(R.string.is_new));
                        // Outside touches, cancel and the back key (consumed by the key listener)
                        // are all blocked, so only the "i know" button closes the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    } else {
                        // A non-null bean goes to MainCheckUpdateThread together with this
                        // handler, so any message it sends comes back through handleMessage.
                        MainCheckUpdateThread maion = new MainCheckUpdateThread(mHandler, bean);
                        maion.start();
                    }
                    break;
                case 4:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                    CheckUpdateBean dBean = (CheckUpdateBean) msg.obj;
                    if (dBean != null) {
                        // Only a check flag of exactly "1" opens the update window; any other
                        // value just hides the loading dialog.
                        if (dBean.getIsCheck().equals("1")) {
                            MainDoUpdate doupdate = new MainDoUpdate(mContext.get(), dBean,
                                    1);
                            doupdate.ShowWindow();
                        }
                    }
                    break;
            }
        }
    };
    MyDialog myDialog;

    /**
     * Makes the same call as UpdateThread and differs only in posting code 2, which lets the
     * handler tell a user-started check from the automatic one.
     */
    class DoUpdateThread extends Thread {
        @Override
        public void run() {
            // Runs on a worker thread; the result reaches the UI only through mHandler.
            CheckUpdateBean bean = CommonFun.CheckUpdata(mContext.get());
            mHandler.obtainMessage(2, bean).sendToTarget();

        }

    }

    class ClickClass implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.about_hitpool_update) {
                if (Mapplication.CheckNet()) {
                    // If the screen opened offline, loadingDialog is null, so a later manual check
                    // runs with no spinner.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    DoUpdateThread thread = new DoUpdateThread();
                    thread.start();
                } else {
                    ShowToast.showToast(Constants.BADNETWORK, mContext.get());
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                }
            } else if (id == R.id.about_hitpool_feedback) {
                Intent intent = new Intent(mContext.get(), FeedbackActivity.class);
                mContext.get().startActivity(intent);

            } else if (id == R.id.about_hitpool_share) {
                Intent intent = new Intent(mContext.get(), ShareHitpoolActivity.class);
                mContext.get().startActivity(intent);
            } else if (id == R.id.about_hitpool_msg) {
                finish();
            }
        }
    }

    class UpdateThread extends Thread {

        @Override
        public void run() {
            CheckUpdateBean bean = CommonFun.CheckUpdata(mContext.get());
            mHandler.obtainMessage(3, bean).sendToTarget();
        }

    }

    class LostNetBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent broadcast) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same name, so each visit
        // counts as one page view.
        MobclickAgent.onPageStart("AboutHitpoolActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutHitpoolActivity");
        MobclickAgent.onPause(this);
    }
}
