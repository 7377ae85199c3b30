/*
 * Carries one member's profile, billiards statistics, rank values, relation flags and appointment
 * details as a plain bean, mostly private fields each paired with a getter and setter. Part of the
 * state, such as MemberNo, Name and the equipment strings, lives in public fields that callers can
 * read or write directly as well. compareTo orders members by the mode held in iCompareType, so
 * that field has to be set before sorting. ConvertToJson writes a fixed set of the public string
 * fields to a JSON string. Several quantities exist twice under different fields, and nothing here
 * keeps such pairs in step.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering comes from compareTo, which depends on the receiver's sort mode rather than on
 * identity, so two different members can compare as 0.
 */
public class MemberInfo implements Serializable, Comparable<MemberInfo> {
    /**
     * Public and separate from NickName; ConvertToJson does not write it.
     */
    public String OriginalNickName;//原昵称

    public String getOriginalNickName() {
        return OriginalNickName;
    }

    public void setOriginalNickName(String originalNickName) {
        OriginalNickName = originalNickName;
    }





    private String comesBackId;
    public String getComesBackId() {
        return comesBackId;
    }

    public void setComesBackId(String comesBackId) {
        this.comesBackId = comesBackId;
    }







    private int iReason;

    public int GetiReason() {
        return iReason;
    }

    public void SetiReason(int iReason) {
        this.iReason = iReason;
    }

    /**
     * Int counter kept apart from the public String field FansCount; ConvertToJson writes
     * FansCount, so a value set here never reaches the JSON. The iFocusCount and iCollectCount
     * ints below are likewise separate from the String fields AttCount and CollectCount.
     */
    private int iFanCount;

    public int GetiFanCount() {
        return iFanCount;
    }

    public void SetiFanCount(int iFanCount) {
        this.iFanCount = iFanCount;
    }


    private int iFocusCount;

    public int GetiFocusCount() {
        return iFocusCount;
    }

    public void SetiFocusCount(int iFocusCount) {
        this.iFocusCount = iFocusCount;
    }

    private int iCollectCount;

    public int GetiCollectCount() {
        return iCollectCount;
    }

    public void SetiCollectCount(int iCollectCount) {
        this.iCollectCount = iCollectCount;
    }


    /**
     * Holds a display name beside the public code field OccNo; only OccNo is written by
     * ConvertToJson. sEduName below stands beside EduNo the same way.
     */
    private String sOccName;

    public String GetOccName() {
        return sOccName;
    }

    public void SetOccName(String OccName) {
        this.sOccName = OccName;
    }

    private String sEduName;

    public String GetsEduName() {
        return sEduName;
    }

    public void SetsEduName(String sEduName) {
        this.sEduName = sEduName;
    }

    //桌球总成绩
    private int iSnookAllPoints;

    /**
     * Snooker totals live in three independent ints, iSnookAllPoints, iSnookPoints and
     * tSnookPoints, and none is derived from another here; the nine-ball and eight-ball points
     * follow the same pattern.
     */
    public int GetiSnookAllPoints() {
        return iSnookAllPoints;
    }

    public void SetiSnookAllPoints(int iSnookAllPoints) {
        this.iSnookAllPoints = iSnookAllPoints;
    }

    //桌球级别
    private String sSnookLevel;

    public String GetsSnookLevel() {
        return sSnookLevel;
    }

    public void SetsSnookLevel(String sSnookLevel) {
        this.sSnookLevel = sSnookLevel;
    }

    //九球总成绩
    private int iNineBallAllPoints;

    public int GetiNineBallAllPoints() {
        return iNineBallAllPoints;
    }

    public void SetiNineBallAllPoints(int iNineBallAllPoints) {
        this.iNineBallAllPoints = iNineBallAllPoints;
    }

    //九球级别
    private String sNineBallLevel;

    public String GetsNineBallLevel() {
        return sNineBallLevel;
    }

    public void SetsNineBallLevel(String sNineBallLevel) {
        this.sNineBallLevel = sNineBallLevel;
    }

