package com.example.hitpool.activity.people;

import android.content.Context;

import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.MobileContractsBean;
import com.example.hitpool.net.ConnPool;
import com.example.hitpool.net.Packet;
import com.example.hitpool.tool.MsStringData;
import com.example.hitpool.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页请求用户列表，附带通讯录手机号的MD5
 * 
 * @类名： PeopleGetDataSocketThread
 */
public class PeopleGetDataSocketThread extends Thread {
	Context context;
	int iPage;
	int iPageCount;

	public PeopleGetDataSocketThread(Context mContext, int iPage,
			int iPageCount) {
		context = mContext;
		this.iPage = iPage;
		this.iPageCount = iPageCount;
	}

	public void run() {
		this.SendRequestData();
	}

	/**
	 * Layout: page, page size, user name, contact count, one MD5 per non-null mobile, then byte 0
	 * and int 1.
	 */
	private void SendRequestData() {
		Packet packet = new Packet(MsStringData.PEOPLE_RECOMMENDED);
		packet.enter(iPage);
		packet.enter(iPageCount);
		packet.enter(Mapplication.realUserName);
		List<String> mList = new ArrayList<String>();
		try {
			System.out.println("zt get phones start");
			List<MobileContractsBean> phones = CommonFun.GetPhoneContacts(context, 2);
			// The count covers every contact, including those whose mobile is null and gets no
			// hash.
			packet.enter(phones.size());
			for (MobileContractsBean bean : phones) {
				String sMobile = bean.getMobile();
				if (sMobile != null) {
					if (sMobile.length() == 11) {
						packet.enter(MD5Util.getInstance().getMd5(sMobile));
					} else if (sMobile.length() > 11
							&& sMobile.startsWith("+")) {
						// 去掉国际区号，只保留后11位
						sMobile = sMobile.substring(sMobile.length() - 11,
								sMobile.length());
						// For example, a 14-character "+86..." number keeps its last 11
						// characters, starting at index 3.
						packet.enter(MD5Util.getInstance().getMd5(sMobile));
					} else {
						packet.enter(MD5Util.getInstance().getMd5(sMobile));
					}
				}
			}
			System.out.println("zt get phones end");
		} catch (Exception e) {
			// If reading contacts throws, 0 is written as the count.
			packet.enter(0);
		}

		packet.enter((byte) 0);
		packet.enter(1);
		ConnPool.getInstance().AppSktConn.Send(packet);
	}

}
