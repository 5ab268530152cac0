// Stand-in for the multicast smart-config sender library: send() starts sending the SSID and key
// payloads, repeated while isSending is true, to the provisioning address (device.wifi.ProvisionLink,
// this machine) instead of the LAN multicast groups that carry them in the real library.
package com.multicast.sender;

import device.wifi.ProvisionLink;

public class MultiCastSender {
    public static volatile boolean isSending;

    public MultiCastSender() {
    }

    public void send(String ssidPayload, String keyPayload) {
        ProvisionLink.repeat(new ProvisionLink.Flag() {
            public boolean on() {
                return isSending;
            }
        }, 500, ProvisionLink.MULTICAST, ssidPayload, keyPayload);
    }
}
