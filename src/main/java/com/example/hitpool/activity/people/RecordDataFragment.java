/*
 * Shows one member's match record and a grid of opponent avatars, all filled in from broadcast
 * replies. setContentViewResId reads the member id from the host activity's "VIPName" extra and
 * arms isInit. initView binds the views and registers two receivers on the activity. Each time the
 * page becomes visible while isInit holds, getData shows a loading dialog, starts two request
 * threads and arms a 10-second timeout for each. WarHistoryBroad fills the stats and clears
 * isInit, and OpponentsBroad builds the avatar grid once and then unregisters itself. onDestroy
 * cancels any pending timers and unregisters any receivers still held.
 */
package com.example.hitpool.activity.people;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.ImgViewPagerAdapter;
import com.example.hitpool.activity.discover.kuaixun.BaseFragment;
import com.example.hitpool.activity.room.PicAdapter;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.RoomBallRank;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RecordDataFragment extends BaseFragment<BaseDataBean>{
	private TextView tpoint_8,tpoint_9,tpoint_s,point_8,point_9,point_s,gnum_8,gnum_9,gnum_s,
	 winp_8,winp_9,winp_s,prank_8,prank_9,prank_s,rrank_8,rrank_9,rrank_s;
	/**
	 * Set when the layout is created and cleared only by a matching war-history reply; while it is
	 * true, every visible event fetches again.
	 */
	private boolean isInit;
	
	private ViewPager friends_grid;
	private ArrayList<GridView> grids;
	private LinearLayout piont;
	private LayoutInflater inflater;
	private LoadingDialog loadingDialog;
	private Timer timer;
	private OpponentsBroad opponentsBroad;
	private ArrayList<String> dynamicImgs;
	private ArrayList<String> imgList;
	private WarHistoryBroad warhistoryBroad;
	private Timer warTimer;
	private boolean bFirstWar;
	/**
	 * Member whose record is shown; both receivers compare incoming ids against it, so replies
	 * about other members on the same actions are ignored.
	 */
	private String sVipNo;
	/**
	 * Created on the thread that builds the fragment, so the timer threads post their toast and
	 * dialog work through it.
	 */
	private Handler mHandler = new Handler(){
	};
	
	/**
	 * Re-arms the flags each time the layout is created, so a rebuilt view fetches again.
	 */
	@Override
	protected int setContentViewResId() {
		System.out.println("init rData");
		isInit = true;
		bFirstWar = true;
		sVipNo = getActivity().getIntent().getStringExtra("VIPName");
		return R.layout.people_recorddata;
	}
	
	@Override
	protected void initView() {
		initUI();
		// The receivers are registered on the activity rather than the fragment, so onDestroy must
		// unregister them there.
		setBroad();
	}
	
	private void initUI(){
		tpoint_8 = (TextView)v.findViewById(R.id.tpoint_8);
		tpoint_9 = (TextView)v.findViewById(R.id.tpoint_9);
		tpoint_s = (TextView)v.findViewById(R.id.tpoint_s);
		point_8 = (TextView)v.findViewById(R.id.point_8);
		point_9 = (TextView)v.findViewById(R.id.point_9);
		point_s = (TextView)v.findViewById(R.id.point_s);
		gnum_8 = (TextView)v.findViewById(R.id.gnum_8);
		gnum_9 = (TextView)v.findViewById(R.id.gnum_9);
		gnum_s = (TextView)v.findViewById(R.id.gnum_s);
		winp_8 = (TextView)v.findViewById(R.id.winp_8);
		winp_9 = (TextView)v.findViewById(R.id.winp_9);
		winp_s = (TextView)v.findViewById(R.id.winp_s);
		prank_8 = (TextView)v.findViewById(R.id.prank_8);
		prank_9 = (TextView)v.findViewById(R.id.prank_9);
		prank_s = (TextView)v.findViewById(R.id.prank_s);
		rrank_8 = (TextView)v.findViewById(R.id.rrank_8);
		rrank_9 = (TextView)v.findViewById(R.id.rrank_9);
		rrank_s = (TextView)v.findViewById(R.id.rrank_s);
		friends_grid = (ViewPager)v.findViewById(R.id.dynamic_image_grid);
		inflater=
		LayoutInflater.from(getActivity());
		piont = (LinearLayout)v.findViewById(R.id.point);
	}
	
	private void setBroad(){
		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.sendwarhistory");
		warhistoryBroad = new WarHistoryBroad();
		getActivity().registerReceiver(warhistoryBroad, filter2);
		IntentFilter myOpponentsFilter = new IntentFilter("com.example.myxingmeng.myopponents");
		opponentsBroad = new OpponentsBroad();
		getActivity().registerReceiver(opponentsBroad,myOpponentsFilter);
	}
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		System.out.println("nearroomisvisibletouser"+isVisibleToUser);
		if (isVisibleToUser){
			getData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void getData(){
		// A reused dialog is only shown again if hidden, so repeated visibility never stacks
		// dialogs.
		if (isInit){
			if (loadingDialog == null){
				loadingDialog = new LoadingDialog(getActivity(),R.style.dialog,getActivity().getString(R.string.loading),false);
				loadingDialog.show();
			}else{
				if (!loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}
			//请求我的历史成绩数据
			new PeopleGetWarHistoryThread(sVipNo).start();
			// Cancelling the earlier timer stops a stale timeout from firing after a newer request
			// has been sent.
			if (warTimer != null){
				warTimer.cancel();
			}
			warTimer = new Timer();
			// If no war-history reply cancels it within 10,000 ms, this runs on the Timer thread,
			// so the toast and dialog hide are posted to mHandler.
			warTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
						}
					});
					LogUtil.getLogUtil().writeLine("people info get war timer out");
				    mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.hide();
							}
						}
					});
				    // Nulling the field tells the receiver and onDestroy that no timeout is
				    // pending.
				    if (warTimer != null){
				    	warTimer.cancel();
				    	warTimer = null;
				    }
				}
			}, 10000);
			
			// Second request with its own timeout on timer, which OpponentsBroad cancels when its
			// reply arrives.
			new GetMyOpponentsThread(1,5,sVipNo).start();
			if (timer != null){
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK, getActivity());
						}
					});
					LogUtil.getLogUtil().writeLine("people info get war timer out");
				    mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()){
								loadingDialog.hide();
							}
						}
					});
				    if (timer != null){
				    	timer.cancel();
				    	timer = null;
				    }
				}
			}, 10000);
		}
	}
	
	/**
	 * Handles the war-history reply by cancelling its timeout and writing every stat column.
	 */
	class WarHistoryBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			/*获取战绩信息，展示在UI上足*/
			MemberInfo warHistory = (MemberInfo)intent.getExtras().getSerializable("warhistory");
			// A null payload passes this check; it only cancels the timeout and hides the dialog
			// below.
			if (warHistory != null && !warHistory.getComesBackId().equals(sVipNo)){
				return;
			}
			if (warTimer != null){
				warTimer.cancel();
				warTimer = null;
			}
			if (warHistory != null){
				if (!warHistory.getComesBackId().equals(sVipNo)){
					return;
				}
				// Clearing isInit stops later visibility changes from fetching again.
				isInit = false;
				bFirstWar = false;
				tpoint_8.setText(warHistory.gettEightBallPoints()+"");
				tpoint_9.setText(warHistory.gettNineBallPoints()+"");
				tpoint_s.setText(warHistory.gettSnookPoints()+"");
				if (warHistory.GetTotalGame() == 0){
					point_8.setText("0");
					point_9.setText("0");
					point_s.setText("0");
					gnum_8.setText("0");
					gnum_9.setText("0");
					gnum_s.setText("0");
					winp_8.setText("0%");
					winp_9.setText("0%");
					winp_s.setText("0%");
				}
				point_8.setText(warHistory.GetEightBallPoints()+"");
				gnum_8.setText(warHistory.GetEightBallGame()+"");
				// Guards against dividing by zero; with 3 wins in 4 games, 0.75 is passed to
				// GetPercentFromFloat.
				if (warHistory.GetEightBallGame() == 0){
					winp_8.setText("0%");
				}else{
					winp_8.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinEightBallGame()/warHistory.GetEightBallGame()));
				}
				point_9.setText(warHistory.GetNineBallPoints()+"");
				gnum_9.setText(warHistory.GetNineBallGames()+"");
				if (warHistory.GetNineBallGames() == 0){
					winp_9.setText("0%");
				}else{
					winp_9.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinNineBallGame()/warHistory.GetNineBallGames()));
				}
				point_s.setText(warHistory.GetSnookPoints()+"");
				gnum_s.setText(warHistory.GetSnookGames()+"");
				if (warHistory.GetSnookGames() == 0){
					winp_s.setText("0%");
				}else{
					winp_s.setText(CommonFun.GetPercentFromFloat((double)warHistory.GetWinSnookGames()/warHistory.GetSnookGames()));
				}
				// A rank of 0 shows "未上榜"; any other rank n shows as "n名".
				if (warHistory.GetERank() == 0){
					prank_8.setText("未上榜");
				}else{
					prank_8.setText(warHistory.GetERank()+"名");
				}
				if (warHistory.GetNRank() == 0){
					prank_9.setText("未上榜");
				}else{
					prank_9.setText(warHistory.GetNRank()+"名");
				}
				if (warHistory.GetSRank() == 0){
					prank_s.setText("未上榜");
				}else{
					prank_s.setText(warHistory.GetSRank()+"名");
				}
				/*遍历这个用户历史排行的散点*/
				HashMap<String, List<RoomBallRank>> ballRankMap = warHistory.GetroomRankList();
				// Only whichever key the key set yields first is used; an empty map marks all
				// three room ranks as unranked.
				Set<String> tempList = ballRankMap.keySet();
				if (tempList.size() != 0){
					//只取第一个，因为只在乎名次,第一个元素是关键字
					String sRoomName = tempList.toArray()[0].toString();
					List<RoomBallRank> rankList = ballRankMap.get(sRoomName);
					boolean bEight = false;
					boolean bNine = false;
					boolean bS = false;
					for (RoomBallRank item:rankList){
						// Any type other than "EightBalls" or "NineBalls" is written to the third
						// column.
						if (item.sBallType.equals("EightBalls")){
							bEight = true;
							if (item.iRank == 0){
								rrank_8.setText("未上榜");
							}else{
								rrank_8.setText(item.iRank+"名");
							}
						}else if (item.sBallType.equals("NineBalls")){
							bNine = true;
							if (item.iRank == 0){
								rrank_9.setText("未上榜");
							}else{
								rrank_9.setText(item.iRank+"名");
							}
						}else{
							bS = true;
							if (item.iRank == 0){
								rrank_s.setText("未上榜");
							}else{
								rrank_s.setText(item.iRank+"名");
							}
						}
					}
					// Types missing from the list are reset to unranked, so no text from an
					// earlier reply stays on screen.
					if (!bEight){
						rrank_8.setText("未上榜");
					}
					if (!bNine){
						rrank_9.setText("未上榜");
					}
					if (!bS){
						rrank_s.setText("未上榜");
					}
				}else{
					rrank_8.setText("未上榜");
					rrank_9.setText("未上榜");
					rrank_s.setText("未上榜");
				}
			}
			// Reached for null payloads too, so the dialog is hidden whenever a matching reply
			// arrives.
			if (loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.hide();
			}
		}
	}
	
	
	public void onEventMainThread(String msg){
	}
	
	
	@Override
	public void onDestroy() {
		if (warTimer != null){
			warTimer.cancel();
			warTimer = null;
		};
		if (timer != null){
			timer.cancel();
			timer = null;
		};
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		// A receiver field that is already null was unregistered earlier, which avoids
		// unregistering it twice.
		if (warhistoryBroad != null){
			getActivity().unregisterReceiver(warhistoryBroad);
			warhistoryBroad = null;
		}
		if (opponentsBroad != null){
			getActivity().unregisterReceiver(opponentsBroad);
			opponentsBroad = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the opponents grid from the first matching reply only; dynamicImgs stays null until
	 * that reply is handled.
	 */
	class OpponentsBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) { 
			String id = intent.getStringExtra("vid");
			if (id.equals(sVipNo)){
				if (dynamicImgs == null){
					if (loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.hide();
					}
					if (timer != null){
						timer.cancel();
						timer = null;
					};
					// A missing "state" extra reads as -1 and is reported to the application
					// handler as a server error with what 10.
					if (intent.getIntExtra("state", -1) == -1){
						Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
					}else{
						final List<MemberInfo> tempList = (List<MemberInfo>) intent.getExtras().getSerializable("recommendedplayers");
						
						dynamicImgs = new ArrayList<String>();
						// The "more" view is shown only for a non-empty list, and a click opens
						// PeopleGridView with openType 0.
						if (tempList.size() >0 )
						{
							piont.setVisibility(LinearLayout.VISIBLE);
							piont.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),PeopleGridView.class);
									intent.putExtra("sVipNo", sVipNo);
									intent.putExtra("openType", 0);
									getActivity().startActivity(intent);
								}
							});
						}
						final List<MemberInfo> members = new ArrayList<MemberInfo>();
						final List<MemberInfo> shownMembers = new ArrayList<MemberInfo>();
						// Null entries are skipped, and members stays index-aligned with
						// dynamicImgs.
						for(int i=0;i<tempList.size();i++){
								if(tempList.get(i)!=null){
									dynamicImgs.add(tempList.get(i).GetsMemberImg());
									members.add(tempList.get(i));
								}
							
						}
						
						grids = new ArrayList<GridView>();
						 GridView gView = (GridView)inflater.inflate(R.layout.room_grid, null); 
						 gView.setColumnWidth(5);
						
							List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>(); 
						 imgList = new ArrayList<String>();
						 // Empty image strings are dropped, and shownMembers keeps step with the
						 // adapter items; for images a, "", b the grid shows two cells, and a tap
						 // at position 1 opens the third member.
						 for(int i=0;i<dynamicImgs.size();i++){
							 if(!dynamicImgs.get(i).equals("")){
								 Map<String,Object> listItem = new HashMap<String,Object>(); 
								 listItem.put("image", dynamicImgs.get(i)); 
								 listItems.add(listItem); 
								 imgList.add(dynamicImgs.get(i));
								 shownMembers.add(members.get(i));
							 }
					 
						 }
						 PicAdapter adapter = new PicAdapter(listItems, inflater, 45);
						 adapter.SetType(1);
					 gView.setAdapter(adapter);
					 gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								// Tapping the signed-in user's own avatar does nothing.
								if (!shownMembers.get(arg2).GetMemberNo().equals(Mapplication.realUserName)){
									Intent intent = new Intent(getActivity(),PeopleDetailActivity.class);
								    intent.putExtra("OpenType", 4);
								    intent.putExtra("VIPName", shownMembers.get(arg2).GetMemberNo());
								    getActivity().startActivity(intent);
								}
							}
						});
					 // Every avatar goes on this single page of the pager.
					 grids.add(gView);
					 ImgViewPagerAdapter imgViewPagerAdapter = new ImgViewPagerAdapter(grids);
					 friends_grid.setAdapter(imgViewPagerAdapter); 
					 // Unregistering here means later broadcasts are not received, and the null
					 // field makes onDestroy skip this receiver.
					 if (opponentsBroad != null){
						 getActivity().unregisterReceiver(opponentsBroad);
						 opponentsBroad = null;
					 }
					}
			    }
		    }
		}
	}
}
