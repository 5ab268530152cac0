package kankan.wheel.widget.timewheeltools;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measure for the date-time wheel: a() is the display height in pixels. */
public class d {

	private final Activity activity;

	public d(Activity activity) {
		this.activity = activity;
	}

	public int a() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
