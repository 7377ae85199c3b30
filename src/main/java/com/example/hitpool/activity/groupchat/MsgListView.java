package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Message list of the group chat. The page switches pulling off, so the list only keeps the
 * flags and the listener.
 */
public class MsgListView extends ListView {
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private IXListViewListener listener;

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        // no refresh header to hide: the page never enables pulling
    }

    public interface IXListViewListener {
        void onRefresh();
    }
}
