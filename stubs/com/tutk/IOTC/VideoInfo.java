// Stand-in for the P2P SDK's VideoInfo: recording parameters handed to the app's recorder.
package com.tutk.IOTC;

public class VideoInfo {
    public int fps;
}
