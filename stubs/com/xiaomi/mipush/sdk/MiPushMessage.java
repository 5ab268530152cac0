/*
 * Stand-in for the push SDK's message (its getters are obfuscated): content, user account (the
 * app's tag, a device UID), description and title; "notified" tells a clicked notification from a
 * pass-through message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private final String content;
	private final String userAccount;
	private final String description;
	private final String title;
	final boolean notified;

	public MiPushMessage(String userAccount, String title, String description, String content, boolean notified) {
		this.userAccount = userAccount;
		this.title = title;
		this.description = description;
		this.content = content;
		this.notified = notified;
	}

	/** Content (custom string). */
	public String c() {
		return content;
	}

	/** User account the message was sent to. */
	public String e() {
		return userAccount;
	}

	/** Description. */
	public String j() {
		return description;
	}

	/** Title. */
	public String k() {
		return title;
	}

	@Override
	public String toString() {
		return "MiPushMessage{account=" + userAccount + ", title=" + title + ", description=" + description + "}";
	}
}
