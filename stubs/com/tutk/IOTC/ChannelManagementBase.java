// Stand-in for the P2P SDK's session layer shared by CPPPPIPCChannelManagement (cameras) and
// CPPPPChannelManagement (NVRs): sessions per UID with the StandInDevice registered under that
// UID, answers posted to the main Looper through the callbacks the app registered, and video
// streams delivered from a background thread.
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import com.baidu.push.GetProtectStateCallback_Manager;
import com.sylato.BridgeService;
import com.sylato.EventDeviceFragment;
import com.sylato.MyCamera;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NvrSetting_Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChannelManagementBase {
    /** msgType of callBackMessageNotify that carries a connection status. */
    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    public static final int PPPP_STATUS_CONNECTING = 0;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_DISCONNECT = 4;
    public static final int PPPP_STATUS_INVALID_ID = 5;
    public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
    public static final int PPPP_STATUS_WRONG_PASSWORD = 9;

    /** Video size of the stand-in's streams. */
    public static final int VIDEO_WIDTH = 160, VIDEO_HEIGHT = 90;
    static final int FPS = 10;

    /** Open sessions, by StandInDevice.key(uid). */
    static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    static final List<Stream> STREAMS = new ArrayList<Stream>();

    protected volatile BridgeService.PlayInterface playInterface;
    protected volatile BridgeService.CallBack_GSetSystemParmCallbackResult settingsCallback;
    protected volatile getCountBack countBack;

    static class Session {
        final String uid;
        final MyCamera camera;
        boolean loggedIn;
        /** The manager that opened it, whose callbacks hear of its status. */
        ChannelManagementBase manager;

        Session(String uid, MyCamera camera) {
            this.uid = uid;
            this.camera = camera;
        }
    }

    public void setPlayInterface(BridgeService.PlayInterface p) {
        playInterface = p;
    }

    public void setCallBack_GSetSystemParmCallbackResult(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
        settingsCallback = c;
    }

    public void setgetCountBack(getCountBack c) {
        countBack = c;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Opens a session: reports connecting, then online, or why the device can't be reached. */
    public void StartPPPP(String name, String uid, String user, String pwd, String server) {
        MyCamera camera = new MyCamera(name, uid, user, pwd);
        StandInDevice d = StandInDevice.get(uid);
        camera.isNvrHost = d != null && d.nvr;
        Session s = new Session(uid, camera);
        s.manager = this;
        synchronized (SESSIONS) {
            SESSIONS.put(StandInDevice.key(uid), s);
        }
        notifyStatus(uid, PPPP_STATUS_CONNECTING);
        notifyStatus(uid, login(s, user, pwd));
    }

    private static int login(Session s, String user, String pwd) {
        StandInDevice d = StandInDevice.get(s.uid);
        if (d == null) {
            return PPPP_STATUS_INVALID_ID;
        }
        if (!d.online) {
            return PPPP_STATUS_DEVICE_NOT_ON_LINE;
        }
        s.loggedIn = d.user.equals(user) && d.password.equals(pwd);
        return s.loggedIn ? PPPP_STATUS_ON_LINE : PPPP_STATUS_WRONG_PASSWORD;
    }

    /** Logs in again on an open session with another password. */
    public void Logindevice(String uid, String user, String pwd) {
        Session s = session(uid);
        if (s != null) {
            notifyStatus(uid, login(s, user, pwd));
        }
    }

    public void StopPPPP(String uid) {
        stopStreams(uid, -1, null);
        synchronized (SESSIONS) {
            SESSIONS.remove(StandInDevice.key(uid));
        }
    }

    /** The device restarts: its streams end and its session drops, then it is back online. */
    static void restart(String uid) {
        Session s = session(uid);
        stopStreams(uid, -1, null);
        s.manager.notifyStatus(uid, PPPP_STATUS_DISCONNECT);
        s.manager.notifyStatus(uid, PPPP_STATUS_CONNECTING);
        s.manager.notifyStatus(uid, PPPP_STATUS_ON_LINE);
    }

    /** Closes every session of every manager. */
    public void Free() {
        closeAll();
    }

    static void closeAll() {
        stopStreams(null, -1, null);
        synchronized (SESSIONS) {
            SESSIONS.clear();
        }
    }

    public MyCamera getexistCamera(String uid) {
        Session s = session(uid);
        return s == null ? null : s.camera;
    }

    static Session session(String uid) {
        synchronized (SESSIONS) {
            return uid == null ? null : SESSIONS.get(StandInDevice.key(uid));
        }
    }

    /** The device behind a logged-in session, or null: a device not reached gives no answer. */
    static StandInDevice device(String uid) {
        Session s = session(uid);
        StandInDevice d = StandInDevice.get(uid);
        return s != null && s.loggedIn && d != null && d.online ? d : null;
    }

    /**
     * Reports a connection status. On login the layer also gives the device record its P2P
     * version (DeviceInfo.setbP2pVersion, which nothing in the app calls).
     */
    void notifyStatus(final String uid, final int status) {
        post(new Runnable() {
            public void run() {
                if (status == 2) {
                    StandInDevice d = StandInDevice.get(uid);
                    DeviceInfo info = MainCameraFragment.getexistDevice(uid);
                    if (d != null && info != null) {
                        info.setbP2pVersion((byte) d.p2pVersion);
                    }
                }
                BridgeService.PlayInterface p = playInterface;
                if (p != null) {
                    p.callBackMessageNotify(uid, MSG_NOTIFY_TYPE_PPPP_STATUS, status);
                }
            }
        });
    }

    /** Runs an answer on the main thread with the settings callback registered at that time. */
    interface SettingsAnswer {
        void run(BridgeService.CallBack_GSetSystemParmCallbackResult c);
    }

    void answer(final SettingsAnswer a) {
        post(new Runnable() {
            public void run() {
                BridgeService.CallBack_GSetSystemParmCallbackResult c = settingsCallback;
                if (c != null) {
                    a.run(c);
                }
            }
        });
    }

    interface PlayAnswer {
        void run(BridgeService.PlayInterface p);
    }

    void answerPlay(final PlayAnswer a) {
        post(new Runnable() {
            public void run() {
                BridgeService.PlayInterface p = playInterface;
                if (p != null) {
                    a.run(p);
                }
            }
        });
    }

    /**
     * 0x210a on the device: EditCmd 3 arms, 4 disarms (pushed to GetProtectStateCallback_Manager
     * for channel ch, true: armed), 7 only asks; the answer (type + 1) holds the protect state.
     */
    void write433(final String uid, int type, byte[] payload, final int ch) {
        StandInDevice d = device(uid);
        if (d == null || payload == null || payload.length < 4) return;
        final int cmd = Packet.byteArrayToInt_Little(payload, 0);
        if (cmd == 3) {
            d.protectState = 0;
        } else if (cmd == 4) {
            d.protectState = 1;
        }
        if (cmd == 3 || cmd == 4) {
            final boolean armed = cmd == 3;
            post(new Runnable() {
                public void run() {
                    GetProtectStateCallback_Manager.getInstance().getAlarmProtectcallback(uid, ch, armed);
                }
            });
        }
        final byte[] state = Packet.intToByteArray_Little(d.protectState);
        final int answerType = type + 1;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.callBack433Data(uid, state, answerType, cmd, 0, 0, 0, state.length, 0);
            }
        });
    }

    /**
     * Reports the settings of channel ch, as they are now, in both layouts the app reads
     * (CallBackCameraAdvanceInfo with 26 and with 25 ints), then the capability flags
     * (CallBack_CameraCapabilityInfo); uid is spelled as the request had it.
     */
    void sendAdvanceInfo(final String uid, StandInDevice d, int ch) {
        StandInDevice.Channel c = d.channel(ch);
        final byte[] buf = new byte[128];
        buf[106] = 4; // supports summer time
        final String model = d.model, vendor = d.vendor, fw = d.firmware;
        final int[] v = {d.sdTotalMb, d.sdFreeMb, d.sdTotalMb > 0 ? 1 : 0, c.videoQuality, c.videoFlip,
                c.envMode, c.sensitivity, c.alarmMode, c.recordMode, c.pir, c.ir, c.speaker, c.mic,
                d.timeZone, c.osd, c.motionEnable, c.irLed, d.capability, d.protectState};
        // the capability flags, one per feature bit (bits 18-19 one two-bit value), as DeviceInfo.SetCapability reads them
        final int cap = d.capability, p2p = d.p2pVersion;
        final int[] shifts = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16, 17, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        final int[] f = new int[shifts.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = cap >> shifts[i] & (shifts[i] == 18 ? 3 : 1);
        }
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult cb) {
                cb.CallBackCameraAdvanceInfo(uid, model, vendor, 1, 0, v[0], v[1], v[2], v[3], v[4],
                        v[5], v[6], v[7], v[8], 0, v[9], v[10], v[11], v[12], 0, 0, 0, 0, 0, v[13],
                        v[14], v[15], v[16], v[17], buf.clone(), fw, fw, fw, fw, fw, v[18]);
                cb.CallBackCameraAdvanceInfo(uid, fw, model, 0, 0, v[0], v[1], v[2], v[3], v[4],
                        v[5], v[6], v[7], v[8], 0, v[9], v[10], v[11], v[12], 0, 0, 0, 0, v[13],
                        v[14], v[15], v[16], v[17], buf.clone(), fw, "", "", "", "", "", v[18]);
                cb.CallBack_CameraCapabilityInfo(uid, model, vendor, f[0], f[1], f[2], f[3], f[4], f[5],
                        f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17],
                        f[18], f[19], f[20], f[21], f[22], f[23], p2p, 0, cap >> 29 & 1);
            }
        });
    }

    // ---- talk ----

    /** Opens (true) or closes talk from the app to the device. */
    static void talk(String uid, boolean open) {
        StandInDevice d = device(uid);
        if (d != null) {
            d.talking = open;
        }
    }

    /** Audio the app sends to the device: kept, with its codec, while talk is open. */
    static void talkAudio(String uid, byte[] data, int length, int codec) {
        StandInDevice d = device(uid);
        if (d != null && d.talking && data != null && length > 0) {
            synchronized (d.talkAudio) {
                d.talkAudio.write(data, 0, Math.min(length, data.length));
                d.talkCodec = codec;
            }
        }
    }

    // ---- video ----

    /** One running stream of frames: live (playback false) or a recording from startSec. */
    class Stream extends Thread {
        final String uid;
        final int channel;
        final boolean playback;
        final int headType;
        volatile long timeSec;
        /** Frames carry timeSec - origin: 0 for live and timeline streams, the start of an event's recording. */
        volatile long origin;
        volatile boolean paused;
        volatile boolean running = true;
        /** Channel number the frames carry: the channel, or for timeline playback the request serial. */
        volatile int frameChannel;
        int counter;

        Stream(String uid, int channel, boolean playback, long startSec) {
            this.uid = uid;
            this.channel = channel;
            this.playback = playback;
            this.timeSec = startSec;
            this.headType = playback ? AVFrame.HEAD_PLAYBACK : AVFrame.HEAD_LIVE;
            this.frameChannel = channel;
            setDaemon(true);
            setName("stand-in stream " + uid + "/" + channel);
        }

        @Override
        public void run() {
            long endSec = endOf(uid, channel, timeSec);
            while (running) {
                if (!paused) {
                    sendFrame();
                    if (playback && timeSec >= endSec) {
                        running = false;
                        playbackResult(uid, PLAYBACK_END);
                        break;
                    }
                }
                try {
                    Thread.sleep(1000 / FPS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            synchronized (STREAMS) {
                STREAMS.remove(this);
            }
        }

        private void sendFrame() {
            int n = counter++;
            if (!playback) {
                timeSec = System.currentTimeMillis() / 1000;
            } else if (n > 0 && n % FPS == 0) {
                timeSec++;
            }
            byte[] data = frameBytes(uid, n);
            boolean key = n % FPS == 0;
            AVFrame f = new AVFrame(key, frameChannel, headType, (int) timeSec, data);
            // The stand-in fills a playout buffer of one second before it plays out.
            f.playoutBufferFramesCount = Math.min(n, FPS);
            BridgeService.PlayInterface p = playInterface;
            if (p != null && running) {
                deliver(p, this, data, key ? 1 : 0, (int) (timeSec - origin), f);
            }
            getCountBack cb = countBack;
            if (cb != null && playback) {
                cb.TimeTickback((int) timeSec);
            }
        }
    }

    /** Hands one frame to the app: channel as the 5th argument, frame rate as the 7th. */
    void deliver(BridgeService.PlayInterface p, Stream s, byte[] data, int type, int timeSec, AVFrame f) {
        p.callBackH264Data(s.uid, data, type, data.length, s.channel, timeSec, FPS, f);
    }

    /** callBack_PlayBackControlResult codes: pause/resume, stop, seek, end of recording, start. */
    public static final int PLAYBACK_PAUSE = 0, PLAYBACK_STOP = 1, PLAYBACK_SEEK = 6, PLAYBACK_END = 7,
            PLAYBACK_START = 16;

    void playbackResult(final String uid, final int code) {
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callBack_PlayBackControlResult(uid, code, 0);
            }
        });
    }

    /** Stops a recording's playback and confirms. */
    void stopPlayback(String uid, int ch) {
        stopStreams(uid, ch, Boolean.TRUE);
        if (device(uid) != null) {
            playbackResult(uid, PLAYBACK_STOP);
        }
    }

    /** End (seconds) of the recording containing startSec: the end of its event, else a minute on. */
    static long endOf(String uid, int channel, long startSec) {
        StandInDevice d = StandInDevice.get(uid);
        if (d != null) {
            StandInDevice.Channel c = d.channel(channel);
            synchronized (c.events) {
                for (StandInDevice.Event e : c.events) {
                    if (startSec >= e.timeSec && startSec < e.timeSec + e.lengthSec) {
                        return e.timeSec + e.lengthSec;
                    }
                }
            }
        }
        return startSec + 60;
    }

    /**
     * A frame of the stand-in's video (see H264Decoder): size, counter and a colour per device,
     * then filler up to the size of a compressed picture, so a recording grows as a real one does.
     */
    static byte[] frameBytes(String uid, int counter) {
        byte[] b = new byte[VIDEO_WIDTH * VIDEO_HEIGHT / 4];
        b[0] = 'S';
        b[1] = 'V';
        b[2] = 'F';
        b[3] = '1';
        b[4] = (byte) VIDEO_WIDTH;
        b[5] = (byte) (VIDEO_WIDTH >> 8);
        b[6] = (byte) VIDEO_HEIGHT;
        b[7] = (byte) (VIDEO_HEIGHT >> 8);
        System.arraycopy(Packet.intToByteArray_Little(counter), 0, b, 8, 4);
        int h = uid.hashCode();
        b[12] = (byte) (h >> 16);
        b[13] = (byte) (h >> 8);
        b[14] = (byte) (counter * 8);
        return b;
    }

    /** Starts a stream unless the device can't be reached; replaces one on the same channel. */
    Stream startStream(String uid, int channel, boolean playback, long startSec) {
        if (device(uid) == null) {
            return null;
        }
        stopStreams(uid, channel, null);
        Stream s = new Stream(uid, channel, playback, startSec);
        synchronized (STREAMS) {
            STREAMS.add(s);
        }
        s.start();
        if (playback) {
            playbackResult(uid, PLAYBACK_START);
        }
        return s;
    }

    /** Stops streams of uid (null: all), channel (-1: all), kind (null: both). */
    static void stopStreams(String uid, int channel, Boolean playback) {
        synchronized (STREAMS) {
            for (Stream s : new ArrayList<Stream>(STREAMS)) {
                if ((uid == null || uid.equals(s.uid)) && (channel < 0 || channel == s.channel)
                        && (playback == null || playback == s.playback)) {
                    s.running = false;
                    s.interrupt();
                    STREAMS.remove(s);
                }
            }
        }
    }

    static Stream findStream(String uid, int channel, boolean playback) {
        synchronized (STREAMS) {
            for (Stream s : STREAMS) {
                if (s.uid.equals(uid) && (channel < 0 || s.channel == channel) && s.playback == playback) {
                    return s;
                }
            }
        }
        return null;
    }

    static boolean isStreaming(String uid, boolean playback) {
        return findStream(uid, -1, playback) != null;
    }

    // ---- recorded events ----

    /**
     * Answers an event search: one callBackRecordFileSearchResult(did, name, count, timeSec,
     * eventType, fileSize, lengthSec, end 0) per event of channel ch in [startSec, endSec] of
     * the type (0: all types), oldest first, then one with timeSec 0 and end 1.
     */
    void sendEventList(final String uid, int ch, long startSec, long endSec, int type) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final List<StandInDevice.Event> found = new ArrayList<StandInDevice.Event>();
        StandInDevice.Channel c = d.channel(ch);
        synchronized (c.events) {
            for (StandInDevice.Event e : c.events) {
                if (e.timeSec >= startSec && e.timeSec <= endSec && (type == 0 || e.type == type)) {
                    found.add(e);
                }
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<StandInDevice.Event>() {
            public int compare(StandInDevice.Event a, StandInDevice.Event b) {
                return Long.compare(a.timeSec, b.timeSec);
            }
        });
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                for (StandInDevice.Event e : found) {
                    byte[] name = (e.timeSec + ".mp4").getBytes();
                    p.callBackRecordFileSearchResult(uid, name, found.size(), e.timeSec, e.type,
                            e.lengthSec * 64, e.lengthSec, 0);
                }
                p.callBackRecordFileSearchResult(uid, new byte[0], found.size(), 0, 0, 0, 0, 1);
            }
        });
    }

    /**
     * Plays the recording of an event from startSec: frames carry the seconds since startSec, and
     * the start is confirmed with callBack_PlayBackControlResult(PLAYBACK_START).
     */
    void startEventPlayback(final String uid, int ch, long startSec) {
        Stream s = startStream(uid, ch, true, startSec);
        if (s == null) return;
        s.origin = startSec;
        playbackResult(uid, PLAYBACK_START);
    }

    /**
     * Answers GetNvrChildEventList through NvrSetting_Manager: one EventInfo per event of each
     * channel set in the channel mask within [startSec, endSec] of the type (0: all), then a
     * closing call with end set.
     */
    void sendNvrChildEventList(final String uid, int channelMask, long startSec, long endSec, int type) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final List<EventDeviceFragment.EventInfo> found = new ArrayList<EventDeviceFragment.EventInfo>();
        for (int ch = 0; ch < d.channels.size() && ch < 32; ch++) {
            if ((channelMask & (1 << ch)) == 0) continue;
            StandInDevice.Channel c = d.channels.get(ch);
            synchronized (c.events) {
                for (StandInDevice.Event e : c.events) {
                    if (e.timeSec >= startSec && e.timeSec <= endSec && (type == 0 || e.type == type)) {
                        found.add(new EventDeviceFragment.EventInfo(ch, e.type, (int) e.timeSec,
                                (int) (e.timeSec + e.lengthSec), e.lengthSec * 64));
                    }
                }
            }
        }
        post(new Runnable() {
            public void run() {
                for (EventDeviceFragment.EventInfo e : found) {
                    NvrSetting_Manager.getInstance().searchEventList(uid, e, false);
                }
                NvrSetting_Manager.getInstance().searchEventList(uid, null, true);
            }
        });
    }

    /** The SDK holding back (or letting go on) a playback's frames itself: the device is not asked. */
    void holdPlayback(String uid, boolean hold) {
        Stream s = findStream(uid, -1, true);
        if (s != null) {
            s.paused = hold;
        }
    }

    void pausePlayback(String uid, int ch, boolean pause) {
        Stream s = findStream(uid, ch, true);
        if (s != null) {
            s.paused = pause;
            playbackResult(uid, PLAYBACK_PAUSE);
        }
    }

    void seekPlayback(String uid, int ch, long timeSec) {
        Stream s = findStream(uid, ch, true);
        if (s != null) {
            s.timeSec = timeSec;
            playbackResult(uid, PLAYBACK_SEEK);
        }
    }
}