    //八球总成绩
    private int iEightBallAllPoints;

    public int GetiEightBallAllPoints() {
        return iEightBallAllPoints;
    }

    public void SetiEightBallAllPoints(int iEightBallAllPoints) {
        this.iEightBallAllPoints = iEightBallAllPoints;
    }

    //八球级别
    private String sEightBallLevel;

    public String GetsEightBallLevel() {
        return sEightBallLevel;
    }

    public void SetsEightBallLevel(String sEightBallLevel) {
        this.sEightBallLevel = sEightBallLevel;
    }


    /**
     * Distance read by compareTo in mode 2, nearest first; the accessors call it
     * LastActiveDistance. compareTo turns both -1 and -2 into -1, which sorts before any
     * non-negative distance.
     */
    private double dDistantce;

    public double GetLastActiveDistance() {
        return dDistantce;
    }

    public void SetLastActiveDistance(double value) {
        dDistantce = value;
    }

    /**
     * 会员编号
     */
    public String MemberNo;

    /**
     * MemberNo and the public String fields below have accessors, but ConvertToJson reads the
     * fields directly, so whatever is held in the field, set either way, is what gets serialized.
     */
    public String GetMemberNo() {

        return MemberNo;
    }

    public void SetMemberNo(String MemberNo) {
        this.MemberNo = MemberNo;
    }

    /**
     * 姓名
     */
    public String Name;

    public String GetName() {

        return Name;
    }

    public void SetName(String Name) {
        this.Name = Name;
    }

    /**
     * 昵称
     */
    public String NickName;

    public String GetNickName() {

        return NickName;
    }

    public void SetNickName(String NickName) {
        this.NickName = NickName;
    }

    /**
     * 身份证号码
     */
    public String IDCard;

    public String GetIDCard() {

        return IDCard;
    }

    public void SetIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    /**
     * 手机号码
     */
    public String Mobile;

    public String GetMobile() {

        return Mobile;
    }

    public void SetMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * 性别
     */
    public String Sex;

    public String GetSex() {

        return Sex;
    }

    public void SetSex(String Sex) {
        this.Sex = Sex;
    }

    /**
     * QQ
     */
    public String QQ;

    public String GetQQ() {

        return QQ;
    }

    public void SetQQ(String QQ) {
        this.QQ = QQ;
    }

    /**
     * 电子邮件
     */
    public String Email;

    public String GetEmail() {

        return Email;
    }

    public void SetEmail(String Email) {
        this.Email = Email;
    }

    /**
     * 主活动区域
     */
    public String CityNo;

    public String GetCityNo() {

        return CityNo;
    }

    public void SetCityNo(String CityNo) {
        this.CityNo = CityNo;
    }

    /**
     * 职业
     */
    public String OccNo;

    public String GetOccNo() {

        return OccNo;
    }

    public void SetOccNo(String OccNo) {
        this.OccNo = OccNo;
    }

    /**
     * 学历
     */
    public String EduNo;

    public String GetEduNo() {

        return EduNo;
    }

    public void SetEduNo(String EduNo) {
        this.EduNo = EduNo;
    }

    /**
     * 年收入
     */
    public String Income;

    public String GetIncome() {

        return Income;
    }

    public void SetIncome(String Income) {
        this.Income = Income;
    }

    /**
     * 座驾信息
     */
    public String AutoCard;

    public String GetAutoCard() {

        return AutoCard;
    }

    public void SetAutoCard(String AutoCard) {
        this.AutoCard = AutoCard;
    }

    /**
     * 座右铭
     */
    public String Signature;

    public String GetSignature() {

        return Signature;
    }

    public void SetSignature(String Signature) {
        this.Signature = Signature;
    }

    /**
     * 修改日期
     */
    public String UpdateDate;

    public String GetUpdateDate() {

        return UpdateDate;
    }

    public void SetUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    private String sFLetter;

