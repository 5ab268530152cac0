/*
 * Manual UID entry screen that validates a typed, scanned or LAN-found camera UID and opens
 * AddDeivceLoginFromCaptureActivity for it under request code 1113. When that screen returns
 * result code 1114, the result and its data are passed back to this activity's caller and this
 * screen closes. Scan and LAN search results only fill the text field; validation runs from the
 * next-step views or the keyboard's Next action. Much of initView deals with the soft keyboard:
 * touching the root layout or pressing Next clears focus and hides it, while layout listeners log
 * size changes.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;

public class AddDeivceIpcMatch_UID_Activity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener
{
	private static String TAG = "AddDeivceMatchActivity";
	private EditText cameraUidBarcode_et;
	private LanSearchResult mLanSearchResult;
	private ImageView back;
	private TextView title,right2_tv,next_step_tv;
	private ProgressDialog progressdlg = null;
	private View activityRootView;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值
	

	/**
	 * Case-insensitive scan of MainCameraFragment.DeviceList that is true on a match; id must be
	 * non-null.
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
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(""+getText(R.string.next_step));
		// Starts hidden, and the focus and touch handlers below hide it again; a click on it runs
		// the same inspection as next_step_tv.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		title.setText(getResources().getString(R.string.match_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		cameraUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);
		findViewById(R.id.left_ll).setOnClickListener(this);
		next_step_tv = (TextView) findViewById(R.id.next_step_tv);
		next_step_tv.setOnClickListener(this);
		cameraUidBarcode_et.addTextChangedListener(new TextWatcher() {  
			  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });  
      
		progressdlg = new ProgressDialog(this);
		cameraUidBarcode_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		    	Log.d("", "sssssssssssssssssssss heightDiff="+actionId);
		        // Only the Next IME action is handled, and returning true consumes it; focus is
		        // cleared and the keyboard hidden before inspection runs, while other actions
		        // return false so the editor's default handling applies.
		        if (actionId == EditorInfo.IME_ACTION_NEXT) { 
		        	cameraUidBarcode_et.clearFocus();
		    		InputMethodManager imm = (InputMethodManager) v
		    				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    		if (imm.isActive()) {
		    			imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
		    		}
		        	inspection();
		        	return true;
		        }  
		        return false;  
		    } 
		});
		activityRootView = findViewById(R.id.activityRoot);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
		keyHeight = screenHeight/3;//阀值设置为屏幕高度的1/3
		// Runs on every layout pass and only logs heightDiff, the root view's height minus this
		// layout's height; e.g. a 1920-pixel root around a 1100-pixel layout gives 820.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight(); 
		        Log.d("", "sssssssssssssssssssss heightDiff="+heightDiff);
		    } 
		}); 
		((RelativeLayout)activityRootView).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				right2_tv.setVisibility(View.GONE);
				cameraUidBarcode_et.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				// Uses the touched root's window token, since the field's focus
				// was cleared just before.
				return imm.hideSoftInputFromWindow(v  
				                .getWindowToken(), 0);  
			}
		});
		// Losing focus, whether from a root touch or the Next action, hides right2_tv.
		cameraUidBarcode_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(!arg1)
				{
					right2_tv.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("", "sssssssssssssssssssss heightDiff="+event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}

	private void inspection()
	{
		// The text is upper-cased and must then be exactly 20 characters and absent from the
		// device list; either failure shows a tip and stays on this screen.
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
		// Request code 1113 lets onActivityResult see the login screen's 1114 result and close
		// this screen with it; other outcomes leave this screen open.
		startActivityForResult(intent, 1113);
	}

	private void lanSearch()
	{
		// Launches AddDeivceLanSearchActivity under request code 1; with RESULT_OK its data
		// carries the chosen device under "lanSearchInfo".
		startActivityForResult(new Intent(getApplicationContext(), AddDeivceLanSearchActivity.class), 1);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void scanBarCode()
	{
		progressdlg.setMessage(getResources().getString(R.string.start_qrcode_to_add_device));
		progressdlg.setCancelable(false);
		// The non-cancelable dialog stays until onActivityResult, which dismisses it for every
		// returning request, including LAN search and login results.
		progressdlg.show();
		startActivityForResult(new Intent(getApplicationContext(), CaptureActivity.class), 0/* SCANNIN_GREQUEST_CODE */);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		progressdlg.dismiss();
		if (requestCode == 0 /* SCANNIN_GREQUEST_CODE */)
		{
			if (resultCode == RESULT_OK)
			{
				//display the scanned barcode
				String bar_code = data.getStringExtra("SCAN_RESULT");
				// Falls back to the "result" entry of the extras when "SCAN_RESULT" is absent.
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
					// Codes longer than 20 characters keep only A-Z and 0-9, so lower-case letters
					// are dropped as well; e.g. the 24-character "ABCD-1234-EFGH-5678-WXYZ"
					// becomes "ABCD1234EFGH5678WXYZ".
					if(bar_code.length() > 20)
					{//keep only upper-case letters and digits
						newStr="";
						for(int i = 0; i < bar_code.length(); i++)
						{
							if(bar_code.substring(i, i+1).matches("[A-Z0-9]{1}"))
								newStr+=bar_code.substring(i, i+1);
							
						}
					}
					// A scan here only fills the field and never calls inspection, and no "PIX-"
					// prefix check is made.
					cameraUidBarcode_et.setText(StringUtils.replaceStr(newStr,"-",""));
				}
			}
		}
		else if (requestCode == 1 && resultCode == RESULT_OK)
		{		
			// getExtras() is dereferenced directly, so this branch depends on the LAN search
			// screen returning extras along with RESULT_OK.
			mLanSearchResult = (LanSearchResult) (data.getExtras().getParcelable("lanSearchInfo"));
			if (mLanSearchResult != null)
			{
				cameraUidBarcode_et.setText(mLanSearchResult.UID);
			}
		}
		else if ((requestCode == 1113 && resultCode == 1114))
		{
			// Passes the login screen's 1114 code and data through to the activity that started
			// this one, then closes.
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.ll_scan_barcode:
			scanBarCode();
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
		// The header button and the next-step text share one handler.
		case R.id.right2_tv: case R.id.next_step_tv:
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
		setContentView(R.layout.activity_add_device_uid);
		initView();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		   // Prints the old and new bounds on each layout change it receives.
		   System.out.println(oldLeft +" "+oldTop+" "+oldRight+" "+oldBottom);
           System.out.println(left +" "+top+" "+right+" "+bottom);
           // Uses the one-third-of-screen threshold: with screenHeight 1920, keyHeight is 640, so
           // a bottom edge moving from 1800 to 1000 (a drop of 800) counts as the keyboard showing
           // and a rise of more than 640 as it hiding; a zero old or new bottom, as on a first
           // layout, matches neither case.
           if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))) {
                   // soft keyboard shown
           } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight))) {
                   // soft keyboard hidden
           }
	}
}
