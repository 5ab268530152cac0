package com.sylato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a snapshot as JPEG under PHOTO_SAVE_URL/<UID>/<channel>/, where the photo screen lists it,
 * and tells the screen's handler (message 198) once it is written.
 */
public class SavePhoto {
	public static final int MSG_PHOTO_SAVED = 198;
	private final Bitmap bitmap;
	private final DeviceInfo deviceInfo;
	private final Context context;
	private final Handler handler;

	public SavePhoto(Bitmap bitmap, DeviceInfo deviceInfo, Context context, Handler handler) {
		this.bitmap = bitmap;
		this.deviceInfo = deviceInfo;
		this.context = context;
		this.handler = handler;
	}

	/** Returns the file written, or null when there is no picture or it could not be written. */
	public File savePhotoToSystem() {
		if (bitmap == null || deviceInfo == null) {
			return null;
		}
		File dir = new File(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID + "/" + deviceInfo.getiChannel());
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_PHOTO_SAVED);
		}
		return file;
	}
}
