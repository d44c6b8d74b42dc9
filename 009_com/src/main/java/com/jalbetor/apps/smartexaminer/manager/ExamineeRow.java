package com.jalbetor.apps.smartexaminer.manager;

/**
 * One row of an exam's examinee table, as the row cache keeps it: the examinee, its mapping
 * start time and its total score (null while it has no report).
 */
final class ExamineeRow {
	private final long examineeId;
	private final String examineeCode, name, startTime;
	private final Float score;
	private final Examinee examinee;

	ExamineeRow(ExamineeMappingTableModel owner, long examineeId, String examineeCode, String name, String startTime, Float score, Examinee examinee) {
		this.examineeId = examineeId;
		this.examineeCode = examineeCode;
		this.name = name;
		this.startTime = startTime;
		this.score = score;
		this.examinee = examinee;
	}

	final long getExamineeId() {
		return examineeId;
	}

	final String getExamineeCode() {
		return examineeCode;
	}

	final String getName() {
		return name;
	}

	final String getStartTime() {
		return startTime;
	}

	final Float getScore() {
		return score;
	}

	final Examinee getExaminee() {
		return examinee;
	}
}
