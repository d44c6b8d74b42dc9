package com.jalbetor.apps.smartexaminer.inspector;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Number and date text used in the reports.
 */
final class FormatUtils
{
	private FormatUtils() {}

	/**
	 * Up to three decimals with no trailing zeros: 2.0 gives "2", and 3.14159 gives "3.142".
	 */
	static String formatNumber(double number)
	{
		return new DecimalFormat("0.###").format(number);
	}

	/**
	 * Formats a time given in seconds since the epoch in the named time zone, for example
	 * "17 December 2026", or "17 December 2026 02:41 PM" when the time is included.
	 */
	static String formatDate(long seconds, String timeZoneId, boolean includeTime)
	{
		SimpleDateFormat format = new SimpleDateFormat(includeTime ? "d MMMM yyyy hh:mm a" : "d MMMM yyyy");
		format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		return format.format(new Date(seconds * 1000));
	}
}
