/*
 * Reuses LocalPhotosTest's start, storeMedia and openPhotos to reach the photo screen with four
 * rows. It clicks the recording row and opens the player that click starts. The player's VideoView
 * must hold the c.mp4 path and be in the started state. Its first menu item opens the share form,
 * which must show the file name as its title.
 */
package com.sylato.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.pixpo.gaotong.R;
import com.sylato.MPlayerActivity2;
import com.sylato.ShareActivity;
import com.sylato.ShowIPCPhotoActivity;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** A stored recording opens in the player, whose share action opens the share form with it. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {
	@After
	public void tearDown() {
		MainCameraFragment.channelIpcManagement.Free();
		StandInDevice.clear();
	}

	@Test
	public void aStoredRecordingPlaysAndCanBeShared() throws Exception {
		com.sylato.MainActivity main = LocalPhotosTest.start();
		File video = LocalPhotosTest.storeMedia()[2];
		ShowIPCPhotoActivity photos = LocalPhotosTest.openPhotos(main, 4);
		ListView list = (ListView) photos.findViewById(R.id.lv_device_snapt);
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Only c.mp4 is still a recording row once d.mp4 has been removed, so exactly one
			// player is started.
			if (((ImageInfo) list.getAdapter().getItem(i)).isRecodeImage) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		MPlayerActivity2 player = AppFlow.open(photos, MPlayerActivity2.class);
		ShadowVideoView shadow = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(video.getAbsolutePath(), shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// Menu item 0 is the share action.
		shadowOf(player).clickMenuItem(0);
		ShareActivity share = AppFlow.open(player, ShareActivity.class);
		assertEquals("c.mp4", ((EditText) share.findViewById(R.id.edtShareTitle)).getText().toString());
	}
}
