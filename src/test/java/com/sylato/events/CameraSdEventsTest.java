/*
 * Stores a camera with three events on channel 0 today, starts the app with it, and opens the
 * SD-card playback screen through the playback popup. The filter popup opens by itself, and a
 * search with its defaults must list all three events. The test turns the screen, plays one event
 * and waits for two picture changes. It then searches a day with no events and expects the empty
 * tip and an empty list.
 */
package com.sylato.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pixpo.gaotong.R;
import com.sylato.EventIpcShowUpActivity;
import com.sylato.MainActivity;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The camera SD-card playback lists the camera's events of the chosen days, plays one; an empty span says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSdEventsTest {
	private static final String UID = "IPCH7EVENT0000000001";

	@After
	public void tearDown() {
		// Both calls reset state held at class level, so the next test does not find this camera
		// connected or registered.
		MainCameraFragment.channelIpcManagement.Free();
		StandInDevice.clear();
	}

	@Test
	public void listsTheCamerasEventsPlaysOneAndShowsAnEmptySpan() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		// Events at 1, 3 and 4 o'clock today, so the default filter of today and every type must
		// match all three.
		cam.channel(0).addEvent(AppFlow.todayAt(1), 1, 30);
		cam.channel(0).addEvent(AppFlow.todayAt(3), 2, 30);
		cam.channel(0).addEvent(AppFlow.todayAt(4), 1, 30);
		MainActivity main = AppFlow.start(new String[] {UID, "ipc"});

		main.findViewById(R.id.velbevo_playbackfile_fl).performClick();
		AppFlow.latestPopup().getContentView().findViewById(R.id.pop_sd_fl).performClick();
		final EventIpcShowUpActivity events = AppFlow.open(main, EventIpcShowUpActivity.class);

		// the filter opens by itself: the camera, today, every type
		AppFlow.idleFor(600);
		// Searches on the popup that opened by itself during the 600 ms idle.
		AppFlow.latestPopup().getContentView().findViewById(R.id.btn_event_search).performClick();
		final ListView list = (ListView) events.findViewById(R.id.lstEventList);
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});

		// turned sideways before an event is chosen, the screen keeps its list
		Configuration land = new Configuration(events.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		events.onConfigurationChanged(land);
		// assertSame shows the list view was kept through the configuration change, not rebuilt.
		assertSame(list, events.findViewById(R.id.lstEventList));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Monitor monitor = (Monitor) events.findViewById(R.id.monitorLayout1);
		Callable<Bitmap> picture = new Callable<Bitmap>() {
			public Bitmap call() {
				return monitor.getLastPlayingView();
			}
		};
		// First wait: any picture at all, since an empty array never equals real pixels. Second
		// wait: a different frame, so playback moves rather than showing one still.
		AppFlow.awaitPictureChange(picture, new int[0]);
		AppFlow.awaitPictureChange(picture, AppFlow.pixels(monitor.getLastPlayingView()));

		// a day with no recordings
		events.findViewById(R.id.right_image2).performClick();
		// The filter opened by right_image2 is the latest popup.
		PopupWindow filter = AppFlow.latestPopup();
		((DatePicker) filter.getContentView().findViewById(R.id.dp_start)).updateDate(2020, 0, 1);
		((DatePicker) filter.getContentView().findViewById(R.id.dp_end)).updateDate(2020, 0, 1);
		filter.getContentView().findViewById(R.id.btn_event_search).performClick();
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return events.findViewById(R.id.event_no_tip_ll).getVisibility() == View.VISIBLE;
			}
		});
		// The tip alone is not enough: the list must also have lost the three earlier rows.
		assertEquals(0, list.getAdapter().getCount());
	}
}
