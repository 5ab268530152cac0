package kankan.wheel.widget.timewheeltools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Date-and-time wheel shown in a dialog view: a(year, month, day, hour, minute) sets it, a()
 * reads it back as "yyyy-MM-dd HH:mm". It uses the DatePicker and TimePicker found in the view when
 * there are any. Field a is the screen height the wheels are sized for.
 */
public class f {

	public int a;
	private final View view;
	private final int mode;
	private int year, month, day, hour, minute;

	public f(View view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	/** month is 0-11 here (Calendar.MONTH), as the screens pass it. */
	public void a(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month + 1;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		DatePicker dp = find(view, DatePicker.class);
		if (dp != null) {
			dp.updateDate(year, month, day);
		}
		TimePicker tp = find(view, TimePicker.class);
		if (tp != null) {
			tp.setHour(hour);
			tp.setMinute(minute);
		}
	}

	public String a() {
		DatePicker dp = find(view, DatePicker.class);
		if (dp != null) {
			year = dp.getYear();
			month = dp.getMonth() + 1;
			day = dp.getDayOfMonth();
		}
		TimePicker tp = find(view, TimePicker.class);
		if (tp != null) {
			hour = tp.getHour();
			minute = tp.getMinute();
		}
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (v == null) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
