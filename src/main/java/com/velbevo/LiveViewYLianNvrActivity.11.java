/*
 * Holds the state and adapters for a live-view screen that shows the channels of a multi-channel
 * recorder. The grid adapter shows nvrDevice's channel list four to a page. Tapping an online
 * channel other than the playing one stops the current stream and remembers the chosen channel and
 * the tap point. It then saves a snapshot and asks channelManagement to switch channels. The
 * preset adapter shows presetList and sends go, replace and delete requests through the same
 * manager, with canRefresh blocking repeated replace or delete taps, while the pager adapter
 * serves prebuilt page views.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.callback.event.LiveViewCallback;
import com.callback.event.LiveViewListener;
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
import com.sylato.util.FileUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.MyProgressBar;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, ViewSwitcher.ViewFactory, LiveViewCallback, LiveViewListener,
		AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
		CustomAudioRecorder.AudioRecordResult {

	RelativeLayout contentLayout;
	Resources resources;
	TextView hintText;
	boolean muted = false;

	int brightness = 0;

	int cameraIndex = 0;

	private String deviceUid;
	private int channelIndex;

	int brightnessLevel = 0;
	private MyProgressBar progressBar;

	int frameHeight = 0;

	private TextView titleText;
	private String deviceName;
	/**
	 * Stream type sent with every channel-switch request made from the grid; starts at 2.
	 */
	private int streamType = 2;
	/**
	 * Cleared when the grid sends a channel-switch request, marking the switch as pending.
	 */
	private boolean channelReady;
	private DeviceInfo currentDevice;
	/**
	 * Holds the channel chosen by the last switch request; it is set just before that request is
	 * sent.
	 */
	private DeviceInfo cameraInfoBackup;
	/**
	 * Its getNvrList supplies every grid item; it must be set before the grid adapter is queried,
	 * since getCount, getItem and getView read it with no null check.
	 */
	private DeviceInfo nvrDevice;
	boolean flag;
	private java.util.List<PresetInfo> presetList;

	/**
	 * Sorts ImageInfo snapshots by lastModifed; compare casts both arguments, so the sorted list
	 * may hold only ImageInfo objects or nulls.
	 */
	private class ImageInfoComparator implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByModifiedTime((ImageInfo) obj1, (ImageInfo) obj2);
		}

		// Newest first; a null entry sorts after a non-null one
		public int compareByModifiedTime(ImageInfo snap1, ImageInfo snap2) {
			if (snap2 == null) {
				return -1;
			} else if (snap1 == null) {
				return 1;
			}
			long lastModified1 = snap1.lastModifed;
			long lastModified2 = snap2.lastModifed;
			// A positive diff means snap2 is newer, so snap1 goes after it: times 100 and 250 give
			// a diff of 150 and a result of 1.
			long diff = lastModified2 - lastModified1;
			if (diff >= 0) {
				return diff > 0 ? 1 : 0;
			}
			return -1;
		}
	}

	int currentPage = 0;
	int itemCount = 0;

	/**
	 * Shows one page of the recorder's channels, four per page, where page rowIndex covers list
	 * entries rowIndex*4 to rowIndex*4+3.
	 */
	public class GridChannelAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int rowIndex;
		private int itemHeight;
		private int pageCount;

		public GridChannelAdapter(int pageRowIndex, Context context,
								  int pageCount, int itemHeight) {
			this.rowIndex = pageRowIndex;
			this.pageCount = pageCount;
			inflater = LayoutInflater.from(context);
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			// Full pages hold 4; the page whose index equals size/4 holds the rest: with 6
			// channels and pageCount 2, page 1 gives 6/4 = 1 and returns 6 - 4 = 2.
			if (rowIndex != -1) {
				if (nvrDevice.getNvrList().size() / 4 != rowIndex) {
					return 4;
				} else {
					return nvrDevice.getNvrList().size() - (pageCount - 1) * 4;
				}
			} else {
				return nvrDevice.getNvrList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return nvrDevice.getNvrList().get(rowIndex * 4 + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			NvrViewHolder viewHolder = null;
			// New rows are inflated and their child views cached in a holder, while recycled rows
			// reuse that holder; both paths force the row to full width and itemHeight.
			if (convertView == null) {
				viewHolder = new NvrViewHolder();
				convertView = inflater.inflate(R.layout.item_nvr_child_grid, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
				viewHolder.intervalView = (ImageView) convertView.findViewById(R.id.interval_iv);
				viewHolder.stateView = (ImageView) convertView.findViewById(R.id.con_state_iv);
				viewHolder.statusView = (ImageView) convertView.findViewById(R.id.connection_status_iv);
				viewHolder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
				viewHolder.normalDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
				viewHolder.addDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_nvr_child_grid_rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NvrViewHolder) convertView.getTag();
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
			}
			// The divider shows above every item on the page except the first.
			if (position != 0) {
				viewHolder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				viewHolder.intervalView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.intervalView.setVisibility(View.GONE);
			}

			// Data is bound only when this call is for the next child to be appended and the
			// parent has already been laid out; otherwise the row is returned with whatever it
			// showed before.
			if ((parent.getChildCount() == position) && (parent.getHeight() > 0)) {

				viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
				viewHolder.addDisplayLayout.setVisibility(View.GONE);
				viewHolder.normalDisplayLayout.setVisibility(View.VISIBLE);

				// Keeps the last, partly filled page from reading past the end of the list.
				if (rowIndex * 4 + position < nvrDevice.getNvrList().size()) {
					final DeviceInfo nvrDev = (DeviceInfo) nvrDevice.getNvrList().get(
							rowIndex * 4 + position);
					nvrDev.isNvrHost = true;

					LogHelper.d("  mDevice.getiChannel():"
							+ currentDevice.getiChannel() + " nvrDev.getiChannel():"
							+ nvrDev.getiChannel() + "   position=" + position);

					// Online channels get their latest saved snapshot; the one matching
					// currentDevice's channel is highlighted and its name becomes the screen
					// title.
					if (nvrDev.online) {
						nvrDev.snapshot = FileUtils.getlastsnap(nvrDev);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_online01);
						if (currentDevice.getiChannel() == nvrDev.getiChannel()) {
							viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
							viewHolder.stateView.setImageResource(R.drawable.home_icon_being_played);
							deviceName = nvrDev.nickName;
							titleText.setText(nvrDev.nickName);

							viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_select_background);
						} else {
							viewHolder.nameView.setTextColor(getResources().getColor(R.color.white));

							viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
							viewHolder.stateView.setImageResource(R.drawable.home_icon_play);
						}
					} else if (nvrDev.getiState() == 2) {
						viewHolder.stateView.setImageResource(R.drawable.home_icon_password);
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					} else {
						viewHolder.stateView.setImageResource(R.drawable.home_icon_off_line);
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					}
					// An offline channel keeps its earlier snapshot value, so an image that was
					// loaded before still replaces the default picture set just above.
					if (nvrDev.snapshot != null) {
						viewHolder.photoView.setImageBitmap(nvrDev.snapshot);
					} else {
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
					}
					viewHolder.photoView.setTag(nvrDev);

					viewHolder.nameView.setText(nvrDev.nickName + "("
							+ getString(R.string.setting_channel_tx) + nvrDev.getiChannel() + ")");

					final NvrViewHolder convertViewHolder = viewHolder;
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checks run in order: password state, then offline, then already
							// playing; only a channel that passes all three starts a switch.
							if (nvrDev.getiState() == 2) {
								showChangePwdDialog(nvrDev);
								return;
							} else if (!nvrDev.online) {
								showToast(R.string.this_camera_offline);
								return;
							} else {
								if (nvrDev.getiChannel() == currentDevice
										.getiChannel()) {
									showToast(R.string.conversion_can_tip);
									return;
								}
								// The current stream is stopped first, then the chosen channel is
								// stored and channelReady is cleared to mark the switch as
								// pending.
								MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
								cameraInfoBackup = nvrDev;
								channelReady = false;

								// Remember the centre of the tapped thumbnail on screen
								convertViewHolder.photoView.getLocationOnScreen(screenLocation);
								// A thumbnail whose left edge is at x 100 and that measures 200
								// wide gives a centre x of 200; y is found the same way from the
								// top edge and the height.
								screenLocation[0] = (int) (screenLocation[0] + convertViewHolder.photoView.getMeasuredWidth() / 2F);
								screenLocation[1] = (int) (screenLocation[1] + convertViewHolder.photoView.getMeasuredHeight() / 2F);

								progressBar.show();
								saveSnapshot();
								// The request carries the recorder uid, this screen's channel, the
								// chosen channel and streamType, and it is sent after the progress
								// bar is shown and the snapshot is saved.
								MainCameraFragment.channelManagement.setConversionNvrChannel(deviceUid, channelIndex, nvrDev.getiChannel(), streamType, 0, 0);

							}
						}
					});
				}
			}
			return convertView;
		}

		class NvrViewHolder {
			ImageView photoView, stateView, intervalView, statusView;
			AlwaysMarqueeTextView nameView;

			RelativeLayout normalDisplayLayout, addDisplayLayout, itemLayout;
		}
	}

	/**
	 * Row of the preset last sent with goPreset; -1 means no row is highlighted.
	 */
	private int selectedPreset = -1;

	/**
	 * Cleared when a replace or delete request is sent, which blocks further ones until it is set
	 * true again.
	 */
	private boolean canRefresh = true;
	private boolean presetOperationBusy = false;
	/**
	 * Screen centre, x then y, of the grid thumbnail tapped last.
	 */
	private int[] screenLocation = new int[2];
	PresetAdapter presetAdapter;

	/**
	 * Shows presetList, treating null as empty; each row sends go, replace or delete requests for
	 * its preset through channelManagement, or opens the rename dialog.
	 */
	class PresetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return presetList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PresetViewHolder holder = null;
			if (convertView == null) {
				holder = new PresetViewHolder();
				convertView = View.inflate(LiveViewYLianNvrActivity.this,
						R.layout.item_preset_in_liveview, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.preset_name_tv);
				holder.replaceButton = (ImageView) convertView
						.findViewById(R.id.replace_tv);
				holder.renameButton = (ImageView) convertView
						.findViewById(R.id.rename_tv);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.del_tv);

				convertView.setTag(holder);
			} else {
				holder = (PresetViewHolder) convertView.getTag();
			}
			final PresetInfo presetInfo = presetList.get(position);
			holder.nameText.setText(presetInfo.getPresetName());

			// Listeners are attached again on every bind, so a recycled row acts on the preset it
			// now shows.
			holder.replaceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replace runs only while canRefresh is true and marks presetOperationBusy;
					// the rename button clears that flag again.
					if (canRefresh) {
						MainCameraFragment.channelManagement.replacePreset(deviceUid,
								channelIndex, presetInfo.getPresetName(),
								presetInfo.getPresetIndex());
						canRefresh = false;
						presetOperationBusy = true;
					}
				}
			});

			holder.renameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPresetDialog(presetInfo.getPresetName(), presetInfo);
					presetOperationBusy = false;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canRefresh) {
						MainCameraFragment.channelManagement.delPresetOne(deviceUid,
								channelIndex, presetInfo.getPresetIndex());
						canRefresh = false;
					}
				}
			});

			holder.nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Going to a preset is not gated by canRefresh; the tapped row becomes
					// selectedPreset and the list is redrawn so only that row shows in blue.
					MainCameraFragment.channelManagement.goPreset(deviceUid, channelIndex,
							presetInfo.getPresetIndex());
					selectedPreset = position;
					LogHelper.v("preset", " go preset " + position);
					presetAdapter.notifyDataSetChanged();
				}
			});

			if (selectedPreset == position) {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.blue_light));
				holder.nameText.setSelected(true);
			} else {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.font_style_colors_home));
				holder.nameText.setSelected(false);
			}
			return convertView;
		}

		class PresetViewHolder {
			TextView nameText;
			ImageView replaceButton, renameButton, deleteButton;

		}
	}

	/**
	 * Serves a fixed list of prebuilt page views; each page's key object is the view itself, which
	 * isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		List<View> views;
		private int pendingNotifyCount = 0;

		public ViewPagerAdapter(List<View> list) {
			views = list;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Only detaches the view from the container; the list keeps it, so instantiateItem can
			// add it back later.
			arg0.removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		// After a data change, report every page as moved so the pager rebuilds them
		@Override
		public int getItemPosition(Object object) {
			// With 3 pages, the next 3 calls return POSITION_NONE and later calls fall back to the
			// default answer.
			if (pendingNotifyCount > 0) {
				pendingNotifyCount -- ;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			arg0.addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void notifyDataSetChanged() {
            // The count is set before super.notifyDataSetChanged because that call makes the pager
            // ask getItemPosition about each of its pages.
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
		}
	}
}
