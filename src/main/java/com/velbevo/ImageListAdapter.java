/*
 * Shows each ImageInfo as a single TextView row holding its name field, reusing a recycled
 * TextView when one is offered.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.ImageInfo;

import java.util.List;

/**
 * List of a channel's saved snapshots and recordings for the NVR live view (field
 * imageListAdapter, over the imageList of ImageInfo).
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so changes the caller makes show after notifyDataSetChanged; a null list
	 * reads as empty in getCount.
	 */
	private final List<ImageInfo> images;

	public ImageListAdapter(Context context, List<ImageInfo> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts when items ahead of it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(images.get(position).name);
		return view;
	}
}
