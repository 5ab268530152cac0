package com.sylato.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.EventDeviceFragment;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.MainActivity;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** The side menu's playback entry lists an NVR's recorded events of the chosen days, plays one and stops it on leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NvrEventsTest {
	private static final String UID = "NVRH7EVENT0000000001";

	@After
	public void tearDown() {
		MainCameraFragment.channelManagement.Free();
		StandInDevice.clear();
	}

	@Test
	public void listsTheNvrsEventsAndPlaysOne() throws Exception {
		EventDeviceShowUpActivity events = playChannel2Event();
		assertTrue(events.findViewById(R.id.monitorLayout).getVisibility() == View.VISIBLE);

		// leaving stops the playback on the NVR
		events.findViewById(R.id.left_ll).performClick();
		assertFalse(MainCameraFragment.channelManagement.getexistCamera(UID).isShowing());
	}

	@Test
	public void dragToThirtySecondsPlaysFromThere() throws Exception {
		EventDeviceShowUpActivity events = playChannel2Event();
		SeekBar bar = (SeekBar) events.findViewById(R.id.seek_bar);
		final TextView now = (TextView) events.findViewById(R.id.nowTime);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(30);
		drag.onStopTrackingTouch(bar);
		// the frames' time moves the label: the 30-odd seconds of the event
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return now.getText().toString().startsWith("00:00:3");
			}
		});
	}

	@Test
	public void aSearchWithFewerEventsAfterALowRowWasChosenPlaysTheTappedOne() throws Exception {
		final EventDeviceShowUpActivity events = listTodaysEvents();
		Calendar day = Calendar.getInstance();
		day.set(2020, Calendar.JANUARY, 1, 12, 0, 0);
		StandInDevice.get(UID).channel(0).addEvent(day.getTimeInMillis() / 1000, 1, 30);
		final ListView list = (ListView) events.findViewById(R.id.lstEventList);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Thread.sleep(1000); // taps less than 1 s apart are ignored

		// a new search on a day with one event, then a tap on it
		events.findViewById(R.id.right_image2).performClick();
		AppFlow.latestPopup().getContentView().findViewById(R.id.select_finish).performClick();
		AppFlow.idleFor(10);
		PopupWindow filter = AppFlow.latestPopup();
		((DatePicker) filter.getContentView().findViewById(R.id.dp_start)).updateDate(2020, 0, 1);
		((DatePicker) filter.getContentView().findViewById(R.id.dp_end)).updateDate(2020, 0, 1);
		filter.getContentView().findViewById(R.id.btn_event_search).performClick();
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(((EventDeviceFragment.EventInfo) list.getAdapter().getItem(0)).isselect);
	}

	/** From the side menu's playback entry: the NVR's events of today listed and the one of CH2 (40 s) playing. */
	private EventDeviceShowUpActivity playChannel2Event() throws Exception {
		EventDeviceShowUpActivity events = listTodaysEvents();
		final ListView list = (ListView) events.findViewById(R.id.lstEventList);

		// the event of channel 2 (CH2)
		int ch2 = ((EventDeviceFragment.EventInfo) list.getAdapter().getItem(0)).eventSubordinateChannel == 1 ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(ch2, null, list), ch2, ch2);
		final Monitor monitor = (Monitor) events.findViewById(R.id.monitorLayout1);
		Callable<Bitmap> picture = new Callable<Bitmap>() {
			public Bitmap call() {
				return monitor.getLastPlayingView();
			}
		};
		AppFlow.awaitPictureChange(picture, new int[0]);
		AppFlow.awaitPictureChange(picture, AppFlow.pixels(monitor.getLastPlayingView()));
		return events;
	}

	/** From the side menu's playback entry: the NVR's events of today (CH1 at 1 h, CH2 at 2 h) listed. */
	private EventDeviceShowUpActivity listTodaysEvents() throws Exception {
		StandInDevice nvr = StandInDevice.addNvr(UID, 2);
		nvr.channel(0).addEvent(AppFlow.todayAt(1), 1, 30);
		nvr.channel(1).addEvent(AppFlow.todayAt(2), 2, 40);
		MainActivity main = AppFlow.start(new String[] {UID, "nvr"});
		main.findViewById(R.id.velbevo_playbackfile_fl).performClick();
		AppFlow.latestPopup().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
		final EventDeviceShowUpActivity events = AppFlow.open(main, EventDeviceShowUpActivity.class);

		// the device picker opens by itself and offers the NVR's cameras; choosing the NVR takes them all
		AppFlow.idleFor(600);
		PopupWindow picker = AppFlow.latestPopup();
		ListView devices = (ListView) picker.getContentView().findViewById(R.id.nvr_event_list);
		View row = devices.getAdapter().getView(0, null, devices);
		row.findViewById(R.id.rb_state_ll).performClick();
		assertEquals(2, events.mSelected_ipc_list.size());
		picker.getContentView().findViewById(R.id.select_finish).performClick();
		AppFlow.idleFor(10);

		// the filter: today, every type
		AppFlow.latestPopup().getContentView().findViewById(R.id.btn_event_search).performClick();
		final ListView list = (ListView) events.findViewById(R.id.lstEventList);
		AppFlow.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals(View.GONE, events.findViewById(R.id.event_no_tip_ll).getVisibility());
		return events;
	}
}
