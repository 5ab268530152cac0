package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the settings subscreens: a title bar and a list of text rows for the device named by
 * the extra dev_uid (or uid), on channel nvrChannel (-1: a camera, or the NVR itself). Rows are
 * read from the device through the channel managers; the answers arrive through answer().
 */
public abstract class DeviceSubListActivity extends BaseActivity implements View.OnClickListener {
	protected String dev_uid;
	protected int mNvrChannel;
	protected DeviceInfo mDeviceInfo;
	protected final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	/** Title string of the screen. */
	protected abstract int titleRes();

	/** Fills rows or asks the device; called on every resume. */
	protected abstract void load();

	/** A tap on row position; nothing by default. */
	protected void onRowClick(int position) {
	}

	/** An answer from the device (a callback of the P2P layer, by method name); none by default. */
	protected void answer(String method, Object[] args) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_sub_list);
		getSupportActionBar().hide();
		Bundle extras = getIntent().getExtras();
		dev_uid = extras == null ? null : extras.getString("dev_uid", extras.getString("uid"));
		mNvrChannel = extras == null ? -1 : extras.getInt("nvrChannel", -1);
		if (dev_uid == null && extras != null && extras.getSerializable("deviceInfo") instanceof DeviceInfo) {
			DeviceInfo info = (DeviceInfo) extras.getSerializable("deviceInfo");
			dev_uid = info.UID;
			mNvrChannel = info.getiChannel();
		}
		mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
		((TextView) findViewById(R.id.title)).setText(titleRes());
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		rows.clear();
		adapter.notifyDataSetChanged();
		if (mDeviceInfo != null && mDeviceInfo.online) {
			load();
		} else {
			showToast(mDeviceInfo == null ? R.string.abnormal_data : R.string.this_camera_offline);
			show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_ll) {
			finish();
		}
	}

	/** Shows rows (or "none" when there is no row). */
	protected void show() {
		if (rows.isEmpty()) {
			rows.add(getString(R.string.none));
		}
		adapter.notifyDataSetChanged();
	}

	/** Whether this screen works on an NVR channel (channelManagement) rather than a camera. */
	protected boolean onNvr() {
		return mDeviceInfo != null && mDeviceInfo.isNvrHost;
	}

	/** A listener of the given P2P callback interface that hands each call for dev_uid to answer(). */
	@SuppressWarnings("unchecked")
	protected <T> T listener(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0]
							: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
				}
				if (args == null || !(args[0] instanceof String) || ((String) args[0]).equalsIgnoreCase(dev_uid)) {
					answer(method.getName(), args);
				}
				return null;
			}
		});
	}
}
