package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.ReleaseResourceUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreActivity extends Activity implements IWeiboHandler.Response {
	
	private NetInfoBroad netInfoBroad;
	private SetMatchBroad setMatchBroad;
	private RestartBroad restartBroad;
	private DiskResultBroad diskResultBroad;
	private ShotOffInfoBroad infoBroad;
	private AllPlayerInfoBroad broad;
	private AnonymousShotOffInfoBroad anonymousShotOff;
	private PlayBackBroad plyBackBroad;
	
	private ShotoffPlayerBroad shotoffPlayerBroad;
	private LoginOutBroad loginOutBroad;
	private RoomServerDownBroad serverDownBroad;
	private AnonymousLoginTableBroad anonyLoginBroad;
	private CancelScoreBroad cancelScoreBroad;
	private DiskNumberBroad diskNumberBroad;
	private RusumeBroad resumeBroad;
	private RoomYJStart roomYJStart;
	private RoomYJEnd roomYJEnd;
	
	private RoomYJInfoBroad roomYJInfoBroad;
	
	private TextView liveText;
	private TextView livenowtext;
	private TextView livefrs;
	private String[] liveTars;
	
		/**
		 * 当选中些球友要求直播或取消直播时执行
		 * @param arg0
		 */
		public void onEventMainThread(String arg0){
			if (arg0.equals("finishchoosefriends")) {
				liveTars=getChooseItems();
				liveText.setText(R.string.scoreliving);
				livenowtext.setVisibility(View.VISIBLE);
				livefrs.setVisibility(View.VISIBLE);
				livefrs.setText("("+Mapplication.chooseList.size()+"位球友)");
				for(String key:Mapplication.firstChoose){
					new Thread(new TalkMainThread (String.format(Constants.LIVEFIRSTMSG,getMyName(),getOtherName(),Mapplication.connectRoomName,
							Mapplication.loginTable_no,getMatchCount(),getScore()),
							mHandler,key,
							getNickName(Mapplication.chooseList.get(key)),
							"1",false,"0","",
							getHeadPic(Mapplication.chooseList.get(key)))).start();
				}		
			}else if (arg0.equals("cancellivescore")) {
				liveText.setText(R.string.scorelive);
				livenowtext.setVisibility(View.GONE);
				livefrs.setVisibility(View.GONE);
				livefrs.setText("");
				if(Mapplication.chooseList.size()!=0){
					int size2=Mapplication.chooseList.size();
					String[] temptars=new String[size2];
					Mapplication.chooseList.keySet().toArray(temptars);
					for(int i=0;i<size2;i++){
						new Thread(new TalkMainThread (String.format(Constants.LIVEDELTARGETMSG),
								mHandler,temptars[i],
								getNickName(Mapplication.chooseList.get(temptars[i])),
								"1",false,"0","",
								getHeadPic(Mapplication.chooseList.get(temptars[i])))).start();
					}
				}
				Mapplication.chooseList.clear();
			}
		
		}
		
		/**
		 * 得到头像
		 * @param sInfo
		 * @return
		 */
		private String getHeadPic(String sInfo){
			String sRel="";
			int index=sInfo.indexOf("?");
			sRel=sInfo.substring(0, index);
			return sRel;
		}
		
		/**
		 * 得到昵称
		 * @param sInfo
		 * @return
		 */
		private String getNickName(String sInfo){
			String sRel="";
			int index=sInfo.indexOf("?");
			sRel=sInfo.substring(index+1);
			return sRel;
		}
	
	/**
	 * 返回Winner
	 * @return
	 */
	private String getWinner(){
		String sRel=""; 
		if(Integer.parseInt(Mapplication.loginTable_left_score)>Integer.parseInt(Mapplication.loginTable_right_score)){
			sRel=Mapplication.loginTable_left_userName;
		}else{
			sRel=Mapplication.loginTable_right_userName;
		}
		return sRel;
	}
	

	/**
	 * 得到user的真名
	 * @param operId
	 * @return
	 */
	private String getOperName(String operId){
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(operId)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(operId)){
				sRel=Mapplication.loginTable_right_userName;
			}
		return sRel;
	}
	

	private String getLiveOperName(String operId){
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(operId)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(operId)){
				sRel=Mapplication.loginTable_right_userName;
			}
		return sRel;
	}
	
	/**
	 * 获取对方球手的名称
	 * @return
	 */
	private String getOtherName(){
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_right_userName;
		}else if(Mapplication.loginTable_right_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_userName;
		}
		return sRel;
	}
	
	private String getMyName(){
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_userName;
		}else if(Mapplication.loginTable_right_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_right_userName;
		}
		return sRel;
	}
	
	private String getMatchCount(){
		if(matchcount==0){
			return "自由对战";
		}else{
			return "抢"+((matchcount+1)/2);
		}
	}
	
	private String getMatchCount2(){
		if(matchcount==0){
			return "自由对战";
		}else{
			return matchcount+"抢"+((matchcount+1)/2);
		}
	}
	
	private String getScore(){
		String sRel="";
		if(Mapplication.loginTable_left_userId.equals(Mapplication.realUserName)){
			sRel=Mapplication.loginTable_left_score+":"+Mapplication.loginTable_right_score;
		}else{
			sRel=Mapplication.loginTable_right_score+":"+Mapplication.loginTable_left_score;
		}
		return sRel;
	}
	
	private String[] getChooseItems(){
		int size=Mapplication.chooseList.size();
		String[] tars=new String[size];
		Mapplication.chooseList.keySet().toArray(tars);
		return tars;
	}
	
	/**
	 * 保存数据到网络
	 */
	private void saveWarData(String gameNo,int aScoretemp,int bScoretemp){
		new GetGameCountThread( mHandler, gameNo, aScoretemp, bScoretemp).start();
	}
	

	private void Clear(){
		Mapplication.isEight=false;
		Mapplication.bScoreActivityOpen = false;
		
		if (setMatchBroad != null) {
			mContext.get().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
	
		if (restartBroad != null) {
			mContext.get().unregisterReceiver(restartBroad);
			restartBroad = null;
		}

		if (diskResultBroad != null) {
			mContext.get().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
	
		if (infoBroad != null) {
			mContext.get().unregisterReceiver(infoBroad);
			infoBroad = null;
		}
	
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (shotoffPlayerBroad != null) {
			mContext.get().unregisterReceiver(shotoffPlayerBroad);
			shotoffPlayerBroad = null;
		}
		if (serverDownBroad != null) {
			mContext.get().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		if (anonymousShotOff != null) {
			mContext.get().unregisterReceiver(anonymousShotOff);
			anonymousShotOff = null;
		}
		if (anonyLoginBroad != null) {
			mContext.get().unregisterReceiver(anonyLoginBroad);
			anonyLoginBroad = null;
		}
		if (cancelScoreBroad != null) {
			mContext.get().unregisterReceiver(cancelScoreBroad);
			cancelScoreBroad = null;
		}
		if (diskNumberBroad != null) {
			mContext.get().unregisterReceiver(diskNumberBroad);
			diskNumberBroad = null;
		}
		if (resumeBroad != null) {
			mContext.get().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (plyBackBroad != null) {
			mContext.get().unregisterReceiver(plyBackBroad);
			plyBackBroad = null;
		}
		if (roomYJStart != null) {
			unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		if (roomYJEnd != null) {
			unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		
		if (roomYJInfoBroad != null) {
			mContext.get().unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}
		
		if (netInfoBroad != null) {
			unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
	
		if (reStartTimer != null) {
			reStartTimer.cancel();
			reStartTimer = null;
		}
	
		if (setMNubTimer != null) {
			setMNubTimer.cancel();
			setMNubTimer = null;
		}
	
		if (cancelTimer != null) {
			cancelTimer.cancel();
			cancelTimer = null;
		}
	
		if (diskTimer != null) {
			diskTimer.cancel();
			diskTimer = null;
		}
	
		if (logOutTimer != null) {
			logOutTimer.cancel();
			logOutTimer = null;
		}
	
		if (pbTimer!= null) {
			pbTimer.cancel();
			pbTimer = null;
		}
		if(resumeTime!=null){
			resumeTime.cancel();
			resumeTime=null;
		}
	}
	
	@Override
	public void onDestroy() {
		if (setMatchBroad != null) {
			mContext.get().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
	
		if (restartBroad != null) {
			mContext.get().unregisterReceiver(restartBroad);
			restartBroad = null;
		}
		
		if (diskResultBroad != null) {
			mContext.get().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
	
		if (infoBroad != null) {
			mContext.get().unregisterReceiver(infoBroad);
			infoBroad = null;
		}
	
		if (broad != null) {
			mContext.get().unregisterReceiver(broad);
			broad = null;
		}
		if (shotoffPlayerBroad != null) {
			mContext.get().unregisterReceiver(shotoffPlayerBroad);
			shotoffPlayerBroad = null;
		}
		if (serverDownBroad != null) {
			mContext.get().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		if (anonymousShotOff != null) {
			mContext.get().unregisterReceiver(anonymousShotOff);
			anonymousShotOff = null;
		}
		if (anonyLoginBroad != null) {
			mContext.get().unregisterReceiver(anonyLoginBroad);
			anonyLoginBroad = null;
		}
		if (cancelScoreBroad != null) {
			mContext.get().unregisterReceiver(cancelScoreBroad);
			cancelScoreBroad = null;
		}
		if (diskNumberBroad != null) {
			mContext.get().unregisterReceiver(diskNumberBroad);
			diskNumberBroad = null;
		}
		if (resumeBroad != null) {
			mContext.get().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (roomYJInfoBroad != null) {
			mContext.get().unregisterReceiver(roomYJInfoBroad);
			roomYJInfoBroad = null;
		}
		if (player != null) {
			player.release();
		}
		if( losePlayer != null ){
			losePlayer.release();
		}
		if( winPlayer != null ){
			winPlayer.release();
		}

		if (plyBackBroad != null) {
			mContext.get().unregisterReceiver(plyBackBroad);
			plyBackBroad = null;
		}
		if (roomYJStart != null) {
			unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		if (roomYJEnd != null) {
			unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		if (netInfoBroad != null) {
			unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
		if (reStartTimer != null) {
			reStartTimer.cancel();
			reStartTimer = null;
		}

		if (setMNubTimer != null) {
			setMNubTimer.cancel();
			setMNubTimer = null;
		}

		if (cancelTimer != null) {
			cancelTimer.cancel();
			cancelTimer = null;
		}

		if (diskTimer != null) {
			diskTimer.cancel();
			diskTimer = null;
		}

		if (logOutTimer != null) {
			logOutTimer.cancel();
			logOutTimer = null;
		}

		if (pbTimer!= null) {
			pbTimer.cancel();
			pbTimer = null;
		}
		if(resumeTime!=null){
			resumeTime.cancel();
			resumeTime=null;
		}
		//清空回播图片缓存
		String dirPath = Mapplication.SDPATH + "land/qz_img/";
		File dirFile = new File(dirPath);
		if (dirFile.exists()) {
			File[] content = dirFile.listFiles();
			for (int i = 0, length = content.length; i < length; i++) {
				content[i].delete();
			}
		}
		ReleaseResourceUtil.releaseView(rootView);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 返回匿名球手的plyId，type为0时找100000，为1时找100001
	 */
	private String getAnonyPlyNo(int type,List<Map<String,Object>> list){
		String sRel="";
		if(type==0){
			for(java.util.Map<String,Object> item:list){
				if(item.get("plyId").toString().split("_")[0].equals("100000")){
					sRel=(String)item.get("plyId").toString();
					break;
				}
			}	
		}else if(type==1){
			for(java.util.Map<String,Object> item:list){
				if(item.get("plyId").toString().split("_")[0].equals("100001")){
					sRel=(String)item.get("plyId").toString();
					break;
				}
			}	
		}
		return sRel;
	}
	
	
	private boolean containPlyNo(List<Map<String,Object>> list,String vipNo){
		boolean bRel=false;
		for(java.util.Map<String,Object> item:list){
			if(item.get("plyId").toString().split("_")[0].equals(vipNo)){
				bRel=true;
				break;
			}
		}	
		return bRel;
	}
	
	private void ShowDialog(Context context, String smg){
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		}, null, "确定", null, smg);
		dialog.show();
	}
	
	class AnonymousShotOffInfoBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Mapplication.isSystemLogin=0;
		}
		
	}

	/**
	 * 监听进球机返回的信息   主要用来处理 撤销事件
	 */
	class CancelScoreBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			bCancelFlag = true;
			dismissLoadingDialog();
			if(cancelTimer != null){
				cancelTimer.cancel();
				cancelTimer = null;
			}
			
			int flag = arg1.getIntExtra("flag",1);
			if (flag == 1) {
				Mapplication.mHandler.obtainMessage(10 , "撤销失败，并且只允许撤销前一步操作").sendToTarget();
			}
		}
	}
	
	/**
	 * 得分广播  
	 */
	class DiskNumberBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			bDiskFlag = true;
			if(diskTimer != null){
				diskTimer.cancel();
				diskTimer = null;
			}
			dismissLoadingDialog();
			Bundle bdl = arg1.getExtras();
			int flag = bdl.getInt("flag");
			if(flag == 4){
				Mapplication.mHandler.obtainMessage(10, "加分操作太频繁").sendToTarget();
			}else if(flag == 1 || flag == 2 || flag == 3){
				Mapplication.mHandler.obtainMessage(10, Constants.SERVERERROR).sendToTarget();
			}
		}
	}
	
	

	class LoginOutBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) { 
			Clear();
			Mapplication.initLoginTableData();
			Intent destroyIntent = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(destroyIntent);
			finish();
		}
		
	}
	
	
	/**
	 * 房间服务器断开
	 */
	class RoomServerDownBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) { 
			Clear();
			Intent destroyIntent = new Intent("com.example.myxingmeng.scoreclosed");
			mContext.get().sendBroadcast(destroyIntent);
			finish();
		}
		
	}
	
	
	class RoomYJEnd extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) { 
			shake_red_flag.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 查询异常信息返回处理
	 */
	class RoomYJInfoBroad extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context arg0, Intent arg1) { 
			int flag=arg1.getIntExtra("flag", 1);
			if(flag==1){
				Map<String,Object>  yjInfo= (Map<String, Object>) arg1.getSerializableExtra("YJInfo");
				try {
					if(!Mapplication.realUserName.equals("")){
						int iStatus=Integer.parseInt(yjInfo.get("status").toString());
						if(iStatus==1||iStatus==2){
							shake_red_flag.setVisibility(View.VISIBLE);
						}
						LogUtil.getLogUtil().writeLine("score activity has yj,show red flag ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	class ShotoffPlayerBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) { 
			int flag=arg1.getIntExtra("flag", 0);
			if(flag==0){
				startBill();
			}
		}
	}
	
	private void setBroad() {
		IntentFilter midIntentFilter1 = new IntentFilter("com.example.myxingmeng.shotoff_info");
		infoBroad = new ShotOffInfoBroad();
		registerReceiver(infoBroad, midIntentFilter1);

		IntentFilter midIntentFilter2 = new IntentFilter("com.example.myxingmeng.other_playerinfo");
		broad = new AllPlayerInfoBroad();
		registerReceiver(broad, midIntentFilter2);

		IntentFilter midIntentFilter3 = new IntentFilter("com.example.myxingmeng.disk_result");
		diskResultBroad = new DiskResultBroad();
		registerReceiver(diskResultBroad, midIntentFilter3);

		IntentFilter midIntentFilter4 = new IntentFilter("com.example.myxingmeng.restart_match");
		restartBroad = new RestartBroad();
		registerReceiver(restartBroad, midIntentFilter4);

		IntentFilter midIntentFilter5 = new IntentFilter("com.example.myxingmeng.set_match_number");
		setMatchBroad = new SetMatchBroad();
		registerReceiver(setMatchBroad, midIntentFilter5);
		
		IntentFilter midIntentFilter6 = new IntentFilter("com.example.myxingmeng.shotoff_player");
		shotoffPlayerBroad= new ShotoffPlayerBroad();
		registerReceiver(shotoffPlayerBroad, midIntentFilter6);
		
		IntentFilter midIntentFilter7 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		loginOutBroad = new LoginOutBroad();
		
		IntentFilter midIntentFilter8 = new IntentFilter("com.example.myxingmeng.refreshafterroomservdown");
		serverDownBroad = new RoomServerDownBroad();
		registerReceiver(serverDownBroad, midIntentFilter8);
		
		//匿名球手进球信息推送广播
		IntentFilter midIntentFilter9 = new IntentFilter("com.example.myxingmeng.anonymousshotoff_info");
		anonymousShotOff = new AnonymousShotOffInfoBroad();
		registerReceiver(anonymousShotOff, midIntentFilter9);
		
		IntentFilter midIntentFilter10 = new IntentFilter("com.example.myxingmeng.anonymouslogin_table");
		anonyLoginBroad = new AnonymousLoginTableBroad();
		registerReceiver(anonyLoginBroad, midIntentFilter10);
		
		IntentFilter midIntentFilter11 = new IntentFilter("com.example.myxingmeng.cancel_score");
		cancelScoreBroad = new CancelScoreBroad();
		registerReceiver(cancelScoreBroad, midIntentFilter11);
		
		IntentFilter midIntentFilter12 = new IntentFilter("com.example.myxingmeng.disk_number");
		diskNumberBroad = new DiskNumberBroad();
		registerReceiver(diskNumberBroad, midIntentFilter12);
		
		IntentFilter midIntentFilter13 = new IntentFilter("com.example.myxingmeng.resumeafterwin");
		resumeBroad = new RusumeBroad();
		registerReceiver(resumeBroad, midIntentFilter13);
		
		
		IntentFilter midIntentFilter14 = new IntentFilter("com.example.myxingmeng.plybackvideo");
		plyBackBroad = new PlayBackBroad();
		registerReceiver(plyBackBroad, midIntentFilter14);
		
		IntentFilter midIntentFilter33 = new IntentFilter("com.example.myxingmeng.serveryjinfo");
		roomYJStart = new RoomYJStart();
		registerReceiver(roomYJStart, midIntentFilter33);
		
		IntentFilter midIntentFilter34 = new IntentFilter("com.example.myxingmeng.yjover");
		roomYJEnd = new RoomYJEnd();
		registerReceiver(roomYJEnd, midIntentFilter34);
		
		IntentFilter midIntentFilter29 = new IntentFilter("com.example.myxingmeng.queryroomyjinfo");
		roomYJInfoBroad = new RoomYJInfoBroad();
		registerReceiver(roomYJInfoBroad, midIntentFilter29);
		
		IntentFilter filter = new IntentFilter("com.example.net.trssndsocket.info");
		netInfoBroad = new NetInfoBroad();
		registerReceiver(netInfoBroad, filter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			r_back_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}
	
}
