package com.jalbetor.apps.smartexaminer.manager;

/**
 * Holds three integer values together with the owning {@link ImageInserter}.
 * 
 */
public final class ExamLayoutCell
{
	public int first, second, third;

	private ImageInserter parent;

	/**
	 * The three values are stored exactly as passed, and no range is checked.
	 */
	public ExamLayoutCell(ImageInserter parent, int startIndex, int endIndex, int offset)
	{
		this.parent = parent;
		first = 0;
		second = 0;
		third = 0;

		this.first = startIndex;
		this.second = endIndex;
		this.third = offset;
	}
}
