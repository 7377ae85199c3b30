/*
 * Holds table and column names for local tables as string constants, one nested class per table,
 * each with TABLE_NAME and ID plus its own columns. Any text built from them carries the string
 * value, not the Java field name, so renaming a field is harmless but changing a value changes the
 * name used. As compile-time constants they are inlined into every class that reads them, so a
 * changed value needs those classes recompiled. Several tables reuse the same strings (ID, U_NAME,
 * DATE, QT1 upward), so only the nested class, not the value, tells the tables apart.
 */
package com.example.hitpool.common;

/**
 * The annotation on the outer class also covers every nested class, so no warning flags a constant
 * that nothing reads.
 */
@SuppressWarnings("unused")
public class TableBase {

	/**
	 * 用户资料表
	 */
	public static final class base_data {

		/**
		 * Table name values differ in case across this class (BASE_DATA, R_Talk, bsEducation);
		 * each string is used exactly as written.
		 */
		public static final String TABLE_NAME = "BASE_DATA";

		/**
		 * ID has the value "ID" in every nested class, so code handed only a column name cannot
		 * tell from it which table is meant.
		 */
		public static final String ID = "ID";

		/**
		 * 用户名
		 */
		public static final String NAME = "NAME";

		/**
		 * U_NAME sits beside NAME with a different value; the two are separate columns and neither
		 * stands in for the other.
		 */
		public static final String U_NAME = "U_NAME";

		/**
		 * 昵称
		 */
		public static final String N_NAME = "N_NAME";

		/**
		 * 生日
		 */
		public static final String BIRTHDAY = "BIRTHDAY";

		/**
		 * 性别
		 */
		public static final String SEX = "SEX";

		/**
		 * 身份证号
		 */
		public static final String ID_CARD = "ID_CARD";

		/**
		 * 省
		 */
		public static final String PRO = "PRO";

		/**
		 * 市
		 */
		public static final String INC = "INC";

		/**
		 * 区
		 */
		public static final String IND = "IND";

		/**
		 * 地址
		 */
		public static final String ADDR = "ADDR";

		/**
		 * 常用杆
		 */
		public static final String STICK = "STICK";

		/**
		 * 主用杆头
		 */
		public static final String STICKHEAD = "STICKHEAD";

		/**
		 * 常打位置
		 */
		public static final String CHOCK = "CHOCK";

		/**
		 * 常用手
		 */
		public static final String MAINHAND = "MAINHAND";

		/**
		 * 优势眼
		 */
		public static final String MAINEYE = "MAINEYE";

		/**
		 * 球种 1: 花式 2:中式 3:斯诺克
		 */
		public static final String BALLTYPE = "BALLTYPE";

		/**
		 * 教育程度
		 */
		public static final String EDU = "EDU";

		/**
		 * 邮箱
		 */
		public static final String EMAIL = "EMAIL";

		/**
		 * qq
		 */
		public static final String QQ = "QQ";

		/**
		 * The value DATE is shared with base_set, R_Talk, ShopH, RoomInfo and Bill.
		 */
		public static final String DATE = "DATE";

		/**
		 * QT slots carry no description here; other tables reuse the same QT names with between
		 * two and six slots.
		 */
		public static final String QT1 = "QT1";

		public static final String QT2 = "QT2";

		public static final String QT3 = "QT3";

		public static final String QT4 = "QT4";
		
		/**
		 * Only the name is fixed here; nothing in this class sets the column type, so whether
		 * these counts and ISUPLOADED hold numbers or text rests on the code that creates the
		 * table.
		 */
		public static final String IFOCUSCOUNT = "IFOCUSCOUNT";
		
		public static final String IFANSCOUNT = "IFANSCOUNT";
		
		public static final String ICOLLECTCOUNT = "ICOLLECTCOUNT";
		
		public static final String ISUPLOADED = "ISUPLOADED";

	}

	/**
	 * 系统公共设置表
	 */
	public static final class base_set {

		public static final String TABLE_NAME = "BASE_SET";

		public static final String ID = "ID";

