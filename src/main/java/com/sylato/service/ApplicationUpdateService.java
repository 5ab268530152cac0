package com.sylato.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by Key_App_Name from Key_Down_Url into the app's download folder.
 */
public class ApplicationUpdateService extends Service {
	public static File lastDownload;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		new Thread() {
			public void run() {
				try {
					File file = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), appName);
					HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
					out.close();
					in.close();
					lastDownload = file;
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