    public String getFLetter() {
        return sFLetter;
    }

    public void setFLetter(String sFLetter) {
        this.sFLetter = sFLetter;
    }

    private String sMemberImg;
    public String GetsMemberImg() {

        return sMemberImg;
    }

    public void SetsMemberImg(String sMemberImg) {
        this.sMemberImg = sMemberImg;
    }

    private String sMostPlayBallType;
    public String GetsMostPlayBallType() {

        return sMostPlayBallType;
    }

    public void SetsMostPlayBallType(String sMostPlayBallType) {
        this.sMostPlayBallType = sMostPlayBallType;
    }

    private int iPointsOfBallType;
    public int GetiPointsOfBallType() {

        return iPointsOfBallType;
    }

    public void SetiPointsOfBallType(int iPointsOfBallType) {
        this.iPointsOfBallType = iPointsOfBallType;
    }


    /**
     * Read by compareTo in mode 0, which turns every '/' into '-' and parses the result with the
     * pattern yyyy-MM-dd HH:mm:ss; a null or differently formatted value makes that comparison
     * return 0.
     */
    private String dtLastWarTime;
    public String GetdtLastWarTime() {

        return dtLastWarTime;
    }

    public void SetdtLastWarTime(String dtLastWarTime) {
        this.dtLastWarTime = dtLastWarTime;
    }


    /**
     * The field is iYear while its accessors are named GetYears and SetYears.
     */
    private int iYear;
    public int GetYears() {

        return iYear;
    }

    public void SetYears(int iYear) {
        this.iYear = iYear;
    }

    private String sProvinceNo;

    public String GetProvinceNo() {
        return sProvinceNo;
    }

    public void SetProvinceNo(String sProvinceNo) {
        this.sProvinceNo = sProvinceNo;
    }

    private String sDistrictNo;

    public String GetDistrictNo() {
        return sDistrictNo;
    }

    public void SetDistrictNo(String sDistrictNo) {
        this.sDistrictNo = sDistrictNo;
    }

    private String sLastToRoomName;
    public String GetLastToRoomName() {
        return sLastToRoomName;
    }
    public void SetLastToRoomName(String LastToRoomName) {
        this.sLastToRoomName = LastToRoomName;
    }

    private String sLastToRoomNo;
    public String GetLastToRoomNo() {
        return sLastToRoomNo;
    }

    public void SetLastToRoomNo(String LastToRoomNo) {
        this.sLastToRoomNo = LastToRoomNo;
    }

    /**
     * Separate from the public MainHand field; ConvertToJson writes MainHand, so SetsMainHand does
     * not change the JSON output. sMainEye below relates to MainEye the same way.
     */
    private String sMainHand;
    public String GetsMainHand() {
        return sMainHand;
    }

    public void SetsMainHand(String sMainHand) {
        this.sMainHand = sMainHand;
    }

    private String sMainEye;
    public String GetMainEye() {
        return sMainEye;
    }

    public void SetMainEye(String sMainEye) {
        this.sMainEye = sMainEye;
    }


    /**
     * Kept as a string; unlike dtLastWarTime it is never parsed here and plays no part in
     * ordering.
     */
    private String dtLastActiveTime;
    public String GetLastActiveTime() {
        return dtLastActiveTime;
    }

    public void SetLastActiveTime(String dtLastActiveTime) {
        this.dtLastActiveTime = dtLastActiveTime;
    }


    /**
     * Five independent picture slots numbered 1 to 5, declared with 5 between 2 and 3; nothing
     * here fills them in order or checks that they are set.
     */
    private String sLastNewsPic1;
    public String GetLastNewsPic1() {
        return sLastNewsPic1;
    }

    public void SetLastNewsPic1(String sLastNewsPic1) {
        this.sLastNewsPic1 = sLastNewsPic1;
    }

    private String sLastNewsPic2;
    public String GetLastNewsPic2() {
        return sLastNewsPic2;
    }

