package com.jalbetor.apps.smartexaminer.manager;

/**
 * Holds three integer values together with the owning {@link ImageInserter}.
 * 
 */
public final class ExamLayoutCell
{
	public int startIndex, endIndex, offset;

	private ImageInserter parent;

	/**
	 * The three values are stored exactly as passed, and no range is checked.
	 */
	public ExamLayoutCell(ImageInserter parent, int startIndex, int endIndex, int offset)
	{
		this.parent = parent;
		this.startIndex = 0;
		this.endIndex = 0;
		this.offset = 0;

		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.offset = offset;
	}
}
