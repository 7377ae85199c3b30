package com.example.hitpool.common.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one chat message. Even flags such as isRoom, isSuss and isReaded are Strings, and all
 * fields stay null until set, except sReceiverPic.
 */
public class TalkBean implements Serializable, Comparable<TalkBean> {
	// 获取检验信息相关这里才用
	private String nr;
	private String date;
	private String n_name;
	private String isRoom;
	private String isSuss;
	private String isReaded;
	private String sRoomPic;
	private int iAppointing;
	private String sSenderPic;
	
	public String getRoomPic() {
		return sRoomPic;
	}

	public void setRoomPic(String sRoomPic) {
		this.sRoomPic = sRoomPic;
	}

	/**
	 * Starts as an empty string, while the other String fields start null.
	 */
	private String sReceiverPic = "";

	public String getReceiverPic() {
		return sReceiverPic;
	}

	public void setReceiverPic(String sReceiverPic) {
		this.sReceiverPic = sReceiverPic;
	}

	public String getSenderPic() {
		return sSenderPic;
	}

	public void setSenderPic(String sSenderPic) {
		this.sSenderPic = sSenderPic;
	}

	private String sAppointRoomName;

	/**
	 * The appointment fields use capital Set/Get names, which JavaBeans introspection does not
	 * treat as property accessors.
	 */
	public void SetAppointRoomName(String value) {
		this.sAppointRoomName = value;
	}

	public String GetAppointRoomName() {
		return this.sAppointRoomName;
	}

	private String sAppointPeriod;

	public void SetAppointPeriod(String value) {
		this.sAppointPeriod = value;
	}

	public String GetAppointPeriod() {
		return this.sAppointPeriod;
	}

	private String sAppointMsg;

	public void SetAppointMsg(String value) {
		this.sAppointMsg = value;
	}

	public String GetAppointMsg() {
		return this.sAppointMsg;
	}

	/**
	 * Returns the stored String, not a boolean. Only the name carries the is-prefix.
	 */
	public String isRoom() {
		return isRoom;
	}

	public void setRoom(String isRoom) {
		this.isRoom = isRoom;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public String getIsSuss() {
		return isSuss;
	}

	public void setIsSuss(String isSuss) {
		this.isSuss = isSuss;
	}

	public String getN_name() {
		return n_name;
	}

	public void setN_name(String n_name) {
		this.n_name = n_name;
	}

	public String getTn_name() {
		return tn_name;
	}

	public void setTn_name(String tn_name) {
		this.tn_name = tn_name;
	}

	private String tn_name;
	// id主键
	private String id;
	private String u_name;
	private String tu_name;
	private String state;

	/**
	 * @return the iAppointing
	 */
	public int GetAppointing() {
		return iAppointing;
	}

	/**
	 * @param value
	 *          the iAppointing to set
	 */
	public void SetAppointing(int value) {
		this.iAppointing = value;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *          the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the u_name
	 */
	public String getU_name() {
		return u_name;
	}

	/**
	 * @param u_name
	 *          the u_name to set
	 */
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	/**
	 * @return the tu_name
	 */
	public String getTu_name() {
		return tu_name;
	}

	/**
	 * @param tu_name
	 *          the tu_name to set
	 */
	public void setTu_name(String tu_name) {
		this.tu_name = tu_name;
	}

	/**
	 * 获取聊天内容
	 * 
	 * @return
	 */
	public String getNr() {
		return nr;
	}

	/**
	 * 设置聊天内容
	 * 
	 * @param nr
	 */
	public void setNr(String nr) {
		this.nr = nr;
	}

	/**
	 * 获取时间
	 * 
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 设置时间
	 * 
	 * @param date
	 *          the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 获取是否已读
	 * 
	 * @return
	 */
	public String getState() {
		return state;
	}

	/**
	 * 设置是否已读
	 * 
	 * @param state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Orders messages newest first. Slashes become dashes before parsing, and the Date comparison
	 * is negated. Any failure returns 0: a null date, or text the yyyy-MM-dd HH:mm:ss
	 * SimpleDateFormat cannot parse.
	 */
	@Override
	public int compareTo(TalkBean another) {
		int i = 0;
		String beforeTime = this.getDate();
		String afterTime = another.getDate();
		// A new instance is made on each call, so concurrent sorts never share one formatter.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = sdf.parse(beforeTime.replace("/", "-"));
			Date dt2 = sdf.parse(afterTime.replace("/", "-"));
			// For example, if dt1 is later than dt2, compareTo gives 1, which is negated to -1, so
			// this message sorts first.
			i = dt1.compareTo(dt2) * -1;
		} catch (Exception exception) {
		}
		return i;
	}
}
