package com.jalbetor.apps.smartexaminer.manager;

/**
 * Sizes for pictures in spreadsheet cells. Column widths are in POI width units (1/256 of a
 * character, about 7 pixels a character); the picture and cell sizes compared with them are in
 * millimetres, at 96 pixels an inch.
 */
final class UnitConverter {
	private static final double PIXELS_PER_MILLIMETRE = 96 / 25.4;
	private static final double PIXELS_PER_CHARACTER = 7;

	private UnitConverter() {
	}

	/** A column width in width units, in millimetres. */
	static double columnWidthToPoints(short widthUnits) {
		return (widthUnits & 0xFFFF) / 256.0 * PIXELS_PER_CHARACTER / PIXELS_PER_MILLIMETRE;
	}

	/** The column width in width units that is the given millimetres wide. */
	static int pointsToColumnWidth(double millimetres) {
		return (int) Math.round(millimetres * PIXELS_PER_MILLIMETRE / PIXELS_PER_CHARACTER * 256);
	}

	/** Pixels in millimetres. */
	static double convert(double pixels) {
		return pixels / PIXELS_PER_MILLIMETRE;
	}
}
