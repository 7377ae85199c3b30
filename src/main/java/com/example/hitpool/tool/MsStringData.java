/*
 * Collects the fixed connection settings and the 16-bit message codes that tag each request and
 * push message, all as public static final constants with no behavior. URL holds a bare host
 * address and PORT its port, while JSONMODE is a separate short value outside the code range.
 * Every message code lies between 0x1000 and 0x1095, each value is used exactly once, and 0x1010
 * is the only value of the form 0x10 plus two decimal digits left unassigned.
 */
package com.example.hitpool.tool;

/**
 * 消息数据处理
 */
public class MsStringData {
    /**
     * Only a host address, with no scheme, path or port, so anything that connects with it must
     * pair it with PORT.
     */
    public static final String URL = "203.0.113.41";
    public static final int PORT = 9814;
    /**
     * 0x6886 is 26758, below Short.MAX_VALUE (32767), so the literal fits a signed short without a
     * cast and stays positive.
     */
    public static final short JSONMODE = 0x6886;

    /**
     * The codes are hexadecimal literals whose last two digits read like decimal numbers, so
     * neighbors such as 0x1019 (4121) and 0x1020 (4128) differ by 7, and 0x101A to 0x101F never
     * occur.
     */
    public static final short REGISTER = 0x1000; // 注册
    public static final short LOGIN = 0x1001; // 登录
    public static final short ADD_FRIEND = 0x1002; // 加好友
    public static final short ADD_FRIEND_SURE = 0x1004; // 到加好友

    public static final short ROOM_DETAIL = 0x1027;// 房间详情
    public static final short DEL_FRIEND = 0x1006;// 删除好友
    /**
     * Two separate codes with near-identical trailing comments; only the value tells them apart.
     */
    public static final short SEVICE_RECIVER_ADD_MSG = 0x1003;// 服务器收到添加关注的消息
    public static final short SEVICE_RECIVER_ADD_FRIEND = 0x1005;// 服务器收到添加关注的消息并返回结果

    public static final short SEND_MSG = 0x1007;

    public static final short RECEIVE_MSG = 0x1008;

    public static final short FOCUS_PLAYER = 0x1019;// 关注球员

    public static final short CANCEL_FOCUS_PLAYER = 0x1020;// 取消关注球员

    public static final short COMFIRM_DATE = 0x1013;// 确认约战日期

    public static final short SEND_LOCAL = 0x1012;// 发送本地

    public static final short AROUND_PEOPLE = 0x1011;// 获取附近的人

    public static final short ROOM_NEAR = 0x1014;// 获取附近房间

    public static final short PEOPLE_RECOMMENDED = 0x1015;// 获取推荐球员

    public static final short PLAYER_INFO = 0x1017;// 玩家信息

    public static final short PLAYER_WAR_HISTORY = 0x1018;// 玩家历史战绩

    public static final short APPOINT_LIST = 0x1016;// 约战列表

    public static final short PLAYER_BEEN_ROOMS = 0x1025;// 加入过的房间

    public static final short PLAYER_IS_APPOINTING = 0x1022;// 是否有待定约战

    public static final short PLAYER_CANCEL_APPOINT = 0x1023;// 取消房间约战

    public static final short PLAYER_VERIFY_ACCOUNT = 0x1021;// 球员确认账号

    public static final short SEARCH_ROOM = 0x1026;// 搜索房间

    public static final short CANCEL_JOINORATTENTION_ROOM = 0x1029;// 取消加入或者关注房间

    public static final short JOINORATTENTION_ROOM = 0x1028;// 加入房间

    public static final short PLAYER_CHANGE_NICKNAME = 0x1024;

    /**
     * PUBLISH_DATE completes the run 0x1000 to 0x1009; no constant in this class uses 0x1010.
     */
    public static final short PUBLISH_DATE = 0x1009;

    public static final short GETJOINEDROOMSCOUNT = 0x1031;

    public static final short GETRANKINFO = 0x1030;

    public static final short GETHITPOOLMSGLIST = 0x1032;

    public static final short GETHITPOOLMSG = 0x1033;

    public static final short WHETHERCOLLECTMSG = 0x1034;

    public static final short MSGOPERS = 0x1035;

    public static final short MODIFYPWD = 0x1036;

