package com.jalbetor.apps.smartexaminer.manager;

/**
 * A group of examinees (a row of `groups`) with its owner and its examinee count.
 */
public final class Group implements Identifiable {
	private long id;
	private String name, description, ownerFullName, ownerUsername;
	private int ownerId, examineeCount;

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

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/** The description. */
	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/** The full name of the account that created the group. */
	public final String getOwnerFullName() {
		return ownerFullName;
	}

	/** The username of the account that created the group. */
	public final String getOwnerUsername() {
		return ownerUsername;
	}

	/** A group without examinees. */
	public final boolean isEmpty() {
		return examineeCount == 0;
	}

	public final int getExamineeCount() {
		return examineeCount;
	}

	public final void setExamineeCount(int examineeCount) {
		this.examineeCount = examineeCount;
	}

	@Override
	public final String toString() {
		return name;
	}
}
