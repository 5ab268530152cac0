/*
 * Shows the installed version, keeps an auto-check-update switch in preferences, and lets the user
 * check for and download a newer build. Tapping the check row starts CheckUpdateThread, which
 * fetches a JSON version record over HTTP and hands the text to parseVersionInfo on that worker
 * thread. Results reach the UI thread only as message codes 1 to 4 on updateHandler, which shows a
 * toast or the update dialog. Once code 4 arrives, hasNewVersion stays true, so later taps reopen
 * the dialog from the cached fields without a new request. A hidden tap gesture on the company row
 * toggles a P2P-mode flag kept both in preferences and in UbiaApplication.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * APP更新管理
 */
@SuppressLint("HandlerLeak")
public class AppUpdateManangerActivity extends BaseActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView titleView;

	/** 返回图片 */
	private ImageView backImage;
	/** 自动检查更新 */
	private ImageView autoCheckImage;

	/** 是否执行自动检查更新 */
	private boolean autoCheckUpdate;

	/**当前app的版本信息*/
	private String currentVersion;
	/**  用来记录版本显示 */
	private TextView versionView;
	/**
	 * Set true only by message 4 and never cleared here, so after a newer build is found the check
	 * row skips the network and reopens the dialog.
	 */
	private boolean hasNewVersion = false;
	/**
	 * These three are written by parseVersionInfo on the worker thread before it posts message 4,
	 * so the handler and showUpdateDialog read complete values.
	 */
	private String newVersionName;
	private int newVersionCode;
	private String versionIntroduce;
	/**
	 * Count of quick taps and time of the last counted tap for the hidden P2P-mode gesture on the
	 * company row.
	 */
	protected int clickCount;
	protected long lastClickTime;
	private TextView currentVersionView;
	private TextView companyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);

		getSupportActionBar().hide();
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String packName = getPackageName();
		try {
			// If the lookup fails, currentVersion stays null and the version label set in
			// initViews gets null text.
			PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
			/*
			 * packInfo.packageName 包名 packInfo.versionCode内部版本号 可用来判断 要唯一
			 * packInfo.versionName 版本名 升级前可先用此比较 会有缓存
			 */
			currentVersion = packInfo.versionName;
			Log.i("kk", currentVersion+"==currentVersion=="+packName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// initViews runs after currentVersion is read so the current-version label can show it.
		initViews();
		//设置所属公司
		if(UbiaApplication.versionNameSub.equals("22")){
			// For "22" the company string resource is shown and for "26" the label is blanked; any
			// other value keeps the layout's text.
			companyView.setText(R.string.pgst_company);
		}else if(UbiaApplication.versionNameSub.equals("26")){
			companyView.setText("");
		}

		// Same key that saveAutoCheckUpdate writes; false when never saved.
		autoCheckUpdate = PreferenceUtil.getInstance().getBoolean(
				"IS_AUTO_CHECK_UPDATE", false);

		setSwitchImage(autoCheckImage, autoCheckUpdate);
	}

	private void initViews() {
		
		autoCheckImage = (ImageView) findViewById(R.id.auto_checkUpdate_img);
		autoCheckImage.setOnClickListener(this);
		
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.title);
		companyView = (TextView) findViewById(R.id.company_name_tv);
		titleView.setText(getResources().getString(R.string.app_update));
		currentVersionView = (TextView) findViewById(R.id.currentversion_tv);
		currentVersionView.setText(currentVersion);
		findViewById(R.id.check_update_rl).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.version_tv);
		findViewById(R.id.velbevo_introduction).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		//显示版本信息
		try {

			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			String version = pi.versionName;

			versionView.setText(version);
		} catch (Exception e) {
			e.printStackTrace();
			versionView.setText("");
		}
		
		// A view keeps one click listener, so this replaces the activity listener set on left_ll
		// above; both paths just finish.
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		findViewById(R.id.company2_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap within 500 ms of the previous counted one raises clickCount, and from
				// the 11th quick tap on every further quick tap enables P2P mode again. A pause of
				// 500 ms or more disables it and resets the count without counting that tap, so
				// the next tap starts again at 1.
				if(clickCount==0){
					clickCount++;
					lastClickTime=System.currentTimeMillis();
				}else{
					if(System.currentTimeMillis()-lastClickTime<500){
						clickCount++;
						lastClickTime=System.currentTimeMillis();
						if(clickCount>10){
							setP2PMode(true);
						}
					}else{
						setP2PMode(false);
						clickCount=0;
					}
				}

		
			}
		});
	}
	
	/**选择开关图片*/
	private void setSwitchImage(ImageView img, boolean value){
		if(value){
			img.setImageResource(R.drawable.setting_switch_on);
		}else{
			img.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.auto_checkUpdate_img:
			// saveAutoCheckUpdate stores the flipped value and redraws the switch before the
			// redraw below.
			autoCheckUpdate = !autoCheckUpdate;
			saveAutoCheckUpdate();
			setSwitchImage(autoCheckImage, autoCheckUpdate);
			break;
		case R.id.check_update_rl:
			if (hasNewVersion) {
				showUpdateDialog();
			} else {
				new CheckUpdateThread().start();
			}

			break;
		
		}

	}

	class CheckUpdateThread extends Thread {

		public CheckUpdateThread() {

		}

		@Override
		public void run() {
			super.run();
			URL url;
			try {
				url = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
				URL cnurl=null;
				// The region setting picks which server the version text is fetched from.
				if (MainCameraFragment.isChinaSetting()) {
					cnurl=new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL);
				}else {
					cnurl=new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
				}
				HttpURLConnection con = (HttpURLConnection) cnurl
						.openConnection();
				try {
					InputStream is = con.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is, "gb2312"));
					StringBuffer sb = new StringBuffer();
					try {
						String temp = null;
						while ((temp = br.readLine()) != null) {
							sb.append(temp);
						}
					} finally {
						br.close();
					}
					// parseVersionInfo reports its own outcome through updateHandler, so a JSON
					// error becomes message 3 rather than the 1 sent below.
					parseVersionInfo(sb.toString());
				} finally {
					con.disconnect();
				}

			} catch (Exception e) {

				// Any failure building the URL, connecting or reading the stream ends here as
				// message 1.
				updateHandler.sendEmptyMessage(1);
			}

		}
	}

	private void downloadApk(String downUrl) {
		Intent intent = new Intent(this, ApplicationUpdateService.class);
		// The file name is the APK name prefix plus newVersionName plus ".apk", the same suffix
		// showUpdateDialog appends to the download URL.
		intent.putExtra("Key_App_Name",
				UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME
						+ this.newVersionName + ".apk");
		intent.putExtra("Key_Down_Url", downUrl);
		this.startService(intent);
	}



	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Codes: 1 fetch
	 * failed, 2 already up to date, 3 bad version data, 4 newer version found.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				Toast.makeText(AppUpdateManangerActivity.this,
						getString(R.string.get_update_info_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AppUpdateManangerActivity.this,
						getString((R.string.current_version_is_latest)),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AppUpdateManangerActivity.this,
						getString((R.string.abnormal_data)),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				hasNewVersion = true;
				// A check that ends after the screen was closed shows no dialog on it.
				if (!isFinishing()) {
					showUpdateDialog();
				}
				break;

			}
		}
	};

	private void setP2PMode(boolean is){
		if(is){
			// Writes both the stored preference and the static flag so the running process and
			// later launches agree; the toast repeats on each quick tap past the tenth.
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE", true);
			UbiaApplication.ISSHOW_P2PMODE=true;
			ToastUtils.showShort(this, "可以看到连接方式了！");
		}else{
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE", false);
			UbiaApplication.ISSHOW_P2PMODE=false;	
		}

	}
	
	private void saveAutoCheckUpdate(){
		PreferenceUtil.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", autoCheckUpdate);
		setSwitchImage(autoCheckImage, autoCheckUpdate);

	}
	/**
	 * Needs versionName, versionIntroduce and versionCode; a missing key or non-JSON text sends
	 * message 3. Only the integer codes are compared, e.g. server 12 against installed 11 sends 4,
	 * while 11 against 11 sends 2.
	 */
	private void parseVersionInfo(String string) {
		try {
			JSONObject json = new JSONObject(string);
			newVersionName = json
					.getString("versionName");
			versionIntroduce = json
					.getString("versionIntroduce");
			newVersionCode = json.getInt("versionCode");
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			int currentVersionCode = packInfo.versionCode;
			Log.i("eee", currentVersionCode+"===currentVersionCode==="+newVersionCode);
			if (newVersionCode > currentVersionCode) {
				// 跳出提示对话框
				updateHandler.sendEmptyMessage(4);
			} else {
				updateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateHandler.sendEmptyMessage(3);

		}

	}

	private void showUpdateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View contentView = dialog.getLayoutInflater().inflate(
				R.layout.item_update_info, null);
		// Outside touches cannot close it, so only the two buttons dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(contentView);
		TextView update_describe_tv = (TextView) contentView
				.findViewById(R.id.update_describe_tv);
		TextView update_version_name_tv = (TextView) contentView
				.findViewById(R.id.update_version_name_tv);
		TextView cancel = (TextView) contentView
				.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) contentView.findViewById(R.id.name_change_ok);

		update_version_name_tv.setText(newVersionName);
		// The release notes are rendered as HTML, so the server text may carry markup.
		update_describe_tv.setText(Html.fromHtml(versionIntroduce));

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is the region's APK base, then the APK name prefix, then newVersionName
				// and ".apk".
				if (MainCameraFragment.isChinaSetting()) {
					downloadApk(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL
							+ UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME
							+ newVersionName + ".apk");
				} else {
					downloadApk(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL_OUT
							+ UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME
							+ newVersionName + ".apk");
				}

				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
