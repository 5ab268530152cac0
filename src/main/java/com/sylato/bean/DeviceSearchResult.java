package com.sylato.bean;

import java.io.Serializable;

/**
 * A device found by a LAN search: its UID, IP address and port.
 */
public class DeviceSearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UID;
	public String IP;
	public int port;

	public DeviceSearchResult(String UID, String IP, int port) {
		this.UID = UID;
		this.IP = IP;
		this.port = port;
	}
}
