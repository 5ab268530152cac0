/*
 * Shows a full-screen splash with a language-specific logo for one second. It then sets the
 * current user's name to admin, clears UbiaApplication.ISWEB, opens MainActivity and finishes, so
 * pressing back does not return here.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.manager.UserManager;

public class SplashActivity extends BaseActivity {

	private ImageView launch_img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splash);
		launch_img = (ImageView) findViewById(R.id.launch_img);

		// The alternate launch drawable is used only when versionNameSub is "26".
		if (!UbiaApplication.versionNameSub.equals("22") && UbiaApplication.versionNameSub.equals("26")) {
			launch_img.setBackground(getResources().getDrawable(
					R.drawable.loadinggaotong));
		}
		
		if (UbiaApplication.isChinaSetting()) {
			((ImageView) findViewById(R.id.text_logo))
					.setImageResource(R.drawable.home_pics_chinese);
		} else {
			((ImageView) findViewById(R.id.text_logo))
					.setImageResource(R.drawable.home_pics_english);
		}
		// After 1000 ms the Runnable runs on the thread that created the Handler, here the UI
		// thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				UserManager.getInstance().getUser().setUserName("admin");
				UbiaApplication.ISWEB = false;
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				SplashActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

}
