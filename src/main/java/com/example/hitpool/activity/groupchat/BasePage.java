/*
 * Base for the pages shown in the group chat pager. The constructor inflates the subclass's
 * layout, fills its injected view fields from that view and then calls initView. The host then
 * reads getContentView and calls initData and onresume as pages are selected.
 */
package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.view.View;

import com.example.hitpool.R;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePage {
    private View rootView;
    public Context context;
    public boolean isLoadSuccess;//是否加载成功
    public List<Object> params = new ArrayList<Object>();
    private LoadingDialog loadingDialog;

    public BasePage(Context context) {
        this.context = context;
        // This runs inside the superclass constructor, so initView does not yet see values a
        // subclass sets in its own constructor or field initializers.
        rootView = View.inflate(context, setContentViewResId(), null);
        ViewUtils.inject(this, rootView);
        initView();
    }

    protected abstract int setContentViewResId();

    protected abstract void initView();

    public abstract void initData();

    public abstract void onresume();

    public abstract String getTitle();

    public View getContentView() {
        return rootView;
    }

    public void showLoadingDialog() {
        loadingDialog = new LoadingDialog(context, R.style.dialog,
                context.getString(R.string.loading), false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
