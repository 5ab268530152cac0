/*
 * Robolectric tests that drive MainActivity's side menu and the About screen through clicks,
 * following each Intent a click starts by building the named activity from it. Each test gets its
 * main screen from StartTest.start(). The tap test changes UbiaApplication.ISSHOW_P2PMODE, a
 * static flag that outlives the activity, so tearDown resets it, along with MainCameraFragment's
 * static device list and instance.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.PreferenceUtil;
import com.velbevo.AlarmPushManagementActivity;
import com.velbevo.AppUpdateManangerActivity;
import com.velbevo.NetWorkTrafficManangerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About shows the version and its quick-tap counter switches the connection mode on, a slow
 * tap off; the side menu's entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndSideMenuTest {

	@After
	public void tearDown() {
		// Static lists and fields survive between tests, so they are cleared here; otherwise the
		// next test would start with this test's devices and mode.
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.mainCameraFragment = null;
		UbiaApplication.ISSHOW_P2PMODE = false;
	}

	/**
	 * Clicks a menu entry, reads the Intent the main screen started, and checks that it names the
	 * expected class. It then builds that activity from the same Intent, so any extras reach it.
	 */
	private static Activity open(MainActivity main, int menuId, Class<? extends Activity> expected) {
		main.findViewById(menuId).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void aboutShowsVersionAndTapCounterSetsP2pMode() throws Exception {
		Activity about = open(StartTest.start(), R.id.velbevo_about, AboutActivity.class);
		String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(versionName, ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
		// Ten quick taps leave the mode off. The eleventh tap, below, turns it on and also writes
		// it to preferences.
		for (int i = 0; i < 10; i++) about.findViewById(R.id.company2_rl).performClick();
		assertFalse(UbiaApplication.ISSHOW_P2PMODE);
		about.findViewById(R.id.company2_rl).performClick();
		assertTrue(UbiaApplication.ISSHOW_P2PMODE);
		assertTrue(PreferenceUtil.getInstance().getBoolean("ISSHOW_P2PMODE"));
		// Waiting 600 ms makes the next tap a slow one. The asserts after it show that a slow tap
		// turns both the flag and the stored preference off.
		Thread.sleep(600);
		about.findViewById(R.id.company2_rl).performClick();
		assertFalse(UbiaApplication.ISSHOW_P2PMODE);
		assertFalse(PreferenceUtil.getInstance().getBoolean("ISSHOW_P2PMODE"));
	}

	@Test
	public void sideMenuEntriesOpenTheirScreens() {
		MainActivity main = StartTest.start();
		// All four entries are opened from the same MainActivity. getNextStartedActivity removes
		// the Intent it returns, so each open call sees only its own Intent.
		open(main, R.id.velbevo_setting, NetWorkTrafficManangerActivity.class);
		open(main, R.id.velbevo_alerm_push, AlarmPushManagementActivity.class);
		open(main, R.id.velbevo_check_update, AppUpdateManangerActivity.class);
		open(main, R.id.velbevo_about, AboutActivity.class);
	}

	@Test
	public void sideMenuMarksTheShownPane() {
		MainActivity main = StartTest.start();
		main.findViewById(R.id.my_wise_fl).performClick();
		main.findViewById(R.id.velbevo_fetch_photo).performClick();
		// After the photo entry is tapped, it has the blue_light background and my_wise_fl has
		// none, so only the shown pane is marked.
		assertEquals(main.getResources().getColor(R.color.blue_light), ((ColorDrawable) main.findViewById(R.id.velbevo_fetch_photo).getBackground()).getColor());
		assertNull(main.findViewById(R.id.my_wise_fl).getBackground());
	}
}
