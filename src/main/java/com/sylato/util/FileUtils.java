package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylato.bean.DeviceInfo;

import java.io.File;

/**
 * Storage helpers: whether external storage can be written, and the last snapshot the live view
 * saved for a device (LastSnapshot/&lt;uid&gt;/&lt;uid&gt;&lt;channel&gt;.jpg).
 */
public class FileUtils {

	public static boolean isSDCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap getlastsnap(DeviceInfo device) {
		if (device == null || device.UID == null) {
			return null;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/"
				+ device.UID + "/" + device.UID + device.getiChannel() + ".jpg");
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
