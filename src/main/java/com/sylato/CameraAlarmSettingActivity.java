/*
 * Edits a camera's alarm switch and its alarm time periods. On create the activity registers for
 * camera replies and asks for the current periods; the 787 reply is decoded into alarmList, which
 * AlarmAdapter shows. New and edited periods come back from AddAlarmSettingActivity and are merged
 * into alarmList. Saving stores the switch state, updates the notification tag, then packs up to
 * four workday and four weekend periods into a 76-byte request; the 785 reply closes the screen,
 * and a failed send posts FAILED_TO_GET_INFO_MESSAGE.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.CameraAlarm;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager1;
import com.sylato.manager.CameraManager;
import com.sylato.manager.NotificationTagManager;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.MySwitch;

import java.util.ArrayList;
import java.util.List;

public class CameraAlarmSettingActivity extends BaseActionBarActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, IRegisterIOTCListener {

	private static final int MENU_SAVE = 0;
	private MyProgressBar mProgressBar;
	private DeviceInfo mDevice;
	private MyCamera myCamera;
	private Button btnNewAlarm;
	private MySwitch swhAlarm;
	private ListView mListView;
	private AlarmAdapter mAlarmAdapter;
	/**
	 * Shared by the adapter, the handler and the save path; getView shows type 0 as a workday
	 * period and any other type as a weekend period.
	 */
	private List<CameraAlarm> alarmList = new ArrayList<CameraAlarm>();
	/**
	 * A negative what value that the handler reads as a send failure; it must not equal any
	 * control type that receiveIOCtrlData forwards.
	 */
	private static final int FAILED_TO_GET_INFO_MESSAGE = -1999;
	private static final int NEW_ALARM_SETTING_REQUEST = 101;
	/** Requests answered by 785 and 787. */
	private static final int SET_ALARM_PERIODS = 784, GET_ALARM_PERIODS = 786;

	/**
	 * Any exception while decoding a reply is caught and printed, so a malformed payload leaves
	 * the list unchanged without telling the user.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			byte[] data = bd.getByteArray("data");
			try {
				switch (msg.what) {
				case FAILED_TO_GET_INFO_MESSAGE: {
					mProgressBar.dismiss();
					getHelper().showMessage(R.string.failed_to_connect_camera);
					break;
				}
				case 785:
					mProgressBar.dismiss();
					getHelper().showMessage(R.string.op_success);
					// The screen closes only after the camera acknowledges the save.
					finish();
					break;
				case 787:
					mProgressBar.dismiss();
					// The add button is shown only once the current periods have arrived.
					btnNewAlarm.setVisibility(View.VISIBLE);
					// Needs at least 19 ints (76 bytes). Eight start/end pairs are read from
					// offset 12, so for i = 2 the start is at 20 and the end at 24. The first four
					// pairs become type 0 and the rest type 1, and a pair with a zero start or end
					// is skipped.
					if ((data.length / 4) >= 19) {
						for (int i = 0; i < 16; i += 2) {
							int startTime = Packet.byteArrayToInt_Little(data,
									12 + (i * 4));
							int endTime = Packet.byteArrayToInt_Little(data,
									12 + ((i + 1) * 4));
							if (0 == startTime || 0 == endTime) {
								continue;
							}
							CameraAlarm cameraAlarm = new CameraAlarm();
							cameraAlarm.setStartTime(new CameraAlarm.AlarmTime(startTime));
							cameraAlarm.setEndTime(new CameraAlarm.AlarmTime(endTime));
							if (i < 8) {
								cameraAlarm.setType(0);
							} else {
								cameraAlarm.setType(1);
							}
							alarmList.add(cameraAlarm);
						}
						mAlarmAdapter.notifyDataSetChanged();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reuses row views through a holder stored in the view tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new AlarmViewHolder();
				convertView = LayoutInflater.from(CameraAlarmSettingActivity.this)
						.inflate(R.layout.alarm_list_item, null);
				mHolder.timeView = (TextView) convertView
						.findViewById(R.id.tvTime);
				mHolder.typeView = (TextView) convertView
						.findViewById(R.id.tvType);
				convertView.setTag(mHolder);
			} else {
				mHolder = (AlarmViewHolder) convertView.getTag();
			}
			CameraAlarm alarm = alarmList.get(position);
			mHolder.timeView.setText(alarm.getStartTime() + "-"
					+ alarm.getEndTime());
			if (alarm.getType() == 0) {
				mHolder.typeView.setText(R.string.type_workday);
			} else {
				mHolder.typeView.setText(R.string.type_weekends);
			}
			return convertView;
		}

		class AlarmViewHolder {
			public TextView timeView;
			public TextView typeView;
		}
	}

	/**
	 * Start and end of one period in minutes, as returned by AlarmTime.toMinute.
	 */
	private static class TimeRange {
		public TimeRange(int startMinute, int endMinute) {
			this.startMinute = startMinute;
			this.endMinute = endMinute;
		}

		int startMinute;
		int endMinute;
	}

	// Packs 2 day types x 4 periods as little-endian start/end minutes,
	// followed by two trailing ints at offsets 68 and 72.
	private byte[] alarmDataToByte(TimeRange[][] allTimePeriod) {
		// Slot (i, j) starts at i*32 + j*8, with the end four bytes later; for example workday
		// slot 2 is at 16/20 and weekend slot 0 is at 32/36. An empty slot is written as 0/0,
		// which the reply parser skips.
		byte[] data = new byte[76];
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 4; ++j) {
				int nStart = 0;
				int nEnd = 0;
				TimeRange range = allTimePeriod[i][j];
				if (null != range) {
					nStart = range.startMinute;
					nEnd = range.endMinute;
				}
				System.arraycopy(Packet.intToByteArray_Little(nStart), 0, data,
						i * 32 + j * 8, 4);
				System.arraycopy(Packet.intToByteArray_Little(nEnd), 0, data,
						i * 32 + (j * 8 + 4), 4);
			}
		}
		System.arraycopy(Packet.intToByteArray_Little(2), 0, data, 68, 4);
		System.arraycopy(Packet.intToByteArray_Little(0), 0, data, 72, 4);
		return data;
	}

	/**
	 * No extra is passed, unlike onItemClick, but both use the same request code, so
	 * onActivityResult tells an add from an edit by the "isAdd" extra.
	 */
	private void doNewAlarm() {
		Intent intent = new Intent(this, AddAlarmSettingActivity.class);
		startActivityForResult(intent, NEW_ALARM_SETTING_REQUEST);
	}

	/**
	 * The switch state, notification tag and database row are updated before the camera request,
	 * so they are kept even if the send fails.
	 */
	private void doSaveAlarm() {
		mDevice.isAlarm = swhAlarm.isChecked();
		if (mDevice.isAlarm) {
			NotificationTagManager.getInstance().addTag(mDevice.UID);
		} else {
			NotificationTagManager.getInstance().removeTag(mDevice.UID);
		}
		updateDevice(mDevice);
		mProgressBar.show();
		saveAlarmTimeSetting();
	}

	/**
	 * Splits alarms by type and ignores types other than 0 and 1. Each type keeps list order, so
	 * with five workday alarms the fifth is the one left out.
	 */
	private void saveAlarmTimeSetting() {
		List<CameraAlarm> workdayList = new ArrayList<CameraAlarm>();
		List<CameraAlarm> holidayList = new ArrayList<CameraAlarm>();
		for (CameraAlarm cameraAlarm : alarmList) {
			if (cameraAlarm.getType() == 0) {
				workdayList.add(cameraAlarm);
			} else if (cameraAlarm.getType() == 1) {
				holidayList.add(cameraAlarm);
			}
		}
		TimeRange[][] allTimePeriod = new TimeRange[2][4];
		// Only 4 slots exist per type, so periods beyond the fourth of one type are not sent.
		for (int i = 0; i < workdayList.size() && i < allTimePeriod[0].length; i++) {
			CameraAlarm cameraAlarm = workdayList.get(i);
			allTimePeriod[0][i] = new TimeRange(cameraAlarm.getStartTime()
					.toMinute(), cameraAlarm.getEndTime().toMinute());
		}
		for (int i = 0; i < holidayList.size() && i < allTimePeriod[1].length; i++) {
			CameraAlarm cameraAlarm = holidayList.get(i);
			allTimePeriod[1][i] = new TimeRange(cameraAlarm.getStartTime()
					.toMinute(), cameraAlarm.getEndTime().toMinute());
		}
		byte[] data = alarmDataToByte(allTimePeriod);
		sendIOCtrl(SET_ALARM_PERIODS, data);
	}

	/**
	 * Sends on channel 0; a negative result is routed through the handler so the progress bar is
	 * dismissed on the main thread.
	 */
	private void sendIOCtrl(int type, byte[] data) {
		if (myCamera.sendIOCtrl(0, type, data) < 0) {
			handler.sendEmptyMessage(FAILED_TO_GET_INFO_MESSAGE);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bd = new Bundle();
		bd.putByteArray("data", data);
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	/**
	 * Writes mDevice's fields to its row by DBID, including isAlarm as just set by doSaveAlarm.
	 */
	private void updateDevice(DeviceInfo device) {
		DatabaseManager1 dm = new DatabaseManager1(this);
		dm.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID, mDevice.nickName,
				mDevice.location, mDevice.viewAccount, mDevice.viewPassword,
				mDevice.channelIndex, mDevice.isPublic, mDevice.isPrivate,
				mDevice.isShare, mDevice.isAlarm);
	}

	/**
	 * isAdd defaults to true when absent. An edit updates the first alarm that equals the returned
	 * one, so it depends on CameraAlarm.equals; if none matches, the list is left unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NEW_ALARM_SETTING_REQUEST:
			if (resultCode == RESULT_OK) {
				CameraAlarm cameraAlarm = (CameraAlarm) data
						.getSerializableExtra("cameraAlarm");
				boolean isAdd = data.getBooleanExtra("isAdd", true);
				if (isAdd) {
					alarmList.add(cameraAlarm);
				} else {
					for (CameraAlarm alarm : alarmList) {
						if (alarm.equals(cameraAlarm)) {
							alarm.copyFrom(cameraAlarm);
							break;
						}
					}
				}
				mAlarmAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNewAlarm:
			doNewAlarm();
			break;

		default:
			break;
		}
	}

	/**
	 * The listener is registered before the request is sent so the reply cannot arrive unheard,
	 * and the progress bar shown here is dismissed by the reply or the failure message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.device_alarm_setting);
		setContentView(R.layout.camera_alarm_setting);
		mProgressBar = new MyProgressBar(this);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		myCamera = CameraManager.getCamera(mDevice);
		swhAlarm = (MySwitch) findViewById(R.id.swhAlarm);
		swhAlarm.setChecked(mDevice.isAlarm);

		btnNewAlarm = (Button) findViewById(R.id.btnNewAlarm);
		btnNewAlarm.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);

		mAlarmAdapter = new AlarmAdapter();
		mListView.setAdapter(mAlarmAdapter);
		mListView.setOnItemClickListener(this);
		mProgressBar.show();
		myCamera.registerIOTCListener(this);
		sendIOCtrl(GET_ALARM_PERIODS, new byte[4]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.save).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		myCamera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	/**
	 * Passes the tapped alarm to the editor; the result comes back through the same request code
	 * as a new alarm.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CameraAlarm alarm = alarmList.get(position);
		Intent intent = new Intent(this, AddAlarmSettingActivity.class);
		intent.putExtra("cameraAlarm", alarm);
		startActivityForResult(intent, NEW_ALARM_SETTING_REQUEST);

	}

	/**
	 * Save runs the whole save sequence, while the home item closes the screen without saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case MENU_SAVE:
			doSaveAlarm();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
}
