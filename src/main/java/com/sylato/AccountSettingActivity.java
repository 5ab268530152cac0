/*
 * Account settings screen that, as shown, only runs the base setup and sets its title from a
 * string resource.
 */
package com.sylato;

import android.os.Bundle;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;

public class AccountSettingActivity extends BaseActionBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.account_settting);
	}
	
}
