/*
 * Gives fragments the same base as the activity version. onCreateView inflates the layout from
 * setContentViewResId into v and registers with EventBus when enabled. It then looks up the title,
 * refresh list, menu and back views, wires listeners, and calls initView and initData in that
 * order. View lookups go through the inflated root v, so getViewById only works after inflation.
 * The loading dialog, stopLoad and checkLogin work as in the activity, and the list callbacks do
 * nothing until a subclass overrides them.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.RefreshListView;
import com.lidroid.xutils.DbUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment<T> extends Fragment implements

    RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener

{
    //定义一个View对象
    public View v;
    //定义一个上下文对象
    public Context context;
    // 标题
    public TextView mTitle;
    // 下拉列表
    public RefreshListView mListView;
    //列表
    public ListView listView;
    // 适配器
    public BaseAdapter mAdapter;
    // 右边菜单按钮
    public Button rightMenu;
    // 返回按钮
    public Button back;
    // 数据库工具
    public DbUtils dbUtils;

    //定义起始请求页
    public int pageIndex = 1;
    //定义一页的条目
    public int pageSize = 10;
    //定义一个数据泛型列表
    public List<T> dataList = new ArrayList<T>();
    //定义一个是否刷新
    public boolean isRefresh = false;
    //定义是否注册事件
    private boolean registerEvent = true;
    //设置是否注册
    public void setRegisterEvent(boolean registerEvent) {
        // Has to be set before onCreateView, because onDestroy checks the same flag when
        // unregistering.
        this.registerEvent = registerEvent;
    }
    //定义加载中的对话框
    private LoadingDialog loadingDialog;

    //提交参数
    public List<Object> params = new ArrayList<Object>();

    protected abstract int setContentViewResId();
    protected abstract void initView();
    protected abstract void initData();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // context is taken first because the loading dialog and the checkLogin toast both use it.
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(setContentViewResId(), container, false);
        // onCreateView can run again for the same fragment instance, for example when it returns
        // from the back stack, while onDestroy unregisters only once. EventBus rejects a second
        // registration of the same subscriber, hence the isRegistered check.
        if (registerEvent && !EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // These lookups use the inflated root. A missing id gives null, and a view of another type
        // fails the cast right here.
        mTitle = (TextView) v.findViewById(R.id.base_title);
        mListView = (RefreshListView) v.findViewById(R.id.mListview);
        rightMenu = (Button) v.findViewById(R.id.base_right);
        back = (Button) v.findViewById(R.id.base_back);

        initListView();//前置初始化listView
        initView();
        initData();
        return v;
    }
    //初始化listView
    private void initListView()
    {
        if (back != null)
        {
            //实现监听
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the activity version, back only hides the dialog here; leaving the
                    // screen is up to the host.
                    dismissLoadingDialog();
                }
            });
        }
        /**
         * 如果是refreshlistview
         * 则为它创建监听
         * 否则默认为listview
         * 则创建item监听
         */
        if (mListView != null)
        {
            mListView.setOnRefreshListener(this);
            mListView.setOnLoadListener(BaseFragment.this);
            mListView.setOnItemClickListener(BaseFragment.this);
            mListView.setOnItemLongClickListener(this);
        }
        else
        {
            // Only looked up when no RefreshListView was found, so if a layout has both, listView
            // stays null.
            listView = getViewById(R.id.listview);
            if (listView != null)
            {
                listView.setOnItemClickListener(BaseFragment.this);
                listView.setOnItemLongClickListener(BaseFragment.this);
            }
        }

    }
    /**
     * 显示加载中对话框
     */
    public void showLoadingDialog() {

        // Created once per fragment instance, using the context captured in onCreateView, and
        // reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.dialog,
                getString(R.string.loading), false);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // 设置返回键监听
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event)
                {

                    // Back closes only the dialog and is consumed, so it does not reach the
                    // hosting activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        loadingDialog.show();
    }
    /**
     * 隐藏加载中对话框
     */
    public void dismissLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id)
    {
        // Depends on v, so it can only be used once onCreateView has inflated the layout. The cast
        // is unchecked, as in the activity.
        return (T) v.findViewById(id);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters only under the same flag that controlled registration.
        if (registerEvent)
        {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Consuming the long press stops a click or context menu from following it.
        return true;
    }
    /**
     * 停止刷新
     */
    public void stopLoad()
    {
        //下拉刷新完成
        mListView.onRefreshComplete();
        //上拉加载完成
        mListView.onLoadMoreComplete();
    }

    /**
     * 检测是否已经登录
     */
    public boolean checkLogin()
    {
        boolean islogin;
        // Both null and "" count as not logged in and trigger the toast.
        if (TextUtils.isEmpty(Mapplication.realUserName))
        {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            islogin = false;
        }
        else {
            islogin = true;
        }
        return islogin;
    }

}
