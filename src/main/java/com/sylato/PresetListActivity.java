/*
 * Asks for the preset list through a proxy listener and, when the count comes back, fills one
 * numbered row per preset. An NVR host is asked through the NVR manager with the channel, a camera
 * through the camera manager.
 */
package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.fragment.MainCameraFragment;

/** The presets the camera (or NVR channel) holds, as the device lists them. */
public class PresetListActivity extends DeviceSubListActivity {
	@Override
	protected int titleRes() {
		return R.string.presets;
	}

	@Override
	protected void load() {
		BridgeService.PlayInterface l = listener(BridgeService.PlayInterface.class);
		if (onNvr()) {
			MainCameraFragment.channelManagement.setPlayInterface(l);
			MainCameraFragment.channelManagement.getPresetList(dev_uid, mNvrChannel);
		} else {
			MainCameraFragment.channelIpcManagement.setPlayInterface(l);
			MainCameraFragment.channelIpcManagement.getPresetList(dev_uid);
		}
	}

	@Override
	protected void answer(String method, Object[] args) {
		if (method.equals("Callback_GetPresetList")) {
			rows.clear();
			// args[1] holds the count, e.g. 3 gives Preset 1 to Preset 3; with 0 the rows stay
			// empty and show() adds the none row.
			int count = (Integer) args[1];
			for (int i = 0; i < count; i++) {
				rows.add(getString(R.string.preset) + " " + (i + 1));
			}
			show();
		}
	}
}
