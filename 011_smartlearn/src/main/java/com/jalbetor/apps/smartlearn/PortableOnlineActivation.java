/*
 * Serializable holder for a device's name, UUID, type, OS and OS version, an i18n value, an
 * activation code and a product ID. The constructor sets every field once and no setters exist, so
 * the getters return exactly what was passed in.
 */
package com.jalbetor.apps.smartlearn;

import java.io.Serializable;

public class PortableOnlineActivation implements Serializable {

	/**
	 * Fixed id: a stream written with this value can only be read back by a class with the same
	 * value, so changing it makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = -8334775511489358726L;
	
	private String deviceName, deviceUUID, deviceType, deviceOS, osVersion, i18n, activationCode, productID;
		
	/**
	 * Stores each argument as given, with no null or format checks; callers must pass values in
	 * this exact order.
	 */
	public PortableOnlineActivation(String deviceName, String deviceUUID, String deviceType, String deviceOS, String osVersion, String i18n, String activationCode, String productID) {
		this.deviceName = deviceName;
		this.deviceUUID = deviceUUID;
		this.deviceType = deviceType;
		this.deviceOS = deviceOS;
		this.osVersion = osVersion;
		this.i18n = i18n;
		this.activationCode = activationCode;
		this.productID = productID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public String getI18N() {
		return i18n;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public String getProductID() {
		return productID;
	}
	
}
