/*
 * Stores and reads sale line items and bills in a SQLite file under Mapplication.SDPATH, and each
 * method opens the database and closes it in its finally block. saveOrderData writes one ShopH row
 * per sold item, and findOrderHistory reads today's rows back, grouped into orders by their shared
 * timestamp. getTodayAll sums today's unbilled ShopH money. saveBill writes a Bill row and then
 * flags all of today's ShopH rows with QT1='1', so the daily total drops out until new items are
 * saved. Exceptions are printed and swallowed, so callers get empty lists or zero instead.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BillBean;
import com.example.hitpool.common.bean.CommodityBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderUtil {

	/**
	 * 保存订单
	 */
	public static void saveOrderData(List<CommodityBean> mainList) {
		SQLiteDatabase db = null;
		// The timestamp is taken once before the loop, so every row of this order gets the same
		// DATE down to the second; findOrderHistory uses that value to group rows back into one
		// order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderTime = format.format(new Date());
		try {
			String PathLand = Mapplication.SDPATH + "land/database/";
			db = SQLiteDatabase.openOrCreateDatabase(PathLand
					+ "xm_database", null);
			for (CommodityBean commodityBean : mainList) {
				// Items with a zero count are not written, so an order with no counted items
				// inserts nothing.
				if (commodityBean.getCount() != 0) {
					ContentValues values = new ContentValues();
					values.put("G_NAME", commodityBean.getName());
					values.put("G_TYPE", commodityBean.getType() + "");
					values.put("G_COUNT", commodityBean.getCount() + "");
					values.put("G_UCOST", commodityBean.getU_cost() + "");
					// The line total is stored as text, e.g. a unit cost of 2.5 and a count of 3
					// give "7.5".
					values.put("G_MONEY", commodityBean.getU_cost()
							* commodityBean.getCount() + "");
					values.put("DATE", orderTime);
					db.insert("ShopH", null, values);
				}
			}
			Log.d("OrderSaveDataThread", "save shoph success");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("OrderSaveDataThread", "save shoph faild");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 查询订单
	 */
	public static List<List<CommodityBean>> findOrderHistory() {
		List<List<CommodityBean>> result = new ArrayList<List<CommodityBean>>();
		List<CommodityBean> mainList = new ArrayList<CommodityBean>();
		List<CommodityBean> smallList = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
			String nowDate = formats.format(new Date());
			String PathLand = Mapplication.SDPATH + "land/database/";
			db = SQLiteDatabase.openOrCreateDatabase(PathLand
					+ "xm_database", null);
			// DATE begins with yyyy-MM-dd, so this prefix match selects every row written today,
			// whatever its time.
			String counstString = "select * from ShopH where DATE LIKE '"
					+ nowDate + "%'";
			c = db.rawQuery(counstString, null);
			while (c.moveToNext()) {
				CommodityBean bean = new CommodityBean();
				String date = c.getString(c.getColumnIndex("DATE"));
				// Keeps only the HH:mm:ss part after the space, which becomes the order's grouping
				// key.
				String time = date.split(" ")[1];
				bean.setTime(time);
				int count = Integer.parseInt(c.getString(c
						.getColumnIndex("G_COUNT")));
				bean.setCount(count);
				bean.setName(c.getString(c.getColumnIndex("G_NAME")));
				double u_cost = Double.parseDouble(c.getString(c
						.getColumnIndex("G_UCOST")));
				bean.setU_cost(u_cost);
				// Money is recomputed from unit cost and count rather than read from G_MONEY.
				bean.setMoney(u_cost * count);
				mainList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		System.out.println("mainList--" + mainList.size());
		// Groups only adjacent rows with equal time: rows with times A, A, B give [[A, A], [B]]. A
		// new group starts when the time changes, and the previous group is added to the result at
		// that point.
		String IsKey = "";// 按下单时间分组
		for (int j = 0; j < mainList.size(); j++) {
			CommodityBean commodityBean = mainList.get(j);
			String time = commodityBean.getTime();
			if (!IsKey.equals(time)) {
				if (smallList != null) {
					result.add(smallList);
				}
				smallList = new ArrayList<CommodityBean>();
				IsKey = time;
			}
			smallList.add(commodityBean);
			// The last group has no following change of time, so it is added at the last index; an
			// empty mainList skips the loop and returns an empty result.
			if (j == mainList.size() - 1) {
				result.add(smallList);
				smallList = null;
			}
		}
		return result;
	}

	/**
	 * 获取今天总的销售额
	 */
	public static double getTodayAll() {
		double todayAll = 0;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
			String nowDate = formats.format(new Date());
			String PathLand = Mapplication.SDPATH + "land/database/";
			db = SQLiteDatabase.openOrCreateDatabase(PathLand
					+ "xm_database", null);
			String counstString = "select sum(G_MONEY) gg from ShopH where DATE LIKE '"
					+ nowDate + "%' " + "AND (QT1=='0' OR QT1 ISNULL)";
			c = db.rawQuery(counstString, null);
			while (c.moveToNext()) {
				String money = c.getString(c.getColumnIndex("gg"));
				// SUM over no matching rows yields NULL, which is treated as zero here.
				if (money == null || money.equals("")) {
					money = "0";
				}
				todayAll = Double.parseDouble(money);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return todayAll;
	}

	/**
	 * 保存账单
	 */
	public static void saveBill(BillBean bean) {
		SQLiteDatabase db = null;
		try {
			String PathLand = Mapplication.SDPATH + "land/database/";
			db = SQLiteDatabase.openOrCreateDatabase(PathLand + "xm_database",
					null);
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowDate = formats.format(new Date());
			ContentValues values = new ContentValues();
			values.put("UNAME", Mapplication.realUserName);
			values.put("R_NAME", bean.getR_name());
			values.put("DATE", nowDate);
			values.put("T_NO", bean.getT_no());
			values.put("T_TF", bean.getT_tf());
			values.put("START", bean.getStart());
			values.put("END", bean.getEnd());
			values.put("TIMES", bean.getTimes());
			values.put("TF", bean.getTf());
			values.put("DD", bean.getDd());
			values.put("OTHER", bean.getOther());
			values.put("HJ", bean.getHj());
			String id = bean.getId();
			// A null or empty id inserts a new bill; otherwise the row with that ID is
			// overwritten.
			if (id == null || id.equals("")) {
				db.insert("Bill", null, values);
			} else {
				db.update("Bill", values, "ID=?", new String[] { id });
			}
			// Uses the same date as the bill's own timestamp, so every ShopH row from today is
			// marked billed, including rows from before earlier bills that day.
			String date = nowDate.split(" ")[0];
			String counstString2 = "UPDATE ShopH SET QT1='1' WHERE DATE LIKE '"
					+ date + "%'";
			db.execSQL(counstString2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
	}

	/**
	 * 查询账单历史
	 */
	public static List<BillBean> findBillHistory() {
		List<BillBean> result = new ArrayList<BillBean>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			String PathLand = Mapplication.SDPATH + "land/database/";
			db = SQLiteDatabase.openOrCreateDatabase(PathLand
					+ "xm_database", null);
			// DATE strings in yyyy-MM-dd HH:mm:ss form sort chronologically as text, so this
			// returns the current user's bills newest first.
			String counstString = "select * from Bill where UNAME = ? ORDER BY DATE DESC";
			c = db.rawQuery(counstString,
					new String[] { String.valueOf(Mapplication.realUserName) });
			while (c.moveToNext()) {
				BillBean bean = new BillBean();
				bean.setId(c.getString(c.getColumnIndex("ID")));
				bean.setDate(c.getString(c.getColumnIndex("DATE")));
				bean.setR_name(c.getString(c.getColumnIndex("R_NAME")));
				bean.setT_no(c.getString(c.getColumnIndex("T_NO")));
				bean.setT_tf(c.getString(c.getColumnIndex("T_TF")));
				bean.setStart(c.getString(c.getColumnIndex("START")));
				bean.setEnd(c.getString(c.getColumnIndex("END")));
				bean.setTimes(c.getString(c.getColumnIndex("TIMES")));
				bean.setTf(c.getString(c.getColumnIndex("TF")));
				bean.setDd(c.getString(c.getColumnIndex("DD")));
				bean.setOther(c.getString(c.getColumnIndex("OTHER")));
				bean.setHj(c.getString(c.getColumnIndex("HJ")));
				result.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

}