		/**
		 * The same U_NAME string appears in base_data, FRIENDS, NEW_FRIEND and R_Talk.
		 */
		public static final String U_NAME = "U_NAME";
		/**
		 * 成长最大时间
		 */
		public static final String S_CZ_FIND = "S_CZ_FIND";

		/**
		 * 批量复击点数上限
		 */
		public static final String S_CZ_FJ = "S_CZ_FJ";

		/**
		 * 乔复击率
		 */
		public static final String S_CZ_QF = "S_CZ_QF";

		/**
		 * 个人详细设置
		 */
		public static final String S_GRXS = "S_GRXS";

		/**
		 * 好友预留信息
		 */
		public static final String S_HYYZ = "S_HYYZ";

		/**
		 * 技术颁品
		 */
		public static final String S_JSBP = "S_JSBP";

		/**
		 * 技术期预期
		 */
		public static final String S_JSQYQ = "S_JSQYQ";

		/**
		 * 技术私有
		 */
		public static final String S_JSSY = "S_JSSY";

		/**
		 * 技术竞标
		 */
		public static final String S_JSZX = "S_JSZX";

		/**
		 * 声纹比赛积分
		 */
		public static final String S_SJ_BSJF = "S_SJ_BSJF";

		/**
		 * 等级
		 */
		public static final String S_SJ_HYDJ = "S_SJ_HYDJ";

		/**
		 * 技术等级
		 */
		public static final String S_SJ_JSDJ = "S_SJ_JSDJ";

		/**
		 * 头部提醒
		 */
		public static final String S_TBTX = "S_TBTX";

		/**
		 * 头部提醒
		 */
		public static final String S_TBXL = "S_TBXL";

		public static final String S_XSWZ = "S_XSWZ";

		public static final String DATE = "DATE";
		
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";
		public static final String QT4 = "QT4";
		/**
		 * base_set has five QT slots, one more than base_data.
		 */
		public static final String QT5 = "QT5";

	}

	/**
	 * As in most nested classes here, the class name equals its TABLE_NAME value; only base_data
	 * and base_set differ from theirs, in case.
	 */
	public static final class FRIENDS {

		public static final String TABLE_NAME = "FRIENDS";

		public static final String ID = "ID";

		public static final String U_NAME = "U_NAME";

		/**
		 * 备注
		 */
		public static final String F_BZ = "F_BZ";

		/**
		 * 加入时间
		 */
		public static final String F_ADD = "F_ADD";
		/**
		 * 关系来源
		 */
		public static final String F_GXLY = "F_GXLY";
		/**
		 * 性别
		 */
		public static final String F_SEX = "F_SEX";
		/**
		 * 图片地址
		 */
		public static final String F_PIC = "F_PIC";
		/**
		 * 个人说明
		 */
		public static final String F_BS = "F_BS";

		/**
		 * FRIENDS has six QT slots, the most of any table in this class.
		 */
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";
		public static final String QT4 = "QT4";
		public static final String QT5 = "QT5";
		public static final String QT6 = "QT6";

	}

	/**
	 * 新好友表
	 * 
	 */
	public static final class NEW_FRIEND {

		public static final String TABLE_NAME = "NEW_FRIEND";

		public static final String ID = "ID";

		public static final String U_NAME = "U_NAME";

		/**
		 * 好友昵称
		 */
		public static final String NF_NICK = "NF_NICK";

		/**
		 * 好友性别
		 */
		public static final String NF_SEX = "NF_SEX";

		/**
		 * 好友信息
		 */
		public static final String NF_MSG = "NF_MSG";

		/**
		 * 关系来源
		 */
		public static final String NF_GXLY = "NF_GXLY";

		/**
		 * 图片地址
		 */
		public static final String NF_PIC = "NF_PIC";

		/**
		 * NEW_FRIEND stops at four QT slots, two fewer than FRIENDS.
		 */
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";
		public static final String QT4 = "QT4";

	}

	public static final class R_Talk {
		public static final String TABLE_NAME = "R_Talk";

		public static final String ID = "ID";

