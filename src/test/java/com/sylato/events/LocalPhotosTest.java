/*
 * Stores a camera and writes files straight into its photo folder, then opens the side menu's
 * photo entry and the camera's photo screen. start, storeMedia and openPhotos are shared with the
 * video test. openPhotos waits for an exact row count: one day header plus one row per file kept.
 * The tests delete a picked photo, check select all after leaving and re-entering edit mode,
 * record and snap from live view so both show in the two photo screens, and check the photo pane's
 * menu button.
 */
package com.sylato.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.MainActivity;
import com.sylato.ShowIPCPhotoActivity;
import com.sylato.UbiaApplication;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;
import com.velbevo.LiveViewYLianIPCActivity;
import com.velbevo.PhotoForSingleDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The side menu's photo entry lists the camera whose photos are stored; its photos show under their day and one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalPhotosTest {
	static final String UID = "IPCH7PHOTO0000000001";

	@After
	public void tearDown() {
		// Resets class-level state so the next test does not find this camera connected or
		// registered.
		MainCameraFragment.channelIpcManagement.Free();
		StandInDevice.clear();
	}

	/** Two photos and a recording of 2024-05-06 (and a broken 1 KB recording) in the camera's folder. */
	static File[] storeMedia() throws Exception {
		// The path is the photo root, the UID and the device's channel, so start must have loaded
		// the device before this runs.
		File dir = new File(UbiaApplication.PHOTO_SAVE_URL + UID + "/" + MainCameraFragment.getexistDevice(UID).getiChannel());
		// mkdirs returns false when the folder already exists, so isDirectory covers a second call
		// in the same run.
		assertTrue(dir.mkdirs() || dir.isDirectory());
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MAY, 6, 12, 0, 0);
		File[] files = {new File(dir, "a.jpg"), new File(dir, "b.jpg"), new File(dir, "c.mp4"), new File(dir, "d.mp4")};
		for (int i = 0; i < files.length; i++) {
			FileOutputStream out = new FileOutputStream(files[i]);
			if (i < 2) {
				// Only the two .jpg files get real image data; the .mp4 files get zero bytes.
				Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				// c.mp4 gets 30000 bytes and d.mp4 only 1000; the first test expects the small one
				// to be removed when the list loads.
				out.write(new byte[i == 2 ? 30000 : 1000]);
			}
			out.close();
			// One minute apart from noon on 2024-05-06, so all four fall on that day in a fixed
			// time order.
			files[i].setLastModified(day.getTimeInMillis() + i * 60000L);
		}
		return files;
	}

	/** The app started with the camera stored. */
	static MainActivity start() throws Exception {
		// Marked mounted so the app sees external storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInDevice.addCamera(UID);
		return AppFlow.start(new String[] {UID, "ipc"});
	}

	/** The photo entry of the side menu, then the camera listed there, once it lists this many rows. */
	static ShowIPCPhotoActivity openPhotos(MainActivity main, final int rows) throws Exception {
		main.findViewById(R.id.velbevo_fetch_photo).performClick();
		// A short idle lets the pane show before its list is read.
		AppFlow.idleFor(10);
		ListView devices = (ListView) main.findViewById(R.id.lv_photo_devices);
		assertEquals(1, devices.getAdapter().getCount());
		// Row 0 is the one camera; this click starts the photo screen.
		devices.performItemClick(null, 0, 0);
		ShowIPCPhotoActivity photos = AppFlow.open(main, ShowIPCPhotoActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.lv_device_snapt);
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
		return photos;
	}

	@Test
	public void listsTwoPhotosUnderTheirDayAndDeletesOne() throws Exception {
		MainActivity main = start();
		File[] files = storeMedia();
		// Four rows: the day header, a.jpg, b.jpg and c.mp4, since d.mp4 is gone.
		ShowIPCPhotoActivity photos = openPhotos(main, 4);
		ListView list = (ListView) photos.findViewById(R.id.lv_device_snapt);
		assertFalse("the broken recording is removed", files[3].exists());
		// Row 0 is the day header, written as year-month-day.
		assertEquals("2024-05-06", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// Enters edit mode, where the row click below selects the photo for delete.
		photos.findViewById(R.id.right2_tv).performClick();
		int row = -1;
		// The photo is found by path because the order of the two photos is not asserted.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (files[0].getAbsolutePath().equals(((com.sylato.bean.ImageInfo) list.getAdapter().getItem(i)).path)) {
				row = i;
			}
		}
		list.getAdapter().getView(row, null, list).performClick();
		photos.findViewById(R.id.delete).performClick();
		assertFalse(files[0].exists());
		assertTrue(files[1].exists());
		// One row fewer; the header stays because b.jpg and c.mp4 remain on that day.
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Select all, leave edit mode, edit again: select all selects every file again, so all are deleted. */
	@Test
	public void selectAllAfterLeavingEditModeSelectsAllAgain() throws Exception {
		MainActivity main = start();
		File[] files = storeMedia();
		ShowIPCPhotoActivity photos = openPhotos(main, 4);
		android.view.View edit = photos.findViewById(R.id.right2_tv), all = photos.findViewById(R.id.select_all_rel);
		edit.performClick();
		all.performClick();
		// These two clicks leave edit mode and enter it again before select all is pressed a
		// second time.
		edit.performClick();
		edit.performClick();
		all.performClick();
		photos.findViewById(R.id.delete).performClick();
		// All three kept files are gone; d.mp4 was already removed when the list loaded.
		assertFalse(files[0].exists() || files[1].exists() || files[2].exists());
	}

	@Test
	public void snapshotAndRecordingOfTheLiveViewShowInBothPhotoScreens() throws Exception {
		MainActivity main = start();
		((ListView) main.findViewById(R.id.main_camera_list)).performItemClick(null, 0, 0);
		LiveViewYLianIPCActivity live = AppFlow.open(main, LiveViewYLianIPCActivity.class);
		final Monitor monitor = (Monitor) live.findViewById(R.id.monitorLayout);
		// Recording starts only after the first live frame has arrived.
		AppFlow.await(() -> monitor.getLastPlayingView() != null);
		live.findViewById(R.id.live_video_fl).performClick();
		final File dir = new File(UbiaApplication.PHOTO_SAVE_URL + UID + "/" + MainCameraFragment.getexistDevice(UID).getiChannel());
		// One file over 30000 bytes means the recording exists and has grown larger than c.mp4 in
		// storeMedia.
		AppFlow.await(() -> {
			File[] f = dir.listFiles();
			return f != null && f.length == 1 && f[0].length() > 30000;
		});
		// The second click stops the recording; live_camera_fl then takes a snapshot into the same
		// folder.
		live.findViewById(R.id.live_video_fl).performClick();
		live.findViewById(R.id.live_camera_fl).performClick();

		// the live view's photo list shows both at once; a row opens them in the single-device screen
		final ListView album = (ListView) live.findViewById(R.id.live_photo_lv);
		// Two entries: the recording and the snapshot.
		AppFlow.await(() -> album.getAdapter().getCount() == 2);
		album.performItemClick(null, 0, 0);
		PhotoForSingleDeviceActivity single = AppFlow.open(live, PhotoForSingleDeviceActivity.class);
		assertEquals(2, ((ListView) single.findViewById(android.R.id.list)).getAdapter().getCount());

		// The side menu's photo screen shows the same two files under one day header, three rows.
		openPhotos(main, 3);
	}

	/** The photo pane has the Menu button the other panes have; a tap on it opens the side menu again. */
	@Test
	public void photoPaneMenuButtonOpensTheSideMenu() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.velbevo_fetch_photo).performClick();
		AppFlow.idleFor(10);
		// The side menu is closed once the photo pane shows, so the later assert proves the button
		// reopened it.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Looked up inside the pane that holds lv_photo_devices, two parents up, so another pane's
		// left_ll is not matched.
		android.view.View menu = ((android.view.View) main.findViewById(R.id.lv_photo_devices).getParent().getParent()).findViewById(R.id.left_ll);
		assertTrue(menu.isShown());
		menu.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}
}
