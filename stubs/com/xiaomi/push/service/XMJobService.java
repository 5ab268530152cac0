/*
 * Stand-in for the push SDK's keep-alive job service: each run schedules the next one through the
 * timer (b.a); no push server is reached.
 */
package com.xiaomi.push.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class XMJobService extends JobService {
	@Override
	public boolean onStartJob(JobParameters params) {
		com.xiaomi.push.service.b.a.a(getApplicationContext());
		com.xiaomi.push.service.b.a.a(false);
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
