package com.sylato.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.bean.DevIpInfo;

/**
 * Four boxes for a dotted IPv4 address (device address, mask, gateway or DNS).
 */
public class IPInputView extends LinearLayout {
	private final EditText[] parts = new EditText[4];

	public IPInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				TextView dot = new TextView(context);
				dot.setText(".");
				addView(dot);
			}
			parts[i] = new EditText(context);
			parts[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			parts[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			parts[i].setGravity(Gravity.CENTER);
			addView(parts[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Shows one address of dii: 0 the device address, 1 the mask, 2 the gateway, 3 the DNS.
	 */
	public void setData(DevIpInfo dii, int index) {
		if (dii == null) {
			return;
		}
		int[] v;
		switch (index) {
		case 0:
			v = new int[] { dii.ipAddress1, dii.ipAddress2, dii.ipAddress3, dii.ipAddress4 };
			break;
		case 1:
			v = new int[] { dii.subNetMask1, dii.subNetMask2, dii.subNetMask3, dii.subNetMask4 };
			break;
		case 2:
			v = new int[] { dii.gateway1, dii.gateway2, dii.gateway3, dii.gateway4 };
			break;
		case 3:
			v = new int[] { dii.dns1, dii.dns2, dii.dns3, dii.dns4 };
			break;
		default:
			return;
		}
		for (int i = 0; i < 4; i++) {
			parts[i].setText(String.valueOf(v[i]));
		}
	}

	/**
	 * The four octets typed, or null (with a hint) when one is empty or above 255.
	 */
	public int[] getAddressInfo(Context context) {
		int[] v = new int[4];
		for (int i = 0; i < 4; i++) {
			String s = parts[i].getText().toString().trim();
			if (s.length() == 0 || Integer.parseInt(s) > 255) {
				Toast.makeText(context, R.string.txtset_ip_tip, Toast.LENGTH_SHORT).show();
				return null;
			}
			v[i] = Integer.parseInt(s);
		}
		return v;
	}
}
