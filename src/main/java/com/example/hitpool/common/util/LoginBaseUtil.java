/*
 * Stores login settings and cached profile data in SQLite files under Mapplication.SDPATH plus
 * land/database/. Login settings live in the L_SET table, one row per user name in UM, and profile
 * data lives in BASE_DATA, one row per U_NAME. The save methods look up an existing ID and update
 * that row, or insert a new row when none is found. The database methods first fill SDPATH from
 * OperationSDCard when it is null and create the database folder, then open the file, do their
 * work and close it in finally. Several methods also write the shared static fields realUserName
 * and nickName on Mapplication. Exceptions are printed and swallowed, so callers only see default
 * results.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.tool.OperationSDCard;

import java.io.File;

/**
 * 登录密码静态方法类
 * 
 */
public class LoginBaseUtil {
	/**
	 * 登录方法
	 * 
	 * @return
	 */
	public static int Login() {
		int returnValue = 0;
		return returnValue;
	}

	/**
	 * 保存密码设置
	 * 
	 * @param setMsgbean
	 * @param context
	 */
	public static void SaveSetMsg(SetMsgbean setMsgbean, Context context,
			String dbName, String iAction) {
		SQLiteDatabase db = null;
		// A null bean makes the call do nothing; no database is opened.
		if (setMsgbean != null) {

			// 设置插入或者修改的内容
			ContentValues values = new ContentValues();
			values.put("UM", setMsgbean.getUsername());
			values.put("PD", setMsgbean.getPassword());
			values.put("ISSPD", setMsgbean.getIsSave());
			values.put("ISAUTO", setMsgbean.getIsAuto());
			// QT1 holds the bean's time, and findSetMsg sorts on this column to pick the most
			// recent login row.
			values.put("QT1", setMsgbean.getTime());
			values.put("QT2", "1");
			// QT3 stores iAction, which findSetMsg reads back as the login type.
			values.put("QT3", iAction);

			String realID = "";
			Cursor cursor = null;
			try {
				if (Mapplication.SDPATH == null) {
					Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
				}
				// 打开文件
				File file = new File(Mapplication.SDPATH + "land/database/");
				// mkdir creates only the last folder level, so SDPATH/land must already exist for
				// the database file to open.
				if (!file.exists()) {
					file.mkdir();
				}
				db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
						+ "land/database/" + dbName, null);
				try {
					String sql = "select ID from L_SET where UM=?";
					cursor = db.rawQuery(sql, new String[] { String
							.valueOf(setMsgbean.getUsername()) });
					// If several rows share the user name, realID ends as the ID of the last one
					// read, and only that row is updated.
					while (cursor.moveToNext()) {
						realID = cursor.getString(cursor.getColumnIndex("ID"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// An empty realID inserts a new row, including the case where the lookup above
				// threw and was swallowed; otherwise the found row is overwritten with all seven
				// values.
				if (realID == null || realID.equals("")) {
					db.insert("L_SET", null, values);
					System.out.println("插入登陆信息");
				} else {
					db.update("L_SET", values, "ID=?", new String[] { realID });
					System.out.println("修改登陆信息");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 查询设置数据
	 * 
	 * @return
	 */
	public static SetMsgbean findSetMsg(Context context, String dbName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays null when L_SET is empty or any step throws, so callers get null in those cases.
		SetMsgbean setMsgbean = null;

		try {
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			// 打开文件
			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			// 打开数据库
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + dbName, null);
			// Sorting on QT1 descending with LIMIT 0,1 returns only the row with the greatest QT1
			// value, so the loop body runs at most once.
			String sql = "select * from L_SET ORDER BY QT1 "
					+ "desc LIMIT 0,1";

			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				setMsgbean = new SetMsgbean();
				setMsgbean.setId(cursor.getString(cursor.getColumnIndex("ID")));
				setMsgbean.setUsername(cursor.getString(cursor
						.getColumnIndex("UM")));
				setMsgbean.setPassword(cursor.getString(cursor
						.getColumnIndex("PD")));
				setMsgbean.setIsSave(cursor.getString(cursor
						.getColumnIndex("ISSPD")));
				setMsgbean.setIsAuto(cursor.getString(cursor
						.getColumnIndex("ISAUTO")));
				// The login type comes from QT3, where SaveSetMsg stored iAction; QT1 and QT2 are
				// not read back.
				setMsgbean.setLogintype(cursor.getString(cursor
						.getColumnIndex("QT3")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return setMsgbean;
	}

	/**
	 * 清除密码
	 */
	public static void clearPassword() {
		SQLiteDatabase db = null;

		try {
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// Blanks PD but keeps the row, so the user name and the save and auto flags survive.
			// The database name is fixed to xm_database here, so rows that SaveSetMsg saved under
			// another dbName are not touched.
			db.execSQL("UPDATE L_SET set PD='' where UM=?",
					new Object[] { String.valueOf(Mapplication.username) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/*---------------------------------------------个人信息协助方法-----------------------------------------*/
	/**
	 * 查询更新时间
	 * 
	 * @return
	 */
	public static String findBaseDate(String iAction, String userName) { 
		SQLiteDatabase db = null;
		Cursor cursor = null;

		String account1 = "";
		String Date = "";
		// iAction picks the column the user name is matched against: "0" uses U_NAME, "1" uses
		// NUM, and any other value uses EMAIL, so "2" with an e-mail address searches EMAIL. A
		// null iAction throws here, before the try, and reaches the caller.
		if (iAction.equals("0")) {
			account1 = "U_NAME"; 
		}else if(iAction.equals("1")){
			account1 = "NUM"; 
		}else{
			account1 = "EMAIL";
		}	
		try { 
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			// 打开文件
			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			// 打开数据库
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);

			// Only the fixed column name is concatenated; the user value is bound through the ?
			// argument.
			String sql = "select DATE from BASE_DATA where " + account1
					+ " = ?";

			cursor = db.rawQuery(sql, new String[] { String.valueOf(userName) });

			while (cursor.moveToNext()) {
				Date = cursor.getString(cursor.getColumnIndex("DATE"));
			}
			// No matching row and a stored null or empty DATE both return the marker "noData";
			// only the exception path falls through to return the possibly empty Date.
			if (Date == null || Date.equals("")) {
				return "noData";
			} else {
				return Date;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return Date;
	}

	/**
	 * 查询个人信息数据 用作登录的时候 name 手机，邮箱，名称
	 * 
	 * @return
	 */
	public static String findUserName(String iAction, String userName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		String account1 = "";
		String realAccount = "";
		// Same column choice as findBaseDate: "0" matches U_NAME, "1" matches NUM, and anything
		// else matches EMAIL.
		if (iAction.equals("0")) {
			account1 = "U_NAME"; 
		}else if(iAction.equals("1")){
			account1 = "NUM"; 
		}else{
			account1 = "EMAIL";
		}	
		try { 
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			// 打开文件
			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			// 打开数据库
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);

			String sql = "select U_NAME,N_NAME from BASE_DATA where " + account1
					+ " = ?";  
			cursor = db.rawQuery(sql, new String[] { String.valueOf(userName) });

			while (cursor.moveToNext()) {
				realAccount = cursor.getString(cursor
						.getColumnIndex("U_NAME"));
				// As a side effect, the shared nickName is set from each matching row, so the last
				// row wins; with no match, nickName keeps its previous value and an empty string
				// is returned.
				Mapplication.nickName = cursor.getString(cursor
						.getColumnIndex("N_NAME"));
			}
			return realAccount;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return realAccount;
	}

	/**
	 * 保存昵称签名数据
	 * 
	 * 
	 * @param context
	 * @param baseDataBean
	 */
	public static void SaveBaseDataNickNameAndSign(Context context,
			BaseDataBean baseDataBean) {
		// The shared fields are set before the database is opened, so they change even if the save
		// below fails.
		Mapplication.realUserName = baseDataBean.getUserName();
    	Mapplication.nickName = baseDataBean.getNickName(); 
		String ID = "";
		SQLiteDatabase db = null;
		try {
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			// 打开文件
			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			// 打开数据库
			db = SQLiteDatabase
					.openOrCreateDatabase(Mapplication.SDPATH
							+ "land/database/" + "xm_database",
							null);
			// The lookup always matches on U_NAME, unlike findBaseDate and findUserName, which can
			// match NUM or EMAIL.
			String sql = "select ID from BASE_DATA where U_NAME = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { String
					.valueOf(baseDataBean.getUserName()) });
			while (cursor.moveToNext()) {
				ID = CommonFun.getString(cursor.getString(cursor
						.getColumnIndex("ID")));
			}

			cursor.close();
			ContentValues values = new ContentValues();
			values.put("N_NAME", baseDataBean.getNickName());
			values.put("IND", baseDataBean.getIndividuality());

			// A new row gets the user name and phone in addition to the nickname and signature; an
			// existing row has only N_NAME and IND changed, and its other columns stay as they
			// were.
			if (ID.equals("")) {
				values.put("U_NAME", baseDataBean.getUserName());
				values.put("NUM", baseDataBean.getPhone());
				db.insert("BASE_DATA", null, values);
				System.out.println("插入基本信息成功");
			} else {
				db.update("BASE_DATA", values, "ID=?", new String[] { ID });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 保存个人信息数据
	 * 
	 * 
	 * @param context
	 * @param baseDataBean
	 */
	public static void SaveBaseData(Context context,
			BaseDataBean baseDataBean) {
		// The shared fields change before any database work, as in SaveBaseDataNickNameAndSign.
		Mapplication.realUserName = baseDataBean.getUserName();
    	Mapplication.nickName = baseDataBean.getNickName(); 
		
		String ID = "";
		SQLiteDatabase db = null;
		try {
			if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}

			// 打开文件

			File file = new File(Mapplication.SDPATH + "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
 
			// 打开数据库
			db = SQLiteDatabase
					.openOrCreateDatabase(Mapplication.SDPATH
							+ "land/database/" + "xm_database",
							null);

			String sql = "select ID from BASE_DATA where U_NAME = ?";

			Cursor cursor = db.rawQuery(sql, new String[] { String
					.valueOf(baseDataBean.getUserName()) });

			while (cursor.moveToNext()) {
				ID = CommonFun.getString(cursor.getString(cursor
						.getColumnIndex("ID")));
			}
 
		
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("U_NAME", baseDataBean.getUserName());
			values.put("I_NAME", baseDataBean.getImgName());
			values.put("SEX", baseDataBean.getSex());
			values.put("NAME", baseDataBean.getName());
			values.put("N_NAME", baseDataBean.getNickName());
			values.put("ID_CARD", baseDataBean.getId_card());
			values.put("NUM", baseDataBean.getPhone());
			values.put("QQ", baseDataBean.getQQ());
			values.put("EMAIL", baseDataBean.getEmail());
			values.put("ADDR", baseDataBean.getCityNo());
			values.put("PRO", baseDataBean.getOccNo());
			values.put("INC", baseDataBean.getIncome());
			values.put("EDU", baseDataBean.getEduNo());
			values.put("IND", baseDataBean.getIndividuality());
			values.put("ISUPLOADED", baseDataBean.getIsuploaded());
			// DATE is the value that findBaseDate later returns for this user.
			values.put("DATE", baseDataBean.getUpdateDate()); 
			values.put("IFANSCOUNT", baseDataBean.GetiFanCount());
			values.put("IFOCUSCOUNT", baseDataBean.GetiFocusCount());
			values.put("ICOLLECTCOUNT", baseDataBean.GetiCollectCount()); 
			values.put("BIRTHDAY", baseDataBean.getsBirthday()); 
			values.put("BALLTYPE", baseDataBean.getsBallType()); 
			values.put("MAINEYE", baseDataBean.getsMainEye()); 
			values.put("MAINHAND", baseDataBean.getsMainHand()); 
			values.put("STICK", baseDataBean.getsStick()); 
			values.put("STICKHEAD", baseDataBean.getsStickHead()); 
			values.put("CHOCK", baseDataBean.getsChock()); 
			values.put("QT1", baseDataBean.getAutoCard());  
			
			// Unlike SaveBaseDataNickNameAndSign, the update writes every listed column, so any
			// getter returning null overwrites the stored value with NULL.
			if (ID.equals("")) {
				db.insert("BASE_DATA", null, values);
				System.out.println("插入基本信息成功");
			} else {
				db.update("BASE_DATA", values, "ID=?", new String[] { ID });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
