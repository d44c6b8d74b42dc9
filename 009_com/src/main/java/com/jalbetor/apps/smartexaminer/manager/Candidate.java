/*
 * Immutable list entry that pairs a database row id with its display text; lists show the text
 * through toString, and the dialog compares entries by id.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class Candidate implements Identifiable
{
	private int itemId;
	private String itemName;
	private CandidateListModel owner;
	
	Candidate(CandidateListModel owner, int id, String name)
	{
		this.owner = owner;
		this.itemId = id;
		this.itemName = name;
	}
	
	@Override
	public final long getId()
	{
		return (long) itemId;
	}
	
	@Override
	public final String toString()
	{
		return itemName;
	}
}
