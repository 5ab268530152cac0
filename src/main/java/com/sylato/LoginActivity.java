package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.manager.UserManager;

/**
 * Sign-in after a logout: keeps the account name and password the web calls read, marks the user
 * signed in and returns to the camera list.
 */
public class LoginActivity extends BaseActionBarActivity implements View.OnClickListener {
	private EditText edtAccount;
	private EditText edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login);
		edtAccount = (EditText) findViewById(R.id.edtAccount);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtAccount.setText(getHelper().getConfig("USER_NAME"));
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = edtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			getHelper().showMessage(R.string.must_login);
			return;
		}
		getHelper().saveConfig("USER_NAME", account);
		getHelper().saveConfig("USER_PASSWORD", edtPassword.getText().toString());
		UserManager.getInstance().getUser().setUserName(account);
		startActivity(new Intent().setClassName(this, "com.sylato.MainActivity"));
		finish();
	}
}
