// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity, camera + native decoder).
// Instead of the camera preview it reads the picture at imagePath (a setting; by default
// qrcode.png in the app's external files folder), decodes the QR code in it with zxing and
// returns the text as "SCAN_RESULT" and in the extras bundle as "result". No code found: cancel.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {
    public static String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = imagePath != null ? imagePath
                : new File(getExternalFilesDir(null), "qrcode.png").getPath();
        String text = decode(path);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", text);
            Bundle bundle = new Bundle();
            bundle.putString("result", text);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static String decode(String path) {
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
