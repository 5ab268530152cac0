// Stand-in for the air between the phone and a camera waiting for its Wi-Fi: the multicast,
// smart-connection and direct-config stand-ins (MultiCastSender, ElianNative, WiFiDirectConfig)
// send their payloads as UDP datagrams to HOST:PORT, where the stand-in camera (WifiConfigCamera)
// listens. The real SDKs send to LAN multicast/broadcast groups; HOST is this machine in every
// run and test.
package device.wifi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class ProvisionLink {
    /** The setting that points the provisioning senders at this machine. */
    public static String HOST = "127.0.0.1";
    public static int PORT = 24250;

    /** Payload kinds, the first line of each datagram. */
    public static final String MULTICAST = "MC", ELIAN = "EL", DIRECT = "WD";

    /** Sends one datagram: the kind, then each field on its own line. */
    public static void send(String kind, String... fields) {
        StringBuilder b = new StringBuilder(kind);
        for (String f : fields) {
            b.append('\n').append(f);
        }
        byte[] data = b.toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST), PORT));
        } catch (Exception e) {
            // nothing listens: the datagram is lost, as on air
        }
    }

    /** The phone's source address towards HOST, as an int with the first octet in the high byte. */
    public static int sourceAddress() {
        try (DatagramSocket s = new DatagramSocket()) {
            s.connect(InetAddress.getByName(HOST), PORT);
            byte[] a = s.getLocalAddress().getAddress();
            if (a.length == 4 && (a[0] | a[1] | a[2] | a[3]) != 0) {
                return (a[0] & 0xff) << 24 | (a[1] & 0xff) << 16 | (a[2] & 0xff) << 8 | (a[3] & 0xff);
            }
        } catch (Exception e) {
        }
        return 0x7F000001;
    }

    /** The latest start of each kind of sender: an earlier start's loop ends at its next step. */
    private static final java.util.Map<String, Object> latest = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    /** Repeats a send every intervalMs in a daemon thread while the flag says so and no later start of the kind began. */
    public interface Flag {
        boolean on();
    }

    public static void repeat(final Flag flag, final long intervalMs, final String kind, final String... fields) {
        final Object start = new Object();
        latest.put(kind, start);
        Thread t = new Thread("provision " + kind) {
            public void run() {
                while (flag.on() && latest.get(kind) == start) {
                    send(kind, fields);
                    try {
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
