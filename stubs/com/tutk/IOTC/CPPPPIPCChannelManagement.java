// Stand-in for the P2P SDK's camera (IPC) channel manager: every request is answered by the
// StandInDevice registered under the UID, through the callbacks the app registered
// (BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult, getCountBack)
// and the relays the screens register (PrivacyModeCallback, DevIpAddressCallback_Manager,
// PushWifiStateCallback_Manager, GetProtectStateCallback_Manager).
// Settings answers carry result 0 (success); a device without a logged-in session gives no answer.
package com.tutk.IOTC;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.sylato.BridgeService;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.UpdateType;
import com.sylato.manager.MacAddressGetback_Manager;
import com.sylato.manager.PrivacyModeCallback;

public class CPPPPIPCChannelManagement extends ChannelManagementBase {

    public CPPPPIPCChannelManagement() {
    }

    public void PPPPGetDevAdvanceInfoCTL(String uid) {
        StandInDevice d = device(uid);
        if (d != null) {
            sendAdvanceInfo(uid, d, 0);
        }
    }

    // ---- settings: each stores the value and confirms with result 0 ----

    public void SetMotiondetectParam(final String uid, int sensitivity, int enable) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).sensitivity = sensitivity;
        d.channel(0).motionEnable = enable;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetMotiondetectParamCallback(uid, 0, 0);
            }
        });
    }

    public void SetAlarmModeParam(final String uid, final int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).alarmMode = mode;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetAlarmModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetEnvironmentModeParam(final String uid, final int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).envMode = mode;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetEnvironmentModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetIRParam(final String uid, final int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).ir = mode;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetIRParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetIRLedParam(final String uid, final int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).irLed = mode;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetIRLedParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetMICParam(final String uid, final int volume) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).mic = volume;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetMICParamCallback(uid, 0, volume);
            }
        });
    }

    public void SetSpeakParam(final String uid, final int volume) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).speaker = volume;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetSpeakParamCallback(uid, 0, volume);
            }
        });
    }

    public void SetOSDItemParam(final String uid, final int osd) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).osd = osd;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetOSDItemParamCallback(uid, 0, osd);
            }
        });
    }

    public void SetPIRParam(final String uid, final int pir) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).pir = pir;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetPIRParamCallback(uid, 0, pir);
            }
        });
    }

    /** Video mode: the picture flip (0 normal, 1 vertical, 2 horizontal, 3 both). */
    public void SetVideoModeParam(final String uid, final int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).videoFlip = mode;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetVideoModeParamCallback(uid, 0, mode);
            }
        });
    }

    public void SetTimeZoneParam(final String uid, int index, int hour, int minute) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.timeZone = index;
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetTimeZoneParamCallback(uid, 0, 0);
            }
        });
    }

    /** Record schedule (the week's bytes) and record mode. */
    public void SetRecordTimeParam(final String uid, byte[] schedule, int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        if (schedule != null) {
            d.channel(0).recordSchedule = schedule.clone();
        }
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetRecordTypeParamCallback(uid, 0, 0);
            }
        });
    }

    public void GetRecordTimeParam(final String uid, int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final byte[] schedule = d.channel(0).recordSchedule.clone();
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_GetRecordTimeWeekResult(uid, schedule, 0);
            }
        });
    }

    public void SetNewPasswordParam(final String uid, String oldPwd, String newPwd) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int result = d.password.equals(oldPwd) && newPwd != null && newPwd.length() > 0 ? 0 : -1;
        if (result == 0) {
            d.password = newPwd;
        }
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetNewPasswordParamCallback(uid, result, 0);
            }
        });
    }

    /** Formats the SD card: all space becomes free and the recorded events are gone. */
    public void FormatSD(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.sdFreeMb = d.sdTotalMb;
        synchronized (d.channel(0).events) {
            d.channel(0).events.clear();
        }
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetFormatSDParamCallback(uid, 0, 0);
            }
        });
    }

    // ---- Wi-Fi ----

    public void GetListWifiAp(final String uid) {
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

    /** Joins a network the device sees; answers result 0, or -1 for an unknown SSID. */
    public void SetWifiConnection(final String uid, String ssid, String password, int mode, int enctype) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int result = joinWifi(d, ssid, password);
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_SetWifiParamCallback(uid, result, 0);
            }
        });
    }

    /** Joins (0) or not (-1); the device then pushes the outcome, 0 joined or 1 failed, to PushWifiStateCallback_Manager. */
    static int joinWifi(final StandInDevice d, String ssid, String password) {
        int result = -1;
        for (StandInDevice.WifiNetwork w : d.wifiNetworks) {
            if (w.ssid.equals(ssid)) {
                d.connectedSsid = ssid;
                d.wifiPassword = password;
                result = 0;
                break;
            }
        }
        final int pushed = result == 0 ? 0 : 1;
        post(new Runnable() {
            public void run() {
                PushWifiStateCallback_Manager.getInstance().PushWifiStatecallback(d.uid, pushed);
            }
        });
        return result;
    }

    /** Wi-Fi state: 1 connected (value: the signal), 0 not connected. */
    public void getWifiState(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int[] state = wifiState(d);
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.getWifiState(uid, state[0], state[1]);
            }
        });
    }

    static int[] wifiState(StandInDevice d) {
        for (StandInDevice.WifiNetwork w : d.wifiNetworks) {
            if (w.ssid.equals(d.connectedSsid)) {
                return new int[] {1, w.signal};
            }
        }
        // 1: ready to join one of the networks in reach; 0: no Wi-Fi to offer (the app hides its Wi-Fi row).
        return new int[] {d.wifiNetworks.isEmpty() ? 0 : 1, 0};
    }

    // ---- 433 MHz sensors / arming ----

    /** 0x210a to the camera (see write433); its arm state is pushed for channel 0. */
    public void Write433Data(String uid, int type, byte[] payload, int len) {
        write433(uid, type, payload, 0);
    }

    // ---- misc ----

    public void LogindeviceSetPushName(String uid, String name) {
        StandInDevice d = device(uid);
        if (d != null && name != null) {
            d.name = name;
        }
    }

    /** Privacy mode (2 on, 0 off): stored, then confirmed through PrivacyModeCallback. */
    public void setPrivateMode(String uid, int mode) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.privacyMode = mode;
        post(new Runnable() {
            public void run() {
                PrivacyModeCallback.getInstance().setPrivateModeCallback(true);
            }
        });
    }

    public void getPrivateMode(String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final int mode = d.privacyMode;
        post(new Runnable() {
            public void run() {
                PrivacyModeCallback.getInstance().getPrivateModeCallback(true, mode);
            }
        });
    }

    public void getDevIpAddress(String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final String ip = d.ip;
        post(new Runnable() {
            public void run() {
                DevIpAddressCallback_Manager.getInstance().getDevIpAddress(true, ip);
            }
        });
    }

    public void getDevIpAndType(String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final DevIpInfo info = new DevIpInfo();
        int[] ip = octets(d.ip), mask = octets(d.netMask), gateway = octets(d.gateway), dns = octets(d.dns);
        info.setIp(ip[0], ip[1], ip[2], ip[3]);
        info.setMask(mask[0], mask[1], mask[2], mask[3]);
        info.setGateway(gateway[0], gateway[1], gateway[2], gateway[3]);
        info.setDns(dns[0], dns[1], dns[2], dns[3]);
        info.fgDhcp = d.dhcp;
        post(new Runnable() {
            public void run() {
                DevIpAddressCallback_Manager.getInstance().getDevIpAndType(info);
            }
        });
    }

    static int[] octets(String dotted) {
        int[] o = new int[4];
        String[] parts = dotted.split("\\.");
        for (int i = 0; i < 4 && i < parts.length; i++) {
            o[i] = Integer.parseInt(parts[i]);
        }
        return o;
    }

    /** Answers the network card's address through MacAddressGetback_Manager: its six bytes last first. */
    public void getDevNET_CARD_MAC_Address(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final byte[] raw = new byte[8];
        String[] parts = d.mac.split(":");
        for (int i = 0; i < 6; i++) {
            raw[5 - i] = (byte) Integer.parseInt(parts[i], 16);
        }
        post(new Runnable() {
            public void run() {
                MacAddressGetback_Manager.getInstance().getMacAddressBack(uid, raw);
            }
        });
    }

    /** Stores the network settings and confirms through DevIpAddressCallback_Manager.setNetWorkInfo. */
    public void setNetWorkInfo(String uid, DevIpInfo info) {
        StandInDevice d = device(uid);
        if (d == null || info == null) return;
        d.ip = info.ipAddress1 + "." + info.ipAddress2 + "." + info.ipAddress3 + "." + info.ipAddress4;
        d.netMask = info.subNetMask1 + "." + info.subNetMask2 + "." + info.subNetMask3 + "." + info.subNetMask4;
        d.gateway = info.gateway1 + "." + info.gateway2 + "." + info.gateway3 + "." + info.gateway4;
        d.dns = info.dns1 + "." + info.dns2 + "." + info.dns3 + "." + info.dns4;
        d.dhcp = info.fgDhcp;
        post(new Runnable() {
            public void run() {
                DevIpAddressCallback_Manager.getInstance().setNetWorkInfo(true);
            }
        });
    }

    /** Connection mode of the session: 3 (LAN) for a device reached, as the stand-in runs on this machine; else mode. */
    public int GetP2Pmode(String uid, int mode) {
        return device(uid) != null ? 3 : mode;
    }

    /** Answers whether the device offers a firmware update (StandInDevice.newFirmware). */
    public void GetUpdatefileinfo(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final UpdateType u = new UpdateType(d.newFirmware != null, d.newFirmware != null ? d.newFirmware : d.firmware, 0);
        answer(new SettingsAnswer() {
            public void run(BridgeService.CallBack_GSetSystemParmCallbackResult c) {
                c.CallBack_Get_Updatefileinfo(uid, u);
            }
        });
    }

    public void setUpdatefileinfo(String uid, byte[] info) {
    }

    public void setPTZControl(String uid, int cmd) {
        StandInDevice d = device(uid);
        if (d != null) {
            d.channel(0).ptzCommand = cmd;
        }
    }

    public void setRecodeHelper(String uid, Object recorder) {
    }

    // ---- presets ----

    /** One Callback_GetPresetList(name, index, false) per preset, then (uid, count, true) when done. */
    public void getPresetList(final String uid) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final java.util.List<StandInDevice.Preset> presets = new java.util.ArrayList<StandInDevice.Preset>(d.channel(0).presets);
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                for (StandInDevice.Preset preset : presets) {
                    p.Callback_GetPresetList(preset.name, preset.index, false);
                }
                p.Callback_GetPresetList(uid, presets.size(), true);
            }
        });
    }

    public void addPreset(String uid, String name, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        StandInDevice.Channel c = d.channel(0);
        c.presets.add(new StandInDevice.Preset(c.presets.size(), name));
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callback_presetAddSuccess(true);
            }
        });
    }

    public void addPresetGuards(String uid, String name, int flags, int guards, int time) {
        StandInDevice d = device(uid);
        if (d == null) return;
        StandInDevice.Channel c = d.channel(0);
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

    public void delPresetOne(String uid, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final boolean ok = StandInDevice.removePreset(d.channel(0), index);
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface p) {
                p.callback_presetDelOneSuccess(ok);
            }
        });
    }

    public void goPreset(String uid, int index) {
        StandInDevice d = device(uid);
        if (d != null) {
            d.channel(0).presetCalled = index;
        }
    }

    public void replacePreset(String uid, String name, int index) {
        rePreset(uid, name, index);
    }

    public void rePreset(String uid, String name, int index) {
        StandInDevice d = device(uid);
        if (d == null) return;
        final StandInDevice.Preset p = StandInDevice.preset(d.channel(0), index);
        if (p != null) {
            p.name = name;
        }
        answerPlay(new PlayAnswer() {
            public void run(BridgeService.PlayInterface pi) {
                pi.callback_presetReSuccess(p != null);
            }
        });
    }

    public void rePresetGuards(String uid, String name, int flags, int guards, int time) {
        StandInDevice d = device(uid);
        if (d == null) return;
        for (StandInDevice.Preset p : d.channel(0).presets) {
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

    public void StartPPPPLivestream(String uid, int quality) {
        StandInDevice d = device(uid);
        if (d == null) return;
        d.channel(0).videoQuality = quality;
        startStream(uid, 0, false, 0);
    }

    public void StopPPPPLivestream(String uid) {
        stopStreams(uid, -1, Boolean.FALSE);
    }

    public void StopAllPPPPLivestream(String uid) {
        stopStreams(uid, -1, null);
    }

    public void PPPPStartAudio_Thread(String uid) {
    }

    public void PPPPStopAudioThread_Audio(String uid) {
    }

    public void PPPPStartAudio_CMD_Live(String uid) {
    }

    public void PPPPStopAudio_CMD_Live(String uid) {
    }

    public void PPPPStartTalk(String uid) {
        talk(uid, true);
    }

    public void PPPPStopTalk(String uid) {
        talk(uid, false);
    }

    public void PPPPTalkAudioData(String uid, byte[] data, int length, int codec) {
        talkAudio(uid, data, length, codec);
    }

    // ---- recorded events and playback ----

    /** Lists the events of [startSec, endSec] of the given type (0: all) through callBackRecordFileSearchResult. */
    public void GetEventList(String uid, long startSec, long endSec, int type, int flags) {
        sendEventList(uid, 0, startSec, endSec, type);
    }

    public void StartPlayBack(String uid, long timeSec) {
        startEventPlayback(uid, 0, timeSec);
    }

    public void StopPlayBack(String uid, long timeSec) {
        stopPlayback(uid, -1);
    }

    public void PausePlayPlayBack(String uid, long timeSec) {
        pausePlayback(uid, -1, true);
    }

    public void PauseResumePlayBack(String uid, long timeSec) {
        pausePlayback(uid, -1, false);
    }

    public void SeekPlayBack(String uid, long timeSec, int offset) {
        seekPlayback(uid, -1, timeSec);
    }

    public void SeekBitMapPlayBack(String uid, int timeSec, int flags, int serial, byte cmd) {
        if (findStream(uid, -1, true) == null) {
            startStream(uid, 0, true, timeSec);
        } else {
            seekPlayback(uid, -1, timeSec);
        }
    }

    public void PauseBitMapPlayPlayBack(String uid, int ch, byte cmd) {
        pausePlayback(uid, -1, true);
    }

    public void PauseBitMapResumePlayBack(String uid, int ch, byte cmd) {
        pausePlayback(uid, -1, false);
    }

    public void GetRecordBitMap(String uid, int startSec, int endSec) {
    }

    /** Holds (true) or lets go on (false) the frames of the uid's playback. */
    public void setStopPlaybacking(String uid, boolean stopping) {
        holdPlayback(uid, stopping);
    }
}
