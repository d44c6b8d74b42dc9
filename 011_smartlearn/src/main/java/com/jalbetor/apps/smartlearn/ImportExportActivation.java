/*
 * Serializable holder pairing a device identifier with a user's online identifier, both set once
 * in the constructor and exposed read-only.
 */
package com.jalbetor.apps.smartlearn;

import java.io.Serializable;

public class ImportExportActivation implements Serializable {
	private String deviceUUID, userOnlineID;

	public ImportExportActivation(String deviceID, String userID) {
		this.deviceUUID = deviceID;
		this.userOnlineID = userID;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public String getUserOnlineID() {
		return userOnlineID;
	}
}
