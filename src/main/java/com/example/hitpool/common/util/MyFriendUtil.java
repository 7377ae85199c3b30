/*
 * Keeps the app's local SQLite file (under Mapplication.SDPATH) for friends, new-friend requests,
 * chat sessions and lookup tables, and wraps several SOAP calls made through CommonFun.KsoapOpen.
 * Most friend, request and chat statements bind Mapplication.realUserName to an owner column (QT3
 * in FRIENDS, QT2 in NEW_FRIEND, U_NAME in R_Talk), so rows of different accounts share tables.
 * Most methods open and close their own connection, but loadFriendList, delFriend, saveFriends,
 * changeState and findNewFansCount use the caller's database and leave it open. Friend sync runs
 * from loadFriendList to the server, through ComparatorUser, then into delFriend or saveFriends.
 * Database methods catch and print exceptions, so callers get empty lists, -1 or partly filled
 * results instead of errors.
 */
package com.example.hitpool.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.BaseDataBean;
import com.example.hitpool.common.bean.DateBean;
import com.example.hitpool.common.bean.DynamicBean;
import com.example.hitpool.common.bean.FindFriendBean;
import com.example.hitpool.common.bean.FriendsBean;
import com.example.hitpool.common.bean.LTBean;
import com.example.hitpool.common.bean.NewFriendbean;
import com.example.hitpool.tool.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作工具类
 */
public class MyFriendUtil {



    /**
     * Orders beans by sDate parsed as "yyyy-MM-dd HH:mm:ss", oldest first, so loadFriendList
     * applies older server changes before newer ones and the newest write wins. A date that fails
     * to parse is compared as 0, so it sorts ahead of every parsed date.
     */
    static class ComparatorUser implements Comparator<FindFriendBean> //实现Comparator接口
    {
        public int compare(FindFriendBean userA, FindFriendBean userB) {
            long A =0;
            long B =0;
            // Built on each call, so no formatter state is shared between comparisons.
            SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            try {
                Date dt1= sdf.parse(userA.getsDate());
                A=dt1.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                Date dt2= sdf.parse(userB.getsDate());
                B=dt2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Comparing the longs directly keeps the sign right even when the millisecond
            // difference would not fit in an int.
            if(A >B){
                return 1;
            }else if(A <B){
                return -1;
            }else{
                return 0;
            }
        }
    }


    /**
     * 查询朋友
     *
     * @return List<FriendsBean>
     */
    public static List<FriendsBean> findFriends(String status) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<FriendsBean> fList = new ArrayList<FriendsBean>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Keeps only rows owned by the current account that are not blacklisted (QT2 '0' or
            // null, set to '1' by addToBlack) and not soft-deleted (QT5 '0' or null, set to '1' by
            // delFriend), with F_ADD equal to status.
            cursor = db.rawQuery(
                    "select * from FRIENDS where (QT2='0' or QT2 ISNULL) and QT3=?"
                            + " and (QT5='0' or QT5 ISNULL) and F_ADD = ?",
                    new String[]{String.valueOf(Mapplication.realUserName), String.valueOf(status)});
            while (cursor.moveToNext()) {
                FriendsBean friendsbean = new FriendsBean();
                friendsbean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                friendsbean.setF_nick(cursor.getString(cursor.getColumnIndex("QT1")));
                friendsbean.setU_name(cursor.getString(cursor.getColumnIndex("U_NAME")));
                friendsbean.setF_pic(cursor.getString(cursor.getColumnIndex("F_PIC")));
                String sstate = cursor.getString(cursor.getColumnIndex("F_ADD"));
                // A null or empty F_ADD is read as 3; a non-numeric value makes parseInt throw,
                // the catch swallows it, and the method returns only the rows built before it.
                sstate = (sstate != null && !sstate.equals("")) ? sstate : "3";
                friendsbean.setState(Integer.parseInt(sstate));
                friendsbean.setF_sex(cursor.getString(cursor.getColumnIndex("F_SEX")));
                friendsbean.setIntegral(cursor.getString(cursor.getColumnIndex("F_BS")));
                friendsbean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                friendsbean.setIsBlack(cursor.getString(cursor.getColumnIndex("QT2")));
                friendsbean.setF_bz(cursor.getString(cursor.getColumnIndex("F_BZ")));
                String online = cursor.getString(cursor.getColumnIndex("QT6"));
                String line = "";
                // QT6 values 1, 2 and 3 get their own labels; null, empty and "0" become 离线; any
                // other value leaves the label empty.
                if (online != null && !online.equals("") && !online.equals("0")) {
                    if (online.equals("1")) {
                        line = "在线";
                    } else if (online.equals("2")) {
                        line = "球房";
                    } else if (online.equals("3")) {
                        line = "打球";
                    }
                } else {
                    line = "离线";
                }
                friendsbean.setIsOnline(line);
                fList.add(friendsbean);
            }
            // The finally block still runs after this return, so cursor and database are closed
            // before the caller gets the list.
            return fList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return fList;
    }

