// Stand-in for the P2P SDK's IOTC listener interface: a Camera hands the device's IO control replies
// to the listeners registered with it (registerIOTCListener).
package com.tutk.IOTC;

public interface IRegisterIOTCListener {
    /** A reply of type avIOCtrlMsgType from the device behind camera, on the main thread. */
    default void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
