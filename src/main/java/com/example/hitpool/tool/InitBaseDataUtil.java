/*
 * Keeps local SQLite base-data tables in step with records sent from elsewhere. findBsOccupation
 * reads the largest value of a date column as the last update mark. Each save method looks up a
 * row's ID by its code, then deletes, updates or inserts that one row. updateDate writes one date
 * into a column on every row of a table. The save methods and updateDate call
 * setTransactionSuccessful, so callers must have begun a transaction and must end it. Errors are
 * printed and swallowed, so callers only ever get the default return.
 */
package com.example.hitpool.tool;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.example.hitpool.common.bean.BsEducationbean;
import com.example.hitpool.common.bean.BsOccupationbean;

import java.util.ArrayList;

/**
 * 文件名：InitBaseDataUtil.java <br>
 *
 * 类返回值是为了更新显示数据的界面，传递这次更新数据的时间，这样就不用重新读取数据库的操作
 */

public class InitBaseDataUtil {

    /**
     * 查询表中某列的最大值（最新的更新时间）
     * @param mDatabase
     * @param tableName
     */
    public static String findBsOccupation(SQLiteDatabase mDatabase, String tableName,String colum) {
        String date="";
        Cursor cursor = null;
   		try {
   			// The table and column names are joined straight into the SQL text; the alias "date"
   			// is what getColumnIndex looks up below.
   			String sql="SELECT max("+colum+") date from  "+tableName;
   	   		cursor = mDatabase.rawQuery(sql, null);
   	   		// 存放新返回过来的最大的更新时间

   	   		while (cursor.moveToNext()) {
   	   			date=cursor.getString(cursor.getColumnIndex("date"));
   	   		}
   	   		// An aggregate over an empty table still returns one row, whose max is NULL, so an
   	   		// empty table yields "noData". A failed query leaves the initial "".
   	   		if (date==null) {
   	   			date="noData";
			}
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   		finally{
   			if(cursor != null) {
   	   			cursor.close();
   	   		}
   		}

        return date;
    }

    /**
     * 将返回过来的职业表的数据插入数据库
     *
     * @param bsOccupationbean
     * @param mDatabase
     * @return
     */
    public static String saveBsOccupation(BsOccupationbean bsOccupationbean, SQLiteDatabase mDatabase) {
        String _id = "";
        String date = "";
        Cursor cursor = null;
        String sql1 = "select ID from bsOccupation where sOccupationNO= ?";
        try {
            cursor = mDatabase.rawQuery(sql1, new String[]{String.valueOf(bsOccupationbean.getsOccupationNO())});
            // If several rows share the code, the last ID read wins.
            while (cursor.moveToNext()) {
                _id = cursor.getString(cursor.getColumnIndex("ID"));
            }
            ContentValues cv = new ContentValues();
            cv.put("sOccupationNO", bsOccupationbean.getsOccupationNO());
            cv.put("sOccupationName", bsOccupationbean.getsOccupationName());
            cv.put("sRemark", bsOccupationbean.getsRemark());
            cv.put("dCreateDate", bsOccupationbean.getdCreateDate());
            cv.put("dUpdateDate", bsOccupationbean.getdUpdateDate());
            cv.put("sUpdater", bsOccupationbean.getsUpdater());
            // A "Del" flag deletes by code whether or not a row was found, and only this branch
            // sets the returned date. Update and insert return "". A null flag throws here, and
            // the catch below swallows it, so nothing is written.
            if (bsOccupationbean.getIsDel().equals("Del")) {
                mDatabase.delete("bsOccupation", "sOccupationNO=?", new String[]{bsOccupationbean.getsOccupationNO()});
                date = bsOccupationbean.getdUpdateDate();
            } else if (!_id.equals("")) {
                mDatabase.update("bsOccupation", cv, "ID=?", new String[]{_id});
            } else {
                mDatabase.insert("bsOccupation", null, cv);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    /**
     * 更新时间的方法
     *
     * @param mDatabase
     * @param tableName
     * @param culom
     * @param newdate
     */

    public static void updateDate(SQLiteDatabase mDatabase, String tableName, String culom, String newdate) {
        // A null newdate throws on equals and is caught, so no row changes.
        try {
            if (newdate.equals("")) {
                // With an empty newdate, every row's column is set to the column's current
                // maximum, so the whole table ends up holding the newest date.
                mDatabase.execSQL("UPDATE " + tableName + " set " + culom + " = (select max(" + culom + ") from " + tableName + ")");

            } else {
                mDatabase.execSQL("UPDATE " + tableName + " set " + culom + " = ?", new Object[]{newdate});
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将返回过来的学历表的数据中最新的数据
     *
     * @param mDatabase
     * @return
     */
    public static ArrayList<BsEducationbean> findBsEMax(SQLiteDatabase mDatabase) {
        // Returns a new empty list and reads nothing from the database.
        ArrayList<BsEducationbean> bsEducationbeenList = new ArrayList<BsEducationbean>();
        return bsEducationbeenList;
    }

    /**
     * 将返回过来的学历表的数据插入数据库
     *
     * @param bsEducationbean
     * @param mDatabase
     * @return
     */
    public static String saveBsEducationData(BsEducationbean bsEducationbean, SQLiteDatabase mDatabase) {
        String _id = "";
        String date = "";
        Cursor cursor = null;
        String sql = "select ID from bsEducation where sEducationNo = ?";
        try {
            cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(bsEducationbean.getsEducationNo())});
            while (cursor.moveToNext()) {
                _id = cursor.getString(cursor.getColumnIndex("ID"));
            }
            ContentValues cv = new ContentValues();
            cv.put("sEducationNo", bsEducationbean.getsEducationNo());
            cv.put("sEducationName", bsEducationbean.getsEducationName());
            cv.put("sRemark", bsEducationbean.getsRemark());
            cv.put("dCreateDate", bsEducationbean.getdCreateDate());
            cv.put("dUpdateDate", bsEducationbean.getdUpdateDate());
            cv.put("sUpdater", bsEducationbean.getsUpdater());
            // Same delete, update or insert choice as saveBsOccupation, keyed on sEducationNo;
            // only a delete returns a date.
            if (bsEducationbean.getIsDel().equals("Del")) {
                mDatabase.delete("bsEducation", "sEducationNo=?", new String[]{bsEducationbean.getsEducationNo()});
                date = bsEducationbean.getdUpdateDate();
            } else if (!_id.equals("")) {
                mDatabase.update("bsEducation", cv, "ID=?", new String[]{_id});
            } else {
                mDatabase.insert("bsEducation", null, cv);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return date;
    }

    /**
     * 将返回过来的城市的数据插入数据库
     *
     * @param mDatabase
     */
    public static void saveCityData(String num, SQLiteDatabase mDatabase, ContentValues cv, String tablename, String culom, String isDel, Handler mhHandler) {
        // A generic form of the save methods: the caller supplies the table, key column, key value
        // and filled ContentValues. Unlike them, it returns nothing.
        String _id = "";
        String sql = null;
        Cursor cursor = null;
        try {
            sql = "select ID from " + tablename + " where " + culom + " = ?";
            cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(num)});
            while (cursor.moveToNext()) {
                _id = cursor.getString(cursor.getColumnIndex("ID"));
            }
            // A "Del" flag deletes every row whose key column equals num. Otherwise the row is
            // updated by the ID found above, or inserted when none matched.
            if (isDel.equals("Del")) {
                mDatabase.delete(tablename, culom + "=?", new String[]{num});
            } else if (!_id.equals("")) {
                mDatabase.update(tablename, cv, "ID=?", new String[]{_id});
            } else {
                mDatabase.insert(tablename, null, cv);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
