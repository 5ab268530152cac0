/*
 * Shows each name from the given list as a plain TextView row, reusing a recycled TextView when
 * one is offered.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List of an NVR's channel names for the NVR live view (field channelListAdapter, shown with the
 * channelNames list).
 */
public class ChannelListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so edits the caller makes to the list show after notifyDataSetChanged.
	 */
	private final List<String> channelNames;

	public ChannelListAdapter(Context context, List<String> channelNames) {
		this.context = context;
		this.channelNames = channelNames;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list asks for no rows and getItem and getView never
		// touch it.
		return channelNames == null ? 0 : channelNames.size();
	}

	@Override
	public Object getItem(int position) {
		return channelNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(channelNames.get(position));
		return view;
	}
}
