// Stand-in for the native Wi-Fi direct-config library: StartnetConfig sends the SSID and key to the
// provisioning address (device.wifi.ProvisionLink, this machine) every 500 ms until StopConfig or
// the given time (ms) runs out; GetSocketSrcIPAddr gives the phone's address towards it.
package com.sylato.IOTC;

import device.wifi.ProvisionLink;

public class WiFiDirectConfig {
    private static volatile long until;

    public static int StartnetConfig(String target, String ssid, String key, int timeMs) {
        until = System.currentTimeMillis() + timeMs;
        ProvisionLink.repeat(new ProvisionLink.Flag() {
            public boolean on() {
                return System.currentTimeMillis() < until;
            }
        }, 500, ProvisionLink.DIRECT, ssid, key);
        return 0;
    }

    public static void StopConfig() {
        until = 0;
    }

    public static int GetSocketSrcIPAddr() {
        return ProvisionLink.sourceAddress();
    }
}
