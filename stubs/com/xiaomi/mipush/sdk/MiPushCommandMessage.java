/*
 * Stand-in for the push SDK's command result (getters obfuscated): command, arguments, result code
 * (0 = success) and reason.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps a command's name, arguments, result code and reason as fixed fields, returned by a to d.
 */
public class MiPushCommandMessage implements Serializable {
	private final String command;
	private final List<String> arguments;
	private final int resultCode;
	private final String reason;

	public MiPushCommandMessage(String command, List<String> arguments, int resultCode, String reason) {
		this.command = command;
		this.arguments = arguments;
		this.resultCode = resultCode;
		this.reason = reason;
	}

	public String a() {
		return command;
	}

	public List<String> b() {
		return arguments;
	}

	public int c() {
		return resultCode;
	}

	public String d() {
		return reason;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments + ", resultCode=" + resultCode + "}";
	}
}
