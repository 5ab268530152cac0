/*
 * Lets the user supply a 20-character camera UID in one of four ways: typing it, scanning a
 * barcode, picking a LAN search result, or starting a Wi-Fi setup flow. An accepted UID is handed
 * to the login screen. Scan, LAN search and Wi-Fi setup are launched for a result, and
 * onActivityResult cleans scanned text and feeds it to inspection(). inspection() rejects wrong
 * lengths and UIDs already in MainCameraFragment.DeviceList before starting
 * AddDeivceLoginFromCaptureActivity. The enterType extra received at start is forwarded to every
 * screen this activity launches.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.velbevo.AddNvrOrIPCWithWifiActivity;
import com.zbar.lib.CaptureActivity;

public class AddDeivceIpcMatchActivity extends BaseActivity implements View.OnClickListener
{
	private static String TAG = "AddDeivceMatchActivity";
	private EditText cameraUidBarcode_et;
	private LanSearchResult mLanSearchResult;
	private ImageView back;
	private TextView title;
	private ProgressDialog progressdlg = null;
	/**
	 * Read from the launching intent's "enterType" extra, defaulting to 0, and passed unchanged to
	 * each screen opened from here.
	 */
	private int enterType;

	/**
	 * Case-insensitive linear search of the shared static device list that returns true when the
	 * UID is already registered; id must be non-null because equalsIgnoreCase is called on it.
	 */
	private boolean checkCameraUid(String id)
	{
		for(DeviceInfo dev:MainCameraFragment.DeviceList)
		{
			if(id.equalsIgnoreCase(dev.UID))return true;
		}
		return false;
	}

	private void initView()
	{
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.match_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		cameraUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		findViewById(R.id.one_fast_configure).setOnClickListener(this);
		findViewById(R.id.one_fast_configure).setVisibility(View.VISIBLE);
		// Created once and reused: scanBarCode shows it and onActivityResult dismisses it for any
		// returning request.
		progressdlg = new ProgressDialog(this);
		enterType = this.getIntent().getIntExtra("enterType", 0);

	}

	private void inspection()
	{
		// Upper-casing happens before the length check, which needs exactly 20 characters; 19 or
		// 21 characters show the length tip.
		String sCameraUid = cameraUidBarcode_et.getText().toString().toUpperCase();
		if (sCameraUid.length() != 20) 
		{
			getHelper().showMessage(R.string.tips_dev_uid_character);
			return;
		}
		if (this.checkCameraUid(sCameraUid)) 
		{
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
			return;
		}
		
		Intent intent = new Intent(this, AddDeivceLoginFromCaptureActivity.class);
		intent.putExtra("cameraUid", sCameraUid); 
		intent.putExtra("enterType", enterType);
		this.startActivity(intent);
		// Finishing here takes the match screen off the back stack, so leaving the login screen
		// does not return to it.
		this.finish();
	}

	private void lanSearch()
	{
		Intent intent = new Intent(getApplicationContext(), AddDeivceIpcLanSearchActivity.class);
		intent.putExtra("enterType", enterType);
		// Request code 1 is also used by the Wi-Fi setup flow started from onClick, so both
		// results go through the requestCode == 1 branches.
		startActivityForResult(intent, 1);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void scanBarCode()
	{
		progressdlg.setMessage(getResources().getString(R.string.start_qrcode_to_add_device));
		progressdlg.setCancelable(false);
		// Not cancelable, so it stays up until onActivityResult dismisses it when the scanner
		// returns.
		progressdlg.show();
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		intent.putExtra("enterType", enterType);
		startActivityForResult(intent, 0/* SCANNIN_GREQUEST_CODE */);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		progressdlg.dismiss();
		LogHelper.v("", "onActivityResult   resultCode   = " + resultCode +"   requestCode="+requestCode);
		// RESULT_OK is -1 and RESULT_CANCELED is 0, so only custom codes such as 2 close the
		// screen here, and the branches below still run in the same call.
		if( resultCode > 0)
			finish();
		if (requestCode == 0 /* SCANNIN_GREQUEST_CODE */)
		{
			if (resultCode == RESULT_OK)
			{
				
				// The scanner may return text under "SCAN_RESULT" or, failing that, under "result"
				// in the extras bundle.
				String bar_code = data.getStringExtra("SCAN_RESULT");
				if (bar_code == null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null) 
					{
						bar_code = bundle.getString("result");
					}
				}
				if(bar_code != null)
				{
					String newStr = bar_code;
					// Longer codes are reduced to A-Z and 0-9, which drops lower-case letters too;
					// e.g. the 24-character "ABCD-1234-EFGH-5678-WXYZ" becomes the 20-character
					// "ABCD1234EFGH5678WXYZ", while codes of 20 or fewer characters are kept as
					// scanned.
					if(bar_code.length() > 20)
					{//keep only upper-case letters and digits
						newStr="";
						for(int i = 0; i < bar_code.length(); i++)
						{
							if(bar_code.substring(i, i+1).matches("[A-Z0-9]{1}"))
								newStr+=bar_code.substring(i, i+1);
							
						}
					}
					// A code longer than five characters whose first four are "PIX-" in any case
					// only shows a notice and is not placed in the field.
					if(bar_code.length() > 5 && bar_code.substring(0, 4).toUpperCase().equals("PIX-"))
					{
						getHelper().showMessageLong(R.string.pixpotopixohd);
					}
					else
					{
						cameraUidBarcode_et.setText(StringUtils.replaceStr(newStr,"-",""));
						// Scanned UIDs are validated at once, so a valid scan goes straight on to
						// the login screen.
						inspection();
					}
				}
			}
		}		
		else if (requestCode == 1 && resultCode == RESULT_OK)
		{		
		
			// Fills the field from the chosen LAN result without calling inspection, so the user
			// still has to press next.
			mLanSearchResult = (LanSearchResult) (data.getExtras().getParcelable("lanSearchInfo"));
			if (mLanSearchResult != null)
			{
				cameraUidBarcode_et.setText(mLanSearchResult.UID);
			}
		}
		else if ((requestCode == 1 && resultCode == 2))
		{
			finish();
		}
		else if ((requestCode == 1 && resultCode > 1111))
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
			finish();
			break;
		case R.id.ll_scan_barcode:
			scanBarCode();
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
		case R.id.one_fast_configure:
			Intent intent = new Intent(this, AddNvrOrIPCWithWifiActivity.class);
			intent.putExtra("enterType", enterType);
			startActivityForResult(intent, 1);
			break;
		case R.id.camera_uid_delete:
			cameraUidBarcode_et.setText("");
			break;
		case R.id.next_step_tv:
			inspection();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_match);
		initView();
	}
}
