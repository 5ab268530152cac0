// Stand-in for the P2P SDK's LAN search: instead of searching the network it lists the
// stand-in devices (com.tutk.IOTC.StandInDevice) marked as being on the LAN. No traffic is sent.
package com.my.IOTC;

import com.tutk.IOTC.StandInDevice;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class UBICAPIs {

    /** The devices found (an empty array when none); nResult[0] gets the count. */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] nResult, int timeoutMs) {
        List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
        for (StandInDevice d : StandInDevice.all()) {
            if (d.onLan && d.online) {
                found.add(new st_LanSearchInfo(d.uid, d.ip, d.port));
            }
        }
        if (nResult != null && nResult.length > 0) {
            nResult[0] = found.size();
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }
}
