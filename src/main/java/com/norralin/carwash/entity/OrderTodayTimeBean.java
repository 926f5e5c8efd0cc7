/*
 * Holds one bookable time slot as an epoch-millisecond value plus the label shown for it.
 * HoursPickerView displays timeName and reports both fields back when a slot is picked.
 */
package com.norralin.carwash.entity;

/**
 * 可预约的一个时间点：毫秒时间和显示的 HH:mm
 */
public class OrderTodayTimeBean {
	private long time;
	private String timeName;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}
}
