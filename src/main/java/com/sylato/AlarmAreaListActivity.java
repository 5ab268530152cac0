/*
 * Shows one row with the 433 MHz alarm state and switches it on a tap, using
 * DeviceSubListActivity's rows, listener, show and answer hooks. Each request goes through the NVR
 * or the camera channel manager, depending on onNvr.
 */
package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

/**
 * The alarm state of the device's 433 MHz alarm system: armed or disarmed, as the device answers
 * (0x210a, EditCmd 7 asks, 3 arms, 4 disarms). A tap switches it.
 */
public class AlarmAreaListActivity extends DeviceSubListActivity {
	/**
	 * Stays -1 until the first answer; taps are ignored while it is negative, so no arm or disarm
	 * is sent before the state is known.
	 */
	private int protectState = -1;

	@Override
	protected int titleRes() {
		return R.string.alarmarea_setting;
	}

	@Override
	protected void load() {
		send(7);
	}

	private void send(int editCmd) {
		byte[] data = AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(editCmd, 0, 0, 0,
				Packet.intToByteArray_Little(0));
		BridgeService.CallBack_GSetSystemParmCallbackResult l = listener(BridgeService.CallBack_GSetSystemParmCallbackResult.class);
		if (onNvr()) {
			MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(l);
			// 8458 is 0x210a written in decimal.
			MainCameraFragment.channelManagement.Write433Data(dev_uid, 8458, data, 16, mNvrChannel);
		} else {
			MainCameraFragment.channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(l);
			MainCameraFragment.channelIpcManagement.Write433Data(dev_uid, 8458, data, 16);
		}
	}

	@Override
	protected void answer(String method, Object[] args) {
		if (method.equals("callBack433Data") && args[1] != null && ((byte[]) args[1]).length >= 4) {
			// The state is read from the first four bytes, little-endian: 0 is armed and anything
			// else disarmed, so a tap then sends 4 to disarm or 3 to arm.
			protectState = Packet.byteArrayToInt_Little((byte[]) args[1], 0);
			rows.clear();
			rows.add(getString(R.string.alarm_state) + ": "
					+ getString(protectState == 0 ? R.string.armed : R.string.disarmed));
			show();
		}
	}

	@Override
	protected void onRowClick(int position) {
		if (protectState >= 0) {
			send(protectState == 0 ? 4 : 3);
		}
	}
}
