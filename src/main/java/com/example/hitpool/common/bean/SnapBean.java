package com.example.hitpool.common.bean;

/** A clip of a video, in seconds. */
public class SnapBean {
	private int start;
	private int end;

	public SnapBean(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
