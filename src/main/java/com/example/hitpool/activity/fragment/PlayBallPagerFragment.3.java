package com.example.hitpool.activity.fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.Timer;

/**
 * Fragment that owns many broadcast receivers, three MediaPlayers and several Timers, and releases
 * all of them in onDestroy.
 */
public class PlayBallPagerFragment extends Fragment {
	
	private RoomInfoBroad broad;
	private MediaPlayer player;
	
	private MyAlertDialog dialog;
	private BillBroad billBroad;
	private StartBillBroad startBillBroad;
	private StopPlayTimeBroad stopPlayTimeBroad;
	private RoomServerDownBroad serverDownBroad;
	private ShotOffResultBroad shotOffBroad;
	private AnonymousShotOffInfoBroad anonyShotOffInfo;
	private ShotOffInfoBroad shotOffInfo;
	private PublishDateBroad publishDateBroad;
	private CancelDateBroad cancelDateBroad;
	private AppointBroad appointBroad;
	private DiskResultBroad diskResultBroad;
	private RestartBroad restartBroad;
	private SetMatchBroad setMatchBroad;
	private AllPlayerInfoBroad allPlayerInfoBroad;
	private PlayerLoginOutBroad playerLoginOutBroad;
	private RusumeBroad resumeBroad;
	private ReLoginBroad reLoginBroad;
	private ReConnectTsBroad reConnectTs;
	private ReConnectTimeOut reConnectTimeOut;
	private LoginTableBroad loginTableBroad;
	private AnonymousReLoginTableBroad anonyReLogin;
	private ScoreClosedBroad scoreClosed;
	private LoginRoomBroad loginRoomBroad;
	private MediaPlayer losePlayer;
	private MediaPlayer winPlayer;
	private RoomYJEnd roomYJEnd;
	private RoomYJStart roomYJStart;
	private NetInfoBroad netInfoBroad;
	private TRSSNDNetInfoBroad trsnetInfoBroad;
	private RefreshAfterLogin refreshAfterLogin;
	private SelectRoomBroad selectRoomBroad;
	private GetJoinedRoomsBroad joinedRoomsBroad;
	private Timer joinRoomTimer;
	private Timer lRoomTimer;
	private Timer lTableTimer;
	
