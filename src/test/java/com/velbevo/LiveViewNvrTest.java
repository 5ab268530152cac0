package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** NVR live view: the NVR's cameras are listed, a tap switches the camera, its picture shows. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewNvrTest {
	private static final String UID = "NVRL-000061-LVNVR";

	@After
	public void tearDown() {
		StartTest.reset();
	}

	@Test
	public void listsChannelsSwitchesChannelAndShowsPicture() throws Exception {
		final LiveViewYLianNvrActivity live = openLiveView();
		final DeviceInfo nvr = MainCameraFragment.DeviceList.get(0);

		await(new Callable<Boolean>() {
			public Boolean call() {
				return nvr.getNvrList().size() == 4;
			}
		});
		final List<View> tiles = new ArrayList<View>();
		await(new Callable<Boolean>() {
			public Boolean call() {
				tiles.clear();
				collectTiles(live.getWindow().getDecorView(), tiles);
				return tiles.size() == 4;
			}
		});
		assertEquals("CH3", nvr.getNvrList().get(2).nickName);

		final Monitor monitor = (Monitor) live.findViewById(R.id.monitorLayout);
		assertNull("no camera chosen yet", monitor.getLastPlayingView());
		tiles.get(2).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = monitor.getLastPlayingView();
				return b != null && b.getWidth() > 0;
			}
		});
		assertEquals("CH3", ((TextView) live.findViewById(R.id.title)).getText().toString());

		// Issue 14.1: switching on to another camera hands the picture shown to the gallery.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tiles.get(0).performClick();
		File shot = new File(Environment.getExternalStorageDirectory(), "LastSnapshot/" + UID + "/" + UID + "2.jpg");
		assertTrue(shot.isFile());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getAbsolutePath()));
	}

	/** Playback from the SD card, then the date icon: Cancel closes the date dialog, OK keeps the day it shows. */
	@Test
	public void playbackDateDialogCancelsAndKeepsChosenDay() throws Exception {
		LiveViewYLianNvrActivity live = openLiveView();
		live.findViewById(R.id.live_calendar_vertical_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_sd_fl).performClick();
		TextView day = (TextView) live.findViewById(R.id.live_time_tv);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertTrue(day.isShown() && day.getText().toString().startsWith(today));

		live.findViewById(R.id.date_select_icon_calendar_v).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		dialog.getContentView().findViewById(R.id.textview_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());

		live.findViewById(R.id.date_select_icon_calendar_v).performClick();
		dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.textview_dialog_album).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(day.getText().toString(), day.getText().toString().startsWith(today));
	}

	/** The NVR with four cameras, its live view opened as its list row does. */
	private static LiveViewYLianNvrActivity openLiveView() {
		StandInDevice.addNvr(UID, 4);
		DeviceInfo nvr = new DeviceInfo(UID, "Shop", "admin", "admin", 0);
		nvr.isNvrHost = true;
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(nvr);
		MainCameraFragment.channelManagement.StartPPPP(nvr.nickName, UID, "admin", "admin", "");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianNvrActivity.class);
		intent.putExtra("dev_uid", nvr.UID);
		intent.putExtra("dev_uuid", nvr.UUID);
		intent.putExtra("dev_nickName", nvr.nickName);
		intent.putExtra("conn_status", nvr.connectionStatus);
		intent.putExtra("nvrChannel", nvr.channelIndex);
		return Robolectric.buildActivity(LiveViewYLianNvrActivity.class, intent).setup().get();
	}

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

	private static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", cond.call());
	}
}
