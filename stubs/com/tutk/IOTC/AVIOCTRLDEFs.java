// Stand-in for the P2P SDK's AVIOCTRLDEFs: the byte layouts of the structures the app exchanges
// with the camera/NVR stand-in.
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    /** IO control types: restart the device, and its answer before it goes down. */
    public static final int IOTYPE_USER_IPCAM_REBOOT_REQ = 0x0346, IOTYPE_USER_IPCAM_REBOOT_RESP = 0x0347;

    /** One Wi-Fi network in a Wi-Fi list reply: 32 SSID bytes, then mode, enctype, signal, status. */
    public static class SWifiAp {
        public byte[] ssid = new byte[32];
        public byte mode;
        public byte enctype;
        public byte signal;
        /** 0 or 3: the device is connected to this network. */
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            System.arraycopy(ssid, 0, this.ssid, 0, Math.min(ssid.length, this.ssid.length));
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }

        /** This record in the wire layout (getTotalSize() bytes). */
        public byte[] toBytes() {
            byte[] b = new byte[getTotalSize()];
            System.arraycopy(ssid, 0, b, 0, 32);
            b[32] = mode;
            b[33] = enctype;
            b[34] = signal;
            b[35] = status;
            return b;
        }
    }

    /** One video stream a device offers. */
    public static class SStreamDef {
        public int index;
        public int channel;

        public SStreamDef(int index, int channel) {
            this.index = index;
            this.channel = channel;
        }
    }

    /** PTZ position event of a device. */
    public static class PtzInfoEventStruct {
        public int x;
        public int y;
    }

    /** A 433 MHz sensor's record; its name is 32 bytes. */
    public static class SMsgAVIoctrlSensorDataInfoStruct {
        public byte[] name = new byte[32];

        public void setName(byte[] n) {
            name = new byte[32];
            System.arraycopy(n, 0, name, 0, Math.min(n.length, name.length));
        }
    }

    /**
     * The 16-byte payload of a 433 sensor edit/alarm command (Write433Data, type 0x210a):
     * bytes 0-3 EditCmd (little-endian), 4 EventNum, 5 SaveIndex, 6 EndFlag, 8-11 data.
     * EditCmd 3 arms, 4 disarms, 7 asks for the protect state.
     */
    public static class SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT {
        public static final int SIZE = 16;

        public static byte[] parseContent(int editCmd, int eventNum, int saveIndex, int endFlag, byte[] data) {
            byte[] b = new byte[SIZE];
            System.arraycopy(Packet.intToByteArray_Little(editCmd), 0, b, 0, 4);
            b[4] = (byte) eventNum;
            b[5] = (byte) saveIndex;
            b[6] = (byte) endFlag;
            System.arraycopy(data, 0, b, 8, Math.min(4, data.length));
            return b;
        }
    }
}
