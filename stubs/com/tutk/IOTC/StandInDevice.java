// Stand-in for the cameras and NVRs behind the P2P SDK: the state of each device, keyed by UID.
// A test or a start-up script registers devices with add(); the channel managers
// (CPPPPIPCChannelManagement, CPPPPChannelManagement) read and change this state, so a value set
// through the app is the value read back. Nothing here touches the network.
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInDevice {

    /** Settings and recordings of one camera (an IPC, or one channel of an NVR). */
    public static class Channel {
        public String name;
        public boolean online = true;
        /** No camera on this channel any more (deleted from the NVR). */
        public boolean removed;
        public int motionEnable = 1;
        public int sensitivity = 2;
        public int pir;
        public int ir;
        public int irLed;
        public int speaker = 155;
        public int mic = 155;
        public int videoQuality = 1;
        public int videoFlip;
        /** 0 50 Hz, 1 60 Hz, 2 outdoor, 3 night. */
        public int envMode;
        public int osd = 1;
        public int alarmMode;
        public int recordMode;
        public byte[] recordSchedule = new byte[64];
        /** Alarm periods: workday then weekend, 4 each, as little-endian start and end minutes (0/0 unused). */
        public final byte[] alarmPeriods = new byte[64];
        public final List<Event> events = new ArrayList<Event>();
        public final List<Preset> presets = new ArrayList<Preset>();
        /** Index of the preset last called (goPreset), -1 none. */
        public int presetCalled = -1;
        /** PTZ command last received (setPTZControl), -1 none. */
        public int ptzCommand = -1;

        /** Adds a recorded event: start time in seconds (UTC), event type, length in seconds. */
        public Event addEvent(long timeSec, int type, int lengthSec) {
            Event e = new Event(timeSec, type, lengthSec);
            synchronized (events) {
                events.add(e);
            }
            return e;
        }
    }

    public static class Event {
        public final long timeSec;
        public final int type;
        public final int lengthSec;

        public Event(long timeSec, int type, int lengthSec) {
            this.timeSec = timeSec;
            this.type = type;
            this.lengthSec = lengthSec;
        }
    }

    public static class Preset {
        public int index;
        public String name;
        public int guards;
        public int time;

        Preset(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    /** One Wi-Fi network the device can see. */
    public static class WifiNetwork {
        public final String ssid;
        public final int enctype;
        public final int signal;

        public WifiNetwork(String ssid, int enctype, int signal) {
            this.ssid = ssid;
            this.enctype = enctype;
            this.signal = signal;
        }
    }

    private static final Map<String, StandInDevice> DEVICES = new LinkedHashMap<String, StandInDevice>();

    public final String uid;
    public final boolean nvr;
    public String user = "admin";
    public String password = "admin";
    public String name;
    /** Reachable through P2P. */
    public boolean online = true;
    /** Answers a LAN search (UBICAPIs.IOTC_Lan_Search). */
    public boolean onLan = true;
    public String ip = "127.0.0.1";
    public String mac = "02:00:5E:10:00:01";
    public String netMask = "255.0.0.0";
    public String gateway = "127.0.0.1";
    public String dns = "127.0.0.1";
    public boolean dhcp = true;
    public int port = 32108;
    public String model = "IPC";
    public String vendor = "stand-in";
    public String firmware = "1.0.0";
    /** Firmware version offered as an update (GetUpdatefileinfo), or null for none. */
    public String newFirmware;
    /** Index into the app's time zone list. */
    public int timeZone;
    public int summerTime;
    /** The NVR's own time zone as its hour field (offset + 12) and minute field (hundredths of an hour). */
    public int timeZoneHour = 12, timeZoneMinute;
    public int sdTotalMb = 15360;
    public int sdFreeMb = 7680;
    /** 0 off, 2 on. */
    public int privacyMode;
    /** P2P version the device reports (privacy mode needs 8 or later). */
    public int p2pVersion = 8;
    /** 0 armed, 1 disarmed. */
    public int protectState = 1;
    /** Feature bits the device reports (PIR, alarm sound switch, presets, audio in). */
    public int capability = 1 | 1 << 13 | 1 << 24 | 1 << 29;
    public String apAccount = "admin";
    public String apPassword = "admin";
    public final List<WifiNetwork> wifiNetworks = new ArrayList<WifiNetwork>();
    public String connectedSsid;
    public String wifiPassword;
    /** Talk from the app is open; the audio it sent while open, and that audio's codec. */
    public boolean talking;
    public final java.io.ByteArrayOutputStream talkAudio = new java.io.ByteArrayOutputStream();
    public int talkCodec;
    /** Restarts asked for through the reboot IO control. */
    public int restarts;
    public final List<Channel> channels = new ArrayList<Channel>();

    private StandInDevice(String uid, boolean nvr, int channelCount) {
        this.uid = uid;
        this.nvr = nvr;
        this.name = uid;
        if (nvr) {
            model = "NVR";
        }
        for (int i = 0; i < channelCount; i++) {
            Channel c = new Channel();
            c.name = nvr ? "CH" + (i + 1) : uid;
            channels.add(c);
        }
    }

    static String key(String uid) {
        return uid == null ? "" : uid.replace("-", "").toUpperCase();
    }

    /** Registers a camera with UID uid and password "admin" (replacing one with that UID). */
    public static StandInDevice addCamera(String uid) {
        return add(new StandInDevice(uid, false, 1));
    }

    /** Registers an NVR with channelCount channels. */
    public static StandInDevice addNvr(String uid, int channelCount) {
        return add(new StandInDevice(uid, true, channelCount));
    }

    private static StandInDevice add(StandInDevice d) {
        synchronized (DEVICES) {
            DEVICES.put(key(d.uid), d);
        }
        return d;
    }

    /** The device with this UID (dashes and case ignored), or null. */
    public static StandInDevice get(String uid) {
        synchronized (DEVICES) {
            return DEVICES.get(key(uid));
        }
    }

    public static List<StandInDevice> all() {
        synchronized (DEVICES) {
            return new ArrayList<StandInDevice>(DEVICES.values());
        }
    }

    public static void remove(String uid) {
        synchronized (DEVICES) {
            DEVICES.remove(key(uid));
        }
    }

    public static void clear() {
        synchronized (DEVICES) {
            DEVICES.clear();
        }
    }

    /** Channel ch, or channel 0 when ch is out of range (a camera has only channel 0). */
    public Channel channel(int ch) {
        return ch >= 0 && ch < channels.size() ? channels.get(ch) : channels.get(0);
    }

    public WifiNetwork addWifi(String ssid, int enctype, int signal) {
        WifiNetwork w = new WifiNetwork(ssid, enctype, signal);
        wifiNetworks.add(w);
        return w;
    }

    /** The Wi-Fi list reply: a little-endian count, then one SWifiAp record per network. */
    byte[] wifiListBytes() {
        int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        List<WifiNetwork> list = new ArrayList<WifiNetwork>(wifiNetworks);
        byte[] b = new byte[4 + size * list.size()];
        System.arraycopy(Packet.intToByteArray_Little(list.size()), 0, b, 0, 4);
        for (int i = 0; i < list.size(); i++) {
            WifiNetwork w = list.get(i);
            byte[] ssid = new byte[32];
            byte[] s = w.ssid.getBytes();
            System.arraycopy(s, 0, ssid, 0, Math.min(32, s.length));
            // status 0: connected, 1: not connected
            byte status = (byte) (w.ssid.equals(connectedSsid) ? 0 : 1);
            AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(ssid, (byte) 1, (byte) w.enctype, (byte) w.signal, status);
            System.arraycopy(ap.toBytes(), 0, b, 4 + i * size, size);
        }
        return b;
    }

    static Preset preset(Channel c, int index) {
        for (Preset p : c.presets) {
            if (p.index == index) {
                return p;
            }
        }
        return null;
    }

    static boolean removePreset(Channel c, int index) {
        Preset p = preset(c, index);
        return p != null && c.presets.remove(p);
    }
}
