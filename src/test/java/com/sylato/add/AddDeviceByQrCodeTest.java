/*
 * Renders a QR code with ZXing into a PNG file and points CaptureActivity.imagePath at it, so the
 * scanner reads that file instead of a camera. The test then walks the add-NVR screens with
 * AddFlow, handing each finished screen's result back by hand. At the end it checks the stored
 * device row and the camera list.
 */
package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pixpo.gaotong.R;
import com.sylato.AddDeivceLoginFromCaptureActivity;
import com.sylato.AddDeivceMatchActivity;
import com.sylato.AddDeviceFirstChooseActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** An NVR's UID is read from its QR code (dashes dropped), then stored and listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceByQrCodeTest {

	@Test
	public void scannedUidIsStoredAndListed() throws Exception {
		Activity list = AddFlow.cameraListWith();
		// The encoded text has dashes; the stored UID checked below has them dropped.
		CaptureActivity.imagePath = qrImage(list, "NVRA-BCDE-FGHI-1234-5678");
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_nvr).performClick();
		AddDeivceMatchActivity match = AddFlow.open(choose, AddDeivceMatchActivity.class);
		// The NVR screen has no Wi-Fi way (only the camera screen wires and shows that row).
		assertEquals(View.GONE, match.findViewById(R.id.one_fast_configure).getVisibility());
		match.findViewById(R.id.ll_scan_barcode).performClick();
		CaptureActivity scanner = AddFlow.open(match, CaptureActivity.class);
		// The scanner's result reaches the match screen only through this call, and the match
		// screen then starts the login screen.
		AddFlow.back(match, scanner);

		AddDeivceLoginFromCaptureActivity login = AddFlow.open(match, AddDeivceLoginFromCaptureActivity.class);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("nvrpwd");
		login.findViewById(R.id.finish_bt).performClick();
		AddFlow.back(match, login);

		// The match screen finishes once it gets the login screen's result.
		assertEquals(true, match.isFinishing());
		String[] row = AddFlow.stored(login, "NVRABCDEFGHI12345678");
		assertEquals("nvrpwd", row[0]);
		// By AddFlow.stored's column order, row[0] is view_pwd and row[2] is is_nvrhost.
		assertEquals("0", row[2]);
		AddFlow.assertListed(list, "NVRABCDEFGHI12345678");
	}

	private static String qrImage(Activity any, String text) throws Exception {
		// The matrix is encoded at 200 by 200 so that each matrix cell maps to one bitmap pixel in
		// the loop below.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// A set cell is drawn black and an unset cell white.
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The file is written in the app's cache directory, which the app under test can read.
		File f = new File(any.getCacheDir(), "uid.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}
}
