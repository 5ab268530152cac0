/*
 * Drives the add-device screens from the camera list: the NVR choice, the match screen's LAN
 * search, and then the config form. AddFlow opens each screen the previous one started. A
 * LanSearchDevice answers the search. The test picks its row, enters a password and finishes, then
 * passes results back down the chain. Finally it checks that the match screen is finishing, that
 * the password and channel count were stored, and that the camera list shows the UID.
 */
package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatchActivity;
import com.sylato.AddDeviceFirstChooseActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;

import device.lan.LanSearchDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The NVR answering the LAN search is picked and stored with the channel count it reports. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchAddNvrTest {
	/**
	 * The 16 given here is the value later asserted as the stored second field, stored[1].
	 */
	private final LanSearchDevice nvr = new LanSearchDevice("NVRLANAAAAAAAAAAAAA1", "192.168.1.30", 0, 0, 16, 1);

	@After
	public void stop() {
		// Stopped after every test, a failing one too, since the test body never stops it.
		nvr.stop();
	}

	@Test
	public void searchedNvrIsPickedStoredAndListed() throws Exception {
		// Started before any screen opens, so it can answer as soon as the search screen searches.
		nvr.start(34228);
		Activity list = AddFlow.cameraListWith();
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_nvr).performClick();
		AddDeivceMatchActivity match = AddFlow.open(choose, AddDeivceMatchActivity.class);
		match.findViewById(R.id.ll_lan_search).performClick();
		final AddDeivceLanSearchActivity search = AddFlow.open(match, AddDeivceLanSearchActivity.class);
		final ListView lv = (ListView) search.findViewById(R.id.lv_deivce_list);
		// The answer arrives from another thread; await runs the main looper until the adapter has
		// a row.
		AddFlow.await(() -> lv.getAdapter().getCount() > 0);

		View row = lv.getAdapter().getView(0, null, lv);
		row.performClick();
		// Clicking the row selects it; exactly one selection must exist before finishing.
		assertEquals(1, search.mSelectedCamera.size());
		search.findViewById(R.id.select_finish).performClick();

		ConfigAddDeviceInfoActivity config = AddFlow.open(search, ConfigAddDeviceInfoActivity.class);
		// The name field comes prefilled for the picked device and ends with " NVR".
		assertTrue(((EditText) config.findViewById(R.id.login_camera_name_et)).getText().toString().endsWith(" NVR"));
		((EditText) config.findViewById(R.id.login_pwd_et2)).setText("nvr-pass");
		config.findViewById(R.id.finish_bt).performClick();
		// Each back call goes from the later screen to the one that opened it, in this order,
		// before match.isFinishing() is checked.
		AddFlow.back(search, config);
		AddFlow.back(match, search);

		assertTrue(match.isFinishing());
		String[] stored = AddFlow.stored(config, "NVRLANAAAAAAAAAAAAA1");
		assertEquals("nvr-pass", stored[0]);
		assertEquals("16", stored[1]);
		AddFlow.assertListed(list, "NVRLANAAAAAAAAAAAAA1");
	}
}
