/*
 * Draws each menu entry as one TextView, with the entry's image resource as its top compound
 * drawable and its name as the text. Recycled TextViews are reused.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.VelbeVoLiveViewTopMenu;

import java.util.List;

/** Grid of the live view's top-menu entries: each cell shows the entry's icon above its name. */
class TopMenuGridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<VelbeVoLiveViewTopMenu> menus;

	TopMenuGridViewAdapter(Context context, List<VelbeVoLiveViewTopMenu> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus == null ? 0 : menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		VelbeVoLiveViewTopMenu menu = menus.get(position);
		cell.setText(menu.getMenuName());
		// The arguments run left, top, right, bottom, so the image sits above the text. A 0 leaves
		// that side empty, and intrinsic bounds keep the image at its own size.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, menu.getMenuImageId(), 0, 0);
		return cell;
	}
}
