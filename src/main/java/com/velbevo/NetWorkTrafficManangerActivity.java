package com.velbevo;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.NetworkTraffic;
import com.sylato.util.PreferenceUtil;
import com.sylato.widget.MySwitch;

/**
 * Mobile data of the app: the data used so far, the monthly limit in MB and the monitoring switch,
 * kept in the preferences MainActivity reads at its start.
 */
public class NetWorkTrafficManangerActivity extends BaseActionBarActivity {
	private TextView tvUsed;
	private EditText edtMaxSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_traffic);
		setTitle(R.string.network_traffic);
		tvUsed = (TextView) findViewById(R.id.tvUsed);
		edtMaxSize = (EditText) findViewById(R.id.edtMaxSize);
		edtMaxSize.setText(String.valueOf(NetworkTraffic.getMaxSize()));
		MySwitch swhMonitoring = (MySwitch) findViewById(R.id.swhMonitoring);
		swhMonitoring.setChecked(NetworkTraffic.isMonitoring);
		swhMonitoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				NetworkTraffic.isMonitoring = isChecked;
				PreferenceUtil.getInstance().putBoolean("NETWORK_TRAFFIC_MONITORING", isChecked);
				showUsed();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					NetworkTraffic.setMaxSize(Integer.parseInt(edtMaxSize.getText().toString().trim()));
					PreferenceUtil.getInstance().putInt("MOBLIE_TRAFFIC_MAXSIZE", NetworkTraffic.getMaxSize());
					showUsed();
				} catch (NumberFormatException e) {
					getHelper().showMessage(R.string.abnormal_data);
				}
			}
		});
		showUsed();
	}

	private void showUsed() {
		tvUsed.setText(getString(R.string.network_traffic_used,
				NetworkTraffic.getUsedBytes() / (1024f * 1024f), NetworkTraffic.getMaxSize()));
	}
}
