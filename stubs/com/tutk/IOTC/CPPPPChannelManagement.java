// Stand-in for the P2P SDK's NVR channel manager: like CPPPPIPCChannelManagement, with a channel
// argument selecting one of the NVR's cameras (StandInDevice.channels). Answers go through the
// callbacks the app registered; settings answers carry result 0 (success).
package com.tutk.IOTC;

import com.sylato.BridgeService;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.NvrSetting_Manager;
import com.sylato.manager.Nvr_Manager;

public class CPPPPChannelManagement extends ChannelManagementBase {

    public CPPPPChannelManagement() {
    }

    public void PPPPGetDevAdvanceInfoCTL(String uid, int ch) {
        StandInDevice d = device(uid);
        if (d != null) {
            sendAdvanceInfo(uid, d, conversion(uid, ch));
        }
    }

    private interface Change {
        void apply(StandInDevice d, StandInDevice.Channel c);
    }

    /** Applies a change to channel ch of a reachable device; false when there is no answer. */
    private static boolean change(String uid, int ch, Change change) {
        StandInDevice d = device(uid);
        if (d == null) return false;
        change.apply(d, d.channel(conversion(uid, ch)));
        return true;
    }

    public void SetMotiondetectParam(final String uid, final int sensitivity, final int enable, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.sensitivity = sensitivity;
                c.motionEnable = enable;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetMotiondetectParamCallback(uid, 0, 0);
            }
        });
    }

    public void SetAlarmModeParam(final String uid, final int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.alarmMode = mode;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetAlarmModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetEnvironmentModeParam(final String uid, final int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.envMode = mode;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetEnvironmentModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetIRParam(final String uid, final int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.ir = mode;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetIRParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetIRLedParam(final String uid, final int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.irLed = mode;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetIRLedParamCallback(uid, 0, mode);
            }
        });
    }

    /** Note the order: channel before volume. */
    public void SetMICParam(final String uid, int ch, final int volume) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.mic = volume;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetMICParamCallback(uid, 0, volume);
            }
        });
    }

    public void SetSpeakParam(final String uid, final int volume, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.speaker = volume;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetSpeakParamCallback(uid, 0, volume);
            }
        });
    }

    public void SetOSDItemParam(final String uid, final int osd, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.osd = osd;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetOSDItemParamCallback(uid, 0, osd);
            }
        });
    }

    public void SetPIRParam(final String uid, final int pir, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.pir = pir;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetPIRParamCallback(uid, 0, pir);
            }
        });
    }

    public void SetVideoModeParam(final String uid, final int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.videoFlip = mode;
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetVideoModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetRecordTimeParam(final String uid, final byte[] schedule, int mode, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                if (schedule != null) c.recordSchedule = schedule.clone();
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetRecordTypeParamCallback(uid, 0, 0);
            }
        });
    }

    public void GetRecordTimeParam(final String uid, int mode, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final byte[] schedule = d.channel(ch).recordSchedule.clone();
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_GetRecordTimeWeekResult(uid, schedule, 0);
            }
        });
    }

    public void SetTimeZoneParam(final String uid, int index, int hour, int minute, int summer) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.timeZone = index;
        d.summerTime = summer;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetTimeZoneParamCallback(uid, 0, 0);
            }
        });
    }

    /** The NVR's own time zone: hour and minute fields as sent, and the list index; confirmed to NvrSetting_Manager. */
    public void setNvrTimeZone(final String uid, int hour, int minute, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.timeZone = index;
        d.timeZoneHour = hour;
        d.timeZoneMinute = minute;
        post(new Runnable() {
            public void run() {
                NvrSetting_Manager.getInstance().setNvrTimeZone(true);
            }
        });
    }

    /** Answers NvrSetting_Manager.getNvrTimeZone with the hour and minute fields and the index the NVR holds. */
    public void getNvrTimeZone(String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int hour = d.timeZoneHour, minute = d.timeZoneMinute, index = d.timeZone;
        post(new Runnable() {
            public void run() {
                NvrSetting_Manager.getInstance().getNvrTimeZone(hour, minute, index);
            }
        });
    }

    /** Changes the NVR's password; answers 0, or -1 when the old one is wrong. */
    public void SetNewPasswordForNvr(final String uid, String oldPwd, String newPwd) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int result = d.password.equals(oldPwd) && newPwd != null && newPwd.length() > 0 ? 0 : -1;
        if (result == 0) {
            d.password = newPwd;
        }
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetNewPasswordParamCallback(uid, result, 1);
            }
        });
    }

    public void FormatSD(final String uid, int ch) {
        if (change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                d.sdFreeMb = d.sdTotalMb;
                synchronized (c.events) {
                    c.events.clear();
                }
            }
        })) answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetFormatSDParamCallback(uid, 0, 0);
            }
        });
    }

    public void getSDCardInfo(String uid, int ch) {
        PPPPGetDevAdvanceInfoCTL(uid, ch);
    }

    /** Gives every other channel of the NVR the camera settings of channel ch. */
    public void setOtherChannelSetting(String uid, int ch) {
        StandInDevice d = device(uid);
        ch = conversion(uid, ch);
        if (d == null || ch < 0 || ch >= d.channels.size()) return;
        StandInDevice.Channel from = d.channels.get(ch);
        for (StandInDevice.Channel c : d.channels) {
            if (c == from) continue;
            c.motionEnable = from.motionEnable;
            c.sensitivity = from.sensitivity;
            c.pir = from.pir;
            c.ir = from.ir;
            c.irLed = from.irLed;
            c.speaker = from.speaker;
            c.mic = from.mic;
            c.videoQuality = from.videoQuality;
            c.videoFlip = from.videoFlip;
            c.envMode = from.envMode;
            c.osd = from.osd;
            c.alarmMode = from.alarmMode;
            c.recordMode = from.recordMode;
            c.recordSchedule = from.recordSchedule.clone();
        }
    }

    // ---- Wi-Fi ----

    public void GetListWifiAp(final String uid, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final byte[] list = d.wifiListBytes();
        final int count = d.wifiNetworks.size();
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBackGetWIFIList(uid, list, count);
            }
        });
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callBackGetWIFIList(uid, list, count);
            }
        });
    }

    public void SetWifiConnection(final String uid, String ssid, String password, int mode, int enctype, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int result = CPPPPIPCChannelManagement.joinWifi(d, ssid, password);
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetWifiParamCallback(uid, result, 0);
            }
        });
    }

    public void getWifiState(final String uid, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int[] state = CPPPPIPCChannelManagement.wifiState(d);
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.getWifiState(uid, state[0], state[1]);
            }
        });
    }

    /** Reports the NVR's own access point (name, password), then the end of the list, to Nvr_Manager.getNvrApAccout. */
    public void getApAccout(String uid) {
        final StandInDevice d = device(uid);
        if (d == null) return;
        post(new Runnable() {
            public void run() {
                Nvr_Manager.getInstance().getNvrApAccout(d.apAccount, d.apPassword, false);
                Nvr_Manager.getInstance().getNvrApAccout(null, null, true);
            }
        });
    }

    // ---- cameras joining the NVR's own access point (Wi-Fi provisioning of a child) ----

    /** NVRs (StandInDevice.uid) waiting for a camera on their access point. */
    static final java.util.Set<String> AP_LISTENING = new java.util.HashSet<String>();

    /** Starts waiting; answers Nvr_Manager.startApConnectionListener (false: NVR not reached). */
    public void startApConnectionListener(String uid) {
        StandInDevice d = device(uid);
        final boolean ok = d != null;
        if (ok) {
            synchronized (AP_LISTENING) {
                AP_LISTENING.add(d.uid);
            }
        }
        post(new Runnable() {
            public void run() {
                Nvr_Manager.getInstance().startApConnectionListener(ok);
            }
        });
    }

    public void stopApConnectionListener(String uid) {
        StandInDevice d = StandInDevice.get(uid);
        if (d != null) {
            synchronized (AP_LISTENING) {
                AP_LISTENING.remove(d.uid);
            }
        }
    }

    /**
     * A camera (device.wifi.WifiConfigCamera) joined Wi-Fi ssid with key: each waiting NVR whose
     * access point that is reports it through nvrChildConectInfo with status 5 (connected, no
     * channel yet), the NVR's UID and the camera's address.
     */
    public static void cameraJoinedWifi(String ssid, String key, final String cameraIp) {
        for (StandInDevice d : StandInDevice.all()) {
            boolean waiting;
            synchronized (AP_LISTENING) {
                waiting = AP_LISTENING.contains(d.uid);
            }
            if (waiting && d.apAccount.equals(ssid) && d.apPassword.equals(key)) {
                final DeviceInfo info = new DeviceInfo();
                info.UID = d.uid;
                info.setNvrIpStr(cameraIp);
                post(new Runnable() {
                    public void run() {
                        Nvr_Manager.getInstance().nvrChildConectInfo(info, 5);
                    }
                });
            }
        }
    }

    /** 0x210a to the NVR (see write433); its arm state is pushed for channel ch. */
    public void Write433Data(String uid, int type, byte[] payload, int len, int ch) {
        write433(uid, type, payload, ch);
    }

    // ---- NVR channels ----

    public void creatSessionChannel(String uid, int ch, int ich) {
    }

    public void exitSessionChannel(String uid, int ch) {
    }

    /** Takes the camera on channel ich off the NVR; answers Nvr_Manager.delNvrDevice. */
    public void delDeviceFromNvr(final String uid, int ich) {
        StandInDevice d = device(uid);
        final boolean ok = d != null && ich >= 0 && ich < d.channels.size() && !d.channels.get(ich).removed;
        if (ok) {
            d.channels.get(ich).removed = true;
        }
        post(new Runnable() {
            public void run() {
                Nvr_Manager.getInstance().delNvrDevice(uid, ok);
            }
        });
    }

    /** Gives the NVR the login of the camera on channel ich; answers Nvr_Manager.editNvrDevicePwd. */
    public void editDevicePwdFromNvr(final String uid, int ich, String account, String pwd) {
        StandInDevice d = device(uid);
        final boolean ok = d != null && ich >= 0 && ich < d.channels.size();
        if (ok) {
            d.channel(ich).online = true;
            d.channel(ich).removed = false;
        }
        post(new Runnable() {
            public void run() {
                Nvr_Manager.getInstance().editNvrDevicePwd(uid, ok);
            }
        });
    }

    /**
     * Reports each camera's state (1 online, 0 offline) with result 1, then the end of the list
     * with result 0, through Nvr_Manager.getNvrChildDeviceConnectionState.
     */
    public void getNvrChildDeviceConnectionState(final String uid) {
        final StandInDevice d = device(uid);
        if (d == null) return;
        final int[] states = new int[d.channels.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = d.channels.get(i).online ? 1 : 0;
        }
        post(new Runnable() {
            public void run() {
                for (int i = 0; i < states.length; i++) {
                    Nvr_Manager.getInstance().getNvrChildDeviceConnectionState(uid, 1, i, states[i], false);
                }
                Nvr_Manager.getInstance().getNvrChildDeviceConnectionState(uid, 0, -1, 0, true);
            }
        });
    }

    /**
     * Lists the NVR's cameras through Nvr_Manager.getNvrDeviceList: one DeviceInfo per channel,
     * read from the record the NVR sends (channel, 32-byte name, state), then the end call.
     */
    public void getNvrDeviceList(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final java.util.List<byte[]> records = new java.util.ArrayList<byte[]>();
        for (int i = 0; i < d.channels.size(); i++) {
            StandInDevice.Channel c = d.channels.get(i);
            if (c.removed) continue;
            byte[] r = new byte[40];
            System.arraycopy(Packet.intToByteArray_Little(i), 0, r, 0, 4);
            byte[] name = c.name.getBytes();
            System.arraycopy(name, 0, r, 4, Math.min(name.length, 31));
            System.arraycopy(Packet.intToByteArray_Little(c.online ? 1 : 0), 0, r, 36, 4);
            records.add(r);
        }
        post(new Runnable() {
            public void run() {
                for (byte[] r : records) {
                    DeviceInfo info = new DeviceInfo();
                    info.getNvrDevice(r);
                    Nvr_Manager.getInstance().getNvrDeviceList(uid, false, info);
                }
                Nvr_Manager.getInstance().getNvrDeviceList(uid, true, null);
            }
        });
    }

    /** Camera (NVR channel) each session channel of a UID shows, by key(uid) and session channel. */
    private static final java.util.Map<String, java.util.Map<Integer, Integer>> CONVERSIONS =
            new java.util.HashMap<String, java.util.Map<Integer, Integer>>();

    private static int conversion(String uid, int ch) {
        synchronized (CONVERSIONS) {
            java.util.Map<Integer, Integer> m = CONVERSIONS.get(StandInDevice.key(uid));
            Integer ich = m == null ? null : m.get(ch);
            return ich == null ? ch : ich;
        }
    }

    /**
     * Makes session channel ch show camera ich: records it, restarts the live stream with that
     * camera's frames and answers NvrSetting_Manager.setConversionNvrChannelResult.
     */
    public void setConversionNvrChannel(final String uid, int ch, int ich, int stream, int a, int b) {
        final StandInDevice d = device(uid);
        final boolean ok = d != null && ich >= 0 && ich < d.channels.size();
        if (ok) {
            synchronized (CONVERSIONS) {
                java.util.Map<Integer, Integer> m = CONVERSIONS.get(StandInDevice.key(uid));
                if (m == null) {
                    m = new java.util.HashMap<Integer, Integer>();
                    CONVERSIONS.put(StandInDevice.key(uid), m);
                }
                m.put(ch, ich);
            }
            StartPPPPLivestreamFromNvr(uid, stream, ch);
        }
        if (d != null) {
            post(new Runnable() {
                public void run() {
                    NvrSetting_Manager.getInstance().setConversionNvrChannelResult(uid, ok);
                }
            });
        }
    }

    /** How the session reaches the device: the mode the app has stored, else 1 (P2P). */
    public int GetP2Pmode(String uid, int mode) {
        return mode > 0 ? mode : 1;
    }

    /** PTZ for the camera that session channel ch shows. */
    public void setPTZControl(String uid, final int cmd, int ch) {
        change(uid, ch, new Change() {
            public void apply(StandInDevice d, StandInDevice.Channel c) {
                c.ptzCommand = cmd;
            }
        });
    }

    public void setRecodeHelper(String uid, Object recorder) {
    }

    public void setShouldClearBufferBack(Object callback) {
    }

    // ---- presets ----

    public void getPresetList(final String uid, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int count = d.channel(ch).presets.size();
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.Callback_GetPresetList(uid, count, true);
            }
        });
    }

    public void addPreset(String uid, int ch, String name, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        StandInDevice.Channel c = d.channel(ch);
        c.presets.add(new StandInDevice.Preset(c.presets.size(), name));
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callback_presetAddSuccess(true);
            }
        });
    }

    public void addPresetGuards(String uid, String name, int flags, int guards, int time, int ch) {
        StandInDevice d = device(uid);
        if (d == null) return;
        StandInDevice.Channel c = d.channel(ch);
        StandInDevice.Preset p = new StandInDevice.Preset(c.presets.size(), name);
        p.guards = guards;
        p.time = time;
        c.presets.add(p);
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface pi) {
                pi.callback_presetAddSuccess(true);
            }
        });
    }

    public void delPresetOne(String uid, int ch, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final boolean ok = StandInDevice.removePreset(d.channel(ch), index);
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callback_presetDelOneSuccess(ok);
            }
        });
    }

    public void goPreset(String uid, int ch, int index) {
        StandInDevice d = device(uid);
        if (d != null) {
            d.channel(ch).presetCalled = index;
        }
    }

    public void replacePreset(String uid, int ch, String name, int index) {
        rePreset(uid, ch, name, index);
    }

    public void rePreset(String uid, int ch, String name, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final StandInDevice.Preset p = StandInDevice.preset(d.channel(ch), index);
        if (p != null) {
            p.name = name;
        }
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface pi) {
                pi.callback_presetReSuccess(p != null);
            }
        });
    }

    public void rePresetGuards(String uid, int ch, String name, int flags, int guards, int time) {
        StandInDevice d = device(uid);
        if (d == null) return;
        for (StandInDevice.Preset p : d.channel(ch).presets) {
            if (p.name.equals(name)) {
                p.guards = guards;
                p.time = time;
            }
        }
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface pi) {
                pi.callback_presetReSuccess(true);
            }
        });
    }

    // ---- live video and audio ----

    /**
     * Live frames of session channel ch carry the camera it shows (see setConversionNvrChannel);
     * once the channel streams, Nvr_Manager.startPlayLive(true) says so.
     */
    public void StartPPPPLivestreamFromNvr(String uid, int stream, int ch) {
        Stream s = startStream(uid, ch, false, 0);
        if (s != null) {
            s.frameChannel = conversion(uid, ch);
            post(new Runnable() {
                public void run() {
                    Nvr_Manager.getInstance().startPlayLive(true);
                }
            });
        }
    }

    /** The NVR live view reads callBackH264Data's 5th argument as the frame rate, the 7th as the camera. */
    @Override
    void deliver(BridgeService.PlayInterface p, Stream s, byte[] data, int type, int timeSec, AVFrame f) {
        if (s.playback) {
            super.deliver(p, s, data, type, timeSec, f);
        } else {
            p.callBackH264Data(s.uid, data, type, data.length, FPS, timeSec, s.frameChannel, f);
        }
    }

    public void StopPPPPLivestreamFromNvr(String uid, int ch) {
        stopStreams(uid, ch, Boolean.FALSE);
    }

    public void StopAllPPPPLivestream(String uid, int ch) {
        stopStreams(uid, ch, null);
    }

    public void PPPPStartAudio_Thread(String uid, int ch) {
    }

    public void PPPPStopAudioThread_Audio(String uid, int ch) {
    }

    public void PPPPStopAudio_CMD_Live(String uid, int ch) {
    }

    public void PPPPTalkAudioData(String uid, byte[] data, int length, int codec) {
        talkAudio(uid, data, length, codec);
    }

    public void startAudioFromNvr(String uid, int ch, int flags) {
    }

    public void stopAudioFromNvr(String uid, int ch) {
    }

    public void startTalkToNvr(String uid, int ch) {
        talk(uid, true);
    }

    public void stopTalkToNvr(String uid, int ch) {
        talk(uid, false);
    }

    // ---- recorded events and playback ----

    public void GetEventList(String uid, long startSec, long endSec, int type, int flags, int ch) {
        sendEventList(uid, ch, startSec, endSec, type);
    }

    /** ch is a mask of the channels searched (bit n: channel n). */
    public void GetNvrChildEventList(String uid, int type, int origin, int ch, long startSec, long endSec) {
        sendNvrChildEventList(uid, ch, startSec, endSec, type);
    }

    public void StartPlayBack(String uid, long timeSec, int ch) {
        startEventPlayback(uid, ch, timeSec);
    }

    public void StopPlayBack(String uid, long timeSec, int ch) {
        stopPlayback(uid, ch);
    }

    public void PausePlayPlayBack(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, true);
    }

    public void PauseResumePlayBack(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, false);
    }

    public void SeekPlayBack(String uid, long timeSec, int offset, int ch) {
        seekPlayback(uid, ch, timeSec);
    }

    public void StartPlayBackForNvr(String uid, long timeSec, int ch) {
        startEventPlayback(uid, ch, timeSec);
    }

    public void StopPlayBackForNvr(String uid, int ch) {
        stopPlayback(uid, ch);
    }

    public void PausePlayBackForNvr(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, true);
    }

    public void ResumePlayBackForNvr(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, false);
    }

    /** offset: seconds into the event being played (the playback started last on ch). */
    public void SeekPlayBackForNvr(String uid, long timeSec, int offset, int ch, int percent) {
        Stream s = findStream(uid, ch, true);
        if (s != null) seekPlayback(uid, ch, s.origin + offset);
    }

    public void StartPlayBackForNvrChildSD(String uid, long timeSec, int ch, int ich) {
        startEventPlayback(uid, ch, timeSec);
    }

    public void StopPlayBackForNvrChildSD(String uid, int ch) {
        stopPlayback(uid, ch);
    }

    public void PausePlayBackForNvrChildSD(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, true);
    }

    public void ResumePlayBackForNvrChildSD(String uid, long timeSec, int ch) {
        pausePlayback(uid, ch, false);
    }

    public void SeekPlayBackForNvrChildSD(String uid, long timeSec, int offset, int ch, int percent) {
        seekPlayback(uid, ch, timeSec);
    }

    public void getUserNVR_IPCRecordBitmap(String uid, int ch, int ich, int startSec, int endSec) {
    }

    public void getUserNVR_NVRRecordBitmap(String uid, int ch, int ich, int startSec, int endSec) {
    }

    public void SeekNVRBitMapPlayBack(String uid, int ch, int ich, int timeSec, long offset, int serial) {
        seekOrStart(uid, ch, timeSec, serial);
    }

    public void SeekSDBitMapPlayBack(String uid, int ch, int ich, int timeSec, long offset, int serial, byte cmd) {
        seekOrStart(uid, ch, timeSec, serial);
    }

    /** Timeline playback: frames carry the request's serial as their channel. */
    private void seekOrStart(String uid, int ch, long timeSec, int serial) {
        Stream s = findStream(uid, ch, true);
        if (s == null) {
            s = startStream(uid, ch, true, timeSec);
        } else {
            seekPlayback(uid, ch, timeSec);
        }
        if (s != null) {
            s.frameChannel = serial;
        }
    }

    public void PauseBitMapPlayPlayBack(String uid, int ch, byte cmd) {
        pausePlayback(uid, ch, true);
    }

    public void PauseBitMapResumePlayBack(String uid, int ch, byte cmd) {
        pausePlayback(uid, ch, false);
    }

    public void PauseNVRBitMapPlayPlayBack(String uid, int ch) {
        pausePlayback(uid, ch, true);
    }

    public void PauseNVRBitMapResumePlayBack(String uid, int ch) {
        pausePlayback(uid, ch, false);
    }

    /** Holds (true) or lets go on (false) the frames of the uid's playback. */
    public void setStopPlaybacking(String uid, boolean stopping) {
        holdPlayback(uid, stopping);
    }
}
