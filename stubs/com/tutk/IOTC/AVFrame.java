// Stand-in for the P2P SDK's AVFrame: header data of one video frame delivered by the device stand-in.
package com.tutk.IOTC;

public class AVFrame {
    /** Frame header type of a live frame; playback frames use 16. */
    public static final int HEAD_LIVE = 10;
    public static final int HEAD_PLAYBACK = 16;

    private final boolean iFrame;
    private final int channel;
    private final int headType;
    private final int timeStamp;
    public final byte[] frmData;
    /** Frames waiting in the receiver's playout buffer when this one arrived. */
    public int playoutBufferFramesCount;

    public AVFrame(boolean iFrame, int channel, int headType, int timeStamp, byte[] data) {
        this.iFrame = iFrame;
        this.channel = channel;
        this.headType = headType;
        this.timeStamp = timeStamp;
        this.frmData = data;
    }

    public boolean isIFrame() {
        return iFrame;
    }

    public int getChannel() {
        return channel;
    }

    public int getbHeadType() {
        return headType;
    }

    public int getTimeStamp() {
        return timeStamp;
    }
}