    public void SetLastNewsPic2(String sLastNewsPic2) {
        this.sLastNewsPic2 = sLastNewsPic2;
    }

    private String sLastNewsPic5;
    public String GetLastNewsPic5() {
        return sLastNewsPic5;
    }

    public void SetLastNewsPic5(String sLastNewsPic5) {
        this.sLastNewsPic5 = sLastNewsPic5;
    }

    private String sLastNewsPic3;
    public String GetLastNewsPic3() {
        return sLastNewsPic3;
    }

    public void SetLastNewsPic3(String sLastNewsPic3) {
        this.sLastNewsPic3 = sLastNewsPic3;
    }

    private String sLastNewsPic4;
    public String GetLastNewsPic4() {
        return sLastNewsPic4;
    }

    public void SetLastNewsPic4(String sLastNewsPic4) {
        this.sLastNewsPic4 = sLastNewsPic4;
    }

    /**
     * This int and the relationship values after it are stored as given; no range or 0/1 check is
     * made, and none of them affects compareTo or ConvertToJson.
     */
    private int iFocusState;
    public int GetFocusState() {
        return iFocusState;
    }

    public void SetFocusState(int iFocusState) {
        this.iFocusState = iFocusState;
    }

    private int iAppointing;
    public int GetAppointing() {
        return iAppointing;
    }

    public void SetAppointing(int iAppointing) {
        this.iAppointing = iAppointing;
    }

    private int iInContactsList;
    public int GetInContactsList() {
        return iInContactsList;
    }

    public void SetInContactsList(int iInContactsList) {
        this.iInContactsList = iInContactsList;
    }

    private int iHasBeenToSameRoom;
    public int GetHasBeenToSameRoom() {
        return iHasBeenToSameRoom;
    }

    public void SetHasBeenToSameRoom(int iHasBeenToSameRoom) {
        this.iHasBeenToSameRoom = iHasBeenToSameRoom;
    }


    private int iIsFormerOpponent;
    public int GetIsFormerOpponent() {
        return iIsFormerOpponent;
    }

    public void SetIsFormerOpponent(int iIsFormerOpponent) {
        this.iIsFormerOpponent = iIsFormerOpponent;
    }

    private int iHasConversation;
    public int GetHasConversation() {
        return iHasConversation;
    }

    public void SetHasConversation(int iHasConversation) {
        this.iHasConversation = iHasConversation;
    }

    private int iBothFocus;
    public int GetBothFocus() {
        return iBothFocus;
    }

    public void SetBothFocus(int iBothFocus) {
        this.iBothFocus = iBothFocus;
    }


    /**
     * 排序类型（0-上次球战时间,1-职业,2-上次活动距离）
     */
    private int iCompareType;
    public int GetCompareType() {
        return iCompareType;
    }
    /**
     * Selects the compareTo mode: 0 orders by last war time latest first, 1 treats every pair as
     * equal, 2 orders by distance nearest first, and any other value also makes compareTo return
     * 0.
     */
    public void SetCompareType(int value) {
        iCompareType = value;
    }

    /**
     * 联接类型（0-朋友接点0度,1-连接间的中间人）
     */
    private int iConnectType;
    public int GetConnectType() {
        return iConnectType;
    }
    /**
     * Stored only; no code here reads iConnectType.
     */
    public void SetConnectType(int value) {
        iConnectType = value;
    }



    /**
     * 城市名称
     */
    private String cityName;
    public String GetCityName() {
        return cityName;
    }
    public void SetCityName(String value) {
        cityName = value;
    }

    /**
     * 对手数量
     */
    private int iOpponentsCount;
    public int GetOpponentsCount() {
        return iOpponentsCount;
    }
    public void SetOpponentsCount(int value) {
        iOpponentsCount = value;
    }

    /**
     * 参加桌球比赛总场次
     */
    private int iSnookGames;
    public int GetSnookGames() {
        return iSnookGames;
    }
    public void SetSnookGames(int value) {
        iSnookGames = value;
    }

