/*
 * Scrambles text by placing its characters in order along a clockwise spiral that starts at the
 * grid's top-right corner and heads down, then reading the square grid row by row with toText;
 * decode walks the same spiral to restore the order. Spaces travel as $ and # pads the text to a
 * perfect-square length, so "ab cd" becomes "ab$cd####" and encodes to "##a##bdc$".
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class SpiralTextGrid {
	
	private String text;
	private String [][] grid;
	
	private Direction [][] directions = {
			{Direction.DOWN,Direction.LEFT},
			{Direction.LEFT,Direction.UP},
			{Direction.UP,Direction.RIGHT},
			{Direction.RIGHT,Direction.DOWN}
		};
	
	private int size;
	 
	public SpiralTextGrid(String text) {
		this.text = text;
		// Side of the smallest square that holds the text: 5 characters give 3.
		size = (int)Math.ceil(Math.sqrt(text.length()));
	}
	
	public final void encode() {
		this.grid = new String[this.size][this.size];
		
		//convert spaces to valid char
		while(this.text.contains(" ")) this.text = this.text.replace(" ", "$");
		//complete the string with more characters if necessary
		while (Math.ceil(Math.sqrt(this.text.length())) / Math.floor(Math.sqrt(this.text.length())) != 1) this.text += "#";
		
		this.fillGrid();
		
		String [][] aux = new String[this.size][this.size];
		// pos is (row, column) on the spiral; left, up, right and bottom bound the ring still
		// being walked.
		int [] pos = {0, this.size-1};
		Direction dir = Direction.DOWN;
		int left = 0, up = 0, right = this.size-1, bottom = this.size-1;
		
		for(int i = 0; i < this.size; i++) {
			for(int j = 0; j < this.size; j++) {
				String cell = this.grid[i][j];
				aux[pos[0]][pos[1]] = cell;
				
				// At the end of a side the walk turns clockwise, pulls the finished side's limit
				// one step inward and steps onto the next side: going down a 3x3 grid, (2,2) turns
				// left, sets right to 1 and moves to (2,1).
				switch(dir) {
				case DOWN:
					if(pos[0] == bottom) {
						dir = this.nextDirection(dir);
						--right;
						--pos[1];
					}
					else pos[0]++;
					break;
				case LEFT:
					if(pos[1] == left) {
						dir = this.nextDirection(dir);
						--bottom;
						--pos[0];
					}
					else pos[1]--;
					break;
				case UP:
					if(pos[0] == up) {
						dir = this.nextDirection(dir);
						++left;
						++pos[1];
					}
					else pos[0]--;
					break;
				case RIGHT:
					if(pos[1] == right) {
						dir = this.nextDirection(dir);
						++up;
						++pos[0];
					}
					else pos[1]++;
					break;
				}
			}
		}
		
		this.grid = aux;
	}
	
	public final void decode() {
		this.grid = new String[this.size][this.size];
		
		// decode reads this.text, which encode leaves as the padded input rather than its result,
		// so decoding needs a new instance built from the encoded string.
		this.text = this.text.replaceAll("\\$", " ");
		
		this.fillGrid();
		
		String [][] aux = new String[this.size][this.size];
		int [] pos = {0, this.size-1};
		Direction dir = Direction.DOWN;
		int left = 0, up = 0, right = this.size-1, bottom = this.size-1;
		
		for(int i = 0; i < this.size; i++) {
			for(int j = 0; j < this.size; j++) {
				String cell = this.grid[pos[0]][pos[1]];
				// The walk is reversed here: cells are read in spiral order, written row by row,
				// and stripped of # padding.
				aux[i][j] = cell.replace("#", "");
				
				switch(dir) {
				case DOWN:
					if(pos[0] == bottom) {
						dir = this.nextDirection(dir);
						--right;
						--pos[1];
					}
					else pos[0]++;
					break;
				case LEFT:
					if(pos[1] == left) {
						dir = this.nextDirection(dir);
						--bottom;
						--pos[0];
					}
					else pos[1]--;
					break;
				case UP:
					if(pos[0] == up) {
						dir = this.nextDirection(dir);
						++left;
						++pos[1];
					}
					else pos[0]--;
					break;
				case RIGHT:
					if(pos[1] == right) {
						dir = this.nextDirection(dir);
						++up;
						++pos[0];
					}
					else pos[1]++;
					break;
				}
			}
		}
		
		this.grid = aux;
	}
	
	/**
	 * Every Direction has a row in the table, so the DOWN fallback is never returned.
	 */
	private Direction nextDirection(Direction dir) {
		for(int i = 0; i < this.directions.length; i++) {
			if(this.directions[i][0] == dir) return this.directions[i][1];
		}
		return Direction.DOWN;
	}
	
	private void fillGrid() {
		int i = 0;
		for(int r = 0; r < this.size; r++) {
			for(int c = 0; c < this.size; c++) {
				// text must hold at least size*size characters or substring throws, so decode
				// needs input whose length is a perfect square.
				this.grid[r][c] = this.text.substring(i,i+1);
				i++;
			}
		}
	}
	
	public final String toText() {
		String retVal = "";
		
		for(int r = 0; r < this.grid.length; r++) {
			for(int c = 0; c < this.grid[r].length; c++) {
				retVal += this.grid[r][c];
			}
		}
		
		return retVal;
	}
}
