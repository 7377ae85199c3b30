/*
 * Copies news items between Newsbean objects and the NEWS table of the xm_database SQLite file
 * under Mapplication.SDPATH plus land/database/. The same seven columns are mapped in both
 * directions, with the sender nick kept in QT1. findnews reads one page of rows and saveNews
 * appends rows. Each call opens the database itself and closes it in finally, so no connection is
 * shared between calls.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.Newsbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 信息静态方法类
 * 
 */
public class InformationUtil {
	   /**
     * 加载数据于不连接归档显示
     * @param start
     * @param count
     * @return
     */
	public static List<Newsbean> findnews(int start,int count){
	    SQLiteDatabase db=null;  
	    Cursor cursor=null;
	    String sql="";
	    List<Newsbean> list;
	    list = new ArrayList<Newsbean>();
	     Newsbean	newSbean;
		   
	    
		try
		{
	    	db=SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH+"land/database/"+"xm_database", null);
	    	
	    	// SQLite reads LIMIT a,b as offset a and count b, so start 20 and count 10 return at
	    	// most the 21st to 30th rows; with no ORDER BY, rows come in whatever order SQLite
	    	// returns them.
	    	sql="select * from NEWS LIMIT "+start+","+count;
	    	cursor=db.rawQuery(sql, null);
			while (cursor.moveToNext()) { 			
				newSbean = new Newsbean();
				newSbean.setU_name(cursor.getString(cursor.getColumnIndex("U_NAME")));
				newSbean.setN_title(cursor.getString(cursor.getColumnIndex("N_TITLE")));
				newSbean.setN_url(cursor.getString(cursor.getColumnIndex("N_URL")));
				newSbean.setN_pic(cursor.getString(cursor.getColumnIndex("N_PIC")));
				newSbean.setN_date(cursor.getString(cursor.getColumnIndex("N_DATE")));
				newSbean.setN_newDate(cursor.getString(cursor.getColumnIndex("N_NEWDATE")));
				newSbean.setSendNick(cursor.getString(cursor.getColumnIndex("QT1")));
				list.add(newSbean);
			}
			return list; 	
		}
		catch (Exception e)
		{
			  // Errors are only printed, and the list returned afterwards holds the rows mapped
			  // before the failure, possibly none.
			  e.printStackTrace();
			  
		}
		finally
		{
			if(cursor!=null){cursor.close();}
			if(db!=null){db.close();} 
		}    		
		return list; 
	}
	
	  /**
     * 信息列表的保存数据
     * @param list
     */
	public static void saveNews(Context context,List<Newsbean> list) { 
	  SQLiteDatabase db=null;   
		try
		{
	    	db=SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH+"land/database/"+"xm_database", null);
	        Newsbean newsmg;
	        ContentValues values; 
	    	for (Iterator<Newsbean> iter = list.iterator(); iter.hasNext();) {
	    	    newsmg = iter.next();
	            values = new ContentValues();
	            values.put("U_NAME", newsmg.getU_name());
	            values.put("N_TITLE", newsmg.getN_title());
	            values.put("N_URL", newsmg.getN_url());
	            values.put("N_PIC", newsmg.getN_pic());
	            values.put("N_DATE", newsmg.getN_date());
	            values.put("N_NEWDATE", newsmg.getN_newDate());
	            values.put("QT1", newsmg.getSendNick());
	            // Every bean becomes a new row with no duplicate check and no transaction, so a
	            // failure midway keeps the rows already inserted.
	            db.insert("NEWS", null, values);  		
	    	}	  
	   }
	   catch (Exception e)
	   {
		   e.printStackTrace();
	   }
	   finally
	   {
		   if(db!=null){db.close();}
	   } 
		return;
	}
}
