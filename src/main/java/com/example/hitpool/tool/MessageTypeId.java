/*
 * Holds shared constants: short message type codes, a result byte pair and ball type ints. The
 * short codes are the kind DataPack.set_head takes as its message type.
 */
package com.example.hitpool.tool;

public class MessageTypeId {

	public static final short  	Qiuzhuo=0x1001;     // 添加球桌信息包


	public static final short  	requseTable=0x5001; // 请求桌子信息包
	public static final short  	loginTable=0x5002; // 登录
	public static final short  	cancleTable=0x5003; // 退出登录桌子
	public static final short  	publishDate=0x1009; // 公布出手时间
	public static final short  	SavePan=0x5004; // 保存盘面




    /***************客户端排球**********/
    public static final short	Get_Line = (short)0x2001;// 获得数据
    /**
     * The client queue codes are listed out of numeric order. Register, defined after this group,
     * continues the 0x5001 to 0x5004 sequence above.
     */
    public static final short	doLineUp = (short)0X2002;//执行排队排球
    public static final short	cancleLineUp = (short)0X2003;//取消排队排球
    public static final short	getGoods = (short)0X2007;//获得赠送的物品
    public static final short	getMsg = (short)0X2006;//获得新的消息提示
    public static final short	sendMsg = (short)0X2005;//发送新的消息
    public static final short	Register = (short)0x5005;//第一次登录
    
    /***************客户端排球结束**********/



    public static final byte R_false = 1;
    /**
     * Success is 0 and failure is 1.
     */
    public static final byte R_true = 0;
    
    /******球种种类*****/
    public static final int    BALLTYPE_SNOOKER = 0;
    public static final int    BALLTYPE_ETYPE = 1;
    public static final int    BALLTYPE_NTYPE = 2;

}
