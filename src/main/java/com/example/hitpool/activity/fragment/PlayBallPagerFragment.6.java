package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.activity.about_me.msg.TalkMainThread;
import com.example.hitpool.activity.playball.SetResumeAfterWinThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.weight.MyAlertDialog;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏页面
 * */
public class PlayBallPagerFragment extends Fragment
{
	
	private String start = "";
	private int scoreATemp,scoreBTemp,addAIntergral,addBIntergral;
	private MyAlertDialog joinDialog;
	/**
	 * This holds the pending timeout started after a dialog button. It is set back to null once
	 * that timeout has run.
	 */
	private Timer resumeTime;
	/**
	 * This flag is reset to false by each continue-dialog button and read by the check posted 2000
	 * ms later.
	 */
	private boolean bResumeFlag;
	
	private Vibrator vibrator;
	private TextView pb_left_score_first,pb_left_score_second,pb_right_score_first,pb_right_score_second;
	
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	// 比分数据变化广播
	class DiskResultBroad extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			// Missing extras read as 0 with getInt, so an absent "flag" counts as an add, an
			// absent "winnerType" as the left side and an absent "isOver" as a game still running.
			int flag = arg1.getExtras().getInt("flag");
			int isOver = arg1.getExtras().getInt("isOver");
			String gameNo = arg1.getExtras().getString("gameNo");
			int aScoretemp = arg1.getExtras().getInt("aScore");
			int bScoretemp = arg1.getExtras().getInt("bScore");
			int aAddIntergral = arg1.getExtras().getInt("aAddIntergral");
			int bAddIntergral = arg1.getExtras().getInt("bAddIntergral");
			
			// These are copied to fields before the bScoreActivityOpen check because the game-over
			// branch adds the integrals from the fields. Everything else uses the local values.
			addAIntergral = aAddIntergral;
			addBIntergral = bAddIntergral;
			scoreATemp = aScoretemp;
			scoreBTemp = bScoretemp;
			
			// While Mapplication.bScoreActivityOpen is true, a game over only sets the score
			// views, win text, operation text and time. A running game only sets the score views.
			// Nothing is saved, vibrated, stored as the last score, added to integrals, sent live
			// or asked in a dialog.
			int winnerType = arg1.getExtras().getInt("winnerType");// 哪边得分
			String operId = arg1.getExtras().getString("operPlyId");// 操作记分人员

