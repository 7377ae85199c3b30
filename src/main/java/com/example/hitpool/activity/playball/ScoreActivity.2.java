package com.example.hitpool.activity.playball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Score board for a single table. Match state is mirrored into Mapplication statics so that a
 * later entry with fromType 0 can rebuild the screen from them.
 */
public class ScoreActivity extends Activity implements IWeiboHandler.Response {
    private TextView com_titleText;
    private ImageView pbs_user_score_left_type;
    private TextView pbs_user_score_left_text;
    private TextView pbs_user_score_left_add;
    private TextView pbs_left_win; 
    private TextView pbs_match_left_text;
    private ImageView pbs_user_left_img;
    private TextView pbs_user_left_text;
    private ImageView pbs_user_score_right_type;
    private TextView pbs_user_score_right_text;
    private TextView pbs_user_score_right_add;
    private TextView pbs_right_win; 
    private TextView pbs_match_right_text;
    private ImageView pbs_user_right_img;
    private TextView pbs_user_right_text;
    private Button pbs_match_set_btn; 
    private ImageView pbs_match_type; 
    private LinearLayout oper_log_lin;
    private TextView	 oper_time;
    private TextView     oper_content;
    private Button playback;
    private Button pbs_login_table_btn;
    private TextView livenowtext;
    private TextView livefrs,liveText;
    private TextView pbs_login_table_text;
    private TextView pbs_login_remind_text;
    private String   tableType;
    private String   tableNo;
    private String   rate;
    private SimpleDateFormat sdf;
    private BitmapUtils bitmapUtils;
    /**
     * Used as the dialog context, so the activity must still be alive when a kick dialog is built.
     */
    private WeakReference<Context> mContext;
    /**
     * Mirrors Mapplication.loginGameType: 0 for free play, otherwise the number of frames.
     */
    private int matchcount=0;
    private String[] liveTars;
    
