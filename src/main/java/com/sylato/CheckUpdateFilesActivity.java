package com.sylato;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.bean.UpdateType;

/**
 * Shows the firmware version a camera can update to (extra mUpdateType, with dev_uid and
 * dev_uuid) and asks the user to go ahead; going ahead answers RESULT_OK with the same extras.
 */
public class CheckUpdateFilesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateType type = (UpdateType) getIntent().getSerializableExtra("mUpdateType");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView version = new TextView(this);
		version.setText(type != null && type.hasNewVersion() ? type.getIpcupgVer()
				: getString(R.string.current_is_the_newest_version));
		root.addView(version);
		Button update = new Button(this);
		update.setText(android.R.string.ok);
		update.setEnabled(type != null && type.hasNewVersion());
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		root.addView(update);
		setContentView(root);
	}
}
