package com.sylato.bean;

import java.io.Serializable;

/** A photo or recording stored for a device: its file, its time and whether it is a video. */
public class ImageInfo implements Serializable {
	public String name;
	public String path;
	public String uri;
	public long lastModifed;
	public boolean isRecodeImage;
	public DeviceInfo device;
}
