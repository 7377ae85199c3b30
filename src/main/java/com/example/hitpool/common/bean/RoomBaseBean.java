package com.example.hitpool.common.bean;

import java.io.Serializable;

/**
 * Holds one billiard room. compareTo looks only at distance and equals looks only at LoginRoomNo,
 * so two rooms at the same distance compare as 0 yet can still be unequal.
 */
public class RoomBaseBean implements Serializable, Comparable<RoomBaseBean> {
	// 台球所基本属性

	// 台球房名称
	private String LoginRoomName = "";
	// 登录地址
	private String LoginRoomUrl = "";
	/**
	 * These Login* Strings start as empty strings, so their getters return non-null until a setter
	 * is given null.
	 */
	private String LoginRoomWName = "";
	private String LoginRoomWpass = "";
	private String LoginRoomWType = "";
	private String LoginRoomNo = "";
	private String LoginRoomAddr = "";
	// 前边的言爱号，用于台球房归类的
	private String num;
	// 用户对其的赞踩判断.
	private int iSortType;
	/**
	 * LoginRoomPort also starts as an empty string. The plain String fields without an
	 * initializer, such as num and roomServices, start null.
	 */
	private String LoginRoomPort = "";
	// 图片是否是优质的...
	private boolean isSuper;
	// 图片是否是最后一行 用于布局区分 没有太大意义...
	private boolean isLast;
	// 一些描述 以逗号分割
	private String roomServices;
	// 对台球室的简单描述
	private String roomDes;
	// 营业时间
	private String roomOpen;
	// 是否有约战栏目 1是有0是没有
	private int isGame;
	// 是否有"摇姻缘"栏目
	private int isDate;
	// 是否有优惠券栏目
	private int isCoupon;
	// 是否有活动栏目
	private int isActivity;
	// 台球室的档次
	private String roomType;
	// 距离；按照距离排序后，添加上的值。
	private double distance;
	// 台球所logo
	private String sLogo;
	// 标准视频录像用户形象
	private String sPeopleImg;
	// 辅助视频图标
	private String sAssistImg;
	// 台球所照片
	private String sRoomImg;
	// 台球室公告
	private String sRoomAnnounce;
	// localImg用于标记本地图片ID
	private int headImg;
	private boolean isLe;
	// 经纬度封装
	private double longitude;
	private double latitude;
	// 是否有wifi
	private int iWifi;
	// 是否有停车位
	private int iPark;
	// 是否有饭店
	private int iRestraunt;
	// 是否有包厢
	private int iRoom;
	// 是否提供银行卡服务
	private int iBank;
	/**
	 * These int service fields, like iWifi to iBank above, default to 0 when never set. Their
	 * setters accept any int value.
	 */
	private int iCard;
	private int iKela;
	private int iWaterBar;
	private int iAssistServ;
	private int iCoachServ;
	private int iSkii;
	private int iArrowGame;
	private int iNetServ;
	private int iTableGame;
	private int iBasketball;
	// 黑八桌子的数量和大小 标准大小，大点桌子，小点桌子
	private int iEBTableCount = -1;
	/**
	 * Table counts start at -1, not 0. A count that was never set can therefore be told apart from
	 * a room with zero tables.
	 */
	private int iNBTableCount = -1;
	private int iSTableCount = -1;
	/**
	 * Fees default to 0.0, so a fee that was never set reads the same as a fee of zero.
	 */
	private double dNBTableFee;
	// 大点桌子
	private double dEBTableFee;
	// 小点桌子
	private double dSTableFee;
	// 前半小时
	private double dNBMTableFee;
	// 大点桌子
	private double dEBMTableFee;
	// 小点桌子
	private double dSMTableFee;
	// 是否已经关注...
	private int iAtt;
	private int iFav;

	/**
	 * This public name differs from its backing field, sLogo.
	 */
	public String getRoomLogo() {
		return sLogo;
	}

	public void setRoomLogo(String sRoomLogo) {
		this.sLogo = sRoomLogo;
	}

	public String getsPeopleImg() {
		return sPeopleImg;
	}

	public void setsPeopleImg(String sPeopleImg) {
		this.sPeopleImg = sPeopleImg;
	}

	public String getAssistImg() {
		return sAssistImg;
	}

