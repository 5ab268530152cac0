// Stand-in for the native video decoder. The device stand-in's video frames (see
// com.tutk.IOTC.CPPPPIPCChannelManagement) are tiny pictures, not H.264: bytes 0-3 "SVF1",
// 4-5 width, 6-7 height (little-endian), 8-11 frame counter, 12-14 background RGB.
// decode() parses one frame; toBitmap() paints it: the background colour with a white bar
// whose position follows the frame counter, so each frame looks different.
package com.decoder.xiaomi;

import android.graphics.Bitmap;

public class H264Decoder {
    public static final int HEADER_SIZE = 16;
    private static boolean ready;
    private static int width, height, counter, rgb;

    public static synchronized void init() {
        ready = true;
        width = 0;
        height = 0;
    }

    public static synchronized boolean decode(byte[] buf, int size, int flags) {
        if (!ready || buf == null || size < HEADER_SIZE || buf.length < HEADER_SIZE
                || buf[0] != 'S' || buf[1] != 'V' || buf[2] != 'F' || buf[3] != '1') {
            return false;
        }
        width = (buf[4] & 0xff) | (buf[5] & 0xff) << 8;
        height = (buf[6] & 0xff) | (buf[7] & 0xff) << 8;
        counter = (buf[8] & 0xff) | (buf[9] & 0xff) << 8 | (buf[10] & 0xff) << 16 | (buf[11] & 0xff) << 24;
        rgb = (buf[12] & 0xff) << 16 | (buf[13] & 0xff) << 8 | (buf[14] & 0xff);
        return width > 0 && height > 0;
    }

    /** The same with the flags given as a long. */
    public static boolean decode(byte[] buf, int size, long flags) {
        return decode(buf, size, (int) flags);
    }

    public static synchronized int getWidth() {
        return width;
    }

    public static synchronized int getHeight() {
        return height;
    }

    /** Paints the last decoded frame into b (which must be getWidth() x getHeight()). */
    public static synchronized void toBitmap(Bitmap b) {
        int w = Math.min(width, b.getWidth()), h = Math.min(height, b.getHeight());
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] px = new int[w * h];
        int bar = w / 8 + 1;
        int barX = (counter * 4) % w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = (x - barX + w) % w;
                px[y * w + x] = d < bar ? 0xffffffff : 0xff000000 | rgb;
            }
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
    }

    public static synchronized void release() {
        ready = false;
    }
}
