// Stand-in for an obfuscated image-loader library class (com.h.a.b.e): the loader singleton that
// DeviceConfigFragment keeps as a field. The app loads no image through it.
package com.h.a.b;

public class e {
	private static e instance;

	/** The loader singleton. */
	public static synchronized e a() {
		if (instance == null) {
			instance = new e();
		}
		return instance;
	}
}
