package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

/**
 * One examinee's record for an exam. Identity for equals is the examinee code, while getId returns
 * the exam id.
 */
public final class ExamRecord implements Identifiable {
	
	private String examineeCode, name, passcode, location;
	private long examId, startTime, timeLimit, maxScore, createdAt;
	private boolean submitted, locked;
	private SyncMode status;
	private ArrayList answers;
	
	public ExamRecord(long examId, String examineeCode, String name, String passcode,
			long startTime, String location, boolean submitted, boolean locked, long timeLimit,
			long maxScore, long createdAt, String status) {
		this.examId = examId;
		this.examineeCode = examineeCode;
		this.name = name;
		this.passcode = passcode;
		this.startTime = startTime;
		this.location = location;
		this.submitted = submitted;
		this.locked = locked;
		this.timeLimit = timeLimit;
		this.maxScore = maxScore;
		this.createdAt = createdAt;
		// The status must match a SyncMode's toString exactly. With no match, status stays null.
		for(SyncMode k : SyncMode.values()) if(k.toString().equals(status)) this.status = k;
		answers = new ArrayList();
	}
	
	public final long getExamId() {
		return examId;
	}

	public final String getExamineeCode() {
		return examineeCode;
	}

	public final String getName() {
		return name;
	}

	public final String getPasscode() {
		return passcode;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final String getLocation() {
		return location;
	}

	public final boolean isSubmitted() {
		return submitted;
	}

	public final void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final long getTimeLimit() {
		return timeLimit;
	}

	public final long getMaxScore() {
		return maxScore;
	}

	public final long getCreatedAt() {
		return createdAt;
	}

	@Override
	public final String toString() {
		return name;
	}

	public final SyncMode getStatus() {
		return status;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if(obj instanceof ExamRecord) {
			ExamRecord er = (ExamRecord)obj;
			// Two records with the same examinee code are equal even if their exam ids differ.
			// This record's code must not be null.
			return er.examineeCode.equals(examineeCode);
		}
		return false;
	}

	@Override
	public final long getId() {
		return examId;
	}

}
