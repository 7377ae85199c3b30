package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Score screen that applies server replies for setting frames, continuing or ending a match, and
 * logging out.
 */
public   class ScoreActivity  extends Activity implements IWeiboHandler.Response {
	
	//当前设置的局数
	private int matchcount = 0;

	/*------------------------------- 斯诺克交互 start -------------------------------*/
	private Vibrator vibrator ;
	private SimpleDateFormat sdf2;
	private TextView pbs_match_left_text, pbs_match_right_text,
			pbs_left_win, pbs_right_win;//中间的得分和显示谁是赢家
	private TextView pbs_user_score_left_text, pbs_user_score_right_text;
	private TextView pbs_user_score_left_add, pbs_user_score_right_add;
	private Button pbs_match_set_btn ;//设置局注按钮
	//操作记录
	private TextView oper_time, oper_content;
	private LinearLayout oper_log_lin;
	//等待服务器回应的标记和超时计时器
	private boolean bMatchFlag;
	private boolean bResumeFlag;
	private boolean blogOutFlag;
	private Timer setMNubTimer;
	private Timer resumeTime;
	private Timer logOutTimer ;
	//加入提示对话框
	private  MyAlertDialog joinDialog ;
	//直播
	private  String[] liveTars ;
	private  TextView liveText ;
	private  TextView livenowtext ;
	private  TextView livefrs;
	/*----------------------------- 斯诺克交互 end -------------------------------*/
	
