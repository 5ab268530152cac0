package com.sylato;

import android.content.Intent;

/**
 * The Wi-Fi entry for a camera provisioned by FastConfigureIpcActivity.
 */
public class WIfiAddDeviceIpcActivity extends WIfiAddDeviceActivity {
	@Override
	protected Intent nextScreen() {
		return new Intent(this, FastConfigureIpcActivity.class);
	}
}
