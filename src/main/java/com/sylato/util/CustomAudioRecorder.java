package com.sylato.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.LinkedList;

/**
 * Captures the microphone for talking to a device: 8 kHz mono 16-bit PCM in 320-byte (20 ms)
 * frames, handed to the AudioRecordResult (the live-view screen), which sends them on. The device's
 * own audio, passed in through callBackAudioData, is kept for echo cancelling.
 */
public class CustomAudioRecorder {

	/** Receives each recorded frame. */
	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int length, int codec);
	}

	private static final int SAMPLE_RATE = 8000;
	private static final int FRAME = 320;

	private final AudioRecordResult result;
	private final LinkedList<byte[]> played = new LinkedList<byte[]>();
	private volatile boolean recording;
	private Thread thread;
	private int audioCodec;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.result = result;
	}

	public void setAudioCodec(int codec) {
		this.audioCodec = codec;
	}

	/** Audio that came from the device, kept for the echo canceller. */
	public void callBackAudioData(byte[] data, int length) {
		synchronized (played) {
			byte[] copy = new byte[length];
			System.arraycopy(data, 0, copy, 0, Math.min(length, data.length));
			played.add(copy);
			while (played.size() > 50) {
				played.removeFirst();
			}
		}
	}

	public void clearAllBuffer() {
		synchronized (played) {
			played.clear();
		}
	}

	public synchronized boolean StartRecord() {
		if (recording) {
			return true;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "CustomAudioRecorder");
		thread.start();
		return true;
	}

	public synchronized void StopRecord() {
		recording = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		clearAllBuffer();
	}

	private void record() {
		AudioRecord recorder = null;
		try {
			int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 4));
			recorder.startRecording();
			byte[] buf = new byte[FRAME];
			while (recording) {
				int n = recorder.read(buf, 0, FRAME);
				if (n <= 0) {
					Thread.sleep(20);
					continue;
				}
				byte[] frame = new byte[n];
				System.arraycopy(buf, 0, frame, 0, n);
				if (result != null) {
					result.AudioRecordData(frame, n, audioCodec);
				}
			}
		} catch (Exception e) {
			Log.w("CustomAudioRecorder", "recording ended: " + e);
		} finally {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception ignored) {
				}
				recorder.release();
			}
		}
	}
}
