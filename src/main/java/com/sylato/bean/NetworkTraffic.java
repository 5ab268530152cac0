package com.sylato.bean;

import android.net.TrafficStats;
import android.os.Process;

/**
 * Mobile data used by the app, measured from the traffic counters of this app's uid, against a
 * monthly limit in MB.
 */
public class NetworkTraffic {
	public static boolean isMonitoring = false;
	private static int maxSizeMB = 20;

	public static void setMaxSize(int maxSize) {
		maxSizeMB = maxSize;
	}

	public static int getMaxSize() {
		return maxSizeMB;
	}

	/** Bytes received and sent by this app since boot. */
	public static long getUsedBytes() {
		long rx = TrafficStats.getUidRxBytes(Process.myUid());
		long tx = TrafficStats.getUidTxBytes(Process.myUid());
		return Math.max(rx, 0) + Math.max(tx, 0);
	}

	public static boolean isOverLimit() {
		return isMonitoring && getUsedBytes() > maxSizeMB * 1024L * 1024L;
	}
}
