/*
 * Shows each preset's name in a plain TextView row, reusing recycled TextViews, and uses the
 * preset's own index as the row id.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.PresetInfo;

import java.util.List;

/** Plain list of a camera's presets: one row with the preset's name. */
class PresetListAdapter extends BaseAdapter {

	private final Context context;
	private final List<PresetInfo> presets;

	PresetListAdapter(Context context, List<PresetInfo> presets) {
		this.context = context;
		this.presets = presets;
	}

	@Override
	public int getCount() {
		return presets == null ? 0 : presets.size();
	}

	@Override
	public Object getItem(int position) {
		return presets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from getPresetIndex, not the position, so a click listener's id argument is
		// the preset index. Two presets with the same index give equal ids.
		return presets.get(position).getPresetIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setText(presets.get(position).getPresetName());
		return row;
	}
}
