package com.sylato.bean;

import java.io.Serializable;

/**
 * One alarm period of a camera: type 0 = workdays, 1 = weekends, from start to end time. An edited
 * copy equals the period it was made from.
 */
public class CameraAlarm implements Serializable {
	private static long lastId;
	private final long id;
	private int type;
	private AlarmTime startTime;
	private AlarmTime endTime;

	public CameraAlarm() {
		synchronized (CameraAlarm.class) {
			id = ++lastId;
		}
	}

	public void copyFrom(CameraAlarm other) {
		type = other.type;
		startTime = other.startTime;
		endTime = other.endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AlarmTime getStartTime() {
		return startTime;
	}

	public void setStartTime(AlarmTime startTime) {
		this.startTime = startTime;
	}

	public AlarmTime getEndTime() {
		return endTime;
	}

	public void setEndTime(AlarmTime endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CameraAlarm && ((CameraAlarm) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) id;
	}

	/**
	 * A time of day in minutes from midnight, shown as HH:mm.
	 */
	public static class AlarmTime implements Serializable {
		private final int minute;

		public AlarmTime(int minute) {
			this.minute = minute;
		}

		public int toMinute() {
			return minute;
		}

		@Override
		public String toString() {
			return String.format("%02d:%02d", minute / 60, minute % 60);
		}
	}
}
