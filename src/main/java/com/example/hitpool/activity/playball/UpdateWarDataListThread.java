/*
 * Writes one war-data record on a background thread. When insertSign is true it saves the record
 * as new through PlayBallUtil.saveWarData; when false it updates the existing record through
 * updateWarData.
 */
package com.example.hitpool.activity.playball;

import com.example.hitpool.common.bean.WarDataBean;
import com.example.hitpool.common.util.PlayBallUtil;

public class UpdateWarDataListThread extends Thread {

	private WarDataBean bean;

	private boolean insertSign;

	public UpdateWarDataListThread(WarDataBean bean, boolean insertSign) {
		this.bean = bean;
		this.insertSign = insertSign;
	}

	@Override
	public void run() {

		if (insertSign)
			PlayBallUtil.saveWarData(bean);
		else
			PlayBallUtil.updateWarData(bean);

	}

}
