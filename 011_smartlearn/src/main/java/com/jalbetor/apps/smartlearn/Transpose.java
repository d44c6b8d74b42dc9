/*
 * Scrambles text by writing it row by row into a square grid and laying it back out along a
 * clockwise inward spiral, and undoes that with the same spiral. cipher turns spaces into "$" and
 * pads with "#" to a perfect-square length. fillArray then loads the grid row-major, and the
 * spiral walk moves to a new cell after each character. decipher reads cells in spiral order and
 * writes them row-major, restoring spaces and dropping padding. The result sits in wordArray, and
 * getText joins it, so cipher or decipher must run before getText.
 */
package com.jalbetor.apps.smartlearn;

public class Transpose
{
	private String text;
	private static final String PADDER = "#";
	private static final String SPACE_SAVER = "$";

	private String[][] wordArray;
	/**
	 * Each row maps a direction to the one taken when the walk hits a bound: down, left, up,
	 * right, then down again.
	 */
	private TransposeDirection[][] directions =
	{
		{TransposeDirection.DOWN, TransposeDirection.LEFT},
		{TransposeDirection.LEFT, TransposeDirection.UP},
		{TransposeDirection.UP, TransposeDirection.RIGHT},
		{TransposeDirection.RIGHT, TransposeDirection.DOWN}
	};
	
	/**
	 * Side length, ceil of the square root of the length; 10 characters give 4, a grid of 16.
	 * Replacing spaces keeps the length, and padding stops at exactly this size squared.
	 */
	private int matrixSize;
	
	public Transpose(String text)
	{
		this.text = text;
		matrixSize = (int) Math.ceil(Math.sqrt(text.length()));
	}
	
	public void cipher()
	{
		wordArray = new String[matrixSize][matrixSize];

		while (text.contains(" "))
		{
			text = text.replace(" ", SPACE_SAVER);
		}
		// Pad until the length is a perfect square
		while (((int) Math.ceil(Math.sqrt(text.length()))) / Math.floor(Math.sqrt(text.length())) != 1)
		{
			// Pads one at a time and stops at the first perfect square; for length 5, ceil 3 over
			// floor 2 is 1.5, so four pads are added to reach 9.
			text += PADDER;
		}
		
		fillArray();
		String[][] newWordArray = new String[matrixSize][matrixSize];

		// The walk starts at the top-right cell and heads down.
		int[] anchor = {0, matrixSize - 1};
		TransposeDirection direction = TransposeDirection.DOWN;
		
		// Bounds of the ring still unvisited; each turn shrinks the side just finished, so no cell
		// is written twice.
		int topBound = 0;
		int leftBound = 0;
		int rightBound = matrixSize - 1;
		int bottomBound = matrixSize - 1;
		
		for (int i = 0; i < matrixSize; i++)
		{
			for (int j = 0; j < matrixSize; j++)
			{
				String letter = wordArray[i][j];
				// Row-major input goes to spiral positions: "abcd" as [[a,b],[c,d]] writes cells
				// (0,1), (1,1), (1,0), (0,0), giving [[d,a],[c,b]], and getText returns "dacb".
				newWordArray[anchor[0]][anchor[1]] = letter;
				
				switch (direction)
				{
					case LEFT:
						// Reaching the left bound finishes the bottom row, so bottomBound shrinks
						// and the next step goes up one row.
						if (anchor[1] == leftBound)
						{
							direction = getNextDirection(direction);
							bottomBound--;
							anchor[0] -= 1;
						}
						else
							anchor[1] -= 1;
						break;
					case RIGHT:
						if (anchor[1] == rightBound)
						{
							direction = getNextDirection(direction);
							topBound++;
							anchor[0] += 1;
						}
						else
							anchor[1] += 1;
						break;
					case UP:
						if (anchor[0] == topBound)
						{
							direction = getNextDirection(direction);
							leftBound++;
							anchor[1] += 1;
						}
						else
							anchor[0] -= 1;
						break;
					case DOWN:
						if (anchor[0] == bottomBound)
						{
							direction = getNextDirection(direction);
							rightBound--;
							anchor[1] -= 1;
						}
						else
							anchor[0] += 1;
						break;
				}
			}
		}
		
		wordArray = newWordArray;
	}
	
