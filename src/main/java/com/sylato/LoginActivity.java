package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.manager.UserManager;
import com.sylato.util.StringUtils;

/**
 * Sign-in screen shown after logging out: a user name signs in locally, as the splash does with
 * "admin", and the camera list opens again.
 */
public class LoginActivity extends BaseActivity {
	private EditText userNameEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userNameEt = (EditText) findViewById(R.id.login_user_et);
		userNameEt.setText("admin");
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = userNameEt.getText().toString();
				if (StringUtils.isEmpty(name)) {
					showToast(R.string.login_user_empty);
					return;
				}
				UserManager.getInstance().getUser().setUserName(name);
				UbiaApplication.ISWEB = false;
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
