package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.view.MenuItem;
import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.MySwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * J25: a period made in the period editor joins the alarm list; saving with the switch on sets the
 * camera's push tag, with it off unsets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleJ25Test {
	private static final String UID = "ALARMSCHED0000000AAA";

	private static MenuItem saveItem() {
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
				(proxy, method, args) -> method.getName().equals("getItemId") ? 0 : null);
	}

	@Test
	public void periodAddedAndPushTagFollowsSwitch() {
		DeviceInfo device = new DeviceInfo(1, "Yard", UID, "admin", "admin", 0, 0, false, false);
		CameraAlarmSettingActivity screen = Robolectric.buildActivity(CameraAlarmSettingActivity.class,
				new Intent().putExtra("device", device)).setup().get();
		screen.findViewById(R.id.btnNewAlarm).performClick();
		Intent editorIntent = shadowOf(screen).getNextStartedActivity();
		AddAlarmSettingActivity editor = Robolectric.buildActivity(AddAlarmSettingActivity.class, editorIntent).setup().get();
		((TimePicker) editor.findViewById(R.id.tpStart)).setHour(8);
		((TimePicker) editor.findViewById(R.id.tpStart)).setMinute(30);
		((TimePicker) editor.findViewById(R.id.tpEnd)).setHour(12);
		((TimePicker) editor.findViewById(R.id.tpEnd)).setMinute(0);
		editor.findViewById(R.id.rbWeekends).performClick();
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(screen).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("08:30-12:00", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
		assertEquals(screen.getString(R.string.type_weekends), ((TextView) row.findViewById(R.id.tvType)).getText().toString());

		((MySwitch) screen.findViewById(R.id.swhAlarm)).setChecked(true);
		screen.onOptionsItemSelected(saveItem());
		assertTrue(com.xiaomi.mipush.sdk.b.d(screen).contains(UID));
		((MySwitch) screen.findViewById(R.id.swhAlarm)).setChecked(false);
		screen.onOptionsItemSelected(saveItem());
		assertFalse(com.xiaomi.mipush.sdk.b.d(screen).contains(UID));
	}
}
