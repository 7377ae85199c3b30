/*
 * Holds one user's message and privacy settings as a flat set of string fields, with a getter and
 * setter per field and no other logic. Every switch is kept as text such as "1" or "0", and the
 * level fields hold "1" to "3", so callers compare strings rather than booleans or ints. No setter
 * checks its value, so any string, empty or null, is stored as given and read back unchanged.
 */
package com.example.hitpool.common.bean;

public class MsgSetBean {
	private String id;         // 数据编号
	private String s_jssy;     // 接收私信（1接收 0拒绝）
	private String s_jsqyq;    // 接收朋友请求（1接收 0拒绝）
	private String s_jsbp;     // 接收比赛邀请（1接收 0拒绝）
	private String s_jszx;     // 接收资讯（1接收 0拒绝）
	private String s_xswz;     // 显示位置（1显示 0不显示）
	private String s_tbxl;     // 同步通讯录（1同步 0不同步）
	private String s_tbtx;     // 同步微信头像（1同步 0不同步）
	private String s_hyyz;     // 好友验证（1需要 0不需要）
	/**
	 * The two level fields share the same three codes, and because they are strings, a value like
	 * "01" does not equal "1" when compared as text.
	 */
	private String s_sj_hydj;  // 私聊活跃等级（1所有人 2好友 3本轴会员）
	private String s_sj_jsdj;  // 私聊接受等级（1所有人 2好友 3本轴会员）
	/**
	 * This is kept as a string even though it names a points amount, so any numeric check means
	 * the caller parses it first.
	 */
	private String s_sj_bsjf;  // 私聊必须积分
	private String s_grxs;     // 个人形象（1真 0假）
	/**
	 * These three switches carry no list of codes, unlike the fields above.
	 */
	private String s_cz_fj;    // 陌生人靠近
	private String s_cz_qf;    // 添加到好友
	private String s_cz_find;  // 搜索找到我
	/**
	 * This is stored as a string with no format enforced.
	 */
	private String date;       // 创建/修改时间
	private String u_name;     // 用户编号(当前登录用户的)
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getS_jssy() {
		return s_jssy;
	}
	public void setS_jssy(String s_jssy) {
		this.s_jssy = s_jssy;
	}
	public String getS_jsqyq() {
		return s_jsqyq;
	}
	public void setS_jsqyq(String s_jsqyq) {
		this.s_jsqyq = s_jsqyq;
	}
	public String getS_jsbp() {
		return s_jsbp;
	}
	public void setS_jsbp(String s_jsbp) {
		this.s_jsbp = s_jsbp;
	}
	public String getS_jszx() {
		return s_jszx;
	}
	public void setS_jszx(String s_jszx) {
		this.s_jszx = s_jszx;
	}
	public String getS_xswz() {
		return s_xswz;
	}
	public void setS_xswz(String s_xswz) {
		this.s_xswz = s_xswz;
	}
	public String getS_tbxl() {
		return s_tbxl;
	}
	public void setS_tbxl(String s_tbxl) {
		this.s_tbxl = s_tbxl;
	}
	public String getS_tbtx() {
		return s_tbtx;
	}
	public void setS_tbtx(String s_tbtx) {
		this.s_tbtx = s_tbtx;
	}
	public String getS_hyyz() {
		return s_hyyz;
	}
	public void setS_hyyz(String s_hyyz) {
		this.s_hyyz = s_hyyz;
	}
	public String getS_sj_hydj() {
		return s_sj_hydj;
	}
	public void setS_sj_hydj(String s_sj_hydj) {
		this.s_sj_hydj = s_sj_hydj;
	}
	public String getS_sj_jsdj() {
		return s_sj_jsdj;
	}
	public void setS_sj_jsdj(String s_sj_jsdj) {
		this.s_sj_jsdj = s_sj_jsdj;
	}
	public String getS_sj_bsjf() {
		return s_sj_bsjf;
	}
	public void setS_sj_bsjf(String s_sj_bsjf) {
		this.s_sj_bsjf = s_sj_bsjf;
	}
	public String getS_grxs() {
		return s_grxs;
	}
	public void setS_grxs(String s_grxs) {
		this.s_grxs = s_grxs;
	}
	public String getS_cz_fj() {
		return s_cz_fj;
	}
	public void setS_cz_fj(String s_cz_fj) {
		this.s_cz_fj = s_cz_fj;
	}
	public String getS_cz_qf() {
		return s_cz_qf;
	}
	public void setS_cz_qf(String s_cz_qf) {
		this.s_cz_qf = s_cz_qf;
	}
	public String getS_cz_find() {
		return s_cz_find;
	}
	public void setS_cz_find(String s_cz_find) {
		this.s_cz_find = s_cz_find;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
}
