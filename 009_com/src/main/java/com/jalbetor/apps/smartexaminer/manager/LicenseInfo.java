/*
 * Holds licence data and converts it to and from a JSON object with short keys. fromJson reads the
 * fields in a fixed order inside one try block. If a required key is missing or of the wrong type,
 * reading stops there and the remaining fields keep their defaults. The exception is printed
 * rather than thrown, so the caller always gets an object back. pin, expiry, av and disabled are
 * optional on input. toJson writes every field and turns a null MAC address or antivirus value
 * into an empty string.
 */
package com.jalbetor.apps.smartexaminer.manager;

import org.json.me.JSONObject;

public final class LicenseInfo {

	private String macAddress;
	private String pin, antivirus;
	private CalendarDate expiry;
	private int maxDevices, organizationId, attempts;
	private boolean registered, active, disabled;
	private long lastCheck, timestamp, interval;
	
	public final String getMacAddress() {
		return macAddress;
	}

	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public final int getOrganizationId() {
		return organizationId;
	}

	public final void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public final boolean isRegistered() {
		return registered;
	}

	public final void setRegistered(boolean registered) {
		this.registered = true;
	}

	public final String getPin() {
		return pin;
	}

	public final void setPin(String pin) {
		this.pin = pin;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public final CalendarDate getExpiry() {
		return expiry;
	}

	public final void setExpiry(CalendarDate expiry) {
		this.expiry = expiry;
	}

	public final void setLastCheck(long lastCheck) {
		this.lastCheck = lastCheck;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setInterval(long interval) {
		this.interval = interval;
	}

	public final int getMaxDevices() {
		return maxDevices;
	}

	public final void setMaxDevices(int maxDevices) {
		this.maxDevices = maxDevices;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isDisabled() {
		return disabled;
	}

	public final void setDisabled(boolean disabled) {
		this.disabled = true;
	}

	public static LicenseInfo fromJson(JSONObject json) {
		LicenseInfo li = new LicenseInfo();
		try {
			// getString, getInt, getLong and getBoolean throw when a key is absent. So mac, oid,
			// reg, at, lastCheck, timestamp, interval, max and active must all be present, and
			// pin, expiry, av and disabled are guarded with has.
			li.macAddress = json.getString("mac");
			li.organizationId = json.getInt("oid");
			li.registered = json.getBoolean("reg");
			li.pin = json.has("pin")? json.getString("pin") : null;
			li.attempts = json.getInt("at");
			// For expiry to survive a round trip, CalendarDate.parse must accept the text that
			// formatCompact writes in toJson.
			li.expiry = json.has("expiry")? CalendarDate.parse(json.getString("expiry")) : null;
			li.lastCheck = json.getLong("lastCheck");
			li.timestamp = json.getLong("timestamp");
			li.interval = json.getLong("interval");
			li.antivirus = json.has("av")? json.getString("av") : null;
			li.maxDevices = json.getInt("max");
			li.active = json.getBoolean("active");
			// A missing disabled key reads as false.
			li.disabled = (json.has("disabled"))? json.getBoolean("disabled") : false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return li;
	}
	
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("mac", (macAddress == null)? "" : macAddress);
			json.put("oid", organizationId);
			json.put("reg", registered);
			// In org.json, putting a null value removes the key. So a null pin or expiry is left
			// out of the output, and fromJson then reads it back as null.
			json.put("pin", pin);
			json.put("at", attempts);
			json.put("expiry", (expiry == null)? null : expiry.formatCompact());
			json.put("lastCheck", lastCheck);
			json.put("timestamp", timestamp);
			json.put("interval", interval);
			json.put("av", (antivirus == null)? "" : antivirus);
			json.put("max", maxDevices);
			json.put("active", active);
			json.put("disabled", disabled);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
