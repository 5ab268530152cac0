package com.sylato.util;

import voice.encoder.VoicePlayer;

/**
 * The app's one sound-wave player, shared by the provisioning screens.
 */
public class MyVoicePlayer extends VoicePlayer {
	private static MyVoicePlayer instance;

	public static synchronized MyVoicePlayer getInstance() {
		if (instance == null) {
			instance = new MyVoicePlayer();
		}
		return instance;
	}
}
