package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the live score, win labels, integrals and operation log for a table match.
 */
public class ScoreActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Per-broadcast integral increments. They are added to the table totals only when the match is
	 * over.
	 */
	private int addAIntergral;
	private int addBIntergral;
	/**
	 * Cleared when a continue choice is sent. The delayed check shows loading and starts the
	 * timeout only while it is still false.
	 */
	private boolean bResumeFlag;
	private MyAlertDialog joinDialog;
	private String[] liveTars;
	private TextView livenowtext;
	/**
	 * Read through get() for resources and as the dialog's context.
	 */
	private WeakReference<Context> mContext;
	private TextView oper_content;
	private LinearLayout oper_log_lin;
	private TextView oper_time;
	private TextView pbs_left_win;
	private TextView pbs_match_left_text;
	private TextView pbs_match_right_text;
	private TextView pbs_right_win;
	private TextView pbs_user_score_left_add;
	private TextView pbs_user_score_left_text;
	private TextView pbs_user_score_right_add;
	private TextView pbs_user_score_right_text;
	/**
	 * Timeout timer for the continue request. Each click that stays unanswered creates a new one.
	 */
	private Timer resumeTime;
	/**
	 * Last scores received. They are shown and stored as strings for both sides.
	 */
	private int scoreATemp;
	private int scoreBTemp;
	private SimpleDateFormat sdf2;
	private Vibrator vibrator;
	/**
	 * At 0, each game adjusts a player's integral by one. Any other value only clears win labels
	 * and writes the log.
	 */
	private int matchcount = 0;
	/**
	 * This is created during Activity construction on the main thread, so posts to it run where
	 * views may be touched.
	 */
	Handler rHandler = new Handler();

	/**
	 * Receives score changes: updates the score, win and log views, rewards or
	 * cancels integral, notifies live chat and offers the continue-play dialog.
	 */
	class DiskResultBroad extends BroadcastReceiver{

    	@Override
    	public void onReceive(Context context, Intent intent) {
			 	// Bundle.getInt returns 0 for a missing key, so a broadcast without "flag" is
			 	// treated as an add and one without "winnerType" as a left win.
			 	int flag = intent.getExtras().getInt("flag");
				int isOver=intent.getExtras().getInt("isOver");
				String gameNo=intent.getExtras().getString("gameNo");
				// This is stored before any branch runs, so even a rejected undo updates the
				// current game number.
				Mapplication.sGameNo=gameNo;
				int aScoretemp=intent.getExtras().getInt("aScore");
				int bScoretemp=intent.getExtras().getInt("bScore");
				int aAddIntergral=intent.getExtras().getInt("aAddIntergral");
				int bAddIntergral=intent.getExtras().getInt("bAddIntergral");
				addAIntergral=aAddIntergral;
				addBIntergral=bAddIntergral;
				scoreATemp=aScoretemp;
				scoreBTemp=bScoretemp;
				int winnerType=intent.getExtras().getInt("winnerType");//0a获胜，1b获胜
				String operId = intent.getExtras().getString("operPlyId");
				
				// Saved for every broadcast, including undos and a rejected undo on a finished
				// match.
				saveWarData(gameNo, aScoretemp, bScoretemp);
				if (flag == 0) {
					String sBallService = intent.getExtras().getString(
							"ballservice");
					// The congratulation toast with the ball-racking call is shown only for a "1"
					// value on an add.
					if (sBallService.equals("1")) {
						if (winnerType == 0) {
							Mapplication.mHandler.obtainMessage(10,"恭喜"
									+ getOperName(Mapplication.loginTable_left_userId) + "获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						} else if (winnerType == 1) {
							Mapplication.mHandler.obtainMessage(10,"恭喜"
									+ getOperName(Mapplication.loginTable_right_userId) + "获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
					}
				}
				// On a finished match an undo is refused with a message and no view or total
				// changes.
				if(isOver==1){
					if(flag==2){
						Mapplication.mHandler.obtainMessage(10, "比赛已结束，不能撤销").sendToTarget();
					}else{
					// Any winnerType other than 0 is shown as a right win in this branch.
					if(winnerType==0){
						pbs_left_win.setText(R.string.wingame);
						Mapplication.leftWin = mContext.get().getResources().getString(R.string.wingame);
						pbs_right_win.setText("");
						Mapplication.rightWin = "";
						String sContent=getOperName(operId) + "进行了左边加分操作";
						Mapplication.operContent = sContent;
						oper_content.setText(Mapplication.operContent);
						
				
					}else{
						pbs_left_win.setText("");
						pbs_right_win.setText(R.string.wingame);
						Mapplication.rightWin = mContext.get().getResources().getString(R.string.wingame);
						Mapplication.leftWin = "";
						String sContent = getOperName(operId) + "进行了右边加分操作";
						Mapplication.operContent = sContent;
						oper_content.setText(Mapplication.operContent);
				
						
					}if(winnerType==0){
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}else{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}
					// Vibrates for 500 ms only when a match finishes.
					vibrator.vibrate(500);
					String sTime = sdf2.format(new Date());
					oper_time.setText(sTime);
					Mapplication.operTime = sTime;
					oper_log_lin.setVisibility(View.VISIBLE);
					pbs_match_left_text.setText(scoreATemp + "");
					Mapplication.loginTable_left_score = scoreATemp + "";
					pbs_match_right_text.setText(scoreBTemp + "");
					Mapplication.loginTable_right_score = scoreBTemp + "";

					// Live messages go out only while the live indicator is visible. One thread is
					// started per target, and each target's nickname and head picture are looked
					// up in chooseList by its id.
					if(livenowtext.getVisibility()==View.VISIBLE){
						int size = liveTars.length;
						for (int i = 0; i < size; i++) {
							new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
									liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
						}
					}		
					// The increments from this broadcast are added on top of the stored totals, so
					// a repeated finished-match broadcast adds them again.
					Mapplication.loginTable_left_intergral+=addAIntergral;
					Mapplication.loginTable_right_intergral+=addBIntergral;
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
					pbs_user_score_left_add.setVisibility(View.GONE);
					pbs_user_score_right_add.setVisibility(View.GONE);
					// The confirm button sends 0 and the cancel button sends 1 to
					// SetResumeAfterWinThread.
					joinDialog = new MyAlertDialog(mContext.get(),
							R.style.mycustomDialog, "乐碰提示", 
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									new SetResumeAfterWinThread((byte) 0).start();
									 bResumeFlag=false;
									 // show loading and start the timeout if no reply within 2s
									 mHandler.postDelayed(new Runnable() {
								        	
								            @Override
								            public void run() {
								        if(!bResumeFlag){
								        	showLoadingDialog();
								    		resumeTime = new Timer();
								    		resumeTime.schedule(new TimerTask() {								
								    			@Override
								    			public void run() {
								    				 // TimerTask runs on the Timer's own thread, so the
								    				 // toast and dialog work is posted to rHandler.
								    				 rHandler.post(new Runnable() {   						            
								    		                public void run() {    
								    						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
								    						dismissLoadingDialog();		
								    						// The timer fires only once, so it is cancelled here
								    						// to end its thread. The field is cleared so a later
								    						// click starts a fresh one.
								    						if(resumeTime!=null){							    							
									    	   					resumeTime.cancel();
															    resumeTime=null;
									    	   				}
								    		                }
								    		            });
								    			}
								    		}, 8000);
								        }
								    
								            }
								        }, 2000);						


								}
							}, 
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									new SetResumeAfterWinThread((byte) 1).start();
									 bResumeFlag=false;
									 // show loading and start the timeout if no reply within 2s
									 mHandler.postDelayed(new Runnable() {
								        	
								            @Override
								            public void run() {
								        if(!bResumeFlag){
								        	showLoadingDialog();
								    		resumeTime = new Timer();
								    		resumeTime.schedule(new TimerTask() {								
								    			@Override
								    			public void run() {
								    				 rHandler.post(new Runnable() {   						            
								    		                public void run() {    
								    						Mapplication.mHandler.obtainMessage(10, Constants.BADNETWORKTRYAGAIN).sendToTarget();
								    						dismissLoadingDialog();		
								    						if(resumeTime!=null){							    							
									    	   					resumeTime.cancel();
															    resumeTime=null;
									    	   				}
								    		                }
								    		            });
								    			}
								    		}, 8000);
								        }
								    
								            }
								        }, 2000);						
								
								}
							}, "确定","取消",
							"是否继续?");
					// Together with the key listener below, this leaves the two buttons as the
					// only way to close the dialog.
					joinDialog.setCancelable(false);
					joinDialog.setCanceledOnTouchOutside(false);
					joinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 

							// The back key is consumed so it cannot dismiss the dialog.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}

							return false; 

						}
					});
					
					joinDialog.show();
					
					}
				}else{
					// Scores are always refreshed, and the integral views show the stored totals
					// before any per-game adjustment.
					pbs_match_left_text.setText(scoreATemp + "");
					Mapplication.loginTable_left_score = scoreATemp + "";
					pbs_match_right_text.setText(scoreBTemp + "");
					Mapplication.loginTable_right_score = scoreBTemp + "";
					pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
					pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");

			        if(matchcount==0){
					// Only winnerType 0 and 1 are handled here. Other values change nothing beyond
					// the score refresh.
					if (winnerType == 0) {

					
						if (flag == 2) {
							pbs_left_win.setText("");
							Mapplication.leftWin = "";
							pbs_right_win.setText("");
							Mapplication.rightWin = "";
							// The ±1 integral change, its log line and its live messages all
							// happen only when neither table user id is 100000 or 100001.
							// Otherwise only the win labels above change.
							if(!(Mapplication.loginTable_left_userId.equals("100000")
									||Mapplication.loginTable_left_userId.equals("100001")||
									Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001"))){
							// The undo takes one point from the side recorded as winner. There is
							// no lower bound, so the total can go below zero.
							Mapplication.loginTable_left_intergral-=1;	
							pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
							// Hides the opposite side's pending-add label.
							pbs_user_score_right_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了撤销操作,"+Mapplication.loginTable_left_userName+"积分-1";
							Mapplication.operContent = sContent;
							oper_content.setText(sContent);
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						} else {
							// The win label is set before the user-id check, so it appears even
							// when the integral is left unchanged.
							pbs_left_win.setText(R.string.wingame);
							Mapplication.leftWin = mContext.get().getResources().getString(R.string.wingame);
							pbs_right_win.setText("");
							Mapplication.rightWin = "";
							if(!(Mapplication.loginTable_left_userId.equals("100000")
									||Mapplication.loginTable_left_userId.equals("100001")||
									Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001"))){
							Mapplication.loginTable_left_intergral+=1;
							pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
							pbs_user_score_right_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了左边加分操作,"+Mapplication.loginTable_left_userName+"积分+1";
							Mapplication.operContent = sContent;
							oper_content.setText(sContent);
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
							
						}
					} else if (winnerType == 1) {
						if (flag == 2) {
							pbs_left_win.setText("");
							pbs_right_win.setText("");
							 Mapplication.leftWin = "";
							 Mapplication.rightWin = "";
							if(!(Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001")||Mapplication.loginTable_left_userId.equals("100000")||Mapplication.loginTable_left_userId.equals("100001"))){
							Mapplication.loginTable_right_intergral-=1;
							pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
							pbs_user_score_left_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了撤销操作"+Mapplication.loginTable_right_userName+"积分-1";
							 Mapplication.operContent=sContent;
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime; 
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						} else {
							pbs_left_win.setText("");
							pbs_right_win.setText(R.string.wingame);
							if(!(Mapplication.loginTable_right_userId.equals("100000")||Mapplication.loginTable_right_userId.equals("100001")||Mapplication.loginTable_left_userId.equals("100000")||Mapplication.loginTable_left_userId.equals("100001"))){
							Mapplication.loginTable_right_intergral+=1;
							pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
							pbs_user_score_left_add.setVisibility(View.GONE);
							String sContent = getOperName(operId) + "进行了右边加分操作,"+Mapplication.loginTable_right_userName+"积分+1";
							 Mapplication.operContent=sContent;
							 String sTime = sdf2.format(new Date());
							 Mapplication.operTime = sTime; 
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
							if(livenowtext.getVisibility()==View.VISIBLE){
								int size = liveTars.length;
								for (int i = 0; i < size; i++) {
									new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
											liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
								}
							}
							}
						}
					}
			        }else{
						// In this mode the integrals never change, and both win labels are cleared
						// whatever the flag.
						pbs_left_win.setText("");
						Mapplication.leftWin = "";
						pbs_right_win.setText("");
						Mapplication.rightWin = "";
						if (winnerType == 0) {

							String sContent = "";
							// Flag 2 is handled as an undo and 0 as an add. Any other flag leaves
							// sContent empty, yet the empty text is still logged with the current
							// time.
							if (flag == 2) {
								
								sContent =getOperName(operId)+ "进行了撤销操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
							} else if (flag == 0) {
								
								sContent = getOperName(operId)+ "进行了左边加分操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
								
							}
							Mapplication.operContent = sContent;
							String sTime = sdf2.format(new Date());
							Mapplication.operTime = sTime;
							oper_content.setText(sContent);
							oper_time.setText(sTime);
							oper_log_lin.setVisibility(View.VISIBLE);
						} else {
							String sContent = "";
							if (flag == 2) {
								
								sContent = getOperName(operId)+ "进行了撤销操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId), getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
								
							} else if (flag == 0) {
								
								sContent = getOperName(operId)+ "进行了右边加分操作";
								if(livenowtext.getVisibility()==View.VISIBLE){
									int size = liveTars.length;
									for (int i = 0; i < size; i++) {
										new Thread (new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(), getScore(), getOtherName(), getMatchCount2()), mHandler,
												liveTars[i], getNickName(Mapplication.chooseList.get(liveTars[i])), "1", false, "0", "", getHeadPic(Mapplication.chooseList.get(liveTars[i])))).start();
									}
								}
							}
								Mapplication.operContent =sContent;
								String sTime = sdf2.format(new Date());
								Mapplication.operTime = sTime;
								oper_content.setText(sContent);
								oper_time.setText(sTime);
								oper_log_lin.setVisibility(View.VISIBLE);
						}
				
					// Both pending-add labels are hidden after every broadcast in this mode.
					pbs_user_score_right_add.setVisibility(View.GONE);
					pbs_user_score_left_add.setVisibility(View.GONE);
			      }
				}
    	}
    }
	
	
}
