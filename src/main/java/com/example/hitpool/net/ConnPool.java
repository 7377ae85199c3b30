/*
 * Receives every connection event and incoming packet from four socket connections and turns each
 * into an app-wide broadcast Intent or an EventBus post. A single instance, built through a holder
 * class, registers itself as the callback of all four SocketConn objects in its constructor. That
 * makes OnConnected, OnDataRecive and OnDisConnected the entry points. OnDataRecive picks a
 * handler first by which connection delivered the packet and then by packet type, and decodes
 * fields in the exact order the server writes them, with private helpers for repeated records.
 * Reconnect and re-login state lives in static fields of Mapplication and in reLoginTimes and
 * reLoginTimer.
 */
package com.example.hitpool.net;

import android.content.Intent;
import android.text.TextUtils;

import com.example.hitpool.activity.about_me.DeleteEvent;
import com.example.hitpool.activity.discover.kuaixun.Dynamic;
import com.example.hitpool.activity.discover.kuaixun.DynamicList;
import com.example.hitpool.activity.discover.kuaixun.KuaiXun;
import com.example.hitpool.activity.discover.kuaixun.KuaiXunDetail;
import com.example.hitpool.activity.discover.lepengmsg.LePeng;
import com.example.hitpool.activity.discover.lepengmsg.MessageListActivity;
import com.example.hitpool.activity.groupchat.ChatEvent;
import com.example.hitpool.activity.groupchat.Friend;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.ActivityBean;
import com.example.hitpool.common.bean.AwardSet;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.CommentDyn;
import com.example.hitpool.common.bean.CouponBean;
import com.example.hitpool.common.bean.DateBeanForFindPeople;
import com.example.hitpool.common.bean.DynamicZang;
import com.example.hitpool.common.bean.EquipBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.MatchBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.OffLineGameBean;
import com.example.hitpool.common.bean.OfflineVideoPost;
import com.example.hitpool.common.bean.PlayerHonor;
import com.example.hitpool.common.bean.PushAttMeBean;
import com.example.hitpool.common.bean.PushCommentMeBean;
import com.example.hitpool.common.bean.RoomBallRank;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.common.bean.VCommentBean;
import com.example.hitpool.common.bean.VideoBean;
import com.example.hitpool.common.bean.VideoPost;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.common.bean.YJEXBean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.RoomUtil;
import com.example.hitpool.net.socket.SocketConn;
import com.example.hitpool.tool.DX;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.tool.PointDX;
import com.example.hitpool.tool.ReplyDX;
import com.example.hitpool.tool.thread.LoginThread;
import com.example.hitpool.tool.thread.SendLocatThread;
import com.example.hitpool.util.DateUtils;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.NotificationUtil;
import com.example.hitpool.util.ParseData;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback below tells connections apart by comparing against the four public fields by
 * identity, and OnConnected also compares their name strings. A connection added here therefore
 * also needs a constructor registration and its own branches in those methods, or its events are
 * silently ignored.
 */
public class ConnPool implements SocketConn.ISktConnCallback {

	/**
	 * Holder idiom: the JVM initialises this nested class, and so builds the single ConnPool, only
	 * when getInstance first touches it. Class initialisation is serialised by the JVM, so no
	 * explicit locking is needed for the one-time creation.
	 */
	private final static class GetSingleton {
		private static final ConnPool ins = new ConnPool();
	}

	/**
	 * Main application connection. Its packets go through the large switch in the first branch of
	 * OnDataRecive, and OnDisConnected reopens it after a pause. The name string given here is
	 * what OnConnected matches to choose the broadcast action, so it must stay in step with that
	 * comparison.
	 */
	public SocketConn AppSktConn = new SocketConn("AppSktConn");
	/**
	 * Master table connection. Its packets are dispatched by the numeric types in the second
	 * branch of OnDataRecive, and when it drops a refresh broadcast is sent and it is reopened
	 * straight away.
	 */
	public SocketConn TrsSktConnMaster = new SocketConn("TrsSktConnMaster");
	/**
	 * Secondary table connection. OnDataRecive handles only the table-login reply from it, and
	 * OnDisConnected has no branch for it, so a drop is not followed by a reopen here.
	 */
	public SocketConn TrsSktConnSecondary = new SocketConn(
			"TrsSktConnSecondary");
	/**
	 * Secondary application connection. OnDisConnected reopens it when it drops, but OnDataRecive
	 * has no branch for it, so any packet arriving on it is ignored.
	 */
	public SocketConn AppSktConnSecondary = new SocketConn(
			"AppSktConnSecondary");

	/**
	 * Private so only the holder can create the instance. Registering this object as each
	 * connection's callback is what routes all four connections' events into the three callback
	 * methods below; without it those methods would never run.
	 */
	private ConnPool() {
		AppSktConn.SetSktConnCallback(this);
		TrsSktConnMaster.SetSktConnCallback(this);
		TrsSktConnSecondary.SetSktConnCallback(this);
		AppSktConnSecondary.SetSktConnCallback(this);
	}

	/**
	 * Returns the one shared instance. The connections are public fields on it, so callers reach
	 * them as getInstance().AppSktConn and so on, and OnDisConnected itself reopens connections
	 * the same way.
	 */
	public static ConnPool getInstance() {
		return GetSingleton.ins;
	}

	/**
	 * Broadcasts a connection result. The action string is chosen from the connection's name,
	 * while the payload is chosen by identity and by the reconnect status fields in Mapplication:
	 * status -1 gives a Connect info and status 0, which OnDisConnected sets on a drop, gives a
	 * ReConnect info. TrsSktConnSecondary gets its Connect info in the name check because it has
	 * no status field.
	 */
	@Override
	public void OnConnected(SocketConn sc, SocketConn.ConnectRes Res) {
		if (sc == AppSktConn)
		{

			System.out.println("AppSktConn Connented "
					+ Mapplication.appReconStatus);
			LogUtil.getLogUtil().writeLine(
					"AppSktConn Connented " + Mapplication.appReconStatus);
		}
		Intent intent = new Intent();
		NetSocketInfo info = null;
		if (sc.connName.equals("AppSktConn")) {
			intent.setAction("com.example.net.socket.info");
		} else if (sc.connName.equals("TrsSktConnMaster")) {
			intent.setAction("com.example.net.trssocket.info");
		} else if (sc.connName.equals("TrsSktConnSecondary")) {
			intent.setAction("com.example.net.trssndsocket.info");
			info = new NetSocketInfo(NetSocketInfo.NetInfoType.Connect);
			info.SetConRes(Res);
		} else if (sc.connName.equals("AppSktConnSecondary")) {
			intent.setAction("com.example.net.appsndsocket.info");
		}
		// Example: AppSktConn drops, OnDisConnected sets appReconStatus to 0, and when the reopen
		// succeeds this method lands in the second branch and attaches a ReConnect info. With
		// status -1 it lands in the first branch instead.
		if ((sc == AppSktConn && Mapplication.appReconStatus == -1)
				|| (sc == TrsSktConnMaster && Mapplication.trsReconStatus == -1)
				|| (sc == AppSktConnSecondary && Mapplication.appSecReconStatus == -1)) {
			info = new NetSocketInfo(NetSocketInfo.NetInfoType.Connect);
			info.SetConRes(Res);
		} else if ((sc == AppSktConn && Mapplication.appReconStatus == 0)
				|| (sc == TrsSktConnMaster && Mapplication.trsReconStatus == 0)
				|| (sc == AppSktConnSecondary && Mapplication.appSecReconStatus == 0)) {

			System.out
					.println("ttest send reconnect broad Mapplication.appReconStatus"
							+ Mapplication.appReconStatus);
			info = new NetSocketInfo(NetSocketInfo.NetInfoType.ReConnect);
			info.SetConRes(Res);
		}

		// Sent even when info is still null, for instance when a status is 1 or any value other
		// than -1 and 0, so the broadcast can carry a null netinfo extra.
		intent.putExtra("netinfo", info);
		Mapplication.getContext().sendBroadcast(intent);
	}

