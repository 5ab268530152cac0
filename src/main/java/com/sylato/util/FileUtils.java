package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylato.bean.DeviceInfo;

/** Files the app keeps for a device. */
public class FileUtils {

	/** The device's last snapshot: the one in memory, else /LastSnapshot/UID/UID.jpg, else null. */
	public static Bitmap getlastsnap(DeviceInfo info) {
		if (info.snapshot != null) {
			return info.snapshot;
		}
		return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/LastSnapshot/" + info.UID + "/" + info.UID + ".jpg");
	}
}
