// Stand-in for the P2P SDK's playback pacing callback: countback reports how many frames the
// stream has queued, TimeTickback the current stream time in seconds.
package com.tutk.IOTC;

public interface getCountBack {
    void countback(int count);

    void TimeTickback(int time);
}
