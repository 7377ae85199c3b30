/*
 * Shows the details of one match, identified by the "key" intent extra, across three tabs: basic
 * info, awards and remarks. On create it registers three broadcast receivers, shows a loading
 * dialog, starts GetMatchInfoThread and arms a 10-second timer whose task posts to mHandler to
 * show a bad-network toast and hide the dialog. The info and award receivers cancel that timer,
 * fill views from a MatchBean extra and hide the dialog. The basic reply also stores prize and
 * remark values that the award and remark tabs read when clicked. Receivers and timer are released
 * by the back path's Clear or by onDestroy, whichever runs first.
 */
package com.example.hitpool.activity.discover.match;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.AwardSet;
import com.example.hitpool.common.bean.MatchBean;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.HtmlLinkUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MatchInfoActivity extends Activity {
	private ImageView match_img;
	private BitmapUtils bitmapUtils;
	private ProgressBar match_bar;
	private TextView match_name,room_name,match_type,join_type,match_level,match_brand,match_signdate,match_date,match_time,match_place,
	match_judger,match_signfee,match_allowagain,match_againfee,ball_type;
	private TextView awardinfo_text,baseinfo_text,remarkinfo_text;
	private LinearLayout baseinfo_link,awardinfo_link,remarkinfo_link;
	private TextView remark_value,remark_rule_value;
	private ScrollView ll_awardinfo,ll_remarkinfo,ll_baseinfo;
	private Button back;
	private View remarkinfo_text_sl,baseinfo_text_sl,awardinfo_text_sl;
	private View remarkinfo_text_nl,baseinfo_text_nl,awardinfo_text_nl;
	private LinearLayout LinearLayout09;
	/**
	 * Each basic and award flag stays true until a successful reply for that tab arrives, and
	 * while true, clicking the tab requests its data again; bFirstRemark gates the remark
	 * formatting in the click handler.
	 */
	private boolean bFirstBasic = true;
	private boolean bFirstAward = true;
	private boolean bFirstRemark = true;
	private TextView award_firstprize,award_totalprize;
	private LinearLayout award_lin;
	/**
	 * Passed to both request threads; null if the launching intent has no "key" extra.
	 */
	private String sKey;
	private GetInfoBroad getInfoBroad;
	private GetAwardBroad getAwardBroad;
	/**
	 * Raw remark strings from the basic-info reply; while either is null the remark tab is not
	 * filled.
	 */
	private String sMatchRemark,sRuleRemark;
	private TextView award_remark_value;
	private WeakReference<Context> mContext;
	private SimpleDateFormat sdf;
	private LostNetBroad lostNet ;
	/**
	 * Timeout for the pending request; cancelled and nulled by either reply receiver, the timeout
	 * message, Clear or onDestroy.
	 */
	private Timer timer;
    /**
     * Created with the activity on the main thread, so the timer task, which runs on the Timer's
     * own thread, hands the timeout to the UI here as message 1.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
			   ShowToast.showToast(Constants.BADNETWORK,mContext.get());
			   if(timer != null){
			     timer.cancel();
			     timer = null;
			   }
			   if(loadingDialog != null && loadingDialog.isShowing()){
			     loadingDialog.hide();
			   }
			}
		}
    };
    private LoadingDialog loadingDialog;
    
    /**
     * -1 means no prize value has arrived from the basic-info reply, and the award views then show
     * empty text; otherwise a double such as 1000 is shown as "1000.0元".
     */
    private double dAllPrize = -1;
    private double dChampionPrize = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_match_info);
		mContext = new WeakReference<Context>(this);
		// initUI also reads sKey, which initData needs, so it must run first.
		initUI();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.roomnew);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.roomnew);
		
		// Receivers are registered before the request starts, so a reply broadcast has a listener
		// whenever it arrives.
		setBroad();
		initData();
		
		setlistener();
		super.onCreate(savedInstanceState);
	}
	//友盟添加code
	 @Override
	    public void onResume() {
	        super.onResume();
	        // onPageStart here pairs with onPageEnd in onPause under the same page name.
	        MobclickAgent.onPageStart("MatchInfoActivity");
	        MobclickAgent.onResume(this);
	    }
	 
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("MatchInfoActivity");
	        MobclickAgent.onPause(this);
	    }
	
	private void initUI(){
		back = (Button) findViewById(R.id.r_back_btn);
		baseinfo_link = (LinearLayout) findViewById(R.id.baseinfo_link);
		baseinfo_text = (TextView) findViewById(R.id.baseinfo_text);
		match_img = (ImageView) findViewById(R.id.match_img);
		match_bar = (ProgressBar) findViewById(R.id.match_bar);
		match_name = (TextView) findViewById(R.id.match_name);
		room_name = (TextView) findViewById(R.id.room_name);
		ball_type = (TextView) findViewById(R.id.ball_type);
		join_type = (TextView) findViewById(R.id.join_type);
		match_type = (TextView) findViewById(R.id.match_type);
		match_level = (TextView) findViewById(R.id.match_level);
		match_brand = (TextView) findViewById(R.id.match_brand);
		match_signdate = (TextView) findViewById(R.id.match_signdate);
		match_date = (TextView) findViewById(R.id.match_date);
		match_time = (TextView) findViewById(R.id.match_time);
		match_place = (TextView) findViewById(R.id.match_place);
		match_judger = (TextView) findViewById(R.id.match_judger);
		match_signfee = (TextView) findViewById(R.id.match_signfee);
		match_allowagain = (TextView) findViewById(R.id.match_allowagain);
		match_againfee = (TextView) findViewById(R.id.match_againfee);
		LinearLayout09 = (LinearLayout) findViewById(R.id.LinearLayout09);
		awardinfo_link = (LinearLayout) findViewById(R.id.awardinfo_link);
		awardinfo_text = (TextView) findViewById(R.id.awardinfo_text);
		award_firstprize = (TextView) findViewById(R.id.award_firstprize);
		award_totalprize = (TextView) findViewById(R.id.award_totalprize);
		award_lin = (LinearLayout) findViewById(R.id.award_lin);
		remarkinfo_link = (LinearLayout) findViewById(R.id.remarkinfo_link);
		remarkinfo_text = (TextView) findViewById(R.id.remarkinfo_text);
		remark_value = (TextView) findViewById(R.id.remark_value);
		remark_rule_value = (TextView) findViewById(R.id.remark_rule_value);
		award_remark_value = (TextView) findViewById(R.id.award_remark_value);//显示赛事奖励备注
		ll_awardinfo = (ScrollView) findViewById(R.id.ll_awardinfo);
		ll_remarkinfo = (ScrollView) findViewById(R.id.ll_remarkinfo);
		ll_baseinfo = (ScrollView) findViewById(R.id.ll_baseinfo);
		baseinfo_text_sl = findViewById(R.id.baseinfo_text_sl);
		baseinfo_text_nl = findViewById(R.id.baseinfo_text_nl);
		awardinfo_text_sl = findViewById(R.id.awardinfo_text_sl);
		awardinfo_text_nl = findViewById(R.id.awardinfo_text_nl);
		remarkinfo_text_sl = findViewById(R.id.remarkinfo_text_sl);
		remarkinfo_text_nl = findViewById(R.id.remarkinfo_text_nl);
		
		sKey = getIntent().getStringExtra("key");
		// One pattern is used for both parse and format, so dates are normalised to
		// year-month-day.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		
	}
	private void initData() {

		// The 10-second timer started below hides this dialog with a bad-network toast unless a
		// reply receiver cancels it first.
		loadingDialog = new LoadingDialog (mContext.get(),mContext.get().getString(R.string.loading));
		loadingDialog.show();
		
		new GetMatchInfoThread(sKey).start();
		timer = new Timer();
  	    timer.schedule(new DisTimetast(), 10000);
	}

	private void setBroad() {
		lostNet = new LostNetBroad();
   		IntentFilter filter2 = new IntentFilter("com.example.myxingmeng.refreshafterloginout");
   		registerAppReceiver(lostNet, filter2);
		getInfoBroad = new GetInfoBroad();
	    IntentFilter filter1 = new IntentFilter("com.example.myxingmeng.getroommatchbasicinfo");
	    registerAppReceiver(getInfoBroad, filter1);
	    
	    getAwardBroad = new GetAwardBroad();
	    IntentFilter filter3 = new IntentFilter("com.example.myxingmeng.getroommatchawardinfo");
	    registerAppReceiver(getAwardBroad, filter3);
		
	}
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On Android 13 and above the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.get().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.get().registerReceiver(receiver, filter);
		}
	}
	private LinearLayout createAwardLin(AwardSet item, Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// The row index is the child count before this row is added: rows 0, 2, 4 get the first
		// background and rows 1, 3, 5 the second, giving alternating stripes.
		int size = award_lin.getChildCount();
		View view = inflater.inflate(R.layout.match_award, null);
        LinearLayout lin= (LinearLayout)view.findViewById(R.id.table_type_rela);
		
		if (size % 2 == 0) {
			lin.setBackgroundResource(R.drawable.ba_room_table_price);
		} else {
			lin.setBackgroundResource(R.drawable.ba_room_table_price_second);
		}
		TextView award_title = (TextView) view.findViewById(R.id.award_title);
		award_title.setText(item.GetTitle());
		TextView award_count = (TextView) view.findViewById(R.id.award_count);
		// Count gets the suffix 名 (places) and prize the suffix 元 (yuan).
		award_count.setText(item.GetCount()+"名");
		TextView award_prize = (TextView) view.findViewById(R.id.award_prize);
		award_prize.setText(item.GetPrize() + "元");
		
		ImageView certi_img      = (ImageView) view.findViewById(R.id.certi_img);
		ImageView cup_img        = (ImageView) view.findViewById(R.id.cup_img);
		ImageView material_img   = (ImageView) view.findViewById(R.id.material_img);
		
		// Certificate, cup and material icons each show only when their flag is non-zero.
		if(item.GetCerti()==0){
			certi_img.setVisibility(View.GONE);
		}else{
			certi_img.setVisibility(View.VISIBLE);
		}
		if(item.GetCup()==0){
			cup_img.setVisibility(View.GONE);
		}else{
			cup_img.setVisibility(View.VISIBLE);
		}
		if(item.GetMeterial()==0){
			material_img.setVisibility(View.GONE);
		}else{
			material_img.setVisibility(View.VISIBLE);
		}
		
		// Returns the inner table_type_rela layout rather than the inflated root; this is the view
		// the caller adds to award_lin.
		return  lin;
	}

	private void setlistener() {
		// One listener serves all four clickable views and dispatches by view id.
		ClickClass click = new ClickClass();
		back.setOnClickListener(click);
		remarkinfo_link.setOnClickListener(click);
		awardinfo_link.setOnClickListener(click);
		baseinfo_link.setOnClickListener(click);
	}

	class DisTimetast extends TimerTask{
	    @Override
		public void run() {
	           // Runs on the Timer thread, so it only posts message 1; the toast and dialog work
	           // happen in mHandler.
	           mHandler.obtainMessage(1).sendToTarget();
		}
		
 }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button, so receivers and timer are released
		// before finish; super still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		
		// Each release checks and then nulls its field, so after Clear has run these calls are
		// skipped and no receiver is unregistered twice.
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		
		if (getInfoBroad != null) {
			mContext.get().unregisterReceiver(getInfoBroad);
			getInfoBroad = null;
		}
		
		if (getAwardBroad != null) {
			mContext.get().unregisterReceiver(getAwardBroad);
			getAwardBroad = null;
		}
		
		// Unlike Clear, this also dismisses the loading dialog.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		
		if (timer != null ){
		 timer.cancel();
		 timer= null;
		}
		super.onDestroy();
	}
	/**
	 * Releases receivers and timer on the back path before finish; the dialog is left to
	 * onDestroy.
	 */
	private void Clear(){
		if (lostNet != null) {
			mContext.get().unregisterReceiver(lostNet);
			lostNet = null;
		}
		
		if (getInfoBroad != null) {
			mContext.get().unregisterReceiver(getInfoBroad);
			getInfoBroad = null;
		}
		
		if (getAwardBroad != null) {
			mContext.get().unregisterReceiver(getAwardBroad);
			getAwardBroad = null;
		}
		
		if (timer != null ){
			 timer.cancel();
			 timer= null;
		}
			
	}
	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.r_back_btn) {
				Clear();
				finish();
			} else if (id == R.id.remarkinfo_link) {
				// Each tab shows its own ScrollView, colours its label with myfocus_focus and the
				// others with depict_text_color, and shows its own _sl view while the other tabs
				// show _nl.
				ll_awardinfo.setVisibility(View.GONE);
				ll_remarkinfo.setVisibility(View.VISIBLE);
				ll_baseinfo.setVisibility(View.GONE);
				remarkinfo_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
				baseinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
				awardinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
				remarkinfo_text_sl.setVisibility(View.VISIBLE);
				remarkinfo_text_nl.setVisibility(View.GONE);
				baseinfo_text_sl.setVisibility(View.GONE);
				baseinfo_text_nl.setVisibility(View.VISIBLE);
				awardinfo_text_sl.setVisibility(View.GONE);
				awardinfo_text_nl.setVisibility(View.VISIBLE);
                // Runs only after the basic-info reply has stored both remark strings; the decoded
                // text is written back into the fields.
                if(bFirstRemark&&sMatchRemark!=null&&sRuleRemark!=null){
                	
                	// The server sends tags as &lt; and &gt;. They are turned back into tags so
                	// Html.fromHtml builds real links.
                	sMatchRemark = sMatchRemark.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                	remark_value.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sMatchRemark),mContext.get()));
                	// Link clicks are enabled only when the decoded text has an opening <a, a
                	// closing </a> and href=; plain text keeps the default movement method.
                	if(sMatchRemark.indexOf("<a")>=0&&sMatchRemark.indexOf("</a>")>=0&&sMatchRemark.indexOf("href=")>=0)
        			{
                		remark_value.setMovementMethod(LinkMovementMethod.getInstance());
                	}	
                	sRuleRemark = sRuleRemark.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                	remark_rule_value.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sRuleRemark),mContext.get()));
                	if(sRuleRemark.indexOf("<a")>=0&&sRuleRemark.indexOf("</a>")>=0&&sRuleRemark.indexOf("href=")>=0)
        			{
                		remark_rule_value.setMovementMethod(LinkMovementMethod.getInstance());
                	}
                   
                }
			} else if (id == R.id.awardinfo_link) {
					ll_awardinfo.setVisibility(View.VISIBLE);
					ll_remarkinfo.setVisibility(View.GONE);
					ll_baseinfo.setVisibility(View.GONE);
					remarkinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					baseinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
					awardinfo_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
					remarkinfo_text_sl.setVisibility(View.GONE);
					remarkinfo_text_nl.setVisibility(View.VISIBLE);
					baseinfo_text_sl.setVisibility(View.GONE);
					baseinfo_text_nl.setVisibility(View.VISIBLE);
					awardinfo_text_sl.setVisibility(View.VISIBLE);
					awardinfo_text_nl.setVisibility(View.GONE);
					// The award request is repeated on each tap until the first successful reply;
					// rows are still added only once, see GetAwardBroad.
					if (bFirstAward) new GetMatchAwardThread(sKey).start();
					// Prizes come from the basic-info reply, not the award reply, so they are
					// redrawn on each tab open; -1 shows empty text.
					if(dAllPrize==-1){
						award_totalprize.setText("");
						}else{
							award_totalprize.setText(dAllPrize+"元");
						}
					    if(dChampionPrize==-1){
					    	award_firstprize.setText("");
						}else{
							award_firstprize.setText(dChampionPrize+"元");
						}
				
			} else if (id == R.id.baseinfo_link) {
				ll_awardinfo.setVisibility(View.GONE);
				ll_remarkinfo.setVisibility(View.GONE);
				ll_baseinfo.setVisibility(View.VISIBLE);
				remarkinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
				baseinfo_text.setTextColor(getResources().getColor(R.color.myfocus_focus));
				awardinfo_text.setTextColor(getResources().getColor(R.color.depict_text_color));
				remarkinfo_text_sl.setVisibility(View.GONE);
				remarkinfo_text_nl.setVisibility(View.VISIBLE);
				baseinfo_text_sl.setVisibility(View.VISIBLE);
				baseinfo_text_nl.setVisibility(View.GONE);
				awardinfo_text_sl.setVisibility(View.GONE);
				awardinfo_text_nl.setVisibility(View.VISIBLE);
				// Until a successful basic-info reply arrives, each tap shows the dialog again,
				// restarts the request and arms a new 10-second timeout.
				if(bFirstBasic){
					
				    if(loadingDialog!=null&&!loadingDialog.isShowing()){
						loadingDialog.show();
					}
					new GetMatchInfoThread(sKey).start();
					timer = new Timer();
		  	        timer.schedule(new DisTimetast(), 10000);
				}
				
			}

		}

	}
	 class GetInfoBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Any reply, success or failure, cancels the pending timeout so the bad-network toast
			// does not also appear.
			if (timer != null ){
				 timer.cancel();
				 timer= null;
			 }
			
			Bundle aBundle = intent.getExtras();
			// Flag 0 carries a MatchBean under "mbasicinfo"; flag 1 is a server error, reported as
			// message 10 on the application handler; other values only cancel the timer.
			int  flag = aBundle.getInt("flag");
			if(flag == 0){
				bFirstBasic = false;
				MatchBean item = (MatchBean) intent.getSerializableExtra("mbasicinfo");
				String sImg = item.GetDetailImg();
				if(!sImg.equals("")){
					String[] imgs = sImg.split(",");
					int size = imgs.length;
					for (int i = 0; i < size; i++) {
						if(!TextUtils.isEmpty(imgs[i])){
							if (imgs[i].contains("//")) {
								imgs[i] = imgs[i].replace("//", "/");
							}
							if (imgs[i].contains("\\")) {
								imgs[i] = imgs[i].replace("\\", "/");
							}
							// keep the part after the first ":/" and prefix it with http://
							imgs[i] = "http://"
									+ imgs[i].substring(
											imgs[i].indexOf(":/") + 2,
											imgs[i].length());
						}
					}
					// Only the first entry is displayed; an empty first entry is passed on
					// unchanged.
					bitmapUtils.display(match_img, imgs[0]);
				}
				match_name.setText(item.GetTitle());
				// An empty room name hides the view instead of leaving a blank line.
				if(!"".equals(item.GetRoomName())){
					room_name.setText(item.GetRoomName());
				}else{
					room_name.setVisibility(View.GONE);
				}
				
				String sBallType = item.GetBallType();
				if(sBallType.equals("")){
					ball_type.setText("");
				}else{
					ball_type.setText(CommonFun.GetChineseShortForBallType(sBallType));
				}
				
				// Types 1 to 3 map to singles, doubles and team; other values leave the view's
				// text unchanged.
				byte  bjoinType = item.GetRegType();
				switch(bjoinType){
				   case 1:
					   join_type.setText("单人赛");
					   break;
				   case 2:
					   join_type.setText("双人赛");
					   break;
				   case 3:
					   join_type.setText("团体赛");
					   break;	   
				}
				
				// Types 1 to 4 map to club, company, association and professional; other values
				// leave the text unchanged.
				byte  bMatchType = item.GetMatchType();
				switch(bMatchType){
				   case 1:
					   match_type.setText("俱乐部");
					   break;
				   case 2:
					   match_type.setText("企业");
					   break;
				   case 3:
					   match_type.setText("协会");
					   break;
				   case 4:
					   match_type.setText("职业");
					   break;	   
				}
				
				match_level.setText(item.GetMatchLevel());
				match_brand.setText(item.GetSupport());
				try {
					// Slashes become hyphens before parsing, so year/month/day input is accepted
					// and shown as yyyy-MM-dd, with the two ends joined by 至 (to); a parse failure
					// or null getter blanks the field.
					match_signdate.setText(sdf.format(sdf.parse(item.GetRegStartDate().replace("/", "-")))+"至"+sdf.format(sdf.parse(item.GetRegEndDate().replace("/", "-"))));
				} catch (Exception e) {
					match_signdate.setText("");
				}
				try {
					match_date.setText(sdf.format(sdf.parse(item.GetStartDate().replace("/", "-")))+"至"+sdf.format(sdf.parse(item.GetEndDate().replace("/", "-"))));
					// Shows the same range as match_date; on failure only match_date is cleared.
					match_time.setText(sdf.format(sdf.parse(item.GetStartDate().replace("/", "-")))+"至"+sdf.format(sdf.parse(item.GetEndDate().replace("/", "-"))));
				} catch (Exception e) {
					match_date.setText("");
				}
				match_place.setText(item.GetMatchAddr());
				match_judger.setText(item.GetMatchReferee());
				
				// -1 marks a missing fee. With both fees this gives 男士A元,女士B元 (men, women); with
				// one fee only its part is shown; with both -1 the text stays empty.
				String sSignFee = "";
				if(item.GetRegFee()!=-1&&item.GetWRegFee()!=-1){
					sSignFee=sSignFee+"男士"+item.GetRegFee()+"元,";
					sSignFee=sSignFee+"女士"+item.GetWRegFee()+"元";
				}
				if(item.GetRegFee()==-1&&item.GetWRegFee()!=-1){
					sSignFee=sSignFee+"女士"+item.GetWRegFee()+"元";
				}
				if(item.GetRegFee()!=-1&&item.GetWRegFee()==-1){
					sSignFee=sSignFee+"男士"+item.GetRegFee()+"元";
				}
				match_signfee.setText(sSignFee);
				int  dbAllowRe = item.GetAllowReReg();
				// 0 shows 否 (no) and hides LinearLayout09; otherwise 是 (yes), and the
				// re-registration fee is built the same way as the sign fee.
				if(dbAllowRe==0){
					match_allowagain.setText("否");
					LinearLayout09.setVisibility(View.GONE);
				}else{
					match_allowagain.setText("是");
					String sReSignFee = "";
					if(item.GetReRegFee()!=-1&&item.GetWReRegFee()!=-1){
						sReSignFee=sReSignFee+"男士"+item.GetReRegFee()+"元,";
						sReSignFee=sReSignFee+"女士"+item.GetWReRegFee()+"元";
					}
					if(item.GetReRegFee()==-1&&item.GetWReRegFee()!=-1){
						sReSignFee=sReSignFee+"女士"+item.GetWReRegFee()+"元";
					}
					if(item.GetReRegFee()!=-1&&item.GetWReRegFee()==-1){
						sReSignFee=sReSignFee+"男士"+item.GetReRegFee()+"元";
					}
					match_againfee.setText(sReSignFee);
				}
				
				// Stored for the award and remark tabs, which read these when clicked.
				dAllPrize = item.GetPrize();
				dChampionPrize = item.GetChampionPrize();
				sMatchRemark = item.GetMatchRemark();
				sRuleRemark  = item.GetRuleRemark();
				
				// hide rather than dismiss keeps the dialog, so a later base-tab request can show
				// it again.
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}else if(flag==1){
				Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
			}
			
		}
		 
	 }
 class GetAwardBroad extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (timer != null ){
			 timer.cancel();
			 timer= null;
		 }
		
		Bundle aBundle = intent.getExtras();
		int  flag = aBundle.getInt("flag");
		if(flag == 0){
			// Captures whether this is the first successful award reply before the flag is
			// cleared, so later replies update the texts but add no rows.
			boolean bAddRows = bFirstAward;
			bFirstAward = false;
			MatchBean item = (MatchBean) intent.getSerializableExtra("mawardinfo");
			if(dAllPrize==-1){
			award_totalprize.setText("");
			}else{
				award_totalprize.setText(dAllPrize+"元");
			}
		    if(dChampionPrize==-1){
		    	award_firstprize.setText("");
			}else{
				award_firstprize.setText(dChampionPrize+"元");
			}
		    // Escaped &lt; and &gt; become tags before Html.fromHtml, as for the remarks.
		    String sAwardRemark = item.GetAwardRemark().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		    award_remark_value.setText(HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sAwardRemark),mContext.get()));
			if(sAwardRemark.indexOf("<a")>=0&&sAwardRemark.indexOf("</a>")>=0&&sAwardRemark.indexOf("href=")>=0)
			{
				award_remark_value.setMovementMethod(LinkMovementMethod.getInstance());
			}	
		    List<AwardSet> awardList = item.GetAwardList();
		    int listSize = bAddRows ? awardList.size() : 0;
		    // Rows are appended in list order, only for the first successful reply; an empty list adds none.
		    for (int i = 0; i < listSize; i++) {
				AwardSet award = awardList.get(i);
				LinearLayout lin = createAwardLin(award,mContext.get());
				award_lin.addView(lin);
			}
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.hide();
				}
		}else{
			// Any non-zero flag counts as a server error here, whereas GetInfoBroad only reports
			// flag 1.
			Mapplication.mHandler.obtainMessage(10,Constants.SERVERERROR).sendToTarget();
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.hide();
			}
		}
		
	}
	 
 }
	class LostNetBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
 
}
