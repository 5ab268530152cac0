package com.sylato.manager;

import com.sylato.MyCamera;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera object of a stored device: the one of its open session, else one kept per UID.
 */
public class CameraManager {
	private static final Map<String, MyCamera> cameras = new HashMap<String, MyCamera>();

	public static synchronized MyCamera getCamera(DeviceInfo device) {
		MyCamera camera = MainCameraFragment.channelManagement.getexistCamera(device.UID);
		if (camera != null) return camera;
		camera = cameras.get(device.UID);
		if (camera == null) {
			camera = new MyCamera(device.nickName, device.UID, device.viewAccount, device.viewPassword);
			cameras.put(device.UID, camera);
		}
		return camera;
	}
}