	/* 设置局数的监听-------------------------------------------------------------                             start */
	 class SetMatchBroad extends  BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply flag is set and the timeout timer is cancelled and nulled first, so the
			// timer is cancelled once even if the reply repeats.
			bMatchFlag = true;
			if(setMNubTimer !=null ){
				setMNubTimer.cancel();
				setMNubTimer = null ;
			}
			dismissLoadingDialog(); 
			// Only a flag of exactly 1 is a failure; an absent flag reads as 0 and takes the
			// success path.
			if(  intent.getExtras().getInt("flag") == 1 ){
				Mapplication.mHandler.obtainMessage(10, "设置局数失败,请重试").sendToTarget();
			}else{
				int aSetAddpoint = intent.getIntExtra("aSetAddpoint", 0);
				int bSetAddpoint = intent.getIntExtra("bSetAddpoint", 0);
				Mapplication.sGameNo = intent.getExtras().getString("nGameNo") ;
				int frameCount = intent.getExtras().getInt("frameCount");
				Mapplication.loginGameType = frameCount ;
				matchcount = frameCount;
				if( frameCount==0 ){
					pbs_match_set_btn.setText("自\n由\n对\n战");
				}else  {
					// The win target is a majority of frames with integer division, e.g. 5 frames
					// gives (5+1)/2 = 3 wins and 4 frames gives 2.
					pbs_match_set_btn.setText(frameCount+"\n局\n"+((frameCount+1)/2)+"\n胜");
				}

				pbs_match_left_text.setText("0");
				pbs_match_right_text.setText("0");
				Mapplication.loginTable_left_score = "0" ;
				Mapplication.loginTable_right_score = "0" ;

				// Integral points from the reply are added to the running totals, while the frame
				// scores above are reset to zero.
				Mapplication.loginTable_left_intergral +=aSetAddpoint;
				Mapplication.loginTable_right_intergral +=bSetAddpoint;

				pbs_user_score_left_text.setText(""+Mapplication.loginTable_left_intergral );
				pbs_user_score_right_text.setText(""+Mapplication.loginTable_right_intergral);
				pbs_left_win.setText("");
				pbs_right_win.setText("");
				Mapplication.leftWin = "" ;
				Mapplication.rightWin  = "" ;
				
				Mapplication.operTime = sdf2.format(new Date());
				oper_time.setText(Mapplication.operTime);
				String sOperId = intent.getExtras().getString("operPlyId") ;
				
				if( frameCount==0 ){
					Mapplication.operContent = getOperName(sOperId)+"进行了设置局数为"+"自由对战的操作";
				}else{
					Mapplication.operContent = getOperName(sOperId)+"进行了设置局数为"+frameCount+"局的操作";
				}
				

				// Live messages go out only while the live label is visible, one thread per
				// target.
				if( livenowtext.getVisibility()==View.VISIBLE ){
					int  size = liveTars.length ;
					for( int i=0;i<size;i++){
							new Thread( new TalkMainThread(String.format(Constants.LIVERESTARTMSG, getMatchCount(),getMyName(),getOtherName()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
					}
				}
				
				oper_content.setText(Mapplication.operContent);
				oper_log_lin.setVisibility(View.VISIBLE);
				vibrator .vibrate(500);
			}
		}
	 }

	/* 设置局数的监听-------------------------------------------------------------------                              end */
	/* 继续比赛的监听-------------------------------------------------------------------                              start */
	 class RusumeBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			bResumeFlag = true;
			dismissLoadingDialog();
			if( resumeTime!=null ){
				resumeTime.cancel();
				resumeTime = null ;
			}
			// A missing flag defaults to 1 and is treated as a server error, unlike the set-frames
			// reply, where a missing flag reads as 0 (success).
			if( arg1.getIntExtra("flag", 1)==1 ){
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			}else{
				byte bResume = arg1.getExtras().getByte("resume");
				String sOperId = arg1.getExtras().getString("operPlyId") ;
				// A resume value of 0 starts a new match on the new game number; any other value
				// ends the match.
				if( bResume==0 ){
				
					vibrator .vibrate(500);
					if( livenowtext.getVisibility()==View.VISIBLE ){
						int  size = liveTars.length ;
						for( int i=0;i<size;i++){
							// The message reads the current score and winner, so it must be built
							// before the frame scores and win labels are reset below.
							new Thread( new TalkMainThread(String.format(Constants.LIVECONTINUEMSG, getMatchCount(),getMyName(),getScore() ,getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
						}
					}
					Mapplication.sGameNo = arg1.getExtras().getString("nGameNo") ;
					pbs_match_left_text.setText("0");
					Mapplication.loginTable_left_score = "0" ;
					pbs_user_score_left_add.setVisibility(View.GONE);
					pbs_match_right_text.setText("0");
					Mapplication.loginTable_right_score = "0" ;
					pbs_user_score_right_add.setVisibility(View.GONE);
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral +"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
					pbs_left_win.setText("");
					pbs_right_win.setText("");
					Mapplication.leftWin = "" ;
					Mapplication.rightWin  = "" ;
					
					String sTime = sdf2.format(new Date());
					oper_time.setText(sTime);
					Mapplication.operTime = sTime ;
					Mapplication.operContent = getOperName(sOperId)+"进行了开始新的比赛操作";
					oper_content.setText(Mapplication.operContent);
					oper_log_lin.setVisibility(View.VISIBLE);
				}else{
					// Only the player who chose not to continue starts ShotOffThread, with both
					// player numbers joined by a comma; the other side only stops the live feed.
					if( sOperId.equals(Mapplication.realUserName) ){
						
						if( livenowtext.getVisibility()==View.VISIBLE ){
							int  size = liveTars.length ;
							for( int i=0;i<size;i++){
								new Thread( new TalkMainThread(String.format(Constants.LIVENOTCONTINUEMSG, getMatchCount(),getMyName(),getScore(),getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
							}
							// Live mode is switched off and the chosen targets are cleared only
							// after the loop, because each message looks up its target in
							// chooseList.
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}
						
						String shotoffstr = Mapplication.loginTablePlyNo ;
						shotoffstr+=",";
						shotoffstr+=Mapplication.loginTableAnonyPlyNo;
						if( !TextUtils.isEmpty(shotoffstr) ){
							new   ShotOffThread(shotoffstr).start();
						}	
					}else{
						if( livenowtext.getVisibility()==View.VISIBLE ){
							int  size = liveTars.length ;
							for( int i=0;i<size;i++){
								new Thread( new TalkMainThread(String.format(Constants.LIVENOTCONTINUEMSG, getMatchCount(),getMyName(),getScore(),getOtherName(),getWinner()), mHandler, liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i]))) ).start();
							}
							liveText.setText(R.string.scorelive);
							livenowtext.setVisibility(View.GONE);
							livefrs.setVisibility(View.GONE);
							livefrs.setText("");
							Mapplication.chooseList.clear();
						}
					}
				}
				// The join dialog is closed on every successful reply, whichever branch ran.
				if(joinDialog!=null&&joinDialog.isShowing()){
					joinDialog.dismiss();
				}	
			}
		}
	} 

	  class ShotOffInfoBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		    System.out.println("928 test score shotoffinfobroad");
			blogOutFlag = true;
			dismissLoadingDialog();
			if( logOutTimer!=null ){
				logOutTimer.cancel();
				logOutTimer = null ;
			}
			// Table data is reset before the play-time stop broadcast and before the anonymous
			// player number is read.
			Mapplication.initLoginTableData();
			Intent intent1 = new Intent("com.example.myxingmeng.stop_play_time");
			sendBroadcast(intent1);
			String shotoffstr = "";
			shotoffstr+= Mapplication.loginTableAnonyPlyNo;
			if (!shotoffstr.equals("")) {
				new ShotOffThread(shotoffstr).start();
			}
			// Clear() runs before finish() so this screen's state is released as it closes.
			Clear(); 
			finish();
		}
	  }	
	  class ShotoffPlayerBroad extends BroadcastReceiver{
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				int flag = arg1.getIntExtra("flag", 0);
				// Billing starts when the flag is 0, and also when the flag is missing, since the
				// default is 0.
				if( flag==0){
					startBill();
				}
			}
	  }	
	/* 继续比赛的监听-------------------------------------------------------------------                              end */
	

}
