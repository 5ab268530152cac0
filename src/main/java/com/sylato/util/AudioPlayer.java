package com.sylato.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the 8000 Hz mono 16-bit PCM chunks queued in a CustomBuffer on a thread of its own.
 * Stop pauses the output (the chunks are dropped meanwhile); changeWriteAudio mutes and unmutes.
 */
public class AudioPlayer {
	private final CustomBuffer audioBuffer;
	private AudioTrack audioTrack;
	private Thread playThread;
	private volatile boolean playing = false;
	private volatile boolean writeAudio = true;
	private volatile int syncSec;
	public boolean Stop = false;

	public AudioPlayer(CustomBuffer buffer) {
		audioBuffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	/** The stream second of the picture now shown; audio older than it is not played. */
	public void setSectongbu(int sec) {
		syncSec = sec;
	}

	public boolean getWriteAudio() {
		return writeAudio;
	}

	public void changeWriteAudio() {
		writeAudio = !writeAudio;
	}

	/** Routes playback to the loudspeaker at the media stream. */
	public void FileService(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
		}
	}

	/** Drops what is queued in the track (after a seek). */
	public synchronized void ClearAudioPlayer() {
		audioBuffer.ClearAll();
		if (audioTrack != null) {
			boolean wasPlaying = audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
			if (wasPlaying) {
				audioTrack.pause();
			}
			audioTrack.flush();
			if (wasPlaying) {
				audioTrack.play();
			}
		}
	}

	public synchronized boolean AudioPlayStart() {
		if (playing) {
			return true;
		}
		int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (min <= 0) {
			min = 1600;
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, min * 2, AudioTrack.MODE_STREAM);
		audioTrack.play();
		playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				playLoop();
			}
		}, "AudioPlayer");
		playThread.setDaemon(true);
		playThread.start();
		return true;
	}

	public void AudioPlayStop() {
		Thread t;
		synchronized (this) {
			playing = false;
			t = playThread;
			playThread = null;
		}
		if (t != null) {
			t.interrupt();
			try {
				t.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (this) {
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
		}
	}

	private void playLoop() {
		while (playing) {
			CustomBufferData chunk = audioBuffer.RemoveData();
			if (chunk == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			if (Stop || !writeAudio || chunk.data == null || chunk.head.sec < syncSec - 1) {
				continue;
			}
			AudioTrack track = audioTrack;
			if (track != null) {
				track.write(chunk.data, 0, Math.min(chunk.head.length, chunk.data.length));
			}
		}
	}
}
