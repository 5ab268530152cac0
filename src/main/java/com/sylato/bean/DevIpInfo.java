/*
 * Holds a device's IPv4 settings in two forms: four int octets per address and a dotted string
 * built from them. Each setter writes both forms at once. The copy constructor goes through the
 * setters, so the strings are rebuilt from the octets rather than copied.
 */
package com.sylato.bean;

import java.io.Serializable;

/** A camera's network settings: address, mask, gateway and DNS (four octets each) and DHCP. */
public class DevIpInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ipAddress1, ipAddress2, ipAddress3, ipAddress4;
    public int subNetMask1, subNetMask2, subNetMask3, subNetMask4;
    public int gateway1, gateway2, gateway3, gateway4;
    public int dns1, dns2, dns3, dns4;
    public String ipAddressStr, subNetMaskStr, gatewayStr, dnsStr;
    public boolean fgDhcp;

    public DevIpInfo() {
    }

    /** Copies o (all zero when o is null). */
    public DevIpInfo(DevIpInfo o) {
        // With a null source the fields keep their defaults: zero octets, null strings and DHCP
        // off.
        if (o == null) {
            return;
        }
        setIp(o.ipAddress1, o.ipAddress2, o.ipAddress3, o.ipAddress4);
        setMask(o.subNetMask1, o.subNetMask2, o.subNetMask3, o.subNetMask4);
        setGateway(o.gateway1, o.gateway2, o.gateway3, o.gateway4);
        setDns(o.dns1, o.dns2, o.dns3, o.dns4);
        fgDhcp = o.fgDhcp;
    }

    public void setIp(int a, int b, int c, int d) {
        ipAddress1 = a; ipAddress2 = b; ipAddress3 = c; ipAddress4 = d;
        ipAddressStr = a + "." + b + "." + c + "." + d;
    }

    public void setMask(int a, int b, int c, int d) {
        subNetMask1 = a; subNetMask2 = b; subNetMask3 = c; subNetMask4 = d;
        subNetMaskStr = a + "." + b + "." + c + "." + d;
    }

    public void setGateway(int a, int b, int c, int d) {
        gateway1 = a; gateway2 = b; gateway3 = c; gateway4 = d;
        gatewayStr = a + "." + b + "." + c + "." + d;
    }

    public void setDns(int a, int b, int c, int d) {
        dns1 = a; dns2 = b; dns3 = c; dns4 = d;
        dnsStr = a + "." + b + "." + c + "." + d;
    }
}