    /**
     * 胜桌球比赛场次
     */
    private int iWinSnookGames;
    public int GetWinSnookGames() {
        return iWinSnookGames;
    }
    public void SetWinSnookGames(int value) {
        iWinSnookGames = value;
    }

    /**
     * 参加九球比赛总场次
     */
    private int iNineBallGames;
    public int GetNineBallGames() {
        return iNineBallGames;
    }
    public void SetNineBallGames(int value) {
        iNineBallGames = value;
    }

    /**
     * 胜九球比赛场次
     */
    private int iWinNineBallGame;
    public int GetWinNineBallGame() {
        return iWinNineBallGame;
    }
    public void SetWinNineBallGame(int value) {
        iWinNineBallGame = value;
    }


    /**
     * 参八球比赛总场次
     */
    private int iEightBallGame;
    public int GetEightBallGame() {
        return iEightBallGame;
    }
    public void SetEightBallGame(int value) {
        iEightBallGame = value;
    }

    /**
     * 胜八球比赛场次
     */
    private int iWinEightBallGame;
    public int GetWinEightBallGame() {
        return iWinEightBallGame;
    }
    public void SetWinEightBallGame(int value) {
        iWinEightBallGame = value;
    }

    /**
     * 八球总积分
     */
    private int iEightBallPoints;
    public int GetEightBallPoints() {
        return iEightBallPoints;
    }
    public void SetEightBallPoints(int value) {
        iEightBallPoints = value;
    }


    /**
     * 个人九球总积分
     */
    private int iNineBallPoints;
    public int GetNineBallPoints() {
        return iNineBallPoints;
    }
    public void SetNineBallPoints(int value) {
        iNineBallPoints = value;
    }

    /**
     * 个人桌球总积分
     */
    private int iSnookPoints;
    public int GetSnookPoints() {
        return iSnookPoints;
    }
    public void SetSnookPoints(int value) {
        iSnookPoints = value;
    }

    /**
     * 参加比赛总局数
     */
    private int iTotalGame;
    public int GetTotalGame() {
        return iTotalGame;
    }
    public void SetTotalGame(int value) {
        iTotalGame = value;
    }

    /**
     * 胜比赛总局数
     */
    private int iWinGame;
    public int GetWinGame() {
        return iWinGame;
    }
    public void SetWinGame(int value) {
        iWinGame = value;
    }

    /**
     * 比赛得总盘数
     */
    private int iWinSetGame;
    public int GetWinSetGame() {
        return iWinSetGame;
    }
    public void SetWinSetGame(int value) {
        iWinSetGame = value;
    }

    /**
     * 胜比赛总盘数
     */
    private int iWinSets;
    public int GetWinSets() {
        return iWinSets;
    }
    public void SetWinSets(int value) {
        iWinSets = value;
    }

    /**
     * 值级别
     */
    private int iSRank;
    public int GetSRank() {
        return iSRank;
    }
    public void SetSRank(int value) {
        iSRank = value;
    }

    /**
     * 球技级别
     */
    private int iERank;
    public int GetERank() {
        return iERank;
    }
    public void SetERank(int value) {
        iERank = value;
    }

    /**
     * 球品级别
     */
    private int iNRank;
    public int GetNRank() {
        return iNRank;
    }
    public void SetNRank(int value) {
        iNRank = value;
    }

    /**
     * 房间/球队成员排名集合
     */
    private HashMap<String, List<RoomBallRank>> roomRankList;
    /**
     * Returns the held map itself, so changes made through it change this member; it stays null
     * until SetroomRankList is called.
     */
    public HashMap<String, List<RoomBallRank>> GetroomRankList() {
        return roomRankList;
    }
    /**
     * Keeps the caller's map reference as it is.
     */
    public void SetroomRankList(HashMap<String, List<RoomBallRank>> value) {
        roomRankList = value;
    }

