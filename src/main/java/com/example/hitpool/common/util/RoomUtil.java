/*
 * Stores and reads chat messages and ball-room details in a SQLite file under the external storage
 * path, and wraps several SOAP calls to the ball-room web service. Each database method opens
 * land/database/xm_database under Mapplication.SDPATH, runs one statement, and closes the cursor
 * and database in finally, so no connection outlives a call. Most of them first fill SDPATH from
 * OperationSDCard when it is null. Exceptions are caught and logged, so callers get an empty list,
 * null, 0 or -1 rather than a throw. The R_Talk columns tie the methods together: saveTalk writes
 * QT3, which findNewMsg counts; updateIsSuss writes QT5, which both findTalk queries filter on;
 * updateTalk rewrites QT2 and QT4.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.RoomBaseBean;
import com.example.hitpool.common.bean.RoomInfo;
import com.example.hitpool.common.bean.TalkBean;
import com.example.hitpool.tool.JsonUtils;
import com.example.hitpool.tool.OperationSDCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so the shared state all lives in Mapplication (SDPATH,
 * realUserName, roomBaseBean).
 */
public class RoomUtil {

    /**
     * 通过用户名查询对话记录
     * param u_name    用户
     * param tu_name    对方
     * param start    开始
     * param pager    条数
     */
    public static List<TalkBean> findTalk(String u_name, String tu_name,
                                          int start, int pager, Context context) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<TalkBean> list = new ArrayList<TalkBean>();
        try {
            // SDPATH is a shared static, and setting it lazily here lets this query run before any
            // other code has set it; the trailing slash is what the concatenated paths below rely
            // on.
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            // mkdir creates only the last directory level, so this relies on land/ already
            // existing under SDPATH; openOrCreateDatabase then creates xm_database if it is
            // absent.
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            // Pages one conversation newest first: start=20 and pager=10 give LIMIT 20,10, the
            // 21st to 30th most recent messages. Only rows whose QT5 is 0 or 1 are listed, and
            // saveTalk does not write QT5, so whether a row shows up here depends on updateIsSuss.
            String sql = "select * from R_Talk where U_NAME=? AND TU_NAME=? AND (QT5='0' or QT5='1') " +
                    "ORDER BY " + "DATE" + " DESC LIMIT " + start + "," + pager;
            // String.valueOf turns a null name into the text "null", which is bound instead of
            // passing null to rawQuery.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(u_name), String.valueOf(tu_name)});
            while (cursor.moveToNext()) {
                TalkBean talkBean = new TalkBean();
                // The two names come from the arguments rather than from the row, since the WHERE
                // clause already fixes them.
                talkBean.setU_name(u_name);
                talkBean.setTu_name(tu_name);
                talkBean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                talkBean.setN_name(cursor.getString(cursor.getColumnIndex("QT1")));
                talkBean.setTn_name(cursor.getString(cursor.getColumnIndex("QT2")));
                talkBean.setReceiverPic(cursor.getString(cursor.getColumnIndex("QT4")));
                talkBean.setNr(cursor.getString(cursor.getColumnIndex("NR")));
                talkBean.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
                talkBean.setState(cursor.getString(cursor.getColumnIndex("STATE")));
                list.add(talkBean);
            }
        } catch (Exception e) {
            Log.e("findTalk", "查询用户对话信息出错");
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }

