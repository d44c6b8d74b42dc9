package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

/**
 * One row of the exams table. Identity for equals is the exam code, while getId returns
 * the exam id.
 */
public final class ExamRecord implements Identifiable {
	
	private String code, title, version, startTimezone;
	private long examId, startTime, timeAdded, lastUpdated, fileSize;
	private boolean visible, active;
	private SyncMode controlMode;
	private ArrayList answers;
	
	public ExamRecord(long examId, String code, String title, String version,
			long startTime, String startTimezone, boolean visible, boolean active, long timeAdded,
			long lastUpdated, long fileSize, String controlMode) {
		this.examId = examId;
		this.code = code;
		this.title = title;
		this.version = version;
		this.startTime = startTime;
		this.startTimezone = startTimezone;
		this.visible = visible;
		this.active = active;
		this.timeAdded = timeAdded;
		this.lastUpdated = lastUpdated;
		this.fileSize = fileSize;
		// The control mode must match a SyncMode's toString exactly. With no match, it stays null.
		for(SyncMode k : SyncMode.values()) if(k.toString().equals(controlMode)) this.controlMode = k;
		answers = new ArrayList();
	}
	
	public final long getExamId() {
		return examId;
	}

	public final String getCode() {
		return code;
	}

	public final String getTitle() {
		return title;
	}

	public final String getVersion() {
		return version;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final String getStartTimezone() {
		return startTimezone;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isActive() {
		return active;
	}

	public final long getTimeAdded() {
		return timeAdded;
	}

	public final long getLastUpdated() {
		return lastUpdated;
	}

	public final long getFileSize() {
		return fileSize;
	}

	@Override
	public final String toString() {
		return title;
	}

	public final SyncMode getControlMode() {
		return controlMode;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if(obj instanceof ExamRecord) {
			ExamRecord er = (ExamRecord)obj;
			// Two records with the same exam code are equal even if their exam ids differ.
			// This record's code must not be null.
			return er.code.equals(code);
		}
		return false;
	}

	@Override
	public final long getId() {
		return examId;
	}

}
