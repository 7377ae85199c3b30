/*
 * Sends one registration request over the shared app socket connection from ConnPool. run packs
 * phone, password, nickname and verification code, in that order, into a REGISTER packet and
 * returns without waiting for a reply. The context and handler given to the constructor are not
 * used on this path.
 */
package com.example.hitpool.activity.register;

import android.content.Context;
import android.os.Handler;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

/*
 * 注册申请线程，将注册信息发送到服务器端
 */
public class RegisterThread extends Thread {
	
	private Context context;
	private String nickName;	//用户昵称
	private String password;	//用户密码
	private String phone;	//用户手机号
	private Handler rHandler;	//注册操作handler
	private String sVerifyCode;
	
	public RegisterThread(Context con,String name,String pwd,String number,Handler mHandler, String sVerify){
		context = con;
		nickName = name;
		password = pwd;
		phone = number;
		rHandler = mHandler;
		sVerifyCode = sVerify;
	}
	
	public void run() {
		SendRequest();
	}
	
	private void SendRequest(){
		Packet pack=new Packet(MsStringData.REGISTER);
		pack.enter(phone);
		pack.enter(password);
		pack.enter(nickName);
		pack.enter(sVerifyCode);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}

}