	/**
	 * Dispatches one incoming packet. Many cases read getOption() as a result flag, where 0 is
	 * followed by payload fields and other values carry little or nothing, then decode the rest in
	 * wire order and send the result on as a broadcast or an EventBus post. Every decode call
	 * consumes the next field, so reading a field out of order or skipping one shifts every later
	 * field. Any exception raised in a handler is caught at the bottom and only printed.
	 */
	@Override
	public void OnDataRecive(SocketConn SktConn, Packet in) {

		int type = in.getType();


		try {
			int MsgID = type;



			// Packets from the main application connection. JSONMODE is handled in both this
			// branch and the table branch with different method names, which is why the connection
			// is checked before the packet type.
			if (SktConn == AppSktConn) {
				switch (MsgID) {
				// Registration reply: option 0 means a string follows and is forwarded as regrel.
				// For any other option regrel goes out as an empty string next to the option, so
				// receivers decide on the option value.
				case MsStringData.REGISTER:
				{
					int iRegRel = in.getOption();

					String sRegRel = "";
					if (iRegRel == 0)
						sRegRel = in.decodeString();
					Intent intent = new Intent(
							"com.example.myxingmeng.register");
					intent.putExtra("regrel", sRegRel);
					intent.putExtra("option", iRegRel);
					Mapplication.getContext().sendBroadcast(intent);

				}
					break;
				// Login reply. A result of "0" is success and is followed by the profile fields in
				// fixed order; success also resets the retry counter to 1 and cancels any pending
				// retry timeout. The rest depends on Mapplication.isLogin: false means the reply
				// is sent to whichever screen asked for it; true means the app was already logged
				// in, and the code treats this as a re-login after a dropped connection, with its
				// own retry path.
				case MsStringData.LOGIN:
				{
					String result = in.decodeString();
					BaseDataBean mBaseDateBean = new BaseDataBean();

					if (result.equals("0")) {
						reLoginTimes = 1;
						if (reLoginTimer != null)
							reLoginTimer.cancel();
						String sMemberNo = in.decodeString();
						System.out.println("sMemberNo--" + sMemberNo);
						mBaseDateBean.setUserName(sMemberNo);

						// Stored globally so later handlers, such as PUSHATTME and PUSHCOMMENTME,
						// can tag pushed items with the logged-in user's number.
						Mapplication.realUserName = sMemberNo;
						LogUtil.getLogUtil().writeLine(
								"ByteController,realUserName"
										+ Mapplication.realUserName);
						String sMobile = in.decodeString();
						System.out.println("sMobile--" + sMobile);
						Mapplication.realPhoneNun = sMobile;
						mBaseDateBean.setPhone(sMobile);

						String sNickName = in.decodeString();
						mBaseDateBean.setNickName(sNickName);
						Mapplication.nickName = sNickName;
						// One field is read and discarded. Removing this call would shift every
						// score and grade field below by one position.
						in.decodeString();
						String SIntegral = in.decodeString();
						mBaseDateBean.setSIntegral(SIntegral);
						String EIntegral = in.decodeString();
						mBaseDateBean.setEIntegral(EIntegral);
						String NIntegral = in.decodeString();
						mBaseDateBean.setNIntegral(NIntegral);
						String SGrade = in.decodeString();
						mBaseDateBean.setSGrade(SGrade);
						String EGrade = in.decodeString();
						mBaseDateBean.setEGrade(EGrade);
						String NGrade = in.decodeString();
						mBaseDateBean.setNGrade(NGrade);

						String sSignature = in.decodeString();
						mBaseDateBean.setIndividuality(sSignature);
						Mapplication.signature = sSignature;

						String ip = in.decodeString();
						Mapplication.ip = ip;
						System.out.println("922 save data");
						// Persists the nickname and signature held in the bean through
						// LoginBaseUtil; only the success path reaches this save.
						LoginBaseUtil.SaveBaseDataNickNameAndSign(Mapplication.getContext(),
								mBaseDateBean);
					}

					// Any failure clears the stored user number, so items pushed afterward are
					// tagged with an empty owner until a later login succeeds.
					if (!"0".equals(result)) {
						Mapplication.realUserName = "";
						LogUtil.getLogUtil().writeLine(
								"ByteController,Login realUserName 空");
					}

					// isLogin becomes true only inside this branch on success, so a later login
					// reply arriving while it is true follows the re-login path in the else branch
					// instead.
					if (!Mapplication.isLogin)
					{
						if ("0".equals(result)) {
							Mapplication.isLogin = true;
						}

						System.out.println("922 login here");

						// One target is picked by flags in priority order: the password-recovery
						// flow, then registration, then the normal login screen or automatic
						// login. When isLoginMode is true none of the three is chosen and nothing
						// is broadcast.
						if (Mapplication.isFindPD) {
							Intent intent = new Intent(
									"com.example.myxingmeng.findbyphone_login");
							intent.putExtra("login_result", result);
							intent.putExtra("baseDataBean", mBaseDateBean);
							Mapplication.getContext().sendBroadcast(intent);
						} else if (Mapplication.isRegister) {
							Intent intent = new Intent(
									"com.example.myxingmeng.register_login");
							intent.putExtra("login_result", result);
							intent.putExtra("baseDataBean", mBaseDateBean);
							Mapplication.getContext().sendBroadcast(intent);
						} else {
							// isLoginpager selects the Login_Sync action for the login page;
							// otherwise the same extras go out under outo_login.
							if (!Mapplication.isLoginMode) {
								Intent intent;
								if (Mapplication.isLoginpager) {
									System.out.println("922 login");
									intent = new Intent(
											"com.example.myxingmeng.Login_Sync");
								} else {
									intent = new Intent(
											"com.example.myxingmeng.outo_login");
								}
								intent.putExtra("login_result", result);
								intent.putExtra("baseDataBean", mBaseDateBean);
								Mapplication.getContext().sendBroadcast(intent);
							}

						}
					}

					else {
						System.out.println("922 auto login");
						if ("0".equals(result)) {
							// A successful re-login resends the stored city and coordinates on a
							// separate thread; the server's answer later arrives as SEND_LOCAL and
							// is broadcast there.
							SendLocatThread sendLocatThread = new SendLocatThread(
									Mapplication.chooseCity,
									Mapplication.latitude,
									Mapplication.longitude);

							sendLocatThread.start();
							LogUtil.getLogUtil().writeLine("断线重新登录成功");
						} else {
							// Re-login failed. Any earlier timeout is cancelled and replaced, so
							// at most one retry timeout is pending at a time. With reLoginTimes at
							// 1 a second attempt is made with the saved account; with any other
							// value the user is logged out at once in the else branch below.
							if (reLoginTimer != null)
								reLoginTimer.cancel();
							Timer timer = reLoginTimer = new Timer();
							if (reLoginTimes == 1) {
								SetMsgbean msgbean = LoginBaseUtil.findSetMsg(
										Mapplication.getContext(),
										"xm_database");
								// Without saved settings there is nothing to retry with, so the
								// freshly made timer is cancelled and neither a retry nor a logout
								// broadcast happens.
								if (null != msgbean) {
									System.out.println("重连后帐号"
											+ msgbean.getUsername());
									LogUtil.getLogUtil().writeLine(
											"第二次重连后帐号"
													+ msgbean.getUsername());
									// Waits three seconds before the retry; Thread.sleep blocks
									// the calling thread for that whole time.
									try {
										Thread.sleep(3000);
									} catch (Exception ex) {

									}
									// Set before the retry starts so that a failed reply to that
									// retry finds 2 and takes the logout branch. Example: first
									// re-login fails with count 1, count becomes 2 and the retry
									// runs; if that fails too, the count is 2 and the user is
									// logged out, so at most two attempts are made.
									reLoginTimes = 2;
									LogUtil.getLogUtil().writeLine(
											"注意，这里做了第二次重连登录操作");

									// The stored password goes through CommonFun.JM before it is
									// passed on, together with the saved login type, user name and
									// send time; the trailing 1 is passed to LoginThread
									// unchanged.
									new LoginThread(msgbean.getLogintype(),
											msgbean.getUsername(),
											CommonFun.JM(msgbean.getPassword()),
											Mapplication.getContext(),
											Mapplication.getSharedUtil()
													.getSendTime(), 1).start();
									// If no successful login reply cancels this timer within 10 *
									// 1000 ms, the task clears the session fields and sends the
									// same two logout broadcasts as the immediate-failure branch.
									// A success cancels it at the top of the LOGIN case.
									timer.schedule(new TimerTask() {

										@Override
										public void run() {
											LogUtil.getLogUtil().writeLine(
													"第二次断线重新登录超时");
											Mapplication.realUserName = "";
											LogUtil.getLogUtil()
													.writeLine(
															"ByteController,第二次断线重新登录失败 realUserName 空");
											Mapplication.username = "";
											Mapplication.isLogin = false;
											Intent intent = new Intent(
													"com.example.myxingmeng.refreshBasedata");
											intent.putExtra("isShow", false);
											Mapplication.getContext()
													.sendBroadcast(intent);

											Intent mintent = new Intent(
													"com.example.myxingmeng.refreshafterrealloginout");
											Mapplication.getContext()
													.sendBroadcast(mintent);
										}
									}, 10 * 1000);

								} else {
									timer.cancel();
								}
							} else {
								// timer was assigned a new Timer above, so this check always
								// passes; cancelling discards the unused timer before logging out.
								if (null != timer) {
									timer.cancel();
								}
								LogUtil.getLogUtil().writeLine("第二次断线重新登录失败");
								Mapplication.realUserName = "";
								LogUtil.getLogUtil().writeLine(
										"ByteController,第二次断线重新登录失败 realUserName 空");
								Mapplication.username = "";
								Mapplication.isLogin = false;

								// refreshBasedata with isShow false followed by
								// refreshafterrealloginout is the pair of broadcasts that announce
								// the logout; the timeout task above sends the same pair.
								Intent intent = new Intent(
										"com.example.myxingmeng.refreshBasedata");
								intent.putExtra("isShow", false);
								Mapplication.getContext()
										.sendBroadcast(intent);

								Intent mintent = new Intent(
										"com.example.myxingmeng.refreshafterrealloginout");
								Mapplication.getContext()
										.sendBroadcast(mintent);
							}

						}

					}
				}
					break;

				// Delivery result for a sent message. Options 0 and 1 carry the message's send id,
				// and RoomUtil.updateIsSuss records the option against it; state "1" is broadcast
				// when it returns a value above 0 and "-1" otherwise. Other options carry no id,
				// so only the option is sent.
				case MsStringData.SEND_MSG:
				{

					int Option = in.getOption();
					if (Option == 0 || Option == 1) {
						long send_id = in.decodeLong();
						int result1 = RoomUtil.updateIsSuss(send_id, Option);
						if (result1 > 0) {
							Intent intent = new Intent();
							intent.putExtra("state", "1");
							intent.putExtra("option", Option);
							intent.setAction("com.example.myxingmeng.refreshDx");
							Mapplication.getContext().sendBroadcast(intent);
						} else {

							Intent intent = new Intent();
							intent.putExtra("state", "-1");
							intent.putExtra("option", Option);
							intent.setAction("com.example.myxingmeng.refreshDx");
							Mapplication.getContext().sendBroadcast(intent);
						}

					} else {
						Intent intent = new Intent();
						intent.putExtra("option", Option);
						intent.setAction("com.example.myxingmeng.refreshDx");
						Mapplication.getContext().sendBroadcast(intent);
					}

				}
				break;
				case MsStringData.RECEIVE_MSG:
				{
					// Incoming private messages. Each is tagged room "0", sorted earliest first by
					// its date string through ComparsorTalk, then handed to its own DX thread.
					// Sorting orders only the thread starts; separate threads can still finish in
					// any order.
					List<TalkBean> TalkBeanList = perserGetMsg(in);
					for (int i = 0; i < TalkBeanList.size(); i++) {
						TalkBean bean = TalkBeanList.get(i);
						bean.setRoom("0");
					}
					Collections.sort(TalkBeanList, new ComparsorTalk());
					for (TalkBean bean : TalkBeanList) {
						new Thread(new DX(bean)).start();
					}
				}
					break;

				case MsStringData.PUBLISH_DATE:
				{

					// Option 0 carries the server's returned guid; any other option is sent with
					// only the flag.
					int pubDateFlag = in.getOption();
					Intent intent = new Intent("com.example.myxingmeng.refreshDate");
					if (pubDateFlag == 0) {
						intent.putExtra("returnGuid", in.decodeString());
						intent.putExtra("flag", pubDateFlag);
						Mapplication.getContext().sendBroadcast(intent);
					} else {
						intent.putExtra("flag", pubDateFlag);
						Mapplication.getContext().sendBroadcast(intent);
					}
				}

					break;
				case MsStringData.AROUND_PEOPLE:
				{
					Intent bIntent = new Intent(
							"com.example.myxingmeng.around_people");
					// Nearby players: the list parsed by perserGetNear is attached only for option
					// 0. The Serializable cast works because that method returns an ArrayList.
					int nearPFlag = in.getOption();
					if (nearPFlag == 0) {
						bIntent.putExtra("flag", nearPFlag);
						bIntent.putExtra("around_people", (Serializable) perserGetNear(in));

					} else {
						bIntent.putExtra("flag", nearPFlag);
					}

					Mapplication.getContext().sendBroadcast(bIntent);
				}
				break;
				case MsStringData.SEND_LOCAL:
				{
					// Result of a location upload, such as the one started after a re-login; only
					// the option is forwarded.
					System.out.println("收到定位回传信息");
					Intent b2Intent = new Intent(
							"com.example.myxingmeng.sendlocationfeedback");
					int option1 = in.getOption();
					System.out.println("send local option" + option1);
					b2Intent.putExtra("option", option1);
					Mapplication.getContext().sendBroadcast(b2Intent);
				}
				break;

				case MsStringData.ROOM_NEAR:
				{
					int nearFlag = in.getOption();
					Intent b2Intent = new Intent(
							"com.example.myxingmeng.room_near");
					if (nearFlag == 0) {
						// An int precedes the room list and is read only to skip it;
						// perserRoomNear then reads its own byte-sized count.
						in.decodeInt();
						b2Intent.putExtra("roomlist",
								(Serializable) perserRoomNear(in));
						b2Intent.putExtra("flag", nearFlag);
						Mapplication.getContext().sendBroadcast(b2Intent);
					} else {
						b2Intent.putExtra("flag", nearFlag);
						Mapplication.getContext().sendBroadcast(b2Intent);
					}

				}
				break;

				case MsStringData.PEOPLE_RECOMMENDED:
				{
					// Several player lists share this reply. After the request id vId comes a list
					// type: 1 to 6 select the actions recommended_players, myfriends, myopponents,
					// myfans, myatts and choosefriends. Types 1 to 3 are followed by a total
					// count; 4 to 6 carry none. Unknown types send nothing. On failure only vId is
					// broadcast, still under the matching action.
					if (in.getOption() == 0) {
						String vId = in.decodeString();
						int iType = in.decodeInt();
						switch (iType) {
						case 1: {
							int iPage = in.decodeInt();
							List<MemberInfo> list = ParserRecommendedPlays(in);
							// The total follows the list on the wire, so it can be applied only
							// after parsing. Example: a page of 10 members with total 57 gives
							// every one of the 10 an iSum of 57.
							int iCount = in.decodeInt();
							Intent bIntent = new Intent(
									"com.example.myxingmeng.recommended_players");
							for (MemberInfo mem : list) {
								mem.setISum(iCount);
							}
							bIntent.putExtra("recommendedplayers",
									(Serializable) list);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 2: {
							int iPage = in.decodeInt();
							List<MemberInfo> myFriends = ParserRecommendedPlays(in);
							int iFrCount = in.decodeInt();
							for (MemberInfo mem : myFriends) {
								mem.setISum(iFrCount);
							}
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myfriends");
							bIntent.putExtra("recommendedplayers",
									(Serializable) myFriends);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 3: {
							int iPage = in.decodeInt();
							List<MemberInfo> myOppos = ParserRecommendedPlays(in);
							int iOppoCount = in.decodeInt();
							for (MemberInfo mem : myOppos) {
								mem.setISum(iOppoCount);
							}
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myopponents");
							bIntent.putExtra("recommendedplayers",
									(Serializable) myOppos);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 4: {
							int iPage = in.decodeInt();
							List<MemberInfo> myFans = ParserRecommendedPlays(in);
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myfans");
							bIntent.putExtra("recommendedplayers",
									(Serializable) myFans);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 5: {
							int iPage = in.decodeInt();
							List<MemberInfo> myAtts = ParserRecommendedPlays(in);
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myatts");
							bIntent.putExtra("recommendedplayers",
									(Serializable) myAtts);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 6: {
							int iPage = in.decodeInt();
							List<MemberInfo> chooseF = ParserRecommendedPlays(in);
							Intent bIntent = new Intent(
									"com.example.myxingmeng.choosefriends");
							bIntent.putExtra("recommendedplayers",
									(Serializable) chooseF);
							bIntent.putExtra("state", iPage);
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						default:
							break;
						}
					} else {
						String vId = in.decodeString();
						int iType = in.decodeInt();
						switch (iType) {
						case 1: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.recommended_players");
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 2: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myfriends");
							bIntent.putExtra("vid", vId);

							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 3: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myopponents");
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 4: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myfans");
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 5: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.myatts");
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						case 6: {
							Intent bIntent = new Intent(
									"com.example.myxingmeng.choosefriends");
							bIntent.putExtra("vid", vId);
							Mapplication.getContext().sendBroadcast(bIntent);
						}
							break;
						default:
							break;
						}
					}
				}
				break;

				case MsStringData.APPOINT_LIST:
				{
					// Page number, list, then total count, in that order; as with the recommended
					// lists, the total is copied into every entry after parsing.
					int iAppointFlag = in.getOption();
					Intent bIntent = new Intent(
							"com.example.myxingmeng.appointlist");
					if (iAppointFlag == 0) {
						int iPage = in.decodeInt();
						List<DateBeanForFindPeople> list = ParserAppointList(in);
						int iCount = in.decodeInt();
						for (DateBeanForFindPeople mem : list) {
							mem.setISum(iCount);
						}
						bIntent.putExtra("recommendedplayers",
								(Serializable) list);
						bIntent.putExtra("state", iPage);
						bIntent.putExtra("flag", iAppointFlag);

						Mapplication.getContext().sendBroadcast(bIntent);
					} else {
						bIntent.putExtra("flag", iAppointFlag);
						Mapplication.getContext().sendBroadcast(bIntent);
					}
					break;
				}

				case MsStringData.PLAYER_INFO:
				{
					// A type int is read in both branches. On success ParsePlayerInfo decodes a
					// one-element list; on failure the player's number follows the type instead.
					int iPlayerInfoFlag = in.getOption();
					Intent bIntent = new Intent(
							"com.example.myxingmeng.playerinfo");

					if (iPlayerInfoFlag == 0) {
						int type1 = in.decodeInt();
						List<MemberInfo> list = ParsePlayerInfo(in);
						bIntent.putExtra("type", type1);
						bIntent.putExtra("playerbasicdata", (Serializable) list);
						bIntent.putExtra("flag", iPlayerInfoFlag);
						Mapplication.getContext().sendBroadcast(bIntent);
					} else {
						int type1 = in.decodeInt();
						bIntent.putExtra("flag", iPlayerInfoFlag);
						bIntent.putExtra("type", type1);
						String sVipNo = in.decodeString();
						bIntent.putExtra("vipno", sVipNo);
						Mapplication.getContext().sendBroadcast(bIntent);
					}

					break;
				}

				case MsStringData.PLAYER_WAR_HISTORY:
				{
					// On success ParseWarHistory decodes one MemberInfo with honours, room ranks
					// and per-ball-type statistics.
					int warFlag = in.getOption();
					Intent bIntent = new Intent(
							"com.example.myxingmeng.sendwarhistory");

					if (warFlag == 0) {
						MemberInfo mbInfo = ParseWarHistory(in);
						bIntent.putExtra("warhistory", mbInfo);
						bIntent.putExtra("flag", warFlag);

						Mapplication.getContext().sendBroadcast(bIntent);
					} else {
						bIntent.putExtra("flag", warFlag);
						Mapplication.getContext().sendBroadcast(bIntent);
					}
					break;
				}

				case MsStringData.FOCUS_PLAYER:
				{
					// FOCUS_PLAYER and CANCEL_FOCUS_PLAYER broadcast the same action, told apart
					// by the Type extra, 0 here and 1 there. The player number is present only for
					// option 0.
					int iFocusFlag = in.getOption();
					Intent bIntent = new Intent(
							"com.example.myxingmeng.focusorcancelfocus");
					bIntent.putExtra("option", iFocusFlag);
					bIntent.putExtra("Type", 0);
					if (iFocusFlag == 0) {
						String sVipNo = in.decodeString();
						bIntent.putExtra("vipno", sVipNo);
					}
					Mapplication.getContext().sendBroadcast(bIntent);
					break;
				}

				case MsStringData.CANCEL_FOCUS_PLAYER:
				{
					int iCancelFocusFlag = in.getOption();
					Intent bIntent = new Intent(
							"com.example.myxingmeng.focusorcancelfocus");
					bIntent.putExtra("option", iCancelFocusFlag);
					bIntent.putExtra("Type", 1);
					if (iCancelFocusFlag == 0) {
						String sVipNo = in.decodeString();
						bIntent.putExtra("vipno", sVipNo);
					}
					Mapplication.getContext().sendBroadcast(bIntent);
					break;
				}

				case MsStringData.PLAYER_VERIFY_ACCOUNT: {
					Intent bIntent = new Intent(
							"com.example.myxingmeng.sendverifyaccountresult");

					// On success an existence int and the checked account number follow, in that
					// order.
					int flag = in.getOption();
					if (flag == 0) {
						int iExist = in.decodeInt();
						String sVipNo = in.decodeString();
						bIntent.putExtra("verifyresult", iExist);
						bIntent.putExtra("vipno", sVipNo);
						bIntent.putExtra("flag", flag);
						Mapplication.getContext().sendBroadcast(bIntent);
					} else {
						bIntent.putExtra("flag", flag);
						Mapplication.getContext().sendBroadcast(bIntent);
					}

					break;
				}

				case MsStringData.PLAYER_IS_APPOINTING:
				{

					Intent b3Intent = new Intent(
							"com.example.myxingmeng.playerisappointing");

					// When iAppoint is 0 the appointment fields are absent from the packet, so the
					// defaults (empty strings and 0 points) are broadcast instead. Reading them
					// anyway would consume fields that are not there.
					int appointFlag = in.getOption();
					if (appointFlag == 0) {
						String sVipNo = in.decodeString();
						int iAppoint = in.decodeInt();
						String sRoomName = "";
						String sPeriod = "";
						String sMsg = "";
						String appointId = "";
						String sBallType = "";
						int iPoints = 0;
						if (iAppoint != 0) {
							sRoomName = in.decodeString();
							sPeriod = in.decodeString();
							sMsg = in.decodeString();
							appointId = in.decodeString();
							sBallType = in.decodeString();
							iPoints = in.decodeInt();
						}
						b3Intent.putExtra("vipno", sVipNo);
						b3Intent.putExtra("isAppoint", iAppoint);
						b3Intent.putExtra("sRoomName", sRoomName);
						b3Intent.putExtra("sPeriod", sPeriod);
						b3Intent.putExtra("sMsg", sMsg);
						b3Intent.putExtra("id", appointId);
						b3Intent.putExtra("flag", appointFlag);
						b3Intent.putExtra("balltype", sBallType);
						b3Intent.putExtra("points", iPoints);

						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						b3Intent.putExtra("flag", appointFlag);
						String sVipNo = in.decodeString();
						b3Intent.putExtra("vipno", sVipNo);
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}
				case MsStringData.PLAYER_CANCEL_APPOINT:
				{
					int flag = in.getOption();
					Intent mIntent = new Intent(
							"com.example.myxingmeng.playercancelappoint");
					// Only the option is forwarded, under the key hasDone.
					mIntent.putExtra("hasDone", flag);
					Mapplication.getContext().sendBroadcast(mIntent);
					break;
				}
				case MsStringData.PLAYER_CHANGE_NICKNAME:
				{
					int mflag = in.getOption();

					Intent mIntent = new Intent(
							"com.example.myxingmeng.playerchangenickname");
					mIntent.putExtra("hasDone", mflag);
					// On success the player number and then the new nickname follow.
					if (mflag == 0) {
						mIntent.putExtra("sVipNo", in.decodeString());
						mIntent.putExtra("sNickName", in.decodeString());
					}
					Mapplication.getContext().sendBroadcast(mIntent);

					break;
				}
				case MsStringData.PLAYER_BEEN_ROOMS:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.hasbeentorooms");
					int beenFlag = in.getOption();
					if (beenFlag == 0) {
						b3Intent.putExtra("flag", beenFlag);
						// An int precedes the room list and is skipped; ParseBeenToRoomList reads
						// the list with its own byte count.
						in.decodeInt();
						b3Intent.putExtra("beentorooms",
								(Serializable) ParseBeenToRoomList(in));

						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						b3Intent.putExtra("flag", beenFlag);
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}

				case MsStringData.SEARCH_ROOM:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.searchroom");
					// On success the page number comes before the room list. A failure is
					// broadcast with no extras at all.
					if (in.getOption() == 0) {
						int iPage = in.decodeInt();
						b3Intent.putExtra("searchrooms",
								(Serializable) ParseBeenToRoomList(in));
						b3Intent.putExtra("page", iPage);
						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}
				case MsStringData.ROOM_DETAIL:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.roomdetail");
					// Failure is broadcast with no roominfo extra, so its absence marks the
					// failure for receivers.
					if (in.getOption() == 0) {
						b3Intent.putExtra("roominfo", ParseRoomDetail(in));
						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}

				case MsStringData.JOINORATTENTION_ROOM:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.joinorattentroom");
					// The cast stores the flag as an int extra, matching how the other cases read
					// options into int variables. The iType int follows whatever the option.
					b3Intent.putExtra("flag", (int) in.getOption());
					b3Intent.putExtra("iType", in.decodeInt());
					Mapplication.getContext().sendBroadcast(b3Intent);
					break;
				}
				case MsStringData.CANCEL_JOINORATTENTION_ROOM:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.canceljoinorattentroom");
					b3Intent.putExtra("flag", (int) in.getOption());
					b3Intent.putExtra("iType", in.decodeInt());
					Mapplication.getContext().sendBroadcast(b3Intent);
					break;
				}
				case MsStringData.GETRANKINFO:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.rankinfo");
					// Ranking list: page, count, then per entry the rank, user name, a discarded
					// string, nickname, signature, picture path, ball type, integral and a
					// connection byte. Rank and integral are stored as strings.
					if (in.getOption() == 0) {
						int iPage = in.decodeInt();
						List<FriendsBean> friendsList = new ArrayList<FriendsBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							FriendsBean fbean = new FriendsBean();
							int ranks = in.decodeInt();
							fbean.setRanks(ranks + "");
							String u_name = in.decodeString();
							fbean.setU_name(u_name);
							// Discarded field; reading it keeps the nickname and later fields
							// aligned.
							in.decodeString();

							fbean.setF_nick(in.decodeString());
							fbean.setSignature(in.decodeString());
							String f_pic = in.decodeString();
							if (!TextUtils.isEmpty(f_pic)) {
								if (f_pic.contains("//")) {

									f_pic = f_pic.replace(
											"//",
											"/");
								}
								if (f_pic.contains("\\")) {
									f_pic = f_pic.replace(
											"\\",
											"/");

								}
								f_pic = "http://"
										+ f_pic.substring(
												f_pic.indexOf(":/") + 2,
												f_pic.length());
							}
							fbean.setF_pic(f_pic);
							fbean.setBallType(in.decodeString());
							int intergral = in.decodeInt();
							fbean.setIntegral(intergral + "");
							fbean.setConnect(in.decodeByte());
							friendsList.add(fbean);
						}
						b3Intent.putExtra("page", iPage);
						b3Intent.putExtra("friendslist",
								(Serializable) friendsList);
						Mapplication.getContext().sendBroadcast(b3Intent);

					} else {
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}

				case MsStringData.GETJOINEDROOMSCOUNT:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getjoinedrooms");
					// Besides broadcasting, the count, room id and room name are cached in
					// Mapplication by reading them back out of the Intent. On failure only
					// roomsCount -1 is sent and the cached values keep whatever they held before.
					if (in.getOption() == 0) {
						b3Intent.putExtra("roomsCount", in.decodeInt());
						b3Intent.putExtra("roomsID", in.decodeString());
						b3Intent.putExtra("roomsName", in.decodeString());
						Mapplication.joinRoomCount = b3Intent.getExtras().getInt(
								"roomsCount");
						Mapplication.joinRoomId = b3Intent.getExtras().getString(
								"roomsID");
						Mapplication.joinRoomName = b3Intent.getExtras()
								.getString("roomsName");
						Mapplication.getContext().sendBroadcast(b3Intent);

					} else {
						b3Intent.putExtra("roomsCount", -1);
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

					break;
				}
				case MsStringData.MODIFYPWD: {
					// This and the three cases below forward only the option, each under its own
					// action and extra key.
					int iModifyPwdRel = in.getOption();

					Intent intent = new Intent(
							"com.example.myxingmeng.modifypwd");
					intent.putExtra("modifyrel", iModifyPwdRel);
					Mapplication.getContext().sendBroadcast(intent);
					break;
				}

				case MsStringData.SENDVERIFYCODE: {
					int iVerifyCode = in.getOption();

					Intent intent = new Intent(
							"com.example.myxingmeng.sendverifycode");
					intent.putExtra("sendrel", iVerifyCode);
					Mapplication.getContext().sendBroadcast(intent);
					break;
				}
				case MsStringData.VERIFYSENDCODE: {
					int iVerifyRel = in.getOption();

					Intent intent = new Intent(
							"com.example.myxingmeng.verifysendcode");
					intent.putExtra("verifyrel", iVerifyRel);
					Mapplication.getContext().sendBroadcast(intent);
					break;
				}
				case MsStringData.FINDPASSWORD: {
					int iModifyRel = in.getOption();

					Intent intent = new Intent(
							"com.example.myxingmeng.findpwd");
					intent.putExtra("modifyrel", iModifyRel);
					Mapplication.getContext().sendBroadcast(intent);
					break;
				}

				case MsStringData.LOGINOUT:
				{
					// Logout result; only the option is forwarded.
					int iLoginOutRel = in.getOption();
					System.out.println("loginout" + iLoginOutRel);
					Intent intent = new Intent(
							"com.example.myxingmeng.loginout");
					intent.putExtra("option", iLoginOutRel);
					Mapplication.getContext().sendBroadcast(intent);
					break;
				}
				case MsStringData.ATTROOMS:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.attroom");
					// On success the page number precedes the room list; a failure sends the bare
					// action.
					if (in.getOption() == 0) {
						int page = in.decodeInt();
						b3Intent.putExtra("attrooms",
								(Serializable) ParseBeenToRoomList(in));
						b3Intent.putExtra("page", page);
						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

				}
				break;
				case MsStringData.FANORFOCUSCOUNT:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.fansorfocuscount");
					int iCountFlag = in.getOption();
					// The focus count comes before the fans count on the wire.
					if (iCountFlag == 0) {
						b3Intent.putExtra("flag", iCountFlag);
						int iFocusCount = in.decodeInt();
						int iFansCount = in.decodeInt();
						b3Intent.putExtra("focuscount", iFocusCount);
						b3Intent.putExtra("fanscount", iFansCount);
						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						b3Intent.putExtra("flag", iCountFlag);
						Mapplication.getContext().sendBroadcast(b3Intent);
					}

				}
				break;
				case MsStringData.EQUIPTYPE:
				{
					int eqFlag = in.getOption();
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.equipment");
					if (eqFlag == 0) {
						int iType = in.decodeInt();
						// This list's count is a single byte, unlike the int counts of lists such
						// as GETACTLIST; every item gets the type read once before the loop.
						int count = in.decodeByte();
						List<EquipBean> equipList = new ArrayList<EquipBean>();
						for (int mp = 0; mp < count; mp++) {
							EquipBean equip = new EquipBean();
							equip.setType(iType);
							equip.setTypeId(in.decodeString());
							equip.setName(in.decodeString());
							equipList.add(equip);
						}
						b3Intent.putExtra("equipment", (Serializable) equipList);
						b3Intent.putExtra("type", iType);
						b3Intent.putExtra("flag", eqFlag);
						Mapplication.getContext().sendBroadcast(b3Intent);
					} else {
						b3Intent.putExtra("flag", eqFlag);
						Mapplication.getContext().sendBroadcast(b3Intent);
					}
				}
				break;
				case MsStringData.GETDISCOVERITEMSCOUNT:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getdiscoveritemscount");
					int iDICFlag = in.getOption();
					// Five counts in fixed order: kuaixun, dynamic, coupon, act and match.
					if (iDICFlag == 0) {
						b3Intent.putExtra("flag", iDICFlag);
						b3Intent.putExtra("kuaixun", in.decodeInt());
						b3Intent.putExtra("dynamic", in.decodeInt());
						b3Intent.putExtra("coupon", in.decodeInt());
						b3Intent.putExtra("act", in.decodeInt());
						b3Intent.putExtra("match", in.decodeInt());
					} else {
						b3Intent.putExtra("flag", iDICFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETCOUPONLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getcouponlist");
					int couponFlag = in.getOption();
					// The room type and coupon type are single bytes ahead of the list, which
					// ParseCouponList then reads with an int count.
					if (couponFlag == 0) {
						b3Intent.putExtra("flag", couponFlag);
						b3Intent.putExtra("page", in.decodeInt());
						b3Intent.putExtra("roomtype", in.decodeByte());
						b3Intent.putExtra("coupontype", in.decodeByte());
						b3Intent.putExtra("couponlist",
								(Serializable) ParseCouponList(in));
					} else {
						b3Intent.putExtra("flag", couponFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETROOMCOUPONLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getroomcouponlist");
					int roomCouponFlag = in.getOption();
					// Same layout as GETCOUPONLIST without the room type byte, so the coupon type
					// follows the page directly.
					if (roomCouponFlag == 0) {
						b3Intent.putExtra("flag", roomCouponFlag);
						b3Intent.putExtra("page", in.decodeInt());
						b3Intent.putExtra("coupontype", in.decodeByte());
						b3Intent.putExtra("couponlist",
								(Serializable) ParseCouponList(in));
					} else {
						b3Intent.putExtra("flag", roomCouponFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETCOUPONINFO:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getcouponinfo");
					int couponInfoFlag = in.getOption();
					// On success ParseCoupon decodes one coupon's full detail.
					if (couponInfoFlag == 0) {
						b3Intent.putExtra("flag", couponInfoFlag);
						CouponBean item = ParseCoupon(in);
						b3Intent.putExtra("item", item);
					} else {
						b3Intent.putExtra("flag", couponInfoFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETACTLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getactlist");
					// The flag extra is set in both branches, but actlist only on success.
					// GETROOMACTLIST below reads the identical layout and differs only in its
					// action string.
					int actFlag = in.getOption();
					if (actFlag == 0) {
						b3Intent.putExtra("flag", actFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<ActivityBean> actList = new ArrayList<ActivityBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							ActivityBean item = new ActivityBean();
							item.setKey(in.decodeString());
							String sImg = in.decodeString();
							if (!TextUtils.isEmpty(sImg)) {
								if (sImg.contains("//")) {
									sImg = sImg.replace("//", "/");
								}
								if (sImg.contains("\\")) {
									sImg = sImg.replace("\\", "/");
								}
								sImg = "http://" + sImg.substring(sImg.indexOf(":/") + 2, sImg.length());
							}
							item.setImg(sImg);
							item.setTitle(in.decodeString());
							item.setRoomName(in.decodeString());
							item.setstartDate(in.decodeString());
							item.setendDate(in.decodeString());
							
							actList.add(item);
						}
						b3Intent.putExtra("actlist", (Serializable) actList);
					} else {
						b3Intent.putExtra("flag", actFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETROOMACTLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getroomactlist");
					int actRoomFlag = in.getOption();
					if (actRoomFlag == 0) {
						b3Intent.putExtra("flag", actRoomFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<ActivityBean> actList = new ArrayList<ActivityBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							ActivityBean item = new ActivityBean();
							item.setKey(in.decodeString());
							String sImg = in.decodeString();
							if (!TextUtils.isEmpty(sImg)) {
								if (sImg.contains("//")) {
									sImg = sImg.replace("//", "/");
								}
								if (sImg.contains("\\")) {
									sImg = sImg.replace("\\", "/");
								}
								sImg = "http://" + sImg.substring(sImg.indexOf(":/") + 2, sImg.length());
							}
							item.setImg(sImg);
							item.setTitle(in.decodeString());
							item.setRoomName(in.decodeString());
							item.setstartDate(in.decodeString());
							item.setendDate(in.decodeString());
							
							actList.add(item);
						}
						b3Intent.putExtra("actlist", (Serializable) actList);
					} else {
						b3Intent.putExtra("flag", actRoomFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETACTINFO:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getactinfo");
					// Unlike the list cases, the image path here is stored exactly as received,
					// without the http normalisation. Type and remark follow the two dates.
					int actInfoFlag = in.getOption();
					if (actInfoFlag == 0) {
						b3Intent.putExtra("flag", actInfoFlag);
						ActivityBean item = new ActivityBean();
						item.setKey(in.decodeString());
						String sImg = in.decodeString();
						item.setImg(sImg);
						item.setTitle(in.decodeString());
						item.setRoomName(in.decodeString());
						item.setstartDate(in.decodeString());
						item.setendDate(in.decodeString());
						item.setType(in.decodeString());
						item.setRemark(in.decodeString());
						b3Intent.putExtra("act", item);
					} else {
						b3Intent.putExtra("flag", actInfoFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETMATCHLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getmatchlist");
					// Each entry ends with two doubles, prize then champion prize;
					// GETROOMMATCHLIST reads the same layout under another action.
					int matchFlag = in.getOption();
					if (matchFlag == 0) {
						b3Intent.putExtra("flag", matchFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<MatchBean> itemList = new ArrayList<MatchBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							MatchBean item = new MatchBean();
							item.SetKey(in.decodeString());
							String sImg = in.decodeString();
							if (!TextUtils.isEmpty(sImg)) {
								if (sImg.contains("//")) {
									sImg = sImg.replace("//", "/");
								}
								if (sImg.contains("\\")) {
									sImg = sImg.replace("\\", "/");
								}
								sImg = "http://" + sImg.substring(sImg.indexOf(":/") + 2, sImg.length());
							}
							item.SetImg(sImg);
							item.SetTitle(in.decodeString());
							item.SetRoomName(in.decodeString());
							item.SetStartDate(in.decodeString());
							item.SetEndDate(in.decodeString());
							item.SetPrize(in.decodeDouble());
							item.SetChampionPrize(in.decodeDouble());
							
							itemList.add(item);
						}
						b3Intent.putExtra("matchlist", (Serializable) itemList);
					} else {
						b3Intent.putExtra("flag", matchFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETROOMMATCHLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getroommatchlist");
					int rMFlag = in.getOption();
					if (rMFlag == 0) {
						b3Intent.putExtra("flag", rMFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<MatchBean> itemList = new ArrayList<MatchBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							MatchBean item = new MatchBean();
							item.SetKey(in.decodeString());
							String sImg = in.decodeString();
							if (!TextUtils.isEmpty(sImg)) {
								if (sImg.contains("//")) {
									sImg = sImg.replace("//", "/");
								}
								if (sImg.contains("\\")) {
									sImg = sImg.replace("\\", "/");
								}
								sImg = "http://" + sImg.substring(sImg.indexOf(":/") + 2, sImg.length());
							}
							item.SetImg(sImg);
							item.SetTitle(in.decodeString());
							item.SetRoomName(in.decodeString());
							item.SetStartDate(in.decodeString());
							item.SetEndDate(in.decodeString());
							item.SetPrize(in.decodeDouble());
							item.SetChampionPrize(in.decodeDouble());
							
							itemList.add(item);
						}
						b3Intent.putExtra("matchlist", (Serializable) itemList);
					} else {
						b3Intent.putExtra("flag", rMFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETMATCHBASICINFO:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getroommatchbasicinfo");
					int mBFlag = in.getOption();
					if (mBFlag == 0) {
						b3Intent.putExtra("flag", mBFlag);
						b3Intent.putExtra("mbasicinfo", ParseMatchBasicInfo(in));
					} else {
						b3Intent.putExtra("flag", mBFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETMATCHAWARD:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getroommatchawardinfo");
					// Per award: title, count, prize, then three byte flags. The award list is
					// attached to a MatchBean holding the key and remark rather than being sent on
					// its own.
					int mAFlag = in.getOption();
					if (mAFlag == 0) {
						b3Intent.putExtra("flag", mAFlag);
						MatchBean item = new MatchBean();
						item.SetKey(in.decodeString());
						item.SetAwardRemark(in.decodeString());
						int count = in.decodeInt();
						List<AwardSet> awardList = new ArrayList<AwardSet>();
						for (int i = 0; i < count; i++) {
							AwardSet award = new AwardSet();
							award.SetTitle(in.decodeString());
							award.SetCount(in.decodeInt());
							award.SetPrize(in.decodeDouble());
							award.SetCerti(in.decodeByte());
							award.SetCup(in.decodeByte());
							award.SetMeterial(in.decodeByte());
							
							awardList.add(award);
						}
						item.SetAwardList(awardList);
						b3Intent.putExtra("mawardinfo", item);
					} else {
						b3Intent.putExtra("flag", mAFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break ;
				case MsStringData.GETSHORTNEWS: {
					// Parsing, including how a non-zero option is treated, is left to
					// ParseData.getDataList; the list it returns is posted to EventBus.
					List<KuaiXun> kuaiXunList = ParseData.getDataList(in, in.getOption(), KuaiXun.class, true);
					EventBus.getDefault().post(kuaiXunList);
				}
				break;

				case MsStringData.GETMYCOUPONLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getmycouponlist");
					// Same shape as GETCOUPONLIST but parsed by ParseMyCouponList, whose per-item
					// fields differ.
					int myCouponFlag = in.getOption();
					if (myCouponFlag == 0) {
						b3Intent.putExtra("flag", myCouponFlag);
						b3Intent.putExtra("page", in.decodeInt());
						b3Intent.putExtra("roomtype", in.decodeByte());
						b3Intent.putExtra("coupontype", in.decodeByte());
						b3Intent.putExtra("couponlist",
								(Serializable) ParseMyCouponList(in));
					} else {
						b3Intent.putExtra("flag", myCouponFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETCOUPON:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getcoupon");
					int getCouponFlag = in.getOption();
					if (getCouponFlag == 0) {
						b3Intent.putExtra("flag", getCouponFlag);
						b3Intent.putExtra("key", in.decodeString());
					} else {
						b3Intent.putExtra("flag", getCouponFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.USECOUPON:	// the hall redeemed one of my coupons
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.usecoupon");
					// On success the coupon key is followed by two doubles: the amount used and
					// the amount left.
					int useFlag = in.getOption();
					b3Intent.putExtra("flag", useFlag);
					if (useFlag == 0) {
						b3Intent.putExtra("key", in.decodeString());
						b3Intent.putExtra("useamount", in.decodeDouble());
						b3Intent.putExtra("leftamount", in.decodeDouble());
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.GETDYNAMICLIST:
				{

					// Parsing is left to ParseData with the option; the resulting list is posted
					// as is.
					List<Dynamic> dynamicList = ParseData.getDataList(in, in.getOption(), Dynamic.class, true);
					EventBus.getDefault().post(dynamicList);
				}
					break;
				case MsStringData.COMMNETDYNAMIC:
					// Success posts a CommentDyn holding the dynamic's id and the comment text;
					// failure posts the marker string comdynamicfail.
					if (in.getOption() == 0) {
						CommentDyn com = new CommentDyn();
						com.setDynId(in.decodeString());
						com.setComment(in.decodeString());
						EventBus.getDefault().post(com);
					} else {
						EventBus.getDefault().post("comdynamicfail");
					}
					break;

				case MsStringData.FAVORDYNAMIC:
				{
					// The option byte and the dynamic id are read before the flag is checked, so
					// they are present on failure too. On failure the byte picks the marker: 0
					// gives zangdynamicfail, anything else cancelzangdynamicfail.
					int favorFlag = in.getOption();
					byte option = in.decodeByte();
					String dynId = in.decodeString();
					System.out.println("favorFlag" + favorFlag + option);
					if (favorFlag == 0) {
						DynamicZang dz = new DynamicZang();
						dz.setOption(option);
						dz.setDynId(dynId);
						EventBus.getDefault().post(dz);
					} else {
						if (option == 0) {
							EventBus.getDefault().post("zangdynamicfail");
						} else {
							EventBus.getDefault()
									.post("cancelzangdynamicfail");
						}
					}
				}
				break;
				case MsStringData.SERVERSENDHITPOOLMSG:
					// Server push messages go through push with a category number: 1 here, 2 for
					// match messages, 3 for activities and 4 for coupons. push writes that number
					// onto the parsed item.
					System.out.println("-------------------- 乐碰消息--------------------------");
					push(in, 1);
					break;
				case MsStringData.SERVERSENDACTMSG:
					System.out.println("-------------------- 活动消息-------------------------");
					push(in, 3);
					break;

				case MsStringData.SERVERSENDCOUPONMSG:
					System.out.println("--------------------  优惠券消息--------------------------");
					push(in, 4);
					break;
				case MsStringData.REQUESTJOINROOMCHAT:
				{
					String showmsg = "ByteController.ByteOper() +  进入聊天室";
					System.out.println(showmsg);
					// Option 0 carries the current member list, each member as id, name and icon.
					// Option 1 posts an empty Friend; other options post nothing.
					int flag_room = in.getOption();
					if (flag_room == 0) {

						int count = in.decodeInt();
						List<Friend> friendList = new ArrayList<Friend>();
						for (int xx = 0; xx < count; xx++) {
							Friend friend = new Friend();
							friend.setUserid(in.decodeString());
							friend.setName(in.decodeString());
							friend.setIcon(in.decodeString());
							friendList.add(friend);
						}
						EventBus.getDefault().post(friendList);
					} else if (flag_room == 1) {
						EventBus.getDefault().post(new Friend());
					}

				}
				break;
				case MsStringData.REQUESTQUITROOMCHAT:
				{

					String showto3 = "-----------退出聊天室----------------------";
					System.out.println(showto3);
					// Only the option matters: 0 posts quitgroupchatsuc, 1 posts
					// quitgroupchatfail, anything else posts nothing.
					int qFlag = in.getOption();
					if (qFlag == 0) {
						EventBus.getDefault().post("quitgroupchatsuc");
					} else if (qFlag == 1) {
						EventBus.getDefault().post("quitgroupchatfail");
					}
				}
					break;
				case MsStringData.SERVERNOTIFYINPLAYER:
				{
					System.out.println("-----------谁加入了聊天室----------------------");
					if (in.getOption() == 0) {
						// Wrapped in ChatEvent.AddToRoom so EventBus, which delivers by event
						// type, routes it apart from the member list and ExitToRoom events.
						ChatEvent.AddToRoom addToRoom = new ChatEvent.AddToRoom();
						Friend friend = new Friend();
						friend.setUserid(in.decodeString());
						friend.setName(in.decodeString());
						friend.setIcon(in.decodeString());
						System.out.println(friend);
						addToRoom.friend = friend;
						EventBus.getDefault().post(addToRoom);
					}
				}
				break;
				case MsStringData.SERVERNOTIFYQUITPLAYER: {
					System.out.println("-----------谁退出了聊天室----------------------");
					if (in.getOption() == 0) {
						// Only the leaving member's id is on the wire, so the Friend carries
						// nothing else.
						ChatEvent.ExitToRoom exitToRoom = new ChatEvent.ExitToRoom();
						Friend friend = new Friend();
						friend.setUserid(in.decodeString());
						exitToRoom.friend = friend;
						EventBus.getDefault().post(exitToRoom);
					}
				}
				break;
				case MsStringData.PLAYERSENDMSGINCHATROOM:
				{
					// Nothing is read or forwarded for this type.
					System.out.println("-----------向聊天室发消息----------------------");
				}
				break;
				case MsStringData.SERVERNOTIFYCHATROOMMSG:
				{
					System.out.println("-----------聊天室接收消息----------------------");
					if (in.getOption() == 0) {
						// Only the sender's id and name are decoded into the posted Friend.
						ChatEvent.ServerToApp serverToApp = new ChatEvent.ServerToApp();
						Friend chat2Server = new Friend();
						chat2Server.setUserid(in.decodeString());
						chat2Server.setName(in.decodeString());
						System.out.println("ServerToApp:" + chat2Server);
						serverToApp.friend = chat2Server;
						EventBus.getDefault().post(serverToApp);
					}
				}
				break;

				case MsStringData.GETROOMDYNAMIC:
				{
					// The trailing 2 selects another ParseData.getDataList overload; the other
					// dynamic-list cases use the shorter form.
					List<Dynamic> qiufangdynamicList = ParseData.getDataList(in, in.getOption(), Dynamic.class, true, 2);
					EventBus.getDefault().post(qiufangdynamicList);
				}
					break;
				case MsStringData.GETMYWARHISTORY:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.getmywarhistory");
					int myWarHisFlag = in.getOption();
					// Per game: id, left player number, left image (normalised as in GETRANKINFO),
					// left name, end, total sets, then four ints. The first two ints go to
					// rightPoint and leftPoint as strings, the last two to rightPoints and
					// leftPoints, right before left each time; the setter order must follow the
					// wire order.
					if (myWarHisFlag == 0) {
						b3Intent.putExtra("flag", myWarHisFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<WarDataBean> myWarList = new ArrayList<WarDataBean>();
						int count = in.decodeInt();
						for (int i = 0; i < count; i++) {
							WarDataBean item = new WarDataBean();
							item.setId(in.decodeString());
							item.setLeftNo(in.decodeString());
							String sImg = in.decodeString();
							if (!TextUtils.isEmpty(sImg)) {
								if (sImg.contains("//")) {
									sImg = sImg.replace("//", "/");
								}
								if (sImg.contains("\\")) {
									sImg = sImg.replace("\\", "/");
								}
								sImg = "http://" + sImg.substring(sImg.indexOf(":/") + 2, sImg.length());
							}
							item.setLeftImg(sImg);
							item.setLeftName(in.decodeString());
							item.setEnd(in.decodeString());
							item.settotalSets(in.decodeInt());
							item.setRightPoint(in.decodeInt()+"");
							item.setLeftPoint(in.decodeInt()+"");
							item.setRightPoints(in.decodeInt());
							item.setLeftPoints(in.decodeInt());

							myWarList.add(item);
						}
						b3Intent.putExtra("mywarlist", (Serializable) myWarList);
					} else {
						b3Intent.putExtra("flag", myWarHisFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.SERVERSENDMATCHMSG:
					System.out.println("-------------------- 赛事消息--------------------------");
					push(in, 2);
					break;
				case MsStringData.PUSHATTME:
				{
					// No option is read: the packet starts directly with the count. Each entry is
					// marked unread with "0" and owned by the current user number, then the batch
					// goes to one PointDX thread; an empty batch starts no thread.
					List<PushAttMeBean> pushBeanList = new ArrayList<PushAttMeBean>();
					int count = in.decodeInt();
					System.out.println("att me test count" + count);
					for (int i = 1; i <= count; i++) {
						PushAttMeBean pushAttMeBean = new PushAttMeBean();
						pushAttMeBean.setSImg(in.decodeString());
						pushAttMeBean.setIsRead("0");
						pushAttMeBean.setSNickName(in.decodeString());
						pushAttMeBean.setSTime(in.decodeString());
						pushAttMeBean.setSVipNo(in.decodeString());
						pushAttMeBean.setSAttNo(Mapplication.realUserName);

						pushBeanList.add(pushAttMeBean);
					}
					if (pushBeanList.size() > 0) {
						new Thread(new PointDX(pushBeanList)).start();
					}
				}

					break;
				case MsStringData.PUSHCOMMENTME:
				{
					// Same pattern as PUSHATTME with comment fields; each entry's RlyToNo is the
					// current user number and the batch goes to one ReplyDX thread.
					List<PushCommentMeBean> commentBeanList = new ArrayList<PushCommentMeBean>();
					int count1 = in.decodeInt();
					for (int i = 1; i <= count1; i++) {
						PushCommentMeBean comBean = new PushCommentMeBean();
						String sDynId = in.decodeString();
						comBean.setSDynId(sDynId);
						String sContent = in.decodeString();
						comBean.setSContent(sContent);
						String sComImg = in.decodeString();
						comBean.setSImg(sComImg);
						String sComName = in.decodeString();
						comBean.setSNickName(sComName);
						String sComTime = in.decodeString();
						comBean.setSTime(sComTime);
						String sComVipNo = in.decodeString();
						comBean.setSVipNo(sComVipNo);
						comBean.setIsRead("0");
						comBean.setRlyToNo(Mapplication.realUserName);
						commentBeanList.add(comBean);
					}
					if (commentBeanList.size() > 0) {
						new Thread(new ReplyDX(commentBeanList)).start();
					}
				}
					break;
				case MsStringData.JOINBEENTOROOMS: {
					Intent b3Intent = new Intent("com.example.myxingmeng.joinbeentorooms");
					// Only the option is forwarded.
					int joinBeenToRoomsFlag = in.getOption();
					b3Intent.putExtra("flag", joinBeenToRoomsFlag);
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;

				case MsStringData.GETKUAIXUNDETAIL: {
					// The single detail object is parsed by ParseData.getData and posted to
					// EventBus.
					KuaiXunDetail kuaiXunDetail = ParseData.getData(in, in.getOption(), KuaiXunDetail.class);
					EventBus.getDefault().post(kuaiXunDetail);
				}

				break;
				case MsStringData.YJRESULTLIST:
				{
					Intent b3Intent = new Intent(
							"com.example.myxingmeng.yjlist");
					int yjListFlag = in.getOption();
					// Each result entry holds four strings: code, room name, prize name and time
					// obtained.
					if (yjListFlag == 0) {
						b3Intent.putExtra("flag", yjListFlag);
						b3Intent.putExtra("page", in.decodeInt());
						List<YJEXBean> yjList = new ArrayList<YJEXBean>();
						int count = in.decodeInt();
						for (int yj = 0; yj < count; yj++) {
							YJEXBean item = new YJEXBean();
							item.setsCode(in.decodeString());
							item.setsRoomName(in.decodeString());
							item.setsPrizeName(in.decodeString());
							item.setsGetTime(in.decodeString());
							yjList.add(item);
						}
						b3Intent.putExtra("myyjlist", (Serializable) yjList);
					} else {
						b3Intent.putExtra("flag", yjListFlag);
					}
					Mapplication.getContext().sendBroadcast(b3Intent);
				}
				break;
				case MsStringData.SETAPPVERSION:
				{
					// The server's verdict on the client version arrives only as the option and is
					// broadcast under the useable key.
					int useAble = in.getOption();

					Intent intent = new Intent(
							"com.example.myxingmeng.useable");
					intent.putExtra("useable", useAble);
					Mapplication.getContext().sendBroadcast(intent);
				}
				break;
				case MsStringData.GETPOINTDYNAMICLIST: {

					// Point and person dynamic lists are wrapped in DynamicList with 1 and 2
					// respectively, so a subscriber of that one type can tell which list arrived.
					List<Dynamic> pointDynameic = ParseData.getDataList(in, in.getOption(), Dynamic.class, true);
					DynamicList pdynamic = new DynamicList(1, pointDynameic);
					EventBus.getDefault().post(pdynamic);
				}
				break;
				case MsStringData.GETPERSIONDYNAMICLIST: {

					List<Dynamic> persionDynameic = ParseData.getDataList(in, in.getOption(), Dynamic.class, true);
					DynamicList perdynamic = new DynamicList(2, persionDynameic);
					EventBus.getDefault().post(perdynamic);
				}
				break;
				case MsStringData.DELPERSIONDYNAMICLIST: {
					// The dynamic id is read whatever the option, so the DeleteEvent names the
					// dynamic for both success and failure.
					int isDel = in.getOption();
					DeleteEvent de = new DeleteEvent(isDel);
					String dynamicid = in.decodeString();
					de.setDynamicid(dynamicid);
					EventBus.getDefault().post(de);
				}
				break;
				case MsStringData.ROOMJOINEDMEMBERS: {
					// The total member count comes before the list and is stored only on the first
					// element, so an empty or null list drops it. The list is posted inside a map
					// under the key RoomMember; option 1 posts the marker string rmError.
					int rmFlag = in.getOption();
					if (rmFlag == 0) {
						int sum = in.decodeInt();
						List<Friend> rmList = ParseData.getDataList(in, in.getOption(), Friend.class, true);
						if (rmList != null && rmList.size() != 0) {
							rmList.get(0).setSum(sum);
						}
						Map<String, List<Friend>> rmMap = new HashMap<String, List<Friend>>();
						rmMap.put("RoomMember", rmList);
						EventBus.getDefault().post(rmMap);
					} else if (rmFlag == 1) {
						String rmError = "rmError";
						EventBus.getDefault().post(rmError);
					}
				}
				break;

				case MsStringData.JSONMODE:
				{
					// JSON replies: the option is the success flag and the packet carries one JSON
					// string whose Method field picks the handler. A missing or unknown method
					// matches no branch and nothing is sent. A missing key inside DataBody throws
					// JSONException, which the outer catch swallows.
					int iJSONFlag = in.getOption();
					String jsonStr = in.decodeString();
					JSONObject jsObj = new JSONObject(jsonStr);
					String sMethodName = parseMethodName(jsObj);
					if (sMethodName.equals("GetVShowList")) {
						// On failure the PlyID and SelectStr keys are still read so the posted
						// VideoPost carries them, with a null video list.
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj.getJSONObject("DataBody");
							String plyId = dataBody.getString("PlyID");
							String selectStr = dataBody.getString("QueryStr");
							JSONArray arr = dataBody.getJSONArray("VideoDetails");
							EventBus.getDefault().post(new VideoPost(plyId, selectStr, parseVideoList(arr)));
						} else {
							JSONObject dataBody = jsObj.getJSONObject("DataBody");
							String selectType = dataBody.getString("PlyID");
							String selectStr = dataBody.getString("SelectStr");
							EventBus.getDefault().post(new VideoPost(selectType, selectStr, null));
						}
					} else if (sMethodName.equals("ModifyVShowTitle")) {
						if (iJSONFlag == 0) {
							EventBus.getDefault().post("modifyvideotitlesuccess");
						} else {
							EventBus.getDefault().post("modifyvideotitleerror");
						}
					} else if (sMethodName.equals("DelVShow")) {
						if (iJSONFlag == 0) {
							EventBus.getDefault().post("delvideosuccess");
						} else {
							EventBus.getDefault().post("delvideoerror");
						}
					} else if (sMethodName.equals("GetVShowInfo")) {
						// Any single missing key aborts the whole case through the outer catch, so
						// no event at all is posted in that case.
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							VideoBean bean = new VideoBean();

							bean.setSTitle(dataBody.getString("VShowTitle"));

							bean.setSVImg(dataBody.getString("VShowImg"));

							bean.setSRoomName(dataBody.getString("RoomName"));

							bean.setPlayTimes(dataBody.getInt("PlayCount"));

							bean.setZangTimes(dataBody
									.getInt("PariseCount"));

							bean.setStartTime(dataBody.getString("RecordTime"));

							bean.setAPlyId(dataBody.getString("PlyAID"));

							bean.setAPlyNickName(dataBody
									.getString("PlyAName"));

							bean.setAPlyImg(dataBody.getString("PlyAImg"));

							bean.setBPlyId(dataBody.getString("PlyBID"));

							bean.setBPlyNickName(dataBody
									.getString("PlyBName"));

							bean.setBPlyImg(dataBody.getString("PlyBImg"));

							EventBus.getDefault().post(bean);
						} else {
							EventBus.getDefault().post("getvshowinfoerror");
						}
					} else if (sMethodName.equals("GetVideoComtList")) {
						// An empty list is broadcast on failure. On success parseVComtList appends
						// one extra trailing entry that carries only the total count.
						List<VCommentBean> comtList = new ArrayList<VCommentBean>();
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							int iTotalCount = dataBody.getInt("ComtTotalCount");
							JSONArray arr = dataBody.getJSONArray("ComtObjs");
							comtList = parseVComtList(arr, iTotalCount);
						}
						Intent vComintent = new Intent("com.example.myxingmeng.videocommlist");
						vComintent.putExtra("vcom", (Serializable) comtList);
						vComintent.putExtra("flag", iJSONFlag);
						Mapplication.getContext().sendBroadcast(vComintent);
					} else if (sMethodName.equals("PraiseVideo")) {
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							// The praise status is appended to the posted text; for example a
							// status of 1 posts "videozangsuccess:1".
							int status = dataBody.getInt("PraiseStatus");
							EventBus.getDefault().post("videozangsuccess:" + status);
						} else {
							EventBus.getDefault().post("videozangerror");
						}
					} else if (sMethodName.equals("GetMemberPrivates")) {
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");

							// mp_ranks is narrowed to a byte before being posted as its decimal
							// text; a value of 1 posts "1", while a value such as 200 would wrap
							// to -56.
							Byte status = (byte) dataBody.getInt("mp_ranks");
							EventBus.getDefault().post("" + status);
						} else {
							EventBus.getDefault().post("getmemberprivateserror");
						}
					} else if (sMethodName.equals("SetRanking")) {
						if (iJSONFlag == 0) {
							// Only checks that DataBody exists: when it is absent getJSONObject
							// throws, the outer catch takes it and no success marker is posted.
							jsObj.getJSONObject("DataBody");

							EventBus.getDefault().post("setRankingsuccess");
						} else {
							EventBus.getDefault().post("setRankingerror");
						}
					} else if (sMethodName.equals("ComtVideo")) {
						if (iJSONFlag == 0) {
							EventBus.getDefault().post("comtvideosuccess");
						} else {
							EventBus.getDefault().post("comtvideoerror");
						}
					} else if (sMethodName.equals("AddVideoShow")) {
						if (iJSONFlag == 0) {
							EventBus.getDefault().post("addVideoShowsuccess");
						} else {
							EventBus.getDefault().post("addVideoShowerror");
						}
					} else if (sMethodName.equals("GetTeacherList")) {
						// Each teacher becomes a MemberInfo with id, nickname and avatar. The
						// list, empty on failure, is sent under the same vcom key as the comment
						// list but with a different action.
						List<MemberInfo> assists = new ArrayList<>();
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj.getJSONObject("DataBody");
							JSONArray arr = dataBody.getJSONArray("TeacherList");
							int len = arr.length();
							JSONObject obj;
							for (int i = 0; i < len; i++) {
								obj = arr.getJSONObject(i);
								MemberInfo item = new MemberInfo();
								item.SetMemberNo(obj.getString("ID"));
								item.SetNickName(obj.getString("NickName"));
								item.SetsMemberImg(obj.getString("Avatar"));
								assists.add(item);
							}
						}
						Intent vComintent = new Intent("com.example.fullvideo.roomassists");
						vComintent.putExtra("vcom", (Serializable) assists);
						vComintent.putExtra("flag", iJSONFlag);
						Mapplication.getContext().sendBroadcast(vComintent);
					}

				}
					break;


				}

			} else if (SktConn == TrsSktConnMaster) {
				// Table connection packets. The cases below are matched against raw numbers,
				// except JSONMODE, and each is identified in code only by the broadcast action it
				// sends.
				Intent tsIntent = null;
				switch (MsgID) {

				case 8193:
				{
					// Only the option flag is forwarded.
					int loginRoomFlag = in.getOption();
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.loginroom");
					tsIntent1.putExtra("flag", loginRoomFlag);
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;

				case 8194:
				{
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.serveryjinfo");
					// No option is read here: the status int comes first, and only status 1 adds a
					// seconds value.
					int status = in.decodeInt();
					tsIntent1.putExtra("status", status);
					if (status == 1) {
						int secs = in.decodeInt();
						tsIntent1.putExtra("secs", secs);
					}
					Mapplication.getContext().sendBroadcast(tsIntent1);

				}
				break;
				case 8195:
				{
					// On success the remaining chance count and a result follow; a result of 1
					// adds the gift text and a verification code.
					int flag = in.getOption();
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.yjresult");
					tsIntent1.putExtra("flag", flag);
					if (flag == 0) {
						int leftChances = in.decodeInt();
						tsIntent1.putExtra("leftchances", leftChances);
						int iRel = in.decodeInt();
						tsIntent1.putExtra("rel", iRel);
						if (iRel == 1) {
							String items = in.decodeString();
							tsIntent1.putExtra("gifts", items);
							String sCode = in.decodeString();
							tsIntent1.putExtra("verifycode", sCode);
						}
					}
					Mapplication.getContext().sendBroadcast(tsIntent1);

				}
				break;
				case 8196:
				{
					// Carries no fields; the broadcast itself is the whole message.
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.yjover");
					Mapplication.getContext().sendBroadcast(tsIntent1);

				}
				break;
				case 8197:
				{
					LogUtil.getLogUtil().writeLine("connpool 1693 QUERYROOMYJ return data");

					// Here option 1, not 0, is the case that carries data. Two strings after the
					// award items are read and dropped. The status then decides the tail: 0, 1 or
					// 2 carry a seconds int, 3 carries a discarded int and the next time string,
					// and any other status carries nothing further.
					int qRYJ = in.getOption();

					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.queryroomyjinfo");
					tsIntent1.putExtra("flag", qRYJ);
					if (qRYJ == 1) {
						Map<String, Object> yjMap = new HashMap<String, Object>();
						String items = in.decodeString();
						yjMap.put("awardItems", items);
						in.decodeString();
						in.decodeString();
						String sBeginDate = in.decodeString();
						yjMap.put("begindate", sBeginDate);
						String sEndDate = in.decodeString();
						yjMap.put("enddate", sEndDate);
						int mins = in.decodeInt();
						yjMap.put("mins", mins);
						int times = in.decodeInt();
						yjMap.put("times", times);
						int iStatus = in.decodeInt();
						yjMap.put("status", iStatus);
						if (iStatus == 1 || iStatus == 2 || iStatus == 0) {
							int rest = in.decodeInt();
							yjMap.put("secs", rest);
						} else if (iStatus == 3) {
							in.decodeInt();
							String sNextTime = in.decodeString();
							yjMap.put("nexttime", sNextTime);
						}
						tsIntent1.putExtra("YJInfo", (Serializable) yjMap);

					}

					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8224:
				{
					int rInfoFlag = in.getOption();
					// On success the room id, name and address follow in that order.
					if (rInfoFlag == 0) {
						tsIntent = new Intent(
								"com.example.myxingmeng.room_info");
						tsIntent.putExtra("roomId", in.decodeString());
						tsIntent.putExtra("roomName", in.decodeString());
						tsIntent.putExtra("roomAddr", in.decodeString());
						tsIntent.putExtra("flag", rInfoFlag);
						Mapplication.getContext().sendBroadcast(tsIntent);
					} else {
						tsIntent = new Intent(
								"com.example.myxingmeng.room_info");
						tsIntent.putExtra("flag", rInfoFlag);
						Mapplication.getContext().sendBroadcast(tsIntent);
					}
				}
					break;

				case 8225:
				{

					// Options 0, 3, 4 and 5 carry the full table-login payload parsed by
					// perserLoginTable; 1 and 2 carry none; other options are not broadcast. Each
					// value is turned into text with toString, so every key read below must be set
					// by perserLoginTable, which it does; playerType is parsed but not forwarded.
					int loginTableFlag = in.getOption();
					if (loginTableFlag == 0 || loginTableFlag == 3
							|| loginTableFlag == 4 || loginTableFlag == 5) {
						Map<String, Object> map = perserLoginTable(in);
						Intent tsIntent1 = new Intent(
								"com.example.myxingmeng.login_table");
						tsIntent1.putExtra("loginflag", loginTableFlag);
						tsIntent1.putExtra("tableNo", map.get("tableNo")
								.toString());
						tsIntent1.putExtra("tableType", map.get("tableType")
								.toString());
						tsIntent1.putExtra("rate", map.get("rate")
								.toString());
						tsIntent1.putExtra("plyID", map.get("plyID")
								.toString());
						tsIntent1.putExtra("nickname", map.get("nickname")
								.toString());
						tsIntent1.putExtra("picstr", map.get("picstr")
								.toString());
						tsIntent1.putExtra("sIntergral", map.get(
								"sIntergral").toString());
						tsIntent1.putExtra("eIntergral", map.get(
								"eIntergral").toString());
						tsIntent1.putExtra("nIntergral", map.get(
								"nIntergral").toString());
						tsIntent1.putExtra("tfrms", map.get("tfrms")
								.toString());
						tsIntent1.putExtra("wfrms", map.get("wfrms")
								.toString());
						tsIntent1
								.putExtra(
										"havePlyList",
										(Serializable) map.get("havePlyList"));
						Mapplication.getContext().sendBroadcast(tsIntent1);
					} else if (loginTableFlag == 1 || loginTableFlag == 2) {
						Intent tsIntent1 = new Intent(
								"com.example.myxingmeng.login_table");
						tsIntent1.putExtra("loginflag", loginTableFlag);
						Mapplication.getContext().sendBroadcast(tsIntent1);
					}
				}
				break;
				case 8226:
				{
					// The table number and sync type are read before the option is checked. Both
					// sync-type branches build the same success Intent; on failure, sync type 0
					// also sends the table number while other sync types do not.
					int allPlayInfoFlag = in.getOption();
					String sTableNo = in.decodeString();
					byte syctype = in.decodeByte();
					int isyctype = syctype;
					if (isyctype == 0) {
						if (allPlayInfoFlag == 0) {
							Intent tsIntent1 = new Intent(
									"com.example.myxingmeng.other_playerinfo");
							String sGameNo = in.decodeString();
							int iFrameIndex = in.decodeInt();
							tsIntent1.putExtra("allPlyList",
									(Serializable) perserAllPlayer(in));
							tsIntent1.putExtra("syctype", isyctype);
							tsIntent1.putExtra("tableno", sTableNo);
							tsIntent1.putExtra("flag", allPlayInfoFlag);
							tsIntent1.putExtra("gameno", sGameNo);
							tsIntent1.putExtra("frameindex", iFrameIndex);
							Mapplication.getContext().sendBroadcast(tsIntent1);
						} else {
							Intent tsIntent1 = new Intent(
									"com.example.myxingmeng.other_playerinfo");
							tsIntent1.putExtra("syctype", isyctype);
							tsIntent1.putExtra("flag", allPlayInfoFlag);
							tsIntent1.putExtra("tableno", sTableNo);
							Mapplication.getContext().sendBroadcast(tsIntent1);
						}
					} else {
						if (allPlayInfoFlag == 0) {
							Intent tsIntent1 = new Intent(
									"com.example.myxingmeng.other_playerinfo");
							String sGameNo = in.decodeString();
							int iFrameIndex = in.decodeInt();
							tsIntent1.putExtra("allPlyList",
									(Serializable) perserAllPlayer(in));
							tsIntent1.putExtra("syctype", isyctype);
							tsIntent1.putExtra("tableno", sTableNo);
							tsIntent1.putExtra("flag", allPlayInfoFlag);
							tsIntent1.putExtra("gameno", sGameNo);
							tsIntent1.putExtra("frameindex", iFrameIndex);
							Mapplication.getContext().sendBroadcast(tsIntent1);
						} else {
							Intent tsIntent1 = new Intent(
									"com.example.myxingmeng.other_playerinfo");
							tsIntent1.putExtra("flag", allPlayInfoFlag);
							tsIntent1.putExtra("syctype", isyctype);
							Mapplication.getContext().sendBroadcast(tsIntent1);
						}
					}

				}
				break;
				case 8227:
				{
					// Only the option flag is forwarded.
					int shotOffFlag = in.getOption();
					System.out.println("debugtest-flag-" + shotOffFlag);
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.shotoff_player");
					tsIntent1.putExtra("flag", shotOffFlag);
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8228:
				{
					// Only the option flag is forwarded.
					int diskNumberFlag = in.getOption();
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.disk_number");
					tsIntent1.putExtra("flag", diskNumberFlag);
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8229:
				{
					// Only options 0 and 2 carry score fields and are broadcast; any other option
					// is consumed without a broadcast. Order: over flag, game number, winner type,
					// score and integral gain for side A, then for side B, the operator id, and a
					// service byte sent as a string.
					int diskResultFlag = in.getOption();
					if (diskResultFlag == 0 || diskResultFlag == 2) {
						Intent tsIntent1 = new Intent(
								"com.example.myxingmeng.disk_result");
						tsIntent1.putExtra("flag", diskResultFlag);
						int isOver = in.decodeInt();
						tsIntent1.putExtra("isOver", isOver);
						String gameNo = in.decodeString();
						tsIntent1.putExtra("gameNo", gameNo);
						int winnerType = in.decodeInt();
						tsIntent1.putExtra("winnerType", winnerType);
						int aScore = in.decodeInt();
						tsIntent1.putExtra("aScore", aScore);
						int aAddIntergral = in.decodeInt();
						tsIntent1.putExtra("aAddIntergral", aAddIntergral);
						int bScore = in.decodeInt();
						tsIntent1.putExtra("bScore", bScore);
						int bAddIntergral = in.decodeInt();
						tsIntent1.putExtra("bAddIntergral", bAddIntergral);

						String operPlyId = in.decodeString();
						tsIntent1.putExtra("operPlyId", operPlyId);

						int ballservice = in.decodeByte();
						tsIntent1.putExtra("ballservice", ballservice + "");
						Mapplication.getContext().sendBroadcast(tsIntent1);
					}
				}
				break;
				case 8230:
				{
					// After the frame count and operator id come the new game number and the
					// remaining add points for A and B, all read before they are put in the Intent
					// so the decode order matches the wire.
					int setMatchFlag = in.getOption();
					if (setMatchFlag == 0) {
						Intent tsIntent1 = new Intent(
								"com.example.myxingmeng.set_match_number");
						tsIntent1.putExtra("flag", setMatchFlag);
						int frameCount = in.decodeInt();
						tsIntent1.putExtra("frameCount", frameCount);
						String plyId = in.decodeString();
						tsIntent1.putExtra("operPlyId", plyId);
						String gameNo = in.decodeString();
						int aRestAddpoint = in.decodeInt();
						int bRestAddpoint = in.decodeInt();
						tsIntent1.putExtra("nGameNo", gameNo);

						tsIntent1.putExtra("aRestAddpoint", aRestAddpoint);

						tsIntent1.putExtra("bRestAddpoint", bRestAddpoint);
						Mapplication.getContext().sendBroadcast(tsIntent1);
					} else {
						Intent tsIntent1 = new Intent(
								"com.example.myxingmeng.set_match_number");
						tsIntent1.putExtra("flag", setMatchFlag);
						Mapplication.getContext().sendBroadcast(tsIntent1);
					}
				}
				break;
				case 8231:
				{
					System.out.println("收到 shotoffinfo");
					// Carries no fields; the broadcast itself is the message.
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.shotoff_info");
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8232:
				{
					// On success the operator id, the new game number and the remaining add points
					// for A and B follow.
					int restartMatchFlag = in.getOption();
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.restart_match");
					tsIntent1.putExtra("flag", restartMatchFlag);
					if (restartMatchFlag == 0) {
						String operId = in.decodeString();
						tsIntent1.putExtra("operPlyId", operId);
						String gameNo = in.decodeString();
						int aRestAddpoint = in.decodeInt();
						int bRestAddpoint = in.decodeInt();
						tsIntent1.putExtra("nGameNo", gameNo);

						tsIntent1.putExtra("aRestAddpoint", aRestAddpoint);

						tsIntent1.putExtra("bRestAddpoint", bRestAddpoint);
					}
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8233: {
					// Only the option flag is forwarded.
					int cancelScoreFlag = in.getOption();

					System.out.println("debugtest-cancelScoreFlag-"
							+ cancelScoreFlag);
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.cancel_score");
					tsIntent1.putExtra("flag", cancelScoreFlag);
					Mapplication.getContext().sendBroadcast(tsIntent1);
				}
				break;
				case 8240:
				{
					// On success a resume byte and the operator id follow; a resume byte of 0 adds
					// the new game number, other values carry nothing more.
					int resumeFlag = in.getOption();
					Intent tsIntent1 = new Intent(
							"com.example.myxingmeng.resumeafterwin");
					tsIntent1.putExtra("flag", resumeFlag);
					if (resumeFlag == 0) {
						byte bResume = in.decodeByte();
						String operId = in.decodeString();
						tsIntent1.putExtra("resume", bResume);
						tsIntent1.putExtra("operPlyId", operId);
						if (bResume == 0) {
							String gameNo = in.decodeString();
							tsIntent1.putExtra("nGameNo", gameNo);
						}
					}
					Mapplication.getContext().sendBroadcast(tsIntent1);

				}
				break;
				case MsStringData.JSONMODE:
				{
					int iJSONFlag = in.getOption();
					String jsonStr = in.decodeString();
					JSONObject jsObj = new JSONObject(jsonStr);
					String sMethodName = parseMethodName(jsObj);
					if (sMethodName.equals("GetLocalVideo")) {
						// The URL stays empty on failure, so receivers always find a VideoURL
						// extra.
						String url = "";
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							url = dataBody.getString("VideoURL");
						}
						Intent plyBackIntent = new Intent(
								"com.example.myxingmeng.plybackvideo");
						plyBackIntent.putExtra("flag", iJSONFlag);
						plyBackIntent.putExtra("VideoURL", url);
						Mapplication.getContext().sendBroadcast(plyBackIntent);
					} else if (sMethodName.equals("VideoShow")) {
						// The upload's timeout outlives PlayBackActivity, which closes 2 s after the upload.
						if (Mapplication.upVideoTimer != null) {
							Mapplication.upVideoTimer.cancel();
							Mapplication.upVideoTimer = null;
						}
						// Status 1 or 2 goes to the videoshow action with only the flag and
						// status. Any other status goes to uploadcomplete with ShowRes as well.
						// Only flag 0, status 3 and ShowRes 0 together add the share count, video
						// id, image, title and IsTalk.
						JSONObject dataBody = jsObj.getJSONObject("DataBody");
						int vSStatus = dataBody.getInt("Status");
						if (vSStatus == 1 || vSStatus == 2) {
							Intent videoShowIntent = new Intent(
									"com.example.myxingmeng.videoshow");
							videoShowIntent.putExtra("flag", iJSONFlag);
							videoShowIntent.putExtra("status", vSStatus);
							Mapplication.getContext().sendBroadcast(
									videoShowIntent);
						} else {
							Intent videoShowIntent = new Intent(
									"com.example.myxingmeng.uploadcomplete");
							int showRes = dataBody.getInt("ShowRes");
							videoShowIntent.putExtra("flag", iJSONFlag);
							videoShowIntent.putExtra("status", vSStatus);
							videoShowIntent.putExtra("showres", showRes);

							if (iJSONFlag == 0 && vSStatus == 3 && showRes == 0) {
								int iCanShareCount = dataBody
										.getInt("CanShareCount");
								videoShowIntent.putExtra("sharecount",
										iCanShareCount);
								String vid = dataBody.getString("VShowID");
								String imgUrl = dataBody.getString("VShowImg");
								String title = dataBody.getString("Title");
								int shareTodyn = dataBody.getInt("IsTalk");
								videoShowIntent.putExtra("vid", vid);
								videoShowIntent.putExtra("imgurl", imgUrl);
								videoShowIntent.putExtra("title", title);
								videoShowIntent.putExtra("shareTodyn",
										shareTodyn);
							}
							Mapplication.getContext().sendBroadcast(
									videoShowIntent);
						}
					} else if (sMethodName.equals("GetRoomVideoList")) {
						// Each game is filled from the server's fields plus the current user
						// number and connected room from Mapplication. An entry with a missing key
						// is printed and skipped by continue rather than aborting the page. On
						// failure the page index and prefix are still read, and the post carries a
						// null list.
						if (iJSONFlag == 0) {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							int pageIndex = dataBody.getInt("PageIndex");
							String urlPrefix = dataBody.getString("PreURL");
							JSONArray arr = dataBody
									.getJSONArray("GameVideoList");
							List<OffLineGameBean> offLineGameList = new ArrayList<OffLineGameBean>();
							OffLineGameBean bean;
							JSONObject obj;
							int len = arr.length();
							for (int i = 0; i < len; i++) {
								try {
									obj = arr.getJSONObject(i);
									bean = new OffLineGameBean();
									bean.setUrlPrefix(urlPrefix);
									bean.setTableNo(obj.getString("TableNO"));
									bean.setGameNo(obj.getString("GameNO"));
									bean.setMyId(obj.getString("MeID"));
									bean.setOppoId(obj.getString("OpponentID"));
									bean.setOppoName(obj
											.getString("OpponentName"));
									bean.setOppoImg(obj
											.getString("OpponentImg"));
									bean.setTime(obj.getString("GameTime"));
									bean.setWFrms(obj.getInt("WinFrameCount"));
									bean.setTFrms(obj.getInt("TotalFrameCount"));
									bean.setMyCount(obj.getInt("WinCount"));
									bean.setHisCount(obj.getInt("LostCount"));
									bean.setUserId(Mapplication.realUserName);
									bean.setRoomId(Mapplication.connectRoomId);
									bean.setRoomName(Mapplication.connectRoomName);
								} catch (JSONException e) {
									e.printStackTrace();
									continue;
								}
								offLineGameList.add(bean);
							}
							EventBus.getDefault().post(
									new OfflineVideoPost(pageIndex, urlPrefix, offLineGameList));
						} else {
							JSONObject dataBody = jsObj
									.getJSONObject("DataBody");
							int pageIndex = dataBody.getInt("PageIndex");
							String urlPrefix = dataBody.getString("PreURL");
							EventBus.getDefault().post(
									new OfflineVideoPost(pageIndex, urlPrefix, null));
						}
					}
				}
				break;

				}
			} else if (SktConn == TrsSktConnSecondary) {
				// Only the table-login reply is handled on this connection. It parses like the
				// master's 8225 case but uses another action and a loginTableFlag key, and option
				// 0 is not broadcast here.
				switch (MsgID) {

				case 8225: {
					int loginTableFlag = in.getOption();

					if (loginTableFlag == 4 || loginTableFlag == 5
							|| loginTableFlag == 3) {
						System.out.println("TrsSktConnSecondary login table option"
										+ loginTableFlag);
						Map<String, Object> map = perserLoginTable(in);
						Intent intent = new Intent();
						intent = new Intent(
								"com.example.myxingmeng.anonymouslogin_table");
						intent.putExtra("loginTableFlag", loginTableFlag);
						intent.putExtra("tableNo", map.get("tableNo")
								.toString());
						intent.putExtra("tableType", map.get("tableType")
								.toString());
						intent.putExtra("rate", map.get("rate").toString());
						intent.putExtra("plyID", map.get("plyID").toString());
						intent.putExtra("nickname", map.get("nickname")
								.toString());
						intent.putExtra("picstr", map.get("picstr").toString());
						intent.putExtra("sIntergral", map.get("sIntergral")
								.toString());
						intent.putExtra("eIntergral", map.get("eIntergral")
								.toString());
						intent.putExtra("nIntergral", map.get("nIntergral")
								.toString());
						intent.putExtra("tfrms", map.get("tfrms").toString());
						intent.putExtra("wfrms", map.get("wfrms").toString());
						intent.putExtra("havePlyList",
								(Serializable) map.get("havePlyList"));
						Mapplication.getContext().sendBroadcast(intent);
					} else if (loginTableFlag == 2 || loginTableFlag == 1) {
						Intent intent = new Intent(
								"com.example.myxingmeng.anonymouslogin_table");
						intent.putExtra("loginTableFlag", loginTableFlag);
						Mapplication.getContext().sendBroadcast(intent);
					}
				}
				break;
			}
		}
		} catch (Exception ex) {
			System.out.println("922 retrive data exp");
		}
	}

	/**
	 * Reads the table-login payload into a map: table number, type and rate, then the player's
	 * type, id, nickname, picture, three integrals and frame counts, then a count-prefixed list of
	 * players at the table. Each listed player uses the same layout as perserAllPlayer. Ints are
	 * boxed as Integer, so callers' toString yields decimal text.
	 */
	public Map<String, Object> perserLoginTable(Packet in) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		String tableNo = in.decodeString();
		map.put("tableNo", tableNo);
		String tableType = in.decodeString();
		map.put("tableType", tableType);
		String rate = in.decodeString();
		map.put("rate", rate);
		int playerType = in.decodeInt();
		map.put("playerType", playerType);
		String plyID = in.decodeString();
		map.put("plyID", plyID);
		String nickname = in.decodeString();
		map.put("nickname", nickname);
		String picstr = in.decodeString();
		map.put("picstr", picstr);

		int sIntergral = in.decodeInt();
		map.put("sIntergral", sIntergral);
		int eIntergral = in.decodeInt();
		map.put("eIntergral", eIntergral);
		int nIntergral = in.decodeInt();
		map.put("nIntergral", nIntergral);

		int tfrms = in.decodeInt();
		map.put("tfrms", tfrms);
		int wfrms = in.decodeInt();
		map.put("wfrms", wfrms);

		int count = in.decodeInt();
		List<Map<String, Object>> havePlyList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> maptemp = new HashMap<String, Object>();
			String plyId = in.decodeString();
			maptemp.put("plyId", plyId);
			int pyType = in.decodeInt();
			maptemp.put("plyType", pyType);
			String plyName = in.decodeString();
			maptemp.put("plyName", plyName);
			String plyImg = in.decodeString();
			maptemp.put("plyImg", plyImg);

			int si = in.decodeInt();
			maptemp.put("si", si);
			int ei = in.decodeInt();
			maptemp.put("ei", ei);
			int ni = in.decodeInt();
			maptemp.put("ni", ni);

			int tfrms1 = in.decodeInt();
			maptemp.put("tfrms", tfrms1);
			int wfrms2 = in.decodeInt();
			maptemp.put("wfrms", wfrms2);

			havePlyList.add(maptemp);
		}
		map.put("havePlyList", havePlyList);
		return map;
	}

	/**
	 * Reads a count and that many player maps with keys plyId, plyType, plyName, plyImg, si, ei,
	 * ni, tfrms and wfrms, decoded in that order; a count of 0 yields an empty list.
	 */
	public List<Map<String, Object>> perserAllPlayer(Packet in)
			throws Exception {

		List<Map<String, Object>> allPlyList = new ArrayList<Map<String, Object>>();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			Map<String, Object> maptemp = new HashMap<String, Object>();
			String plyId = in.decodeString();
			maptemp.put("plyId", plyId);
			int pyType = in.decodeInt();
			maptemp.put("plyType", pyType);
			String plyName = in.decodeString();
			maptemp.put("plyName", plyName);
			String plyImg = in.decodeString();
			maptemp.put("plyImg", plyImg);

			int si = in.decodeInt();
			maptemp.put("si", si);
			int ei = in.decodeInt();
			maptemp.put("ei", ei);
			int ni = in.decodeInt();
			maptemp.put("ni", ni);

			int tfrms = in.decodeInt();
			maptemp.put("tfrms", tfrms);
			int wfrms = in.decodeInt();
			maptemp.put("wfrms", wfrms);

			allPlyList.add(maptemp);
		}

		return allPlyList;
	}

	/**
	 * Returns an empty string when the Method key is missing, so the JSONMODE chains match no
	 * method and send nothing for that packet.
	 */
	private String parseMethodName(JSONObject jsObj) {
		String sMethodName = "";
		try {
			sMethodName = jsObj.getString("Method");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sMethodName;
	}

	/**
	 * Decodes one player's profile and wraps it in a one-element list. The head picture passes
	 * through CommonFun.getString, then the URL normalisation used elsewhere. The recent-picture
	 * count decides how many strings are read: 1 to 4 fill that many slots and empty the rest, 5
	 * fills all, 0 empties all. Example: count 2 reads two URLs and sets slots 2, 3 and 4 to "".
	 */
	private List<MemberInfo> ParsePlayerInfo(Packet in) throws Exception {

		List<MemberInfo> list = new ArrayList<MemberInfo>();
		MemberInfo member = new MemberInfo();
		String sVipNo = in.decodeString();
		member.SetMemberNo(sVipNo);
		String sNickName = in.decodeString();
		member.SetNickName(sNickName);

		String sHeadPic = CommonFun.getString(in.decodeString());
		if (!TextUtils.isEmpty(sHeadPic)) {
			if (sHeadPic.contains("//")) {

				sHeadPic = sHeadPic.replace("//",
						"/");
			}
			if (sHeadPic.contains("\\")) {
				sHeadPic = sHeadPic.replace("\\",
						"/");

			}
			sHeadPic = "http://"
					+ sHeadPic.substring(sHeadPic.indexOf(":/") + 2,
							sHeadPic.length());
		}
		member.SetsMemberImg(sHeadPic);
		int iAge = in.decodeInt();
		member.SetYears(iAge);
		String sSign = in.decodeString();
		member.SetSignature(sSign);
		String sCity = in.decodeString();
		member.SetCityName(sCity);
		String jRoom = in.decodeString();
		member.SetJoinedRoom(jRoom);
		String sHand = in.decodeString();
		member.SetsMainHand(sHand);
		String sMainEye = in.decodeString();
		member.SetMainEye(sMainEye);
		double dDistance = in.decodeDouble();
		member.SetLastActiveDistance(dDistance);
		String dTime = in.decodeString();
		member.SetLastActiveTime(dTime);
		int iPicCount = in.decodeInt();

		int length = 5;
		String[] picUrls = new String[length];

		if (iPicCount < 5 && iPicCount > 0) {
			for (int i = 0; i < iPicCount; i++) {

				String sPicUrl = in.decodeString();
				picUrls[i] = sPicUrl;
			}

			for (int i = iPicCount; i < length; i++) {
				picUrls[i] = "";
			}
		} else if (iPicCount == 5) {
			for (int i = 0; i < iPicCount; i++) {

				String sPicUrl = in.decodeString();
				picUrls[i] = sPicUrl;
			}
		}

		else if (iPicCount == 0) {
			picUrls[0] = "";
			picUrls[1] = "";
			picUrls[2] = "";
			picUrls[3] = "";
			picUrls[4] = "";
		}

		member.SetLastNewsPic1(picUrls[0]);
		member.SetLastNewsPic2(picUrls[1]);
		member.SetLastNewsPic3(picUrls[2]);
		member.SetLastNewsPic4(picUrls[3]);
		member.SetLastNewsPic5(picUrls[4]);

		// The fields after the picture block are read in fixed order: ball type, points, last war
		// time, sex, a connect-type byte, the former-opponents count and the original nickname.
		String sBallType = in.decodeString();
		member.SetsMostPlayBallType(sBallType);
		int iPoints = in.decodeInt();
		member.SetiPointsOfBallType(iPoints);
		String sLastWarTime = in.decodeString();
		member.SetdtLastWarTime(sLastWarTime);
		String sSex = in.decodeString();
		member.SetSex(sSex);
		int iConnectType = in.decodeByte();
		member.SetConnectType(iConnectType);
		int iFormerOpponents = in.decodeInt();
		member.SetOpponentsCount(iFormerOpponents);
		String originalNickName = in.decodeString();
		member.setOriginalNickName(originalNickName);
		list.add(member);
		return list;
	}

	/**
	 * Reads a count and that many member records, each in fixed order: nickname, picture, ball
	 * type, points, number, signature, query type, reason, appointment flag, sex, focus-him flag
	 * and first letter.
	 */
	private List<MemberInfo> ParserRecommendedPlays(Packet in)
			throws Exception {

		List<MemberInfo> list = new ArrayList<MemberInfo>();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			MemberInfo member = new MemberInfo();
			String sNickName = in.decodeString();
			member.SetNickName(sNickName);

			String sHeadPic =CommonFun.getString(in.decodeString());
			if (!TextUtils.isEmpty(sHeadPic)) {
				if (sHeadPic.contains("//")) {

					sHeadPic = sHeadPic.replace("//",
							"/");
				}
				if (sHeadPic.contains("\\")) {
					sHeadPic = sHeadPic.replace("\\",
							"/");

				}
				sHeadPic = "http://"
						+ sHeadPic.substring(
								sHeadPic.indexOf(":/") + 2, sHeadPic.length());
			}
			member.SetsMemberImg(sHeadPic);
			String sBallType = in.decodeString();
			member.SetsMostPlayBallType(sBallType);
			int iPoints = in.decodeInt();
			member.SetiPointsOfBallType(iPoints);
			String sVipNo = in.decodeString();
			member.SetMemberNo(sVipNo);
			String sSign = in.decodeString();
			member.SetSignature(sSign);

			int iQueryType = in.decodeInt();
			// A query type of 0 or 1 is copied as the focus state; any other value leaves the
			// focus state unset by this method.
			switch (iQueryType) {
			case 0: {
				member.SetFocusState(0);
				break;
			}
			case 1: {
				member.SetFocusState(1);
				break;
			}
			default:
				break;
			}
			member.SetiReason(in.decodeInt());
			int iAppoint = in.decodeInt();

			member.SetAppointing(iAppoint);
			String sSex = in.decodeString();
			member.SetSex(sSex);

			member.SetFocusHim(in.decodeInt());

			member.setFLetter(in.decodeString());

			list.add(member);
		}
		return list;
	}

	/**
	 * The count is a single signed byte, so at most 127 rooms are read and a negative count runs
	 * the loop zero times. Each room is number, name, address, type byte, distance and image, and
	 * the type is stored as text.
	 */
	private List<RoomBaseBean> ParseBeenToRoomList(Packet in)
			throws Exception {

		List<RoomBaseBean> itemList = new ArrayList<RoomBaseBean>();
		int count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			RoomBaseBean item = new RoomBaseBean();
			item.setLoginRoomNo(in.decodeString());
			item.setLoginRoomName(in.decodeString());
			item.setLoginRoomAddr(in.decodeString());
			item.setRoomType(in.decodeByte() + "");
			item.setDistance(in.decodeDouble());
			String roomImg = in.decodeString();
			if (!TextUtils.isEmpty(roomImg)) {
				if (roomImg.contains("//")) {

					roomImg = roomImg.replace("//",
							"/");
				}
				if (roomImg.contains("\\")) {
					roomImg = roomImg.replace("\\",
							"/");

				}
				roomImg = "http://"
						+ roomImg.substring(
								roomImg.indexOf(":/") + 2, roomImg.length());
			}
			item.SetRoomImg(roomImg);
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Differs from ParseCouponList by a second key and a date after the first key, and by ending
	 * with a remaining-amount double instead of the bGet byte.
	 */
	private List<CouponBean> ParseMyCouponList(Packet in)
			throws Exception {

		List<CouponBean> couponList = new ArrayList<CouponBean>();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			CouponBean item = new CouponBean();
			item.setKey(in.decodeString());
			item.setG_key(in.decodeString());
			item.setG_date(in.decodeString());
			String sImg = in.decodeString();
			if (!TextUtils.isEmpty(sImg)) {
				if (sImg.contains("//")) {

					sImg = sImg.replace("//",
							"/");
				}
				if (sImg.contains("\\")) {
					sImg = sImg.replace("\\",
							"/");

				}
				sImg = "http://"
						+ sImg.substring(
								sImg.indexOf(":/") + 2, sImg.length());
			}
			item.setImg(sImg);
			item.setType(in.decodeByte());
			item.setTitle(in.decodeString());
			item.setStartDate(in.decodeString());
			item.setEndDate(in.decodeString());
			item.setR_name(in.decodeString());
			item.setLeftAmount(in.decodeDouble());
			
			couponList.add(item);
		}
		return couponList;
	}

	/**
	 * Builds a MemberInfo in three parts: match honours sorted by PlayerHonor's natural order,
	 * per-room rankings grouped by room name, then per-ball-type ranks, points and game counts.
	 * Example: rank entries (A, 8), (B, 9), (A, 9) give roomNameList [A, B], then A maps to its
	 * two entries and B to one.
	 */
	private MemberInfo ParseWarHistory(Packet in)
			throws Exception {

		MemberInfo member = new MemberInfo();
		String comesBackId = in.decodeString();
		member.setComesBackId(comesBackId);
		int iHonorCount = in.decodeInt();
		@SuppressWarnings("unused")
		SimpleDateFormat df = new SimpleDateFormat();
		List<PlayerHonor> honorList = new ArrayList<PlayerHonor>();
		for (int i = 0; i < iHonorCount; i++) {
			String dMatchTime = in.decodeString();
			String sMatchName = in.decodeString();
			int iRank = in.decodeInt();
			honorList.add(new PlayerHonor(dMatchTime, sMatchName, iRank));
		}

		Collections.sort(honorList);
		member.SetmatchHonorList(honorList);
		List<String> roomNameList = new ArrayList<String>();
		List<RoomBallRank> rankList = new ArrayList<RoomBallRank>();
		HashMap<String, List<RoomBallRank>> roomBallRank = new HashMap<String, List<RoomBallRank>>();

		int iRoomRankCount = in.decodeInt();
		for (int j = 0; j < iRoomRankCount; j++) {
			String sRoomName = in.decodeString();
			String sBallType = in.decodeString();
			int iRoomBallRank = in.decodeInt();
			if (!roomNameList.contains(sRoomName)) {
				roomNameList.add(sRoomName);
			}
			rankList.add(new RoomBallRank(sRoomName, sBallType, iRoomBallRank));
		}

		// Each room scans the whole rank list, so entries end up grouped by room even when the
		// server interleaves them; each group is then sorted by RoomBallRank's natural order.
		for (String roomName : roomNameList) {
			List<RoomBallRank> ballRankList = new ArrayList<RoomBallRank>();
			for (RoomBallRank rank : rankList) {
				if (roomName.equals(rank.sRoomName)) {
					ballRankList.add(rank);
				}
			}
			Collections.sort(ballRankList);
			roomBallRank.put(roomName, ballRankList);
		}
		member.SetroomRankList(roomBallRank);

		// After the room ranks come three overall ranks, then for eight ball, nine ball and snook
		// in turn the points, the t-prefixed points, the games and the won games, always in that
		// order.
		int iEightBallRank = in.decodeInt();
		int iNineBallRank = in.decodeInt();
		int iSBallRank = in.decodeInt();
		member.SetERank(iEightBallRank);
		member.SetNRank(iNineBallRank);
		member.SetSRank(iSBallRank);

		int iEightBallPoints = in.decodeInt();
		member.SetEightBallPoints(iEightBallPoints);
		int tEightBallPoints = in.decodeInt();
		member.settEightBallPoints(tEightBallPoints);

		int iEightBallGames = in.decodeInt();
		member.SetEightBallGame(iEightBallGames);
		int iEightBallWinGame = in.decodeInt();
		member.SetWinEightBallGame(iEightBallWinGame);

		int iNineBallPoints = in.decodeInt();
		member.SetNineBallPoints(iNineBallPoints);
		int tNineBallPoints = in.decodeInt();
		member.settNineBallPoints(tNineBallPoints);

		int iNineBallGames = in.decodeInt();
		member.SetNineBallGames(iNineBallGames);
		int iNineBallWinGame = in.decodeInt();
		member.SetWinNineBallGame(iNineBallWinGame);

		int iSnookPoints = in.decodeInt();
		member.SetSnookPoints(iSnookPoints);
		int tSnookPoints = in.decodeInt();
		member.settSnookPoints(tSnookPoints);

		int iSnookGames = in.decodeInt();
		member.SetSnookGames(iSnookGames);
		int iSnookWinGames = in.decodeInt();
		member.SetWinSnookGames(iSnookWinGames);

		return member;

	}

	/**
	 * Builds one VideoBean per JSON object. An element with a missing key is printed and skipped
	 * by continue, so the result can be shorter than the array.
	 */
	private List<VideoBean> parseVideoList(JSONArray arr) {
		List<VideoBean> videoList = new ArrayList<VideoBean>();
		JSONObject obj;
		VideoBean bean;
		int len = arr.length();
		for (int i = 0; i < len; i++) {
			try {
				obj = arr.getJSONObject(i);
				bean = new VideoBean();
				bean.setSVId(obj.getString("VShowID"));
				bean.setSVImg(obj.getString("VShowImg"));
				bean.setSTitle(obj.getString("VShowTitle"));
				bean.setBPlyId(obj.getString("OpponentPlyID"));
				bean.setBPlyNickName(obj.getString("OpponentNickName"));
				bean.setSRoomName(obj.getString("RoomName"));
				bean.setStartTime(obj.getString("RecordTime"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			videoList.add(bean);
		}
		return videoList;
	}

	/**
	 * Bad elements are skipped as in parseVideoList. After the loop one extra bean carrying only
	 * the total is always appended, so an empty array still yields one element. Example: 3
	 * comments with total 12 give 4 beans, each with ComtTotalCount 12.
	 */
	private List<VCommentBean> parseVComtList(JSONArray arr, int count) {
		List<VCommentBean> comtList = new ArrayList<VCommentBean>();
		VCommentBean bean;
		JSONObject obj;
		int len = arr.length();
		for (int i = 0; i < len; i++) {
			try {
				obj = arr.getJSONObject(i);
				bean = new VCommentBean();
				bean.setComtTotalCount(count);
				bean.setUserid(obj.getString("ComtObjID"));
				bean.setTime(obj.getString("ComtTime"));
				bean.setContent(obj.getString("ComtContent"));
				bean.setIcon(obj.getString("ComtObjImg"));
				bean.setName(obj.getString("ComtObjName"));

				comtList.add(bean);
			} catch (Exception e) {
				continue;
			}
		}
		bean = new VCommentBean();
		bean.setComtTotalCount(count);
		comtList.add(bean);
		return comtList;
	}

	/**
	 * Reads a count and that many appointments: nickname, picture, room name, period, ball type,
	 * points, message, distance, last active time, member number, id and a connection byte.
	 */
	private List<DateBeanForFindPeople> ParserAppointList(Packet in)
			throws Exception {

		List<DateBeanForFindPeople> list = new ArrayList<DateBeanForFindPeople>();
		int count = in.decodeInt();
		DateBeanForFindPeople item;
		for (int i = 0; i < count; i++) {
			item = new DateBeanForFindPeople();
			String sNickName = in.decodeString();
			item.setN_name(sNickName);

			String sHeadPic = CommonFun.getString(in.decodeString());
			if (!TextUtils.isEmpty(sHeadPic)) {
				if (sHeadPic.contains("//")) {

					sHeadPic = sHeadPic.replace("//",
							"/");
				}
				if (sHeadPic.contains("\\")) {
					sHeadPic = sHeadPic.replace("\\",
							"/");

				}
				sHeadPic = "http://"
						+ sHeadPic.substring(
								sHeadPic.indexOf(":/") + 2, sHeadPic.length());
			}
			item.setMemberImg(sHeadPic);
			String sRoomName = in.decodeString();
			item.setRoomName(sRoomName);
			String sPeriod = in.decodeString();
			item.setPeriod(sPeriod);
			String sBallType = in.decodeString();
			item.setMostPlayBallType(sBallType);
			int iPoints = in.decodeInt();
			item.setPointsOfBallType(iPoints);
			String sMessage = in.decodeString();
			item.setMsg(sMessage);
			double dDistance = in.decodeDouble();
			item.setDistantce(dDistance);
			String sTime = in.decodeString();
			item.setLastActiveTime(sTime);
			String sVipNo = in.decodeString();
			item.setU_name(sVipNo);
			String sID = in.decodeString();
			item.setId(sID);
			int iConnection = in.decodeByte();
			item.setConnection(iConnection);

			list.add(item);
		}
		return list;
	}

	/**
	 * Reads a count and that many messages: sender, recipient, text, a double timestamp turned
	 * into text by CommonFun.transformDuobleToString, nickname and picture. State, IsReaded and
	 * IsSuss are all set to "0". The date string produced here is what ComparsorTalk parses when
	 * sorting.
	 */
	public List<TalkBean> perserGetMsg(Packet in) throws Exception {

		int count = in.decodeInt();
		List<TalkBean> list = new ArrayList<TalkBean>();
		for (int i = 0; i < count; i++) {
			TalkBean talkBean = new TalkBean();
			String src = in.decodeString();
			talkBean.setTu_name(src);
			String dst = in.decodeString();
			talkBean.setU_name(dst);
			String msg = in.decodeString();
			talkBean.setNr(msg);

			talkBean.setState("0");
			double time = in.decodeDouble();

			String date = CommonFun.transformDuobleToString(time);
			talkBean.setDate(date);
			String sNickName = in.decodeString();
			talkBean.setTn_name(sNickName);

			String sPlyImg = in.decodeString();
			talkBean.setReceiverPic(sPlyImg);

			talkBean.setIsReaded("0");
			talkBean.setIsSuss("0");
			list.add(talkBean);
		}
		return list;
	}

	/**
	 * Reads a count and that many coupon summaries: key, normalised image, type byte, title, start
	 * and end dates, room name and a bGet byte.
	 */
	private List<CouponBean> ParseCouponList(Packet in)
			throws Exception {

		List<CouponBean> couponList = new ArrayList<CouponBean>();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			CouponBean item = new CouponBean();
			item.setKey(in.decodeString());
			String sImg = in.decodeString();
			if (!TextUtils.isEmpty(sImg)) {
				if (sImg.contains("//")) {

					sImg = sImg.replace("//",
							"/");
				}
				if (sImg.contains("\\")) {
					sImg = sImg.replace("\\",
							"/");

				}
				sImg = "http://"
						+ sImg.substring(
								sImg.indexOf(":/") + 2, sImg.length());
			}
			item.setImg(sImg);
			item.setType(in.decodeByte());
			item.setTitle(in.decodeString());
			item.setStartDate(in.decodeString());
			item.setEndDate(in.decodeString());
			item.setR_name(in.decodeString());
			item.setbGet(in.decodeByte());
			
			couponList.add(item);
		}
		return couponList;
	}

	/**
	 * Decodes one coupon's full detail. The field order differs from the list parsers, with the
	 * title before the type byte here, so the two layouts cannot share a parser.
	 */
	private CouponBean ParseCoupon(Packet in) throws Exception {

		CouponBean item = new CouponBean();
		item.setKey(in.decodeString());
		String sImg = in.decodeString();
		if (!TextUtils.isEmpty(sImg)) {
			if (sImg.contains("//")) {

				sImg = sImg.replace("//",
						"/");
			}
			if (sImg.contains("\\")) {
				sImg = sImg.replace("\\",
						"/");

			}
			sImg = "http://"
					+ sImg.substring(
							sImg.indexOf(":/") + 2, sImg.length());
		}
		item.setImg(sImg);
		item.setTitle(in.decodeString());
		item.setType(in.decodeByte());
		item.setR_name(in.decodeString());
		item.setStartDate(in.decodeString());
		item.setEndDate(in.decodeString());
		item.setUseStart(in.decodeString());
		item.setUseEnd(in.decodeString());
		item.setFavorType(in.decodeByte());
		item.setFavorAmount(in.decodeDouble());
		item.setUseRange(in.decodeString());
		item.setLimitPerTime(in.decodeInt());
		item.setUseType(in.decodeByte());
		item.setUseLimit(in.decodeInt());
		item.setDayLimit(in.decodeInt());
		// The published count arrives as an int; -1 is replaced by the fixed Chinese text for
		// unlimited, while any other value keeps its digits, so 50 stays "50".
		String pubCount = new StringBuilder(in.decodeInt()+"").toString();
		if("-1".equals(pubCount)){
			pubCount = "无限";
		}
		item.setPubCount(pubCount);
		item.setGetCount(in.decodeInt());
		item.setUse_remind(in.decodeString());
		item.setbGet(in.decodeByte());
		
		return item;
	}

	/**
	 * Straight decode of a match's details in wire order. Three bytes (registration type, match
	 * type, allow re-registration) sit between strings and doubles, so each read's type has to
	 * match the wire exactly.
	 */
	private MatchBean ParseMatchBasicInfo(Packet in) throws Exception {

		MatchBean item = new MatchBean();
		
		item.SetKey(in.decodeString());
		item.SetTitle(in.decodeString());
		item.SetDetailImg(in.decodeString());
		item.SetRoomName(in.decodeString());
		item.SetBallType(in.decodeString());
		item.SetRegType(in.decodeByte());
		item.SetMatchType(in.decodeByte());
		item.SetMatchLevel(in.decodeString());
		item.SetSupport(in.decodeString());
		item.SetRegStartDate(in.decodeString());
		item.SetRegEndDate(in.decodeString());
		item.SetStartDate(in.decodeString());
		item.SetEndDate(in.decodeString());
		item.SetMatchAddr(in.decodeString());
		item.SetMatchReferee(in.decodeString());
		item.SetRegFee(in.decodeDouble());
		item.SetWRegFee(in.decodeDouble());
		item.SetAllowReReg(in.decodeByte());
		item.SetReRegFee(in.decodeDouble());
		item.SetWReRegFee(in.decodeDouble());
		item.SetPrize(in.decodeDouble());
		item.SetChampionPrize(in.decodeDouble());
		item.SetMatchRemark(in.decodeString());
		item.SetRuleRemark(in.decodeString());
		
		return item;
	}

	/**
	 * Per member: number, nickname, sex, picture, signature, appointment byte, ball type, points,
	 * distance and last active time. The appointment flag is a byte here but an int in
	 * ParserRecommendedPlays.
	 */
	public List<MemberInfo> perserGetNear(Packet in) throws Exception {

		int count = in.decodeInt();
		List<MemberInfo> list = new ArrayList<MemberInfo>();
		MemberInfo fbean;
		for (int i = 0; i < count; i++) {
			fbean = new MemberInfo();
			String id = in.decodeString();
			fbean.SetMemberNo(id);
			String nickName = in.decodeString();
			fbean.SetNickName(nickName);
			String Sex = in.decodeString();
			fbean.SetSex(Sex);

			String img = CommonFun.getString(in.decodeString());
			if (!TextUtils.isEmpty(img)) {
				if (img.contains("//")) {

					img = img.replace("//",
							"/");
				}
				if (img.contains("\\")) {
					img = img.replace("\\",
							"/");

				}
				img = "http://"
						+ img.substring(img.indexOf(":/") + 2,
								img.length());

			}
			fbean.SetsMemberImg(img);
			String signature = in.decodeString();
			fbean.SetSignature(signature);
			int isAppointing = (int) (in.decodeByte());
			fbean.SetAppointing(isAppointing);
			String sMostPlayBallType = in.decodeString();
			fbean.SetsMostPlayBallType(sMostPlayBallType);
			int iPointsOfBallType = in.decodeInt();
			fbean.SetiPointsOfBallType(iPointsOfBallType);
			double lastActiveDistance = in.decodeDouble();
			fbean.SetLastActiveDistance(lastActiveDistance);
			String LastActiveTime = in.decodeString();
			fbean.SetLastActiveTime(LastActiveTime);
			list.add(fbean);

		}
		return list;
	}

	/**
	 * Shared by the four server-push cases. ParseData reads the item, and only items whose
	 * getTypes() is 1 or 2 continue: the send time is saved, the caller's category overwrites the
	 * item's type, a notification opening MessageListActivity is shown and the item is posted.
	 * Items of any other type are dropped after parsing.
	 */
	private void push(Packet in, int i) {
		LePeng lePeng = ParseData.getData(in, in.getOption(), LePeng.class);
		if(lePeng.getTypes()==2||lePeng.getTypes()==1){
			Mapplication.getSharedUtil().setSendTime(DateUtils.getCurrentTime());
			lePeng.setType(i);
			Intent m_Intent = new Intent(Mapplication.getContext(), MessageListActivity.class);
			NotificationUtil.showNotification(Mapplication.getContext(),m_Intent,lePeng);
			EventBus.getDefault().post(lePeng);
		}
	}

	/**
	 * Reads a room's full profile. Four strings and an int after the room number are read and
	 * discarded to keep alignment. The logo is normalised to an http URL but the room image is
	 * stored raw. Favourite and attention bytes become 1 only when exactly 1, otherwise 0. The
	 * bytes at the end are facility flags in fixed order.
	 */
	private RoomBaseBean ParseRoomDetail(Packet in) throws Exception {

		RoomBaseBean room = new RoomBaseBean();
		room.setLoginRoomName(in.decodeString());
		room.setLoginRoomAddr(in.decodeString());
		room.setRoomType(in.decodeByte() + "");
		room.setDistance(in.decodeDouble());
		room.setNum(in.decodeString());
		in.decodeString();
		in.decodeString();
		in.decodeString();
		in.decodeString();
		in.decodeInt();
		String sRoomOpen = in.decodeString();
		room.setRoomOpen(sRoomOpen);
		String sRoomLogo = in.decodeString();
		if (!TextUtils.isEmpty(sRoomLogo)) {
			if (sRoomLogo.contains("//")) {

				sRoomLogo = sRoomLogo.replace("//",
						"/");
			}
			if (sRoomLogo.contains("\\")) {
				sRoomLogo = sRoomLogo.replace("\\",
						"/");

			}
			sRoomLogo = "http://"
					+ sRoomLogo.substring(
							sRoomLogo.indexOf(":/") + 2, sRoomLogo.length());
		}
		room.setRoomLogo(sRoomLogo);
		String sImg = in.decodeString();
		room.SetRoomImg(sImg);
		room.setRoomServices(in.decodeString());
		if (in.decodeByte() == 1) {
			room.setiFav(1);
		} else {
			room.setiFav(0);
		}
		if (in.decodeByte() == 1) {
			room.setiAtt(1);
		} else {
			room.setiAtt(0);
		}
		room.setRoomDes(in.decodeString());
		room.setAnnounce(in.decodeString());
		room.setiEBTableCount(in.decodeInt());
		room.setdEBTableFee(in.decodeDouble());
		room.setdEBMTableFee(in.decodeDouble());
		room.setiNBTableCount(in.decodeInt());
		room.setdNBTableFee(in.decodeDouble());
		room.setdNBMTableFee(in.decodeDouble());
		room.setiSTableCount(in.decodeInt());
		room.setdSTableFee(in.decodeDouble());
		room.setdSMTableFee(in.decodeDouble());
		room.setsPeopleImg(in.decodeString());
		room.SetWifi(in.decodeByte());
		room.SetPark(in.decodeByte());
		room.SetRestraunt(in.decodeByte());
		room.SetBank(in.decodeByte());
		room.SetRoom(in.decodeByte());
		room.setiAssistServ(in.decodeByte());
		room.setiCoachServ(in.decodeByte());
		room.setiCard(in.decodeByte());
		room.setiNetServ(in.decodeByte());
		room.setiWaterBar(in.decodeByte());
		room.setiBasketball(in.decodeByte());
		room.setiArrowGame(in.decodeByte());
		room.setiSkii(in.decodeByte());
		room.setiKela(in.decodeByte());
		room.setiTableGame(in.decodeByte());
		
		return room;
	}

	/**
	 * Same per-room layout as ParseBeenToRoomList, also with a single-byte count, so at most 127
	 * rooms are read.
	 */
	public List<RoomBaseBean> perserRoomNear(Packet in)
			throws Exception {

		List<RoomBaseBean> list = new ArrayList<RoomBaseBean>();
		int count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			RoomBaseBean roomBaseBean = new RoomBaseBean();
			String roomNo = in.decodeString();
			roomBaseBean.setLoginRoomNo(roomNo);
			String roomName = in.decodeString();
			roomBaseBean.setLoginRoomName(roomName);
			String roomAddr = in.decodeString();
			roomBaseBean.setLoginRoomAddr(roomAddr);

			Byte roomType = in.decodeByte();
			roomBaseBean.setRoomType(roomType + "");
			double distance = in.decodeDouble();
			roomBaseBean.setDistance(distance);
			String roomImg = in.decodeString();
			if (!TextUtils.isEmpty(roomImg)) {
				if (roomImg.contains("//")) {

					roomImg = roomImg.replace("//",
							"/");
				}
				if (roomImg.contains("\\")) {
					roomImg = roomImg.replace("\\",
							"/");

				}
				roomImg = "http://"
						+ roomImg.substring(
								roomImg.indexOf(":/") + 2, roomImg.length());
			}

			roomBaseBean.SetRoomImg(roomImg);
			list.add(roomBaseBean);
		}
		return list;
	}

	/**
	 * Marks the dropped connection's status 0 and reopens it. AppSktConn waits five seconds first
	 * and reopens only if its status is not 1 and Mapplication.isMain is set. The master table
	 * connection first broadcasts refreshafterroomservdown; it and the secondary app connection
	 * reopen at once. The status 0 makes the following OnConnected send ReConnect. Failures to
	 * reopen are logged with their stack trace.
	 */
	@Override
	public void OnDisConnected(SocketConn sc) {
		if (sc == AppSktConn)
		{
			System.out.println("ttest 触发app conn disconnect");
			LogUtil.getLogUtil().writeLine("触发app conn disconnect");
			Mapplication.appReconStatus = 0;
			try {
				// Blocks the calling thread for five seconds before checking the status below.
				Thread.sleep(5 * 1000);
			} catch (Exception ex) {

			}

			try {
				// If appReconStatus became 1 during the sleep, this reopen is skipped.
				if (Mapplication.appReconStatus != 1 && Mapplication.isMain) {
					System.out.println("断开连接处 进行AppSktConn 重连");
					LogUtil.getLogUtil().writeLine("断开连接处 进行AppSktConn 重连");
					getInstance().AppSktConn.openDirect("203.0.113.10",
							MsStringData.PORT);

				}
			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);

				System.out.println(sw.toString());

				System.out.println("app main conn io filter exp");

				LogUtil.getLogUtil().writeLine(sw.toString());

			}
		} else if (sc == TrsSktConnMaster) {
			System.out.println("触发trs conn disconnect");
			LogUtil.getLogUtil().writeLine("触发trs conn disconnect");
			Intent intent = new Intent(
					"com.example.myxingmeng.refreshafterroomservdown");
			Mapplication.getContext().sendBroadcast(intent);

			Mapplication.trsReconStatus = 0;
			try {
				if (Mapplication.trsReconStatus != 1) {
					System.out.println("断开连接处 进行TrsSktConn 重连");
					LogUtil.getLogUtil().writeLine("断开连接处 进行TrsSktConn 重连");
					getInstance().TrsSktConnMaster.openDirect(
							"192.168.1.10", 9181);

				}
			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);

				System.out.println(sw.toString());
				System.out.println("filter trs conn connected exp");
				LogUtil.getLogUtil().writeLine(sw.toString());

			}

		} else if (sc == AppSktConnSecondary) {

			LogUtil.getLogUtil().writeLine("触发app second conn disconnect");
			Mapplication.appSecReconStatus = 0;
			try {
				if (Mapplication.appSecReconStatus != 1) {
					System.out.println("断开连接处 进行AppSktConnSecondary 重连");
					LogUtil.getLogUtil()
							.writeLine("断开连接处 进行AppSktConnSecondary 重连");
					getInstance().AppSktConnSecondary.openDirect(
							"203.0.113.10", MsStringData.PORT);

				}
			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);

				System.out.println(sw.toString());
				System.out.println("filter app second conn connected exp");
				LogUtil.getLogUtil().writeLine(sw.toString());

			}

		}
	}

	/**
	 * Counts re-login attempts after a drop: 1 means the first attempt, 2 means the single retry
	 * has been made. Reset to 1 on any successful login. Static, so every use of the class shares
	 * it.
	 */
	private static int reLoginTimes = 1;
	/**
	 * Timeout for the pending re-login retry; replaced on each failed re-login and cancelled on
	 * success, so only the latest one can fire.
	 */
	private static Timer reLoginTimer;

	/**
	 * Orders messages by their date strings parsed as yyyy-MM-dd HH:mm:ss, earliest first. When
	 * either string fails to parse the pair compares as equal. A new formatter is made on every
	 * call.
	 */
	class ComparsorTalk implements Comparator<TalkBean> {

		@Override
		public int compare(TalkBean arg0, TalkBean arg1) {
			int result = 0;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				result = df.parse(arg0.getDate()).compareTo(
						df.parse(arg1.getDate()));

			} catch (ParseException e) {
			}
			return result;
		}

	}
}
