package com.jalbetor.apps.smartexaminer.designer;

/**
 * The exam file versions an export can target, oldest first. CURRENT_VERSION is this designer's
 * own; AUTOMATIC picks the oldest version the exam supports.
 */
public enum CompatibilityVersion {
	VERSION_2_1_5("2.1.5"),
	VERSION_4("4.0.0"),
	CURRENT_VERSION("4.0.0"),
	AUTOMATIC("4.0.0");

	private final String version;

	CompatibilityVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return version;
	}
}
