/*
 * Builds the file list before the view. load scans the device's channel folder under
 * PHOTO_SAVE_URL, turns each file into an ImageInfo and sorts the list by modification time. The
 * list is handed by reference to adapter l. A tap opens the entry's uri as video or image,
 * depending on isRecodeImage.
 */
package com.velbevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The pictures and recordings of one device (extra deviceInfo), newest first; with the extra
 * searchDate (yyyy-MM-dd) only that day's. Tapping one opens it in the system viewer.
 */
public class PhotoForSingleDeviceActivity extends Activity {

	/**
	 * Filled once in onCreate and shared with the adapter and the click handler, so list-view
	 * positions are indices into it.
	 */
	final List<ImageInfo> images = new ArrayList<ImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceInfo device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		String searchDate = getIntent().getStringExtra("searchDate");
		if (device != null) {
			load(device, searchDate);
		}
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		kankan.wheel.widget.a.l adapter = new kankan.wheel.widget.a.l(this);
		adapter.a(images);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageInfo info = images.get(position);
				Intent open = new Intent(Intent.ACTION_VIEW);
				open.setDataAndType(Uri.parse(info.uri), info.isRecodeImage ? "video/*" : "image/*");
				startActivity(open);
			}
		});
		setContentView(list);
	}

	private void load(DeviceInfo device, String searchDate) {
		File[] files = new File(UbiaApplication.PHOTO_SAVE_URL + device.UID + "/" + device.getiChannel() + "/").listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and the screen then
		// shows no entries.
		if (files == null) {
			return;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			// The file's last-modified time is formatted in the default time zone and compared
			// with searchDate as text. The extra must therefore use the same zero-padded
			// yyyy-MM-dd form, or nothing matches.
			if (searchDate != null && !searchDate.equals(day.format(new Date(file.lastModified())))) {
				continue;
			}
			ImageInfo info = new ImageInfo();
			info.device = device;
			info.name = file.getName();
			info.path = file.getAbsolutePath();
			info.uri = Uri.fromFile(file).toString();
			info.lastModifed = file.lastModified();
			// Only a lowercase .mp4 ending marks a recording, so a file ending in .MP4 is shown as
			// a picture.
			info.isRecodeImage = file.getName().endsWith(".mp4");
			images.add(info);
		}
		Collections.sort(images, new Comparator<ImageInfo>() {
			@Override
			public int compare(ImageInfo a, ImageInfo b) {
				// Comparing b before a puts the largest time, the newest file, first.
				return Long.compare(b.lastModifed, a.lastModifed);
			}
		});
	}
}