    /**
     * 球员参赛荣誉集合
     */
    private List<PlayerHonor> matchHonorList;
    /**
     * Like the rank map, the honor list is returned and stored by reference and starts as null.
     */
    public List<PlayerHonor> GetmatchHonorList() {
        return matchHonorList;
    }
    public void SetmatchHonorList(List<PlayerHonor> value) {
        matchHonorList = value;
    }

    /**
     * 预约房间名称
     */
    private String sAppointRoomName;
    /**
     * Appointment room, period and message are independent strings with one-line accessors; none
     * is validated.
     */
    public void SetAppointRoomName(String value){ sAppointRoomName = value;}
    public String GetAppointRoomName() {return sAppointRoomName;}

    /**
     * 预约时间
     */
    private String sAppointPeriod;
    public void SetAppointPeriod(String value){ sAppointPeriod = value;}
    public String GetAppointPeriod() {return sAppointPeriod;}

    /**
     * 预约消息
     */
    private String sAppointMsg;
    public void SetAppointMsg(String value){ sAppointMsg = value;}
    public String GetAppointMsg() {return sAppointMsg;}

    /**
     * 是否关注(1-关注他)
     */
    private int iFocusHim;
    /**
     * Per the field comment, 1 marks that the member is followed; other values are stored
     * unchanged.
     */
    public void SetFocusHim(int value){ iFocusHim = value;}
    public int GetFocusHim() {return iFocusHim;}


    /**
     *八球总积分
     */
    private int tEightBallPoints;

    /**
     * Uses the lower-case gett/sett prefix and is a separate field from both iEightBallPoints and
     * iEightBallAllPoints.
     */
    public int gettEightBallPoints() {
        return tEightBallPoints;
    }

    public void settEightBallPoints(int tEightBallPoints) {
        this.tEightBallPoints = tEightBallPoints;
    }

    private int tNineBallPoints;

    public int gettNineBallPoints() {
        return tNineBallPoints;
    }

    public void settNineBallPoints(int tNineBallPoints) {
        this.tNineBallPoints = tNineBallPoints;
    }

    private int tSnookPoints;

    public int gettSnookPoints() {
        return tSnookPoints;
    }

    public void settSnookPoints(int tSnookPoints) {
        this.tSnookPoints = tSnookPoints;
    }

    /**
     * The backing field iState is declared below these accessors and reads 0 until setState runs.
     */
    public int getState() {
        return iState;
    }

    public void setState(int iState) {
        this.iState = iState;
    }

    private int iState;  //数据状态

    public String GetJoinedRoom() {
        return sJoinRoom;
    }

    public void SetJoinedRoom(String value) {
        sJoinRoom = value;
    }
    private String sJoinRoom;


    /**
     * iSum is declared below; it is stored only and read by neither compareTo nor ConvertToJson.
     */
    public int getISum() {
        return iSum;
    }

    public void setISum(int iSum) {
        this.iSum = iSum;
    }

    private int iSum;

    private int iConsistWinSRank; //值级别连续获胜场次
    private int iConsistWinERank; //品级级别连续获胜场次
    private int iConsistWinNRank; //球商级别连续获胜场次

    /**
     * Accessors for the three streak counts are grouped by field, with the S variant placed after
     * the favor ranks.
     */
    public int GetConsistWinERank() {
        return iConsistWinERank;
    }
    public void SetConsistWinERank(int value) {
        iConsistWinERank = value;
    }

    public int GetConsistWinNRank() {
        return iConsistWinNRank;
    }
    public void SetConsistWinNRank(int value) {
        iConsistWinNRank = value;
    }

    /**
     * Three favor values that use the same E, S and N letters as the rank fields; they are stored
     * only.
     */
    private int iFavorERank;
    private int iFavorSRank;
    private int iFavorNRank;

    public int GetFavorERank() {
        return iFavorERank;
    }
    public void SetFavorERank(int value) {
        iFavorERank = value;
    }

    public int GetFavorSRank() {
        return iFavorSRank;
    }
    public void SetFavorSRank(int value) {
        iFavorSRank = value;
    }

