/*
 * Shows the add-device screen with four tappable rows, three of which start an add-device activity
 * for a result. The fast-search row opens the Wi-Fi flow with an empty "selectUID" under request
 * code 556. The LAN and scan rows both open AddDeviceActivity under request code 0, told apart
 * only by the "string" extra, "lan" or "scan". When any child returns RESULT_OK this screen
 * finishes, so the user drops back past it; a cancelled child leaves it open.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pixpo.gaotong.R;
import com.sylato.AddDeviceActivity;
import com.sylato.WIfiAddDeviceActivity;
import com.sylato.base.BaseActionBarActivity;

public class AddCarmeraFragmentActivity extends BaseActionBarActivity implements View.OnClickListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wifi","AddCameraFragmentActivity onActivityResult:"+requestCode+","+resultCode);
		// Only resultCode is checked, so a success from request 556 and from request 0 both close
		// this screen.
		switch(resultCode){
		case Activity.RESULT_OK:
			this.finish();
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlfirst_search:
			break;
		case R.id.rlfast_search:
			Intent fastItent=new Intent();
			fastItent.setClass(AddCarmeraFragmentActivity.this, WIfiAddDeviceActivity.class);
			fastItent.putExtra("selectUID", "");
			startActivityForResult(fastItent,556);
			break;
		case R.id.rllan_serach:
			Intent lanSearchDIG = new Intent();
			// AddDeviceActivity receives the same class for both rows, and this extra value is
			// what separates the LAN flow from the scan flow.
			lanSearchDIG.putExtra("string", "lan");
			lanSearchDIG.setClass(AddCarmeraFragmentActivity.this, AddDeviceActivity.class);
			startActivityForResult(lanSearchDIG,0);
			break;
		case R.id.rltwo_search:
			Intent scanDIG = new Intent();
			scanDIG.putExtra("string", "scan");
			scanDIG.setClass(AddCarmeraFragmentActivity.this, AddDeviceActivity.class);
			startActivityForResult(scanDIG,0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_title);
		setContentView(R.layout.fragment_adddevices);
		findViewById(R.id.rlfast_search).setOnClickListener(this);
		findViewById(R.id.rlfirst_search).setOnClickListener(this);
		findViewById(R.id.rllan_serach).setOnClickListener(this);
		findViewById(R.id.rltwo_search).setOnClickListener(this);
	}
}
