// Stand-in for a camera or NVR on the LAN answering the app's LAN search (DeviceSerachHelper,
// DeviceSerachNVRHelper). Binds 127.0.0.1 on the search port and answers each 4-byte search
// request with its UID, IP address and capability words in the layout LanSearchResult parses
// (capabilities @4/@8, IPv4 @12, UID @16), plus channel count @36 and AP-mode flag @40.
package device.lan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class LanSearchDevice {
    public static final int SEARCH_REPLY = 0x0002;
    /** Capability word 1 bit 31: the device is a camera. */
    public static final int CAP_CAMERA = 0x80000000;

    private final String uid;
    private final String ip;
    private final int capability1;
    private final int capability2;
    private final int maxChannels;
    private final int apMode;
    private DatagramSocket socket;

    public LanSearchDevice(String uid, String ip, int capability1, int capability2, int maxChannels, int apMode) {
        this.uid = uid;
        this.ip = ip;
        this.capability1 = capability1;
        this.capability2 = capability2;
        this.maxChannels = maxChannels;
        this.apMode = apMode;
    }

    public void start(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "lan-device-" + uid);
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void serve() {
        byte[] buf = new byte[64];
        while (!socket.isClosed()) {
            DatagramPacket req = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(req);
                if (req.getLength() < 4 || readInt(req.getData(), 0) != 0x0001) {
                    continue;
                }
                byte[] reply = reply();
                socket.send(new DatagramPacket(reply, reply.length, req.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private byte[] reply() {
        byte[] r = new byte[44];
        writeInt(r, 0, SEARCH_REPLY);
        writeInt(r, 4, capability1);
        writeInt(r, 8, capability2);
        String[] o = ip.split("\\.");
        // the address travels as a little-endian int whose most significant byte is the first octet
        for (int i = 0; i < 4; i++) {
            r[15 - i] = (byte) Integer.parseInt(o[i]);
        }
        byte[] u = uid.getBytes();
        System.arraycopy(u, 0, r, 16, Math.min(20, u.length));
        writeInt(r, 36, maxChannels);
        writeInt(r, 40, apMode);
        return r;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static void writeInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
        b[at + 2] = (byte) (v >>> 16);
        b[at + 3] = (byte) (v >>> 24);
    }
}
