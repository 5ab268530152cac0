// Stand-in for an obfuscated image-loader library class (com.h.a.b.c): display options holding
// the placeholder drawables for loading, empty and failed images, built by c.a.
package com.h.a.b;

public class c {
	public final int loadingImage;
	public final int emptyImage;
	public final int failImage;

	c(a b) {
		loadingImage = b.loading;
		emptyImage = b.empty;
		failImage = b.fail;
	}

	/** Builder of the display options. */
	public static class a {
		int loading, empty, fail;

		/** Image shown while loading. */
		public a a(int resId) {
			loading = resId;
			return this;
		}

		/** Image shown for an empty address. */
		public a b(int resId) {
			empty = resId;
			return this;
		}

		/** Image shown when loading fails. */
		public a c(int resId) {
			fail = resId;
			return this;
		}

		/** Builds the options. */
		public c b() {
			return new c(this);
		}
	}
}
