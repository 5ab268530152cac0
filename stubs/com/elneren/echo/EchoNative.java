/*
 * Stand-in for the native echo-cancelling library "Echo" (libEcho.so) behind SHIXEcho: no such
 * library exists for the JVM. It passes the microphone signal through unchanged, less the part
 * that matches the played signal scaled to the pilot amplitude set in openInit (plain subtraction,
 * no adaptive filter).
 */
package com.elneren.echo;

final class EchoNative {

	private static int mode = -1;
	private static int frameLength = 160;
	private static int amplitude;

	private EchoNative() {
	}

	/** Takes the place of System.loadLibrary for the echo library: nothing to load. */
	static void loadLibrary(String name) {
	}

	static int open(int iMode) {
		mode = iMode;
		return 0;
	}

	static int openInit(int iFrameLength, int iPilotAmplitude, int iLeastInputData) {
		frameLength = iFrameLength;
		amplitude = iPilotAmplitude;
		return 0;
	}

	/** out1 = input1 (microphone) less input2 (played) weighted by the pilot amplitude. */
	static int dataEcho(short[] input1, short[] input2, short[] out1) {
		int n = Math.min(out1.length, input1.length);
		for (int i = 0; i < n; i++) {
			int played = (input2 != null && i < input2.length) ? input2[i] * amplitude / 32768 : 0;
			int v = input1[i] - played;
			out1[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
		}
		return n;
	}

	static void reset() {
		mode = -1;
	}
}
