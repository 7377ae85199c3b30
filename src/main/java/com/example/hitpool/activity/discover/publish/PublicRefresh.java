/*
 * Wraps a single int flag, which PublishedActivity posts on EventBus after a successful publish.
 */
package com.example.hitpool.activity.discover.publish;

public class PublicRefresh {
	private int Flg=-1;
	public PublicRefresh(int into){
		this.Flg=into;
	}
	public int getFlg() {
		return Flg;
	}

	public void setFlg(int flg) {
		Flg = flg;
	}
}
