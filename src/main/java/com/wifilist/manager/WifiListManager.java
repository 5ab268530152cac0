package com.wifilist.manager;

import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.wifilist.callback.WifiListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the last Wi-Fi network list and hands each new one to the registered listeners.
 */
public class WifiListManager {
	private static WifiListManager instance;
	private final List<WifiListCallback> callbacks = new ArrayList<WifiListCallback>();
	private List<SWifiAp> wifiList = new ArrayList<SWifiAp>();

	public static synchronized WifiListManager getInstance() {
		if (instance == null) {
			instance = new WifiListManager();
		}
		return instance;
	}

	/** Adds cb beside the listeners already there; the screen that added it takes it off when it ends. */
	public synchronized void setCallback(WifiListCallback cb) {
		callbacks.add(cb);
	}

	public void setWifiListCallback(WifiListCallback cb) {
		setCallback(cb);
	}

	public synchronized void addCallback(WifiListCallback cb) {
		callbacks.add(cb);
	}

	public synchronized void removeCallback(WifiListCallback cb) {
		callbacks.remove(cb);
	}

	public synchronized List<SWifiAp> getWifiList() {
		return new ArrayList<SWifiAp>(wifiList);
	}

	/** Stores the list and calls every listener with it. */
	public void setWifiList(List<SWifiAp> list) {
		List<WifiListCallback> cbs;
		synchronized (this) {
			wifiList = new ArrayList<SWifiAp>(list);
			cbs = new ArrayList<WifiListCallback>(callbacks);
		}
		for (WifiListCallback cb : cbs) {
			cb.onWifiList(new ArrayList<SWifiAp>(list));
			cb.onWifiListReceived(new ArrayList<SWifiAp>(list));
			cb.onWifiListUpdated(new ArrayList<SWifiAp>(list));
		}
	}
}
