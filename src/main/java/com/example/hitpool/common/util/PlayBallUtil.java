/*
 * Stores and reads match records and bills in a SQLite file on external storage, works out charges
 * and durations from HH:mm time strings, and fetches rankings from a SOAP web service. Each
 * database method fills in the shared static Mapplication.SDPATH if it is still null, makes sure
 * the database folder exists, and opens the same xm_database file. It then runs one statement and
 * closes the cursor and database in finally, so no connection is kept between calls. Exceptions
 * are caught and turned into a default result (empty list, -1, 0, null or nothing) instead of
 * being thrown. calcMoney and diffTime use the same rule for a session that runs past midnight.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.tool.JsonUtils;
import com.example.hitpool.tool.OperationSDCard;
import com.example.hitpool.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayBallUtil {
	
	/**
	 * Returns every WarData row of one bill, newest START first; on any failure the rows read so
	 * far are returned, or an empty list, never null.
	 */
	public static List<WarDataBean> getWarDataList(String billNo) {
		List<WarDataBean> list = new ArrayList<WarDataBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
	        // SDPATH is a shared static, so the first call from any method here sets it for every
	        // later call.
	        if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				// mkdir creates only the last folder, so the land folder must already exist; if
				// this fails, opening the database throws and the caller gets the default result.
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 

			String sql = "select * from WarData where BILLNO = ? ORDER BY START DESC";
			// The bill number is passed as a bound argument; String.valueOf turns a null billNo
			// into the text "null", which matches no real bill.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(billNo)});
			
			WarDataBean dataBean = null;
			// Each row becomes a new bean; every column is read as a string, whatever type it is
			// stored as.
			while(cursor.moveToNext()) {
				dataBean = new WarDataBean();
				dataBean.setBillNo(cursor.getString(cursor.getColumnIndex("BILLNO")));
				dataBean.setGameNo(cursor.getString(cursor.getColumnIndex("GAMENO")));
				dataBean.setGameType(cursor.getString(cursor.getColumnIndex("GAMETYPE")));
				dataBean.setLeftNo(cursor.getString(cursor.getColumnIndex("LEFTNO")));
				dataBean.setRightNo(cursor.getString(cursor.getColumnIndex("RIGHTNO")));
				dataBean.setLeftName(cursor.getString(cursor.getColumnIndex("LEFTNAME")));
				dataBean.setRightName(cursor.getString(cursor.getColumnIndex("RIGHTNAME")));
				dataBean.setLeftPoint(cursor.getString(cursor.getColumnIndex("LEFTPOINT")));
				dataBean.setRightPoint(cursor.getString(cursor.getColumnIndex("RIGHTPOINT")));
				dataBean.setStart(cursor.getString(cursor.getColumnIndex("START")));
				dataBean.setEnd(cursor.getString(cursor.getColumnIndex("END")));
				list.add(dataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Inserts one match row and returns its rowid, or -1 if the insert or anything before it
	 * fails, since SQLiteDatabase.insert also returns -1 on error.
	 */
	public static long saveWarData(WarDataBean warDataBean) {
		SQLiteDatabase db = null;
        long id = -1;  
        try {  
			Log.d("", "saveWarData start");
        	// The values are built before the database is opened, so a null warDataBean throws
        	// here and no file is touched.
        	ContentValues values = new ContentValues();
            values.put("BILLNO", warDataBean.getBillNo());
            values.put("GAMENO", warDataBean.getGameNo()); 
            values.put("GAMETYPE", warDataBean.getGameType()); 
            values.put("LEFTNO", warDataBean.getLeftNo()); 
            values.put("RIGHTNO", warDataBean.getRightNo()); 
            values.put("LEFTNAME", warDataBean.getLeftName()); 
            values.put("RIGHTNAME", warDataBean.getRightName()); 
            values.put("LEFTPOINT", warDataBean.getLeftPoint()); 
            values.put("RIGHTPOINT", warDataBean.getRightPoint()); 
            values.put("START", warDataBean.getStart()); 
            values.put("END", warDataBean.getEnd()); 

            if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 
			
            id = db.insert("WarData", null, values);  
			Log.d("", "saveWarData end");
        } catch (Exception e) { 
        	Log.e("getWarDataList", "插入对战信息出错");
           e.printStackTrace();  
        } finally {  
        	if(db != null){
        		db.close();  
        	}
        }  
        return id;  
	}
	
	/**
	 * Rewrites a match by game number; START is not in the values, so the start time set by
	 * saveWarData is kept while the scores and END change.
	 */
	public static void updateWarData(WarDataBean warDataBean) {
		SQLiteDatabase db = null;
        try {  
        	ContentValues values = new ContentValues();
            values.put("BILLNO", warDataBean.getBillNo());
            values.put("GAMENO", warDataBean.getGameNo()); 
            values.put("GAMETYPE", warDataBean.getGameType()); 
            values.put("LEFTNO", warDataBean.getLeftNo()); 
            values.put("RIGHTNO", warDataBean.getRightNo()); 
            values.put("LEFTNAME", warDataBean.getLeftName()); 
            values.put("RIGHTNAME", warDataBean.getRightName()); 
            values.put("LEFTPOINT", warDataBean.getLeftPoint()); 
            values.put("RIGHTPOINT", warDataBean.getRightPoint()); 
            values.put("END", warDataBean.getEnd()); 

            if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 
			
			// Every row with this GAMENO is updated, and the count of changed rows is discarded,
			// so the caller cannot tell whether any row matched.
			db.update("WarData",values, "GAMENO=?", new String[]{warDataBean.getGameNo()});
        } catch (Exception e) { 
        	Log.e("getWarDataList", "修改对战信息出错");
           e.printStackTrace();  
        } finally {  
        	if(db != null){
        		db.close();  
        	}
        }  
	}
	
	/**
	 * Counts the WarData rows with this game number, which tells a caller whether the game has
	 * been saved before updateWarData is used on it.
	 */
	public static int getGameCount(String gameNo) {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
	        if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 

			String sql = "select count(*) c from WarData where GAMENO = ?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(gameNo)});
			
			String billNo2 = null;
			// count(*) always yields one row, so the loop runs once; an empty or null value is
			// treated as 0, and a parse failure leaves count at 0.
			while(cursor.moveToNext()) {
				billNo2 = cursor.getString(cursor.getColumnIndex("c"));
				if(billNo2 == null || billNo2.equals("")) {
					billNo2 = "0";
				}
				count = Integer.parseInt(billNo2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return count;
	}
	
	
	/**
	 * Inserts one bill and returns its rowid, or -1 on failure; the result is the id that
	 * getBillInfo and updateBill use.
	 */
	public static long saveBill(BillBean billBean) {
		SQLiteDatabase db = null;
        long id = -1; 
        try {  
			System.out.println("saveBill start");
			LogUtil.getLogUtil().writeLine("saveBill start");
			ContentValues values = new ContentValues();
			// UNAME comes from the logged-in user held in Mapplication, not from the bean, so a
			// bill is always stamped with the current user.
			values.put("UNAME", Mapplication.realUserName);
            values.put("DATE", billBean.getDate());
            values.put("R_NAME", billBean.getR_name());
            values.put("T_NO", billBean.getT_no());
            values.put("T_TF", billBean.getT_tf());
            values.put("START", billBean.getStart());
            values.put("END", billBean.getEnd());
            values.put("TIMES", billBean.getTimes());
            values.put("TF", billBean.getTf());
            values.put("DD", billBean.getDd());
            values.put("OTHER", billBean.getOther());
            values.put("HJ", billBean.getHj());
            values.put("QT1", billBean.getQt1());
            values.put("QT2", billBean.getQt2());
            
            if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null);
			
            id = db.insert("Bill", null, values);  
			System.out.println("saveBill end");
			LogUtil.getLogUtil().writeLine("saveBill end");
        } catch (Exception e) { 
           e.printStackTrace();  
           System.out.println("saveBill ex");
           LogUtil.getLogUtil().writeLine("saveBill ex");
        } finally {  
        	if(db != null){
        		db.close();  
        	}
        }  
        return id;  
	}
	
	
	/**
	 * Overwrites the bill whose ID equals billBean.getId() and returns the number of rows changed:
	 * 0 if no ID matched, -1 if an exception was thrown.
	 */
	public static int updateBill(BillBean billBean) {
		SQLiteDatabase db = null;
        int id = -1; 
        try {  
        	ContentValues values = new ContentValues();
			// As in saveBill, UNAME is replaced by the current user on every update.
			values.put("UNAME", Mapplication.realUserName);
            values.put("DATE", billBean.getDate());
            values.put("R_NAME", billBean.getR_name());
            values.put("T_NO", billBean.getT_no());
            values.put("T_TF", billBean.getT_tf());
            values.put("START", billBean.getStart());
            values.put("END", billBean.getEnd());
            values.put("TIMES", billBean.getTimes());
            values.put("TF", billBean.getTf());
            values.put("DD", billBean.getDd());
            values.put("OTHER", billBean.getOther());
            values.put("HJ", billBean.getHj());
            values.put("QT1", billBean.getQt1());
            values.put("QT2", billBean.getQt2());
            
            if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 

			// A null id would fail when the argument is bound; that exception is caught and -1 is
			// returned.
			id = db.update("Bill",values, "ID=?", new String[]{billBean.getId()});
        } catch (Exception e) { 
        	Log.e("getWarDataList", "修改账单出错");
           e.printStackTrace();  
        } finally {  
        	if(db != null){
        		db.close();  
        	}
        }  
        
        return id;  
	}
	
	
	/**
	 * Loads one bill by rowid; returns null if no row has that ID or if reading fails.
	 */
	public static BillBean getBillInfo(long id) {
		BillBean billBean = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
	       
	        if (Mapplication.SDPATH == null) {
				Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
			} 
			File dir = new File(Mapplication.SDPATH + "land" + "/database/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land" + "/database/" + "xm_database", null); 

			// The id is a long, so joining it straight into the SQL can only produce a number.
			String sql = "select * from Bill where ID=" + id;
			cursor = db.rawQuery(sql, null);
			
			while(cursor.moveToNext()) {
				billBean = new BillBean();
				// The ID is taken from the argument, not read from the row.
				billBean.setId(Long.toString(id));
				// Only these columns are copied; UNAME, DD, OTHER and HJ stay unset on the
				// returned bean.
				billBean.setStart(cursor.getString(cursor.getColumnIndex("START")));
				billBean.setEnd(cursor.getString(cursor.getColumnIndex("END")));
				billBean.setT_tf(cursor.getString(cursor.getColumnIndex("T_TF")));
				billBean.setTf(cursor.getString(cursor.getColumnIndex("TF")));
				billBean.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
				billBean.setTimes(cursor.getString(cursor.getColumnIndex("TIMES")));
				billBean.setT_no(cursor.getString(cursor.getColumnIndex("T_NO")));
				billBean.setR_name(cursor.getString(cursor.getColumnIndex("R_NAME")));
				
				billBean.setQt1(cursor.getString(cursor.getColumnIndex("QT1")));
				billBean.setQt2(cursor.getString(cursor.getColumnIndex("QT2")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return billBean;
	}
	
	/**
	 * Works out the charge for a session as minutes × hourly rate ÷ 60, times the optional
	 * discount factor, rounded to a whole unit; blank times, a blank rate or a parse error give 0.
	 */
	public static double calcMoney(String start, String end, String rate, String discount) {
		double result = 0;
		
		if(start != null && !"".equals(start) && end != null && !"".equals(end)) {
			try {
				// Both times get today's date in front, so only hours and minutes count. For
				// example, "22:30" to "01:15" first gives a negative gap, and moving the end to
				// the next day makes it 165 minutes.
				String startstr = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + start;
				Date startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startstr);
				long starttime = startdate.getTime();
				
				
				String endstr =  new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + end;
				Date enddate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endstr);
				long endtime = enddate.getTime();
				
				long timedif = endtime - starttime;
				// end before start: the end time is taken to be on the next day
				if(timedif < 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(enddate);
					cal.add(Calendar.DAY_OF_MONTH, 1);
					Date d2 = cal.getTime();
					
					timedif = d2.getTime() - starttime;
				}
				
				
				
				// Milliseconds become whole minutes; any leftover is dropped by integer division.
				timedif = timedif / 1000 / 60;
				
				if(rate != null && !"".equals(rate)) {
					
					double rate2 = Double.parseDouble(rate);
					double moneyminute = 0;
					
					if(discount != null && !"".equals(discount)) {
						// The discount is a decimal factor that multiplies the rate, so a value
						// such as "0.8" charges 80% of it.
						double discount2 = Double.parseDouble(discount);
						moneyminute = rate2 * discount2 / 60;
					} else {
						// With no discount, the full hourly rate is spread over 60 minutes.
						moneyminute = rate2 / 60;
					}
					
					// Worked example: 165 minutes at rate "30" and discount "0.8" gives 30 × 0.8 /
					// 60 = 0.4 per minute, and 165 × 0.4 = 66. Math.round returns a whole number,
					// which is stored in the double.
					result = Math.round(timedif * moneyminute);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Formats the gap between two HH:mm times as minutes, or as hours and minutes, with Chinese
	 * unit labels; returns an empty string for blank input or a parse error.
	 */
	public static String diffTime(String start, String end) {
		String result = "";
		try {
			
			
			if(start != null && !"".equals(start) && end != null && !"".equals(end)) {
				// The same today-date prefix and next-day rule as in calcMoney, so both methods
				// agree on overnight sessions.
				String startstr = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + start;
				Date startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startstr);
				long starttime = startdate.getTime();
				
				
				String endstr =  new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + end;
				Date enddate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(endstr);
				long endtime = enddate.getTime();
				
				
				long timedif = endtime - starttime;
				// end before start: the end time is taken to be on the next day
				if(timedif < 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(enddate);
					cal.add(Calendar.DAY_OF_MONTH, 1);
					Date d2 = cal.getTime();
					
					timedif = d2.getTime() - starttime;
				}
				
				
				// The next-day rule keeps the gap under 24 hours, so day is always 0 here, and
				// hours and minutes are taken from the total.
				long day = timedif / (24 * 60 * 60 * 1000);
				long hour = (timedif / (60 * 60 * 1000) - day * 24);
				long min = ((timedif / (60 * 1000)) - day * 24 * 60 - hour * 60);
				// Example: 165 minutes gives hour 2 and min 45, so the hours label and then the
				// minutes label are used; equal start and end times give 0 with the minutes label
				// only.
				if(hour == 0) {
					result = min + "分";
				} else {
					result = hour + "小时" + min + "分";
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Asks the remote service for rankings and parses the JSON reply into friends; returns null
	 * when the reply is missing or rejected.
	 */
	public static ArrayList<FriendsBean> getRankInfo(Context context, String member, String action, 
			String ballType, String qryType) {
		// The three entries are the service endpoint, its XML namespace and the method name, in
		// the order KsoapOpen takes them.
		String[] soap = {"http://203.0.113.41:2080/MemberWebService.asmx", "http://tempuri.org/", "BWS_GetRankings"};
		
		ArrayList<FriendsBean> list = null;
		
		// Parameters alternate between name and value, so each name sits directly before its
		// value.
		String[] parameters = {"member", member, "action", action, "ballType", ballType, "qryType", qryType};
		
		String state = CommonFun.KsoapOpen(soap, parameters, context, "", "");
		// A null reply, or the literal text "null", leaves the list null.
		if (state!=null&&!state.equals("null")){
			// Replies of two characters or fewer, or exactly "4", are not parsed, and the caller
			// gets null instead of an empty list.
			if (state.length()>2&&!state.equals("4")) {
				list = JsonUtils.parseRankInfo(state);
			}
		}
		
		return list;
	}
}
