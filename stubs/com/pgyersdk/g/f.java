/*
 * Stand-in for the Pgyer SDK's unit helper (obfuscated f): dp to pixels.
 */
package com.pgyersdk.g;

import android.content.Context;

public class f {
	public static int a(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
