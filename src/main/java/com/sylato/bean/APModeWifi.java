package com.sylato.bean;

/**
 * An access point an NVR offers its cameras: network name and password.
 */
public class APModeWifi {
	public String account;
	public String pwd;

	public APModeWifi(String account, String pwd) {
		this.account = account;
		this.pwd = pwd;
	}
}
