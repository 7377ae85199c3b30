/*
 * Shows the group's friends in a RefreshListView with refresh and load-more turned off. The rows
 * come from callers rather than from initData, which only marks the page as loaded. setData
 * appends a batch and creates the FriendAdapter on the first call, addFriend appends one friend
 * and rebuilds the adapter over dataList, and removeFriend drops entries by user id and notifies
 * the adapter.
 */
package com.example.hitpool.activity.groupchat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.example.hitpool.R;
import com.example.hitpool.util.RefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupFriendsPage extends BasePage {
    public List<Friend> dataList = new ArrayList<Friend>();
    public List<Object> params = new ArrayList<Object>();
    public BaseAdapter mAdapter;
    @ViewInject(R.id.mListview)
    private RefreshListView mListView;

    public GroupFriendsPage(Context context) {
        super(context);
    }


    @Override
    protected int setContentViewResId() {
        return R.layout.group_friend_list;
    }

    @Override
    public String getTitle() {
        return "群内球友";
    }

    @Override
    protected void initView() {
        mListView.setCanLoadMore(false);
        mListView.setAutoLoadMore(false);
        mListView.setCanRefresh(false);
    }

    @Override
    public void initData() {
        isLoadSuccess = true;

    }

    /**
     * The first call creates the adapter and sets it on the list; later calls only notify it after
     * the append.
     */
    public void setData(List<Friend> friendList) {
        dataList.addAll(friendList);
        if (mAdapter == null) {
            mAdapter = new FriendAdapter(context, friendList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new adapter over dataList and sets it on the list, so the list shows
     * dataList even if no adapter existed before.
     */
    public void addFriend (Friend friend){
        dataList.add(friend);

        mAdapter = new FriendAdapter(context, dataList);
        mListView.setAdapter(mAdapter);
        mListView.invalidate();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Removes every entry whose user id equals the given friend's, so duplicates go too.
     * iterator.remove lets the list be changed during the loop. mAdapter must already exist, from
     * setData or addFriend.
     */
    public void removeFriend (Friend friends){
        Iterator<Friend> iterator = dataList.iterator();
        while (iterator.hasNext()){
            Friend friend = iterator.next();
            if (friend.getUserid().equals(friends.getUserid())){
                iterator.remove();
            }
        }

        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void onresume() {

    }
}
