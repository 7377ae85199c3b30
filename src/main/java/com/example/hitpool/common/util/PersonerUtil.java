/*
 * Static helpers that read and write the local SQLite file "land/database/xm_database" under the
 * storage path held in Mapplication.SDPATH. Some methods open and close that database themselves.
 * Others take an open SQLiteDatabase from the caller and close only their cursor, leaving the
 * database to the caller. Rows are copied into beans or into lists of string maps, and getString
 * turns null columns into empty strings. Exceptions are printed and swallowed, so a failure shows
 * up as null, an empty list or an empty string. Only findBaseData, saveBaseData, getInfoJson and
 * clearPWDByNo fill SDPATH when it is null; the other self-opening methods need it set beforehand.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.AddressBean;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.MemberInfo;
import com.example.hitpool.common.bean.MsgSetBean;
import com.example.hitpool.common.bean.PersonalSetBean;
import com.example.hitpool.tool.OperationSDCard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; all state it relies on lives in the static fields of Mapplication
 * (SDPATH, username, realUserName).
 */
public class PersonerUtil {
	/**
	 * 查询用户的基本信息
	 * @param iAction 0 为 用户名查询， 1为手机号查询， 其他为邮箱查询
	 */
	public static BaseDataBean findBaseData(String iAction,Context context,String userName){
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		BaseDataBean rBean = null;
		String sWhere = "";
		// iAction picks the lookup column, for example "1" selects NUM and any value other than
		// "0" or "1" selects EMAIL; iAction must be non-null, since this comparison runs before
		// the try block and its exception is not caught.
		if (iAction.equals("0")) {
			sWhere = "U_NAME";
		} else if(iAction.equals("1")) {
			sWhere = "NUM";
		} else {
			sWhere = "EMAIL";
		}
		
		try {
			
			System.out.println("查询=================");
			// Fills the shared SDPATH on first use, so methods called later that read SDPATH
			// without this check get the same path.
			if(Mapplication.SDPATH == null ){
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			File file = new File(Mapplication.SDPATH + "land/database/");
			// mkdir creates only the final directory, so this succeeds only when the land/ parent
			// already exists.
			if (!file.exists()) {
				file.mkdir();
			}
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// Only the column name is concatenated, and it comes from the three fixed choices
			// above; the user value is passed as a bind argument.
			String sql = "select * from BASE_DATA where "+sWhere+"=?";
			cursor = dbase.rawQuery(sql, new String[] { userName });
			System.out.println(sql);
			// A new bean is built for every matching row, so when several rows match, the last one
			// wins; with no match rBean stays null.
			while (cursor.moveToNext()) {
				rBean = new BaseDataBean();
				rBean.setUserName(getString(cursor.getString(cursor
						.getColumnIndex("U_NAME"))));
				rBean.setImgName(getString(cursor.getString(cursor
						.getColumnIndex("I_NAME"))));
				rBean.setSex(getString(cursor.getString(cursor
						.getColumnIndex("SEX"))));
				rBean.setName(getString(cursor.getString(cursor
						.getColumnIndex("NAME"))));
				rBean.setNickName(getString(cursor.getString(cursor
						.getColumnIndex("N_NAME"))));
				rBean.setId_card(getString(cursor.getString(cursor
						.getColumnIndex("ID_CARD"))));
				rBean.setPhone(getString(cursor.getString(cursor
						.getColumnIndex("NUM"))));
				rBean.setQQ(getString(cursor.getString(cursor
						.getColumnIndex("QQ"))));
				rBean.setEmail(getString(cursor.getString(cursor
						.getColumnIndex("EMAIL"))));
				rBean.setCityNo(getString(cursor.getString(cursor
						.getColumnIndex("ADDR"))));
				rBean.setOccNo(getString(cursor.getString(cursor
						.getColumnIndex("PRO"))));
				rBean.setIncome(getString(cursor.getString(cursor
						.getColumnIndex("INC"))));
				rBean.setEduNo(getString(cursor.getString(cursor
						.getColumnIndex("EDU"))));
				rBean.setIndividuality(getString(cursor.getString(cursor
						.getColumnIndex("IND"))));
				// The three counters go through Integer.parseInt, so a null column (turned into ""
				// by getString) or non-numeric text throws; the catch then returns the bean with
				// only the fields set so far, for example with IFANSCOUNT null every field from
				// the counts onward stays unset.
				rBean.SetiFanCount(Integer.parseInt(getString(cursor.getString(cursor
						.getColumnIndex("IFANSCOUNT")))));

				rBean.SetiCollectCount(Integer.parseInt(getString(cursor.getString(cursor
						.getColumnIndex("ICOLLECTCOUNT")))));

				rBean.SetiFocusCount(Integer.parseInt(getString(cursor.getString(cursor
						.getColumnIndex("IFOCUSCOUNT")))));

				rBean.setsBirthday(getString(cursor.getString(cursor
						.getColumnIndex("BIRTHDAY"))));

				rBean.setsBallType(getString(cursor.getString(cursor
						.getColumnIndex("BALLTYPE"))));
				rBean.setsStick(getString(cursor.getString(cursor
						.getColumnIndex("STICK"))));
				rBean.setsStickHead(getString(cursor.getString(cursor
						.getColumnIndex("STICKHEAD"))));

				rBean.setsChock(getString(cursor.getString(cursor
						.getColumnIndex("CHOCK"))));
				rBean.setsMainEye(getString(cursor.getString(cursor
						.getColumnIndex("MAINEYE"))));
				rBean.setsMainHand(getString(cursor.getString(cursor
						.getColumnIndex("MAINHAND"))));
				
				rBean.setAutoCard(getString(cursor.getString(cursor
						.getColumnIndex("QT1"))));
				// QT2, QT3 and QT4 each hold "grade,integral"; split with limit -1 keeps empty
				// parts, so "3,120" gives grade "3" and integral "120", "3," gives "3" and "", and
				// a value with no comma leaves both fields unset.
				String EIG = cursor.getString(cursor
						.getColumnIndex("QT2"));
				
				if(EIG!=null&&EIG.contains(",")){
					String[] narr = EIG.split(",", -1);
					rBean.setEGrade(narr[0]);
					rBean.setEIntegral(narr[1]);
				}
				
				String NIG = cursor.getString(cursor
						.getColumnIndex("QT3"));
				if(NIG!=null&&NIG.contains(",")){
					String[] narr = NIG.split(",", -1);
					rBean.setNGrade(narr[0]);
					rBean.setNIntegral(narr[1]);
				}
				
				String SIG = cursor.getString(cursor
						.getColumnIndex("QT4"));
				if(SIG!=null&&SIG.contains(",")){
					String[] narr = SIG.split(",", -1);
					rBean.setSGrade(narr[0]);
					rBean.setSIntegral(narr[1]);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on success and on failure; the cursor is closed before the database that
			// produced it.
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return rBean;
	}

	/**
	 * 查询用户设置信息
	 */
	public static PersonalSetBean QuerySetData(Context context) {
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		PersonalSetBean rBean = null;
		try {
			// Uses SDPATH as it stands, so findBaseData or another method that fills SDPATH must
			// have run first.
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			String sql = "select * from BASE_SET where U_NAME=?";
			// Keyed by Mapplication.username, whereas findMsgSet and saveMsgSet address the same
			// BASE_SET table by Mapplication.realUserName.
			cursor = dbase.rawQuery(sql, new String[] { Mapplication.username });
			// Last matching row wins; with no row for the user the method returns null rather than
			// a default bean.
			while (cursor.moveToNext()) {
				rBean = new PersonalSetBean();
				// The nine column reads fix the array order, index 0 is JSDW through index 8 JWQY,
				// and saveSetData writes the same indices back to the same columns.
				int[] state = new int[] {
						cursor.getInt(cursor.getColumnIndex("JSDW")),
						cursor.getInt(cursor.getColumnIndex("HYDJ")),
						cursor.getInt(cursor.getColumnIndex("ZQCH")),
						cursor.getInt(cursor.getColumnIndex("GRZL")),
						cursor.getInt(cursor.getColumnIndex("GXLY")),
						cursor.getInt(cursor.getColumnIndex("SZWZ")),
						cursor.getInt(cursor.getColumnIndex("BSYQ")),
						cursor.getInt(cursor.getColumnIndex("ZXTS")),
						cursor.getInt(cursor.getColumnIndex("JWQY")) };
				rBean.setState(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return rBean;
	}

	/**
	 * 保存用户设置信息
	 */
	public static void saveSetData(Context context, PersonalSetBean bean) {
		SQLiteDatabase dbase = null;
		try {
			// state must hold at least nine entries; with fewer, the exception is raised while
			// filling the values, after the delete below has already removed the user's row.
			int[] state = bean.getState();
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// Delete followed by insert replaces the row so one BASE_SET row per username remains;
			// the two steps are not wrapped in a transaction, and the delete also drops any S_
			// message columns stored in that row.
			dbase.delete("BASE_SET", "U_NAME=?", new String[]{Mapplication.username});
			ContentValues cv = new ContentValues();
			cv.put("U_NAME", Mapplication.username);
			cv.put("JSDW", state[0]);
			cv.put("HYDJ", state[1]);
			cv.put("ZQCH", state[2]);
			cv.put("GRZL", state[3]);
			cv.put("GXLY", state[4]);
			cv.put("SZWZ", state[5]);
			cv.put("BSYQ", state[6]);
			cv.put("ZXTS", state[7]);
			cv.put("JWQY", state[8]);
			// Stores the current local time as text in yyyy-MM-dd HH:mm:ss form, the same format
			// every save method in this class uses for DATE.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = simpleDateFormat.format(new Date());
			cv.put("DATE", date);
			cv.put("ISUPLOAD", bean.getIsuploaded());
			dbase.insert("BASE_SET", null, cv);
			System.out.println("保存设置信息成功....");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbase != null){
				dbase.close();
			}
		}
	}

	/**
	 * 查询市的列表
	 * 
	 * @param proNo 省份编号
	 */
	public static List<Map<String, String>> findCity(String proNo) {
		// Returns an empty list, not null, when the province has no cities or the query fails.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		try {
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// findDis, findPro and findCity form a chain: a district's sDistrictNo feeds findPro,
			// and a province's sProvinceNo feeds this query.
			String sql = "select * from City where sProvinceNo = ?";
			cursor = dbase.rawQuery(sql, new String[] { proNo });
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sCityNo", cursor.getString(cursor
						.getColumnIndex("sCityNo")));
				map.put("sCityName", cursor.getString(cursor
						.getColumnIndex("sCityName")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return list;
	}

	/**
	 * 查询省份列表
	 * 
	 * @param disNo 区域编号
	 */
	public static List<Map<String, String>> findPro(String disNo) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		try {
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// Each map carries sProvinceNo, which is the value findCity expects as its proNo
			// argument.
			String sql = "select * from Province where sDistrictNo = ?";
			cursor = dbase.rawQuery(sql, new String[] { disNo });

			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sProvinceNo", cursor.getString(cursor
						.getColumnIndex("sProvinceNo")));
				map.put("sProvinceName", cursor.getString(cursor
						.getColumnIndex("sProvinceName")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return list;
	}

	/**
	 * 查询区域列表
	 */
	public static List<Map<String, String>> findDis() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		try {
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// No filter, so every District row is returned in the order SQLite yields them.
			String sql = "select * from District";
			cursor = dbase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sDistrictNo", cursor.getString(cursor
						.getColumnIndex("sDistrictNo")));
				map.put("sDistrictName", cursor.getString(cursor
						.getColumnIndex("sDistrictName")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return list;
	}

	/**
	 * 查询地址详情
	 * 
	 * @param cityNo 市编号
	 * @param dbase
	 */
	public static AddressBean findAddr(String cityNo, SQLiteDatabase dbase) {
		Cursor cursor = null;
		AddressBean abean = null;
		try {
			// LEFT JOINs keep the row even when the province or district is absent, in which case
			// those names and numbers come back null; an unknown cityNo leaves abean null.
			String sql = "select d.sDistrictName dName,p.sProvinceName pName,c.sCityName cName,d.sDistrictNo dNo,p.sProvinceNo pNo,c.sCityNo cNo "
					+ "from City c LEFT JOIN Province p "
					+ "on p.sProvinceNo = c.sProvinceNo LEFT JOIN District d "
					+ "on d.sDistrictNo = p.sDistrictNo where c.sCityNo=?";
			// The caller owns dbase and must close it; only the cursor is closed here.
			cursor = dbase.rawQuery(sql, new String[] { cityNo });
			while (cursor.moveToNext()) {
				abean = new AddressBean();
				abean.setsDistrictName(cursor.getString(cursor
						.getColumnIndex("dName")));
				abean.setsProvinceName(cursor.getString(cursor
						.getColumnIndex("pName")));
				abean.setsCityName(cursor.getString(cursor
						.getColumnIndex("cName")));

				abean.setsDistrictNo(cursor.getString(cursor
						.getColumnIndex("dNo")));
				abean.setsProvinceNo(cursor.getString(cursor
						.getColumnIndex("pNo")));
				abean.setsCityNo(cursor.getString(cursor
						.getColumnIndex("cNo")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return abean;
	}

	/**
	 * 查询消息接收信息,用户自己的
	 */
	public static MsgSetBean findMsgSet(SQLiteDatabase dbase) {
		MsgSetBean rBean = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + "BASE_SET" + " where "
					+ "U_NAME" + "=?";
			// Reads the row keyed by realUserName; ID is kept so saveMsgSet can update that same
			// row.
			cursor = dbase.rawQuery(sql, new String[] { Mapplication.realUserName });
			while (cursor.moveToNext()) {
				rBean = new MsgSetBean();
				rBean.setId(cursor.getString(cursor.getColumnIndex("ID")));
				String s_jssy = cursor.getString(cursor
						.getColumnIndex("S_JSSY"));
				// Each flag defaults to "0" when the column is null or empty, so a row written
				// without these columns reads as all "0".
				if (s_jssy == null || s_jssy.equals("")) {
					s_jssy = "0";
				}
				rBean.setS_jssy(s_jssy);

				String s_jsqyq = cursor.getString(cursor
						.getColumnIndex("S_JSQYQ"));
				if (s_jsqyq == null || s_jsqyq.equals("")) {
					s_jsqyq = "0";
				}
				rBean.setS_jsqyq(s_jsqyq);

				String s_jsbp = cursor.getString(cursor
						.getColumnIndex("S_JSBP"));
				if (s_jsbp == null || s_jsbp.equals("")) {
					s_jsbp = "0";
				}
				rBean.setS_jsbp(s_jsbp);

				String s_jszx = cursor.getString(cursor
						.getColumnIndex("S_JSZX"));
				if (s_jszx == null || s_jszx.equals("")) {
					s_jszx = "0";
				}
				rBean.setS_jszx(s_jszx);

				String s_xswz = cursor.getString(cursor
						.getColumnIndex("S_XSWZ"));
				if (s_xswz == null || s_xswz.equals("")) {
					s_xswz = "0";
				}
				rBean.setS_xswz(s_xswz);

				String S_TBXL = cursor.getString(cursor
						.getColumnIndex("S_TBXL"));
				if (S_TBXL == null || S_TBXL.equals("")) {
					S_TBXL = "0";
				}
				rBean.setS_tbxl(S_TBXL);

				String S_TBTX = cursor.getString(cursor
						.getColumnIndex("S_TBTX"));
				if (S_TBTX == null || S_TBTX.equals("")) {
					S_TBTX = "0";
				}
				rBean.setS_tbtx(S_TBTX);

				String S_HYYZ = cursor.getString(cursor
						.getColumnIndex("S_HYYZ"));
				if (S_HYYZ == null || S_HYYZ.equals("")) {
					S_HYYZ = "0";
				}
				rBean.setS_hyyz(S_HYYZ);

				String S_SJ_HYDJ = cursor.getString(cursor
						.getColumnIndex("S_SJ_HYDJ"));
				if (S_SJ_HYDJ == null || S_SJ_HYDJ.equals("")) {
					S_SJ_HYDJ = "0";
				}
				rBean.setS_sj_hydj(S_SJ_HYDJ);

				String S_SJ_JSDJ = cursor.getString(cursor
						.getColumnIndex("S_SJ_JSDJ"));
				if (S_SJ_JSDJ == null || S_SJ_JSDJ.equals("")) {
					S_SJ_JSDJ = "0";
				}
				rBean.setS_sj_jsdj(S_SJ_JSDJ);

				String S_SJ_BSJF = cursor.getString(cursor
						.getColumnIndex("S_SJ_BSJF"));
				if (S_SJ_BSJF == null || S_SJ_BSJF.equals("")) {
					S_SJ_BSJF = "0";
				}
				rBean.setS_sj_bsjf(S_SJ_BSJF);

				String S_GRXS = cursor.getString(cursor
						.getColumnIndex("S_GRXS"));
				if (S_GRXS == null || S_GRXS.equals("")) {
					S_GRXS = "0";
				}
				rBean.setS_grxs(S_GRXS);

				String S_CZ_FJ = cursor.getString(cursor
						.getColumnIndex("S_CZ_FJ"));
				if (S_CZ_FJ == null || S_CZ_FJ.equals("")) {
					S_CZ_FJ = "0";
				}
				rBean.setS_cz_fj(S_CZ_FJ);

				String S_CZ_QF = cursor.getString(cursor
						.getColumnIndex("S_CZ_QF"));
				if (S_CZ_QF == null || S_CZ_QF.equals("")) {
					S_CZ_QF = "0";
				}
				rBean.setS_cz_qf(S_CZ_QF);

				String S_CZ_FIND = cursor.getString(cursor
						.getColumnIndex("S_CZ_FIND"));
				if (S_CZ_FIND == null || S_CZ_FIND.equals("")) {
					S_CZ_FIND = "0";
				}
				rBean.setS_cz_find(S_CZ_FIND);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// With no row, or a failure before the first row, a default bean with empty ID and all
		// flags "0" is returned; the empty ID makes saveMsgSet insert instead of update.
		if (rBean == null) {
			rBean = new MsgSetBean();
			rBean.setId("");
			rBean.setS_jssy("0");
			rBean.setS_jsqyq("0");
			rBean.setS_jsbp("0");
			rBean.setS_jszx("0");
			rBean.setS_xswz("0");
			rBean.setS_tbxl("0");
			rBean.setS_tbtx("0");
			rBean.setS_hyyz("0");
			rBean.setS_sj_hydj("0");
			rBean.setS_sj_jsdj("0");
			rBean.setS_sj_bsjf("0");
			rBean.setS_grxs("0");
			rBean.setS_cz_fj("0");
			rBean.setS_cz_qf("0");
			rBean.setS_cz_find("0");
		}
		return rBean;
	}

	/**
	 * 保存消息接收设置
	 * 
	 * @param bean
	 * @param dbase
	 */
	public static void saveMsgSet(MsgSetBean bean, SQLiteDatabase dbase) {
		Cursor cursor = null;
		try {
			ContentValues cv = new ContentValues();
			cv.put("S_JSSY", bean.getS_jssy());
			cv.put("S_JSQYQ", bean.getS_jsqyq());
			cv.put("S_JSBP", bean.getS_jsbp());
			cv.put("S_JSZX", bean.getS_jszx());
			cv.put("S_XSWZ", bean.getS_xswz());

			cv.put("S_TBXL", bean.getS_tbxl());
			cv.put("S_TBTX", bean.getS_tbtx());
			cv.put("S_HYYZ", bean.getS_hyyz());
			cv.put("S_SJ_HYDJ", bean.getS_sj_hydj());
			cv.put("S_SJ_JSDJ", bean.getS_sj_jsdj());
			cv.put("S_SJ_BSJF", bean.getS_sj_bsjf());
			cv.put("S_GRXS", bean.getS_grxs());
			cv.put("S_CZ_FJ", bean.getS_cz_fj());
			cv.put("S_CZ_QF", bean.getS_cz_qf());
			cv.put("S_CZ_FIND", bean.getS_cz_find());

			// The row is always stamped with realUserName, so findMsgSet will find it on the next
			// read.
			cv.put("U_NAME", Mapplication.realUserName);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = simpleDateFormat.format(new Date());

			cv.put("DATE", date);

			// An empty or null ID means no row exists yet, so a new one is inserted; otherwise the
			// existing row is updated by its ID and U_NAME is rewritten too.
			if (bean.getId() == null || bean.getId().equals("")) {
				dbase.insert("BASE_SET", null, cv);
				Log.v("saveMsgSet", "插入接收信息设置成功");
			} else {
				dbase.update("BASE_SET", cv,
						"ID" + "=?", new String[] { bean.getId() });
				Log.v("saveMsgSet", "修改接收信息设置成功");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询全部职业，首项为"保密"
	 */
	public static List<Map<String, String>> findAllOcc(SQLiteDatabase dbase) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from bsOccupation";
			cursor = dbase.rawQuery(sql, null);

			// The placeholder is added only after rawQuery succeeds, so index 0 is always the
			// empty-number entry and each table row sits one position later, for example the first
			// bsOccupation row at index 1; if the query throws, the list is empty.
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("sOccupationName", "保密");
			map0.put("sOccupationNO", "");
			list.add(map0);

			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sOccupationName", cursor.getString(cursor
						.getColumnIndex("sOccupationName")));
				map.put("sOccupationNO", cursor.getString(cursor
						.getColumnIndex("sOccupationNO")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * 查询全部学历，首项为"保密"
	 */
	public static List<Map<String, String>> findAllEdu(SQLiteDatabase dbase) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from bsEducation";
			cursor = dbase.rawQuery(sql, null);

			// Same layout as findAllOcc, but the number key is spelled sEducationNo, not
			// sOccupationNO, so callers must use the matching key for each list.
			Map<String, String> map0 = new HashMap<String, String>();
			map0.put("sEducationName", "保密");
			map0.put("sEducationNo", "");
			list.add(map0);

			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sEducationName", cursor.getString(cursor
						.getColumnIndex("sEducationName")));
				map.put("sEducationNo", cursor.getString(cursor
						.getColumnIndex("sEducationNo")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * Looks up the occupation name for a number in the caller's open database; returns the last
	 * matching name, or "" when nothing matches or the query fails.
	 */
	public static String findOccByNo(String no, SQLiteDatabase dbase) {
		String name = "";
		Cursor cursor = null;
		try {
			String sql = "select sOccupationName from bsOccupation where sOccupationNO=?";
			cursor = dbase.rawQuery(sql, new String[] { no });

			while (cursor.moveToNext()) {
				name = cursor.getString(cursor
						.getColumnIndex("sOccupationName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return name;
	}

	/** 保存基本信息到本地数据库 */
	public static void saveBaseData(BaseDataBean bean) {

		SQLiteDatabase dbase = null;
		try {
			if(Mapplication.SDPATH == null ){
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			File file = new File(Mapplication.SDPATH
					+ "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			dbase = SQLiteDatabase.openOrCreateDatabase(
					Mapplication.SDPATH + "land/database/" + "xm_database", null);
			// Writes only the columns listed here; QT2, QT3 and QT4, which findBaseData splits
			// into grade and integral, are left as they are.
			ContentValues cv = new ContentValues();
			cv.put("U_NAME", bean.getUserName());
			cv.put("I_NAME", bean.getImgName());
			cv.put("SEX", bean.getSex());
			cv.put("NAME", bean.getName());
			cv.put("N_NAME", bean.getNickName());

			cv.put("ID_CARD", bean.getId_card());
			cv.put("NUM", bean.getPhone());
			cv.put("QQ", bean.getQQ());
			cv.put("EMAIL", bean.getEmail());
			cv.put("ADDR", bean.getCityNo());

			cv.put("PRO", bean.getOccNo());
			cv.put("INC", bean.getIncome());
			cv.put("QT1", bean.getAutoCard());
			cv.put("EDU", bean.getEduNo());
			cv.put("IND", bean.getIndividuality());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = simpleDateFormat.format(new Date());
			cv.put("DATE", date);
			cv.put("BIRTHDAY", bean.getsBirthday());
			cv.put("BALLTYPE", bean.getsBallType());
			cv.put("MAINEYE", bean.getsMainEye());
			cv.put("MAINHAND", bean.getsMainHand());
			cv.put("STICK", bean.getsStick());
			cv.put("STICKHEAD", bean.getsStickHead());
			cv.put("CHOCK", bean.getsChock());

			// The counters are stored as decimal text, for example 12 becomes "12", which
			// findBaseData parses back with Integer.parseInt.
			cv.put("IFANSCOUNT",Integer.toString(  bean.GetiFanCount()) );
			cv.put("IFOCUSCOUNT", Integer.toString( bean.GetiFocusCount()));
			cv.put("ICOLLECTCOUNT", Integer.toString(bean.GetiCollectCount()));

			// Update only: if no BASE_DATA row has this U_NAME, nothing is written and no row is
			// created.
			dbase.update("BASE_DATA", cv, "U_NAME=?",
					new String[] { bean.getUserName() });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbase != null){
				dbase.close();
			}
		}
	}

	/**
	 * Maps null to "" and returns any other string unchanged, so bean fields filled through it are
	 * never null.
	 */
	public static String getString(String str) {
		if (str != null) {
			return str;
		} else {
			return "";
		}
	}

	/**
	 * 根据用户名查询用户信息，返回 JSON
	 * @param no 用户名
	 */
	public static String getInfoJson(String no) {
		SQLiteDatabase dbase = null;
		Cursor cursor = null;
		String json = "";
		MemberInfo rBean = null;
		
		try {
			if(Mapplication.SDPATH == null ){
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			File file = new File(Mapplication.SDPATH
					+ "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			String sql = "select * from BASE_DATA where U_NAME=?";
			cursor = dbase.rawQuery(sql, new String[] { no });
			while (cursor.moveToNext()) {
				rBean = new MemberInfo();
				// MemberNo is taken from the argument, not read from a column.
				rBean.MemberNo = no;
				rBean.Name = getString(cursor.getString(cursor
						.getColumnIndex("NAME")));
				rBean.NickName = getString(cursor.getString(cursor
						.getColumnIndex("N_NAME")));
				rBean.IDCard = getString(cursor.getString(cursor
						.getColumnIndex("ID_CARD")));
				rBean.Mobile = getString(cursor.getString(cursor
						.getColumnIndex("NUM")));
				rBean.Sex = getString(cursor.getString(cursor
						.getColumnIndex("SEX")));//性别
				rBean.QQ = getString(cursor.getString(cursor
						.getColumnIndex("QQ")));
				rBean.Email = getString(cursor.getString(cursor
						.getColumnIndex("EMAIL")));
				rBean.CityNo = getString(cursor.getString(cursor
						.getColumnIndex("ADDR")));
				rBean.OccNo = getString(cursor.getString(cursor
						.getColumnIndex("PRO")));
				rBean.EduNo = getString(cursor.getString(cursor
						.getColumnIndex("EDU")));
				rBean.Income = getString(cursor.getString(cursor
						.getColumnIndex("INC")));
				rBean.AutoCard = getString(cursor.getString(cursor
						.getColumnIndex("QT1")));
				System.out.println("222="+cursor.getString(cursor.getColumnIndex("IND")));
				rBean.Signature = getString(cursor.getString(cursor
						.getColumnIndex("IND")));//个性签名
				rBean.UpdateDate = getString(cursor.getString(cursor
						.getColumnIndex("DATE")));

				// Unlike findBaseData, the counters are copied as text without parsing, so a null
				// or non-numeric value does not abort the read.
				rBean.FansCount = getString(cursor.getString(cursor
						.getColumnIndex("IFANSCOUNT")));
				
				rBean.AttCount=getString(cursor.getString(cursor
						.getColumnIndex("IFOCUSCOUNT")));
				rBean.CollectCount=getString(cursor.getString(cursor
						.getColumnIndex("ICOLLECTCOUNT")));

				rBean.Birthday=getString(cursor.getString(cursor
						.getColumnIndex("BIRTHDAY")));

				rBean.BallType=getString(cursor.getString(cursor
						.getColumnIndex("BALLTYPE")));

				rBean.MainEye=getString(cursor.getString(cursor
						.getColumnIndex("MAINEYE")));

				rBean.MainHand=getString(cursor.getString(cursor
						.getColumnIndex("MAINHAND")));

				rBean.Stick=getString(cursor.getString(cursor
						.getColumnIndex("STICK")));

				rBean.StickHead=getString(cursor.getString(cursor
						.getColumnIndex("STICKHEAD")));

				rBean.Chock=getString(cursor.getString(cursor
						.getColumnIndex("CHOCK")));
				
			}
			// With no matching row rBean stays null and the method returns "" instead of JSON.
			if(rBean != null){
				json = MemberInfo.ConvertToJson(rBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbase != null){
				dbase.close();
			}
		}
		return json;
	}

	public static void clearPWDByNo(String no) {
		SQLiteDatabase dbase = null;
		try {
			if(Mapplication.SDPATH == null ){
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			}
			File file = new File(Mapplication.SDPATH
					+ "land/database/");
			if (!file.exists()) {
				file.mkdir();
			}
			dbase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			
			// Blanks the PD column for every L_SET row whose UM equals no; when no row matches,
			// nothing changes. The value is passed as a bind argument.
			dbase.execSQL("UPDATE L_SET SET PD=''"
					+" where UM=?", new Object[] { no });

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(dbase != null){
				dbase.close();
			}
		}
	}
}
