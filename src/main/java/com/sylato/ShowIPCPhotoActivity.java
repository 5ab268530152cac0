/*
 * Lists the JPG snapshots and MP4 recordings saved for one device channel, grouped by day, and
 * lets the user select and delete them. onCreate reads the DeviceInfo extra, builds the views and
 * runs loadDataTask. That task scans the folder on a background thread through getAllImages and
 * getDeviceImages, filling mImageInfos and the day-keyed mGroupImageMap, then posts a message so
 * the handler passes the map to the adapter on the UI thread. Edit mode, the selection in
 * delImgList and countSize are static and are changed by onClick, deleteImg and the handler.
 * onResume also drops an item that the static isDetailDel and detailDelPath report as deleted
 * elsewhere.
 */
package com.sylato;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.util.DateUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.a.k;

public class ShowIPCPhotoActivity extends BaseActivity implements View.OnClickListener{
	private static final int SCANNING_PICTURES_FINISH = 1;
	public static final int NOTIFY_ADAPTER_LIST = 2;
	private ImageView back;
	private TextView title,rightText,path_all_tv;
	private k dataImageListAdapter;
	public static boolean isEditing;//false 为非编辑，true 为编辑
	/**
	 * Items selected for deletion. Being static, it outlives any one activity, which is why
	 * initView clears it each time the screen is built.
	 */
	public static ArrayList<ImageInfo> delImgList = new ArrayList<ImageInfo>();
	private RelativeLayout del_bottom_layout;
	private RelativeLayout del_bottom_layout2;
	private RelativeLayout layout_top2;
	private RelativeLayout bottom_menu;
	private Button delete;
	private RelativeLayout select_all_rel;
	private ImageView select_imgs;
    private RelativeLayout path_bottom_layout2;
	private Button del_btn;
	private ListView mListView;
	private ListView lv_device_snapt_nvr_listView;
	/**
	 * Every file accepted by the scan, sorted newest first by sortImages; select-all copies it
	 * into delImgList.
	 */
	private List<ImageInfo> mImageInfos =new ArrayList<ImageInfo>();
	public static int countSize;//整体数目
	private ArrayList<String> mList = new ArrayList<String>();
	private List<Integer> deletemImageInfos = new ArrayList<Integer>();
	private List<String> deletemImageUri = new ArrayList<String>();
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
	/**
	 * Copy of mImageInfos made after sorting; its size sets countSize, and deleteImg checks it for
	 * emptiness.
	 */
	private ArrayList<ImageInfo> all_photo_list = new ArrayList<ImageInfo>();
	private boolean hasAllSelected;
	private final int CHANGE_SELECT_ALL_SITUATION = 11119;
	private LinearLayout  photo_empty;
	private DeviceInfo deviceInfo;
	private RelativeLayout title_rel;
	private String deviceName;
	private boolean mDataLoaded;
	public static boolean isDetailDel=false;//判断是否删除掉photo_detail删除
	/**
	 * Groups items by their yyyy-MM-dd day string. The reversed comparison orders keys descending,
	 * so a later day string, which compares greater, is placed first.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(
			new Comparator() {
				public int compareDescending(String v1, String v2) {
					return v2.compareTo(v1);
				}

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareDescending((String) lhs, (String) rhs);
				}
			});
	private ArrayList<ImageInfo> chiledList;
	public static String detailDelPath="";
	// MP4 files smaller than this are treated as broken and deleted
	private long UNREADABLEFILE = 25600L;
	
	
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, the UI
	 * thread. This lets getAllImages, which runs in doInBackground, hand its results to the views
	 * by message.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SCANNING_PICTURES_FINISH:
				dataImageListAdapter.a(mGroupImageMap);
				if (mGroupImageMap.size() == 0)
				{
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
					rightText.setVisibility(View.GONE);
				}
				break;
			// Sent by getAllImages when the device folder is missing or the scan produced no day
			// groups. It is handled the same way as SCANNING_PICTURES_FINISH, switching to the
			// empty panel when the map is empty.
			case 1111:
				dataImageListAdapter.a(mGroupImageMap);
				if (mGroupImageMap.size() == 0)
				{
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
					rightText.setVisibility(View.GONE);
				}
				break;
			case NOTIFY_ADAPTER_LIST:
				dataImageListAdapter.notifyDataSetChanged();
				break;
			case CHANGE_SELECT_ALL_SITUATION:
				// Treats the selection as complete when it is non-empty and holds at least as many
				// items as mImageInfos, e.g. 5 selected of 5. It then rebuilds delImgList from
				// mImageInfos so the two match exactly and lights the select-all icon.
				if (delImgList.size()>=mImageInfos.size() && delImgList.size() != 0) {
					// 全选之后的选择状态
					delImgList.clear();
					for (ImageInfo imageInfo : mImageInfos) {
						delImgList.add(imageInfo);
					}
					select_imgs.setImageResource(R.drawable.guide_btn_choose);
					hasAllSelected = true;

				} else {
					select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
					hasAllSelected = false;
				}
				break;
			}
		}
	};
	/**
	 * Chooses between the list and the empty panel from countSize alone, so countSize must be
	 * current before this is called.
	 */
	private void changeShowPanel() {
		if(countSize > 0) {
			mListView.setVisibility(View.VISIBLE);
			photo_empty.setVisibility(View.GONE);
			layout_top2.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			photo_empty.setVisibility(View.VISIBLE);
			layout_top2.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes every selected file from storage and removes it from mImageInfos, all_photo_list and
	 * its day group, lowering countSize by one per item, then leaves edit mode. With nothing
	 * selected it only shows a toast and stays in edit mode.
	 */
	private void deleteImg() {
		if (delImgList != null) {
			int count_del = delImgList.size();
			if (count_del<=0) {
				ToastUtils.showShort(ShowIPCPhotoActivity.this,R.string.del_photo_tip);
			} else {
			for (int i = 0; i < count_del; i++) {
				String uri = delImgList.get(i).path;
				File file = new File(uri);
				file.delete();
				deletemImageUri.add(uri);
				all_photo_list.remove(delImgList.get(i));
				mImageInfos.remove(delImgList.get(i));
				countSize--;
			}
			// Day groups are cleaned only after the first loop, by the paths collected in
			// deletemImageUri. That buffer is cleared afterwards so the next delete starts empty.
			int uriCount = deletemImageUri.size();
			for (int i = 0; i < uriCount; i++) {
				removeImgaeinfos(deletemImageUri.get(i));
			}
			deletemImageUri.clear();
			delImgList.clear();
			hasAllSelected = false;
			select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
			del_bottom_layout2.setVisibility(View.GONE);
			isEditing = false;
			path_bottom_layout2.setVisibility(View.VISIBLE);
			rightText.setText(getResources().getString(R.string.edit));
			// Falls back to the empty panel once nothing remains, e.g. deleting 3 of 3 items takes
			// countSize to 0.
			if (all_photo_list.size() == 0 || countSize == 0) {
				mListView.setVisibility(View.GONE);
				photo_empty.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				layout_top2.setVisibility(View.INVISIBLE);

			}
			dataImageListAdapter.notifyDataSetChanged();
	     }
		}

	}

	/**
	 * deviceInfo must be set beforehand, because the adapter, the title and the path label all
	 * read it. Resets the static edit flag and the selection so a newly built screen starts
	 * outside edit mode.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_device_snapt);
		lv_device_snapt_nvr_listView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		mListView.setVisibility(View.VISIBLE);
		lv_device_snapt_nvr_listView.setVisibility(View.GONE);

		dataImageListAdapter = new k(
				this, handle,deviceInfo);
		mListView.setAdapter(dataImageListAdapter);

		select_all_rel = (RelativeLayout) findViewById(R.id.select_all_rel);
		select_all_rel.setOnClickListener(this);

		select_imgs = (ImageView) findViewById(R.id.select_imgs);

		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		title = (TextView) findViewById(R.id.title);
		title.setText(deviceInfo.nickName);
		rightText = (TextView) findViewById(R.id.right2_tv);
		path_all_tv = (TextView) findViewById(R.id.path_all_tv);
		photo_empty = (LinearLayout) findViewById(R.id.photo_empty);
		layout_top2 = (RelativeLayout) findViewById(R.id.layout_top2);
		
		rightText.setVisibility(View.VISIBLE);
		isEditing = false;
		delImgList.clear();
		rightText.setText(getResources().getString(R.string.edit));
		rightText.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		del_bottom_layout = (RelativeLayout) findViewById(R.id.del_bottom_layout);
		del_bottom_layout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
		bottom_menu = (RelativeLayout) findViewById(R.id.bottom_menu);
		bottom_menu.setVisibility(View.GONE);
		
		del_btn = (Button) findViewById(R.id.delete);

		path_bottom_layout2 = (RelativeLayout) findViewById(R.id.path_bottom_layout2);
		path_all_tv.setText(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID
				+ "/");
		path_bottom_layout2.setVisibility(View.VISIBLE);

		title_rel = (RelativeLayout) findViewById(R.id.title_rel);
	}

	/**
	 * Orders items newest first, with null entries last. For lastModifed values of 100 and 200,
	 * comparing the 100 item with the 200 item gives 200-100 > 0 and returns 1, so the older item
	 * sorts after the newer one; equal times return 0.
	 */
	private class ModifiedTimeComparator implements Comparator {
		public int compareByModified(ImageInfo obj1, ImageInfo obj2) {
			if (obj2 == null)
				return -1;

			if (obj1 == null)
				return 1;

			boolean result = obj2.lastModifed - obj1.lastModifed >= 0;
			if (!result)
				return -1;

			return obj2.lastModifed - obj1.lastModifed > 0 ? 1 : 0;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByModified((ImageInfo) lhs, (ImageInfo) rhs);
		}
	}

	protected void sortImages() {
		Collections.sort(mImageInfos, new ModifiedTimeComparator());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.grid);
		// The DeviceInfo extra is required, since initView and the scan both dereference it.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		deviceInfo.isNvrHost = true;
		deviceName  = deviceInfo.nickName;
		initView();
		// An AsyncTask instance can run only once, and this one is a field, so each activity
		// instance scans exactly once.
		loadDataTask.execute();
	}

	/**
	 * Shows a loading dialog that cannot be cancelled while the scan runs. doInBackground scans,
	 * sorts, then copies the sorted items into mList and all_photo_list and sets countSize from
	 * that copy.
	 */
	private AsyncTask<Void, Void, Void> loadDataTask = new AsyncTask<Void, Void, Void>() {
		LoadingDialog loadingDialog = null;
		@Override
		protected Void doInBackground(Void... params) {
			getAllImages();
			sortImages();
			for (ImageInfo imageInfo : mImageInfos) {
				mList.add(imageInfo.uri);
				all_photo_list.add(imageInfo);
			}
			countSize = all_photo_list.size();
			return null;
		}
        @SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
            loadingDialog = new LoadingDialog(ShowIPCPhotoActivity.this);
			loadingDialog.setCancelable(false);
			loadingDialog.show(); 
        
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so the dialog is dismissed and the adapter
			// refreshed there.
			loadingDialog.dismiss();
			dataImageListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Scans only when the helper reports the SD card as usable; otherwise no message is posted and
	 * the lists stay empty.
	 */
	private void getAllImages() {
		deviceMap.put(deviceInfo.UID, deviceInfo);
		File f = new File(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID
				+ "/");
		if (getHelper().isSDCardValid()) {
			    Log.i("IOTCamera", "getAllImages:00000000");
				Log.i("IOTCamera", "getAllImages:11211221111>>>" + f.getAbsolutePath());
				if(!f.exists()) {
					handle.sendEmptyMessage(1111);
					Log.i("IOTCamera", "getAllImages:222>>>" + f.getAbsolutePath());
			    }
			    else {
			    	
			    	// The channel number, not the UID, names the subfolder, so files are read from
			    	// PHOTO_SAVE_URL/UID/channel.
			    	getDeviceImages(f, ""+deviceInfo.getiChannel(), deviceInfo);
					if (mGroupImageMap.size() == 0) {
						handle.sendEmptyMessage(1111);
					} else {
						handle.sendEmptyMessage(SCANNING_PICTURES_FINISH);
					}
			   }
		}
	}

	/**
	 * Accepts regular files whose upper-cased name contains .JPG or .MP4 anywhere, so a name like
	 * a.mp4.bak also passes. MP4 files under 25600 bytes (25 × 1024) are deleted and skipped.
	 * Every other accepted file becomes an ImageInfo, added both to mImageInfos and to the
	 * mGroupImageMap list for its day.
	 */
	private void getDeviceImages(File f, String uid, DeviceInfo deviceInfo) {
		File file = new File(f.getAbsolutePath() + "/" + uid);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File photo : files) {
					if (!photo.isDirectory() && photo.isFile()
							&& (photo.getName().toUpperCase().contains(".JPG")
									|| photo.getName().toUpperCase().contains(".MP4"))) {
						Log.v("getDeviceImages", "file.getTotalSpace() ="+photo.getTotalSpace());
                        if ((photo.getName().toUpperCase().contains(".MP4")) && (photo.length() < UNREADABLEFILE)){
                        	File delete_file = photo;
                        	 delete_file.delete();
                        }
                        else{
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.name = photo.getName();
						imageInfo.path = photo.getAbsolutePath();
						imageInfo.uri = "file://" + imageInfo.path;
						imageInfo.lastModifed = photo.lastModified();
						imageInfo.device = deviceInfo;
						
						if(imageInfo.path.toUpperCase().contains(".MP4")){
							imageInfo.isRecodeImage = true;
						} else{
							imageInfo.isRecodeImage = false;
						}
						mImageInfos.add(imageInfo);
						String date = DateUtils.getStringTime(
								imageInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss");
						// The first ten characters of the "yyyy-MM-dd  HH-mm-ss" string are the
						// date part, which serves as the group key.
						String day = date.substring(0, 10);
						if (!mGroupImageMap.containsKey(day)) {
							chiledList = new ArrayList<ImageInfo>();
							chiledList.add(imageInfo);
							mGroupImageMap.put(day, chiledList);
						} else {
							mGroupImageMap.get(day).add(imageInfo);
						}
					  }
			  	    }
                }
		 }
	   }
  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles select-all; selecting copies every item of mImageInfos into delImgList, and
		// unselecting leaves it empty.
		case R.id.select_all_rel:
			hasAllSelected = !hasAllSelected;
			delImgList.clear();
			if (hasAllSelected) {
				// 全选之后的选择状态
				select_imgs.setImageResource(R.drawable.guide_btn_choose);
				delImgList.addAll(mImageInfos);
			} else {
				select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
				delImgList.clear();
			}
			dataImageListAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			deleteImg();
			break;
		case R.id.back:
			finish();
			break;
		// Toggles edit mode. Leaving it discards the current selection; entering it keeps the
		// selection as it is.
		case R.id.right2_tv:
			if (isEditing) {
				del_bottom_layout2.setVisibility(View.GONE);
				isEditing = false;
				path_bottom_layout2.setVisibility(View.VISIBLE);
				rightText.setText(getResources().getString(R.string.edit));
				delImgList.clear();
				hasAllSelected = false;
				select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
				dataImageListAdapter.notifyDataSetChanged();
			} else {
				del_bottom_layout2.setVisibility(View.VISIBLE);
				isEditing = true;
				path_bottom_layout2.setVisibility(View.GONE);
				rightText.setText(getResources().getString(R.string.finish));
				dataImageListAdapter.notifyDataSetChanged();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies a deletion made on another screen, flagged through the static isDetailDel and
	 * detailDelPath, then clears both so it is applied only once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isDetailDel&&!detailDelPath.equals("")){
			removeImgaeinfos(detailDelPath);
			// Iterates backwards so that removing index i does not shift the items still to be
			// checked.
			for (int i = mImageInfos.size() - 1; i >= 0; i--) {
				ImageInfo info = mImageInfos.get(i);
				if (detailDelPath.equals(info.path)) {
					mImageInfos.remove(i);
					all_photo_list.remove(info);
				}
			}
			dataImageListAdapter.notifyDataSetChanged();
			detailDelPath="";
			isDetailDel=false;
			changeShowPanel();
		}
		// Shows the empty panel when items are still listed but countSize has reached zero.
		if (all_photo_list.size() > 0 && countSize == 0) {
			mListView.setVisibility(View.GONE);
			photo_empty.setVisibility(View.VISIBLE);
			layout_top2.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the first matching path from the first day group that contains it, then stops. The
	 * day key stays in the map even if its list becomes empty, and an unknown path changes
	 * nothing.
	 */
	private void removeImgaeinfos(String path){
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.addAll(mGroupImageMap.keySet());
		int i,j,k=-1;
		for(i=0;i<keyList.size();i++){
			ArrayList<ImageInfo> imageinfoList = mGroupImageMap.get(keyList.get(i));
			for(j=0;j<imageinfoList.size();j++){
				if(path.equals(imageinfoList.get(j).path)){
					k=j;
					break;
				}
			}
			if(k>=0){
				imageinfoList.remove(k);
				break;
			}
		}
	}
}
