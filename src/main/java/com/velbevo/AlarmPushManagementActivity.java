/*
 * Lists every device in MainCameraFragment.DeviceList as a checkbox, checked when the device's UID
 * is among the current push tags. Checking or unchecking a box adds or removes that UID through
 * NotificationTagManager. The tag list is then read again, so rows drawn later show the change.
 */
package com.velbevo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NotificationTagManager;

/**
 * Alarm push per device: a device's UID is its push tag, so a checked device is subscribed.
 */
public class AlarmPushManagementActivity extends BaseActivity {
	private java.util.List<String> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_push);
		final NotificationTagManager manager = NotificationTagManager.getInstance();
		// init runs before the list is built, because every checkbox change calls addTag or
		// removeTag on this manager.
		manager.init(getApplicationContext());
		tags = com.xiaomi.mipush.sdk.b.d(getApplicationContext());
		ListView list = (ListView) findViewById(R.id.alarm_push_list);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return MainCameraFragment.DeviceList.size();
			}

			public Object getItem(int position) {
				return MainCameraFragment.DeviceList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				final DeviceInfo device = MainCameraFragment.DeviceList.get(position);
				CheckBox box = convertView == null ? new CheckBox(AlarmPushManagementActivity.this) : (CheckBox) convertView;
				// A recycled box still carries the previous row's listener. Clearing it before
				// setChecked stops that listener from adding or removing the previous device's
				// tag.
				box.setOnCheckedChangeListener(null);
				box.setText(device.nickName + "  " + device.UID);
				box.setChecked(tags.contains(device.UID));
				box.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
						if (checked) manager.addTag(device.UID);
						else manager.removeTag(device.UID);
						tags = com.xiaomi.mipush.sdk.b.d(getApplicationContext());
					}
				});
				return box;
			}
		});
	}
}
