/*
 * Holds one exam's record: code, name, description, duration, location, flags, times and a status
 * resolved from text. Only the active flag can change after construction. Equality and hash code
 * go by code alone, while getId and getIdentifier both return the numeric id.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

public final class Exam implements Identifiable {
	private long id;
	private String code;
	private String name;
	private String description;
	private long durationMinutes;
	private String location;
	private boolean active;
	private boolean locked;
	private long startTime;
	private long endTime;
	private long createdTime;
	private ExamStatus status;

	/**
	 * @param id
	 * @param code
	 * @param name
	 * @param description
	 * @param durationMinutes
	 * @param location
	 * @param active
	 * @param locked
	 * @param startTime
	 * @param endTime
	 * @param createdTime
	 * @param status
	 */
	public Exam(
		long id,
		String code, 
		String name, 
		String description, 
		long durationMinutes,
		String location,  
		boolean active, 
		boolean locked,
		long startTime,
		long endTime, 
		long createdTime,
		String status
	) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.description = description;
		this.durationMinutes = durationMinutes;
		this.location = location;
		this.active = active;
		this.locked = locked;
		this.startTime = startTime;
		this.endTime = endTime;
		this.createdTime = createdTime;
		// Compares the status text with each ExamStatus's toString; with no match, or a null
		// status, the field stays null, and since the loop has no break the last match would win.
		for (final ExamStatus status_ : ExamStatus.values()) {
			if (status_.toString().equals(status)) {
				this.status = status_;
			}
		}
		new ArrayList();
	}
		
	public final long getId() {
		return id;
	}
	
	public final String getCode() {
		return code;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final long getDurationMinutes() {
		return durationMinutes;
	}
	
	public final String getLocation() {
		return location;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	/**
	 * @param active
	 */
	public final void setActive(final boolean active) {
		this.active = active;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final long getStartTime() {
		return startTime;
	}
	
	public final long getEndTime() {
		return endTime;
	}
	
	public final long getCreatedTime() {
		return createdTime;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Prints the name alone, so two exams with one name print the same.
		return name;
	}

	public final ExamStatus getStatus() {
		return status;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object o) {
		// Two exams with the same code are equal even when their ids or names differ.
		if (o instanceof Exam) {
			final Exam other = (Exam) o;
			return other.code.equals(this.code);
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Hashes by code only, 0 for a null code, in line with equals.
		return code == null ? 0 : code.hashCode();
	}

	@Override
	public final long getIdentifier() {
		// Same value as getId.
		return id;
	}
}