	/**
	 * Sets up the screen according to the "fromType" extra. 1 logs onto a table, 2 only shows the
	 * players already there, 0 restores saved state, and 3 reattaches to a table.
	 */
	private void initData() {
    	Intent intent = getIntent();
    	// Bundle.getInt returns 0 when "fromType" is missing, so an intent without it takes the
    	// restore path below. getExtras() itself must be non-null.
    	int fromType = intent.getExtras().getInt("fromType"); 
    	if(fromType==1) {
    		//进入计分器，更改按钮信息及对阵名称、头像、积分等信息
    		tableType = intent.getExtras().getString("tableType"); 
    		tableNo = intent.getExtras().getString("tableNo");
    		// Stored globally so that a later fromType 0 entry can restore the icons for this
    		// table type.
    		Mapplication.loginTable_type = tableType;
    		String plyID = intent.getExtras().getString("plyID");
    		String nickname = intent.getExtras().getString("nickname");
    		String sIntergral = intent.getExtras().getString("sIntergral");
    		String eIntergral = intent.getExtras().getString("eIntergral");
    		String nIntergral = intent.getExtras().getString("nIntergral");
    		String picstr = intent.getExtras().getString("picstr");
    		rate = intent.getExtras().getString("rate");
    		if("Snooker".equals(tableType)) {
                pbs_match_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    		}
    		else if("EightBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    		}
    		else if("NineBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    		}
            pbs_match_left_text.setText("0");
            pbs_match_right_text.setText("0");
            // The number of players already at the table decides the flow. An empty list makes
            // this device the left player and starts a bill. One entry keeps that player and seats
            // this user on the right. Two entries mean the table is full and someone must be
            // kicked. Larger lists change nothing here, and the list must not be null.
            List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");   
            if(havePlyList.size()>0) {
            	if(havePlyList.size()==1) {
            		// Resetting both sides first, then drawing the existing players over them,
            		// means nothing left over from an earlier match survives on either side.
            		initNoPlyUI();
            		initHavePlyUI(havePlyList);
                	Mapplication.loginTable_right_userId = plyID;
                	pbs_user_right_text.setText(nickname);
                	Mapplication.loginTable_right_userName = nickname;                	
                	if("Snooker".equals(tableType)) {
                		pbs_user_score_right_text.setText(sIntergral);
                    	// Integer.parseInt throws NumberFormatException if the points extra for
                    	// this table type is null or not numeric.
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(sIntergral);
                	}
                	else if("EightBalls".equals(tableType)) {
                		pbs_user_score_right_text.setText(eIntergral);
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(eIntergral);
                	}
                	else if("NineBalls".equals(tableType)) {
                		pbs_user_score_right_text.setText(nIntergral);
                    	Mapplication.loginTable_right_intergral = Integer.parseInt(nIntergral);
                	}
                	// Only an empty string skips the avatar. The URL is also stored so the restore
                	// path can show it again.
                	if(!"".equals(picstr)) {
                		bitmapUtils.display(pbs_user_right_img,picstr);
                    	Mapplication.loginTable_right_img = picstr;
                	}
                    startBill();
            	}
            	else if(havePlyList.size()==2) { 
            		initHavePlyUI(havePlyList);
        			if(!containPlyNo(havePlyList, "100000") && !containPlyNo(havePlyList, "100001")) {
        				// The selected plyIds are joined with commas, so ticking both players "p1"
        				// and "p2" yields "p1,p2" for ShotOffThread.
        				final StringBuffer resultPlyId = new StringBuffer();
            			final String[] textItems = new String[havePlyList.size()]; 
            			final String[] valueItems = new String[havePlyList.size()];
            			final boolean[] selectItems = new boolean[havePlyList.size()];
            			for(int i=0;i<havePlyList.size();i++) {
            				textItems[i] = havePlyList.get(i).get("plyName").toString();
            				valueItems[i] = havePlyList.get(i).get("plyId").toString();
            				selectItems[i] = false;
            			}
						new AlertDialog.Builder(mContext.get())
						.setTitle("踢出其他人")
						.setCancelable(false)
						.setMultiChoiceItems(textItems, selectItems,
								new DialogInterface.OnMultiChoiceClickListener() { 
									public void onClick(DialogInterface dialog, int which,
											boolean isChecked) {
										selectItems[which] =isChecked;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										for(int i=0;i<selectItems.length;i++)  {
											if(selectItems[i]) {
												if(resultPlyId.length()>0) {
													resultPlyId.append(","+valueItems[i]);
												}
												else {
													resultPlyId.append(valueItems[i]);
												}
											}
										}
										// Confirming with nothing ticked behaves like Cancel: the
										// table state is reset and the activity closes without
										// kicking anyone.
										if(resultPlyId.length()==0) {
											//退出
											Clear();
											Mapplication.initLoginTableData();
											finish();
										}
										else {
											new ShotOffThread(resultPlyId.toString()).start();
										}
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Clear();
								Mapplication.initLoginTableData();
								finish();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode==KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						}).
						show();
        			}
        			else if(containPlyNo(havePlyList,"100000") && !containPlyNo(havePlyList,"100001")){
        				// In this case a player is kicked straight away without asking, using the
        				// id returned by getAnonyPlyNo.
        				String anonyPlyNo = getAnonyPlyNo(0,havePlyList);
            			new ShotOffThread(anonyPlyNo).start();
        			}
        			else if(!containPlyNo(havePlyList,"100000") && containPlyNo(havePlyList,"100001")){
        				final StringBuffer resultPlyId = new StringBuffer();
            			final String[] textItems = new String[havePlyList.size()]; 
            			final String[] valueItems = new String[havePlyList.size()];
            			final boolean[] selectItems = new boolean[havePlyList.size()];
            			for(int i=0;i<havePlyList.size();i++) {
            				// Only the part of plyId before the first "_" is checked. An id such
            				// as "_123" yields "" and is listed as an anonymous user instead of by
            				// plyName.
            				String plyNo = havePlyList.get(i).get("plyId").toString().split("_")[0];
            				if(plyNo.equals("")) {
            					textItems[i] = "匿名用户";
            				}
            				else {
            					textItems[i] = havePlyList.get(i).get("plyName").toString();
            				}
            				valueItems[i] = havePlyList.get(i).get("plyId").toString();
            				selectItems[i] = false;
            			}
						new AlertDialog.Builder(mContext.get())
						.setTitle("踢出其他人")
						.setCancelable(false)
						.setMultiChoiceItems(textItems, selectItems,
								new DialogInterface.OnMultiChoiceClickListener() { 
									public void onClick(DialogInterface dialog, int which,
											boolean isChecked) {
										selectItems[which] =isChecked;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										for(int i=0;i<selectItems.length;i++)  {
											if(selectItems[i]) {
												if(resultPlyId.length()>0) {
													resultPlyId.append(","+valueItems[i]);
												}
												else {
													resultPlyId.append(valueItems[i]);
												}
											}
										}
										if(resultPlyId.length()==0) {
											//退出
											Clear();
											Mapplication.initLoginTableData();
											finish();
										}
										else {
											new ShotOffThread(resultPlyId.toString()).start();
										}
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Clear();
								Mapplication.initLoginTableData();
								finish();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if(keyCode==KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						}).
						show();
        			}
        			else {
        				String anonyPlyNo = getAnonyPlyNo(0, havePlyList); 
            			new ShotOffThread(anonyPlyNo).start();
        			}
            	}
            }
            else {
            	startBill();
                
            	if("".equals(Mapplication.realUserName)) {
            		// A user without a real name gets a generated id: "100001_", then the
            		// formatted time with colons removed (12:30:05 becomes 123005), then random
            		// digits.
            		Mapplication.loginTable_left_userId = "100001_"+sdf.format(new Date()).replaceAll(":", "")+CommonFun.getRondomNums();
            	}
            	else {
            		Mapplication.loginTable_left_userId = Mapplication.realUserName;
            	}
            	pbs_user_left_text.setText(nickname);
            	Mapplication.loginTable_left_userName = nickname;
            	if("Snooker".equals(tableType)) {
            		pbs_user_score_left_text.setText(sIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(sIntergral);
            	}
            	else if("EightBalls".equals(tableType)) {
            		pbs_user_score_left_text.setText(eIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(eIntergral);
            	}
            	else if("NineBalls".equals(tableType)) {
            		pbs_user_score_left_text.setText(nIntergral);
                	Mapplication.loginTable_left_intergral = Integer.parseInt(nIntergral);
            	}
            	if(!"".equals(picstr)) {
            		bitmapUtils.display(pbs_user_left_img,picstr);
                	Mapplication.loginTable_left_img = picstr;
            	}
                
                // The secondary connection is opened only when a table number was passed in.
                if(tableNo!=null && !tableNo.equals("")) {
                	System.out.println("playball score init data opentype 1 sktconnsnd连接");
                	ConnPool.getInstance().TrsSktConnSecondary.openDirect("192.168.1.10", 9181);
                }
            }
            // After a table login the playback button replaces the login button.
            playback.setVisibility(View.VISIBLE);
            pbs_login_table_btn.setVisibility(View.GONE);
            pbs_login_table_text.setText("视频回播");
            pbs_login_remind_text.setVisibility(View.GONE);
    	}
    	else if(fromType==2) {
    		// Only shows who is at the table. No bill is started and no seat is taken.
    		List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");
    		initNoPlyUI();
    		initHavePlyUI(havePlyList);
    	}
    	else if(fromType==0) {//恢复已保存的对阵信息
    		// A saved table number means this device is logged onto a table, so playback is
    		// offered.
    		if(!TextUtils.isEmpty(Mapplication.loginTable_no)) {
    			playback.setVisibility(View.VISIBLE);
    			pbs_login_table_btn.setVisibility(View.GONE);
    			pbs_login_table_text.setText("视频回播");
    			pbs_login_remind_text.setVisibility(View.GONE);
    		}
    		// A stored type of "0" only sets eight-ball icons and zero match scores. Names, points
    		// and avatars are restored only for the named table types.
    		if("0".equals(Mapplication.loginTable_type)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
                pbs_match_left_text.setText("0");
                pbs_match_right_text.setText("0");
    		}
    		else {
    			if("Snooker".equals(Mapplication.loginTable_type)) {
                     pbs_match_type.setBackgroundResource(R.drawable.snooke);
                     pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                     pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    			}
    			else if("EightBalls".equals(Mapplication.loginTable_type)) {
    				pbs_match_type.setBackgroundResource(R.drawable.eightball);
                    pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                    pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    			}
    			else if("NineBalls".equals(Mapplication.loginTable_type)) {
    				pbs_match_type.setBackgroundResource(R.drawable.nineball);
                    pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                    pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    			}
    			pbs_user_left_text.setText(Mapplication.loginTable_left_userName);
    			pbs_user_score_left_text.setText(Mapplication.loginTable_left_intergral+"");
    			pbs_match_left_text.setText(Mapplication.loginTable_left_score);
    			if(!"".equals(Mapplication.loginTable_left_img)) {
    				bitmapUtils.display(pbs_user_left_img,Mapplication.loginTable_left_img);
    			}
                pbs_user_right_text.setText(Mapplication.loginTable_right_userName);
                pbs_user_score_right_text.setText(Mapplication.loginTable_right_intergral+"");
                pbs_match_right_text.setText(Mapplication.loginTable_right_score);
                if(!"".equals(Mapplication.loginTable_right_img)) {
                	bitmapUtils.display(pbs_user_right_img,Mapplication.loginTable_right_img);
                }
    		}
    	}
        else if(fromType == 3) {
    		tableType = intent.getExtras().getString("tableType"); 
    		tableNo = intent.getExtras().getString("tableNo");
    		Mapplication.loginTable_type = tableType;
    		intent.getExtras().getString("plyID");
    		intent.getExtras().getString("nickname");
    		intent.getExtras().getString("sIntergral");
    		intent.getExtras().getString("eIntergral");
    		intent.getExtras().getString("nIntergral");
    		intent.getExtras().getString("picstr");
    		rate = intent.getExtras().getString("rate");
    		if("Snooker".equals(tableType)) {
                pbs_match_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.snooke);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.snooke);
    		}
    		else if("EightBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.eightball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.eightball);
    		}
    		else if("NineBalls".equals(tableType)) {
    			pbs_match_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_left_type.setBackgroundResource(R.drawable.nineball);
                pbs_user_score_right_type.setBackgroundResource(R.drawable.nineball);
    		}
    		List<Map<String,Object>> havePlyList = (List<Map<String,Object>>)intent.getExtras().getSerializable("havePlyList");
            initHavePlyUI(havePlyList);
            // A bill is started only when none is open yet, so entering this way again does not
            // open a second bill.
            if(TextUtils.isEmpty(Mapplication.billNo)) {
            	startBill();
            }
        }
        // Everything from here runs for every fromType, including unknown values, and reads
        // Mapplication fields that must be non-null.
        pbs_left_win.setText(Mapplication.leftWin);
        pbs_right_win.setText(Mapplication.rightWin);
        oper_time.setText(Mapplication.operTime);
        oper_content.setText(Mapplication.operContent);
        // A loginGameType of 0 means free play; any other value N is a best-of-N match needing
        // (N+1)/2 wins, so 5 shows "3" wins and 4 shows "2", because integer division drops the
        // half.
        if(Mapplication.loginGameType==0) { //自由对战
        	matchcount = 0;
        	pbs_match_set_btn.setText("自\n由\n对\n战");
        }
        else {
        	matchcount = Mapplication.loginGameType;
        	pbs_match_set_btn.setText(Mapplication.loginGameType + "\n局\n" + (Mapplication.loginGameType+1)/2+"\n胜");
        }
        // The operation log row is hidden only when both the time and the content are empty.
        if(Mapplication.operTime.equals("") && Mapplication.operContent.equals("")) {
        	oper_log_lin.setVisibility(View.GONE);
        }
        else {
        	oper_log_lin.setVisibility(View.VISIBLE);
        }
    	String sTitle;
		if(TextUtils.isEmpty(Mapplication.loginTable_no)) {
			sTitle = "记分器";
		}
		else {
			sTitle = "记分器("+Mapplication.loginTable_no+"号台)";
		}			
		com_titleText.setText(sTitle);
        // liveTars is filled only while someone is chosen, so it stays null when chooseList is
        // empty.
        if(Mapplication.chooseList.size()!=0) {
        	liveTars = getChooseItems();
        	liveText.setText(R.string.scoreliving);
        	livenowtext.setVisibility(View.VISIBLE);
        	livefrs.setVisibility(View.VISIBLE);
        	livefrs.setText("("+Mapplication.chooseList.size()+"位球友)");
        }
        // Only a user with a real name triggers the room query.
        if(!TextUtils.isEmpty(Mapplication.realUserName)) {
        	LogUtil.getLogUtil().writeLine("score activity call queryroomyj 714");
        	new QueryRoomYjThread().start();
        }
	}

	/**
	 * The bill is saved on a background thread, and its result goes to mHandler.
	 */
	private void saveBill(BillBean beantemp) {
    	new AddBillThread(mHandler,beantemp).start();
	}

	
	/**
	 * Puts both sides back to "not logged in": empty ids, zero points and scores, the default
	 * avatar, hidden point deltas. It also resets the match format to free play, in the UI and in
	 * Mapplication.
	 */
	private void initNoPlyUI() {
		pbs_user_left_text.setText("未登录");
        pbs_user_score_left_text.setText("0");
        Mapplication.loginTable_left_userId = "";
    	Mapplication.loginTable_left_userName = "未登录";
    	Mapplication.loginTable_left_intergral = 0;
    	Mapplication.loginTable_left_img = "";
    	Mapplication.loginTable_left_score = "0";
        pbs_match_left_text.setText("0");
        pbs_user_score_left_add.setVisibility(View.GONE);
        bitmapUtils.display(pbs_user_left_img,"assets/member1.png");
        pbs_user_right_text.setText("未登录");
        pbs_user_score_right_text.setText("0");
        Mapplication.loginTable_right_userId = "";
        Mapplication.loginTable_right_userName = "未登录";
        Mapplication.loginTable_right_intergral = 0;
        Mapplication.loginTable_right_img = "";
        Mapplication.loginTable_right_score = "0";
        pbs_user_score_right_add.setVisibility(View.GONE);
        bitmapUtils.display(pbs_user_right_img,"assets/member1.png"); 
        pbs_match_right_text.setText("0");
        matchcount=0;
        Mapplication.loginGameType = 0;
    	pbs_match_set_btn.setText("自\n由\n对\n战");
	}
}