		public static final String U_NAME = "U_NAME";

		/**
		 * 交谈对象的用户名
		 */
		public static final String TU_NAME = "TU_NAME";

		/**
		 * 交谈内容
		 */
		public static final String NR = "NR";

		/**
		 * 发送时间
		 */
		public static final String DATE = "DATE";

		/**
		 * 消息状态
		 */
		public static final String STATE = "STATE";

		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";
		public static final String QT4 = "QT4";
		public static final String QT5 = "QT5";

	}

	/**
	 * 商城电子商品购买概要(ShopH)
	 */
	public static final class ShopH {

		/**
		 * ShopH has no U_NAME or UNAME column, unlike the user and friend tables above.
		 */
		public static final String TABLE_NAME = "ShopH";

		public static final String ID = "ID";
		/**
		 * 金额
		 */
		public static final String G_MONEY = "G_MONEY";
		/**
		 * 购买时间
		 */
		public static final String DATE = "DATE";
		/**
		 * 购买物品名称
		 */
		public static final String G_NAME = "G_NAME";
		/**
		 * 购买物品单价
		 */
		public static final String G_UCOST = "G_UCOST";
		/**
		 * 购买物品数量
		 */
		public static final String G_COUNT = "G_COUNT";
		/**
		 * 购买交易类型
		 */
		public static final String G_TYPE = "G_TYPE";

		/**
		 * Two QT slots, the fewest in this class.
		 */
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
	}

	/**
	 * 战绩信息总表
	 */
	public static final class WarData {
		/**
		 * Columns come in LEFT/RIGHT pairs (NO, NAME, POINT) for the two sides of one record.
		 */
		public static final String TABLE_NAME = "WarData";

		public static final String ID = "ID";

		public static final String GAMETYPE = "GAMETYPE";

		public static final String START = "START";

		public static final String END = "END";

		public static final String LEFTNO = "LEFTNO";

		public static final String LEFTNAME = "LEFTNAME";

		public static final String RIGHTNO = "RIGHTNO";

		public static final String RIGHTNAME = "RIGHTNAME";

		public static final String LEFTPOINT = "LEFTPOINT";

		public static final String RIGHTPOINT = "RIGHTPOINT";

		/**
		 * BILLNO and GAMENO are plain names; nothing in this class ties BILLNO to the columns of
		 * Bill.
		 */
		public static final String BILLNO = "BILLNO";

		public static final String GAMENO = "GAMENO";

		public static final String QT1 = "QT1";
		
		public static final String QT2 = "QT2";
		
		public static final String QT3 = "QT3";
	}

	/**
	 * 房间信息总表：
	 */
	public static final class RoomInfo {
		/**
		 * RoomInfo has no QT slots, as with Province, City, District, bsEducation and
		 * bsOccupation.
		 */
		public static final String TABLE_NAME = "RoomInfo";

		public static final String ID = "ID";

		public static final String RNO = "RNO";

		public static final String RNAME = "RNAME";

		public static final String REQ = "REQ";

		public static final String RRANK = "RRANK";

		public static final String RADD = "RADD";

		public static final String RGRA = "RGRA";

		public static final String DATE = "DATE";

	}

	/**
	 * 账单表
	 */
	public static final class Bill {
		public static final String TABLE_NAME = "Bill";

		public static final String ID = "ID";

		public static final String DATE = "DATE";

		/**
		 * Spelled UNAME without the underscore of U_NAME; MyAppoint uses the same spelling, so the
		 * two constants are not interchangeable.
		 */
		public static final String UNAME = "UNAME";

		public static final String R_NAME = "R_NAME";

		public static final String TIMES = "TIMES";

		public static final String START = "START";

		public static final String END = "END";

		public static final String T_NO = "T_NO";

		public static final String T_TF = "T_TF";

		public static final String TF = "TF";

		public static final String DD = "DD";

		/**
		 * Declaration order has no effect on the values; QT1 to QT3 precede HJ and OTHER here only
		 * in the source.
		 */
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";

		public static final String HJ = "HJ";

