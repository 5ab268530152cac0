/*
 * Drives part of an NVR live-view screen: it builds swipeable pages of two-column channel grids
 * with a radio-button page indicator, highlights the selected tab inside popup menus, and opens
 * dialogs that send password or preset changes through MainCameraFragment.channelManagement. It
 * also saves bitmaps as JPEG files and registers them with MediaStore, and scans a device folder
 * for JPG and MP4 files. Those files go into allImages and into imagesByDate, which groups them by
 * day. The pager and indicator are built once and cached in view tags. nvrDevice.currentPage
 * carries the selected page between rebuilds.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.SteViewPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
		DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
		CustomAudioRecorder.AudioRecordResult {

    /**
     * Holds the scale animation last loaded by setOverlayVisible when the overlay is shown.
     */
    Animation animation;
    private String deviceUid;
	Dialog loadingDialog;
	/**
	 * Sent with deviceUid in both preset commands, so together they pick the target channel.
	 */
	private int channelIndex;
	private PopupWindow popupWindow;
	private SteViewPage channelPager;
	private RadioGroup pageIndicatorGroup;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<ImageInfo> imageInfoList;
	private EditTextDrawable connectPwdEdit;
	private Drawable hidePasswordIcon;
	private Drawable drawableBackground;
	TextView statusText;
	boolean muted = false;
	int brightnessLevel = 0;
    private RelativeLayout otherPanelLayout;
    RelativeLayout contentLayout;
	int currentPage =  0;
	int itemCount = 0;
	boolean firstLoad = true;
	/**
	 * Device whose files loadDeviceImages scans; each ImageInfo built there points back to it.
	 */
	private DeviceInfo currentDevice;
	/**
	 * Its currentPage field stores the selected pager page, restored each time setupChannelPages
	 * runs.
	 */
	private DeviceInfo nvrDevice;
	/**
	 * Stays 0 until the first setupChannelPages call, which caches its height argument; later
	 * calls ignore their own height.
	 */
	private int gridHeight;
	EditTextDrawable.DrawableListener drawableListener;
	boolean refreshNeeded;
	private boolean guardsEnabled;
	private boolean guardsSwitchOn;
	/**
	 * Mirrors the overlay visibility last passed to setOverlayVisible.
	 */
	private boolean imagesLoading;
	private List<ImageInfo> allImages;
	/**
	 * Day key ("yyyy-MM-dd") to that day's files; the TreeMap keeps keys in ascending string
	 * order, which for this format is also date order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;

	/**
	 * Orders ImageInfo newest first: it returns 1 when the second item is newer, so the first
	 * sorts after it. A null second argument returns -1 before the first is checked, and a null
	 * first argument returns 1. The raw Comparator casts both arguments, so it only accepts
	 * ImageInfo.
	 */
	private  class ImageInfoComparator implements Comparator {
		/**
		 * 按时间逆序
		 */
		public int compareByModifiedTime(ImageInfo imageInfo1, ImageInfo imageInfo2) {

			if (imageInfo2 == null)
				return -1;
			else if (imageInfo1 == null)
				return 1;
			else if ((imageInfo2.lastModifed - imageInfo1.lastModifed) >= 0)
				return (imageInfo2.lastModifed - imageInfo1.lastModifed) > 0 ? 1 : 0;
			else
				return -1;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
		}
	}

	/**
	 * Serves a fixed list of page views; each view is its own key object, added to and removed
	 * from the container directly.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		List<View> views;
		/**
		 * Number of remaining getItemPosition calls that should still answer POSITION_NONE after
		 * the last notifyDataSetChanged.
		 */
		private int pendingNotifyCount = 0;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));

		}

		@Override
		public int getCount() {
			return views.size();
		}

		// After a data change, report every page as changed so the pager rebuilds them
		@Override
		public int getItemPosition(Object object) {
			// Each call spends one unit. With 3 pages, notifyDataSetChanged sets the count to 3,
			// so the next three queries get POSITION_NONE and later ones fall back to the default,
			// POSITION_UNCHANGED.
			if (pendingNotifyCount > 0) {
				pendingNotifyCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {

			// Set before super runs, because super is what triggers the getItemPosition queries
			// that read this count.
			pendingNotifyCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Dismisses the popup first, so popupWindow must already exist. Indexes 0 to 3 paint one frame
	 * blue and the rest transparent; any other index leaves every color unchanged.
	 */
	private void highlightQuadTab(int n) {
		popupWindow.dismiss();
		if (n == 0) {
			quadTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 2) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 3) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * spanCount is the number of pages, each page a 2-column GridView. The page list is cached in
	 * pageIndicatorGroup's tag and the adapter in channelPager's tag, so later calls only reattach
	 * and restore the page.
	 */
	private void setupChannelPages(int height, int spanCount) {
		// The first height seen wins, so every later call reuses that first height.
		if (gridHeight == 0) {
			gridHeight = height;
		} else {
			height = gridHeight;
		}

		// A null tag means the pages have not been built yet. Once built, a different spanCount on
		// a later call does not rebuild them.
		if (pageIndicatorGroup.getTag() == null) {
			List<View> pages = new ArrayList<View>();
            pageIndicatorGroup.removeAllViews();


			channelPager.setRowNum(2);
			for (int i = 0; i < spanCount; i++) {
				GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.item_nvr_child_gridview, null);
				// A ColorDrawable of 0 is fully transparent, which hides the default selection
				// highlight.
				gridView.setSelector(new ColorDrawable(0));
				gridView.setNumColumns(2);
				// Each grid gets half the space left after the indicator's fixed layout height.
				// Example: height 800 with a 40 px indicator passes (800-40)/2 = 380.
				gridView.setAdapter(new GridChannelAdapter(i, this, spanCount, (height - pageIndicatorGroup.getLayoutParams().height) / 2));

				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				pages.add(gridView);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				// Indicator dots cannot be tapped; they only follow page changes made by swiping.
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1;
				pageIndicatorGroup.addView(radioButton, params);
			}
			pageIndicatorGroup.setTag(pages);
		}

		pagerAdapter = (ViewPagerAdapter) channelPager.getTag();

		if (pagerAdapter == null) {
			pagerAdapter = new ViewPagerAdapter((List<View>) pageIndicatorGroup.getTag());
			channelPager.setTag(pagerAdapter);
		}

		channelPager.setAdapter(pagerAdapter);
		((RadioButton) pageIndicatorGroup.getChildAt(nvrDevice.currentPage)).setChecked(true);
		// nvrDevice.currentPage must be a valid page index, since the indicator child at that
		// index is checked just before this.
		channelPager.setCurrentItem(nvrDevice.currentPage);
		channelPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {

				((RadioButton) pageIndicatorGroup.getChildAt(position)).setChecked(true);
				// Saving the position here lets the next setupChannelPages call reopen the same
				// page.
				nvrDevice.currentPage = position;
				if (pagerAdapter != null) {
					// Triggers the POSITION_NONE pass in ViewPagerAdapter, so the pager rebuilds
					// its pages.
					pagerAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * Dialog title text is built from two fixed strings with the channel number in between. OK
	 * with empty text shows a message and keeps the dialog open; any other text sends the change
	 * and closes it.
	 */
	private void showChangePwdDialog(final DeviceInfo deviceInfo) {

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View logViews = inflater.inflate(R.layout.item_camera_pwd_change_home, (ViewGroup)null);
		dialog.setView(logViews);
		connectPwdEdit = (EditTextDrawable)logViews.findViewById(R.id.camera_connect_pwd_et);

		TextView name_change_cancel = (TextView) logViews.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView)logViews.findViewById(R.id.name_change_ok);
		TextView pwd_tv = (TextView)logViews.findViewById(R.id.pwd_tv);

		pwd_tv.setText(getString(R.string.ipc_pwd1) + getString(R.string.setting_channel_tx) + deviceInfo.getiChannel() + getString(R.string.ipc_pwd2));

		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = connectPwdEdit.getText().toString();

				if(pwd.length() == 0){
					getHelper().showMessage(R.string.configuration_info);
				}else{
					// With a null deviceInfo the dialog stays open and nothing is sent.
					if(deviceInfo != null){
						changeDevicePwd(deviceInfo, pwd);
						dialog.dismiss();
					}
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}


		});
		// Both icons get bounds equal to their intrinsic size, which a drawable needs before it
		// can be drawn. The edit field is then given drawableListener.
		drawableBackground = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		hidePasswordIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);

		drawableBackground.setBounds(0, 0, drawableBackground.getIntrinsicWidth(),drawableBackground.getIntrinsicHeight());
		hidePasswordIcon.setBounds(0, 0, hidePasswordIcon.getIntrinsicWidth(),hidePasswordIcon.getIntrinsicHeight());


		connectPwdEdit.setDrawableListener(drawableListener);
		dialog.show();
	}

	private void changeDevicePwd(DeviceInfo deviceInfo, String devicePwd) {

		// Sends UID, channel, viewAccount and the new password together in one call.
		MainCameraFragment.channelManagement.editDevicePwdFromNvr(deviceInfo.UID, deviceInfo.getiChannel(), deviceInfo.viewAccount, devicePwd);
	}

	/**
	 * Adds a MediaStore row that points at the existing file path as a JPEG, so gallery apps can
	 * list it; the file is not copied.
	 */
	private void insertImageToGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		ContentResolver contentResolver = this.getContentResolver();
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The same loadingDialog is reused across calls and gets a fresh content view each time, so
	 * the views from an earlier call are discarded. Both guard flags are reset before the preset's
	 * own state is applied.
	 */
	private void showPresetDialog(final String presetName, final PresetInfo presetInfo) {

		guardsEnabled = false;
		guardsSwitchOn = false;

		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}

		LayoutInflater inflater = loadingDialog.getLayoutInflater();
		View logViews = inflater.inflate(R.layout.item_preate_name_add, (ViewGroup) null);
		loadingDialog.setContentView(logViews);
		loadingDialog.setCanceledOnTouchOutside(false);

		final EditText add_preset_name_et = (EditText) logViews.findViewById(R.id.add_preset_name_et);
		TextView name_change_cancel = (TextView) logViews.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) logViews.findViewById(R.id.name_change_ok);

		final RelativeLayout watchTimeLayout = (RelativeLayout)logViews.findViewById(R.id.watch_time_rl);
		final EditText timeEdt = (EditText)logViews.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnablelIcon = (ImageView)logViews.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIcon = (ImageView)logViews.findViewById(R.id.guards_switch_iv);
		final RelativeLayout imageView = (RelativeLayout) logViews.findViewById(R.id.guards_switch_rlayout);


		// For a preset that has guards, the dialog opens with guards on, the watch-time and switch
		// rows shown, the switch on only when getFgSwitch() is 1, and the delay pre-filled.
		if (presetInfo.isGurads()) {

			guardsEnabled = true;

			guardsEnablelIcon.setImageResource(R.drawable.setting_switch_on);

			if (presetInfo.isGurads()) {
				watchTimeLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}

			if (presetInfo.getFgSwitch() == 1) {
				guardsSwitchOn = true;
				guardsSwitchIcon.setImageResource(R.drawable.setting_switch_on);
			}

			timeEdt.setText(presetInfo.getwDelaySec() + "");
		}
		guardsEnablelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;

				if (guardsEnabled) {
					guardsEnablelIcon.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
				} else {
					guardsEnablelIcon.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIcon.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIcon.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});

		add_preset_name_et.setText(presetName);

		name_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String presetName1 = add_preset_name_et.getText().toString().trim();
				String timeStr = timeEdt.getText().toString().trim();


				// Checks run in this order. The first uses presetInfo.isGurads(), not the toggled
				// guardsEnabled, so an unchanged name on a guard preset passes it. Names of 32 or
				// more bytes in the default charset fall to the last branch.
				if (presetName.equals(presetName1) && !presetInfo.isGurads()) {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_name_repeat));
				} else if (presetName1 == null || presetName1.length() <= 0) {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.input_preset_name_tip));
				} else if (presetName1 != null && presetName1.getBytes().length < 32) {

					// With guards on, a delay is required; otherwise only a rename is sent.
					if (guardsEnabled) {

						if (timeStr.isEmpty()) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
						} else {
							// The text must parse as an int, and the value must be at most 60; 61
							// gets the same toast as empty input.
							int timeSenconds = Integer.valueOf(timeStr);

							if (timeSenconds > 60) {
								ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
							} else {
								// Sends the new name, the switch as 1 or 0, and the delay. The
								// dialog stays open after sending; only Cancel closes it.
								MainCameraFragment.channelManagement.rePresetGuards(deviceUid, channelIndex, presetName1, 31, guardsSwitchOn ? 1 : 0, timeSenconds);
							}
						}
					} else {
						// Renames the preset in place, keyed by its existing index.
						MainCameraFragment.channelManagement.rePreset(deviceUid, channelIndex, presetName1, presetInfo.getPresetIndex());
					}
				} else {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.input_tips));
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}


		});
		loadingDialog.show();
	}

	/**
	 * The scale animation plays only on show; hiding is instant.
	 */
	private void setOverlayVisible(boolean isVisible) {
		if (isVisible) {
			animation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
			otherPanelLayout.startAnimation(animation);
			otherPanelLayout.setVisibility(View.VISIBLE);

		} else {
			otherPanelLayout.setVisibility(View.GONE);
		}
		imagesLoading = isVisible;
	}

	/**
	 * Overwrites any file at the path with JPEG at quality 90. It returns false for a null or
	 * empty path or any exception, and true only after the write succeeds and the file is
	 * registered with the gallery.
	 */
	private boolean saveBitmapToFile(String path, Bitmap bitmap) {
		if (path == null || path.length() <= 0) {
			return false;
		}
		boolean failFlag = true;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			failFlag = false;
			e.printStackTrace();
		} finally {
			// On failure the stream is closed if it was opened, and false is returned from the
			// finally block.
			if (!failFlag) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		}

		// Only reached when the write succeeded.
		insertImageToGallery(new File(path));
		return true;
	}

	private FrameLayout triTabFrame0;
	private FrameLayout triTabFrame1;
	private FrameLayout triTabFrame2;
	private FrameLayout duoTabFrame2;
	private FrameLayout duoTabFrame1;
	private FrameLayout duoTabFrame0;
	private FrameLayout quadTabFrame0;
	private FrameLayout quadTabFrame1;
	private FrameLayout quadTabFrame2;
	private FrameLayout quadTabFrame3;
	/**
	 * In the code shown, only setLoadingFlag writes this flag.
	 */
	private boolean audioDuplexMode;



	/**
	 * Unlike highlightQuadTab, the popup is dismissed after recoloring. An index outside 0 to 2
	 * changes no colors but still dismisses it.
	 */
	private void highlightTriTab(int n) {
		if (n == 0) {
			triTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			triTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			triTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
			triTabFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 2) {
			triTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		popupWindow.dismiss();
	}

	/**
	 * For an NVR or NVR host, files are read from a subfolder named after the channel number;
	 * other devices use the folder itself. Results are added to allImages and imagesByDate without
	 * clearing them first, so both must be created beforehand.
	 */
	private void loadDeviceImages(File deviceFile) {
		File imageFolder;

		if (currentDevice.isNvrHost || currentDevice.isNvr) {
			imageFolder = new File(deviceFile.getAbsolutePath() + "/" + currentDevice.getiChannel());
		} else {
			imageFolder = new File(deviceFile.getAbsolutePath() + "/");
		}
		if (imageFolder.exists()) {

			File[] imageFiles = imageFolder.listFiles();
			for (File file : imageFiles) {
				if (file.isDirectory() || !file.isFile()) {
					continue;

				}
				// Matching is case-insensitive and works anywhere in the name, so both "A.jpg" and
				// "x.mp4.tmp" match.
				if (file.getName().toUpperCase().contains(".JPG") || file.getName().toUpperCase().contains(".MP4")) {

					Log.v("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());

					// Recordings under 25 KB are treated as broken and removed
					if (file.getName().toUpperCase().contains(".MP4") && file.length() < 25600) {

						// The limit is 25600 bytes (25 × 1024). JPG files are never removed here,
						// and the result of delete is ignored.
						file.delete();
					} else {

						ImageInfo imageInfo = new ImageInfo();
						imageInfo.name = file.getName();
						imageInfo.path = file.getAbsolutePath();
						imageInfo.uri = "file://" + imageInfo.path;
						imageInfo.lastModifed = file.lastModified();
						imageInfo.device = currentDevice;

						// The recording flag is decided from the full path, using the same .MP4
						// test.
						if (imageInfo.path.toUpperCase().contains(".MP4")) {
							imageInfo.isRecodeImage = true;
						} else {
							imageInfo.isRecodeImage = false;
						}

						allImages.add(imageInfo);
						// The first 10 characters of the formatted time are the "yyyy-MM-dd" part,
						// so every file from the same day shares one key.
						String time = DateUtils.getStringTime(imageInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
						if (!imagesByDate.containsKey(time)) {
							// imageInfoList is left pointing at the list created for the most
							// recent new day.
							imageInfoList = new ArrayList<ImageInfo>();
							imageInfoList.add(imageInfo);
							imagesByDate.put(time, imageInfoList);
						} else {
							ArrayList<ImageInfo> arrayList = imagesByDate.get(time);
							arrayList.add(imageInfo);
						}

					}
				}
			}

		}
	}

	/**
	 * Stores the flag in audioDuplexMode.
	 */
	private void setLoadingFlag(boolean isLoading) {
		audioDuplexMode = isLoading;
	}

	/**
	 * Field order differs from the other highlight methods, but index n still colors duoTabFrame
	 * n. The popup is dismissed afterwards.
	 */
	private void highlightDuoTab(int n) {
		if (n == 0) {
			duoTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			duoTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame1.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			duoTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (n == 2) {
			duoTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
			duoTabFrame1.setBackgroundColor(Color.TRANSPARENT);
		}
		popupWindow.dismiss();
	}
}
