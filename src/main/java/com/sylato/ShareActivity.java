/*
 * Collects a title and a video file, and when Share is tapped, checks both and shows a progress
 * bar. The file comes either from a filePath extra, which hides the picker and fills the title
 * with the file's name, or from the system picker, whose result onActivityResult turns into a file
 * path.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.widget.MyProgressBar;

import java.io.File;

public class ShareActivity extends BaseActionBarActivity implements View.OnClickListener {

	private EditText mEdtShareTitle, mEditShareDescription;
	private Button mBtnSelectFile, mBtnShare;
	private TextView mTvShareFileName;
	
	/**
	 * Lets onActivityResult recognise the picker's result; any other request code is ignored
	 * there.
	 */
	private static final int PICK_VIDEO_REQUEST_CODE = 99;
	
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		setTitle(R.string.text_share);
		filePath = this.getIntent().getStringExtra("filePath");
		
		mEdtShareTitle = (EditText) findViewById(R.id.edtShareTitle);
		mEditShareDescription = (EditText) findViewById(R.id.edtShareDescription);
		mBtnSelectFile = (Button) findViewById(R.id.btnSelectFile);
		
		mBtnSelectFile.setOnClickListener(this);
		
		mTvShareFileName = (TextView) findViewById(R.id.tvShareFileName);
		
		mBtnShare = (Button) findViewById(R.id.btnShare);
		mBtnShare.setOnClickListener(this);
		
		if(filePath != null){
			findViewById(R.id.selectShareFileLayout).setVisibility(View.GONE);
			mEdtShareTitle.setText(new File(filePath).getName());
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// Cleared first, so a pick whose path cannot be read leaves no path and Share then
			// refuses to go on.
			filePath = null;
			// A content URI is resolved through the MediaStore DATA column of the first row, and
			// the cursor is closed even if reading it throws.
			if (uri != null && "content".equals(uri.getScheme())) {
				Cursor cursor = this.getContentResolver().query(uri,
						new String[] { android.provider.MediaStore.Files.FileColumns.DATA },
						null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							filePath = cursor.getString(0);
						}
					} finally {
						cursor.close();
					}
				}
			} else if (uri != null) {
				// Any other URI scheme uses its path directly.
				filePath = uri.getPath();
			}
			if (filePath != null) {
				Log.d("filePath", filePath);
				mTvShareFileName.setText(new File(filePath).getName());
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelectFile:
			Intent innerIntent = new Intent();
			innerIntent.setAction(Intent.ACTION_PICK);
			innerIntent.setType("video/*");
			startActivityForResult(innerIntent, PICK_VIDEO_REQUEST_CODE);
			break;
		case R.id.btnShare:
			String shareTitle = mEdtShareTitle.getText().toString().trim();
			// The title is checked after trimming, so whitespace alone counts as empty; each
			// failed check shows a message and leaves the button enabled.
			if(TextUtils.isEmpty(shareTitle)){
				getHelper().showMessage(R.string.share_title_cant_be_empty);
				return;
			}
			if(filePath == null){
				getHelper().showMessage(R.string.share_file_cant_be_empty);
				return;
			}
			// Disabled once both checks pass, so a second tap cannot start another share.
			mBtnShare.setEnabled(false);
			getHelper();
			new MyProgressBar(ShareActivity.this);
			break;

		default:
			break;
		}

	}
}
