/*
 * Sends a password change request off the main thread by packing the original and then the new
 * password into a MODIFYPWD packet and handing it to the pooled app socket connection; the result
 * is not returned here.
 */
package com.example.hitpool.activity.about_me;

import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;

public class ModifyPwdThread extends Thread {

	private String sNum;
	private String sOrgPwd;
	private String sNewPwd;

	public ModifyPwdThread(String sNum, String sOrgPwd, String sNewPwd) {
		super();
		this.sNum = sNum;
		this.sOrgPwd = sOrgPwd;
		this.sNewPwd = sNewPwd;
	}

	@Override
	public void run() {
		SendRequest();
	}

	private void SendRequest() {
		Packet pack = new Packet(MsStringData.MODIFYPWD);
		pack.enter(sOrgPwd);
		pack.enter(sNewPwd);
		ConnPool.getInstance().AppSktConn.Send(pack);
	}
}