		public static final String OTHER = "OTHER";

	}

	/**
	 * 省表：Province
	 */
	public static final class Province {
		/**
		 * From here on, values are camel case with lower-case s or d prefixes, unlike the
		 * upper-case values above, and must be matched exactly.
		 */
		public static final String TABLE_NAME = "Province";
		public static final String ID = "ID";
		public static final String SPROVINCENO = "sProvinceNo";
		public static final String SPROVINCENAME = "sProvinceName";
		/**
		 * Same value as District.SDISTRICTNO.
		 */
		public static final String SDISTRICTNO = "sDistrictNo";
		/**
		 * DCREATEDATE through SREMARK repeat with identical values in Province, City, District,
		 * bsEducation and bsOccupation.
		 */
		public static final String DCREATEDATE = "dCreateDate";
		public static final String SUPDATER = "sUpdater";
		public static final String DUPDATEDATE = "dUpdateDate";
		public static final String SREMARK = "sRemark";
	}

	/**
	 * 城市信息表 City
	 */
	public static final class City {
		public static final String TABLE_NAME = "City";
		public static final String ID = "ID";
		public static final String SCITYNO = "sCityNo";
		public static final String SCITYNAME = "sCityName";
		/**
		 * Same value as Province.SPROVINCENO, so both tables have a column of that name.
		 */
		public static final String SPROVINCENO = "sProvinceNo";
		public static final String SAREACODE = "sAreaCode";
		public static final String SZIPCODE = "sZipCode";
		public static final String DCREATEDATE = "dCreateDate";
		public static final String SUPDATER = "sUpdater";
		public static final String DUPDATEDATE = "dUpdateDate";
		public static final String SREMARK = "sRemark";
	}

	/**
	 * 区域信息表
	 */
	public static final class District {
		public static final String TABLE_NAME = "District";
		public static final String ID = "ID";
		public static final String SDISTRICTNO = "sDistrictNo";
		public static final String SDISTRICTNAME = "sDistrictName";
		public static final String DCREATEDATE = "dCreateDate";
		public static final String SUPDATER = "sUpdater";
		public static final String DUPDATEDATE = "dUpdateDate";
		public static final String SREMARK = "sRemark";
	}

	/**
	 * 学历信息表
	 */
	public static final class bsEducation {
		public static final String TABLE_NAME = "bsEducation";
		public static final String ID = "ID";
		public static final String SEDUCATIONNO = "sEducationNo";
		public static final String SEDUCATIONNAME = "sEducationName";
		public static final String DCREATEDATE = "dCreateDate";
		public static final String SUPDATER = "sUpdater";
		public static final String DUPDATEDATE = "dUpdateDate";
		public static final String SREMARK = "sRemark";
	}

	/**
	 * 职业信息表
	 */
	public static final class bsOccupation {
		public static final String TABLE_NAME = "bsOccupation";
		public static final String ID = "ID";
		/**
		 * The value ends in upper-case NO, unlike sEducationNo, sCityNo and the other No columns;
		 * any use must keep this exact spelling.
		 */
		public static final String SOCCUPATIONNO = "sOccupationNO";
		public static final String SOCCUPATIONNAME = "sOccupationName";
		public static final String DCREATEDATE = "dCreateDate";
		public static final String SUPDATER = "sUpdater";
		public static final String DUPDATEDATE = "dUpdateDate";
		public static final String SREMARK = "sRemark";
	}

	/**
	 * MyAppoint spells the user column UNAME, as Bill does, and has three QT slots.
	 */
	public static final class MyAppoint {
		public static final String TABLE_NAME = "MyAppoint";
		public static final String ID = "ID";
		public static final String UNAME = "UNAME";
		public static final String ROOM_ADD = "ROOM_ADD";
		public static final String BALL_TYPE = "BALL_TYPE";
		public static final String PLAY_TIMES = "PLAY_TIMES";
		public static final String PAY_TYPE = "PAY_TYPE";
		public static final String QT1 = "QT1";
		public static final String QT2 = "QT2";
		public static final String QT3 = "QT3";
	}
}
