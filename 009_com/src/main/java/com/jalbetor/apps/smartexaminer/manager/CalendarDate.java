/*
 * Holds one calendar day as a year, a zero-based month and a day of the month. today() reads these
 * fields from the current GregorianCalendar, and parse() reads them back from the digits that
 * formatCompact() writes. Because parse() splits the text at fixed offsets, both methods must keep
 * the same field widths.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDate {

	private int day;
	private int month;
	private int year;

	//The month is zero-based, as in Calendar.
	private CalendarDate( final int year, final int month, final int day ) {

		this.year = year;
		this.month = month;
		this.day = day;
	}

	public final String formatCompact() {

		// The month stays zero-based. For example, year 2024, month 0 and day 5 give "20240005". A
		// year under 1000 is padded with spaces rather than zeros, so 999 gives " 999".
		return String.format( "%4d%02d%02d", year, month, day );
	}

	@Override
	public final boolean equals( final Object other ) {

		if ( !( other instanceof CalendarDate ) ) {

			return false;
		}

		final CalendarDate otherDate = ( CalendarDate ) other;
		return otherDate.day == day
				&& otherDate.month == month
				&& otherDate.year == year;
	}

	@Override
	public final String toString() {

		return String.format( "Year: %d, Month Index: %d, Day: %d", year, month,
				day );
	}

	private GregorianCalendar toGregorianCalendar() {

		return new GregorianCalendar( year, month, day );
	}

	/**
	 * Builds a GregorianCalendar at midnight of this day in the default time zone and returns its
	 * epoch milliseconds.
	 */
	public final long toMillis() {

		//Get the milliseconds from this date.
		return toGregorianCalendar().getTimeInMillis();
	}

	//Create an instance from the data.
	private static CalendarDate fromCalendar( final Calendar calendar ) {

		return new CalendarDate( calendar.get( Calendar.YEAR ), calendar
				.get( Calendar.MONTH ), calendar
				.get( Calendar.DAY_OF_MONTH ) );
	}

	/**
	 * Characters 0 to 3 are the year, 4 and 5 the month index, and the rest the day. Each part is
	 * trimmed before parsing, so space-padded years from formatCompact() are accepted. Text
	 * shorter than six characters throws, and so does any non-numeric part.
	 */
	public static CalendarDate parse( final String date ) {

		//Parse this data from the string.
		final String yearValue = date.substring( 0, 4 )
				.trim();
		final String monthValue = date.substring( 4, 6 )
				.trim();
		final String dayValue = date.substring( 6 )
				.trim();

		return new CalendarDate( Integer.parseInt( yearValue ), Integer
				.parseInt( monthValue ), Integer.parseInt( dayValue ) );
	}

	public static CalendarDate today() {

		return fromCalendar( new GregorianCalendar() );
	}
}
