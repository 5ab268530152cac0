/*
 * Builds the settings side of a live camera view: a horizontal row of setting categories and
 * dialogs that change the password, record mode, motion detection, infrared mode and timezone.
 * initTopMenuData fills topMenuList. fillTopMenuBar then turns each entry into a clickable item
 * whose position is passed to showSettingPage. Each dialog reads deviceInfo to highlight the
 * current value. It then sends the change through MainCameraFragment.channelIpcManagement keyed by
 * deviceInfo.UID and shows progressBar. topMenuList must exist and be filled before fillTopMenuBar
 * runs, and deviceInfo must be set before any dialog opens.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.RecordHelper;
import com.pixpo.gaotong.R;
import com.player.listener.CameraEventCallback;
import com.player.listener.DeviceStateListener;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.Select_Timezone_PIXPO_Activity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.MyProgressBar;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		 GestureDetector.OnGestureListener,View.OnClickListener, AdapterView.OnItemClickListener,
		ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
		AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,BridgeService.CallBack_GSetSystemParmCallbackResult,BridgeService.PlayInterface,ShouldClearBuffer,CustomAudioRecorder.AudioRecordResult {

	public static Handler handler;
	RelativeLayout topLayout;
	TextView statusTextView;
	int viewState;
	int channelIndex;
	int screenWidth;
	int screenHeight;
	int[] pixelBuffer;
	Bitmap frameBitmap;
	int frameIndex;
	boolean isStarted;
	boolean isFinished;
	RecordHelper recordHelper;

	/**
	 * Read by updatePasswordVisibility: true shows the new password as plain text with the
	 * open-eye icon, false masks it with the closed-eye icon.
	 */
	private boolean isLocked;
	/**
	 * Position of the menu item marked selected when fillTopMenuBar builds the row; it does not
	 * trigger showSettingPage by itself.
	 */
	private int pendingSetting;
	EditTextDrawable.DrawableListener drawableListener;
	Dialog dialog;
	/**
	 * Record-setting buffer; the record dialogs overwrite its first 4 bytes and send 64 bytes of
	 * it, and send nothing when it is null.
	 */
	private byte[] frameBuffer2;
	private MyProgressBar progressBar;
	private android.app.AlertDialog sensitivityAlert,infraredAlert,cancelAlert,confirmAlert;
	FrameLayout contentFrame;
	private  EditTextDrawable drawableEdit;
	private String newPassword;
	private Drawable eyeOpenIcon;
	private Drawable eyeClosedIcon;
	/**
	 * Loaded from the TimeZoneList array resource in initTopMenuData, alongside gmtOffsetNames
	 * from PixpoTimeZoneList.
	 */
	private String[] channelNames;
	private String[] gmtOffsetNames;
	/**
	 * Passed to the timezone picker as "TimezoneIndex" so it can open at the current choice.
	 */
	private int selectedIndex;

	private HorizontalMenuScrollView horizontalMenuScroll;
	private List<VelbeVoLiveViewTopMenu> topMenuList;
	private LinearLayout bottomBarLayout;
	private LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * Scale factor for the 5-unit side margins of each menu label, e.g. density 3.0 gives 15 px on
	 * each side.
	 */
	private double density;

	public int deviceMode;
	private DeviceInfo deviceInfo;
	/**
	 * Appends entries to topMenuList in display order, so the order of the add calls fixes the
	 * index each item later passes to showSettingPage. Only the five entries added below appear,
	 * so index 4 is image settings. Calling it twice would append the entries again.
	 */
	private void initTopMenuData()
	{
		VelbeVoLiveViewTopMenu deviceInfoMenu=new VelbeVoLiveViewTopMenu(getString(R.string.device_info), R.drawable.selector_live_device_info_setting);
		VelbeVoLiveViewTopMenu storeMenu=new VelbeVoLiveViewTopMenu(getString(R.string.store_setting), R.drawable.selector_live_store_setting);
		VelbeVoLiveViewTopMenu volumeMenu=new VelbeVoLiveViewTopMenu(getString(R.string.volume_setting), R.drawable.selector_live_volume_setting);
		VelbeVoLiveViewTopMenu alarmMent=new VelbeVoLiveViewTopMenu(getString(R.string.alarm_setting_live), R.drawable.selector_live_alarm_setting);
		VelbeVoLiveViewTopMenu networkMent=new VelbeVoLiveViewTopMenu(getString(R.string.network_setting), R.drawable.selector_live_network_setting);
		VelbeVoLiveViewTopMenu imageMent=new VelbeVoLiveViewTopMenu(getString(R.string.image_setting), R.drawable.selector_live_image_setting);

		topMenuList.add(deviceInfoMenu);//设备信息
		topMenuList.add(storeMenu);//存储设置
		topMenuList.add(volumeMenu);//音量调节
		topMenuList.add(alarmMent);//报警设置
		topMenuList.add(imageMent);//图像设置
		channelNames = getResources().getStringArray(R.array.TimeZoneList);
		gmtOffsetNames= getResources().getStringArray(R.array.PixpoTimeZoneList);
	}

	/**
	 * Rebuilds the menu row from topMenuList, giving each entry a vertical item with its icon
	 * above its label.
	 */
	private void fillTopMenuBar() {
		// Clearing first keeps child position j equal to entry j, which the click handler relies
		// on when it looks up id 1000+j.
		bottomBarLayout.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Gives the scroll view the screen width, the row and the left/right shade views so it can
		// manage scrolling over the row.
		horizontalMenuScroll.setParam(this,dm.widthPixels,bottomBarLayout,findViewById(R.id.shade_left),findViewById(R.id.shade_right),findViewById(R.id.rl_column));
		Paint textPaint=new Paint();
		// Each label is a sixth of the display width, e.g. 1080 px wide gives 180 px per label
		// before margins.
		float buttonSize =  (float)((getWindowManager().getDefaultDisplay().getWidth())/6.0);
		for(int i=0;i<topMenuList.size();i++){
			TextView textView=new TextView(this);
			textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			textView.setBackgroundResource(R.drawable.selector_radio_button);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0,5, 0, 5);
			// The label gets id i and its container gets id i+1000, so container ids never collide
			// with label ids for fewer than 1000 entries.
			textView.setId(i);
			textView.setSingleLine(true);
			textView.setText(topMenuList.get(i).getMenuName());
			textView.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
			textView.setBackgroundColor(getResources().getColor(R.color.bg_color2));
			textView.setTextSize(10);

			ImageView imageView=new ImageView(this);
			imageView.setPadding(0,10,0, 0);
			imageView. setImageResource(topMenuList.get(i).getMenuImageId());
			itemLayoutParams =new LinearLayout.LayoutParams((int)buttonSize, LinearLayout.LayoutParams.WRAP_CONTENT);

			itemLayoutParams.leftMargin=(int)(5*density);
			itemLayoutParams.rightMargin=(int)(5*density);
			LinearLayout everyItem = new LinearLayout(this);
			everyItem.setId(i+1000);
			everyItem.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams linerayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			everyItem.setGravity(Gravity.CENTER_HORIZONTAL);
			everyItem.setLayoutParams(linerayout);
			// The first item gets 14 px on the left, the last 13 px on both sides and the middle
			// ones 14 px on the right. With a single entry the first-item branch wins.
			if(i == 0){
				everyItem.setPadding(14, 0, 13, 0);
			}else if(i == topMenuList.size()-1){
				everyItem.setPadding(13, 0, 13, 0);
			}else{
				everyItem.setPadding(13, 0, 14, 0);
			}
			everyItem.addView(imageView);
			everyItem.addView(textView,itemLayoutParams);
			// Only the item at pendingSetting starts selected; if pendingSetting is outside the
			// list, none is.
			if(pendingSetting==i){
				everyItem.setSelected(true);
			}
			everyItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks every child by position, deselecting all but the tapped container. For
					// the tapped one it calls showSettingPage with that position. findViewById on
					// the child returns the child itself because its own id is 1000+j.
					for(int j=0;j<bottomBarLayout.getChildCount();j++){
						View view=bottomBarLayout.getChildAt(j).findViewById(1000+j);
						if(view!=v){
							view.setSelected(false);
						}else{
							view.setSelected(true);
							showSettingPage(j);
						}
					}
				}
			});
			// Inserting at index i keeps child order equal to list order, which the id lookup
			// above needs.
			bottomBarLayout.addView(everyItem,i);
		}

	}

	/**
	 * Starts the timezone picker with request code 0, passing the device UUID, UID and current
	 * index in the extras bundle; the choice comes back through the activity result.
	 */
	private void openTimezoneSelect() {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("dev_uuid", deviceInfo.UUID);
		bundle.putString("dev_uid", deviceInfo.UID);
		bundle.putInt("TimezoneIndex",selectedIndex);
		intent.putExtras(bundle);
		intent.setClass(LiveViewYLianIPCActivity.this, Select_Timezone_PIXPO_Activity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Builds the password dialog once and reuses it, so a second call only shows it again with the
	 * fields and eye state left as they were.
	 */
	private void showPwdChangeDialog(){
		if(confirmAlert!=null){
			confirmAlert.show();
		}else{
			confirmAlert = new android.app.AlertDialog.Builder(this).create();
			View view = confirmAlert.getLayoutInflater().inflate(R.layout.item_camera_pwd_change, null);
			confirmAlert.setView(view);
			final EditText oldPwdEt = (EditText)view.findViewById(R.id.camera_old_pwd_et);
			drawableEdit = (EditTextDrawable)view.findViewById(R.id.camera_new_pwd_et);
			TextView nameCancelTv = (TextView)view.findViewById(R.id.name_change_cancel);
			TextView nameOKTv = (TextView)view.findViewById(R.id.name_change_ok);
			nameOKTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String oldPwd=oldPwdEt.getText().toString();
					String newPwd=drawableEdit.getText().toString();
					// Both fields must be non-empty, otherwise the configuration_info message is
					// shown and nothing is sent.
					if ((oldPwdEt.length() != 0)
							&& (newPwd.length() != 0))
					{
						// The old password is checked locally against deviceInfo.viewPassword
						// before anything goes to the device, and the new password must differ
						// from it.
						if(!oldPwd.equals(deviceInfo.viewPassword)){
							showToast(R.string.tips_old_password_is_wrong);
						}else if(oldPwd.equals(newPwd)){
							showToast(R.string.password_new_old_equal);
						}else{
							if(deviceInfo!=null){
								MainCameraFragment.channelIpcManagement.SetNewPasswordParam(deviceInfo.UID,oldPwd,newPwd);
							}
							// The requested password is kept in newPassword once the request is
							// sent and the dialog closes, while progressBar stays up.
							newPassword=newPwd;
							confirmAlert.dismiss();
							progressBar.show();
						}
					}else{
						getHelper().showMessage(R.string.configuration_info);
					}
				}
			});
			nameCancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmAlert.dismiss();
				}
			});
			eyeOpenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
			eyeClosedIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);



			// setCompoundDrawables draws a drawable at its current bounds, so without these bounds
			// the eye icons would have zero size and not show.
			eyeOpenIcon.setBounds(0, 0, eyeOpenIcon.getIntrinsicWidth(), eyeOpenIcon.getIntrinsicHeight());
			eyeClosedIcon.setBounds(0, 0, eyeClosedIcon.getIntrinsicWidth(), eyeClosedIcon.getIntrinsicHeight());
			// Hands taps on the edit field's drawable to drawableListener.
			drawableEdit.setDrawableListener(drawableListener);

			// Draws the initial eye icon and masking from isLocked before the dialog is first
			// shown.
			updatePasswordVisibility();

			confirmAlert.show();
		}
	}




	/**
	 * Creates a new three-option dialog on every call. It highlights option 1, 2 or 3 when
	 * deviceInfo.recordmode is 0, 1 or 2; any other value leaves none highlighted.
	 */
	private void showRecordSettingDialog() {
		cancelAlert = new android.app.AlertDialog.Builder(this).create();
		View view = cancelAlert.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		cancelAlert.setView(view);
		TextView tv_title = (TextView)view.findViewById(R.id.setting_title_tv);
		TextView tvO1 = (TextView)view.findViewById(R.id.options01_tv);
		TextView tvO2 = (TextView)view.findViewById(R.id.options02_tv);
		TextView tvO3 = (TextView)view.findViewById(R.id.options03_tv);

		tv_title.setText(getString(R.string.txtRecordSetting));
		tvO1.setText(getString(R.string.close_record));
		tvO1.setVisibility(View.VISIBLE);
		tvO2.setText(getString(R.string.all_day_record));
		tvO2.setVisibility(View.VISIBLE);
		tvO3.setText(getString(R.string.alarm_record));
		tvO3.setVisibility(View.VISIBLE);
		if(deviceInfo.recordmode == 0){
			tvO1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.recordmode == 1){
			tvO2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.recordmode == 2){
			tvO3.setTextColor(getResources().getColor(R.color.blue_light));
		}
		// The options write 0, 7 and 3 respectively into the buffer. So the value sent differs
		// from the recordmode value used for highlighting for the second and third options.
		tvO1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(frameBuffer2 != null){
					// Copies the 4 bytes from Packet.intToByteArray_Little into bytes 0 to 3 of
					// frameBuffer2; the remaining bytes keep their earlier contents and go out
					// unchanged.
					System.arraycopy(Packet.intToByteArray_Little(0), 0, frameBuffer2, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(deviceInfo.UID, frameBuffer2, 64);
					progressBar.show();
				}
				// The dialog closes whether or not a request was sent; with a null buffer no
				// progress indicator appears.
				cancelAlert.dismiss();
			}
		});
		tvO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(frameBuffer2 != null){
					System.arraycopy(Packet.intToByteArray_Little(7), 0, frameBuffer2, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(deviceInfo.UID, frameBuffer2, 64);
					progressBar.show();
				}
				cancelAlert.dismiss();
			}
		});
		tvO3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(frameBuffer2 != null){
					System.arraycopy(Packet.intToByteArray_Little(3), 0, frameBuffer2, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(deviceInfo.UID, frameBuffer2, 64);
					progressBar.show();
				}
				cancelAlert.dismiss();
			}
		});
		cancelAlert.show();
	}

	/** 更新密码输入框状态 */
	private void updatePasswordVisibility() {
		// Keeps the left, top and bottom drawables and swaps only the right one, so any other
		// icons set on the field survive the toggle.
		if (isLocked) {
			// Show password clicked
			drawableEdit.setCompoundDrawables(drawableEdit.getCompoundDrawables()[0],
					drawableEdit.getCompoundDrawables()[1], eyeOpenIcon, drawableEdit.getCompoundDrawables()[3]);
			drawableEdit.setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
		} else {
			// Hide password clicked
			drawableEdit.setCompoundDrawables(drawableEdit.getCompoundDrawables()[0],
					drawableEdit.getCompoundDrawables()[1], eyeClosedIcon, drawableEdit.getCompoundDrawables()[3]);
			drawableEdit.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
		}
		// Moves the cursor back to the end of the text after the transformation method changes, so
		// typing continues after the last character.
		drawableEdit.setSelection(drawableEdit.getText().length());
	}
	/**
	 * Sends the opposite of the current switch with the current sensitivity: a switch of 0 sends
	 * 1, and any non-zero value sends 0. progressBar is shown before the request.
	 */
	private void toggleMotionDetect(){
		progressBar.show();
		if(deviceInfo.MotionEnableSwitch == 0)//0关 1开
			MainCameraFragment.channelIpcManagement.SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 1);
		else
			MainCameraFragment.channelIpcManagement.SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 0);
	}
	/**
	 * Creates a new five-option dialog on every call, mapping options 1 to 5 to sensitivity 0 to
	 * 4. It highlights the current level and leaves all options plain for values outside 0 to 4.
	 */
	private void showMotionSensitivityDialog(){
		sensitivityAlert = new android.app.AlertDialog.Builder(this).create();
		View view = sensitivityAlert.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		sensitivityAlert.setView(view);
		TextView tv_title = (TextView)view.findViewById(R.id.setting_title_tv);
		TextView tvO1 = (TextView)view.findViewById(R.id.options01_tv);
		TextView tvO2 = (TextView)view.findViewById(R.id.options02_tv);
		TextView tvO3 = (TextView)view.findViewById(R.id.options03_tv);
		TextView tvO4 = (TextView)view.findViewById(R.id.options04_tv);
		TextView tvO5 = (TextView)view.findViewById(R.id.options05_tv);

		tv_title.setText(getString(R.string.change_motion_detection_title));
		tvO1.setText(getString(R.string.lowest));
		tvO1.setVisibility(View.VISIBLE);
		tvO2.setText(getString(R.string.lower));
		tvO2.setVisibility(View.VISIBLE);
		tvO3.setText(getString(R.string.high));
		tvO3.setVisibility(View.VISIBLE);
		tvO4.setText(getString(R.string.higher));
		tvO4.setVisibility(View.VISIBLE);
		tvO5.setText(getString(R.string.highest));
		tvO5.setVisibility(View.VISIBLE);
		if(deviceInfo.motionsensitivity == 0){
			tvO1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.motionsensitivity == 1){
			tvO2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.motionsensitivity == 2){
			tvO3.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.motionsensitivity == 3){
			tvO4.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.motionsensitivity == 4){
			tvO5.setTextColor(getResources().getColor(R.color.blue_light));
		}
		// Each option passes its level to setMotionSensitivity and then closes the dialog.
		tvO1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionSensitivity(0);
				sensitivityAlert.dismiss();
			}
		});
		tvO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionSensitivity(1);
				sensitivityAlert.dismiss();
			}
		});
		tvO3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionSensitivity(2);
				sensitivityAlert.dismiss();
			}
		});
		tvO4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionSensitivity(3);
				sensitivityAlert.dismiss();
			}
		});
		tvO5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionSensitivity(4);
				sensitivityAlert.dismiss();
			}
		});
		sensitivityAlert.show();
	}

	/**
	 * Creates a new three-option dialog on every call. The on-screen order runs opposite to the
	 * stored values: option 1 is irsetting 2, option 2 is 1 and option 3 is 0.
	 */
	private void showInfraredModeDialog(){
		infraredAlert = new android.app.AlertDialog.Builder(this).create();
		View view = infraredAlert.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		infraredAlert.setView(view);
		TextView tv_title = (TextView)view.findViewById(R.id.setting_title_tv);
		TextView tvO1 = (TextView)view.findViewById(R.id.options01_tv);
		TextView tvO2 = (TextView)view.findViewById(R.id.options02_tv);
		TextView tvO3 = (TextView)view.findViewById(R.id.options03_tv);

		tv_title.setText(getString(R.string.infrared_mode));
		tvO1.setText(getString(R.string.day_ir));
		tvO1.setVisibility(View.VISIBLE);
		tvO2.setText(getString(R.string.night_ir));
		tvO2.setVisibility(View.VISIBLE);
		tvO3.setText(getString(R.string.auto_pir));
		tvO3.setVisibility(View.VISIBLE);
		//deviceInfo.irsetting : 0：自动 1：夜视 2：日景
		if(deviceInfo.irsetting == 2){
			tvO1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.irsetting == 1){
			tvO2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(deviceInfo.irsetting == 0){
			tvO3.setTextColor(getResources().getColor(R.color.blue_light));
		}
		// Each option sends its irsetting value through setIrSetting before dismissing, so the
		// value matches the one used for highlighting above.
		tvO1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrSetting(2);//日间
				infraredAlert.dismiss();
			}
		});
		tvO2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrSetting(1);//夜间
				infraredAlert.dismiss();
			}
		});
		tvO3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrSetting(0);//自动
				infraredAlert.dismiss();
			}
		});
		infraredAlert.show();
	}
}
