// Stand-in for the P2P SDK's Camera: the app-side handle of one device session (MyCamera
// extends it; the channel managers keep one per open session). IO controls sent through it are
// answered by the StandInDevice behind its logged-in session, through the registered listeners.
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.List;

public class Camera {
    public boolean isNvrHost;
    /** Kind of camera; 1 marks a model whose microphone depends on speaker support. */
    public int mBIpcType;
    private long timeTick;

    /** Closes every session (the SDK's global shutdown). */
    public static void uninit() {
        ChannelManagementBase.closeAll();
    }

    public boolean isStartLiveStream() {
        return ChannelManagementBase.isStreaming(uid(), false);
    }

    /** Any stream (live or recorded) of this device is running. */
    public boolean isShowing() {
        return ChannelManagementBase.isStreaming(uid(), false) || ChannelManagementBase.isStreaming(uid(), true);
    }

    public void setTimeTick(long t) {
        timeTick = t;
    }

    /** The device's UID (MyCamera keeps it). */
    public String getUID() {
        return "";
    }

    private String uid() {
        return getUID();
    }

    /** IO control types: set the alarm periods (answered by the next type), ask for them (likewise). */
    static final int IOTYPE_SET_ALARM_PERIODS = 784, IOTYPE_GET_ALARM_PERIODS = 786;

    private final List<IRegisterIOTCListener> listeners = new ArrayList<IRegisterIOTCListener>();

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        synchronized (listeners) {
            return !listeners.contains(listener) && listeners.add(listener);
        }
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    /**
     * Sends an IO control to the device; its reply (type + 1) goes to the listeners. Setting the
     * alarm periods keeps the 64 period bytes of data and replies a zero result; asking for them
     * replies 12 header bytes, then those 64 bytes. A reboot is counted and replied with a zero
     * result, then the device restarts. Returns -1 when no logged-in session reaches the device or
     * the type is not one it knows.
     */
    public int sendIOCtrl(final int avChannel, int type, byte[] data) {
        StandInDevice d = ChannelManagementBase.device(getUID());
        if (d == null) {
            return -1;
        }
        StandInDevice.Channel c = d.channel(avChannel);
        final byte[] reply;
        if (type == IOTYPE_SET_ALARM_PERIODS) {
            System.arraycopy(data, 0, c.alarmPeriods, 0, 64);
            reply = new byte[4];
        } else if (type == IOTYPE_GET_ALARM_PERIODS) {
            reply = new byte[12 + 64];
            System.arraycopy(c.alarmPeriods, 0, reply, 12, 64);
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_REBOOT_REQ) {
            d.restarts++;
            reply = new byte[4];
        } else {
            return -1;
        }
        final int replyType = type + 1;
        ChannelManagementBase.post(new Runnable() {
            public void run() {
                List<IRegisterIOTCListener> to;
                synchronized (listeners) {
                    to = new ArrayList<IRegisterIOTCListener>(listeners);
                }
                for (IRegisterIOTCListener listener : to) {
                    listener.receiveIOCtrlData(Camera.this, avChannel, replyType, reply);
                }
            }
        });
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_REBOOT_REQ) {
            ChannelManagementBase.restart(getUID());
        }
        return 0;
    }
}
