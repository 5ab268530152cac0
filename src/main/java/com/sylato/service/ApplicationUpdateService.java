package com.sylato.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by Key_App_Name from Key_Down_Url into the app's download folder, then
 * hands it to the package installer through ApkFileProvider.
 */
public class ApplicationUpdateService extends Service {
	static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * Uses the external app files folder, or internal files when getExternalFilesDir returns null
	 * because external storage is unavailable. ApkFileProvider calls this too, so both sides
	 * always pick the same folder.
	 */
	static File folder(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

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
					// The file name comes from the intent, and an existing file of that name is
					// overwritten.
					File file = new File(folder(ApplicationUpdateService.this), appName);
					HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
					try {
						InputStream in = conn.getInputStream();
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								byte[] buf = new byte[8192];
								for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					// The single path segment is the file name, which ApkFileProvider reads back
					// with getLastPathSegment. The read grant is what lets the installer open it.
					Uri apk = new Uri.Builder().scheme("content").authority(ApkFileProvider.AUTHORITY).appendPath(appName).build();
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK_TYPE)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success and failure alike. stopSelf(startId) stops the service only
				// if no newer start has arrived, so a later download still in progress keeps it
				// alive.
				stopSelf(startId);
			}
		}.start();
		// A killed service is not restarted, so onStartCommand is never called again for a lost
		// start.
		return START_NOT_STICKY;
	}
}
