/*
 * Stores two devices through Settings, starts the main screen and opens the side menu's device
 * management pane, reading its fragment from DeviceConfigFragment.eventDeviceFragment. Views are
 * laid out at a fixed 480x800 so touch points can be computed from child positions. The first test
 * reorders with "up" and with a drag in sort mode, restarting after each to show the order was
 * saved, and also opens settings and the add chooser. The second shows the home list follows a
 * drag.
 */
package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.AddDeviceFirstChooseActivity;
import com.sylato.DeviceConfigFragment;
import com.sylato.DeviceSettingActivity;
import com.sylato.MainActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device management list from the side menu; "up", a drag, a tap on a row and "+". */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
	static final String A = "DEVM-000001-ABCDE", B = "DEVM-000002-ABCDE";

	@After
	public void tearDown() {
		// Clears the static fragment so a test that fails before open leaves no stale fragment to
		// the next one.
		StartTest.reset();
		DeviceConfigFragment.eventDeviceFragment = null;
	}

	/** Opens the side menu's device management entry and returns its plain list, laid out. */
	private static View open(MainActivity main) {
		// Cleared first, so the fragment read after idle is the one this click created.
		DeviceConfigFragment.eventDeviceFragment = null;
		main.findViewById(R.id.fl_camera_setting).performClick();
		Settings.idle();
		View root = DeviceConfigFragment.eventDeviceFragment.getView();
		layout(root);
		return root;
	}

	private static void layout(View v) {
		// A ListView has child rows only after measure and layout; the drag steps read them with
		// getChildAt.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static String uid(ListView list, int position) {
		return ((DeviceInfo) list.getAdapter().getItem(position)).UID;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up are sent with no move between them.
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void listsSwapsByUpAndDragAndOpensSettings() {
		Settings.store("Front", A, false);
		Settings.store("Back", B, false);
		MainActivity main = Settings.start();
		ListView list = (ListView) open(main).findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(A, uid(list, 0));
		assertEquals(B, uid(list, 1));

		// "up" on the second row swaps it with the first, in the list and in the database
		list.getAdapter().getView(1, null, list).findViewById(R.id.cameraup).performClick();
		assertEquals(B, uid(list, 0));
		// Emptying the in-memory list makes the restart load devices from the database, so the
		// swap is proven saved.
		MainCameraFragment.DeviceList.clear();
		main = Settings.start();
		View root = open(main);
		list = (ListView) root.findViewById(R.id.list);
		assertEquals(B, uid(list, 0));
		assertEquals(A, uid(list, 1));

		// a tap opens the device's settings
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The settings screen receives the tapped row's UID as dev_uid.
		assertEquals(B, Settings.open(main, DeviceSettingActivity.class).getIntent().getStringExtra("dev_uid"));
		root.findViewById(R.id.right_image2).performClick();
		// right_image2 is the "+" button; it starts the add chooser.
		assertEquals(AddDeviceFirstChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// sort mode: the first row dragged by its handle below the second
		root.findViewById(R.id.right2_tv).performClick();
		ListView rise = (ListView) root.findViewById(R.id.camera_list_rise);
		// Laid out again because sort mode shows camera_list_rise, which had no child rows before.
		layout(root);
		View row0 = rise.getChildAt(0), handle = row0.findViewById(R.id.drag_handle);
		View row1 = rise.getChildAt(1);
		// Down just inside row 0's handle, then up at the middle of row 1, moves row 0 below row
		// 1.
		touch(rise, MotionEvent.ACTION_DOWN, handle.getLeft() + 2, row0.getTop() + handle.getTop() + 2);
		touch(rise, MotionEvent.ACTION_UP, handle.getLeft() + 2, row1.getTop() + row1.getHeight() / 2f);
		// Before the drag the order was B, A; moving B below A gives A, B.
		assertEquals(A, uid(rise, 0));
		MainCameraFragment.DeviceList.clear();
		list = (ListView) open(Settings.start()).findViewById(R.id.list);
		assertEquals(A, uid(list, 0));
		assertEquals(B, uid(list, 1));
	}

	@Test
	public void homeListShowsTheOrderChosenInDeviceManagement() {
		// UIDs of their own: the sort order is kept by UID in the app database
		String c = "DEVM-000003-ABCDE", d = "DEVM-000004-ABCDE";
		Settings.store("Front", c, false);
		Settings.store("Back", d, false);
		View root = open(Settings.start());
		root.findViewById(R.id.right2_tv).performClick();
		ListView rise = (ListView) root.findViewById(R.id.camera_list_rise);
		layout(root);
		View row0 = rise.getChildAt(0), handle = row0.findViewById(R.id.drag_handle), row1 = rise.getChildAt(1);
		touch(rise, MotionEvent.ACTION_DOWN, handle.getLeft() + 2, row0.getTop() + handle.getTop() + 2);
		touch(rise, MotionEvent.ACTION_UP, handle.getLeft() + 2, row1.getTop() + row1.getHeight() / 2f);
		MainCameraFragment.DeviceList.clear();
		ListView home = Settings.cameraList(Settings.start());
		// After a reload from the database the home list shows d before c, the order chosen by the
		// drag.
		assertEquals(d, uid(home, 0));
		assertEquals(c, uid(home, 1));
	}
}
