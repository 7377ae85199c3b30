/*
 * Worker thread that reports to a Handler and holds the routines that sync five lookup tables from
 * a web service into an SD-card database. run posts a message to mHandler. initData opens one
 * database and calls the table routines in a fixed order: occupation, education, district,
 * province, city. Each routine reads that table's stored dUpdateDate, sends it through
 * CommonFun.KsoapOpen, parses the JSON reply and writes rows inside a transaction. It then hands a
 * date to InitBaseDataUtil.updateDate, except that a reply of "4" skips parsing and writing for
 * that table.
 */
package com.example.hitpool.tool.thread;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BsEducationbean;
import com.example.hitpool.common.bean.BsOccupationbean;
import com.example.hitpool.common.bean.Citybean;
import com.example.hitpool.common.bean.Districtbean;
import com.example.hitpool.common.bean.Provincebean;
import com.example.hitpool.tool.InitBaseDataUtil;
import com.example.hitpool.tool.JsonUtils;

import java.util.ArrayList;

/**
 * 下载基础数据
 */

public class InitBaseDataThread extends Thread {
	/**
	 * Passed only to CommonFun.KsoapOpen for each service call.
	 */
	private Context context;
	/**
	 * Receives the message from run, and is handed to InitBaseDataUtil.saveCityData for each
	 * District, Province and City row.
	 */
	private Handler mHandler;
	/**
	 * Set true by run, and by a table routine after it handles a reply.
	 */
	private boolean isSuss;

	public InitBaseDataThread(Context context, Handler mHandler) {
		super();
		this.context = context;
		this.mHandler = mHandler;
	}

	/**
	 * isSuss is assigned just before the test, so run posts what=1. sendToTarget delivers the
	 * message on the Handler's own thread.
	 */
	@Override
	public void run() {
		// 成功
		isSuss = true;

		if (isSuss) {
			this.mHandler.obtainMessage(1).sendToTarget();
		} else {
			this.mHandler.obtainMessage(0).sendToTarget();
		}
	}

