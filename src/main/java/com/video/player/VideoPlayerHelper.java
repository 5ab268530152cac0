package com.video.player;

/**
 * Handed to CrashHandler by the live-view screens, so a crash report can name the player that was
 * showing. The screens never assign one, so the handler gets null.
 */
public class VideoPlayerHelper {
}
