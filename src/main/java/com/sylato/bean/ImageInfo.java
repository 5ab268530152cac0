package com.sylato.bean;

/** A picture or recording file of a device, as listed in the photo screens. */
public class ImageInfo {

	public DeviceInfo device;
	public boolean isRecodeImage;
	public long lastModifed;
	public String name;
	public String path;
	public String uri;
}
