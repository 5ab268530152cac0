/*
 * Drives the live-view and settings screen for one camera. It switches which panels, tabs and
 * popups are visible, turns numeric device settings into labels and switch images, and sends
 * changed values to the device through the static MainCameraFragment.channelIpcManagement. Most
 * setters send a command, showing progressBar first, only when the requested value differs from
 * the cached one in deviceInfo or a field. Fields such as audioState, currentQuality and
 * pendingSetting carry the current selection between methods, and exitWithResult hands the chosen
 * quality back to the calling activity. An IdleWatcherThread watches for a minute of inactivity
 * and posts to uiHandler.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.pixpo.gaotong.R;
import com.player.event.CameraEventCallback;
import com.player.event.DeviceStateListener;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the bridge, player, audio and widget callback interfaces so those components can call
 * straight back into this activity.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
		DeviceStateListener, AudioEchoListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {
	
	private android.widget.TextView qualityText;
	private android.widget.ImageView amplifyIcon;
	private android.widget.FrameLayout micFrame;
	

	private android.widget.FrameLayout hdButtonLayout;
	MediaPlayer mediaPlayer;

	MyHorizontalScrollView timelineScrollView;

	String cameraName;
	
	private android.widget.ListView presetListView;
	private android.widget.LinearLayout noPresetTipsLayout;
	private android.widget.TextView deviceNameText;
	


	private android.widget.LinearLayout menuLayoutA;
	private android.widget.LinearLayout cameraPanel;
	private android.widget.RelativeLayout bottomMenuLayout2;
	private android.widget.LinearLayout liveLayout;

	 android.widget.TextView labelOne;
	 private android.widget.LinearLayout cameraListPanel;
	 private android.widget.FrameLayout recordPanelFrame;
	 private android.widget.FrameLayout snapshotPanelFrame;
	 private android.widget.FrameLayout tabFrameThird;
	
	
	private PopupWindow popupWindow;
	private PopupWindow tabPopupWindow;
	/**
	 * devUuid and deviceUid are both returned by exitWithResult; deviceUid addresses the stream
	 * and applyIrMode commands, while the settings setters use deviceInfo.UID instead.
	 */
	private String devUuid;
	private String deviceUid;

	
	private android.widget.LinearLayout bottomBar;
	android.widget.ImageView presetIcon;
	
	android.widget.TextView statusText;
	
	private android.widget.TextView recordModeText;
	private android.widget.RelativeLayout recordDurationLayout;

	private android.widget.LinearLayout pageLayout1;
	private android.widget.LinearLayout pageLayout2;
	private android.widget.LinearLayout alarmPanelLayout;
	private android.widget.LinearLayout imagePanelLayout;
	private android.widget.LinearLayout bottomGroup;
	private android.widget.ImageView motionEnableIcon;
	private android.widget.ImageView autoGetNetIcon;
	private android.widget.ImageView armingSwitch;
	private android.widget.RelativeLayout motionDetectionLayout;
	private android.widget.TextView motionDetectionText;
	private android.widget.TextView cursorText;
	private android.widget.TextView irLedModeText;
	private android.widget.TextView eventNotificationText;
	private android.widget.RelativeLayout otherPanelLayout;
	private android.widget.TextView environmentModeText;
	private android.widget.LinearLayout deviceInfoPanelLayout;
	private android.widget.TextView regulateTv;
	/**
	 * Shown before each device command is sent, and again while the screen exits.
	 */
	private MyProgressBar progressBar;

	private Animation fadeAnimation;


	/**
	 * Gates the arming and disarming voice prompts in setArmingState; while false the switch image
	 * still changes but no sound plays.
	 */
	private boolean fileReceived;
	public int deviceMode;

	/**
	 * Index of the settings page last passed to showSettingPage, meaningful for 0 to 5.
	 */
	private int pendingSetting;

	private String firmwareVersion;
	public int ptzMode2;
	
	private List<PresetInfo> presetList;
	/**
	 * Tells an empty preset list that has been loaded (the no-preset tip is shown) from one not
	 * yet loaded (deviceNameText is shown instead).
	 */
	private boolean presetLoaded;

	

	FrameLayout hd1080pFrame;
	/**
	 * Last value passed to setLayoutState: true shows headerLayout and hides controlBar, false
	 * does the reverse.
	 */
	private boolean flagFour;
	/**
	 * Mirrors the argument of the last setPanelVisible call, so it is true while otherPanelLayout
	 * has been made visible.
	 */
	private boolean controlsHidden;
	


	/**
	 * When true, showPanelMode only toggles the timeline view and setNotificationSwitchState
	 * leaves its icon unchanged.
	 */
	private boolean isLandscape;

	Runnable hideRunnable;
	/**
	 * Cleared when the OK button of the firmware dialog is pressed.
	 */
	private boolean dialogShowing;
	/**
	 * Dismissed, if set, before showFirmwareUpdateDialog builds its new dialog.
	 */
	private AlertDialog firmwareDialog;
	/**
	 * Cached environment mode; while it is -1 setEnvironmentMode sends nothing.
	 */
	int environmentMode;

	RelativeLayout headerLayout;
	RelativeLayout controlBar;
	int audioMode;
	/**
	 * Stream quality last requested by switchStreamQuality (1 VGA, 0 HD, 2 1080p); exitWithResult
	 * returns it as camera_channel.
	 */
	private int audioState;
	/**
	 * Receives message 123 from IdleWatcherThread; exitWithResult removes hideRunnable from it
	 * before finishing.
	 */
	private Handler uiHandler;

	

	
	
	private DeviceInfo deviceInfo;


	int brightness2;

	int alarmLevel;
	/**
	 * Detached from its camera in exitWithResult before the result is built.
	 */
	private Monitor monitor;
	int retryCount;
	Resources resources;
	/**
	 * Set to true at the end of switchStreamQuality, after the restart request and button update.
	 */
	private boolean decodeReady;
	/**
	 * True only when the last arm state passed to setArmingState was 1.
	 */
	private boolean armingSwitchOn;

	/**
	 * Holds the tab code (101 to 105) last passed to showPanelMode in portrait, not a stream
	 * quality.
	 */
	private int currentQuality;

	int alarmMode;
	int channelIndex;
	
	
	/**
	 * Set by exitWithResult just before finish() is called.
	 */
	boolean finishing;
	

	EditTextDrawable.DrawableListener drawableListener2;
	


	
	// Once a minute of inactivity, posts message 123 and ends the loop
	class IdleWatcherThread extends Thread {
		/**
		 * Must be assigned before start(); run reads it on every pass of the loop.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			// Polls without sleeping until activity.dirty is true. When more than 60000 ms have
			// passed since lastActivityTime2 the timestamp is reset, so the next trigger needs
			// another full minute; for example, with lastActivityTime2 at 0, the first pass after
			// 60001 ms fires.
			do {
				if (System.currentTimeMillis() - activity.lastActivityTime2 > 60000) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.uiHandler.sendMessage(message);
						activity.idleNotified = false;
						// Setting dirty makes the do-while end after this pass, so one thread
						// posts at most one message.
						activity.dirty = true;
					}
					activity.lastActivityTime2 = System.currentTimeMillis();
				}
			} while (!activity.dirty);
		}
	}

	/**
	 * Shows the sensitivity row only while motion detection is on, and flips the switch image to
	 * match.
	 */
	private void setMotionSwitchState(boolean on) {
		if (on) {
			motionEnableIcon
					.setImageResource(R.drawable.setting_switch_on);
			motionDetectionLayout.setVisibility(View.VISIBLE);
		} else {
			motionEnableIcon
					.setImageResource(R.drawable.setting_switch_off);
			motionDetectionLayout.setVisibility(View.GONE);
		}
	}
	
	// Orders images newest first
	private class ImageInfoComparator implements Comparator {
		/**
		 * Returns 1 when the second image is newer, 0 when both times match and -1 when the first
		 * is newer; with times 100 and 200 the difference 100 is positive, giving 1, so the newer
		 * image sorts first. A null first argument gives 1 and a null second gives -1, so a null
		 * sorts after a non-null image.
		 */
		public int compareImages(ImageInfo objectInfo, ImageInfo objectInfo2) {
			int i = -1;
			if (objectInfo2 != null) {
				if (objectInfo == null) {
					i = 1;
				} else if (objectInfo2.lastModifed - objectInfo.lastModifed >= 0) {
					i = objectInfo2.lastModifed - objectInfo.lastModifed > 0 ? 1
							: 0;
				}
			}
			return i;
		}

		@Override
		public int compare(Object x0, Object x1) {
			return compareImages((ImageInfo) x0, (ImageInfo) x1);
		}
	}
	
	/**
	 * Paints one of three tab frames blue and clears the other two: 0 selects tabFrameThird, 1
	 * recordPanelFrame, 2 snapshotPanelFrame. Any other index leaves the colours as they are but
	 * still closes tabPopupWindow.
	 */
	private void selectTab2(int tabIndex) {
		if (tabIndex == 0) {
			this.tabFrameThird
					.setBackgroundColor(this.getResources().getColor(
							R.color.blue));
			this.snapshotPanelFrame.setBackgroundColor(Color.TRANSPARENT);
			this.recordPanelFrame.setBackgroundColor(Color.TRANSPARENT);

		} else if (tabIndex == 1) {
			this.tabFrameThird
					.setBackgroundColor(Color.TRANSPARENT);
			this.snapshotPanelFrame.setBackgroundColor(Color.TRANSPARENT);
			this.recordPanelFrame.setBackgroundColor(this.getResources()
					.getColor(R.color.blue));
		} else if (tabIndex == 2) {

			this.tabFrameThird
					.setBackgroundColor(Color.TRANSPARENT);
			this.snapshotPanelFrame.setBackgroundColor(getResources().getColor(
					R.color.blue));
			this.recordPanelFrame.setBackgroundColor(Color.TRANSPARENT);
		}

		tabPopupWindow.dismiss();

	}

	// armState：0-撤防；１-布防
	private void setArmingState(int armState, boolean showVoiceHint) {
		// Any value other than 1 clears armingSwitchOn, but only 0 and 1 change the switch image
		// or play a prompt.
		armingSwitchOn = (armState == 1);

		if (armState == 0) {
			armingSwitch
					.setImageResource(R.drawable.setting_switch_off);
			// The prompt plays only when the caller asks for it and fileReceived is set;
			// MainCameraFragment.isChinaSetting picks the _ch sound resource over the default one.
			if (showVoiceHint && fileReceived) {
				if (MainCameraFragment.isChinaSetting()) {
					mediaPlayer = MediaPlayer.create(this,
							R.raw.disarming_success_ch);
					mediaPlayer.setLooping(false);
					mediaPlayer.start();

				} else {
					mediaPlayer = MediaPlayer.create(this,
							R.raw.disarming_success);
					mediaPlayer.setLooping(false);
					mediaPlayer.start();

				}

			}

		} else if (armState == 1) {
			armingSwitch
					.setImageResource(R.drawable.setting_switch_on);

			if (showVoiceHint && fileReceived) {
				if (MainCameraFragment.isChinaSetting()) {
					mediaPlayer = MediaPlayer.create(this,
							R.raw.arming_success_ch);
					mediaPlayer.setLooping(false);
					mediaPlayer.start();

				} else {
					mediaPlayer = MediaPlayer.create(this,
							R.raw.arming_success);
					mediaPlayer.setLooping(false);
					mediaPlayer.start();

				}

			}

		}
	}

	/**
	 * Showing runs the scale animation on otherPanelLayout; hiding takes effect at once without
	 * animation.
	 */
	private void setPanelVisible(boolean visible) {
		if (visible) {
			otherPanelLayout.setVisibility(View.VISIBLE);
			fadeAnimation = AnimationUtils.loadAnimation(this,
					R.anim.scaleanimation);
			otherPanelLayout.startAnimation(fadeAnimation);
		} else {
			otherPanelLayout.setVisibility(View.GONE);
		}
		controlsHidden = visible;
	}

	/**
	 * Restarts the live stream at the given quality, then highlights the matching button and
	 * label: 1 marks micFrame with the VGA label, 0 hdButtonLayout with HD, and 2 hd1080pFrame
	 * with 1080p.
	 */
	private void switchStreamQuality(int quality) {
		progressBar.show();

		tabPopupWindow.dismiss();
		saveSnapshot();

		MainCameraFragment.channelIpcManagement.StartPPPPLivestream(
				deviceUid, quality);
		// Blocks the calling thread for 500 ms after the restart request, before the buttons
		// change.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.audioState = quality;

		// qualityText is reset to the default colour first, so only quality 1 ends with white
		// text.
		qualityText
				.setTextColor(getResources().getColor(R.color.font_black_white));

		if (audioState == 1) {
			micFrame.setBackgroundColor(this.getResources().getColor(
					R.color.blue));
			qualityText.setTextColor(getResources().getColor(R.color.white));
			hdButtonLayout.setBackgroundColor(Color.TRANSPARENT);
			hdButtonLayout.setSelected(false);
			hd1080pFrame.setBackgroundColor(Color.TRANSPARENT);
			hd1080pFrame.setSelected(false);

			this.regulateTv.setText(getString(R.string.vga));
		} else if (audioState == 0) {

			micFrame.setBackgroundColor(Color.TRANSPARENT);
			qualityText.setSelected(false);
			hdButtonLayout.setBackgroundColor(this.getResources().getColor(
					R.color.blue));
			hdButtonLayout.setSelected(true);
			hd1080pFrame.setBackgroundColor(Color.TRANSPARENT);
			hd1080pFrame.setSelected(false);

			this.regulateTv.setText(getString(R.string.hd));
		} else if (audioState == 2) {

			micFrame.setBackgroundColor(Color.TRANSPARENT);
			qualityText.setSelected(false);
			hdButtonLayout.setBackgroundColor(Color.TRANSPARENT);

			hdButtonLayout.setSelected(false);
			hd1080pFrame.setBackgroundColor(this.getResources().getColor(
					R.color.blue));
			hd1080pFrame.setSelected(true);

			this.regulateTv.setText(getString(R.string.hd1080p));
		}

		decodeReady = true;
	}

	
	
	

	/**
	 * In landscape this does nothing, whatever the requested state.
	 */
	private void setNotificationSwitchState(boolean on) {
		if (!isLandscape) {
			autoGetNetIcon
					.setImageResource(on ? R.drawable.setting_switch_on
							: R.drawable.setting_switch_off);
		}
	}

	
	/**
	 * Sends the IR level, closes popupWindow, waits 500 ms and then asks the device for its
	 * advanced info. Unlike setIrSetting it does not compare against deviceInfo.irsetting, so it
	 * always sends.
	 */
	private void applyIrMode(int level) {
		
		MainCameraFragment.channelIpcManagement.SetIRParam(
				deviceUid, level);
		popupWindow.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MainCameraFragment.channelIpcManagement
				.PPPPGetDevAdvanceInfoCTL(deviceUid);

	}

	
	/**
	 * Builds a one-button dialog from the dialog_addscenario_commit_ layout and hides its cancel
	 * button and separator. With noUpdate true the text names deviceInfo.nickName and
	 * firmwareVersion. With false the title becomes update_firmware_tip6 in red and the version
	 * part is replaced by update_firmware_tip9. deviceInfo must be non-null.
	 */
	private void showFirmwareUpdateDialog(boolean noUpdate) {

		if (firmwareDialog != null) {
			firmwareDialog.dismiss();
		}
		String title = getString(R.string.update_firmware_tip5);
		String version = getString(R.string.update_firmware_tip7)
				+ deviceInfo.nickName
				+ getString(R.string.update_firmware_tip8) + firmwareVersion;

		final AlertDialog dlg = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View content = inflater.inflate(R.layout.dialog_addscenario_commit_,
				(ViewGroup) null);
		dlg.setView(content);

		TextView ok = (TextView) content.findViewById(R.id.name_change_ok);

		TextView versionText = (TextView) content.findViewById(R.id.sys_show_tv);
		TextView title2 = (TextView) content.findViewById(R.id.sys_title_tv);

		if (!noUpdate) {
			title = getString(R.string.update_firmware_tip6);

			title2.setTextColor(getResources().getColor(R.color.red));
			version = getString(R.string.update_firmware_tip7)
					+ deviceInfo.nickName
					+ getString(R.string.update_firmware_tip9);
		}
		title2.setText(title);
		versionText.setText(version);
		versionText.setSingleLine(false);
		versionText.setGravity(Gravity.NO_GRAVITY);

		content.findViewById(R.id.separator).setVisibility(View.GONE);
		TextView cancel = (TextView)content.findViewById(R.id.name_change_cancel);
		cancel.setVisibility(View.GONE);
		ok.setText(getString(R.string.ok));

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogShowing = false;
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	
	
	private void showPanelMode(int tab) {
		// In landscape the tab argument is ignored and only the timeline view is toggled between
		// visible and gone.
		if (this.isLandscape) {
			if (this.findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
				this.findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.timelineView).setVisibility(View.GONE);

			}

		} else {
			// liveLayout and cameraListPanel are looked up only when still null, so later calls
			// reuse the same views.
			if (liveLayout == null) {
				liveLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
			}
			if (cameraListPanel == null) {
				cameraListPanel = (LinearLayout) findViewById(R.id.live_cameralist_panel_ll);
			}
			if (amplifyIcon != null) {
				amplifyIcon
						.setImageResource(R.drawable.selector_live_setting_img);
			}
			// otherPanelLayout is hidden first, so only tab 102 brings it back, with its
			// animation.
			setPanelVisible(false);
			currentQuality = tab;
			// Each tab code from 101 to 105 shows its own mix of the menu, bottom bar, camera
			// panel, camera list and preset panel; other codes only reset the icon and the panel.
			switch (tab) {

			case 101:

				menuLayoutA.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				cameraPanel.setVisibility(View.GONE);
				bottomMenuLayout2.setVisibility(View.VISIBLE);
				cameraListPanel.setVisibility(View.GONE);
				liveLayout.setVisibility(View.GONE);
				reloadImageList();
				break;

			case 102:

				initViews3();

				menuLayoutA.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				cameraPanel.setVisibility(View.GONE);
				bottomMenuLayout2.setVisibility(View.VISIBLE);
				cameraListPanel.setVisibility(View.GONE);
				liveLayout.setVisibility(View.GONE);

				setPanelVisible(true);

				break;

			case 103:

				menuLayoutA.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				cameraPanel.setVisibility(View.VISIBLE);
				bottomMenuLayout2.setVisibility(View.GONE);
				cameraListPanel.setVisibility(View.GONE);
				liveLayout.setVisibility(View.GONE);
				// Only tab 103 shows the pressed drawer icon; the other tabs keep the selector
				// image set above.
				amplifyIcon
						.setImageResource(R.drawable.home_drawer_icon_more_press);

				break;
			case 104:
				menuLayoutA.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				cameraPanel.setVisibility(View.GONE);
				bottomMenuLayout2.setVisibility(View.GONE);
				cameraListPanel.setVisibility(View.GONE);
				liveLayout.setVisibility(View.VISIBLE);

				break;
			case 105:
				menuLayoutA.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				cameraPanel.setVisibility(View.GONE);
				bottomMenuLayout2.setVisibility(View.VISIBLE);
				cameraListPanel.setVisibility(View.VISIBLE);
				liveLayout.setVisibility(View.GONE);

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Both views are null-checked, so the call is harmless before they are bound, though flagFour
	 * is still updated.
	 */
	private void setLayoutState(boolean flag) {
		flagFour = flag;
		if (flag) {
			if (headerLayout != null) {
				headerLayout.setVisibility(View.VISIBLE);
			}

			if (controlBar != null) {
				controlBar.setVisibility(View.GONE);
			}

		} else {
			if (headerLayout != null) {
				headerLayout.setVisibility(View.GONE);
			}

			if (controlBar != null) {
				controlBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows exactly one of six settings panels: 0 pageLayout1, 1 pageLayout2, 2 imagePanelLayout,
	 * 3 alarmPanelLayout, 4 deviceInfoPanelLayout and 5 bottomGroup. Other indices change only
	 * pendingSetting.
	 */
	private void showSettingPage(int pageIndex) {
		pendingSetting = pageIndex;

		switch (pageIndex) {
		case 0:

			pageLayout1.setVisibility(View.VISIBLE);
			pageLayout2.setVisibility(View.GONE);
			imagePanelLayout.setVisibility(View.GONE);

			alarmPanelLayout.setVisibility(View.GONE);

			bottomGroup.setVisibility(View.GONE);
			deviceInfoPanelLayout.setVisibility(View.GONE);

			break;
		case 1:

			pageLayout1.setVisibility(View.GONE);
			pageLayout2.setVisibility(View.VISIBLE);
			imagePanelLayout.setVisibility(View.GONE);

			alarmPanelLayout.setVisibility(View.GONE);

			bottomGroup.setVisibility(View.GONE);
			deviceInfoPanelLayout.setVisibility(View.GONE);

			break;
		case 2:

			pageLayout1.setVisibility(View.GONE);
			pageLayout2.setVisibility(View.GONE);

			imagePanelLayout.setVisibility(View.VISIBLE);

			alarmPanelLayout.setVisibility(View.GONE);
			bottomGroup.setVisibility(View.GONE);
			deviceInfoPanelLayout.setVisibility(View.GONE);
			break;
		case 3:

			pageLayout1.setVisibility(View.GONE);
			pageLayout2.setVisibility(View.GONE);
			imagePanelLayout.setVisibility(View.GONE);

			alarmPanelLayout.setVisibility(View.VISIBLE);
			bottomGroup.setVisibility(View.GONE);
			deviceInfoPanelLayout.setVisibility(View.GONE);

			break;
		case 4:

			pageLayout1.setVisibility(View.GONE);
			pageLayout2.setVisibility(View.GONE);
			imagePanelLayout.setVisibility(View.GONE);

			alarmPanelLayout.setVisibility(View.GONE);
			bottomGroup.setVisibility(View.GONE);

			deviceInfoPanelLayout.setVisibility(View.VISIBLE);

			break;
		case 5:
			pageLayout1.setVisibility(View.GONE);
			pageLayout2.setVisibility(View.GONE);
			imagePanelLayout.setVisibility(View.GONE);

			alarmPanelLayout.setVisibility(View.GONE);

			bottomGroup.setVisibility(View.VISIBLE);

			deviceInfoPanelLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * The record-duration row is visible only for mode 1, all-day recording; values outside 0 to 2
	 * change nothing.
	 */
	private void setRecordModeText(int mode) {
		if (mode == 0) {
			recordModeText.setText(getString(R.string.close_record));
			recordDurationLayout.setVisibility(View.GONE);
		} else if (mode == 1) {
			recordDurationLayout.setVisibility(View.VISIBLE);

			recordModeText.setText(getString(R.string.all_day_record));
		} else if (mode == 2) {
			recordModeText.setText(getString(R.string.alarm_record));
			recordDurationLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Packs alarmValue, three zeros and a little-endian zero int into a sensor-alarm edit
	 * structure and writes it to the device UID with Write433Data.
	 */
	private void sendSensorAlarmCommand(int alarmValue) {
		progressBar.show();
		MainCameraFragment.channelIpcManagement.Write433Data(
				deviceInfo.UID,
				8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(alarmValue,
						0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}

	/**
	 * Maps levels 0 to 4 to the lowest, lower, high, higher and highest labels, then re-syncs the
	 * switch from deviceInfo.MotionEnableSwitch, which also shows or hides the sensitivity row.
	 */
	private void setMotionSensitivityLabel(int level) {
		if (level == 0) {
			motionDetectionText.setText(getString(R.string.lowest));
		} else if (level == 1) {
			motionDetectionText.setText(getString(R.string.lower));
		} else if (level == 2) {
			motionDetectionText.setText(getString(R.string.high));
		} else if (level == 3) {
			motionDetectionText.setText(getString(R.string.higher));
		} else if (level == 4) {
			motionDetectionText.setText(getString(R.string.highest));
		}
		setMotionSwitchState((deviceInfo.MotionEnableSwitch == 1));
	}
	/**
	 * Sends only when level differs from deviceInfo.motionsensitivity, passing the current enable
	 * switch along unchanged.
	 */
	private void setMotionSensitivity(int level) {

		if (deviceInfo.motionsensitivity != level) {
			progressBar.show();
			MainCameraFragment.channelIpcManagement
					.SetMotiondetectParam(deviceInfo.UID, level,
							deviceInfo.MotionEnableSwitch);
		}

	
	}

	/**
	 * The order runs backwards: 2 is the day label, 1 night and 0 auto; other values leave
	 * cursorText as it was.
	 */
	private void setIrModeLabel(int mode) {
		if (mode == 2) {
			cursorText.setText(getString(R.string.day_ir));

		} else if (mode == 1) {
			cursorText.setText(getString(R.string.night_ir));
		} else if (mode == 0) {
			cursorText.setText(getString(R.string.auto_pir));
		}
	}

	/**
	 * Maps 0 to auto, 1 to forced on, 2 to forced off and 3 to forced max; other values leave the
	 * label unchanged.
	 */
	private void setIrLedModeLabel(int mode) {
		if (mode == 0) {
			irLedModeText.setText(getString(R.string.irled_auto));

		} else if (mode == 1) {
			irLedModeText.setText(getString(R.string.irled_forceon));
		} else if (mode == 2) {
			irLedModeText.setText(getString(R.string.irled_forceoff));
		}
		if (mode == 3) {
			irLedModeText.setText(getString(R.string.irled_forcemax));
		}
	}



	/**
	 * Nothing is sent while deviceInfo.irsetting is -1 or already equals setting.
	 */
	private void setIrSetting(int setting) {

		if (deviceInfo.irsetting != -1 && deviceInfo.irsetting != setting) {
			progressBar.show();
			MainCameraFragment.channelIpcManagement.SetIRParam(
					deviceInfo.UID, setting);
		}

	}

	/**
	 * Same rule as setIrSetting: skipped while deviceInfo.ir_led_mode is -1 or already matches
	 * mode.
	 */
	private void setIrLedMode(int mode) {
		if (deviceInfo.ir_led_mode != -1 && deviceInfo.ir_led_mode != mode) {
			progressBar.show();
			MainCameraFragment.channelIpcManagement.SetIRLedParam(
					deviceInfo.UID, mode);
		}
	}

	
	/**
	 * Maps 0 and 1 to the two indoor modes, 2 to outdoor and 3 to night; other values leave the
	 * label unchanged.
	 */
	private void setEnvironmentModeLabel(int enModel) {
		if (enModel == 0) {
			environmentModeText.setText(getString(R.string.indoor_model50));

		} else if (enModel == 1) {
			environmentModeText.setText(getString(R.string.indoor_model60));
		} else if (enModel == 2) {
			environmentModeText.setText(getString(R.string.outdoor_model));
		} else if (enModel == 3) {
			environmentModeText.setText(getString(R.string.night_model));
		}
	}

	/**
	 * Compares against the environmentMode field, not deviceInfo, so that field must hold the
	 * device's current value.
	 */
	private void setEnvironmentMode(int mode) {
		if (environmentMode != -1 && environmentMode != mode) {
			progressBar.show();
			MainCameraFragment.channelIpcManagement
					.SetEnvironmentModeParam(deviceInfo.UID, mode);
		}

	}


	/**
	 * Picks one of three states: a non-empty list shows presetListView; an empty loaded list shows
	 * noPresetTipsLayout; an empty list not yet loaded shows deviceNameText. Each view is
	 * null-checked, but presetList itself must be non-null.
	 */
	private void updatePresetListVisibility() {
		if (presetList.size() > 0) {
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.GONE);
			}
			if (presetListView != null) {
				presetListView.setVisibility(View.VISIBLE);
			}
			if (deviceNameText != null) {
				deviceNameText.setVisibility(View.GONE);
			}

		} else {
			if (presetLoaded) {
				if (deviceNameText != null) {
					deviceNameText.setVisibility(View.GONE);
				}
				if (noPresetTipsLayout != null) {
					noPresetTipsLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (noPresetTipsLayout != null) {
					noPresetTipsLayout.setVisibility(View.GONE);
				}
				if (presetListView != null) {
					presetListView.setVisibility(View.GONE);
				}
				if (deviceNameText != null) {
					deviceNameText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Maps 0 to quiet, 1 to sound, 2 to vibrate and 3 to vibrate with sound; other values leave
	 * the label unchanged.
	 */
	private void setSoundModeLabel(int soundMode) {
		if (soundMode == 0) {
			eventNotificationText.setText(getString(R.string.quiet_model));

		} else if (soundMode == 1) {
			eventNotificationText.setText(getString(R.string.sound_model));
		} else if (soundMode == 2) {
			eventNotificationText.setText(getString(R.string.vibrate_model));
		} else if (soundMode == 3) {
			eventNotificationText
					.setText(getString(R.string.vibrate_sound_model));
		}
	}

	/**
	 * Detaches the monitor and stops all speaking before building the result. The caller then
	 * receives dev_uuid, dev_uid, the current quality as camera_channel and a null snapshot, with
	 * RESULT_OK.
	 */
	private void exitWithResult() {
		LogHelper.i("IOTCamera", "0000000000000000000000000");

		progressBar.show();

		if (this.monitor != null) {
			this.monitor.deattachCamera();
		}
		LogHelper.i("IOTCamera", "111111111111111111111111111");
		stopAllSpeak();
		Bundle mBundle = new Bundle();
		mBundle.putString("dev_uuid", devUuid);
		mBundle.putString("dev_uid", deviceUid);
		mBundle.putByteArray("snapshot", null);
		mBundle.putInt("camera_channel", audioState);
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		LiveViewYLianIPCActivity.this.setResult(RESULT_OK, mIntent);
		finishing = true;
		// Removes the pending hideRunnable so it cannot run after the activity has finished.
		uiHandler.removeCallbacks(hideRunnable);
		finish();
		System.gc();
		LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
	}
}