    public int GetFavorNRank() {
        return iFavorNRank;
    }
    public void SetFavorNRank(int value) {
        iFavorNRank = value;
    }

    public int GetConsistWinSRank() {
        return iConsistWinSRank;
    }
    public void SetConsistWinSRank(int value) {
        iConsistWinSRank = value;
    }

    /**
     * These R-prefixed streak and favor fields are separate values beside the ones above; nothing
     * here derives one set from the other.
     */
    private int iRConsistWinSRank; //值级别连续获胜场次排名
    private int iRConsistWinERank; //品级级别连续获胜场次排名
    private int iRConsistWinNRank; //球商级别连续获胜场次排名

    private int iRFavorERank;
    private int iRFavorSRank;
    private int iRFavorNRank;

    public int GetRConsistWinERank() {
        return iRConsistWinERank;
    }
    public void SetRConsistWinERank(int value) {
        iRConsistWinERank = value;
    }

    public int GetRConsistWinNRank() {
        return iRConsistWinNRank;
    }
    public void SetRConsistWinNRank(int value) {
        iRConsistWinNRank = value;
    }

    public int GetRFavorERank() {
        return iRFavorERank;
    }
    public void SetRFavorERank(int value) {
        iRFavorERank = value;
    }

    public int GetRFavorSRank() {
        return iRFavorSRank;
    }
    public void SetRFavorSRank(int value) {
        iRFavorSRank = value;
    }

    public int GetRFavorNRank() {
        return iRFavorNRank;
    }
    public void SetRFavorNRank(int value) {
        iRFavorNRank = value;
    }

    public int GetRConsistWinSRank() {
        return iRConsistWinSRank;
    }
    public void SetRConsistWinSRank(int value) {
        iRConsistWinSRank = value;
    }

    /**
     * 球技级别
     */
    private int iRERank;
    /**
     * The R rank fields repeat the labels of iERank, iNRank and iSRank but are separate storage
     * with their own accessors.
     */
    public int GetRERank() {
        return iRERank;
    }
    public void SetRERank(int value) {
        iRERank = value;
    }

    /**
     * 球品级别
     */
    private int iRNRank;
    public int GetRNRank() {
        return iRNRank;
    }
    public void SetRNRank(int value) {
        iRNRank = value;
    }

    /**
     * 值级别
     */
    private int iRSRank;
    public int GetRSRank() {
        return iRSRank;
    }
    public void SetRSRank(int value) {
        iRSRank = value;
    }


    /**
     * Natural ordering used when sorting member lists. The mode comes from this object's
     * iCompareType and the argument's mode is ignored, so every element in a sorted list should
     * carry the same value. A negative result puts this member first.
     */
    @Override
    public int compareTo(MemberInfo memberinfo) {
        // Default result for mode 1, for unknown modes and for a failed parse: the two members
        // count as equal.
        int ret = 0;//两者相等

        if (iCompareType == 0)//上次球战时间从晚到早排序

        {
            // A new formatter on each call; both times must match this layout after slash
            // replacement, or parse throws and control drops to the catch.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Slashes become dashes so yyyy/MM/dd style values parse too; a null time throws
                // here and leaves ret at 0.
                Date dt1 = df.parse(GetdtLastWarTime().replace("/", "-"));
                Date dt2 = df.parse(memberinfo.GetdtLastWarTime().replace("/", "-"));
                // Negating Date.compareTo gives latest first: if this member's time is later,
                // compareTo gives a positive value, negated to a negative one, so this member
                // sorts ahead.
                ret = dt1.compareTo(dt2) * (-1);

            } catch (Exception e) {
            }
        } else if (iCompareType == 1) //职业