	public void setAssistImg(String sAssistImg) {
		this.sAssistImg = sAssistImg;
	}

	/**
	 * @return the iEBTableCount
	 */
	public int getiEBTableCount() {
		return iEBTableCount;
	}

	/**
	 * @param iEBTableCount
	 *          the iEBTableCount to set
	 */
	public void setiEBTableCount(int iEBTableCount) {
		this.iEBTableCount = iEBTableCount;
	}

	/**
	 * @return the iNBTableCount
	 */
	public int getiNBTableCount() {
		return iNBTableCount;
	}

	/**
	 * @param iNBTableCount
	 *          the iNBTableCount to set
	 */
	public void setiNBTableCount(int iNBTableCount) {
		this.iNBTableCount = iNBTableCount;
	}

	/**
	 * @return the iSTableCount
	 */
	public int getiSTableCount() {
		return iSTableCount;
	}

	/**
	 * @param iSTableCount
	 *          the iSTableCount to set
	 */
	public void setiSTableCount(int iSTableCount) {
		this.iSTableCount = iSTableCount;
	}

	/**
	 * @return the dNBTableFee
	 */
	public double getdNBTableFee() {
		return dNBTableFee;
	}

	/**
	 * @param dNBTableFee
	 *          the dNBTableFee to set
	 */
	public void setdNBTableFee(double dNBTableFee) {
		this.dNBTableFee = dNBTableFee;
	}

	/**
	 * @return the dEBTableFee
	 */
	public double getdEBTableFee() {
		return dEBTableFee;
	}

	/**
	 * @param dEBTableFee
	 *          the dEBTableFee to set
	 */
	public void setdEBTableFee(double dEBTableFee) {
		this.dEBTableFee = dEBTableFee;
	}

	/**
	 * @return the dSTableFee
	 */
	public double getdSTableFee() {
		return dSTableFee;
	}

	/**
	 * @param dSTableFee
	 *          the dSTableFee to set
	 */
	public void setdSTableFee(double dSTableFee) {
		this.dSTableFee = dSTableFee;
	}

	/**
	 * @return the dNBMTableFee
	 */
	public double getdNBMTableFee() {
		return dNBMTableFee;
	}

	/**
	 * @param dNBMTableFee
	 *          the dNBMTableFee to set
	 */
	public void setdNBMTableFee(double dNBMTableFee) {
		this.dNBMTableFee = dNBMTableFee;
	}

	/**
	 * @return the dEBMTableFee
	 */
	public double getdEBMTableFee() {
		return dEBMTableFee;
	}

	/**
	 * @param dEBMTableFee
	 *          the dEBMTableFee to set
	 */
	public void setdEBMTableFee(double dEBMTableFee) {
		this.dEBMTableFee = dEBMTableFee;
	}

	/**
	 * @return the dSMTableFee
	 */
	public double getdSMTableFee() {
		return dSMTableFee;
	}

	/**
	 * @param dSMTableFee
	 *          the dSMTableFee to set
	 */
	public void setdSMTableFee(double dSMTableFee) {
		this.dSMTableFee = dSMTableFee;
	}

	public int getiFav() {
		return iFav;
	}

	public void setiFav(int iFav) {
		this.iFav = iFav;
	}

	/**
	 * 获取是否已经关注
	 * 
	 * @return
	 */
	public int getiAtt() {
		return iAtt;
	}

	/**
	 * 设置是否已经关注
	 * 
	 * @param iAtt
	 */
	public void setiAtt(int iAtt) {
		this.iAtt = iAtt;
	}

	public String getRoomServices() {
		return roomServices;
	}

	public void setRoomServices(String roomServices) {
		this.roomServices = roomServices;
	}

	public String getRoomDes() {
		return roomDes;
	}

	public void setRoomDes(String roomDes) {
		this.roomDes = roomDes;
	}

	public String getRoomOpen() {
		return roomOpen;
	}

	public void setRoomOpen(String roomOpen) {
		this.roomOpen = roomOpen;
	}

	public int getIsDate() {
		return isDate;
	}

	public void setIsDate(int isDate) {
		this.isDate = isDate;
	}

	public int getIsGame() {
		return isGame;
	}

