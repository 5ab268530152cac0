package com.sylato.IOTC;

/**
 * Answer of a dialog: onSure when confirmed, onSelected with the index of a chosen entry.
 */
public interface DialogCallback {
	void onSelected(int index);

	void onSure();
}
