package com.dorrobex.miCalendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/**
	 * The date's year, month (1 to 12) and day of month.
	 */
	public static int[] getYMD(Date date) {
		// Uses the device's time zone, so "today" follows the device clock.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) };
	}
}
