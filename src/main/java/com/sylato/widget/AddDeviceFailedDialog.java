/*
 * Modal dialog reporting that adding a device failed. Back and outside touches cannot cancel it,
 * so the user leaves through its OK button. That button closes the dialog first, then calls onSure
 * on the optional callback.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.IOTC.DialogCallback;

/**
 * Tells the user that adding the device failed; confirming calls onSure.
 */
public class AddDeviceFailedDialog extends Dialog {
	private final DialogCallback callback;

	public AddDeviceFailedDialog(Context context, DialogCallback callback) {
		super(context, R.style.dialog);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_device_failed);
		setCancelable(false);
		((TextView) findViewById(R.id.add_failed_title)).setText(R.string.addfail);
		((TextView) findViewById(R.id.add_failed_tip)).setText(R.string.addfail_tip);
		findViewById(R.id.add_failed_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The callback may be null; the dialog then simply closes.
				if (callback != null) {
					callback.onSure();
				}
			}
		});
	}
}
