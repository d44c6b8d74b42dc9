package com.jalbetor.apps.smartexaminer.manager;

/**
 * This class is used to encode and decode a given string into and from a square grid depending on the
 * number of characters of the string.
 */

public final class GridScrambler {
	/**
	 * The String to be encoded/decoded.
	 */
	private String text;
	/**
	 * The string contained as a square grid.
	 */
	private String[][] grid;
	/**
	 * Maps each direction to the direction that follows it when the spiral turns.
	 */
	private Direction directions[][] = {
		{ Direction.DOWN, Direction.LEFT }, { Direction.LEFT, Direction.UP }, { Direction.UP, Direction.RIGHT }, 
		{ Direction.RIGHT, Direction.DOWN }
	};
	/**
	 * The size of the grid.
	 */
	private int size;

	/**
	 * Initializes the GridScrambler with the given string and computes the size of the grid.
	 */
	public GridScrambler(String str) {
		text = str;
		// The size is the side of the smallest square that fits the text. For example, 10
		// characters give 4. An empty string gives 0.
		size = (int) Math.ceil(Math.sqrt(str.length()));
	}

	/**
	 * Encodes this string by fitting it into a square grid and then arranging the characters in a spiral
	 * following the <code>Direction</code>s array.
	 */
	public final void encode() {
		// Size was computed before padding. Padding up to the next square keeps that square's
		// side, so size*size equals the padded length.
		grid = new String[size][size];
		// Decode turns every '$' back into a space, so a '$' in the original text comes back as a
		// space.
		while (text.contains(" ")) {
			text = text.replace(" ", "$");
		}
		// The ceiling and floor of the square root are equal only for a perfect square, so this
		// pads with '#' up to one. For example, 10 characters gain 6. For an empty string, 0/0 is
		// NaN and one '#' is appended, but size stays 0.
		while ((double) (int) Math.ceil(Math.sqrt(text.length())) / Math.floor(Math.sqrt(text.length())) != 1) {
			text += "#";
		}
		fillGrid();
		String[][] encodedGrid = new String[size][size];
		// The spiral starts in the top-right cell heading down, then turns clockwise inwards.
		int[] coords = { 0, size - 1 };
		Direction dr = Direction.DOWN;
		int minX = 0, minY = 0, maxX = size - 1, maxY = size - 1;
		// Characters are read row by row and written along the spiral.
		for (int counter = 0; counter < size; counter++) {
			for (int counter1 = 0; counter1 < size; counter1++) {
				String val = grid[counter][counter1];
				encodedGrid[coords[0]][coords[1]] = val;
				switch (dr) {
					case DOWN:
						// On a turn, the finished edge is shrunk and the position steps one cell
						// in the new direction.
						if (coords[0] == maxX) {
							dr = nextDirection(dr);
							--maxY;
							--coords[1];
						} else {
							++coords[0];
						}
					break;
					case LEFT:
						if (coords[1] == minY) {
							dr = nextDirection(dr);
							--maxX;
							--coords[0];
						} else {
							--coords[1];
						}
					break;
					case RIGHT:
						if (coords[1] == maxY) {
							dr = nextDirection(dr);
							++minX;
							++coords[0];
						} else {
							++coords[1];
						}
					break;
					case UP:
						if (coords[0] == minX) {
							dr = nextDirection(dr);
							++minY;
							++coords[1];
						} else {
							--coords[0];
						}
					break;
				}
			}
		}
		grid = encodedGrid;
	}

	/**
	 * Reverses the encoding procedure of the encode method and removes any wildcard characters added.
	 */
	public final void decode() {
		// The text must already be size*size characters long, as encode leaves it. Otherwise
		// fillGrid reads past the end.
		grid = new String[size][size];
		text = text.replaceAll("\\$", " ");
		fillGrid();
		String[][] decodedGrid = new String[size][size];
		int[] coords = { 0, size - 1 };
		Direction dr = Direction.DOWN;
		int minX = 0, minY = 0, maxX = size - 1, maxY = size - 1;
		for (int counter = 0; counter < size; counter++) {
			for (int counter1 = 0; counter1 < size; counter1++) {
				// This walks the same spiral as encode but reads from it, which inverts the
				// scramble.
				String val = grid[coords[0]][coords[1]];
				// Padding cells become empty strings, so readGrid drops them. Any '#' in the
				// original text is dropped too.
				decodedGrid[counter][counter1] = val.replace("#", "");
				switch (dr) {
					case DOWN:
						if (coords[0] == maxX) {
							dr = nextDirection(dr);
							--maxY;
							--coords[1];
						} else {
							++coords[0];
						}
					break;
					case LEFT:
						if (coords[1] == minY) {
							dr = nextDirection(dr);
							--maxX;
							--coords[0];
						} else {
							--coords[1];
						}
					break;
					case RIGHT:
						if (coords[1] == maxY) {
							dr = nextDirection(dr);
							++minX;
							++coords[0];
						} else {
							++coords[1];
						}
					break;
					case UP:
						if (coords[0] == minX) {
							dr = nextDirection(dr);
							++minY;
							++coords[1];
						} else {
							--coords[0];
						}
					break;
				}
			}
		}
		grid = decodedGrid;
	}

	/**
	 * Returns the direction that follows the given one based on the <code>Direction</code>s array declared
	 * in this class.
	 */
	private Direction nextDirection(Direction dr) {
		// Any direction not listed in the table yields DOWN.
		for (int counter = 0; counter < directions.length; counter++) {
			if (directions[counter][0] == dr) {
				return directions[counter][1];
			}
		} return Direction.DOWN;
	}

	/**
	 * Writes the current value of this string into its square grid representation.
	 */
	private void fillGrid() {
		int counter2 = 0;
		for (int counter = 0; counter < size; counter++) {
			for (int counter1 = 0; counter1 < size; counter1++) {
				// Each cell holds a one-character string, taken in row-major order.
				grid[counter][counter1] = text.substring(counter2, counter2 + 1);
				counter2++;
			}
		}
	}

	/**
	 * Writes the content of the grid representation of this string into a single string.
	 */
	public final String readGrid() {
		// Valid only after encode or decode, since grid is null until then.
		String content = "";
		for (int counter = 0; counter < grid.length; counter++) {
			for (int counter1 = 0; counter1 < grid[counter].length; counter1++) {
				content += grid[counter][counter1];
			} 
		} return content;
	}
}
