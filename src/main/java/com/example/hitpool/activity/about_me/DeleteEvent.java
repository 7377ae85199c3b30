/*
 * Carries either a dynamic id or an integer option, plus optional reply text, in one mutable
 * object; each constructor sets only one of the first two.
 */
package com.example.hitpool.activity.about_me;

public class DeleteEvent{
	private String dynamicid;
	/**
	 * Stays -1 when the id constructor is used, so events built from an id report -1.
	 */
	private int option=-1;
	private String replyContent;
	
	public DeleteEvent(String dynamicid) {
		this.dynamicid = dynamicid;
	}
	
	public DeleteEvent(int option) {
        this.option = option;
    }
	
	
	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public String getDynamicid() {
		return dynamicid;
	}
	
	public void setDynamicid(String dynamicid) {
		this.dynamicid = dynamicid;
	}
	
	public String getReplyContent() {
		return replyContent;
	}
	
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	
}
