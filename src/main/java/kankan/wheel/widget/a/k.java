/*
 * Takes days mapped to file lists and flattens them into one row list of day headers and files,
 * rebuilt on each notifyDataSetChanged. Two view types keep header and file layouts from being
 * recycled into each other. File rows read and toggle the static ShowIPCPhotoActivity.isEditing
 * and delImgList. After each toggle the owner's handler gets message 11119, so it can update its
 * select-all state.
 */
package kankan.wheel.widget.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.MPlayerActivity2;
import com.sylato.ShowIPCPhotoActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The photo screen's list: for each day (newest first) a header row, then one row per photo or
 * recording. In edit mode a tap toggles the file in ShowIPCPhotoActivity.delImgList; otherwise a
 * recording opens in MPlayerActivity2.
 */
public class k extends BaseAdapter {
	/**
	 * Sent to handler after each selection change in edit mode.
	 */
	private static final int CHANGE_SELECT_ALL_SITUATION = 11119;
	private final Context context;
	private final Handler handler;
	private final DeviceInfo deviceInfo;
	/**
	 * Rows follow this map's own key order, so the order of days on screen is the ordering the
	 * caller built the map with.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> groups;
	/** Each row is a day (String) or a file (ImageInfo). */
	private final List<Object> rows = new ArrayList<Object>();

	public k(Context context, Handler handler, DeviceInfo deviceInfo) {
		this.context = context;
		this.handler = handler;
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Replaces the groups and rebuilds the rows at once. The map is kept by reference, so later
	 * edits to it show only after another notifyDataSetChanged.
	 */
	public void a(TreeMap<String, ArrayList<ImageInfo>> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt on every call. For example, groups {A: [p1, p2], B: []} give rows [A,
		// p1, p2], so a day with no files gets no header.
		rows.clear();
		if (groups != null) {
			for (Map.Entry<String, ArrayList<ImageInfo>> e : groups.entrySet()) {
				if (e.getValue().isEmpty()) {
					continue;
				}
				rows.add(e.getKey());
				rows.addAll(e.getValue());
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the 0 and 1 returned by getItemViewType, or recycling could hand a header
		// view to a file row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof String) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_day, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_photo_day)).setText((String) row);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
		}
		final ImageInfo info = (ImageInfo) row;
		ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_photo);
		if (info.isRecodeImage) {
			thumb.setImageResource(R.drawable.timeline_searchresults_video_default);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, which is a sixteenth of the pixels, to
			// keep thumbnails small.
			opts.inSampleSize = 4;
			Bitmap bmp = BitmapFactory.decodeFile(info.path, opts);
			if (bmp != null) {
				thumb.setImageBitmap(bmp);
			} else {
				// A picture that fails to decode falls back to the same video placeholder.
				thumb.setImageResource(R.drawable.timeline_searchresults_video_default);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_photo_name)).setText(info.name);
		ImageView check = (ImageView) convertView.findViewById(R.id.iv_photo_select);
		check.setVisibility(ShowIPCPhotoActivity.isEditing ? View.VISIBLE : View.GONE);
		check.setImageResource(ShowIPCPhotoActivity.delImgList.contains(info)
				? R.drawable.guide_btn_choose : R.drawable.guide_btn_choose_un);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShowIPCPhotoActivity.isEditing) {
					// remove returns false when the file was not selected, so this one call either
					// deselects the file or, failing that, selects it. Matching uses ImageInfo
					// equality.
					if (!ShowIPCPhotoActivity.delImgList.remove(info)) {
						ShowIPCPhotoActivity.delImgList.add(info);
					}
					// Calls BaseAdapter's method directly, skipping this class's override, so rows
					// are redrawn without being rebuilt from groups.
					k.super.notifyDataSetChanged();
					handler.sendEmptyMessage(CHANGE_SELECT_ALL_SITUATION);
				} else if (info.isRecodeImage) {
					// Only a recording opens a player; outside edit mode, a tap on a picture does
					// nothing here.
					Intent intent = new Intent(context, MPlayerActivity2.class);
					intent.putExtra("filePath", info.path);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
