/*
 * Shows the app's version under a title bar and keeps a hidden tap counter on one row that
 * switches a display flag on or off. initView wires the back button, fills the version text from
 * the package manager and installs the tap handler. showp2pmode stores the flag both in
 * PreferenceUtil and in UbiaApplication's static field, so saved and running state match.
 */
package com.sylato;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ToastUtils;

public class AboutActivity extends BaseActionBarActivity {

	private TextView version_tv;
	private ImageView back;
	private TextView title;
	/**
	 * Taps counted in the current quick run and the time of the last counted tap in milliseconds.
	 */
	protected int clickcount;
	protected long clicktime;

	/**
	 * Builds "v" plus the package's versionName; if the lookup fails, only "v" comes back.
	 */
	private String getVersionName() {  
		PackageManager packageManager = getPackageManager();
		String versionName = "";
		try {  
			PackageInfo packInfo = packageManager.getPackageInfo(  
					getPackageName(),  
		        0);  
		    versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}
		return "v" + versionName;
	}
	
	private void initView(){
		back = (ImageView)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.about));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		version_tv = (TextView) findViewById(R.id.version_tv);
		findViewById(R.id.velbevo_introduction).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		 // The version text shows versionName without a prefix, and is set empty if the lookup
		 // throws.
		 try {
			 PackageManager manager = this.getPackageManager();
			 PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			 String versionWithName = info.versionName;
			 version_tv.setText(versionWithName);
		} catch (Exception e) {
			e.printStackTrace();
			version_tv.setText("");
		}
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// more than 10 quick taps (under 500 ms apart) reveal the connection mode; a slow tap hides it again
		findViewById(R.id.company2_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (clickcount == 0) {
					clickcount++;
					clicktime = System.currentTimeMillis();
				}else{
					long currenttime = System.currentTimeMillis();
					if ((currenttime - clicktime) < 500) {
						clickcount++;
						clicktime = System.currentTimeMillis();
						// Trace: the first tap sets the count to 1, each later tap within 500 ms
						// adds one, so the eleventh quick tap reaches 11 and turns the flag on,
						// and every further quick tap sets it again.
						if (clickcount > 10) {
							showp2pmode(true);
						}
					}else{
						showp2pmode(false);
						// Resetting to 0 makes the next tap start a fresh run at 1.
						clickcount = 0;
					}
				}
			}
		});
	}

	private void showp2pmode(boolean isShow) {
		if (isShow) {
			// The same key is written in both branches, so the saved preference always holds the
			// latest choice.
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE", true);
			UbiaApplication.ISSHOW_P2PMODE = true;
			ToastUtils.showShort(AboutActivity.this, "可以看到连接方式了！");
		}else{
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE", false);
			UbiaApplication.ISSHOW_P2PMODE = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);
		setContentView(R.layout.menu_about);
		initView();
	}
}
