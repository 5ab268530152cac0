package com.sylato.bean;

<<<<<<< HEAD
import java.io.Serializable;

/** A photo or recording stored for a device: its file, its time and whether it is a video. */
public class ImageInfo implements Serializable {
	public String name;
	public String path;
	public String uri;
	public long lastModifed;
	public boolean isRecodeImage;
	public DeviceInfo device;
=======
/** A picture or recording file of a device, as listed in the photo screens. */
public class ImageInfo {

	public DeviceInfo device;
	public boolean isRecodeImage;
	public long lastModifed;
	public String name;
	public String path;
	public String uri;
>>>>>>> h6ipc
}
