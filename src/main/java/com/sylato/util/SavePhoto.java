package com.sylato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture taken from a device's video as a JPEG under the photo folder:
 * PHOTO_SAVE_URL/&lt;uid&gt;/ for a camera, PHOTO_SAVE_URL/&lt;uid&gt;/&lt;channel&gt;/ for an NVR channel,
 * named by the time it was taken. The handler gets message 1 with the file path when it is saved.
 */
public class SavePhoto {

	private final Bitmap bitmap;
	private final DeviceInfo device;
	private final Context context;
	private final Handler handler;

	public SavePhoto(Bitmap bitmap, DeviceInfo device, Context context, Handler handler) {
		this.bitmap = bitmap;
		this.device = device;
		this.context = context;
		this.handler = handler;
	}

	public String savePhotoToSystem() {
		if (bitmap == null || device == null || bitmap.isRecycled()) {
			return null;
		}
		String dir = UbiaApplication.PHOTO_SAVE_URL + device.UID + "/";
		if (device.isNvrHost || device.isNvr) {
			dir += device.getiChannel() + "/";
		}
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, DateUtils.getStringTime(System.currentTimeMillis(), "yyyy-MM-dd_HH_mm_ss_SSS") + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		}
		if (handler != null) {
			handler.obtainMessage(1, file.getAbsolutePath()).sendToTarget();
		}
		return file.getAbsolutePath();
	}
}
