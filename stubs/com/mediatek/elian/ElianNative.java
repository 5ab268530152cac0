// Stand-in for MediaTek's Elian smart-connection library (JNI in the real app): between
// StartSmartConnection and StopSmartConnection it sends the SSID, key and custom info to the
// provisioning address (device.wifi.ProvisionLink, this machine), repeated every 500 ms.
package com.mediatek.elian;

import device.wifi.ProvisionLink;

public class ElianNative {
    private volatile boolean running;

    /** Loads the native library; the stand-in needs none. */
    public static boolean a() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String key, String custom, byte authMode) {
        running = true;
        ProvisionLink.repeat(new ProvisionLink.Flag() {
            public boolean on() {
                return running;
            }
        }, 500, ProvisionLink.ELIAN, ssid, key, custom);
        return 0;
    }

    public int StopSmartConnection() {
        running = false;
        return 0;
    }
}
