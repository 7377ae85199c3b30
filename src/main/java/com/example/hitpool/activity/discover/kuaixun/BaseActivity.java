/*
 * Supplies a shared base for list activities that hold items of type T. onCreate sets the layout
 * from setContentViewResId and registers with EventBus when enabled. It then injects xUtils views,
 * wires the standard title, back button and list widgets, and calls initView and initData in that
 * order. The empty refresh, load-more and item callbacks are for subclasses to override. The
 * loading dialog, stopLoad, updateSql and checkLogin are helpers that subclasses call. Paging
 * state (pageIndex, pageSize, dataList, isRefresh) and params are public fields that subclasses
 * manage themselves.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<T> extends FragmentActivity implements

    RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener

{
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
        // Must be called before onCreate runs, for example before super.onCreate in a subclass,
        // because onDestroy reads the same flag to decide whether to unregister.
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout has to be set first so that ViewUtils.inject and initListView can find views
        // by id.
        setContentView(setContentViewResId());
        if (registerEvent)
        {
            EventBus.getDefault().register(this);
        }
        context = this;
        // 初始化数据库工具
        dbUtils = Mapplication.getDbUtils();
        // Injection runs before initView, so annotated fields are already filled when subclass
        // code reaches them.
        ViewUtils.inject(this);
        initListView();//前置初始化listView
        initView();
        initData();
    }
    //初始化listView
    private void initListView()
    {

        // Each lookup returns null when the layout lacks that id, so every one of these widgets is
        // optional.
        mTitle = getViewById(R.id.base_title);
        mListView = getViewById(R.id.mListview);
        rightMenu = getViewById(R.id.base_right);
        back = getViewById(R.id.base_back);

        if (back != null)
        {
            //实现监听
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoadingDialog();
                    finish();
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
            mListView.setOnLoadListener(BaseActivity.this);
            mListView.setOnItemClickListener(BaseActivity.this);
            mListView.setOnItemLongClickListener(this);
        }
        else
        {
            // The plain ListView with id listview is only looked up when no RefreshListView was
            // found; if a layout has both, listView stays null.
            listView = getViewById(R.id.listview);
            if (listView != null)
            {
                listView.setOnItemClickListener(BaseActivity.this);
                listView.setOnItemLongClickListener(BaseActivity.this);
            }
        }

    }
    /**
     * 显示加载中对话框
     */
    public void showLoadingDialog() {

        // The dialog is built once and reused on later calls, so these settings are applied only
        // when it is first created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.dialog,
                getString(R.string.loading), false);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // 设置返回键监听
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event)
                {

                    // Back closes only the dialog and returns true to consume the key, so that
                    // press does not also close the activity; other keys fall through.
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
        // Does nothing when no dialog was ever created or it is already hidden, so it can be
        // called at any time.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id)
    {
        // The cast is unchecked, so T is decided by the caller's target type. A view of another
        // type fails with ClassCastException where the result is assigned, and a missing id yields
        // null.
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate, which is why registerEvent must not change between
        // the two.
        if (registerEvent)
        {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null) {
            // Dismissing here stops a dialog that is still visible from outliving the activity's
            // window.
            loadingDialog.dismiss();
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
        // Returning true consumes the long press, so no click or context menu follows it unless a
        // subclass overrides this.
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
     * 更新本地数据库表结构，并添加一条数据
     *
     * **/

    public <T> void updateSql(final T t)
    {
        // 创建数据库配置参数对象
        DbUtils.DaoConfig dbConfig = DbUtils.create(BaseActivity.this)
                .getDaoConfig();
        // t is saved on the opened database, which creates its table if needed. Save errors are
        // printed, not thrown.
        DbUtils localDb = DbUtils.create(this, dbConfig.getDbName(),
                dbConfig.getDbVersion(), new DbUtils.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion,
                                          int newVersion) {
                        // If opening the database triggers an upgrade, t is also saved inside this
                        // listener, before the save below runs.
                        try
                        {
                            db.save(t);
                        } catch (DbException e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
        try
        {
            localDb.save(t);
        } catch (DbException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 检测是否已经登录
     */
    public boolean checkLogin()
    {
        boolean islogin;
        // TextUtils.isEmpty treats both null and "" as empty, so either value counts as logged out
        // and shows the prompt toast.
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
