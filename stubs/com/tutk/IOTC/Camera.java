// Stand-in for the P2P SDK's Camera: the app-side handle of one device session (MyCamera
// extends it; the channel managers keep one per open session).
package com.tutk.IOTC;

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
}
