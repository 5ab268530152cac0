/*
 * Backs a grid of camera tiles from its own DeviceList. Each tile shows the device's last
 * snapshot, read from external storage, and the tile of the device now playing is marked. Tile
 * size depends on mChange, which is first set from the size of MainCameraFragment's device list
 * and later by setChange. setData replaces the rows, setPlayingUID replaces the playing UID, and
 * both redraw. getView calls equals on playUID for online rows, so setPlayingUID must run before
 * any such row is drawn.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的相机列表适配器
 * 
 */
public class CameraGridViewAdapter extends BaseAdapter implements
		Serializable {

	/**
	 * Must be a BaseActivity, because the constructor casts it to read the display size.
	 */
	private Context mContext;

	private String playUID;
	/**
	 * A value of 0 makes tiles a third of the screen width; any other value makes them half of it.
	 */
	private int mChange = 0;
	private int screenWidth;
	private int screenHeight;

	public CameraGridViewAdapter(Context context) {
		mContext = context;

		// 获取显示器宽高
		BaseActivity activity = (BaseActivity) mContext;
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		// Width and height are read only once, here, so a later rotation does not change tile
		// sizes.
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();

		// Counts MainCameraFragment's static list, not this adapter's DeviceList, which is still
		// empty at this point. Six or fewer devices choose the larger half-width tiles.
		if (MainCameraFragment.DeviceList.size() <= 6) {
			mChange = 1;
		} else {
			mChange = 0;
		}

	}

	/**
	 * Returns null when the file is missing or cannot be decoded. The stream is closed before returning.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);

			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * True only for the MEDIA_MOUNTED state; any other state, such as a read-only mount, gives
	 * false.
	 */
	private static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public int getCount() {
		return DeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return DeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridItemHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_room_camera, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_camera_img);
			holder.bgImage = (ImageView) convertView
					.findViewById(R.id.item_camera_img_bg);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.myplayButton);
			holder.playText = (TextView) convertView
					.findViewById(R.id.myplayTextView);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.item_camera_name_tv);
			holder.roomLayout = (RelativeLayout) convertView
					.findViewById(R.id.room_camera_rl);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		// Heights come from widths after integer division. On a screen 1080 pixels wide, mode 0
		// gives 360 by 324 and mode 1 gives 540 by 324.
		if (mChange == 0) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 3, (int) ((screenWidth / 3) * 0.9));
			holder.bgImage.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 2, (int) ((screenWidth / 2) * 0.6));
			holder.bgImage.setLayoutParams(params);
		}

		DeviceInfo info = DeviceList.get(position);
		LogHelper.d("sssssssss");
		// Reset to the plain background first, because a recycled row may still carry the playing
		// highlight.
		holder.roomLayout.setBackgroundResource(R.color.alpha);
		// Both branches below read the snapshot again through this adapter's getlastsnap and use
		// that result.
		info.snapshot = MainCameraFragment.getInstance().getlastsnap(info);

		// Connection status 8 sends a device down the offline branch even while it reports online.
		if ((info.online) && (info.connectionStatus != 8)) {
			info.snapshot = getlastsnap(info);
			// The playing device loses its play button and gets the circle_rect highlight; every
			// other online tile shows the button.
			if (playUID.equals(info.UID)) {
				holder.playButton.setVisibility(View.GONE);
				holder.roomLayout.setBackgroundResource(R.drawable.circle_rect);

			} else {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.roomLayout.setBackgroundResource(R.color.alpha);
			}
			if (info.snapshot != null) {
				holder.bgImage.setImageBitmap(info.snapshot);
			} else {
				holder.bgImage
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}

			holder.nameText.setText(info.nickName);

			holder.image.setImageResource(R.drawable.live_icon_mini_online);

		} else {
			// Offline tiles never show the play button and use the offline icon, but they still
			// show a stored snapshot when one exists.
			info.snapshot = getlastsnap(info);
			holder.playButton.setVisibility(View.GONE);
			if (info.snapshot != null) {
				holder.bgImage.setImageBitmap(info.snapshot);
			} else {
				holder.bgImage
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}
			holder.image.setImageResource(R.drawable.live_icon_mini_offline);
			holder.nameText.setText(info.nickName);

		}

		return convertView;
	}

	/**
	 * Each single call is synchronized, but setData's clear and addAll are two separate calls.
	 */
	public List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());

	/**
	 * Keeps a row's child views in the convertView tag so findViewById runs only when a row is
	 * inflated.
	 */
	class GridItemHolder {
		ImageView bgImage; // 背景
		ImageView image;
		ImageView playButton;
		TextView nameText; // 名称
		TextView playText;
		RelativeLayout roomLayout;
	}

	/**
	 * Looks for <external storage>/LastSnapshot/<UID>/<UID>.jpg; for UID "ABC" that is
	 * LastSnapshot/ABC/ABC.jpg. Returns null when storage is not mounted, the file is absent or it
	 * cannot be decoded.
	 */
	public Bitmap getlastsnap(DeviceInfo info) {
		Bitmap mBitmap = null;
		if (isSDCardValid()) {
			File foler = new File(android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/LastSnapshot/" + info.UID + "/");

			File snapfile = new File(foler, info.UID + ".jpg");
			if (snapfile.exists()) {
				mBitmap = getLoacalBitmap("" + snapfile.getAbsoluteFile());
				return mBitmap;
			} else {
				return mBitmap;
			}

		} else
			return mBitmap;

	}

	/**
	 * Any value other than 0 selects the half-width tile size, and the grid redraws at once.
	 */
	public void setChange(int change) {
		this.mChange = change;
		notifyDataSetChanged();

	}

	/**
	 * Copies the entries of the given list, so later changes to the caller's list are not seen.
	 */
	public void setData(List<DeviceInfo> list) {
		DeviceList.clear();
		DeviceList.addAll(list);
		notifyDataSetChanged();
	}

	public void setPlayingUID(String uid) {
		this.playUID = uid;
		notifyDataSetChanged();
	}

}
