package com.crash;

import android.util.Log;

import com.video.player.VideoPlayerHelper;

/**
 * Default uncaught-exception handler set by the live-view screens: it logs the crash and then hands
 * it to the handler that was installed before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;
	private final VideoPlayerHelper player;

	public CrashHandler(VideoPlayerHelper player) {
		this.player = player;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught in " + thread.getName() + (player != null ? " while playing" : ""), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
