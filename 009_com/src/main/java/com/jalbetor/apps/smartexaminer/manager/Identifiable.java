/*
 * Lets an object report a long id through getId. For example, ExamRecord returns its exam id.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface Identifiable
{
	public long getId();
}
