/*
 * Runs off the main thread to fetch a member's base data from a SOAP service, store it, and write
 * grade and points into the local BASE_DATA table. It then reports the outcome to the caller's
 * Handler. run drives SyncBaseData, which always ends in saveIG, using either the parsed reply or
 * the constructor's bean as fallback. The address-book helpers use the same SD card database file.
 */
package com.example.hitpool.tool.thread;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.FindFriendBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.common.util.MyFriendUtil;
import com.example.hitpool.tool.JsonUtils;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.util.LogUtil;

import java.io.File;
import java.util.List;

public class SyncThread extends Thread {

	private Context context;
	private String iAction;
	private String username;
	private Handler mHandler;// 更新主进程的Handler
	private BaseDataBean baseDataBean;

	public SyncThread(Context context, String iAction, String username,Handler handler,BaseDataBean baseDataBean) {
		this.context = context;
		this.iAction = iAction;
		this.username = username;
		this.mHandler = handler;
		this.baseDataBean = baseDataBean;
	}

	/**
	 * Sends what 1 when SyncBaseData reports success and what 7 otherwise, with the account name
	 * as obj either way, so the handler can tell which sync finished.
	 */
	public void run() {
		if (SyncBaseData()) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = username;
			msg.sendToTarget();
		}else{
			Message msg = mHandler.obtainMessage();
			msg.what = 7;
			msg.obj = username;
			msg.sendToTarget();
		}
	}

	// 更新通迅录
	private void SyncTXL() {
		// Opens the shared database, lets MyFriendUtil load the friend list from it, and closes it
		// in finally even when loading throws.
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			MyFriendUtil.loadFriendList(context, db);
			if (db == null)
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	// 更新通迅录
	private void SyncTXL2(SQLiteDatabase db) {
		// Queries the friend service once per stored friend, by that friend's name, asking for
		// only the first page of ten results.
		List<FriendsBean> friends = MyFriendUtil.findFriends("");
		for (FriendsBean cgf : friends) {
			String[] methords = { "http://203.0.113.10:2080/FriendWebService.asmx",
					"http://tempuri.org/", "FindFriends" };
			String[] params = { "iAction", "0", "context", cgf.getU_name(),
					"pageIndex", "1", "pageSize", "10" };
			String str = CommonFun.KsoapOpen(methords, params, context, "", "");
			System.out.println("str-----"+str);
			String[] strs = null;
			// The reply is read as JSON, a star, then a count: "[...]*2" puts the JSON in strs[0]
			// and "2" in strs[1], while a count of "0" saves nothing.
			if (str != null && str.contains("*")) {
				strs = str.split("\\*");
			}
			if (strs != null) {
				String json = strs[0];
				if (!strs[1].equals("0")) {
					List<FindFriendBean> jsonaddlist = JsonUtils
							.parseFindedFriend(json);
					for (FindFriendBean ffb : jsonaddlist) {
						// Each found friend is written with flag 1 into the database the caller
						// passed in; this method neither opens nor closes it.
						MyFriendUtil.saveFriends(ffb, db, 1);
					}
				}
			}
		}
	}

	/**
	 * 同步基本资料
	 */
	private boolean SyncBaseData() {
		boolean isSuccess = false;
		String date = LoginBaseUtil.findBaseDate(iAction, username);
		System.out.println("sync basedata login---"+date);
		System.out.println("sync basedata username---"+username);
		LogUtil.getLogUtil().writeLine("sync basedata login---"+date);
		LogUtil.getLogUtil().writeLine("sync basedata username---"+username);
		String[] methords = { "http://203.0.113.10:2080/MemberWebService.asmx", "http://tempuri.org/",
				"BWS_GetMemberInfoByApp" };
		String[] params = { "iAction", iAction, "account", username, "syncDate",
				date };
		String loginJson = CommonFun.KsoapOpen(methords, params, context, "",
				"");
		System.out.println("sync basedata loginJson---"+loginJson);
		LogUtil.getLogUtil().writeLine("sync basedata loginJson---"+loginJson);
		// Reply "4" stores the fallback bean and reports failure; "null" or an empty reply stores
		// the fallback yet counts as success; any other reply is parsed, and a null parse result
		// stores the fallback and fails.
		if (loginJson.equals("4")) {
			saveIG(baseDataBean);
		} else if (loginJson.equals("null") || loginJson.equals("")) {
			saveIG(baseDataBean);
			isSuccess = true;
		} else {
			BaseDataBean bdb = JsonUtils.parseBaseData(loginJson);
			if (bdb != null) {
				LoginBaseUtil.SaveBaseData(context, bdb);
				saveIG(bdb);
				isSuccess = true;
			} else {
				saveIG(baseDataBean);
			}
		}
		return isSuccess;
	}

	/**
	 * 保存积分、等级
	 */
	private void saveIG(BaseDataBean bean) {
		SQLiteDatabase db = null;
		try {
			// 创建目录
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath()
						+ "/"; // 获取SD卡路径
			}
			File patchDir = new File(Mapplication.SDPATH
					+ "land/database/");
			if (!patchDir.exists()) {
				patchDir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// Each column holds a grade and its points joined by a comma, so grade 3 with 120
			// points becomes "3,120".
			ContentValues cv = new ContentValues();
			cv.put("QT2", bean.getEGrade() + "," + bean.getEIntegral());
			cv.put("QT3", bean.getNGrade() + "," + bean.getNIntegral());
			cv.put("QT4", bean.getSGrade() + "," + bean.getSIntegral());
			// The row is matched on Mapplication.realUserName, not on this thread's username
			// field; if no row matches, nothing changes.
			db.update("BASE_DATA", cv, "U_NAME=?",
					new String[] { Mapplication.realUserName });
			Log.d("",
					"-----修改积分、等级成功----");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

}
