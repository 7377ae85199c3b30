/*
 * Shows a searchable city list and hands the city the user taps back to its caller. onCreate reads
 * the OpenType and LCityName extras, shows a loading dialog and starts a thread that fetches all
 * cities. That list reaches mHandler as message 0, which builds CityListAdapter, binds it and the
 * alphabet bar, and closes the dialog. Taps in the list come back through the same handler as
 * message 1. By OpenType, the handler either broadcasts the chosen name or sets a result holding
 * the bean, then finishes. Search runs only when the search icon is tapped or the box is cleared.
 */
package com.example.hitpool.activity.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.hitpool.R;
import com.example.hitpool.activity.MainActivity;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.util.NewsUtil;
import com.example.hitpool.tool.pingyin.QuickAlphabeticBar;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityMoreActivity extends Activity {
	private EditText city_edit;
	private ImageView city_search_img;
	private ListView city_elist;
	private QuickAlphabeticBar city_assort;
	private CityListAdapter adapter;
	private Button r_back_btn;
	private LoadingDialog loadingDialog;
	private String iOpenType;
	private String LCityName;//当前定位城市
	private WeakReference<Context> mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_main);
		// Held weakly; context calls below go through mContext.get().
		mContext = new WeakReference<Context>(this);
		// setListener and the handler use the views found by initUI, so it runs first.
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	public void onResume() {
        super.onResume();
        // MobclickAgent page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("CityMoreActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CityMoreActivity");
        MobclickAgent.onPause(this);
    }
	
	private void initUI() {
		r_back_btn = (Button) findViewById(R.id.r_back_btn);
		city_edit = (EditText) findViewById(R.id.city_edit);
		city_search_img = (ImageView) findViewById(R.id.city_search_img);
		city_elist = (ListView) findViewById(R.id.city_elist);
		city_assort = (QuickAlphabeticBar) findViewById(R.id.city_assort);
	}

	private void initData() {
		// OpenType must be present, since mHandler calls equals on it when a city is tapped.
		iOpenType = getIntent().getStringExtra("OpenType");
		loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog, mContext.get().getString(R.string.loading), false);
		loadingDialog.show();
		LCityName = getIntent().getStringExtra("LCityName");
		// The city list is read on its own thread while the loading dialog shows.
		new CityGetDataThread().start();
	}

	private void setListener() {
		BtnOnclick btnOnclick = new BtnOnclick();
		r_back_btn.setOnClickListener(btnOnclick);
		city_search_img.setOnClickListener(btnOnclick);
		city_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only clearing the box filters, with an empty query that restores the full list;
				// other typing waits for the search icon. The adapter stays null until the city
				// data has loaded.
				if(s.toString().equals("")){
					if(adapter!=null){
						adapter.getFilter().filter(s);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 
	 *@Description 点击事件
	 */
	class BtnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back sets result code 2 with an intent naming MainActivity and closes.
			if (v.getId() == R.id.r_back_btn) {
				Intent intent = new Intent(mContext.get(), MainActivity.class);
				setResult(2, intent);
				finish();
			} else {
				// The search icon filters by the box's current text.
				if(adapter!=null){
					adapter.getFilter().filter(city_edit.getText().toString());
				}
			}
		}

	}

	/**
	 * 
	 * @Description 获取城市信息线程
	 */
	class CityGetDataThread extends Thread {
		@Override
		public void run() {
			// Runs off the main thread; the list is handed to mHandler rather than touching views
			// here.
			List<Citybean> cblist = NewsUtil.findAllCityList();
			mHandler.obtainMessage(0, cblist).sendToTarget();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			
			// 0 is the loaded city list; any other what is treated as a tap from CityListAdapter,
			// which posts 1 with the bean.
			if(msg.what==0){
				@SuppressWarnings("unchecked")
				List<Citybean> cblist = (List<Citybean>) msg.obj;
				adapter= new CityListAdapter(cblist, mContext.get(), city_assort,LCityName,mHandler);
				city_elist.setAdapter(adapter);
				city_assort.init((Activity) mContext.get());
				city_assort.setListView(city_elist);
				city_assort.setVisibility(View.VISIBLE);
				city_assort.setHight(city_assort.getHeight());
				// The dialog closes only after the adapter and bar are set up.
				if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			}else{
				// For 4 the city name goes out in a broadcast through the application context, and
				// the activity closes without setting a result. For 0 and 1 the bean goes back
				// with that same number as result code. Any other value leaves the activity open.
				if(iOpenType.equals("4")){
					//表示弹窗更改城市
					Citybean cb = (Citybean)msg.obj;
					Intent changeIntent = new Intent("com.example.myxingmeng.changecity");
					changeIntent.putExtra("CITYName", cb.getsCityName());
					Mapplication.getContext().sendBroadcast(changeIntent);
					finish();
				}else if(iOpenType.equals("0")){
					//表示进主页选择城市
					Citybean cb = (Citybean)msg.obj;
					Intent intent = new Intent(mContext.get(), MainActivity.class);
					intent.putExtra("citybean", cb);
					setResult(0, intent);
					finish();
				}else if(iOpenType.equals("1")){
					//表示点信息发布选择城市
					Citybean cb = (Citybean)msg.obj;
					Intent intent = new Intent(mContext.get(), MainActivity.class);
					intent.putExtra("citybean", cb);
					setResult(1, intent);
					finish();
				}
				
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back button, so the caller gets result 2
			// before default key handling runs.
			r_back_btn.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
