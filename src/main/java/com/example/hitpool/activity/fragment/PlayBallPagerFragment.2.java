package com.example.hitpool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.hitpool.R;
import com.example.hitpool.activity.playball.AddBillThread;
import com.example.hitpool.activity.playball.GetGameCountThread;
import com.example.hitpool.activity.playball.GetRoomInfoThread;
import com.example.hitpool.activity.playball.QueryRoomYjThread;
import com.example.hitpool.activity.playball.SetRoomOnLineThread;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.tool.weight.MyAlertDialog;

public class PlayBallPagerFragment extends Fragment {
	private LinearLayout fpb_datestart_btn, fpb_video_download,
			fpb_groupchat_lin, fpb_scan_lin, fpb_rank_lin, fpb_shake_lin, fpb_score_btn;
	private Button fpb_connect_room_btn, fpb_logout_table_btn;
	private MyAlertDialog dialog, wifiDialog;
	private RoomInfoBroad broad;
	private NetworkInfo.State wifistate;
	private StopTimeBroad stopbroad;
	private StopPlayTimeBroad stopPlayTimeBroad;
	private BillBroad billBroad;
	private StartBillBroad startBillBroad;
	private RefreshDiscountBroad discountBroad;
	private LoginOutBroad loginOutBroad;
	private RoomServerDownBroad serverDownBroad;
	private ConnectRoomBroad connectRoomBroad;
	private ShotOffResultBroad shotOffBroad;
	private ShotOffInfoBroad shotOffInfo;
	private AnonymousShotOffInfoBroad anonyShotOffInfo;
	private PublishDateBroad publishDateBroad;
	private CancelDateBroad cancelDateBroad;
	private AppointBroad appointBroad;
	private DiskResultBroad diskResultBroad;
	private RestartBroad restartBroad;
	private SetMatchBroad setMatchBroad;
	private AllPlayerInfoBroad allPlayerInfoBroad;
	private RusumeBroad resumeBroad;
	private PlayerLoginOutBroad playerLoginOutBroad;
	private ReConnectTimeOut reConnectTimeOut;
	private ReConnectTsBroad reConnectTs;
	private ReLoginBroad reLoginBroad;
	private LoginTableBroad loginTableBroad;
	private ScoreClosedBroad scoreClosed;
	private AnonymousReLoginTableBroad anonyReLogin;
	private LoginRoomBroad loginRoomBroad;
	private RoomYJInfoBroad roomYJInfoBroad;
	private RefreshAfterLogin refreshAfterLogin;
	private GetJoinedRoomsBroad joinedRoomsBroad;
	private SelectRoomBroad selectRoomBroad;
	private RoomYJStart roomYJStart;
	private RoomYJEnd roomYJEnd;
    private NetInfoBroad netInfoBroad;
	private TRSSNDNetInfoBroad trsnetInfoBroad;

