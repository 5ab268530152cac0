package com.sylato.base;

import android.widget.Toast;

/**
 * Base of the screens that keep the action bar shown.
 */
public class BaseActionBarActivity extends BaseActivity {

	public void showToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
