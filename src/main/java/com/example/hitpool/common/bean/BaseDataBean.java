package com.example.hitpool.common.bean;

import java.io.Serializable;

/** The member's profile: login reply, SOAP profile sync, the BASE_DATA row. */
public class BaseDataBean implements Serializable {
	private String userName;
	private String imgName;
	private String sex;
	private String name;
	private String nickName;
	private String id_card;
	private String phone;
	private String QQ;
	private String email;
	private String cityNo;
	private String occNo;
	private String income;
	private String eduNo;
	private String individuality;
	private String autoCard;
	private String updateDate;
	private String sBirthday;
	private String sBallType;
	private String sMainEye;
	private String sMainHand;
	private String sStick;
	private String sStickHead;
	private String sChock;
	private String EGrade;
	private String EIntegral;
	private String NGrade;
	private String NIntegral;
	private String SGrade;
	private String SIntegral;
	private String isuploaded;
	private int iFanCount;
	private int iFocusCount;
	private int iCollectCount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getOccNo() {
		return occNo;
	}

	public void setOccNo(String occNo) {
		this.occNo = occNo;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getEduNo() {
		return eduNo;
	}

	public void setEduNo(String eduNo) {
		this.eduNo = eduNo;
	}

	public String getIndividuality() {
		return individuality;
	}

	public void setIndividuality(String individuality) {
		this.individuality = individuality;
	}

	public String getAutoCard() {
		return autoCard;
	}

	public void setAutoCard(String autoCard) {
		this.autoCard = autoCard;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getsBirthday() {
		return sBirthday;
	}

	public void setsBirthday(String sBirthday) {
		this.sBirthday = sBirthday;
	}

	public String getsBallType() {
		return sBallType;
	}

	public void setsBallType(String sBallType) {
		this.sBallType = sBallType;
	}

	public String getsMainEye() {
		return sMainEye;
	}

	public void setsMainEye(String sMainEye) {
		this.sMainEye = sMainEye;
	}

	public String getsMainHand() {
		return sMainHand;
	}

	public void setsMainHand(String sMainHand) {
		this.sMainHand = sMainHand;
	}

	public String getsStick() {
		return sStick;
	}

	public void setsStick(String sStick) {
		this.sStick = sStick;
	}

	public String getsStickHead() {
		return sStickHead;
	}

	public void setsStickHead(String sStickHead) {
		this.sStickHead = sStickHead;
	}

	public String getsChock() {
		return sChock;
	}

	public void setsChock(String sChock) {
		this.sChock = sChock;
	}

	public String getEGrade() {
		return EGrade;
	}

	public void setEGrade(String EGrade) {
		this.EGrade = EGrade;
	}

	public String getEIntegral() {
		return EIntegral;
	}

	public void setEIntegral(String EIntegral) {
		this.EIntegral = EIntegral;
	}

	public String getNGrade() {
		return NGrade;
	}

	public void setNGrade(String NGrade) {
		this.NGrade = NGrade;
	}

	public String getNIntegral() {
		return NIntegral;
	}

	public void setNIntegral(String NIntegral) {
		this.NIntegral = NIntegral;
	}

	public String getSGrade() {
		return SGrade;
	}

	public void setSGrade(String SGrade) {
		this.SGrade = SGrade;
	}

	public String getSIntegral() {
		return SIntegral;
	}

	public void setSIntegral(String SIntegral) {
		this.SIntegral = SIntegral;
	}

	public String getIsuploaded() {
		return isuploaded;
	}

	public int GetiFanCount() {
		return iFanCount;
	}

	public void SetiFanCount(int iFanCount) {
		this.iFanCount = iFanCount;
	}

	public int GetiFocusCount() {
		return iFocusCount;
	}

	public void SetiFocusCount(int iFocusCount) {
		this.iFocusCount = iFocusCount;
	}

	public int GetiCollectCount() {
		return iCollectCount;
	}

	public void SetiCollectCount(int iCollectCount) {
		this.iCollectCount = iCollectCount;
	}
}
