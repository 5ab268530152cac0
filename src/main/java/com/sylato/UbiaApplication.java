/*
 * Sets up process-wide state at start: it keeps itself as the static instance, takes the flavour
 * from versionName, picks the photo folder and tracks the name of the activity in front through
 * lifecycle callbacks. The remaining statics are switches and server settings that are read and
 * written elsewhere, for example ISWEB, which the sign-in screen sets.
 */
package com.sylato;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.util.Locale;

/**
 * The application: build flavour, region, the app-wide switches and the addresses the app uses.
 */
public class UbiaApplication extends Application {
	private static UbiaApplication instance;

	/** Flavour: the last part of versionName ("00", "22" or "26"). */
	public static String versionNameSub = "00";
	public static boolean ISWEB = false;
	public static boolean ISSHOW_P2PMODE = false;
	public static boolean ISMATCHCODING = false;
	public static boolean ISVRMODE = false;
	public static boolean add_mycamera = false;
	public static boolean isFirstCheckUpdate = true;
	/** Folder of snapshots and recordings, ending in '/': PHOTO_SAVE_URL/UID/channel/. */
	public static String PHOTO_SAVE_URL = "";
	/** Update server: version text and APK folder, for China and elsewhere. */
	public static String UPDATE_APPLICATION_SERVER_TXT_URL = "http://127.0.0.1:18080/update/version.txt";
	public static String UPDATE_APPLICATION_SERVER_TXT_URL_OUT = "http://127.0.0.1:18080/update/version.txt";
	public static String UPDATE_APPLICATION_SERVER_APK_URL = "http://127.0.0.1:18080/update/";
	public static String UPDATE_APPLICATION_SERVER_APK_URL_OUT = "http://127.0.0.1:18080/update/";
	public static String UPDATE_APPLICATION_SERVER_APK_NAME = "Gaotong_";

	/** Simple class name of the activity now in front, kept by the lifecycle callbacks below. */
	static String resumedActivityName = "";

	/**
	 * Null until onCreate has run.
	 */
	public static UbiaApplication getInstance() {
		return instance;
	}

	/**
	 * Only the default locale's language decides, so any zh locale, whatever its country, counts
	 * as China.
	 */
	public static boolean isChinaSetting() {
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public String getVersionNameSub() {
		return versionNameSub;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// E.g. versionName 1.2.22 gives 22; a name with no dot gives the whole name, because
			// lastIndexOf returns -1.
			versionNameSub = versionName.substring(versionName.lastIndexOf('.') + 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		File dir = getExternalFilesDir(null);
		// Falls back to internal files when getExternalFilesDir returns null; the folder itself is
		// not created here.
		PHOTO_SAVE_URL = new File(dir != null ? dir : getFilesDir(), "photo").getAbsolutePath() + "/";
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				resumedActivityName = activity.getClass().getSimpleName();
			}

			public void onActivityPaused(Activity activity) {
				// Cleared only if the paused activity is still the one recorded, so a late pause
				// of an older activity does not wipe the newer one's name.
				if (resumedActivityName.equals(activity.getClass().getSimpleName())) {
					resumedActivityName = "";
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static String getResumedActivityName() {
		return resumedActivityName;
	}
}
