/*
 * Collects the SSID and key for a provisioning run and starts the sending screen for a result. The
 * SSID field starts with the phone's current network. The pick button scans, publishes the results
 * through WifiListManager and lists the SSIDs that this screen's callback has gathered. The
 * callback is registered in onCreate and removed in onDestroy, and isFailAgain travels from the
 * incoming extras to the next screen and back.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.util.WifiAdmin;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.velbevo.CameraResetOpenVoiceActivity;
import com.wifilist.callback.WifiListCallback;
import com.wifilist.manager.WifiListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi entry of a provisioning run: the network (the phone's current one, or one picked from the
 * scan) and its key, handed to the screen that sends them. With an NVR (extra "deviceInfoNVR") that
 * is FastConfigureNVRChildActivity, otherwise the sound-wave path through
 * CameraResetOpenVoiceActivity. A retry result (1117) stays here with isFailAgain set; any other
 * result from there is passed up.
 */
public class WIfiAddDeviceActivity extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * Request code of the sending screen; results under any other code are ignored.
	 */
	static final int REQUEST_CONFIGURE = 1111;
	static final int NO_ACTION_RESULT = 1117;

	private EditText ssidEt, keyEt;
	private boolean isFailAgain;
	private final List<String> networks = new ArrayList<String>();
	private final WifiListCallback wifiListCallback = new WifiListCallback() {
		@Override
		public void onWifiList(List<SWifiAp> list) {
			// Rebuilds the list on each publish, dropping blank and repeated SSIDs, so two access
			// points of one network appear once.
			networks.clear();
			for (SWifiAp ap : list) {
				// trim also strips trailing zero bytes, since they sort below the space character.
				String ssid = new String(ap.ssid).trim();
				if (!ssid.isEmpty() && !networks.contains(ssid)) {
					networks.add(ssid);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_add_device);
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
		ssidEt = (EditText) findViewById(R.id.wifi_ssid_et);
		keyEt = (EditText) findViewById(R.id.wifi_key_et);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.wifi_pick_bt).setOnClickListener(this);
		findViewById(R.id.wifi_next_bt).setOnClickListener(this);
		WifiInfo info = wifiManager().getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// getSSID puts quotes around a named network; only a quoted value is unwrapped, so any
		// other value leaves the field empty, and the length check keeps a lone quote out.
		if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
			ssidEt.setText(ssid.substring(1, ssid.length() - 1));
		}
		WifiListManager.getInstance().addCallback(wifiListCallback);
	}

	@Override
	protected void onDestroy() {
		WifiListManager.getInstance().removeCallback(wifiListCallback);
		super.onDestroy();
	}

	private WifiManager wifiManager() {
		return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The networks the phone sees, handed to every WifiListManager listener. */
	private void scanNetworks() {
		new WifiAdmin(this).startScan();
		List<SWifiAp> list = new ArrayList<SWifiAp>();
		// The list is built from getScanResults right away, that is, from the results the system
		// already holds.
		for (ScanResult r : wifiManager().getScanResults()) {
			// Capabilities containing WPA give enctype 4 and all others 0; the signal is the level
			// mapped to 0 to 99 by calculateSignalLevel.
			byte enctype = (byte) (r.capabilities != null && r.capabilities.contains("WPA") ? 4 : 0);
			byte signal = (byte) WifiManager.calculateSignalLevel(r.level, 100);
			list.add(new SWifiAp(r.SSID.getBytes(), (byte) 1, enctype, signal, (byte) 1));
		}
		// The dialog reads networks right after this call, so it shows whatever the callback holds
		// at that moment.
		WifiListManager.getInstance().setWifiList(list);
	}

	/** The screen that sends the Wi-Fi. */
	protected Intent nextScreen() {
		Intent intent;
		Bundle extras = getIntent().getExtras();
		// An NVR host in the extras selects the NVR child configuration and is passed on;
		// otherwise enterType is forwarded, defaulting to 0.
		if (extras != null && extras.getSerializable("deviceInfoNVR") != null) {
			intent = new Intent(this, FastConfigureNVRChildActivity.class);
			intent.putExtra("deviceInfoNVR", extras.getSerializable("deviceInfoNVR"));
		} else {
			intent = new Intent(this, CameraResetOpenVoiceActivity.class);
			intent.putExtra("enterType", getIntent().getIntExtra("enterType", 0));
		}
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.wifi_pick_bt:
			scanNetworks();
			// Copied to an array so the click handler indexes the same entries the dialog shows.
			final String[] items = networks.toArray(new String[0]);
			new AlertDialog.Builder(this).setTitle(R.string.txtSelectWiFiNetworks)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ssidEt.setText(items[which]);
						}
					}).show();
			break;
		case R.id.wifi_next_bt:
			Intent intent = nextScreen();
			intent.putExtra("ssidStr", ssidEt.getText().toString());
			intent.putExtra("key", keyEt.getText().toString());
			// Sends the current retry flag, which a 1117 result may have set.
			intent.putExtra("isFailAgain", isFailAgain);
			startActivityForResult(intent, REQUEST_CONFIGURE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel leaves this screen open for another try.
		if (requestCode != REQUEST_CONFIGURE || resultCode == RESULT_CANCELED) {
			return;
		}
		// Stays here and keeps the flag the next screen returned; without data the flag becomes
		// false.
		if (resultCode == NO_ACTION_RESULT) {
			isFailAgain = data != null && data.getBooleanExtra("isFailAgain", false);
			return;
		}
		// Any other result is reported up as RESULT_OK with its data; ReplaceIPCActivity, for
		// example, turns that into 1112.
		setResult(RESULT_OK, data);
		finish();
	}
}
