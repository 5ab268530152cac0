// Stand-in for the P2P SDK's IOTC listener interface; the app's implementers define no callback of it.
package com.tutk.IOTC;

public interface IRegisterIOTCListener {
}
