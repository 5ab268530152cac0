// Stand-in for the P2P SDK's LAN search record (see com.my.IOTC.UBICAPIs.IOTC_Lan_Search).
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;

    public st_LanSearchInfo(String uid, String ip, int port) {
        this.UID = uid.getBytes();
        this.IP = ip.getBytes();
        this.port = port;
    }
}