    public static final short SENDVERIFYCODE = 0x1037;
    public static final short VERIFYSENDCODE = 0x1038;
    public static final short FINDPASSWORD = 0x1039;

    public static final short LOGINOUT = 0x1040;

    public static final short ATTROOMS = 0x1041;
    public static final short FANORFOCUSCOUNT = 0x1042;
    public final static short EQUIPTYPE = 0x1043;
    public final static short GETDISCOVERITEMSCOUNT = 0x1044;

    public final static short GETCOUPONLIST = 0x1045;

    public final static short GETROOMCOUPONLIST = 0x1046;

    public final static short GETCOUPONINFO = 0x1047;
    public final static short GETACTLIST = 0x1048;
    public final static short GETROOMACTLIST = 0x1049;
    /**
     * GETACTINFO (0x1050) is declared after this group, so reading top to bottom the values jump
     * from 0x1049 to 0x1051; each is still an independent constant and declaration order has no
     * effect.
     */
    public final static short GETMATCHLIST = 0x1051;
    public final static short GETROOMMATCHLIST = 0x1052;
    public final static short GETMATCHBASICINFO = 0x1053;
    public final static short GETMATCHAWARD = 0x1054;
    public final static short GETMATCHREMARK = 0x1055;
    public final static short GETSHORTNEWS = 0x1056;
    public final static short GETCOUPON = 0x1058;
    public final static short GETMYCOUPONLIST = 0x1057;
    public final static short USECOUPON = 0x1059;
    public final static short GETACTINFO = 0x1050;

    /**
     * Declared out of numeric order: 0x1060 and 0x1061 follow below.
     */
    public static final short GETDYNAMICLIST = 0x1062;

    public static final short REQUESTPICADDR = 0x1060;

    public static final short SENDDYNAMIC = 0x1061;

    public static final short SENDNEWDYNAMIC = 0x1063;

    public static final short COMMNETDYNAMIC = 0x1064;

    public static final short FAVORDYNAMIC = 0x1065;

    public static final short SERVERSENDHITPOOLMSG = 0x1066;

    public static final short SERVERSENDACTMSG = 0x1068;

    public static final short SERVERSENDCOUPONMSG = 0x1069;

    public static final short REQUESTJOINROOMCHAT = 0x1070;

    public static final short REQUESTQUITROOMCHAT = 0x1071;

    public static final short SERVERNOTIFYINPLAYER = 0x1072;

    public static final short SERVERNOTIFYQUITPLAYER = 0x1073;

    public static final short PLAYERSENDMSGINCHATROOM = 0x1074;

    public static final short SERVERNOTIFYCHATROOMMSG = 0x1075;
    public static final short GETROOMDYNAMIC = 0x1076;

    public static final short GETMYWARHISTORY = 0x1077;

    public static final short GETWARBASICINFO = 0x1078;

    public static final short GETFRIENDSRANK = 0x1079;

    public static final short GETHONOR = 0x1081;
    public static final short GETROOMRANK = 0x1080;
    public static final short SERVERSENDMATCHMSG = 0x1082;
    public static final short GETKUAIXUNDETAIL = 0x1083;
    public static final short JOINBEENTOROOMS = 0x1084;
    public static final short SETROOMONLINEORNOT = 0x1085;
    public static final short YJRESULTLIST = 0x1086;
    public static final short YJEXCHANGE = 0x1087;
    public static final short SETAPPVERSION = 0x1088;
    public static final short GETPOINTDYNAMICLIST = 0x1089;
    /**
     * Fills the gap between SERVERSENDHITPOOLMSG (0x1066) and SERVERSENDACTMSG (0x1068).
     */
    public static final short GETHITPOOLMSGDETAIL = 0x1067;

    /**
     * The (short) casts from here on leave the values unchanged, since 0x1090 to 0x1095 (4240 to
     * 4245) are well inside the short range.
     */
    public static final short GETPERSIONDYNAMICLIST = (short) 0x1090;
    
    public static final short DELPERSIONDYNAMICLIST = (short) 0x1091;

    public static final short ROOMJOINEDMEMBERS = (short) 0x1092;
    
    public static final short PUSHATTME = (short) 0x1093;
    public static final short PUSHCOMMENTME = (short) 0x1094;
    public static final short PUSHNEWDISCOVERITEMS = (short) 0x1095;
}