	/**
	 * Expects text of at least matrixSize squared characters, as cipher produces; matrixSize comes
	 * from the text given to the constructor.
	 */
	public void decipher()
	{
		wordArray = new String[matrixSize][matrixSize];

		// Spaces are restored before the grid is filled; "$" and " " are both one character, so
		// positions do not move.
		text = text.replaceAll("\\$", " ");
		
		fillArray();
		String[][] newWordArray = new String[matrixSize][matrixSize];

		int[] anchor = {0, matrixSize - 1};
		TransposeDirection direction = TransposeDirection.DOWN;
		
		int topBound = 0;
		int leftBound = 0;
		int rightBound = matrixSize - 1;
		int bottomBound = matrixSize - 1;
		
		for (int i = 0; i < matrixSize; i++)
		{
			for (int j = 0; j < matrixSize; j++)
			{
				String letter = wordArray[anchor[0]][anchor[1]];
				// Reading the same spiral in reverse order and writing row-major undoes cipher:
				// "dacb" reads a, b, c, d back. Each "#" is removed, so padding cells become empty
				// strings.
				newWordArray[i][j] = letter.replace("#", "");
				
				switch (direction)
				{
					case LEFT:
						if (anchor[1] == leftBound)
						{
							direction = getNextDirection(direction);
							bottomBound--;
							anchor[0] -= 1;
						}
						else
							anchor[1] -= 1;
						break;
					case RIGHT:
						if (anchor[1] == rightBound)
						{
							direction = getNextDirection(direction);
							topBound++;
							anchor[0] += 1;
						}
						else
							anchor[1] += 1;
						break;
					case UP:
						if (anchor[0] == topBound)
						{
							direction = getNextDirection(direction);
							leftBound++;
							anchor[1] += 1;
						}
						else
							anchor[0] -= 1;
						break;
					case DOWN:
						if (anchor[0] == bottomBound)
						{
							direction = getNextDirection(direction);
							rightBound--;
							anchor[1] -= 1;
						}
						else
							anchor[0] += 1;
						break;
				}
			}
		}
		
		wordArray = newWordArray;
	}

	/**
	 * Linear lookup in the directions table.
	 */
	private TransposeDirection getNextDirection(TransposeDirection direction)
	{
		for (int i = 0; i < directions.length; i++)
		{
			if (directions[i][0] == direction)
				return directions[i][1];
		}

		// Wont happen
		return TransposeDirection.DOWN;
	}

	/**
	 * One character per cell, row-major; substring throws if text holds fewer than matrixSize
	 * squared characters.
	 */
	private void fillArray()
	{
		int pos = 0;
		for (int i = 0; i < matrixSize; i++)
		{
			for (int j = 0; j < matrixSize; j++)
			{
				wordArray[i][j] = text.substring(pos, pos + 1);
				pos++;
			}
		}
	}
	
	/**
	 * Joins cells row-major; wordArray is null until cipher or decipher runs, so calling this
	 * first throws NullPointerException.
	 */
	public String getText()
	{
		String text = "";
		for (int i = 0; i < wordArray.length; i++)
		{
			for (int j = 0; j < wordArray[i].length; j++)
				text += wordArray[i][j];
		}
		
		return text;
	}
	
	/**
	 * Demo that prints the cipher output with both "#" and "$" shown as spaces.
	 */
	public static void main(String[] args)
	{
		Transpose t = new Transpose(
			"SmartLearn JAMB is an e-learning tool that help those preparing for JAMB and POST-UME to prepare for the exam in a computer environment. " +
			"Not only does is give you comfort at the luxury of your home, it has also got over 25,000 questions (and counting) with full explanations to teach you what you need to know to " +
			"become a success. It has been well crafted with international standards to enhance your overall experience.");
		t.cipher();
		String text = t.getText().replaceAll("\\#", " ");
		text = text.replaceAll("\\$", " ");
		System.out.println(text);
	}

	private static enum TransposeDirection
	{
		LEFT, RIGHT, UP, DOWN
	}
}