	@Override
	public void onDestroy() {
		// Each receiver is unregistered only if its field is set, and the field is cleared
		// afterwards. unregisterReceiver throws IllegalArgumentException for a receiver that is
		// not registered, so the check and reset keep a second cleanup pass from failing. The
		// fragment is still attached during onDestroy, so getActivity() returns the host here.
		if (broad != null) {
			getActivity().unregisterReceiver(broad);
			broad = null;
		}
		
		if (billBroad != null) {
			getActivity().unregisterReceiver(billBroad);
			billBroad = null;
		}
		
		if (stopPlayTimeBroad != null) {
			getActivity().unregisterReceiver(stopPlayTimeBroad);
			stopPlayTimeBroad = null;
		}
		
		if (startBillBroad != null) {
			getActivity().unregisterReceiver(startBillBroad);
			startBillBroad = null;
		}
		
		if (serverDownBroad != null) {
			getActivity().unregisterReceiver(serverDownBroad);
			serverDownBroad = null;
		}
		
		if (shotOffBroad != null) {
			getActivity().unregisterReceiver(shotOffBroad);
			shotOffBroad = null;
		}

		if (anonyShotOffInfo != null) {
			getActivity().unregisterReceiver(anonyShotOffInfo);
			anonyShotOffInfo = null;
		}

		if (shotOffInfo != null) {
			getActivity().unregisterReceiver(shotOffInfo);
			shotOffInfo = null;
		}
		if (publishDateBroad != null) {
			getActivity().unregisterReceiver(publishDateBroad);
			publishDateBroad = null;
		}
		if (cancelDateBroad != null) {
			getActivity().unregisterReceiver(cancelDateBroad);
			cancelDateBroad = null;
		}
		if (appointBroad != null) {
			getActivity().unregisterReceiver(appointBroad);
			appointBroad = null;
		}
		if (diskResultBroad != null) {
			getActivity().unregisterReceiver(diskResultBroad);
			diskResultBroad = null;
		}
		if (restartBroad != null) {
			getActivity().unregisterReceiver(restartBroad);
			restartBroad = null;
		}
		if (setMatchBroad != null) {
			getActivity().unregisterReceiver(setMatchBroad);
			setMatchBroad = null;
		}
		if (allPlayerInfoBroad != null) {
			getActivity().unregisterReceiver(allPlayerInfoBroad);
			allPlayerInfoBroad = null;
		}
		if (playerLoginOutBroad != null) {
			getActivity().unregisterReceiver(playerLoginOutBroad);
			playerLoginOutBroad = null;
		}
		if (resumeBroad != null) {
			getActivity().unregisterReceiver(resumeBroad);
			resumeBroad = null;
		}
		if (reLoginBroad != null) {
			getActivity().unregisterReceiver(reLoginBroad);
			reLoginBroad = null;
		}
		if (reConnectTs != null) {
			getActivity().unregisterReceiver(reConnectTs);
			reConnectTs = null;
		}
		if (reConnectTimeOut != null) {
			getActivity().unregisterReceiver(reConnectTimeOut);
			reConnectTimeOut = null;
		}
		if (loginTableBroad != null) {
			getActivity().unregisterReceiver(loginTableBroad);
			loginTableBroad = null;
		}
		if (anonyReLogin != null) {
			getActivity().unregisterReceiver(anonyReLogin);
			anonyReLogin = null;
		}
		if (scoreClosed != null) {
			getActivity().unregisterReceiver(scoreClosed);
			scoreClosed = null;
		}
		if (loginRoomBroad != null) {
			getActivity().unregisterReceiver(loginRoomBroad);
			loginRoomBroad = null;
		}
		if (refreshAfterLogin != null) {
			getActivity().unregisterReceiver(refreshAfterLogin);
			refreshAfterLogin = null;
		}
		if (joinedRoomsBroad != null) {
			getActivity().unregisterReceiver(joinedRoomsBroad);
			joinedRoomsBroad = null;
		}
		if (selectRoomBroad != null) {
			getActivity().unregisterReceiver(selectRoomBroad);
			selectRoomBroad = null;
		}

		// A released MediaPlayer cannot be prepared or played again.
		if (player != null) {
			player.release();
		}
		
		if (losePlayer != null) {
			losePlayer.release();
		}

		if (winPlayer != null) {
			winPlayer.release();
		}
		
		if (roomYJStart != null) {
			getActivity().unregisterReceiver(roomYJStart);
			roomYJStart = null;
		}
		
		if (roomYJEnd != null) {
			getActivity().unregisterReceiver(roomYJEnd);
			roomYJEnd = null;
		}
		
		if (netInfoBroad != null) {
			getActivity().unregisterReceiver(netInfoBroad);
			netInfoBroad = null;
		}
		
		if (trsnetInfoBroad != null) {
			getActivity().unregisterReceiver(trsnetInfoBroad);
			trsnetInfoBroad = null;
		}
		
		// A cancelled Timer drops its pending tasks and cannot schedule new ones, so the field is
		// cleared and a later use needs a new Timer.
		if (joinRoomTimer != null) {
			joinRoomTimer.cancel();
			joinRoomTimer = null;
		}
		
		// logOutTimer is a static field on Mapplication, so cancelling it here stops it for the
		// whole process, not just for this fragment.
		if (Mapplication.logOutTimer != null) {
			Mapplication.logOutTimer.cancel();
			Mapplication.logOutTimer = null;
		}
		
		if (lRoomTimer != null) {
			lRoomTimer.cancel();
			lRoomTimer = null;
		}
		
		if (lTableTimer != null) {
			lTableTimer.cancel();
			lTableTimer = null;
		}

		super.onDestroy();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one given to MobclickAgent.onPageStart, or the page session
		// is not closed.
		MobclickAgent.onPageEnd("PlayBallPagerFragment");
	}

	/**
	 * The dialog is kept in a field because the click listener reads that field when the button is
	 * pressed, not when the listener is created.
	 */
	private void ShowDialog(Context context, String smg) {
		dialog = new MyAlertDialog(context, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, null, "确定", null, smg);

		dialog.show();
	}
}
