// Stand-in for the P2P SDK's com.tutk.IOTC.Packet: little-endian conversions of ints and shorts.
package com.tutk.IOTC;

public class Packet {

    public static int byteArrayToInt_Little(byte[] b, int from) {
        return (b[from] & 0xff) | (b[from + 1] & 0xff) << 8 | (b[from + 2] & 0xff) << 16 | (b[from + 3] & 0xff) << 24;
    }

    public static int byteArrayToShort_Little(byte[] b, int from) {
        return (short) ((b[from] & 0xff) | (b[from + 1] & 0xff) << 8);
    }

    public static byte[] intToByteArray_Little(int v) {
        return new byte[] {(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short v) {
        return new byte[] {(byte) v, (byte) (v >>> 8)};
    }
}
