/*
 * Serializable holder for the same device details, i18n value and product ID as the activation
 * holder, except that an email and a password take the place of the activation code. Fields are
 * set once in the constructor and only read afterwards.
 */
package com.jalbetor.apps.smartlearn;

import java.io.Serializable;

public class PortableOnlineReactivation implements Serializable {

	/**
	 * Changing this id makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = 519330058279445672L;
	
	private String deviceName, deviceUUID, deviceType, deviceOS, osVersion, i18n, email, productID, password;
	
	/**
	 * Arguments are stored unchecked, in this order; email comes before productID and password
	 * comes last.
	 */
	public PortableOnlineReactivation(String deviceName, String deviceUUID, String deviceType, String deviceOS, String osVersion, String i18n, String email, String productID, String password) {
		this.deviceName = deviceName;
		this.deviceUUID = deviceUUID;
		this.deviceType = deviceType;
		this.deviceOS = deviceOS;
		this.osVersion = osVersion;
		this.i18n = i18n;
		this.email = email;
		this.productID = productID;
		this.password = password;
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

	/**
	 * The accessor name differs from the field it returns, which is email.
	 */
	public String getEmailAddress() {
		return email;
	}

	public String getProductID() {
		return productID;
	}

	public String getPassword() {
		return password;
	}

}