        {
            // Every pair compares equal in this mode, so a stable sort such as Collections.sort
            // keeps the existing order.
            ret = 0;
        } else if (iCompareType == 2)//上次活动距离从近到远排序
        {
            double dDis1 = GetLastActiveDistance();
            double dDis2 = memberinfo.GetLastActiveDistance();
            // The four checks run in sequence: -1 first becomes -2, and the next check turns -2
            // into -1, so an input of -1 or -2 ends as -1. Example: distances -2 and 3.5 become -1
            // and 3.5, so ret is -1 and the -2 entry sorts first.
            if (dDis1 == -1)
                dDis1 = -2;
            if (dDis1 == -2)
                dDis1 = -1;
            if (dDis2 == -1)
                dDis2 = -2;
            if (dDis2 == -2)
                dDis2 = -1;
            // Ascending order, smaller distance first; for example 1.2 against 4.0 gives -1.
            if (dDis1 > dDis2)
                ret = 1;
            else if (dDis1 < dDis2)
                ret = -1;
            else
                ret = 0;
        }
        // In mode 0, if either parse failed, ret still holds the 0 it started with.
        return ret;
    }

    /*
     * 把对象换成json字符串
     */
    public static String ConvertToJson(MemberInfo model) {
        // Returned unchanged if put throws, so a failure yields an empty string rather than an
        // exception.
        String jsonStr = "";
        // org.json removes a key when put gets a null value, so null fields are simply absent from
        // the output.
        JSONObject modelJsonObject = new JSONObject();
        try {
            // Only these public fields are written, read directly rather than through getters; the
            // private statistics, ranks, ids, distance and sort mode never appear in the JSON.
            modelJsonObject.put("MemberNo", model.MemberNo);
            modelJsonObject.put("Name", model.Name);
            modelJsonObject.put("NickName", model.NickName);
            modelJsonObject.put("IDCard", model.IDCard);
            modelJsonObject.put("Mobile", model.Mobile);
            modelJsonObject.put("Sex", model.Sex);
            modelJsonObject.put("QQ", model.QQ);
            modelJsonObject.put("Email", model.Email);
            modelJsonObject.put("CityNo", model.CityNo);
            modelJsonObject.put("OccNo", model.OccNo);
            modelJsonObject.put("EduNo", model.EduNo);
            modelJsonObject.put("Income", model.Income);
            modelJsonObject.put("AutoCard", model.AutoCard);
            modelJsonObject.put("Signature", model.Signature);
            modelJsonObject.put("UpdateDate", model.UpdateDate);
            // FansCount, AttCount and CollectCount are the public String fields declared after
            // this method, not the int counters iFanCount, iFocusCount and iCollectCount.
            modelJsonObject.put("FansCount", model.FansCount);
            modelJsonObject.put("AttCount", model.AttCount);
            modelJsonObject.put("CollectCount", model.CollectCount);
            modelJsonObject.put("Birthday", model.Birthday);
            modelJsonObject.put("BallType", model.BallType);
            // MainEye and MainHand here are the public fields, not sMainEye and sMainHand, which
            // SetMainEye and SetsMainHand update.
            modelJsonObject.put("MainEye", model.MainEye);
            modelJsonObject.put("MainHand", model.MainHand);
            modelJsonObject.put("Stick", model.Stick);
            modelJsonObject.put("StickHead", model.StickHead);
            modelJsonObject.put("Chock", model.Chock);

            // toString gives compact JSON with no added whitespace.
            jsonStr = modelJsonObject.toString();
        } catch (JSONException e) {
            // The exception is only printed; the caller gets no signal beyond the empty string.
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 粉丝
     */
    public String FansCount;

    /**
     * 关注
     */
    public String AttCount;

    /**
     * 收藏
     */
    public String CollectCount;

    /**
     * 出生日期
     */
    public String Birthday;

    /**
     * 球类型
     */
    public String BallType;

    /**
     * 惯用眼
     */
    public String MainEye;

    /**
     * 惯用手
     */
    public String MainHand;

    /**
     * 球杆品牌级型
     */
    public String Stick;
    /**
     * 　球杆头品牌型号
     */
    public String StickHead;
    /**
     * 巧克品牌型号
     */
    public String Chock;
}
