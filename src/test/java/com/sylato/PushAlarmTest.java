/*
 * Robolectric tests that broadcast push messages to the app's own package and check what the
 * receiver starts or posts. Each test first stores a camera through DatabaseManager, and that row
 * supplies the extras expected on the MainActivity intent. push() sends the broadcast and then
 * drains the main looper, so the receiver's work has run before any assertion reads the started
 * activity or the posted notification.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sylato.db.DatabaseManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A clicked push alarm, delivered to the manifest's receiver, opens MainActivity with the
 * stored camera's extras; one for a UID that is not stored is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {
	/**
	 * Twenty characters, the same length as the other camera UIDs these tests store.
	 */
	private static final String UID = "PUSHALARM00000000AAA";

	/**
	 * The message wraps uid, title, description and an empty JSON payload; clicked chooses between
	 * the two cases the tests check.
	 */
	private static void push(Application app, String action, String uid, boolean clicked) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(PushMessageReceiver.KEY_MESSAGE,
				new MiPushMessage(uid, "Alarm", "Motion detected", "{}", clicked)));
		// Without draining the main looper the receiver has not run yet, and
		// getNextStartedActivity would return null even for the stored camera.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void clickedPushOpensStoredCameraOnly() {
		Application app = RuntimeEnvironment.getApplication();
		// The only 2 among these numbers is the value later expected as camera_channel.
		new DatabaseManager(app).addDevice("Front door", UID, "", "", "admin", "secret", 3, 2, 0, 0, 0, 4, 0, 0, 0);

		// Neither of these two pushes may start an activity: the arrived action is sent here with
		// clicked true, and the second push has a UID that is not in the database.
		push(app, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, UID, true);
		push(app, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, "UNKNOWN0000000000AAA", true);
		// getNextStartedActivity also removes what it returns, so the intent checked below can
		// only come from the next push.
		assertNull(shadowOf(app).getNextStartedActivity());

		push(app, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, UID, true);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(UID, main.getStringExtra("dev_uid"));
		assertEquals("Front door", main.getStringExtra("dev_nickName"));
		assertEquals("admin", main.getStringExtra("view_acc"));
		assertEquals("secret", main.getStringExtra("view_pwd"));
		assertEquals(2, main.getIntExtra("camera_channel", -1));
		// Masking keeps only FLAG_ACTIVITY_NEW_TASK, so other flags on the intent do not affect
		// the check; an activity started from a non-activity context needs that flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void arrivedAlarmPostsNotificationOpeningTheCamera() {
		Application app = RuntimeEnvironment.getApplication();
		new DatabaseManager(app).addDevice("Front door", UID, "", "", "admin", "secret", 3, 2, 0, 0, 0, 4, 0, 0, 0);

		// Not clicked this time, so a notification is expected rather than a started activity.
		push(app, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, UID, false);
		// get(0) takes the first posted notification and throws if none was posted.
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The shadow returns the intent wrapped by the notification's PendingIntent, which is the
		// intent that tapping the notification would start.
		Intent main = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(UID, main.getStringExtra("dev_uid"));
		assertEquals(2, main.getIntExtra("camera_channel", -1));
	}
}
