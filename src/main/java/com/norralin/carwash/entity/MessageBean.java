/*
 * Holds one message's text, time and type as strings, set and read through plain accessors, with
 * no validation and null as the only default.
 */
package com.norralin.carwash.entity;

public class MessageBean {

	private String MessageInfo;

	private String MessageTime;

	private String type;

	public String getMessageInfo() {
		return MessageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		MessageInfo = messageInfo;
	}

	public String getMessageTime() {
		return MessageTime;
	}

	public void setMessageTime(String messageTime) {
		MessageTime = messageTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
