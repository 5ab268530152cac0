package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog in which a preset is added; once the device has stored the preset the screen marks
 * the dialog as done (changeAddStatus) and closes it.
 */
public class PresetControlPanelDialog extends Dialog {

	/** What the panel drives: the screen that owns the camera. */
	public interface PresetControl {
	}

	private boolean added;

	public PresetControlPanelDialog(Context context) {
		super(context);
	}

	/** The preset being added was stored on the device. */
	public void changeAddStatus() {
		added = true;
	}

	public boolean isAdded() {
		return added;
	}
}
