/*
 * Schedules one recurring wake-up of XMJobService through JobScheduler, always under job id 1, so
 * each schedule replaces the last and cancel(1) removes it. c_3 records whether scheduling is
 * active: a(false) reschedules only while it is set, a(true) restarts aligned to the interval, and
 * a() clears it.
 */
package com.xiaomi.push.service.b;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.e.g;
import com.xiaomi.push.service.XMJobService;

@TargetApi(21)
public class c implements a.a_2 {

	Context a;
	JobScheduler b;
	private boolean c_3 = false;

	c(Context context) {
		this.a = context;
		b = (JobScheduler) context
				.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	@Override
	public void a() {
		c_3 = false;
		b.cancel(1);
	}

	@Override
	public void a(boolean forced) {
		if (forced || c_3) {
			long s = g.c();
			if (forced) {
				a();
				// align the next run to the interval boundary
				long e = SystemClock.elapsedRealtime() % s;
				// With s = 60000 and elapsedRealtime 125000, e is 5000, so the job runs after
				// 55000 ms, at 180000.
				s -= e;
			}
			c_3 = true;
			a(s);
		}
	}

	void a(long time) {
		JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(
				a.getPackageName(), XMJobService.class.getName()));
		builder.setMinimumLatency(time);
		builder.setOverrideDeadline(time);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		builder.setPersisted(false);
		com.xiaomi.a.a.c.c.c("schedule Job = " + builder.build().getId() + " in " + time);
		b.schedule(builder.build());
	}

	@Override
	public boolean b() {
		return c_3;
	}
}
