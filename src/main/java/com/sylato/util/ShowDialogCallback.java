package com.sylato.util;

/**
 * Answer of a confirm dialog shown by ActivityHelper.showDialog.
 */
public interface ShowDialogCallback {
	void callback(boolean isPositive);
}