	class BillBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			fromType = 0;
		}

	}

	/**
	 * Connected to the room server.
	 */
	class ConnectRoomBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			fpb_connect_room_btn.setText("已连球房");
			new GetRoomInfoThread().start();
		}

	}

	class CancelDateBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int aTemp = arg1.getExtras().getInt("flag");
			if (aTemp == 0)
				fpb_datestart_text.setText(R.string.to_date);
		}

	}

	class AppointBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int flag = arg1.getExtras().getInt("flag");
			String userId = arg1.getExtras().getString("vipno");
			if (flag == 0) {
				if (Mapplication.realUserName.equals(userId)) {
					if (arg1.getExtras().getInt("isAppoint") == 1)
						fpb_datestart_text.setText(R.string.dating);
					else
						fpb_datestart_text.setText(R.string.to_date);
				}
			}
		}

	}

	class AnonymousShotOffInfoBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (Mapplication.isEight) {

			}
		}
	}

	class PlayerLoginOutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			fpb_datestart_text.setText(R.string.to_date);

		}

	}

	private void setListener() {

		TitleBtnOnclick tonclick = new TitleBtnOnclick();
		fpb_datestart_btn.setOnClickListener(tonclick);
		fpb_connect_room_btn.setOnClickListener(tonclick);
		fpb_video_download.setOnClickListener(tonclick);
		BtnOnclick bclick = new BtnOnclick();
		fpb_score_btn.setOnClickListener(bclick);
		fpb_logout_table_btn.setOnClickListener(bclick);

		LinOnclick linclick = new LinOnclick();
		fpb_rank_lin.setOnClickListener(linclick);
		fpb_groupchat_lin.setOnClickListener(linclick);
		fpb_shake_lin.setOnClickListener(linclick);
		fpb_scan_lin.setOnClickListener(linclick);
	}

	// register the broadcast receivers
	private void setBroad() {
		IntentFilter filter = new IntentFilter("com.example.myxingmeng.room_info");
		broad = new RoomInfoBroad();
		getActivity().registerReceiver(broad, filter);
		IntentFilter filter9 = new IntentFilter("com.example.myxingmeng.show_bill");
		billBroad = new BillBroad();
		getActivity().registerReceiver(billBroad, filter9);
		IntentFilter filter10 = new IntentFilter("com.example.myxingmeng.stop_current_time");
		stopbroad = new StopTimeBroad();
		getActivity().registerReceiver(stopbroad, filter10);

		IntentFilter filter10_1 = new IntentFilter("com.example.myxingmeng.stop_play_time");
		stopPlayTimeBroad = new StopPlayTimeBroad();
		getActivity().registerReceiver(stopPlayTimeBroad, filter10_1);

		IntentFilter filter13 = new IntentFilter("com.example.myxingmeng.refreshdiscount");
		discountBroad = new RefreshDiscountBroad();
		getActivity().registerReceiver(discountBroad, filter13);

		IntentFilter filter14 = new IntentFilter("com.example.myxingmeng.startbill");
		startBillBroad = new StartBillBroad();
		getActivity().registerReceiver(startBillBroad, filter14);
		// created but not registered
		new IntentFilter("com.example.myxingmeng.refreshafterloginout");
		loginOutBroad = new LoginOutBroad();
		IntentFilter filter17 = new IntentFilter("com.example.myxingmeng.refreshafterroomservdown");
		serverDownBroad = new RoomServerDownBroad();
		getActivity().registerReceiver(serverDownBroad, filter17);
		IntentFilter filter18 = new IntentFilter("com.example.myxingmeng.connectroom");
		connectRoomBroad = new ConnectRoomBroad();
		getActivity().registerReceiver(connectRoomBroad, filter18);

		IntentFilter filter20 = new IntentFilter("com.example.myxingmeng.shotoff_player");
		shotOffBroad = new ShotOffResultBroad();
		getActivity().registerReceiver(shotOffBroad, filter20);

		IntentFilter filter21 = new IntentFilter("com.example.myxingmeng.anonymousshotoff_info");
		anonyShotOffInfo = new AnonymousShotOffInfoBroad();
		getActivity().registerReceiver(anonyShotOffInfo, filter21);

		IntentFilter filter19 = new IntentFilter("com.example.myxingmeng.shotoff_info");
		shotOffInfo = new ShotOffInfoBroad();
		getActivity().registerReceiver(shotOffInfo, filter19);

		IntentFilter filter50 = new IntentFilter("com.example.myxingmeng.refreshDate");
		publishDateBroad = new PublishDateBroad();
		getActivity().registerReceiver(publishDateBroad, filter50);
		IntentFilter filter51 = new IntentFilter("com.example.myxingmeng.playercancelappoint");
		cancelDateBroad = new CancelDateBroad();
		getActivity().registerReceiver(cancelDateBroad, filter51);
		IntentFilter filter52 = new IntentFilter("com.example.myxingmeng.playerisappointing");
		appointBroad = new AppointBroad();
		getActivity().registerReceiver(appointBroad, filter52);

		IntentFilter filter53 = new IntentFilter("com.example.myxingmeng.disk_result");
		diskResultBroad = new DiskResultBroad();
		getActivity().registerReceiver(diskResultBroad, filter53);

		IntentFilter filter54 = new IntentFilter("com.example.myxingmeng.restart_match");
		restartBroad = new RestartBroad();
		getActivity().registerReceiver(restartBroad, filter54);

		IntentFilter filter55 = new IntentFilter("com.example.myxingmeng.set_match_number");
		setMatchBroad = new SetMatchBroad();
		getActivity().registerReceiver(setMatchBroad, filter55);
		IntentFilter filter56 = new IntentFilter("com.example.myxingmeng.other_playerinfo");
		allPlayerInfoBroad = new AllPlayerInfoBroad();
		getActivity().registerReceiver(allPlayerInfoBroad, filter56);

		IntentFilter filter57 = new IntentFilter("com.example.myxingmeng.refreshafterrealloginout");
		playerLoginOutBroad = new PlayerLoginOutBroad();
		getActivity().registerReceiver(playerLoginOutBroad, filter57);

		IntentFilter filter58 = new IntentFilter("com.example.myxingmeng.resumeafterwin");
		resumeBroad = new RusumeBroad();
		getActivity().registerReceiver(resumeBroad, filter58);

		IntentFilter filter67 = new IntentFilter("com.example.myxingmeng.relogintable");
		reLoginBroad = new ReLoginBroad();
		getActivity().registerReceiver(reLoginBroad, filter67);

		IntentFilter filter68 = new IntentFilter("com.example.myxingmeng.reconnectts");
		reConnectTs = new ReConnectTsBroad();
		getActivity().registerReceiver(reConnectTs, filter68);

		IntentFilter filter69 = new IntentFilter("com.example.myxingmeng.relogintimeout");
		reConnectTimeOut = new ReConnectTimeOut();
		getActivity().registerReceiver(reConnectTimeOut, filter69);

		IntentFilter filter71 = new IntentFilter("com.example.myxingmeng.login_table");
		loginTableBroad = new LoginTableBroad();
		getActivity().registerReceiver(loginTableBroad, filter71);

		IntentFilter filter72 = new IntentFilter("com.example.myxingmeng.anonymouslogin_table");
		anonyReLogin = new AnonymousReLoginTableBroad();
		getActivity().registerReceiver(anonyReLogin, filter72);

		IntentFilter filter73 = new IntentFilter("com.example.myxingmeng.scoreclosed");
		scoreClosed = new ScoreClosedBroad();
		getActivity().registerReceiver(scoreClosed, filter73);

		IntentFilter filter74 = new IntentFilter("com.example.myxingmeng.loginroom");
		loginRoomBroad = new LoginRoomBroad();
		getActivity().registerReceiver(loginRoomBroad, filter74);

		IntentFilter filter75 = new IntentFilter("com.example.myxingmeng.queryroomyjinfo");
		roomYJInfoBroad = new RoomYJInfoBroad();
		getActivity().registerReceiver(roomYJInfoBroad, filter75);

		IntentFilter filter76 = new IntentFilter("com.example.myxingmeng.refreshafterlogin");
		refreshAfterLogin = new RefreshAfterLogin();
		getActivity().registerReceiver(refreshAfterLogin, filter76);

		IntentFilter filter77 = new IntentFilter("com.example.myxingmeng.getjoinedrooms");
		joinedRoomsBroad = new GetJoinedRoomsBroad();
		getActivity().registerReceiver(joinedRoomsBroad, filter77);

		IntentFilter filter78 = new IntentFilter("com.example.myxingmeng.date_select_room");
		selectRoomBroad = new SelectRoomBroad();
		getActivity().registerReceiver(selectRoomBroad, filter78);

		IntentFilter filter79 = new IntentFilter("com.example.myxingmeng.serveryjinfo");
		roomYJStart = new RoomYJStart();
		getActivity().registerReceiver(roomYJStart, filter79);

		IntentFilter filter80 = new IntentFilter("com.example.myxingmeng.yjover");
		roomYJEnd = new RoomYJEnd();
		getActivity().registerReceiver(roomYJEnd, filter80);
		
		IntentFilter filter81 = new IntentFilter("com.example.net.trssocket.info");
		netInfoBroad = new NetInfoBroad();
		getActivity().registerReceiver(netInfoBroad, filter81);
		
		IntentFilter filter82 = new IntentFilter("com.example.net.trssndsocket.info");
		trsnetInfoBroad = new TRSSNDNetInfoBroad();
		getActivity().registerReceiver(trsnetInfoBroad, filter82);

	}

	private void saveBill(BillBean beantemp) {
		new AddBillThread(mHandler, beantemp).start();
	}

	private String getLiveOperName(String operId) {
		String sRel = "";
		if (Mapplication.loginTable_left_userId.equals(operId)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId.equals(operId)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	private String getOtherName() {
		String sRel = "";
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_right_userName;
		} else if (Mapplication.loginTable_right_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_left_userName;
		}
		return sRel;
	}

	private String getMyName() {
		String sRel = "";
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId
				.equals(Mapplication.realUserName)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	// match type label
	private String getMatchCount() {
		return Mapplication.loginGameType == 0 ? "自由对战" :"抢" + (Mapplication.loginGameType + 1) / 2;
	}

	private String getMatchCount2() {
		return Mapplication.loginGameType == 0 ? "自由对战" : Mapplication.loginGameType + "抢" + (Mapplication.loginGameType+ 1) / 2;
	}

	// own score first
	private String getScore() {
		if (Mapplication.loginTable_left_userId
				.equals(Mapplication.realUserName)) {
			return Mapplication.loginTable_left_score + ":"
					+ Mapplication.loginTable_right_score;
		} else {
			return Mapplication.loginTable_right_score + ":"
					+ Mapplication.loginTable_left_score;
		}
	}

	private String getHeadPic(String sInfo) {
		int index = sInfo.indexOf("?");
		return sInfo.substring(0, index);
	}

	private String getNickName(String sInfo) {
		int index = sInfo.indexOf("?");
		return sInfo.substring(index + 1);
	}

	private String getWinner() {
		if (Integer.parseInt(Mapplication.loginTable_left_score) > Integer
				.parseInt(Mapplication.loginTable_right_score)) {
			return Mapplication.loginTable_left_userName;
		} else {
			return Mapplication.loginTable_right_userName;
		}
	}

	private void saveWarData(String gameNo, int aScoretemp, int bScoretemp) {
		new GetGameCountThread(wHandler, gameNo, aScoretemp, bScoretemp).start();
	}

	private String getOperName(String operId) {
		String sRel = "";
		if (Mapplication.loginTable_left_userId.equals(operId)) {
			sRel = Mapplication.loginTable_left_userName;
		} else if (Mapplication.loginTable_right_userId.equals(operId)) {
			sRel = Mapplication.loginTable_right_userName;
		}
		return sRel;
	}

	class LoginRoomBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (lRoomTimer != null) {
				lRoomTimer.cancel();
				lRoomTimer = null;
			}
			int flag = arg1.getIntExtra("flag", 1);
			if (flag == 0) {
				Mapplication.bLoginRoom = true;
				new QueryRoomYjThread().start();
				// only for a logged-in (non-anonymous) user
				if (!Mapplication.realUserName.equals("")) {
					new SetRoomOnLineThread(Mapplication.connectRoomId, 0)
							.start();
				}
			}
		}

	}
	
	
	private void connectWifiAndRoom(int aFlag){
		ConnectivityManager connectivity = (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifistate = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(wifistate==NetworkInfo.State.CONNECTED){
			System.out.println("打球页连接trs");
			ConnPool.getInstance().TrsSktConnMaster.openDirect("192.168.1.10", 9181);
		}else{
			if(aFlag==1){
				wifiDialog = new MyAlertDialog(getActivity(),R.style.mycustomDialog,null,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						wifiDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wifiDialog.dismiss();
					}
				}, "是",
				"否",
				"手机尚未连接wifi，是否连接");
				wifiDialog.setCanceledOnTouchOutside(true);
				wifiDialog.setCancelable(true);
				wifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							}
							return false;
						}
				});
				wifiDialog.show();
			}
		}
	}
}
