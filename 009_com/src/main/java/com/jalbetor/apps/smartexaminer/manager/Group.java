package com.jalbetor.apps.smartexaminer.manager;

/**
 * A group of examinees (a row of `groups`) with its owner and, as status, its examinee count.
 */
public final class Group implements Identifiable {
	private long id;
	private String name, description, ownerFullName, ownerUsername;
	private int ownerId, status;

	public Group(String name) {
		this(0, name, "", 0, "", "");
	}

	public Group(long id, String name, String description, int ownerId, String ownerFullName, String ownerUsername) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.ownerId = ownerId;
		this.ownerFullName = ownerFullName;
		this.ownerUsername = ownerUsername;
	}

	@Override
	public final long getId() {
		return id;
	}

	public final String getCode() {
		return name;
	}

	public final void setCode(String name) {
		this.name = name;
	}

	/** The description. */
	public final String getPasscode() {
		return description;
	}

	public final void setPasscode(String description) {
		this.description = description;
	}

	/** The full name of the account that created the group. */
	public final String getFirstName() {
		return ownerFullName;
	}

	/** The username of the account that created the group. */
	public final String getLastName() {
		return ownerUsername;
	}

	/** A group without examinees (status is the examinee count). */
	public final boolean isInactive() {
		return status == 0;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	@Override
	public final String toString() {
		return name;
	}
}
