package com.sylato.bean;

/** One entry of the live-view top menu: its label and icon. */
public class VelbeVoLiveViewTopMenu {

	private final String menuName;
	private final int menuImageId;

	public VelbeVoLiveViewTopMenu(String menuName, int menuImageId) {
		this.menuName = menuName;
		this.menuImageId = menuImageId;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getMenuImageId() {
		return menuImageId;
	}
}
