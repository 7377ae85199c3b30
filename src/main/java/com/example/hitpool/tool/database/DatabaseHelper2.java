/*
 * Builds the local SQLite schema on top of ToSDCardSQLiteOpenHelper. The constructor forwards the
 * path, name and version to the parent, and onCreate issues one CREATE TABLE per table, in
 * sequence. Every table has an auto-incrementing integer ID key, and all other columns are
 * VARCHAR, so numeric and date-like values are kept as text. The lookup tables bsOccupation,
 * bsEducation, District, Province and City share the column set that InitBaseDataThread fills: a
 * code, a name, sRemark, dCreateDate, dUpdateDate and sUpdater.
 */
package com.example.hitpool.tool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper2 extends ToSDCardSQLiteOpenHelper {

	public DatabaseHelper2(Context context, String path,
			String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		
		super(context, path, databaseName, null, databaseVersion);
		
	}

	/**
	 * Runs 20 CREATE TABLE statements one after another, with no IF NOT EXISTS. A table that
	 * already exists makes execSQL throw an SQLException, and a failing statement stops every
	 * statement after it in this method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
			// SQLite gives VARCHAR(n) text affinity and does not enforce n, so a value longer than
			// the declared size is stored whole; the sizes do not limit what the columns hold.
			db.execSQL("create table L_SET(ID INTEGER PRIMARY KEY AUTOINCREMENT,UM VARCHAR(50)," +
					"PD VARCHAR(50),ISSPD VARCHAR(10),ISAUTO VARCHAR(10)," +
					"QT1 VARCHAR(20),QT2 VARCHAR(20),QT3 VARCHAR(20));");
			
			// Nothing makes U_NAME unique, so more than one BASE_DATA row can share a U_NAME. Code
			// that expects a single row per U_NAME must enforce that itself.
			db.execSQL("create table BASE_DATA(ID INTEGER PRIMARY KEY" +
					" AUTOINCREMENT,U_NAME VARCHAR(50),I_NAME VARCHAR(50)," +
					"SEX VARCHAR(10),NAME VARCHAR(20),N_NAME VARCHAR(20)," +
					"ID_CARD VARCHAR(50)," +
					"NUM VARCHAR(20),QQ VARCHAR(20),EMAIL VARCHAR(50)," +
					"ADDR VARCHAR(20),PRO VARCHAR(20),INC VARCHAR(20)," +
					"EDU VARCHAR(20),IND VARCHAR(100)," +
					"QT1 VARCHAR(20),QT2 VARCHAR(20)," +
					"QT3 VARCHAR(20),QT4 VARCHAR(50)," +
					"DATE VARCHAR(20)," +
					"ISUPLOADED VARCHAR(10),IFANSCOUNT VARCHAR(10),ICOLLECTCOUNT VARCHAR(10),IFOCUSCOUNT VARCHAR(10)," +
					" BIRTHDAY VARCHAR(20),BALLTYPE VARCHAR(20),MAINEYE VARCHAR(10),MAINHAND VARCHAR(10),STICK VARCHAR(100),STICKHEAD VARCHAR(100),CHOCK VARCHAR(100));");
			
			// Like BASE_DATA, a BASE_SET row is tied to a U_NAME only by the text value, with no
			// key or constraint between the two tables.
			db.execSQL("create table BASE_SET(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,U_NAME VARCHAR(50),S_JSSY VARCHAR(10)," +
					"S_JSQYQ VARCHAR(10),S_JSBP VARCHAR(10),S_JSZX VARCHAR(10)," +
					"S_XSWZ VARCHAR(10),S_TBXL VARCHAR(10),S_TBTX VARCHAR(10)," +
					"S_HYYZ VARCHAR(10),S_SJ_HYDJ VARCHAR(10),S_SJ_JSDJ VARCHAR(10)," +
					"S_SJ_BSJF VARCHAR(10),S_GRXS VARCHAR(10),S_CZ_FJ VARCHAR(10)," +
					"S_CZ_QF VARCHAR(10),S_CZ_FIND VARCHAR(10),DATE VARCHAR(20)," +
					"QT1 VARCHAR(20),QT2 VARCHAR(20),QT3 VARCHAR(10)," +
					"QT4 VARCHAR(10),QT5 VARCHAR(10));");
			
			// NEWS, FRIENDS and NEW_FRIEND also carry U_NAME as plain text. Deleting a BASE_DATA
			// row leaves the rows with the same U_NAME here.
			db.execSQL("create table NEWS(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,U_NAME VARCHAR(50)," +
					"N_TITLE VARCHAR(100),N_URL VARCHAR(50),N_PIC VARCHAR(20)," +
					"N_DATE VARCHAR(20),N_NEWDATE VARCHAR(20),QT1 VARCHAR(20)," +
					"QT2 VARCHAR(20),QT3 VARCHAR(20),QT4 VARCHAR(20));");
			
			db.execSQL("create table FRIENDS(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,U_NAME VARCHAR(50)," +
					"F_PIC VARCHAR(20),F_ADD VARCHAR(20),F_SEX VARCHAR(10)," +
					"F_BS VARCHAR(20),F_GXLY VARCHAR(100)," +
					"QT1 VARCHAR(20),QT2 VARCHAR(20),QT3 VARCHAR(20)," +
					"QT4 VARCHAR(20),F_BZ VARCHAR(20)," +
					"QT5 VARCHAR(20),QT6 VARCHAR(20));");
			
			db.execSQL("create table NEW_FRIEND(ID INTEGER PRIMARY KEY" +
					" AUTOINCREMENT,U_NAME VARCHAR(50)," +
					"NF_PIC VARCHAR(50),NF_NICK VARCHAR(50),NF_SEX VARCHAR(10)," +
					"NF_MSG VARCHAR(50),NF_GXLY VARCHAR(50),QT1 VARCHAR(50)," +
					"QT2 VARCHAR(50),QT3 VARCHAR(20),QT4 VARCHAR(20));");
			
			//职业信息
			db.execSQL("create table bsOccupation(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sOccupationNO VARCHAR(10),sOccupationName VARCHAR(50),sRemark VARCHAR(200)," +
					"dCreateDate VARCHAR(20),dUpdateDate VARCHAR(20)," +
					"sUpdater VARCHAR(20),Qt1  VARCHAR(20),Qt2 VARCHAR(20));");
			
			//学历信息
			db.execSQL("create table bsEducation(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sEducationNo VARCHAR(10),sEducationName VARCHAR(50)," +
					"sRemark VARCHAR(200),dCreateDate VARCHAR(20)," +
					"dUpdateDate VARCHAR(20),sUpdater VARCHAR(20),Qt1  VARCHAR(20),Qt2 VARCHAR(20));");
			
			//省市区
			db.execSQL("create table District(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sDistrictNo VARCHAR(20),sDistrictName VARCHAR(20),sRemark VARCHAR(200)," +
					"dCreateDate VARCHAR(20),dUpdateDate VARCHAR(20)," +
					"sUpdater VARCHAR(20),Qt1  VARCHAR(20),Qt2 VARCHAR(20));");
			
			// Province points to District, and City points to Province, only through matching
			// sDistrictNo and sProvinceNo text values. No foreign keys are declared, so deleting a
			// District row leaves its Province rows in place.
			db.execSQL("create table Province(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sProvinceNo VARCHAR(20),sDistrictNo VARCHAR(20),sProvinceName VARCHAR(20)," +
					"sRemark VARCHAR(200),dCreateDate VARCHAR(20),dUpdateDate VARCHAR(20)," +
					"sUpdater VARCHAR(20),Qt1  VARCHAR(20),Qt2 VARCHAR(20));");
			
			// These column names match the ContentValues keys put by InitBaseDataThread.initCity,
			// including sZipCode. Renaming a column here makes those inserts fail.
			db.execSQL("create table City(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"sProvinceNo VARCHAR(20),sCityNo VARCHAR(20)," +
					"sCityName VARCHAR(20),sAreaCode VARCHAR(20)," +
					"sZipCode VARCHAR(20),sRemark VARCHAR(200)," +
					"dCreateDate VARCHAR(20),dUpdateDate VARCHAR(20)," +
					"sUpdater VARCHAR(20),Qt1  VARCHAR(20),Qt2 VARCHAR(20));");
			
			db.execSQL("create table R_Talk(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,U_NAME VARCHAR(50)," +
					"TU_NAME VARCHAR(50),NR VARCHAR(200),DATE VARCHAR(20)," +
					"STATE VARCHAR(10),QT1 VARCHAR(20),QT2 VARCHAR(20)," +
					"QT3 VARCHAR(20),QT4 VARCHAR(20),QT5 VARCHAR(20));");
			
			db.execSQL("create table RoomInfo(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "RNO VARCHAR(20),RNAME VARCHAR(30),REQ VARCHAR(50)," +
					"RGRA VARCHAR(20),RRANK VARCHAR(10),RADD VARCHAR(30)," +
					"DATE VARCHAR(20),QT1 VARCHAR(10)," +
					"QT2 VARCHAR(20),QT3 VARCHAR(20));");
			
			db.execSQL("create table PhoneContacts(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "P_NAME VARCHAR(20),P_NUM VARCHAR(20),"
					+ "P_STATE VARCHAR(10),QT1 VARCHAR(10),QT2 VARCHAR(20)," +
					"QT3 VARCHAR(20),QT4 VARCHAR(20));");
			
			// The user column is spelled UNAME here and in MyAppoint, ShopH and Bill, but U_NAME
			// in the earlier tables and R_Talk. Each query must use the spelling of its own table.
			db.execSQL("create table AppointPlay(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,UNAME VARCHAR(20),TUNAME VARCHAR(20)," +
					"NNAME VARCHAR(10),TYPE VARCHAR(10),DATE VARCHAR(20)," +
					"ADDRESS VARCHAR(20),DISTANCE VARCHAR(10)," +
					"ISACCEPTE VARCHAR(10),PEPLE VARCHAR(10)," +
					"APPOINTNO VARCHAR(10),PAYTYPE VARCHAR(10)," +
					"COUNT VARCHAR(10),QT1 VARCHAR(20),QT2 VARCHAR(20),QT3 VARCHAR(20));");
			
			
			db.execSQL("create table MyAppoint(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,UNAME VARCHAR(20)," +
					"BALL_TYPE VARCHAR(10),PLAY_TIMES VARCHAR(20),ROOM_ADD VARCHAR(20)," +
					"PAY_TYPE VARCHAR(20)," +
					"QT1 VARCHAR(10),QT2 VARCHAR(20),QT3 VARCHAR(20));");
			
			db.execSQL("create table ShopH(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,UNAME VARCHAR(20),G_NAME VARCHAR(20)," +
					"G_TYPE VARCHAR(10),G_UCOST VARCHAR(20),G_COUNT VARCHAR(10)," +
					"G_MONEY VARCHAR(10),DATE VARCHAR(20)," +
					"QT1 VARCHAR(10),QT2 VARCHAR(20));");
			
			// Msg has no user column, so its rows are not separated by user name.
			db.execSQL("create table Msg(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,NR VARCHAR(200),STATE VARCHAR(10)," +
					"DATE VARCHAR(20),QT1 VARCHAR(10),QT2 VARCHAR(20));");
			
			// START, END and every other column here are stored as text, so ORDER BY compares
			// strings: '9' sorts after '10'.
			db.execSQL("create table Bill(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,UNAME VARCHAR(20)," +
					"DATE VARCHAR(20),R_NAME VARCHAR(20),T_NO VARCHAR(10)," +
					"T_TF VARCHAR(10),START VARCHAR(20)," +
					"END VARCHAR(20), TIMES VARCHAR(10)," +
					"TF VARCHAR(10),DD VARCHAR(10)," +
					"OTHER VARCHAR(10),HJ VARCHAR(10), QT1 VARCHAR(10),QT2 VARCHAR(20),QT3 VARCHAR(10));");
			
			
			// LEFTPOINT and RIGHTPOINT are text too, so comparing them gives string order unless
			// they are cast to a number first.
			db.execSQL("create table WarData(ID INTEGER PRIMARY KEY " +
					"AUTOINCREMENT,BILLNO VARCHAR(20),GAMENO VARCHAR(20)," +
					"GAMETYPE VARCHAR(20),LEFTNO VARCHAR(10),RIGHTNO VARCHAR(10)," +
					"LEFTNAME VARCHAR(20),RIGHTNAME VARCHAR(20), LEFTPOINT VARCHAR(20)," +
					"RIGHTPOINT VARCHAR(20),START VARCHAR(20)," +
					"END VARCHAR(20), QT1 VARCHAR(10),QT2 VARCHAR(20),QT3 VARCHAR(10));");
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