    /**
     * 查询所有对话过的用户
     * param sUserId    用户
     * param start    开始
     * param pager    条数
     */
    public static List<TalkBean> findTalk(String sUserId, int start,
                                          int pager) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<TalkBean> list = new ArrayList<TalkBean>();
        try {
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            String sql = "";
            // The inner query finds, for each partner of the user, the newest DATE among rows
            // whose QT5 is 0 or 1. Joining back on partner, date and owner recovers that full row.
            // For example, messages with B at dates 1 and 5 and with C at 3 yield B's date-5 row,
            // then C's date-3 row.
            sql += "SELECT R_Talk.* FROM R_Talk INNER JOIN (";
            sql += " SELECT U_NAME,TU_NAME as username , max(" + "DATE" + ") as date";
            sql += " from " + "R_Talk";
            sql += " WHERE (QT5 = 0 or QT5 = 1 )";
            sql += " and U_NAME =?";
            sql += " GROUP BY username ) A";
            sql += " ON R_Talk.TU_NAME=";
            sql += " A.username AND R_Talk.DATE=";
            sql += " A.date AND";
            sql += " R_Talk.U_NAME=";
            sql += " A.U_NAME AND R_Talk.U_NAME=?";
            // The outer GROUP BY keeps one row per partner even when two messages share the newest
            // date; SQLite then keeps one of them.
            sql += " GROUP BY username";
            sql += " ORDER BY " + "DATE" + " DESC";
            // The limit pages partners, not messages: start=0, pager=15 gives the 15 most recently
            // active conversations.
            sql += " LIMIT " + start + "," + pager;
            // Both placeholders bind the logged-in name from Mapplication.realUserName, so the
            // list always belongs to that user.
            String userName = String.valueOf(Mapplication.realUserName);
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{userName, userName});
            while (cursor.moveToNext()) {
                TalkBean talkBean = new TalkBean();
                talkBean.setU_name(cursor.getString(cursor.getColumnIndex("U_NAME")));
                talkBean.setTu_name(cursor.getString(cursor.getColumnIndex("TU_NAME")));
                talkBean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                talkBean.setN_name(cursor.getString(cursor.getColumnIndex("QT1")));
                talkBean.setTn_name(cursor.getString(cursor.getColumnIndex("QT2")));
                // QT4 passes through CommonFun.getString here, unlike in the per-conversation
                // query.
                talkBean.setReceiverPic(CommonFun.getString(cursor.getString(cursor.getColumnIndex("QT4"))));
                talkBean.setNr(cursor.getString(cursor.getColumnIndex("NR")));
                talkBean.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
                talkBean.setState(cursor.getString(cursor.getColumnIndex("STATE")));
                list.add(talkBean);
            }
        } catch (Exception e) {
            Log.e("findTalk", "查询所有对话过的用户对话信息");
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }


    /**
     * 添加聊天
     */
    public static long saveTalk(TalkBean talkBean) {
        SQLiteDatabase sqLiteDatabase = null;
        // Stays -1 if anything throws. SQLiteDatabase.insert also returns -1 on its own failure,
        // and otherwise the new row id.
        long id = -1;
        try {
            Log.d("", "saveTalk start");
            ContentValues contentValues = new ContentValues();
            // 将数据存储在"ContentValues" 一体中
            contentValues.put("U_NAME", talkBean.getU_name());
            contentValues.put("TU_NAME", talkBean.getTu_name());
            contentValues.put("QT1", talkBean.getN_name());
            contentValues.put("QT2", talkBean.getTn_name());
            // The value put in QT3 decides whether findNewMsg counts this row: NULL or '0' is
            // counted as unread.
            contentValues.put("QT3", talkBean.getIsReaded());
            contentValues.put("QT4", talkBean.getReceiverPic());
            contentValues.put("NR", talkBean.getNr());
            contentValues.put("DATE", talkBean.getDate());
            contentValues.put("STATE", talkBean.getState());
            // The values are built before the path check, so a null talkBean fails on the first
            // getter and returns -1 without opening the database.
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            id = sqLiteDatabase.insert("R_Talk", null, contentValues);
            Log.d("", "saveTalk end");
        } catch (Exception e) {
            Log.e("findTalk", "插入用户对话信息出错");
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return id;
    }

    public static void findNickByUser(String userName) {

    }

    /**
     * 根据消息id删除消息
     *
     * @param sqlId 消息id
     * @return 删除的条数
     */
    public static int DelMsgByID(String sqlId) {
        SQLiteDatabase sqLiteDatabase = null;
        // -1 signals an exception, distinct from 0, which means no row had that ID.
        int num = -1;
        try {
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            //返回删除item数目
            num = sqLiteDatabase.delete("R_Talk", "ID=?", new String[]{sqlId});
        } catch (Exception e) {
            Log.e("findTalk", "删除用户对话信息出错");
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return num;
    }

    /**
     * 清空与该好友的全部对话
     *
     * @param friendName 对方用户名
     */
    public static void clearAll(String friendName) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            // Removes, in one statement, every row between the logged-in user and friendName
            // whatever their QT5. execSQL returns nothing, so the caller learns neither the count
            // removed nor of a caught failure.
            sqLiteDatabase.execSQL("delete from R_Talk where U_NAME=? and TU_NAME=?",
                    new Object[]{String.valueOf(Mapplication.realUserName), String.valueOf(friendName)});
        } catch (Exception e) {
            Log.e("findTalk", "清空用户对话信息出错");
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 球房信息
     */
    public static RoomInfo findRoomInfoByNo() {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        RoomInfo roomInfo = null;
        try {
            // With no room in Mapplication.roomBaseBean, the database is not opened and null is
            // returned. This method does not set SDPATH, so it expects an earlier call to have set
            // it.
            if (Mapplication.roomBaseBean != null) {
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                        "xm_database", null);
                String sql = "select * from RoomInfo where RNO=?";
                cursor = sqLiteDatabase.rawQuery(sql,
                        new String[]{String.valueOf(Mapplication.roomBaseBean.getLoginRoomNo())});
                while (cursor.moveToNext()) {
                    // A new RoomInfo is made per row, so if several rows share the RNO the last
                    // one read wins. RoomNo is copied from roomBaseBean rather than from the row.
                    roomInfo = new RoomInfo();
                    roomInfo.RoomNo = Mapplication.roomBaseBean.getLoginRoomNo();
                    roomInfo.id = cursor.getString(cursor.getColumnIndex("ID"));
                    roomInfo.Name = cursor.getString(cursor.getColumnIndex("RNAME"));
                    roomInfo.Equipment = cursor.getString(cursor.getColumnIndex("REQ"));
                    roomInfo.Address = cursor.getString(cursor.getColumnIndex("RADD"));
                    roomInfo.Grade = cursor.getString(cursor.getColumnIndex("RGRA"));
                    roomInfo.Ranking = cursor.getString(cursor.getColumnIndex("RRANK"));
                    roomInfo.UpdateDate = cursor.getString(cursor.getColumnIndex("DATE"));
                }
            }
        } catch (Exception e) {
            Log.e("findTalk", "查询球房信息出错");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return roomInfo;
    }

    /**
     * 更新，id为空时插入
     * param id
     * param roomInfo
     */
    public static void saveRoomInfo(RoomInfo roomInfo, String id) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // 打开数据库
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            ContentValues contentValues = new ContentValues();
            // 将数据存储在"ContentValues" 一体中
            contentValues.put("RNO", roomInfo.RoomNo);
            contentValues.put("RNAME", roomInfo.Name);
            contentValues.put("REQ", roomInfo.Equipment);
            contentValues.put("RGRA", roomInfo.Grade);
            contentValues.put("RRANK", roomInfo.Ranking);
            contentValues.put("RADD", roomInfo.Address);
            contentValues.put("DATE", roomInfo.UpdateDate);
            // A non-empty id overwrites that row by ID; null or "" inserts. Passing the id read
            // back through findRoomInfoByNo keeps one row per room, whereas inserting again with
            // the same RNO adds a second row.
            if (id != null && !id.equals("")) {
                sqLiteDatabase.update("RoomInfo", contentValues, "ID=?", new String[]{id});
            } else {
                sqLiteDatabase.insert("RoomInfo", null, contentValues);
            }
        } catch (Exception e) {
            Log.e("findTalk", "查询球房信息出错");
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 更新记录存入数据库
     *
     * @param talkbean
     */
    public static int updateTalk(TalkBean talkbean) {
        SQLiteDatabase sqLiteDatabase = null;
        int ii = -1;
        try {
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            // Only QT4 and QT2 are rewritten, matched by the bean's ID. The result is the number
            // of rows changed: 0 for an unknown id, or -1 after an exception, which here is
            // printed but not logged.
            ContentValues contentValues = new ContentValues();
            // 将数据存储在"ContentValues" 一体中
            contentValues.put("QT4", talkbean.getReceiverPic());
            contentValues.put("QT2", talkbean.getTn_name());
            ii = sqLiteDatabase.update("R_Talk", contentValues, "ID=?", new String[]{talkbean.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return ii;
    }

    /**
     * Sets QT5 of one R_Talk row to option and returns the count changed, or -1 on an exception.
     * Both findTalk queries compare QT5 against 0 and 1, so this value decides whether the message
     * is listed there.
     */
    public static int updateIsSuss(long id, int option) {
        SQLiteDatabase sqLiteDatabase = null;
        int ii = -1;
        try {
            if (Mapplication.SDPATH == null) {
                Mapplication.SDPATH = OperationSDCard.getSDPath() + "/";
            }
            File file = new File(Mapplication.SDPATH + "land/database/");
            if (!file.exists()) {
                file.mkdir();
            }
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            ContentValues contentValues = new ContentValues();
            // 将数据存储在"ContentValues" 一体中
            contentValues.put("QT5", option);
            ii = sqLiteDatabase.update("R_Talk", contentValues, "ID=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e("findTalk", "修改发送聊天成功状态出错");
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return ii;
    }

    /**
     * 查出未读信息
     */
    public static int findNewMsg() {
        int num = 0;
        // Counts, across all partners, the logged-in user's rows whose QT3 is NULL or '0'.
        // count(*) yields exactly one row, so the loop reads it once, and num stays 0 if the query
        // fails.
        String sql = "select count(*) count from R_Talk where U_NAME=? and (QT3 ISNULL or QT3='0')";
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            // SDPATH is not set here, so this expects an earlier call to have filled it.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH + "land/database/" +
                    "xm_database", null);
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                num = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            Log.e("findTalk", "查询球房零时会话出错");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return num;
    }


    public static List<RoomBaseBean> getBeenList(Context context, String member, String xpoint, String ypoint){
        // The array holds the service endpoint, the SOAP namespace and the operation name, in the
        // order CommonFun.KsoapOpen receives them.
        String[] soap = new String[]{
                "http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "GetHasBeenToRooms"};
        // Arguments alternate parameter name and value, so the array length is always twice the
        // number of parameters.
        String[] arg = new String[]{"member", member, "xpoint", xpoint,"ypoint", ypoint};
        String resultStr = CommonFun
                .KsoapOpen(soap, arg, context, "", "");
        List<RoomBaseBean> result = null;
        // Four replies mean no data and return null: null, the literal text "null", anything of
        // two characters or fewer such as "[]", and "4". Callers must handle null as well as an
        // empty list.
        if (resultStr != null && !resultStr.equals("null")
                && resultStr.length() > 2 && !resultStr.equals("4")) {
            result = JsonUtils.parseRoomListNew(resultStr);
        }
        return result;
    }


    public static List<RoomBaseBean> getSearchList(Context context, String roomName, String cityName, String xpoint, String ypoint){
        String[] soap = new String[]{
                "http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "GetBallRoomList"};
        // Same request shape as getBeenList, with the room-name and city filters added.
        String[] arg = new String[]{"roomName", roomName, "cityName", cityName, "xpoint", xpoint, "ypoint", ypoint};
        String resultStr = CommonFun
                .KsoapOpen(soap, arg, context, "", "");
        List<RoomBaseBean> result = null;
        if (resultStr != null && !resultStr.equals("null")
                && resultStr.length() > 2 && !resultStr.equals("4")) {
            result = JsonUtils.parseRoomListNew(resultStr);
        }
        return result;
    }


    public static RoomBaseBean getDetails(Context context, String roomKey, String member, String xpoint, String ypoint){
        String[] soap = new String[]{"http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "GetBallRoomDetails"};
        String[] arg = new String[]{"roomKey", roomKey,
                "member", member, "xpoint", xpoint, "ypoint", ypoint};
        String resultStr = CommonFun.KsoapOpen(soap, arg, context, "", "");
        RoomBaseBean result =  null;
        // Same reply filter as the list calls, but the JSON is parsed as a single room's details.
        if (resultStr != null && !resultStr.equals("null") && resultStr.length() > 2 && !resultStr.equals("4")) {
            result = JsonUtils.parseRoomDetails(resultStr);
        }
        return result;
    }


    public static String attentionRoom(Context context, String roomKey, String member, String device, String ip){
        String[] soap = new String[]{"http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "AttentionRoom"};
        String[] arg = new String[]{"roomKey", roomKey,
                "member", member, "device", device, "ip", ip};
        // The raw reply is returned unfiltered, so interpreting it, including null or the text
        // "null", is left to the caller.
        return CommonFun.KsoapOpen(soap, arg, context, "", "");
    }

    public static String cancelAttOrJoin(Context context, String roomKey, String member, String type){
        String[] soap = new String[]{"http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "CancelAttRoom"};
        // type is passed through unchanged, and the same CancelAttRoom operation is called
        // whatever it holds.
        String[] arg = new String[]{"roomKey", roomKey,
                "member", member, "type", type};
        return CommonFun.KsoapOpen(soap, arg, context, "", "");
    }

    public static String joinRoom(Context context, String roomKey, String member, String device, String ip){
        String[] soap = new String[]{
                "http://203.0.113.10:2080/BallRoomWebService.asmx",
                "http://tempuri.org/", "JoinRoom"};
        // Same argument layout as attentionRoom, differing only in the operation name.
        String[] arg = new String[]{"roomKey", roomKey,
                "member", member, "device", device, "ip", ip};
        return CommonFun.KsoapOpen(soap, arg, context, "", "");
    }
}
