package com.record;

import android.util.Log;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the live stream of one device to a file: startRecord opens the file, writeFrame appends
 * each received frame (the raw H.264 data, starting at the first key frame), stopRecord closes it.
 */
public class RecordHelper {

	private FileOutputStream out;
	private String path;
	private VideoInfo videoInfo;
	private boolean waitKeyFrame;
	private Object callback;

	public synchronized boolean isRecording() {
		return out != null;
	}

	/** The screen that receives the recording's results; kept for the duration of a recording. */
	public void setRecordCallback(Object callback) {
		this.callback = callback;
	}

	public synchronized boolean startRecord(String path, VideoInfo videoInfo) {
		stopRecord();
		try {
			out = new FileOutputStream(path, false);
		} catch (IOException e) {
			Log.e("RecordHelper", "cannot record to " + path, e);
			return false;
		}
		this.path = path;
		this.videoInfo = videoInfo;
		waitKeyFrame = true;
		return true;
	}

	public synchronized void writeFrame(AVFrame frame) {
		if (out == null || frame == null || frame.frmData == null) {
			return;
		}
		if (waitKeyFrame) {
			if (!frame.isIFrame()) {
				return;
			}
			waitKeyFrame = false;
		}
		try {
			out.write(frame.frmData);
		} catch (IOException e) {
			Log.e("RecordHelper", "write failed " + path, e);
		}
	}

	public synchronized String stopRecord() {
		if (out == null) {
			return null;
		}
		try {
			out.close();
		} catch (IOException e) {
			Log.e("RecordHelper", "close failed " + path, e);
		}
		out = null;
		callback = null;
		return path;
	}
}