	public void setIsGame(int isGame) {
		this.isGame = isGame;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(int isCoupon) {
		this.isCoupon = isCoupon;
	}

	public int getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 判断是否是头部菜单选中的现有用户权限下的
	 * 
	 * @return
	 */
	public boolean isSuper() {
		return isSuper;
	}

	/**
	 * 设置是否是头部菜单选中的现有用户权限下的
	 * 
	 * @param isSuper
	 *          true/false
	 */
	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	/**
	 * 获取距离
	 * 
	 * @return
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * 设置距离
	 * 
	 * @param distance
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * 是否是特殊的最后一位
	 * 
	 * @return
	 */
	public boolean isLast() {
		return isLast;
	}

	/**
	 * true 为特殊的最后一位
	 * 
	 * @param isLast
	 */
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * 是否喜欢
	 * 
	 * @return
	 */
	public boolean isLe() {
		return isLe;
	}

	/**
	 * true/false 喜欢
	 * 
	 * @param isLe
	 *          true or false
	 */
	public void setLe(boolean isLe) {
		this.isLe = isLe;
	}

	/**
	 * 返回前边标记号码比如存为图片的的其言爱号；的XXX***.png
	 * 
	 * @return String
	 */
	public String getNum() {
		return num;
	}

	/**
	 * @param num
	 *          the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * 获取本地头像资源id
	 * 
	 * @return
	 */
	public int getHeadImg() {
		return headImg;
	}

	/**
	 * @param headImg
	 *          用于设置本地头像
	 */
	public void setHeadImg(int headImg) {
		this.headImg = headImg;
	}

	public String getLoginRoomPort() {
		return LoginRoomPort;
	}

	public void setLoginRoomPort(String loginRoomPort) {
		LoginRoomPort = loginRoomPort;
	}

	public String getLoginRoomAddr() {
		return LoginRoomAddr;
	}

	public void setLoginRoomAddr(String loginRoomAddr) {
		LoginRoomAddr = loginRoomAddr;
	}

	public String getLoginRoomName() {
		return LoginRoomName;
	}

	public void setLoginRoomName(String loginRoomName) {
		LoginRoomName = loginRoomName;
	}

	public String getLoginRoomUrl() {
		return LoginRoomUrl;
	}

	public void setLoginRoomUrl(String loginRoomUrl) {
		LoginRoomUrl = loginRoomUrl;
	}

	public String getLoginRoomWName() {
		return LoginRoomWName;
	}

	public void setLoginRoomWName(String loginRoomWName) {
		LoginRoomWName = loginRoomWName;
	}

	public String getLoginRoomWpass() {
		return LoginRoomWpass;
	}

	public void setLoginRoomWpass(String loginRoomWpass) {
		LoginRoomWpass = loginRoomWpass;
	}

	public String getLoginRoomWType() {
		return LoginRoomWType;
	}

	public void setLoginRoomWType(String loginRoomWType) {
		LoginRoomWType = loginRoomWType;
	}

	public String getLoginRoomNo() {
		return LoginRoomNo;
	}

	public void setLoginRoomNo(String loginRoomNo) {
		LoginRoomNo = loginRoomNo;
	}

	public String getRoomImg() {
		return this.sRoomImg;
	}

	/**
	 * Because of the capital Set prefix, JavaBeans introspection does not see this as a setter, so
	 * roomImg looks read-only there. The same holds for SetWifi through SetBank below.
	 */
	public void SetRoomImg(String value) {
		this.sRoomImg = value;
	}

	public int getWifi() {
		return this.iWifi;
	}

	public void SetWifi(int value) {
		this.iWifi = value;
	}

	public int getPark() {
		return this.iPark;
	}

	public void SetPark(int value) {
		this.iPark = value;
	}

	public int getRestraunt() {
		return this.iRestraunt;
	}

	public void SetRestraunt(int value) {
		this.iRestraunt = value;
	}

	public int getRoom() {
		return this.iRoom;
	}

	public void SetRoom(int value) {
		this.iRoom = value;
	}

	public int getBank() {
		return this.iBank;
	}

	public void SetBank(int value) {
		this.iBank = value;
	}

	public int getSortType() {
		return this.iSortType;
	}

	public void setSortType(int value) {
		this.iSortType = value;
	}

	public String getAnnounce() {
		return this.sRoomAnnounce;
	}

	public void setAnnounce(String value) {
		this.sRoomAnnounce = value;
	}

	/**
	 * @return the iCard
	 */
	public int getiCard() {
		return iCard;
	}

	/**
	 * @param iCard
	 *          the iCard to set
	 */
	public void setiCard(int iCard) {
		this.iCard = iCard;
	}

	/**
	 * @return the iKela
	 */
	public int getiKela() {
		return iKela;
	}

	/**
	 * @param iKela
	 *          the iKela to set
	 */
	public void setiKela(int iKela) {
		this.iKela = iKela;
	}

	/**
	 * @return the iWaterBar
	 */
	public int getiWaterBar() {
		return iWaterBar;
	}

	/**
	 * @param iWaterBar
	 *          the iWaterBar to set
	 */
	public void setiWaterBar(int iWaterBar) {
		this.iWaterBar = iWaterBar;
	}

	/**
	 * @return the iAssistServ
	 */
	public int getiAssistServ() {
		return iAssistServ;
	}

	/**
	 * @param iAssistServ
	 *          the iAssistServ to set
	 */
	public void setiAssistServ(int iAssistServ) {
		this.iAssistServ = iAssistServ;
	}

	/**
	 * @return the iCoachServ
	 */
	public int getiCoachServ() {
		return iCoachServ;
	}

	/**
	 * @param iCoachServ
	 *          the iCoachServ to set
	 */
	public void setiCoachServ(int iCoachServ) {
		this.iCoachServ = iCoachServ;
	}

	/**
	 * @return the iSkii
	 */
	public int getiSkii() {
		return iSkii;
	}

	/**
	 * @param iSkii
	 *          the iSkii to set
	 */
	public void setiSkii(int iSkii) {
		this.iSkii = iSkii;
	}

	/**
	 * @return the iArrowGame
	 */
	public int getiArrowGame() {
		return iArrowGame;
	}

	/**
	 * @param iArrowGame
	 *          the iArrowGame to set
	 */
	public void setiArrowGame(int iArrowGame) {
		this.iArrowGame = iArrowGame;
	}

	/**
	 * @return the iNetServ
	 */
	public int getiNetServ() {
		return iNetServ;
	}

	/**
	 * @param iNetServ
	 *          the iNetServ to set
	 */
	public void setiNetServ(int iNetServ) {
		this.iNetServ = iNetServ;
	}

	/**
	 * @return the iTableGame
	 */
	public int getiTableGame() {
		return iTableGame;
	}

	/**
	 * @param iTableGame
	 *          the iTableGame to set
	 */
	public void setiTableGame(int iTableGame) {
		this.iTableGame = iTableGame;
	}

	/**
	 * @return the iBasketball
	 */
	public int getiBasketball() {
		return iBasketball;
	}

	/**
	 * @param iBasketball
	 *          the iBasketball to set
	 */
	public void setiBasketball(int iBasketball) {
		this.iBasketball = iBasketball;
	}

	/**
	 * Sorts by ascending distance, nearest first. For example, 1.5 against 3.0 gives -1, and 3.0
	 * against 1.5 gives 1. If either distance is NaN, all three tests fail and the result stays 0.
	 */
	@Override
	public int compareTo(RoomBaseBean another) {
		int result = 0;
		// 距离有大小之分
		if (this.getDistance() < another.getDistance()) {
			result = -1;
		} else if (this.getDistance() == another.getDistance()) {
		} else if (this.getDistance() > another.getDistance()) {
			result = 1;
		}
		return result;
	}

	/**
	 * 重写equals()方法比较对象属性是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		// For two distinct instances, only LoginRoomNo decides equality, and name, position and
		// fees are ignored. This bean's LoginRoomNo must be non-null because equals is called on
		// it. A null LoginRoomNo on the other bean simply compares unequal.
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (!(obj instanceof RoomBaseBean)) {
			result = false;
		} else if (!(this.getLoginRoomNo().equals(((RoomBaseBean) obj).getLoginRoomNo()))) {
			result = false;
		}
		return result;
	}

	/**
	 * 与equals()一致，只按LoginRoomNo计算哈希值
	 */
	@Override
	public int hashCode() {
		return LoginRoomNo == null ? 0 : LoginRoomNo.hashCode();
	}
}
