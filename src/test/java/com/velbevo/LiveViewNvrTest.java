package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.MainActivity;
import com.sylato.StartTest;
import com.sylato.bean.DeviceInfo;
import com.sylato.events.AppFlow;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;
import com.view.timeline.MyHorizontalScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** NVR live view opened from the camera list: the first camera's picture shows at once, the NVR's cameras are listed, a tap switches the camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewNvrTest {
	private static final String UID = "NVRL-000061-LVNVR";

	/**
	 * Runs after every test, failed ones included.
	 */
	@After
	public void tearDown() {
		StartTest.reset();
	}

	@Test
	public void listsChannelsSwitchesChannelAndShowsPicture() throws Exception {
		final LiveViewYLianNvrActivity live = openLiveView();
		final DeviceInfo nvr = MainCameraFragment.getexistDevice(UID);

		// The NVR's camera list fills in later, so wait for the four cameras that openLiveView
		// added.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return nvr.getNvrList().size() == 4;
			}
		});
		final List<View> tiles = new ArrayList<View>();
		// The tiles are gathered again on each poll because the grid's children appear only as it
		// lays out; clearing first keeps earlier attempts from adding duplicates.
		await(new Callable<Boolean>() {
			public Boolean call() {
				tiles.clear();
				collectTiles(live.getWindow().getDecorView(), tiles);
				return tiles.size() == 4;
			}
		});
		// Index 2 is the third camera; its tile, clicked below, should put this same name in the
		// title.
		assertEquals("CH3", nvr.getNvrList().get(2).nickName);

		// the first camera's picture shows on opening
		final Monitor monitor = (Monitor) live.findViewById(R.id.monitorLayout);
		// A picture counts as shown once the monitor holds a last bitmap with a width above zero.
		await(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = monitor.getLastPlayingView();
				return b != null && b.getWidth() > 0;
			}
		});
		tiles.get(2).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "CH3".equals(((TextView) live.findViewById(R.id.title)).getText().toString());
			}
		});

		// switching on to another camera hands the picture shown to the gallery.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Switching away from CH3 is what produces the snapshot, so storage must be mounted before
		// this click.
		tiles.get(0).performClick();
		// The name ends in 2, the list index of CH3, the camera that was showing. It is checked
		// with no await, so the file must be written during the click.
		File shot = new File(Environment.getExternalStorageDirectory(), "LastSnapshot/" + UID + "/" + UID + "2.jpg");
		assertTrue(shot.isFile());
		// The gallery hand-off is seen through the media scanner shadow's record of scanned paths.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getAbsolutePath()));
	}

	/** Playback from the SD card, then the date icon: Cancel closes the date dialog, OK keeps the day it shows. */
	@Test
	public void playbackDateDialogCancelsAndKeepsChosenDay() throws Exception {
		LiveViewYLianNvrActivity live = openLiveView();
		live.findViewById(R.id.live_calendar_vertical_rl).performClick();
		// The choice popup is the most recent PopupWindow; its SD-card entry starts playback.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_sd_fl).performClick();
		TextView day = (TextView) live.findViewById(R.id.live_time_tv);
		// Locale.US keeps the digits ASCII, so the prefix match does not depend on the device
		// locale.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertTrue(day.isShown() && day.getText().toString().startsWith(today));

		live.findViewById(R.id.date_select_icon_calendar_v).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		dialog.getContentView().findViewById(R.id.textview_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());

		live.findViewById(R.id.date_select_icon_calendar_v).performClick();
		dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// textview_dialog_album is the button this test treats as OK.
		dialog.getContentView().findViewById(R.id.textview_dialog_album).performClick();
		assertFalse(dialog.isShowing());
		// The text is also the failure message, so a wrong day shows what was displayed.
		assertTrue(day.getText().toString(), day.getText().toString().startsWith(today));
	}

	/** Timeline playback from the SD card, then the go-to-live bar: the screen goes back to live. */
	@Test
	public void goToLiveBarLeavesTimelinePlayback() throws Exception {
		LiveViewYLianNvrActivity live = openLiveView();
		live.findViewById(R.id.live_calendar_vertical_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_sd_fl).performClick();
		((MyHorizontalScrollView) live.findViewById(R.id.myHorizontalScrollView)).seekToTime(3600);
		final View bar = live.findViewById(R.id.live_gotolive_vertical_rl);
		// The go-to-live bar appears only once playback has been seeked into.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getVisibility() == View.VISIBLE;
			}
		});
		bar.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The test expects GONE; a bar that is merely INVISIBLE would time out.
				return bar.getVisibility() == View.GONE;
			}
		});
	}

	/** The NVR with four cameras, stored and opened from the camera list as a tap on its row does. */
	private static LiveViewYLianNvrActivity openLiveView() throws Exception {
		// Four cameras, matching the count of four the first test waits for.
		StandInDevice.addNvr(UID, 4);
		MainActivity main = AppFlow.start(new String[] {UID, "nvr"});
		((ListView) main.findViewById(R.id.main_camera_list)).performItemClick(null, 0, 0);
		return AppFlow.open(main, LiveViewYLianNvrActivity.class);
	}

	/**
	 * Walks the tree depth first. Clickable children of a GridView count as tiles, and nothing
	 * below a grid is searched further. The order follows the child order, so with one grid a
	 * tile's index is its grid position.
	 */
	public static void collectTiles(View v, List<View> out) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (g.getChildAt(i).hasOnClickListeners()) out.add(g.getChildAt(i));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTiles(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Checks up to 200 times, 25 ms apart, about 5 s in all, idling the main looper so posted UI
	 * work runs. A condition already true returns at once; the last call turns a timeout into a
	 * "timed out" failure.
	 */
	private static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.call());
	}
}