			//积分活动开启时不处理
			if(!Mapplication.bScoreActivityOpen)
			{
				//保存比分数据
				saveWarData(gameNo,aScoretemp,bScoretemp);
				
				//处理乐碰助手摆球信息
				if(flag == 0)//左边加分以及右边加分
				{
					// The ball-service hint is sent only for flag 0 and only when "ballservice"
					// equals "1". A winnerType other than 0 or 1 sends nothing.
					String sBallService = arg1.getExtras().getString("ballservice");
					
					if(sBallService.equals("1"))//开启了乐碰助手
					{
						if(winnerType == 0)//左边加分
						{
							Mapplication.mHandler.obtainMessage(10,"恭喜"+getOperName(Mapplication.loginTable_left_userId)+"获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
						else if(winnerType == 1)//右边加分
						{
							Mapplication.mHandler.obtainMessage(10,"恭喜"+getOperName(Mapplication.loginTable_right_userId)+"获胜一盘,乐碰已帮你呼叫摆球").sendToTarget();
						}
					}
				}
			}
			
			//判断游戏是否结束(isOver=1结束,otherwise未结束)
			if (isOver == 1)
			{
				// 判断左边为获胜者还是右边为获胜者
				if (winnerType == 0)
				{
					// On game over, any winnerType other than 0 counts as a right win. Afterwards
					// exactly one of leftWin and rightWin is non-empty.
					Mapplication.leftWin = getActivity().getResources().getString(
							R.string.wingame);
					Mapplication.rightWin = "";
					Mapplication.operContent = getOperName(operId)
							+ "进行了左边加分操作";
				} else
				{
					Mapplication.rightWin = getActivity().getResources().getString(
							R.string.wingame);
					Mapplication.leftWin = "";
					Mapplication.operContent = getOperName(operId)
							+ "进行了右边加分操作";
				}

				// left score
				if (aScoretemp < 10)
				{
					// The score is split across two digit views, so 7 shows "0" and "7" and 23
					// shows "2" and "3". A score of 100 or more puts two digits in the first view,
					// so 105 gives "10" and "5".
					pb_left_score_first.setText("0");
					pb_left_score_second.setText(aScoretemp + "");
				} else
				{
					pb_left_score_first.setText(aScoretemp / 10 + "");
					pb_left_score_second.setText(aScoretemp % 10 + "");
				}

				// Right score
				if (bScoretemp < 10)
				{
					pb_right_score_first.setText("0");
					pb_right_score_second.setText(bScoretemp + "");
				} else
				{
					pb_right_score_first.setText(bScoretemp / 10 + "");
					pb_right_score_second.setText(bScoretemp % 10 + "");
				}

				// sdf2 gives minute precision, so two operations within the same minute get the
				// same operTime.
				Mapplication.operTime = sdf2.format(new Date());

				// 震动提示
				if(!Mapplication.bScoreActivityOpen)
				{
					if (winnerType == 0)
					{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					} else
					{
						Mapplication.realUserName.equals(Mapplication.loginTable_left_userId);
					}
					// The vibration lasts 500 ms on every game over while the score activity is
					// closed, whichever side won.
					vibrator.vibrate(500);
				}

				// 最后比分
				if(!Mapplication.bScoreActivityOpen)
				{
					// Scores are stored as plain unpadded strings, so 7 becomes "7", not "07".
					Mapplication.loginTable_left_score = aScoretemp
							+ "";
					Mapplication.loginTable_right_score = bScoretemp
							+ "";
				}

				// 俱乐部直播信息
				if (Mapplication.bScoreActivityOpen == false)
				{
					if (Mapplication.chooseList.size() != 0)
					{
						// Keys are copied to an array so each recipient is reached by index. Each
						// key gets its own TalkMainThread on a new Thread, with the same text but
						// that recipient's own nickname and head picture.
						int chooseSize = Mapplication.chooseList.size();
						String[] name = new String[chooseSize];
						Mapplication.chooseList.keySet().toArray(name);

						for (int i = 0; i < chooseSize; i++)
						{
							TalkMainThread b = new TalkMainThread(
									String.format(
											Constants.LIVEADDSCOREMSG,
													getMyName(),	
											getScore(), getOtherName(),
											getMatchCount2()), mHandler,
									name[i], getNickName(Mapplication.chooseList
											.get(name[i])), "1",false, "0",
									"", getHeadPic(Mapplication.chooseList
											.get(name[i])));
							new Thread(b).start();
						}
					}
				}
				
				if(!Mapplication.bScoreActivityOpen)
				{
					// Integrals accumulate, so each game-over broadcast adds its values to the
					// running totals. Receiving the same broadcast twice adds them twice.
					Mapplication.loginTable_left_intergral += addAIntergral;
					Mapplication.loginTable_right_intergral += addBIntergral;
					
					// 是否继续游戏
					joinDialog = new MyAlertDialog(getActivity(),R.style.mycustomDialog, "乐碰提示",
							new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// The first button sends 0 to SetResumeAfterWinThread and the
									// second sends 1. The rest of both handlers is the same.
									byte bResume = 0;
									new SetResumeAfterWinThread(bResume).start();
									// This is cleared on every button press. The check posted 2000
									// ms later shows the loading dialog and starts the timeout
									// only if bResumeFlag is still false at that moment.
									bResumeFlag = false;
									mHandler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											if(!bResumeFlag)
											{
												showLoadingDialog();
												resumeTime = new Timer();
												resumeTime.schedule(new TimerTask()
												{
													@Override
													public void run()
													{
														// TimerTask.run executes on the Timer's own thread,
														// so the message and the dismissal are posted
														// through aHandler rather than done here. It fires
														// 8000 ms after the loading dialog appears, about 10
														// s after the press.
														aHandler.post(new Runnable() 
														{
															public void run()
															{
																Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																dismissLoadingDialog();
																// The timer is cancelled and dropped after its
																// single run, so a timer that has fired is not kept
																// in resumeTime.
																if(resumeTime!=null)
																{
																	resumeTime.cancel();
																	resumeTime=null;
																}
															}
	                                                     });
													}
												}, 8000);
											}
										}
									},2000);
									
									joinDialog.dismiss();
								}
							}, new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									byte bResume = 1;
									new SetResumeAfterWinThread(bResume).start();
									bResumeFlag = false;
									mHandler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											if(!bResumeFlag)
											{
												showLoadingDialog();
												resumeTime = new Timer();
												resumeTime.schedule(new TimerTask()
												{
													@Override
													public void run()
													{
														aHandler.post(new Runnable() 
														{
															public void run()
															{
																Mapplication.mHandler.obtainMessage(10,Constants.BADNETWORKTRYAGAIN).sendToTarget();
																dismissLoadingDialog();
																if(resumeTime!=null)
																{
																	resumeTime.cancel();
																	resumeTime=null;
																}
															}
	                                                     });
													}
												}, 8000);
											}
										}
									},2000);
									
									joinDialog.dismiss();
								}
							}, "确定", "取消", "是否继续?");
					joinDialog.setCancelable(false);
					joinDialog.setCanceledOnTouchOutside(false);
					
					// 屏蔽返回键
					joinDialog
							.setOnKeyListener(new android.content.DialogInterface.OnKeyListener()
							{
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event)
								{
									// Together with setCancelable(false), this consumes Back on
									// both key-down and key-up. The dialog closes only through a
									// button, and each button calls dismiss.
									if (keyCode == KeyEvent.KEYCODE_BACK)
									{
										return true;
									}
									return false;
								}
							});
					joinDialog.show();
				}
			}
			else
			{
				// 更新UI界面

				// left score
				if (aScoretemp < 10)
				{
					// This is the same two-digit split used on game over.
					pb_left_score_first.setText("0");
					pb_left_score_second.setText(aScoretemp + "");
				}
				else
				{
					pb_left_score_first.setText(aScoretemp / 10 + "");
					pb_left_score_second.setText(aScoretemp % 10 + "");
				}

				// Right score
				if (bScoretemp < 10)
				{
					pb_right_score_first.setText("0");
					pb_right_score_second.setText(bScoretemp + "");
				}
				else
				{
					pb_right_score_first.setText(bScoretemp / 10 + "");

					pb_right_score_second.setText(bScoretemp % 10 + "");
				}

				if(!Mapplication.bScoreActivityOpen)
				{
					// 最后比分
					System.out.println("xxxx disresult");	
					Mapplication.loginTable_left_score = aScoretemp
							+ "";
					Mapplication.loginTable_right_score = bScoretemp
							+ "";
				}

				// 会员计分的数据处理
				if(!Mapplication.bScoreActivityOpen)
				{
					if (Mapplication.loginGameType == 0)
					{
						// split("_")[0] yields the whole id when it contains no underscore.
						String sLeftTemp = Mapplication.loginTable_left_userId
								.split("_")[0];
						String sRightTemp = Mapplication.loginTable_right_userId
						.split("_")[0];
				
						if (winnerType == 0)// 左边加分、撤销
						{
							if (flag == 2)// 撤销
							{
								Mapplication.leftWin = "";
								Mapplication.rightWin = "";
								// When either side's id, cut at its first underscore, is "100000"
								// or "100001", the undo leaves integrals, operContent and operTime
								// unchanged and sends no live messages. The win markers above are
								// still cleared.
								if (sLeftTemp.equals("100000")
										|| sLeftTemp.equals("100001")||
										sRightTemp.equals("100000")|| 
										sRightTemp.equals("100001"))
								{
						
								}
								else
								{
									// In game type 0, each add or undo moves the scoring side's
									// integral by exactly 1. aAddIntergral and bAddIntergral are
									// applied only on game over.
									Mapplication.loginTable_left_intergral = Mapplication.loginTable_left_intergral - 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了撤销操作,"
											+ Mapplication.loginTable_left_userName
											+ "积分-1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
													mHandler, name[i],
			                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
											new Thread(b).start();
										}
									}
								}
							}
							else
							{
								Mapplication.leftWin = getActivity().getResources().getString(
										R.string.wingame);
								Mapplication.rightWin = "";
									
								// This is the same id rule as for undo, and it applies to a left
								// add. leftWin is still set before the check.
								if (sLeftTemp.equals("100000")
										|| sLeftTemp.equals("100001")||
										sRightTemp.equals("100000")|| 
										sRightTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_left_intergral = Mapplication.loginTable_left_intergral + 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了左边加分操作,"
											+ Mapplication.loginTable_left_userName
											+ "积分+1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
										    	 	mHandler, name[i],
										    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										    new Thread(b).start();
										}
									}
								}
							}
						}
						else if (winnerType == 1) // 右边加分、撤销
						{
							if (flag == 2)
							{// 撤销
								Mapplication.leftWin = "";
								Mapplication.rightWin = "";
								
								if (sRightTemp.equals("100000")
										|| sRightTemp.equals("100001")||
										sLeftTemp.equals("100000")|| 
										sLeftTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_right_intergral = Mapplication.loginTable_right_intergral -1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了撤销操作"
											+ Mapplication.loginTable_right_userName
											+ "积分-1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
													mHandler, name[i],
			                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
											new Thread(b).start();
										}
									}
								}
							}
							else
							{
								if (sRightTemp.equals("100000")
										|| sRightTemp.equals("100001")||
										sLeftTemp.equals("100000")|| 
										sLeftTemp.equals("100001"))
								{
									
								}
								else
								{
									Mapplication.loginTable_right_intergral = Mapplication.loginTable_right_intergral + 1;
									Mapplication.operContent = getOperName(operId)
											+ "进行了右边加分操作,"
											+ Mapplication.loginTable_right_userName
											+ "积分+1";
									Mapplication.operTime = sdf2.format(new Date());
									//活动的实时信息员
									if(Mapplication.chooseList.size()!=0)
									{
										int chooseSize=Mapplication.chooseList.size();
										String[] name =new String[chooseSize];
										Mapplication.chooseList.keySet().toArray(name);
										
										for(int i=0;i<chooseSize;i++)
										{
											TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
										    	 	mHandler, name[i],
										    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										    new Thread(b).start();
										}
									}
								}
							}
						}
					}
					else
					{
						// Outside game type 0, the win markers are cleared on every add or undo
						// and integrals are never changed. Only the operation text, time and live
						// messages are updated.
						Mapplication.leftWin = "";
						Mapplication.rightWin = "";
					
						// Here any winnerType other than 0 is handled as the right side. The game
						// type 0 branch above ignores values other than 0 and 1.
						if (winnerType == 0)
						{
							// 左边加分、撤销
							String sContent = "";
							if (flag == 2)
							{// 撤销
								sContent = getOperName(operId)
										+ "进行了撤销操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
												mHandler, name[i],
		                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										new Thread(b).start();
									}
								}
							}
							else if(flag == 0)
							{
								sContent = getOperName(operId)
										+ "进行了左边加分操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
									    	 	mHandler, name[i],
									    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));
									    new Thread(b).start();
									}
								}
							}
							Mapplication.operContent = sContent;
							
							Mapplication.operTime = sdf2.format(new Date());
						}
						else
						{
							// 右边加分、撤销
							String sContent = "";
							if (flag == 2)
							{// 撤销
								sContent = getOperName(operId)
										+ "进行了撤销操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVECANCELSCOREMSG, getLiveOperName(operId),getMyName(),getScore(),getOtherName(),getMatchCount2()),
												mHandler, name[i],
		                                    	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));  
										new Thread(b).start();
									}
								}
							}
							else if(flag == 0)
							{
								sContent = getOperName(operId)
										+ "进行了右边加分操作";
								//活动的实时信息员
								if(Mapplication.chooseList.size()!=0)
								{
									int chooseSize=Mapplication.chooseList.size();
									String[] name =new String[chooseSize];
									Mapplication.chooseList.keySet().toArray(name);
									
									for(int i=0;i<chooseSize;i++)
									{
										TalkMainThread b=new TalkMainThread(String.format(Constants.LIVEADDSCOREMSG, getMyName(),getScore(),getOtherName(),getMatchCount2()),
									    	 	mHandler, name[i],
									    	 	getNickName(Mapplication.chooseList.get(name[i])), "1", false, "0", "",getHeadPic(Mapplication.chooseList.get(name[i])));
									    new Thread(b).start();
									}
								}
							}
							Mapplication.operContent = sContent;
							Mapplication.operTime = sdf2.format(new Date());
						}
					}
				}
			}
		}
	}
}
