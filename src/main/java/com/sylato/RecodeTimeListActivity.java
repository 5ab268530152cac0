/*
 * Reads the record-time block for the extra mRecordType and ticks the mode it holds. On a tap it
 * writes the chosen mode into the block's first four bytes and sends the whole block back. The set
 * answer calls load() again, so the tick comes from the device's reply, not from the tap.
 */
package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Packet;

/**
 * The device's record schedule: off, all day or on alarm (the value at offset 0 of its
 * record-time block). A tap sends the chosen one; the list shows what the device answers.
 */
public class RecodeTimeListActivity extends DeviceSubListActivity {
	/**
	 * MODES[i] is the value written for row i and is matched against names[i] in answer().
	 */
	private static final int[] MODES = {0, 7, 3};
	private byte[] recordtime;

	@Override
	protected int titleRes() {
		return R.string.record_time;
	}

	@Override
	protected void load() {
		BridgeService.CallBack_GSetSystemParmCallbackResult l = listener(BridgeService.CallBack_GSetSystemParmCallbackResult.class);
		int type = getIntent().getIntExtra("mRecordType", 0);
		if (onNvr()) {
			MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(l);
			MainCameraFragment.channelManagement.GetRecordTimeParam(dev_uid, type, mNvrChannel);
		} else {
			MainCameraFragment.channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(l);
			MainCameraFragment.channelIpcManagement.GetRecordTimeParam(dev_uid, type);
		}
	}

	@Override
	protected void answer(String method, Object[] args) {
		// Blocks shorter than four bytes are ignored, since the mode is read as a little-endian
		// int from bytes 0 to 3.
		if (method.equals("CallBack_GetRecordTimeWeekResult") && args[1] != null && ((byte[]) args[1]).length >= 4) {
			recordtime = (byte[]) args[1];
			int mode = Packet.byteArrayToInt_Little(recordtime, 0);
			int[] names = {R.string.record_off, R.string.all_day_record, R.string.alarm_record};
			rows.clear();
			for (int i = 0; i < MODES.length; i++) {
				// A value that matches no entry leaves every row unticked.
				rows.add((MODES[i] == mode ? "\u2713 " : "   ") + getString(names[i]));
			}
			show();
		} else if (method.equals("CallBack_SetRecordTypeParamCallback")) {
			load();
		}
	}

	@Override
	protected void onRowClick(int position) {
		// Taps are ignored until a block has arrived, and on rows beyond the mode entries.
		if (recordtime == null || position >= MODES.length) {
			return;
		}
		// Only the first four bytes change; the rest of the block goes back as the device sent it.
		System.arraycopy(Packet.intToByteArray_Little(MODES[position]), 0, recordtime, 0, 4);
		if (onNvr()) {
			MainCameraFragment.channelManagement.SetRecordTimeParam(dev_uid, recordtime, 64, mNvrChannel);
		} else {
			MainCameraFragment.channelIpcManagement.SetRecordTimeParam(dev_uid, recordtime, 64);
		}
	}
}