	/**
	 * One database handle serves all five routines and is closed in finally, even after an
	 * exception. An exception from a routine is caught here, so the routines after it do not run.
	 * For example, a failure in initDistrict leaves Province and City unsynced, while the
	 * occupation and education rows already committed stay.
	 */
	private void initData() {
		SQLiteDatabase db = null;
		try {

			// SDPATH is joined directly to "land/database/", so it must end with a path separator
			// for the file to land in that folder.
			db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
					+ "land/database/" + "xm_database", null);
			// 职业信息
			initBsOccupation(db);
			// 学历信息
			initBsEducation(db);
			// 省市区信息
			initDistrict(db);
			initProvince(db);
			initCity(db);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Syncs City: the stored dUpdateDate goes to SyncCityData as syncDate, and each returned city
	 * is written keyed by sCityNo together with its IsDel flag.
	 */
	private void initCity(SQLiteDatabase db) {
		// 下载省市区
		 String date = InitBaseDataUtil.findBsOccupation(db, "City",
		 "dUpdateDate");
		String[] soap = { "http://203.0.113.10:2080/BasicDataWebService.asmx",
				"http://tempuri.org/", "SyncCityData" };
		// Name/value pair for the call: the parameter name "syncDate" followed by its value.
		String[] arg = { "syncDate", date };
		String json1 = CommonFun.KsoapOpen(soap, arg, context,
				"", "");
		System.out.println("cc--"+json1);
		// A reply of "4" leaves this table untouched and isSuss unchanged; any other reply goes to
		// the JSON parser.
		if (!json1.equals("4")) {
			ArrayList<Citybean> City = JsonUtils.parseCity(json1);

			// A null or empty list skips the transaction and leaves isSuss unchanged.
			if(City != null && City.size() != 0){
				
			db.beginTransaction();
			// The finally block always ends the transaction. If a row write throws,
			// setTransactionSuccessful is skipped, so endTransaction rolls back every city from
			// this reply before the exception reaches initData.
			try {
			String datep = "";
			for (Citybean bean : City) {
				ContentValues values = new ContentValues();
				values.put("sProvinceNo", bean.getsProvinceNo());
				values.put("sCityNo", bean.getsCityNo());
				values.put("sCityName", bean.getsCityName());
				values.put("sAreaCode", bean.getsAreaCode());
				values.put("sZipCode", bean.getZipCode());
				values.put("sRemark", bean.getsRemark());

				values.put("dCreateDate", bean.getdCreateDate());
				values.put("dUpdateDate", bean.getdUpdateDate());
				values.put("sUpdater", bean.getsUpdater());
				InitBaseDataUtil.saveCityData(bean.getsCityNo(), db, values,
						"City", "sCityNo", bean.getIsDel(), mHandler);
				// datep keeps the dUpdateDate of the latest row flagged "Del" and is passed to
				// updateDate after every row. Rows A (kept), B (Del, date d) and C (kept) pass "",
				// d and then d.
				if (bean.getIsDel().equals("Del")) {
					datep = bean.getdUpdateDate();
				}
				
				InitBaseDataUtil.updateDate(db, "City", "dUpdateDate", datep);
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			}
			// 成功
			isSuss = true;
			}
		}
	}

	/**
	 * Same flow as initCity for Province, keyed by sProvinceNo, except that only a null list
	 * returns early. An empty list still opens and commits an empty transaction and sets isSuss.
	 */
	private void initProvince(SQLiteDatabase db) {
		// 下载省市区
		 String date = InitBaseDataUtil.findBsOccupation(db, "Province",
		 "dUpdateDate");
		String[] soap = { "http://203.0.113.10:2080/BasicDataWebService.asmx",
				"http://tempuri.org/", "SyncProvinceData" };
		String[] arg = { "syncDate", date };
		String json1 = CommonFun.KsoapOpen(soap, arg, context,
				"", "");
		System.out.println("pp--"+json1);
		if (!json1.equals("4")) {
			System.out.println("pp1--");
			ArrayList<Provincebean> provinces = JsonUtils
					.parseProvince(json1);
			System.out.println("pp2--");
			if (provinces == null) {
				return;
			}
			db.beginTransaction();
			try {
			System.out.println("pp3--");
			String datep = "";
			for (Provincebean bean : provinces) {
				ContentValues values = new ContentValues();
				values.put("sProvinceNo", bean.getsProvinceNo());
				values.put("sDistrictNo", bean.getsDistrictNo());
				values.put("sProvinceName", bean.getsProvinceName());
				values.put("sRemark", bean.getsRemark());

				values.put("dCreateDate", bean.getdCreateDate());
				values.put("dUpdateDate", bean.getdUpdateDate());
				values.put("sUpdater", bean.getsUpdater());
				InitBaseDataUtil.saveCityData(bean.getsProvinceNo(), db, values,
						"Province", "sProvinceNo", bean.getIsDel(), mHandler);
				if (bean.getIsDel().equals("Del")) {
					datep = bean.getdUpdateDate();
				}
				InitBaseDataUtil.updateDate(db, "Province", "dUpdateDate", datep);
			}
			System.out.println("pp5--");
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			}
			System.out.println("pp4--");

			// 成功
			isSuss = true;
		}
	}

	/**
	 * Same flow as initCity for District, keyed by sDistrictNo, with the sync date read from
	 * District's own dUpdateDate.
	 */
	private void initDistrict(SQLiteDatabase db) {
		// 下载省市区
		 String date = InitBaseDataUtil.findBsOccupation(db, "District",
		"dUpdateDate");
		System.out.println("date-------"+date);
		String[] soap = { "http://203.0.113.10:2080/BasicDataWebService.asmx",
				"http://tempuri.org/", "SyncDistrictData" };
		String[] arg = { "syncDate", date };
		String json1 = CommonFun.KsoapOpen(soap, arg, context,
				"", "");
		System.out.println("dd--"+json1);
		if (!json1.equals("4")) {
			System.out.println("dd1--");
			ArrayList<Districtbean> District = JsonUtils
					.parseDistrict(json1);
			System.out.println("dd2--");
			if(District != null && District.size() != 0){
			
			db.beginTransaction();
			try {
			System.out.println("dd3--");
			String datep = "";
			for (Districtbean bean : District) {
				ContentValues values = new ContentValues();
				values.put("sDistrictNo", bean.getsDistrictNo());
				values.put("sDistrictName", bean.getsDistrictName());
				values.put("sRemark", bean.getsRemark());

				values.put("dCreateDate", bean.getdCreateDate());
				values.put("dUpdateDate", bean.getdUpdateDate());
				values.put("sUpdater", bean.getsUpdater());
				InitBaseDataUtil.saveCityData(bean.getsDistrictNo(), db, values,
						"District", "sDistrictNo", bean.getIsDel(), mHandler);
				if (bean.getIsDel().equals("Del")) {
					datep = bean.getdUpdateDate();
				}
				InitBaseDataUtil.updateDate(db, "District", "dUpdateDate", datep);
			}
			System.out.println("dd4--");
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			}
			System.out.println("dd5--");
			// 成功
			isSuss = true;
			}
		}
	}

	/**
	 * Syncs bsEducation. saveBsEducationData returns a date for each bean, and only the value from
	 * the last bean reaches the single updateDate call after the loop.
	 */
	private void initBsEducation(SQLiteDatabase db) {
		// 下载学历信息
		 String date = InitBaseDataUtil.findBsOccupation(db, "bsEducation",
		 "dUpdateDate");

		String[] soap = { "http://203.0.113.10:2080/BasicDataWebService.asmx",
				"http://tempuri.org/", "SyncEducationData" };
		String[] arg = { "syncDate", date };
		String json1 = CommonFun.KsoapOpen(soap, arg, context,
				"", "");
		if (!json1.equals("4")) {
			ArrayList<BsEducationbean> education = JsonUtils
					.parsebsEducation(json1);

			if(education != null && education.size() != 0){
				
			db.beginTransaction();
			String datep = "";
			for (BsEducationbean bean : education) {
				datep = InitBaseDataUtil.saveBsEducationData(bean, db);
			}
			InitBaseDataUtil.updateDate(db, "bsEducation", "dUpdateDate", datep);
			db.setTransactionSuccessful();
			db.endTransaction();
			}
			// 成功
			isSuss = true;
		}
	}

	/**
	 * Same pattern as initBsEducation for bsOccupation. A null or empty list writes no date, but
	 * isSuss is still set because the reply was not "4".
	 */
	private void initBsOccupation(SQLiteDatabase db) {
		 String date = InitBaseDataUtil.findBsOccupation(db, "bsOccupation",
		 "dUpdateDate");
		System.out.println("occ--"+date);
		String datep = "";
		String[] soap = { "http://203.0.113.10:2080/BasicDataWebService.asmx",
				"http://tempuri.org/", "SyncOccupationData" };
		String[] arg = { "syncDate", date };
		String json1 = CommonFun.KsoapOpen(soap, arg, context,
				"", "");
		System.out.println("occ-json"+json1);
		if (!json1.equals("4")) {
			System.out.println("occ-json1--");
			ArrayList<BsOccupationbean> occupatiion = JsonUtils
					.parseBsOccupation(json1);
			System.out.println("occ-json2--");
			if (occupatiion != null && occupatiion.size() != 0) {
				db.beginTransaction();
				System.out.println("occ-json3--");
				for (BsOccupationbean bean : occupatiion) {

					datep = InitBaseDataUtil.saveBsOccupation(bean, db);
				}
				InitBaseDataUtil.updateDate(db, "bsOccupation", "dUpdateDate",
						datep);
				System.out.println("occ-json4--");
				db.setTransactionSuccessful();
				db.endTransaction();
				System.out.println("occ-json5--");
			}
			// 成功
			isSuss = true;
		}
	}
}