    /**
     * Applies a server-side deletion locally: finds the friend's row by U_NAME and owner, then
     * inserts or updates it with QT5='1' so findFriends hides it while QT4 still records the
     * change time for the sync watermark. The caller owns db and it stays open; the method returns
     * -1 on every path.
     */
    public static long delFriend(FindFriendBean friendbean, SQLiteDatabase db) {
        long uid = -1;
        Cursor cursor = null;
        String friendId = "";
        try {
            cursor = db.rawQuery(
                    "select ID from FRIENDS where U_NAME = ? and QT3=?",
                    new String[]{String.valueOf(friendbean.getSmemberno()),
                            String.valueOf(Mapplication.realUserName)});
            // If several rows match, the last ID read is kept; if none match, friendId stays empty
            // and a new row is inserted.
            while (cursor.moveToNext()) {
                friendId = cursor
                        .getString(cursor.getColumnIndex("ID"));
            }
            ContentValues values = new ContentValues();
            values.put("U_NAME", friendbean.getSmemberno());
            values.put("F_GXLY", friendbean.getSsignature());
            values.put("QT1", friendbean.getSnickname());
            values.put("QT3", Mapplication.realUserName);
            values.put("QT4", friendbean.getsDate());
            values.put("QT5", "1");
            if (friendId.equals("")) {
                db.insert("FRIENDS", null, values);
            } else {
                db.update("FRIENDS", values,
                        "ID=?",
                        new String[]{friendId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uid;
    }

    /**
     * 加入黑名单
     */
    public static long addToBlack(String friendId) {
        // Returns the number of rows whose QT2 was set to '1' (0 when no row has that ID), or -1
        // when opening or updating throws.
        long uid = -1;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            ContentValues values = new ContentValues();
            values.put("QT2", "1");
            uid = db.update("FRIENDS", values,
                    "ID=?", new String[]{friendId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return uid;
    }


    /**
     * 给朋友备注
     */
    public static long bzFriend(String friendId, String sDate, String text) {
        // Besides the note in F_BZ, sDate goes into QT4, which loadFriendList reads through
        // max(QT4) as the point from which the next sync starts.
        long uid = -1;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            ContentValues values = new ContentValues();
            values.put("QT4", sDate);
            values.put("F_BZ", text);
            uid = db.update("FRIENDS", values,
                    "ID=?", new String[]{friendId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return uid;
    }

    /**
     * Inserts or updates a friend received from the server, matched by U_NAME and owner; a null
     * bean is ignored and db is left open for the caller.
     */
    public static void saveFriends(FindFriendBean friendbean, SQLiteDatabase db, int Action) {
        if (friendbean == null) {
            return;
        }
        Cursor cursor = null;
        String friendId = "";
        try {
            cursor = db.rawQuery(
                    "select ID from FRIENDS where U_NAME = ? and QT3=?",
                    new String[]{String.valueOf(friendbean.getSmemberno()),
                            String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                friendId = cursor
                        .getString(cursor.getColumnIndex("ID"));
            }
            ContentValues values = new ContentValues();
            values.put("U_NAME", friendbean.getSmemberno());
            // F_PIC and F_BS are cleared on every save, so any earlier values are overwritten.
            values.put("F_PIC", "");
            values.put("F_ADD", friendbean.getsAddress());
            values.put("F_SEX", friendbean.getSsex());
            values.put("F_BS", "");
            values.put("F_GXLY", friendbean.getSsignature());
            values.put("QT1", friendbean.getSnickname());
            values.put("QT3", Mapplication.realUserName);
            // Only Action 0 writes sDate into QT4; for other actions an existing row keeps its QT4
            // sync date and a new row gets none.
            if (Action == 0) {
                values.put("QT4", friendbean.getsDate());
            }
            // Setting QT5 to '0' also revives a row that delFriend had marked as deleted.
            values.put("QT5", "0");
            if (friendId.equals("")) {
                db.insert("FRIENDS", null, values);
            } else {
                db.update("FRIENDS", values,
                        "ID=?",
                        new String[]{friendId});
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
     * 存入数据库
     */
    public static void saveNewFriend(List<FindFriendBean> list) {
        // Null or empty input returns before the database is opened.
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            for (FindFriendBean findFriendBean : list) {
                // Deleting first and then inserting keeps one row per sender and account; a
                // repeated request replaces the earlier one and is unread again because QT1 is
                // reset.
                db.delete(
                        "NEW_FRIEND",
                        "U_NAME=? and QT2=?",
                        new String[]{findFriendBean.getSmemberno(),
                                Mapplication.realUserName});
                ContentValues values = new ContentValues();
                values.put("U_NAME", findFriendBean.getSmemberno());
                values.put("NF_PIC", "");
                values.put("NF_NICK", findFriendBean.getSnickname());
                values.put("NF_SEX", findFriendBean.getSsex());
                values.put("NF_MSG", findFriendBean.getsAddress());
                values.put("NF_GXLY", findFriendBean.getSsignature());
                // 0/1 未读/已读
                values.put("QT1", "0");
                values.put("QT2", Mapplication.realUserName);
                db.insert("NEW_FRIEND", null, values);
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
     * 查询未读
     */
    public static ArrayList<FindFriendBean> findNewFriends() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<FindFriendBean> list = new ArrayList<FindFriendBean>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            String sql = "select * from NEW_FRIEND ";

            // Unread means QT1 is '0' or null, the same rule getNewFriends(false) and
            // changeNewToReaded use.
            sql += "where (QT1='0' or QT1 ISNULL)" + " and QT2=?";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                FindFriendBean friendbean = new FindFriendBean();
                friendbean.setSmemberno(cursor.getString(cursor.getColumnIndex("U_NAME")));
                friendbean.setSnickname(cursor.getString(cursor.getColumnIndex("NF_NICK")));
                friendbean.setSsex(cursor.getString(cursor.getColumnIndex("NF_SEX")));
                list.add(friendbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 查询未读isAll=false，查询全部isAll=true
     */
    public static ArrayList<NewFriendbean> getNewFriends(boolean isAll) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<NewFriendbean> list = new ArrayList<NewFriendbean>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            String sql = "";
            String[] args = null;
            // Only the full listing is ordered, newest ID first; the unread branch returns rows in
            // whatever order SQLite yields.
            if (isAll) {
                sql = "select * from NEW_FRIEND where QT2=? order by ID desc";
                args = new String[]{String.valueOf(Mapplication.realUserName)};
            } else {
                sql = "select * from NEW_FRIEND where (QT1='0' or QT1 ISNULL) and QT2=?";
                args = new String[]{String.valueOf(Mapplication.realUserName)};
            }
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                NewFriendbean friendbean = new NewFriendbean();
                friendbean.setId(cursor.getString(cursor.getColumnIndex("ID")));
                friendbean.setU_name(cursor
                        .getString(cursor.getColumnIndex("U_NAME")));
                friendbean.setNf_pic(cursor
                        .getString(cursor.getColumnIndex("NF_PIC")));
                friendbean.setNf_nick(cursor
                        .getString(cursor.getColumnIndex("NF_NICK")));
                friendbean.setNf_sex(cursor
                        .getString(cursor.getColumnIndex("NF_SEX")));
                friendbean.setNf_msg(cursor
                        .getString(cursor.getColumnIndex("NF_MSG")));
                friendbean.setNf_gxly(cursor.getString(cursor
                        .getColumnIndex("NF_GXLY")));
                // Nf_add is filled from QT2, the owner account column written by saveNewFriend,
                // and Nf_bs from QT3.
                friendbean.setNf_add(cursor
                        .getString(cursor.getColumnIndex("QT2")));
                friendbean.setNf_bs(cursor
                        .getString(cursor.getColumnIndex("QT3")));
                list.add(friendbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 将给定新朋友的QT1置为0
     */
    public static void setFriendToOld(ArrayList<NewFriendbean> newFriends) {
        // A null list returns early; an empty list goes on with an empty ID string.
        if (newFriends == null || newFriends.size() < 0) {
            return;
        }
        // Joins the IDs with commas and trims the last one, e.g. IDs 5 and 7 give "5,7," then
        // "5,7", so the statement becomes "ID IN (5,7)".
        String id = "";
        for (NewFriendbean friend : newFriends) {
            id += friend.getId() + ",";
        }
        if (id.contains(",")) {
            id = id.substring(0, id.length() - 1);
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            String sql = "UPDATE NEW_FRIEND set QT1=0 where ID IN (" + id + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 查询所有省
     *
     */
    public static List<Map<String, String>> findAllProvince() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Each row becomes a map keyed sProvinceNo and sProvinceName, ordered by province
            // number.
            String sql = "select sProvinceNo,sProvinceName from Province ORDER BY sProvinceNo";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sProvinceNo",
                        cursor.getString(cursor.getColumnIndex("sProvinceNo")));
                map.put("sProvinceName", cursor.getString(cursor.getColumnIndex("sProvinceName")));
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 查询所有会话
     */
    public static List<LTBean> findLTType(int start, int end, Context context, boolean isQF) {
        String qf = "";

        // The same filter is inserted into both the unread-count subquery and the latest-message
        // subquery, so counts and sessions come from the same set of rows.
        if (isQF) {
            qf = " QT4='1'";
        } else {
            qf = " (QT4='0' or QT4 ISNULL)";
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<LTBean> list = new ArrayList<LTBean>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);

            // Subquery A finds each TU_NAME's latest DATE for this account; joining R_Talk back on
            // that DATE picks the last message, FRIENDS adds F_PIC, and count counts messages
            // whose QT3 is '0' or null (ToReaded sets it to '1'). The outer GROUP BY keeps one row
            // when two messages share the latest DATE. SQLite reads "LIMIT start,end" as offset
            // then row count, so start=20, end=10 returns sessions 21 to 30.
            String sql_new = "SELECT B.TU_NAME,B.NR,B.QT2,F.QT1,B.QT3,B.DATE,F.F_PIC," +
                    "(select count(*) FROM R_Talk " +
                    "where U_NAME=?" +
                    " and TU_NAME=b.TU_NAME and (QT3 = '0' OR QT3 ISNULL) and" + qf + ") count" +
                    " FROM (SELECT U_NAME,TU_NAME,max(DATE) DATE FROM R_Talk " +
                    "where U_NAME=? and" + qf +
                    "  GROUP BY TU_NAME ORDER BY DATE) A" +
                    " LEFT JOIN R_Talk B ON A.U_NAME=B.U_NAME and A.TU_NAME = B.TU_NAME AND A.DATE=B.DATE" +
                    " left JOIN FRIENDS F on B.TU_NAME = F.U_NAME and B.U_NAME= F.QT3" +
                    " GROUP BY B.TU_NAME ORDER BY B.DATE desc LIMIT " + start + "," + end;

            cursor = db.rawQuery(sql_new, new String[]{String.valueOf(Mapplication.realUserName),
                    String.valueOf(Mapplication.realUserName)});

            while (cursor.moveToNext()) {
                LTBean ltBean = new LTBean();
                ltBean.setHeaderImg(cursor.getString(cursor.getColumnIndex("F_PIC")));
                // The nickname comes from the message's QT2 column, not from FRIENDS.QT1.
                ltBean.setNick(cursor.getString(cursor.getColumnIndex("QT2")));
                ltBean.setTu_name(cursor.getString(cursor.getColumnIndex("TU_NAME")));
                ltBean.setNr(cursor.getString(cursor.getColumnIndex("NR")));
                ltBean.setIsReader(cursor.getString(cursor.getColumnIndex("QT3")));
                ltBean.setCount(cursor.getString(cursor.getColumnIndex("count")));
                String qDate = cursor.getString(cursor.getColumnIndex("DATE"));
                ltBean.setDate(qDate);
                System.out.println("qDate==" + qDate);
                list.add(ltBean);
            }
            for (int i = 0; i < list.size(); i++) {
                LTBean ltBean = list.get(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        System.out.println("devtest--" + list.size());
        return list;
    }

    /**
     * 清除会话，列表为空时清除全部
     */
    public static void clearTalk(List<LTBean> deletList) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            String sql = "";
            // With a null or empty list the whole R_Talk table is emptied for every account;
            // otherwise only the current account's messages with each listed TU_NAME are deleted.
            if (deletList == null || deletList.size() == 0) {
                sql = "DELETE FROM R_Talk";
                db.execSQL(sql);
            } else {
                for (int i = 0; i < deletList.size(); i++) {
                    sql = "DELETE FROM R_Talk where U_NAME =? AND TU_NAME=?";
                    db.execSQL(sql, new Object[]{String.valueOf(Mapplication.realUserName),
                            String.valueOf(deletList.get(i).getTu_name())});
                }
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
     * 从服务器获取会话对象的昵称
     */
    public static List<LTBean> getNick(List<LTBean> ltBeans, Context context) {

        // Sends one request per session in turn and changes the beans in place; the same list is
        // returned.
        for (LTBean talkBean : ltBeans) {
            String methodName = "FindFriends";
            String[] soap = {"http://203.0.113.10:2080/FriendWebService.asmx", "http://tempuri.org/", methodName};
            String[] parm = {"iAction", "0", "context", talkBean.getTu_name(), "pageIndex", "1", "pageSize", "10"};
            String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
            System.out.println("str-----" + result);
            String strArr[] = null;
            // A reply without '*' leaves strArr null and the nickname unchanged; otherwise the
            // part before the first '*' is the JSON and the second part is compared with "0".
            if (result != null && result.contains("*")) {
                strArr = result.split("\\*");
            }
            List<FindFriendBean> list = null;
            if (strArr != null) {
                String Nrjson = strArr[0];
                if (!strArr[1].equals("0")) {
                    list = JsonUtils.parseFindedFriend(Nrjson);
                    // Only the first parsed friend's nickname is used.
                    talkBean.setNick(list.get(0).getSnickname());
                }
            }
        }

        return ltBeans;
    }

    /**
     * 将已阅读更新到数据库R_TALK
     */
    public static void ToReaded(String name) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Marks the messages with that TU_NAME and STATE '0' as read, which removes them from
            // findLTType's count; the statement does not filter by the current account.
            String sql = "UPDATE R_Talk SET QT3 = '1' WHERE TU_NAME=? and STATE = '0'";
            db.execSQL(sql, new Object[]{String.valueOf(name)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 将新朋友未读状态更改为已读
     */
    public static void changeNewToReaded() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // After this, findNewFriends and getNewFriends(false) return nothing for the current
            // account until saveNewFriend stores new rows.
            String sql = "UPDATE NEW_FRIEND set QT1='1' where (QT1='0' or QT1 ISNULL) and QT2=?";
            db.execSQL(sql, new Object[]{String.valueOf(Mapplication.realUserName)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更改状态
     */
    public static void changeState(String sMemberNo, String status, SQLiteDatabase db) {
        // Uses the caller's database and leaves it open; status is written straight into QT1, the
        // read flag column.
        try {
            String sql = "UPDATE NEW_FRIEND set QT1=? where U_NAME=? and QT2=?";
            db.execSQL(sql, new Object[]{String.valueOf(status), String.valueOf(sMemberNo),
                    String.valueOf(Mapplication.realUserName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有新朋友
     */
    public static List<FindFriendBean> findAllNewFriend() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<FindFriendBean> list = new ArrayList<FindFriendBean>();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Sorted by QT3 as stored text; QT1 goes to isReader and QT4 to isSys.
            cursor = db.rawQuery("select * from NEW_FRIEND where QT2=?" +
                    " ORDER BY QT3", new String[]{String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                FindFriendBean findFriendBean = new FindFriendBean();
                findFriendBean.setSmemberno(cursor.getString(cursor.getColumnIndex("U_NAME")));
                findFriendBean.setSnickname(cursor.getString(cursor.getColumnIndex("NF_NICK")));
                findFriendBean.setSsex(cursor.getString(cursor.getColumnIndex("NF_SEX")));
                findFriendBean.setSsignature(cursor.getString(cursor.getColumnIndex("NF_GXLY")));
                findFriendBean.setMsg(cursor.getString(cursor.getColumnIndex("NF_MSG")));
                findFriendBean.setIsReader(cursor.getString(cursor.getColumnIndex("QT1")));
                findFriendBean.setIsSys(cursor.getString(cursor.getColumnIndex("QT4")));
                list.add(findFriendBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }




    /**
     * Syncs the friend list: reads the latest QT4 as a watermark, asks the server for changes
     * since then, sorts them oldest first and applies each to db, which the caller owns. Returns
     * the character length of the text between the first '[' and the last ']', not the number of
     * friends.
     */
    public static int loadFriendList(Context mContext, SQLiteDatabase db) {
        String dt = "noData";
        Cursor cursor = null;
        try {
            // 先查询得到最新更新时间，只同步该时间以后的数据
            cursor = db.rawQuery("select max(QT4) date from FRIENDS where QT3=?",
                    new String[]{String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                dt = cursor.getString(cursor.getColumnIndex("date"));
                // A null or empty maximum (no rows yet) is sent as "noData" so the server returns
                // the full list.
                dt = (dt == null || dt.equals("")) ? "noData" : dt;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("loadFriendList", "---查询最新更新时间出错---");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A six-character watermark is sent as "noData" as well, which requests a full sync.
        if (dt.length() == 6) {// 需要特别处理
            dt = "noData";
        }
        Log.e("最新更新时间", dt + ";;" + Mapplication.realUserName);

        String methodName = "LoadFriendList";
        String[] soap = {"http://203.0.113.10:2080/FriendWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"member", Mapplication.realUserName, "syncDate", dt};
        String result = CommonFun.KsoapOpen(soap, parm, mContext, "", "");

        Log.e("需同步的信息：", result);

        int length = 0;
        // A reply of "4", or one without a '[' before a later ']', skips parsing and returns 0.
        if (!result.equals("4") && result.lastIndexOf("]") > result.indexOf("[")) {
            String finfo = result.substring(result.indexOf("[") + 1,
                    result.lastIndexOf("]"));
            length = finfo.length();

            // "[]" gives length 0 and saves nothing; any content inside the brackets is parsed
            // from the whole reply.
            if (length > 0) {
                List<FindFriendBean> friends = JsonUtils.parseFindedFriend(result);
                ComparatorUser comparatorUser = new ComparatorUser();
                Collections.sort(friends,comparatorUser);
                for (FindFriendBean findFriendBean : friends) {
                    Log.v("loadFriendList", findFriendBean.getSnickname() + "------" + findFriendBean.getDel());
                    // Each change is applied in date order: a del flag of "1" soft-deletes,
                    // anything else inserts or updates with Action 0 so QT4 moves forward.
                    if (findFriendBean.getDel().equals("1")) {
                        delFriend(findFriendBean, db);// 删除操作
                    } else {
                        saveFriends(findFriendBean, db, 0);// 添加和更改操作
                    }
                }
            }
        }
        return length;
    }

    /**
     * Replaces the codes in the bean with display names in place: occupation number, city number
     * (province name joined with city name) and education number. A code with no matching row
     * stays as it was, and the same bean is returned.
     */
    public static BaseDataBean findOCE(BaseDataBean baseDataBean) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);

            String selected_oc = baseDataBean.getOccNo();
            if (selected_oc != null && !selected_oc.equals("")) {
                String sql = "select sOccupationName from bsOccupation where sOccupationNO=?";
                cursor = db.rawQuery(sql, new String[]{selected_oc});
                while (cursor.moveToNext()) {
                    baseDataBean.setOccNo(cursor.getString(cursor.getColumnIndex("sOccupationName")));
                }
            }
            String selectCityNo = baseDataBean.getCityNo();
            if (selectCityNo != null && !selectCityNo.equals("")) {
                // With the LEFT JOIN a city whose province is missing yields NULL, because || with
                // NULL is NULL, so CityNo becomes null.
                String sql = "select p.sProvinceName||c.sCityName city from City c LEFT JOIN Province p on p.sProvinceNo = c.sProvinceNo " +
                        " where c.sCityNo=?";
                // The earlier cursor is closed before the variable is reused, since finally only
                // closes the last one.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(sql, new String[]{selectCityNo});
                while (cursor.moveToNext()) {
                    baseDataBean.setCityNo(cursor.getString(cursor.getColumnIndex("city")));
                }
            }
            String selectedEd = baseDataBean.getEduNo();
            if (selectedEd != null && !selectedEd.equals("")) {
                String sql = "select sEducationName from bsEducation where sEducationNo=?";
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(sql, new String[]{selectedEd});
                while (cursor.moveToNext()) {
                    baseDataBean.setEduNo(cursor.getString(cursor.getColumnIndex("sEducationName")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return baseDataBean;
    }

    public static void UpdateIsBlack(List<FriendsBean> friendsBeans, String isBlack) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Only beans marked selected are changed; QT2 "1" hides the friend from findFriends,
            // and "0" makes them visible again.
            for (FriendsBean friend : friendsBeans) {
                if (friend.isSelect()) {
                    ContentValues values = new ContentValues();
                    values.put("QT2", isBlack);
                    db.update("FRIENDS", values,
                            "ID=?", new String[]{friend.getId()});
                }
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
     * 查询是否存在新的粉丝人数--不用区别是否删除
     */
    public static int findNewFansCount(SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts the account's friend rows with F_ADD '3', including soft-deleted ones;
            // setNewFansOld brings this to 0.
            cursor = db.rawQuery("SELECT count(*) cc FROM FRIENDS WHERE F_ADD='3' AND QT3=?",
                    new String[]{String.valueOf(Mapplication.realUserName)});
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("cc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 清空新粉丝提醒
     */
    public static void setNewFansOld() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(Mapplication.SDPATH
                    + "land/database/"
                    + "xm_database", null);
            // Sets F_ADD to '1' on every friend row of the account, which also changes which rows
            // findFriends returns for a given status.
            db.execSQL("UPDATE FRIENDS SET F_ADD = '1' where QT3=?",
                    new Object[]{String.valueOf(Mapplication.realUserName)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取身边的事
     */
    public static List<DynamicBean> getAround(String area, String sMemberNo, String pageIndex, String pageSize, Context context, String state) {
        // Returns null when the reply is null, empty, "4" or "null", so callers must check for
        // null before using the list.
        List<DynamicBean> talkBeans = null;
        String methodName = "GetListForAround";
        String[] soap = {"http://203.0.113.10:2080/TalkWebService.asmx", "http://tempuri.org/", methodName};
        // Parameters are sent as alternating name and value entries.
        String[] parm = {"state", state, "area", area, "sMemberNo", sMemberNo, "pageIndex", pageIndex, "pageSize", pageSize};
        System.out.println("devtest--" + state + "-" + area + "-" + sMemberNo + "-" + pageIndex + "-" + pageSize);
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("获取身边的事---" + result);
        if (result != null && !result.equals("") && !result.equals("4") && !result.equals("null")) {
            talkBeans = JsonUtils.parserSBDSandQZ(result);
        }
        return talkBeans;
    }

    /**
     * 获取我的动态
     */
    public static List<DynamicBean> getMyTalk(String sMemberNo, Context context) {
        // Always requests page 1 with 10 items; returns null on the same replies as getAround.
        List<DynamicBean> talkBeans = null;
        String methodName = "GetMyTalkList";
        String[] soap = {"http://203.0.113.10:2080/TalkWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"sMemberNo", sMemberNo, "pageIndex", "1", "pageSize", "10"};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("获取我的动态---" + result);
        if (result != null && !result.equals("") && !result.equals("4") && !result.equals("null")) {
            talkBeans = JsonUtils.parserSBDSandQZ(result);
        }
        return talkBeans;
    }

    /**
     * 发布动态
     */

    public static String publishTalk(Context context, String msg, String ip, String user, String address, String scope,
                                     String reminder, String talkimgs) {
        // Returns the server's reply as is, without parsing; null or error replies are passed on
        // to the caller.
        String methodName = "AddTalk";
        String[] soap = {"http://203.0.113.10:2080/TalkWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"msg", msg, "ip", ip, "user", user, "address", address, "scope", scope,
                "reminder", reminder, "talkimgs", talkimgs};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("发布动态---" + result);
        return result;
    }

    /**
     * 发布评论
     */

    public static String publishCommand(Context context, String user, String msg, String talkKey, String ip) {
        // Returns the raw reply from the comment call unchanged.
        String methodName = "AddComment";
        String[] soap = {"http://203.0.113.10:2080/TalkWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"user", user, "msg", msg, "talkKey", talkKey, "ip", ip};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("发表评论结果---" + result);
        return result;
    }

    /**
     * 点赞
     */

    public static String publishLike(Context context, String user, String talkKey, String ip) {
        // Returns the raw reply from the like call unchanged.
        String methodName = "Like";
        String[] soap = {"http://203.0.113.10:2080/TalkWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"user", user, "talkKey", talkKey, "ip", ip};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("点赞结果---" + result);
        return result;
    }

    /**
     * 约球列表
     */

    public static List<DateBean> getDateList(Context context, String user, String flongitude, String flatitude) {
        // Requests the first page of 10 near the given longitude and latitude; returns null on the
        // same replies as getAround.
        List<DateBean> dateBeans = null;
        String methodName = "GetBallDatingsList";
        String[] soap = {"http://203.0.113.10:2080/AppointmentBall.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"sMemberNo", user, "flongitude", flongitude, "flatitude", flatitude, "pageIndex", "1",
                "pageSize", "10"};
        System.out.println("devtest-" + user + "-" + flongitude + "-" + flatitude);
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("获取约球列表---" + result);
        if (result != null && !result.equals("") && !result.equals("4") && !result.equals("null")) {
            dateBeans = JsonUtils.parseDateLists(result);
        }
        return dateBeans;
    }

    /**
     * 获取我的约球
     */

    public static List<DateBean> getMyDateList(Context context, String user, String flongitude, String flatitude) {
        // Sends no paging parameters, unlike getDateList, and parses the reply with the same
        // parser.
        List<DateBean> dateBeans = null;
        String methodName = "GetMyDatingList";
        String[] soap = {"http://203.0.113.10:2080/AppointmentBall.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"member", user, "flongitude", flongitude, "flatitude", flatitude};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("获取约球列表---" + result);
        if (result != null && !result.equals("") && !result.equals("4") && !result.equals("null")) {
            dateBeans = JsonUtils.parseDateLists(result);
        }
        return dateBeans;
    }

    /**
     * 设置粉丝的备注
     */

    public static String setFansBz(Context context, String master, String fans, String fansName) {
        // Returns the raw reply from the rename call unchanged.
        String methodName = "SetFansName";
        String[] soap = {"http://203.0.113.10:2080/FansWebService.asmx", "http://tempuri.org/", methodName};
        String[] parm = {"master", master, "fans", fans, "fansName", fansName};
        String result = CommonFun.KsoapOpen(soap, parm, context, "", "");
        System.out.println("设置备注的结果" + result);
        return result;
    }
}
