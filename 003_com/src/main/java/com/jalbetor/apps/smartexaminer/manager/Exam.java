/*
 * Holds one exam row's attributes as a value object whose only mutable field is the visibility
 * flag. The constructor copies its arguments and converts the control mode text to a SyncMode.
 * Equality compares only the code, and toString yields the title, so tree labels show it. getId
 * and getExamId return the same id, for code that works through Identifiable.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

public final class Exam implements Identifiable {
	
	private long examId;
	private String code, title, version;
	
	private long startTime;
	private String startTimezone;		// Java-compatible timezone ID name for the start time of this exam
	
	private boolean visible, active;
	
	private long timeAdded;
	private long lastUpdated;
	private long fileSize;
	
	private SyncMode controlMode;
	
	public Exam(long id, String code, String title, String version, long startTime, String startTimezone, boolean visible, boolean active, long timeAdded, long lastUpdated, long fileSize, String controlMode) {
		this.examId = id;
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
		
		// The controlMode text is compared with each SyncMode constant's toString text. If nothing
		// matches, including when the argument is null, the field stays null; if several matched,
		// the last one would win.
		for (SyncMode m : SyncMode.values()) {
			if (m.toString().equals(controlMode)) {
				this.controlMode = m;
			}
		}
		
		new ArrayList();
	}
	
	public final long getExamId() {
		return this.examId;
	}
	
	public final String getCode() {
		return this.code;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getVersion() {
		return this.version;
	}
	
	public final long getStartTime() {
		return this.startTime;
	}
	
	public final String getStartTimezone() {
		return this.startTimezone;
	}
	
	public final boolean isVisible() {
		return this.visible;
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final boolean isActive() {
		return this.active;
	}
	
	public final long getTimeAdded() {
		return this.timeAdded;
	}
	
	public final long getLastUpdated() {
		return this.lastUpdated;
	}
	
	public final long getFileSize() {
		return this.fileSize;
	}
	
	public final SyncMode getControlMode() {
		return this.controlMode;
	}
	
	@Override
	public final String toString() {
		return this.title;
	}
	
	@Override
	public final boolean equals(Object o) {
		// Exams are equal when their codes match, whatever their ids. If the other exam's code is
		// null, this throws NullPointerException.
		if (o instanceof Exam) {
			Exam exam = (Exam) o;
			if (exam.code.equals(this.code)) {
				return true;
			} else return false;
		} else return false;
	}

	@Override
	public final long getId() {
		return this.examId;
	}
	
}	// End class Exam
