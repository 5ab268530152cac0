/*
 * Lists the devices and NVR channels that have saved photos or recordings on the phone, and opens
 * the chosen one in ShowIPCPhotoActivity. The list is rebuilt from MainCameraFragment.DeviceList
 * on every resume and each time the fragment is shown again, so it follows files added or deleted
 * in the meantime. For each top device, the device and its NVR children are checked against
 * folders named by the top device's UID and the child's channel number.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.ShowIPCPhotoActivity;
import com.sylato.UbiaApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's photo entry: lists the cameras (and NVR channels) whose photos or recordings
 * are stored under PHOTO_SAVE_URL/<UID>/<channel>/; a tap opens them in ShowIPCPhotoActivity.
 */
public class PhotoManageFragment extends BaseContentFragment implements AdapterView.OnItemClickListener {
	private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private ArrayAdapter<String> adapter;
	private View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_photo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_manage, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_photo_devices);
		emptyView = view.findViewById(R.id.tv_photo_devices_empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSlidingMenu();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDevices();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadDevices();
		}
	}

	/**
	 * The devices list and the adapter are cleared and refilled together, row by row, so that row
	 * N of the adapter always stands for devices.get(N).
	 */
	private void loadDevices() {
		devices.clear();
		adapter.clear();
		for (DeviceInfo device : MainCameraFragment.DeviceList) {
			List<DeviceInfo> candidates = new ArrayList<DeviceInfo>();
			candidates.add(device);
			candidates.addAll(device.getNvrList());
			java.util.Set<Integer> channels = new java.util.HashSet<Integer>();
			for (DeviceInfo candidate : candidates) {
				// A channel number is tried only once per top device, because channels.add returns
				// false on a repeat. A child with the same channel as its parent (for example,
				// both on channel 0) is therefore skipped rather than listed twice. hasMedia runs
				// only for a channel's first entry, and the folder path always uses the top
				// device's UID, even for children.
				if (channels.add(candidate.getiChannel()) && hasMedia(new File(UbiaApplication.PHOTO_SAVE_URL + device.UID + "/" + candidate.getiChannel()))) {
					// A child without a UID of its own is given the top device's UID, so the
					// DeviceInfo handed on carries the UID whose folder was checked.
					if (candidate.UID == null) {
						candidate.UID = device.UID;
					}
					devices.add(candidate);
					// A child's row shows the parent's name, a slash and the child's name, for
					// example "Home / Gate".
					adapter.add(candidate == device ? device.nickName : device.nickName + " / " + candidate.nickName);
				}
			}
		}
		// The empty view shows only when no device or channel has media.
		emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns true at the first plain file whose upper-cased name contains .JPG or .MP4, so
	 * "a.jpg.tmp" also counts. If the folder is missing, listFiles returns null and the result is
	 * false.
	 */
	private static boolean hasMedia(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName().toUpperCase();
				if (f.isFile() && (name.contains(".JPG") || name.contains(".MP4"))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShowIPCPhotoActivity.class);
		// The position indexes devices directly; this is valid only because loadDevices fills
		// devices and the adapter in step.
		intent.putExtra("deviceInfo", devices.get(position));
		startActivity(intent);
	}
}
