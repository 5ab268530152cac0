/*
 * Relays MAC address reports from devices to one registered listener through a process-wide
 * singleton. getMacAddressBack reverses the first six raw bytes, formats them as a colon-separated
 * hex string and delivers both forms to the listener.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.MacAddressInterface;
import com.sylato.util.StringUtils;

public class MacAddressGetback_Manager implements MacAddressInterface{

	private static MacAddressGetback_Manager manager = null;
	public static boolean isLog = true;
	
	private MacAddressInterface mCallback = null;
	

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MacAddressGetback_Manager getInstance()
	{
		if (manager == null)
		{
			synchronized (MacAddressGetback_Manager.class)
			{
				manager = new MacAddressGetback_Manager();
			}
		}
		return manager;
	}
	
	public MacAddressInterface getCallback() {
		if(mCallback != null)
			return mCallback;
		return null;
	}
	
	/**
	 * Holds a single listener; setting a new one replaces the previous one, and null detaches it.
	 */
	public void setmCallback(MacAddressInterface mCallback) {
		this.mCallback = mCallback;
	}
	@Override
	public void getMacAddressBack(String uid ,byte[] MacAddress) {
		MacAddressInterface callback = getCallback();
		if(callback != null)
		{
			// Needs at least 6 bytes. Only bytes 0 to 5 are used; for example, 01 02 03 04 05 06
			// becomes "06:05:04:03:02:01" in the format StringUtils.getbyteHex gives.
			if (MacAddress!=null && MacAddress.length>=6) {
				// the device sends the address bytes in reverse order
				byte[] mac = {MacAddress[5],MacAddress[4],MacAddress[3],MacAddress[2],MacAddress[1],MacAddress[0]};
				String strMac = String.format("%s:%s:%s:%s:%s:%s", 
						StringUtils.getbyteHex(mac[0]),StringUtils.getbyteHex(mac[1]),
						StringUtils.getbyteHex(mac[2]),StringUtils.getbyteHex(mac[3]),
						StringUtils.getbyteHex(mac[4]),StringUtils.getbyteHex(mac[5]));
				// The listener gets the reversed array, not the array passed in, and receives the
				// byte form before the string form.
				callback.getMacAddressBack(uid, mac);
				callback.getMacAddressStringBack(uid,strMac);
			}
		}
	}

	@Override
	public void getMacAddressStringBack(String uid, String MacAddress) {
		
	}
	
	
}
