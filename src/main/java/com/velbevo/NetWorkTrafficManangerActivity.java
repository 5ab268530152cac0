/*
 * Shows the bytes used as a readable size, the monthly limit in an editable box, and the
 * monitoring switch. The switch takes effect at once, both in NetworkTraffic and in the
 * preferences. The limit is stored only when Save is pressed and the text parses as an integer,
 * and only then does the screen close.
 */
package com.velbevo;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.NetworkTraffic;
import com.sylato.util.PreferenceUtil;

/**
 * Network traffic: the data this app has used, the monthly limit and the monitoring switch, kept
 * in the preferences MainActivity reads at start.
 */
public class NetWorkTrafficManangerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_traffic);
		((TextView) findViewById(R.id.traffic_used_tv)).setText(Formatter.formatFileSize(this, NetworkTraffic.getUsedBytes()));
		final EditText maxEt = (EditText) findViewById(R.id.traffic_max_et);
		maxEt.setText(String.valueOf(NetworkTraffic.getMaxSize()));
		CheckBox monitor = (CheckBox) findViewById(R.id.traffic_monitor_cb);
		monitor.setChecked(NetworkTraffic.isMonitoring);
		monitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The static flag changes the running state, and the preference keeps the choice
				// for the next start.
				NetworkTraffic.isMonitoring = checked;
				PreferenceUtil.getInstance().putBoolean("NETWORK_TRAFFIC_MONITORING", checked);
			}
		});
		findViewById(R.id.traffic_save_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Text such as "", "1.5" or a number past the int range throws here, so
					// nothing is saved and the screen stays open with a toast.
					int max = Integer.parseInt(maxEt.getText().toString().trim());
					NetworkTraffic.setMaxSize(max);
					PreferenceUtil.getInstance().putInt("MOBLIE_TRAFFIC_MAXSIZE", max);
					finish();
				} catch (NumberFormatException e) {
					showToast(R.string.traffic_max_invalid);
				}
			}
		});
	}
}
