/*
 * Builds the app's navigation pane: it inflates the pane, sends every row to one click handler,
 * and either asks the hosting MainActivity to swap its content fragment or launches a separate
 * activity. Content rows go through switchToFragment, which records the selected menu id and the
 * shared static tag; resetFrames then clears every row's background and highlightFrame marks the
 * tapped one. Playback either opens an event list directly or, on other build variants, offers a
 * popup to choose NVR or SD files. Quitting asks for confirmation, shows a spinner, and then on a
 * worker thread frees the shared channel managers and camera library before killing the process.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pixpo.gaotong.R;
import com.sylato.AboutActivity;
import com.sylato.DeviceConfigFragment;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.EventIpcShowUpActivity;
import com.sylato.LoginActivity;
import com.sylato.MainActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.manager.UserManager;
import com.sylato.util.ActivityHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.ShowDialogCallback;
import com.sylato.widget.MyProgressBar;
import com.velbevo.AlarmPushManagementActivity;
import com.velbevo.AppUpdateManangerActivity;
import com.velbevo.NetWorkTrafficManangerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends SherlockFragment  implements View.OnClickListener {
	private ImageView avatarImageView;
	/**
	 * Menu ids are plain ints compared in switchToFragment and against each row's menuId in
	 * MenuAdapter, so they only need to be distinct.
	 */
	private static final int MENU_MY_CAMERA = 0;
	private static final int MENU_PUBLIC_CAMERA = 1;
	private static final int MENU_PHOTO = 3;
	private static final int MENU_VIDEO = 4;
	private static final int MENU_BUY = 5;
	private static final int MENU_MORE = 6;

	private static final int MENU_EVENT = 7;
	
	private static final int MENU_APPSETTINGS = 8;
	private static final int MENU_CLOUD_PHOTO = 9;
	private static final int MENU_CLOUD_VIDEO = 10;


	private static final int MENU_CAMERA_SETTINGS = 11;
	private static final int MENU_CAMERA_ADD = 12;
	private static final int MENU_CAMERA_AVATAR = 13;
	private static final int MENU_MP4 = 14;
	private static final int MENU_FILE = 15;


	private MenuAdapter menuAdapter;

	/**
	 * Starts at MENU_MY_CAMERA and is overwritten by initMenus and switchToFragment;
	 * switchToLastFragment replays it and MenuAdapter shades the row whose id matches.
	 */
	private int mSelectedMenuId = MENU_MY_CAMERA;
	/**
	 * Filled by initMenus in display order; each call appends, so a second call would add every
	 * row again.
	 */
	private List<MenuItem2> menus = new ArrayList<MenuItem2>();

	private ActivityHelper mHelper;

	/**
	 * Only myCameraFrame, camera_settings_frame and photoFrame are assigned, in onCreateView; the
	 * rest stay null, which clearFrame tolerates.
	 */
	private View photoFrame;
	private View myCameraFrame;
	private View networkSettingFrame;
	private View alarmPushFrame;
	private View checkUpdateFrame;
	private View aboutFrame;

	private View camera_settings_frame;
	private View camera_add_frame;
	private View camera_MP4_frame;
	private View camera_FILE_frame;

	private MainCameraFragment mainCameraFragment;

	private void clearFrame(View frame) {
		setBackgroundKeepPadding(frame, 0);
	}

	/**
	 * Setting a background resource can replace a view's padding with the drawable's own, so the
	 * four paddings are read first and put back afterwards. Passing 0 removes the background,
	 * which is how clearFrame unmarks a row.
	 */
	private void setBackgroundKeepPadding(View frame, int backgroundRes) {
		if (frame != null) {
			int left = frame.getPaddingLeft();
			int right = frame.getPaddingRight();
			int top = frame.getPaddingTop();
			int bottom = frame.getPaddingBottom();
			frame.setBackgroundResource(backgroundRes);
			frame.setPadding(left, top, right, bottom);
		}
	}

	private View cloud_video_frame;
	private View cloud_photo_frame;
	/**
	 * Base name of the avatar file checked in onActivityResult: with "admin" the path is the
	 * external storage root plus "/admin.jpg".
	 */
	String userIcon = "admin";
	private void highlightFrame(View frame) {
		setBackgroundKeepPadding(frame, R.color.blue_light);
	}

	private class MenuAdapter extends BaseAdapter {
		private List<MenuItem2> items;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call instead of reusing convertView, so each row's shading
		 * always reflects the current mSelectedMenuId.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem2 item = items.get(position);
			convertView = LayoutInflater.from(MenuFragment.this.getActivity()).inflate(R.layout.menu_item, null);
			((TextView) convertView.findViewById(R.id.menu_text)).setText(item.title);

			if (mSelectedMenuId == item.menuId)
				convertView.setBackgroundResource(R.color.line_color);

			return convertView;
		}
	}

	/**
	 * Holds one menu entry; toString returns the title so any default list rendering shows the
	 * text.
	 */
	private class MenuItem2 {
		public MenuItem2(int menuId, String title, int iconRes) {
			super();
			this.menuId = menuId;
			this.title = title;
			this.iconRes = iconRes;
		}

		public int menuId;
		public String title;
		public int iconRes;

		@Override
		public String toString() {
			return title;
		}
	}

	/**
	 * On confirmation the user is logged out and cleared from UserManager before the host activity
	 * finishes, and the login screen is started afterwards; getActivity() still returns the
	 * finishing activity, so the Intent can be built.
	 */
	private void doLogout() {
		mHelper.showDialog(getString(R.string.prompt), getString(R.string.sure_to_logout),
				new ShowDialogCallback() {
			@Override
			public void callback(boolean value) {
				if (value) {
					UserManager.getInstance().getUser().logout();
					UserManager.getInstance().setUser(null);
					MenuFragment.this.getActivity()
					.finish();
					Intent LoginIntent = new Intent(MenuFragment.this.getActivity(),
							LoginActivity.class);
					startActivity(LoginIntent);
				}
			}
		});
	}

	/**
	 * The starting selection depends on login state. Logged out gives ten rows with
	 * MENU_PUBLIC_CAMERA selected; logged in adds the quit row (MENU_MORE) for eleven, with
	 * MENU_MY_CAMERA selected.
	 */
	private void initMenus() {
		if(UserManager.getInstance().getUser().isLogin()){
			mSelectedMenuId = MENU_MY_CAMERA;
		}else{
			mSelectedMenuId = MENU_PUBLIC_CAMERA;
		}
		menus.add(new MenuItem2(MENU_MY_CAMERA, getString(R.string.menu_my_camera),R.drawable.icon_144));
		menus.add(new MenuItem2(MENU_PUBLIC_CAMERA, getString(R.string.menu_public_camera),R.drawable.icon_144));

		menus.add(new MenuItem2(MENU_EVENT , getString(R.string.menu_event),R.drawable.icon_144));

		menus.add(new MenuItem2(MENU_PHOTO, getString(R.string.menu_photo),R.drawable.icon_144));
		menus.add(new MenuItem2(MENU_VIDEO, getString(R.string.menu_video),R.drawable.icon_144));

		menus.add(new MenuItem2(MENU_CLOUD_PHOTO, getString(R.string.menu_cloud_photo),R.drawable.icon_144));
		menus.add(new MenuItem2(MENU_CLOUD_VIDEO, getString(R.string.menu_cloud_video),R.drawable.icon_144));

		menus.add(new MenuItem2(MENU_APPSETTINGS, getString(R.string.menu_user),R.drawable.icon_144));
		menus.add(new MenuItem2(MENU_CAMERA_SETTINGS, getString(R.string.change_ipc),R.drawable.icon_144));

		menus.add(new MenuItem2(MENU_CAMERA_ADD, getString(R.string.add_device),R.drawable.icon_144));
		if(UserManager.getInstance().getUser().isLogin()){
			menus.add(new MenuItem2(MENU_MORE, getString(R.string.menu_quit),R.drawable.icon_144));	
		}
	}

	private FrameLayout pop_nvr_fl;
	private FrameLayout pop_sd_fl;

	/**
	 * Runs on the worker thread started by showExitDialog. Notifications 0 and 1 are cancelled
	 * only when a MainCameraFragment instance exists. The channel managers and camera library are
	 * released before the activity finishes and the process is killed, so System.exit is reached
	 * only if killProcess returns.
	 */
	private void quit() {
		LogHelper.i("IOTCamera","MainActivity>>>>>>>>>>>>>quit");
		if(MainCameraFragment.mainCameraFragment!=null){
			// 清除通知栏信息
			NotificationManager barNotificationManager = (NotificationManager) this.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			barNotificationManager.cancel(0);
			barNotificationManager.cancel(1);

		}
		MainCameraFragment.channelManagement.Free();
		MainCameraFragment.channelIpcManagement.Free();
		MyCamera.uninit();
		
		getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void showGoToLoginDialog() {
		mHelper.showMessage(R.string.must_login);
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	/**
	 * Does nothing when the fragment is detached or hosted by anything other than MainActivity, so
	 * a tap during teardown switches no content.
	 */
	private void switchFragment(Fragment fragmentClass, String tag) {
		if (getActivity() != null && getActivity() instanceof MainActivity)
			((MainActivity)getActivity()).switchContent(fragmentClass,tag);
	}
	/**
	 * Static, so the last tag set by any instance is reused; each case below sets it.
	 */
	public static String tag = null;

	/**
	 * The id is stored before the switch runs, so an id with no case here, such as MENU_VIDEO,
	 * still becomes the selection while the content stays unchanged.
	 */
	private void switchToFragment(int menuId) {
		Fragment fragmentClass = null;
		setmSelectedMenuId(menuId);

		switch (menuId) {
		case MENU_MY_CAMERA:
			// This case sets its own tag, and the shared switch below does the switch.
			fragmentClass = MainCameraFragment.getInstance();
			tag = "MainCameraFragment";
			break;
		// Builds a new PhotoManageFragment each time with "key" set to -1 in its arguments,
		// whereas the other two cases reuse instances returned by getInstance.
		case MENU_PHOTO:
		{
			tag = "photo";
			fragmentClass = new PhotoManageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("key", -1);
			fragmentClass.setArguments(bundle);
			break;
		}
		case MENU_CAMERA_SETTINGS:
			tag = "camera_settings";
			fragmentClass = DeviceConfigFragment.getInstance();
			break;

		}
		// fragmentClass stays null for any menuId without a case, and then nothing is switched and
		// tag keeps its previous value.
		if (fragmentClass != null)
			switchFragment(fragmentClass, tag);
	}

	public int getmSelectedMenuId() {
		return mSelectedMenuId;
	}

	public void setmSelectedMenuId(int mSelectedMenuId) {
		this.mSelectedMenuId = mSelectedMenuId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private MyProgressBar mProgressBar;

	View mView;

	/**
	 * The logo depends on UbiaApplication.versionNameSub: "22" and "26" each get their own image,
	 * and any other value keeps the layout's default. Nine rows share this fragment as their click
	 * listener, and three of them are cached as frames for highlighting.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.i("IOTCamera","MenuFragment onCreateView>>>>>>>>>>>>>>>>>>>>>>");
		mView =  inflater.inflate(R.layout.fragment_left_pane, container, false);
		ImageView logo = (ImageView)mView.findViewById(R.id.menu_logo_img);
		if(UbiaApplication.versionNameSub.equals("22"))
		{
			logo.setImageResource(R.drawable.menu_logo);
		}
		if(UbiaApplication.versionNameSub.equals("26"))
		{
			logo.setImageResource(R.drawable.full_transparent);
		}
		avatarImageView=(ImageView) mView.findViewById(R.id.avatar);

		// Created only once, so the helper survives later view recreation and stays bound to the
		// activity that was attached first.
		if(mHelper==null)
			mHelper = new ActivityHelper(getActivity());
		mView.findViewById(R.id.my_wise_fl).setOnClickListener(this);
		mView.findViewById(R.id.fl_camera_setting).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_setting).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_fetch_photo).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_alerm_push).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_check_update).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_about).setOnClickListener(this);
		mView.findViewById(R.id.velbevo_quit).setOnClickListener(this);

		mView.findViewById(R.id.velbevo_playbackfile_fl).setOnClickListener(this);
		myCameraFrame = mView.findViewById(R.id.my_wise_fl);
		camera_settings_frame = mView.findViewById(R.id.fl_camera_setting);
		photoFrame = mView.findViewById(R.id.velbevo_fetch_photo);

		return mView;
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("menu","requestCode:"+requestCode+",resultCode:"+resultCode);

		// Only request code 1 with RESULT_CANCELED checks for the avatar file named after
		// userIcon on external storage.
		if(requestCode==1 && resultCode==Activity.RESULT_CANCELED){
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+userIcon+".jpg");
			if(!f.exists()){
				handler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	// 加载本地图片
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private View mPopViewNVR_SD_FileSetting;
	private PopupWindow mPopupWindowNVR_SD_FileSetting;
	/**
	 * Builds a new popup each time it is called, and both choice rows report to onClick. The
	 * fourth constructor argument, true, makes the window focusable so it receives input while
	 * shown.
	 */
	public void initNVR_SD_FileSettingPopupWindow() {

		mPopViewNVR_SD_FileSetting = LayoutInflater.from(getActivity()).inflate(R.layout.playback_nvr_ipc_select_pop_ylian, null);
		pop_nvr_fl = (FrameLayout) mPopViewNVR_SD_FileSetting.findViewById(R.id.pop_nvr_fl);
		pop_nvr_fl.setOnClickListener(this);
		pop_sd_fl = (FrameLayout) mPopViewNVR_SD_FileSetting.findViewById(R.id.pop_sd_fl);
		pop_sd_fl.setOnClickListener(this);
		mPopupWindowNVR_SD_FileSetting = new PopupWindow(mPopViewNVR_SD_FileSetting,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindowNVR_SD_FileSetting.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindowNVR_SD_FileSetting.setFocusable(true);
		mPopupWindowNVR_SD_FileSetting.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A PopupWindow needs a background drawable for outside touches to dismiss it, so a
		// transparent one is set instead of leaving it null.
		mPopupWindowNVR_SD_FileSetting.setBackgroundDrawable(dw);

		mPopupWindowNVR_SD_FileSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindowNVR_SD_FileSetting.dismiss();
			}
		});
	}
	/**
	 * Clears all twelve frames so that only the row highlighted next stays marked; null frames are
	 * skipped inside setBackgroundKeepPadding.
	 */
	protected void resetFrames() {
		clearFrame(networkSettingFrame);
		clearFrame(photoFrame);
		clearFrame(myCameraFrame);
		clearFrame(alarmPushFrame);
		clearFrame(checkUpdateFrame);
		clearFrame(aboutFrame);

		clearFrame(cloud_video_frame);
		clearFrame(cloud_photo_frame);
		clearFrame(camera_settings_frame);
		clearFrame(camera_add_frame);
		clearFrame(camera_MP4_frame);
		clearFrame(camera_FILE_frame);
	}

	/**
	 * Content rows switch first and then move the highlight; rows that launch activities leave the
	 * highlight where it was.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_wise_fl:
			switchToFragment(MENU_MY_CAMERA);
			resetFrames();
			highlightFrame(myCameraFrame);
			break;
		case R.id.fl_camera_setting:
			switchToFragment(MENU_CAMERA_SETTINGS);
			resetFrames();
			highlightFrame(camera_settings_frame);
			break;
		case R.id.velbevo_setting:
			startActivity(new Intent(getActivity(),NetWorkTrafficManangerActivity.class));
			break;
		case R.id.velbevo_playbackfile_fl:
			// Variants "22" and "26" open EventIpcShowUpActivity directly; every other variant
			// shows the NVR/SD chooser centred over the pane.
			if(UbiaApplication.versionNameSub.equals("22") || UbiaApplication.versionNameSub.equals("26")){
				startActivityForResult(new Intent(getActivity(), EventIpcShowUpActivity.class),1);
			}else{
				initNVR_SD_FileSettingPopupWindow();
				mPopupWindowNVR_SD_FileSetting.showAtLocation(mView, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.velbevo_fetch_photo:
			switchToFragment(MENU_PHOTO);
			resetFrames();
			highlightFrame(photoFrame);
			break;
		case R.id.velbevo_alerm_push:
			startActivity(new Intent(getActivity(),AlarmPushManagementActivity.class));
			break;
		case R.id.velbevo_check_update:
			startActivity(new Intent(getActivity(),AppUpdateManangerActivity.class));
			break;
		case R.id.velbevo_about:
			startActivity(new Intent(getActivity(),AboutActivity.class));
			break;
		case R.id.velbevo_quit:
			showExitDialog();
			break;
		// Both popup choices use request code 1, the code onActivityResult checks, and close the
		// popup once the activity has been started.
		case R.id.pop_nvr_fl:
			startActivityForResult(new Intent(getActivity(), EventDeviceShowUpActivity.class),1);
			mPopupWindowNVR_SD_FileSetting.dismiss();
			break;
		case R.id.pop_sd_fl:
			startActivityForResult(new Intent(getActivity(), EventIpcShowUpActivity.class),1);
			mPopupWindowNVR_SD_FileSetting.dismiss();
			break;
		default:
			break;
		}
	}
	int isby=0;
	int viewDayLong = 1;
	/**
	 * The spinner cannot be closed by an outside touch and its reference is not kept, so it stays
	 * up while quit shuts the process down.
	 */
	public void showDialog(){
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.logout).toString());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	public void showExitDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setMessage(getText(R.string.dialog_Exit));

		builder.setPositiveButton(getText(R.string.btnExit),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDialog();
				// quit runs off the UI thread so the spinner shown just before it can appear while
				// the managers are freed.
				new Thread(new Runnable() {

					@Override
					public void run() {
						quit();
					}
				}).start();
			} });
		builder.setNegativeButton(getText(R.string.btnCancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} });
		builder.create().show();
	}
	/**
	 * Replays the stored selection; only MENU_MY_CAMERA, MENU_PHOTO and MENU_CAMERA_SETTINGS
	 * actually swap the content.
	 */
	public void switchToLastFragment() {
		switchToFragment(mSelectedMenuId);
	}


}
