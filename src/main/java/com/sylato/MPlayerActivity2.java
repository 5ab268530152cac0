/*
 * Plays one local video file, whose path comes in through the "filePath" intent extra, in a
 * VideoView with standard media controls. The window layout follows orientation: landscape is full
 * screen with the action bar hidden, and portrait shows the status bar and action bar. It is set
 * once in onCreate and again whenever the configuration changes. Playback pauses in onPause and
 * restarts in onResume. A share menu item hands the same path to ShareActivity.
 */
package com.sylato;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;

public class MPlayerActivity2 extends BaseActionBarActivity  {

	private VideoView mVideoPreview;
	boolean pausing =false;
	private String filepath;

	private final static int MENU_SHARE = 0;
	
	private void doShare() {
		// Passes the path on under the same "filePath" key this activity read it from.
		Intent i = new Intent(this, ShareActivity.class);
		i.putExtra("filePath", filepath);
		startActivity(i);
	}

	private void setupViewInLandscapeLayout() {
		// Keeps the screen on during playback, adds the full-screen flag and drops the
		// force-not-fullscreen flag that would override it.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getSupportActionBar().hide();
	}

	private void setupViewInPortraitLayout() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clearing full screen brings the status bar back, matching the visible action bar below.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getSupportActionBar().show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the current resources rather than newConfig, and picks the
		// same layout onCreate would.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
			
		} else {
			setupViewInPortraitLayout();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		// Applied before playback starts so the first frame already uses the layout for the
		// starting orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
		} else {
			setupViewInPortraitLayout();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.video_play);

		// The extra is read as Serializable and cast; a missing extra gives null, and a non-String
		// value throws ClassCastException.
		filepath = (String) getIntent().getSerializableExtra("filePath");
		mVideoPreview = (VideoView) findViewById(R.id.videoView);
		mVideoPreview.setVideoPath(filepath);
		mVideoPreview.setMediaController(new MediaController(this));

		// Playback begins as soon as the activity is created, with no wait for user input.
		mVideoPreview.start();

		mVideoPreview.requestFocus();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id MENU_SHARE (0) is what onOptionsItemSelected matches to start sharing.
		menu.add(0, MENU_SHARE, 0, R.string.text_share);
		return super.onCreateOptionsMenu(menu);
 	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes the player.
		case android.R.id.home:
			finish();
			break;
		case MENU_SHARE:
			doShare();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses so audio stops while the activity is not in the foreground; onResume calls start
		// again.
		mVideoPreview.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoPreview.start();
	}

}
