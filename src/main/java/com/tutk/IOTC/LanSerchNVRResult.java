package com.tutk.IOTC;

/**
 * A device answering the NVR LAN search: the LanSearchResult fields plus the number of channels
 * the NVR records and whether it offers its own access point for cameras.
 */
public class LanSerchNVRResult extends LanSearchResult {
	private static final long serialVersionUID = 1L;
	public boolean isNVR;
	int dwSupportMaxChannelNs;
	int fgSupportApMode;

	public LanSerchNVRResult(String IP, String UID, String MAC, int port) {
		super(IP, UID, MAC, port);
	}

	/**
	 * Parses an NVR search reply: the LanSearchResult layout, then the channel count at offset
	 * 36 and the access-point flag at offset 40 when the reply holds them.
	 */
	public LanSerchNVRResult(byte[] raw) {
		super(raw);
		isNVR = true;
		iscamera = getFgSupportCamera() == 1;
		if (raw.length >= 44) {
			dwSupportMaxChannelNs = Packet.byteArrayToInt_Little(raw, 36);
			fgSupportApMode = Packet.byteArrayToInt_Little(raw, 40);
		}
	}

	public int getDwSupportMaxChannelNs() {
		return dwSupportMaxChannelNs;
	}

	public int getFgSupportApMode() {
		return fgSupportApMode;
	}
}
