/*
 * Starts LanSearchDevice on port 24220 so that it answers the app's LAN search as the camera
 * IPCLANAAAAAAAAAAAAA1 at 192.168.1.20. The test walks from the chooser through the match screen
 * to the LAN search screen, waits with AddFlow.await for the search reply, which arrives off the
 * main thread, then picks the camera and confirms it on the config screen. Results are handed back
 * in the reverse order the screens opened. The device is stopped after the test.
 */
package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceIpcMatchActivity;
import com.sylato.AddDeviceFirstChooseActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;

import device.lan.LanSearchDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera answering the LAN search is listed, picked, named, stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchAddIpcTest {
	private final LanSearchDevice camera = new LanSearchDevice("IPCLANAAAAAAAAAAAAA1", "192.168.1.20",
			LanSearchDevice.CAP_CAMERA, 0, 0, 0);

	@After
	public void stop() {
		// Stops the device even when the test fails.
		camera.stop();
	}

	@Test
	public void searchedCameraIsPickedStoredAndListed() throws Exception {
		// The device starts before the search screen opens, so it is already answering when the
		// search runs.
		camera.start(24220);
		Activity list = AddFlow.cameraListWith();
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_ipc).performClick();
		AddDeivceIpcMatchActivity match = AddFlow.open(choose, AddDeivceIpcMatchActivity.class);
		match.findViewById(R.id.ll_lan_search).performClick();
		final AddDeivceIpcLanSearchActivity search = AddFlow.open(match, AddDeivceIpcLanSearchActivity.class);
		final ListView lv = (ListView) search.findViewById(R.id.lv_deivce_list);
		// await polls up to 200 times with 25 ms sleeps, about five seconds, idling the main
		// looper between polls; it returns without failing if nothing arrives, and the row reads
		// below then fail.
		AddFlow.await(() -> lv.getAdapter().getCount() > 0);

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("IPCLANAAAAAAAAAAAAA1", ((TextView) row.findViewById(R.id.deivce_name_tv)).getText().toString());
		assertEquals("IP:192.168.1.20", ((TextView) row.findViewById(R.id.deivce_ip_tv)).getText().toString());
		// Showing the result also writes the UID into search_history.
		assertTrue(AddFlow.inSearchHistory(search, "IPCLANAAAAAAAAAAAAA1"));
		row.performClick();
		// Row 0 picks the camera; the finish button is in the adapter's second view.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.camera_select_finish).performClick();

		ConfigAddDeviceInfoActivity config = AddFlow.open(search, ConfigAddDeviceInfoActivity.class);
		config.findViewById(R.id.finish_bt).performClick();
		// Config's result goes to the search screen first, and the search screen's result then
		// goes to the match screen.
		AddFlow.back(search, config);
		AddFlow.back(match, search);

		assertTrue(match.isFinishing());
		String[] stored = AddFlow.stored(config, "IPCLANAAAAAAAAAAAAA1");
		assertEquals("admin", stored[0]);
		// The stored row has password "admin" and is_nvrhost "1" for this searched camera.
		assertEquals("1", stored[2]);
		AddFlow.assertListed(list, "IPCLANAAAAAAAAAAAAA1");
	}
}
