package com.sylato.bean;

import java.io.Serializable;

/**
 * One alarm pushed for a device: its UID, nickname and the alarm text.
 */
public class AlarmMessage implements Serializable {
	public String uid;
	public String nickName;
	public String description;

	public AlarmMessage(String uid, String nickName, String description) {
		this.uid = uid;
		this.nickName = nickName;
		this.description = description;
	}
}
