// Stand-in for a new camera waiting for its Wi-Fi: listens at ProvisionLink.HOST:PORT (this
// machine) for the payloads of MultiCastSender, ElianNative and WiFiDirectConfig, reads the SSID,
// key and the phone's address from them, and then, as the real camera does once it has joined the
// network, sends the phone its UID (a packet starting 0x5A with the UID at offset 4) to replyPort
// (UDPHelper's 24240), repeated every 500 ms until the phone echoes it back to port 24242. Having
// joined, it is a StandInDevice camera (P2P) and tells a waiting NVR stand-in whose access point
// it joined.
package device.wifi;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.StandInDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WifiConfigCamera {
    public static final int ECHO_PORT = 24242;
    public final String uid;
    public int replyPort = 24240;
    /** What the camera received; null until a payload arrived. */
    public volatile String ssid, key, kind;
    /** Set once the phone echoed the UID packet. */
    public volatile boolean acknowledged;
    private DatagramSocket socket, replySocket;

    public WifiConfigCamera(String uid) {
        this.uid = uid;
    }

    public void start() throws Exception {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(ProvisionLink.HOST), ProvisionLink.PORT));
        Thread t = new Thread(this::serve, "wifi camera " + uid);
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
        if (replySocket != null) {
            replySocket.close();
        }
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                boolean first = kind == null;
                int phone = parse(f, p.getAddress());
                if (phone != 0 && first) {
                    joined();
                    reply(phone);
                }
            } catch (Exception e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Reads SSID and key; returns the phone's address (first octet high), 0 if unreadable. */
    private int parse(String[] f, InetAddress from) {
        String s, k;
        int ip;
        if (ProvisionLink.MULTICAST.equals(f[0]) && f.length == 3) {
            // "%02x%02x%s%08x": length, 08, text, address (zero in the SSID payload)
            int sl = Integer.parseInt(f[1].substring(0, 2), 16);
            int kl = Integer.parseInt(f[2].substring(0, 2), 16);
            s = f[1].substring(4, 4 + sl);
            k = f[2].substring(4, 4 + kl);
            ip = Integer.reverseBytes((int) Long.parseLong(f[2].substring(4 + kl, 12 + kl), 16));
        } else if (ProvisionLink.ELIAN.equals(f[0]) && f.length == 4) {
            // custom info "=" ssidLen keyLen crc(2 hex) address(8 hex)
            s = f[1];
            k = f[2];
            ip = Integer.reverseBytes((int) Long.parseLong(f[3].substring(f[3].length() - 8), 16));
        } else if (ProvisionLink.DIRECT.equals(f[0]) && f.length == 3) {
            s = f[1];
            k = f[2];
            byte[] a = from.getAddress();
            ip = (a[0] & 0xff) << 24 | (a[1] & 0xff) << 16 | (a[2] & 0xff) << 8 | (a[3] & 0xff);
        } else {
            return 0;
        }
        if (ip == 0) {
            return 0;
        }
        kind = f[0];
        key = k;
        ssid = s;
        return ip;
    }

    /** On the network now: reachable over P2P as a StandInDevice, and seen by a waiting NVR. */
    private void joined() {
        StandInDevice d = StandInDevice.get(uid);
        if (d == null) {
            d = StandInDevice.addCamera(uid);
        }
        d.connectedSsid = ssid;
        d.wifiPassword = key;
        CPPPPChannelManagement.cameraJoinedWifi(ssid, key, ProvisionLink.HOST);
    }

    private void reply(int phone) throws Exception {
        byte[] a = {(byte) (phone >>> 24), (byte) (phone >>> 16), (byte) (phone >>> 8), (byte) phone};
        final InetAddress to = InetAddress.getByAddress(a);
        final byte[] packet = new byte[64];
        packet[0] = 0x5A;
        byte[] id = uid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, packet, 4, Math.min(20, id.length));
        try {
            replySocket = new DatagramSocket(ECHO_PORT, InetAddress.getByName(ProvisionLink.HOST));
        } catch (Exception e) {
            replySocket = new DatagramSocket(0, InetAddress.getByName(ProvisionLink.HOST));
        }
        replySocket.setSoTimeout(500);
        Thread t = new Thread("wifi camera reply " + uid) {
            public void run() {
                byte[] in = new byte[1024];
                for (int i = 0; i < 240 && !acknowledged && !replySocket.isClosed(); i++) {
                    try {
                        replySocket.send(new DatagramPacket(packet, packet.length, to, replyPort));
                        DatagramPacket echo = new DatagramPacket(in, in.length);
                        replySocket.receive(echo);
                        acknowledged = in[0] == 0x5A;
                    } catch (Exception e) {
                        // no echo yet: send again
                    }
                }
                replySocket.close();
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
