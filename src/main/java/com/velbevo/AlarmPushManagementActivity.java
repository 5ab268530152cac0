package com.velbevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NotificationTagManager;
import com.sylato.widget.MySwitch;
import com.xiaomi.mipush.sdk.b;

import java.util.List;

/**
 * Alarm push on or off for each camera of the list: a camera's push tag (its UID) is set or
 * unset with the push service.
 */
public class AlarmPushManagementActivity extends BaseActionBarActivity {
	private List<String> pushTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_push_management);
		setTitle(R.string.alarm_push_management);
		NotificationTagManager.getInstance().init(getApplicationContext());
		pushTags = b.d(this);
		((ListView) findViewById(R.id.list)).setAdapter(new PushAdapter());
	}

	private class PushAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MainCameraFragment.DeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return MainCameraFragment.DeviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlarmPushManagementActivity.this).inflate(
						R.layout.item_alarm_push, parent, false);
			}
			final DeviceInfo device = MainCameraFragment.DeviceList.get(position);
			((TextView) convertView.findViewById(R.id.tvName)).setText(device.nickName);
			MySwitch swhPush = (MySwitch) convertView.findViewById(R.id.swhPush);
			swhPush.setOnCheckedChangeListener(null);
			swhPush.setChecked(pushTags.contains(device.UID));
			swhPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					device.isAlarm = isChecked;
					if (isChecked) {
						NotificationTagManager.getInstance().addTag(device.UID);
					} else {
						NotificationTagManager.getInstance().removeTag(device.UID);
					}
					pushTags = b.d(AlarmPushManagementActivity.this);
				}
			});
			return convertView;
		}
	}
}
