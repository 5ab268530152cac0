/*
 * A mutable holder for one preset. The index is fixed when the object is built, while the name and
 * the guard flag, switch value and delay in seconds can change later; the guard fields start at
 * false and zero.
 */
package com.sylato.bean;

/** One PTZ preset of a camera: its slot index and name, and its guard (watch) settings. */
public class PresetInfo {

	private int presetIndex;
	private String presetName;
	private boolean gurads;
	private int fgSwitch;
	private int wDelaySec;

	public PresetInfo(int presetIndex, String presetName) {
		this.presetIndex = presetIndex;
		this.presetName = presetName;
	}

	public int getPresetIndex() {
		return presetIndex;
	}

	public String getPresetName() {
		return presetName;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	public boolean isGurads() {
		return gurads;
	}

	public void setGurads(boolean gurads) {
		this.gurads = gurads;
	}

	public int getFgSwitch() {
		return fgSwitch;
	}

	public void setFgSwitch(int fgSwitch) {
		this.fgSwitch = fgSwitch;
	}

	public int getwDelaySec() {
		return wDelaySec;
	}

	public void setwDelaySec(int wDelaySec) {
		this.wDelaySec = wDelaySec;
	}
}
